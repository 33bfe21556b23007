/*
 * Checks PsGraphics, which collects drawing calls as Encapsulated PostScript lines. The checks
 * work in two ways: by the text produced, including exact operator lines and the %%BoundingBox
 * header, and by rendering with Ghostscript's bbox device, which fails the test if the interpreter
 * exits with an error. assertInside compares each integer path point in the output against the
 * declared box. The render checks need the gs executable on the path.
 */
package ch.talberio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PsGraphicsTest {

    /**
     * Matches whole lines of two integers followed by M, L or L X, the move and line forms the
     * output uses; other lines are not checked.
     */
    private static final Pattern POINT = Pattern.compile("(-?\\d+) (-?\\d+) (M|L|L X)");

    @TempDir
    File dir;

    /**
     * Returns the four integers after %%BoundingBox:, lower-left x and y then upper-right x and y,
     * or null if the line is absent.
     */
    private static int[] boundingBox(String[] eps) {
        for (String line : eps)
            if (line.startsWith("%%BoundingBox: "))
                return Arrays.stream(line.substring(15).split(" ")).mapToInt(Integer::parseInt).toArray();
        return null;
    }

    /** asserts that every point a path moves or draws to lies in the BoundingBox */
    private static void assertInside(String[] eps) {
        int[] box = boundingBox(eps);
        for (String line : eps) {
            Matcher m = POINT.matcher(line);
            if (m.matches()) {
                int x = Integer.parseInt(m.group(1));
                int y = Integer.parseInt(m.group(2));
                assertTrue(box[0] <= x && x <= box[2] && box[1] <= y && y <= box[3],
                    line + " outside " + Arrays.toString(box));
            }
        }
    }

    /** renders the EPS with ghostscript's bbox device; returns what it printed */
    private String render(String eps) throws Exception {
        File f = new File(dir, "g.eps");
        // ISO-8859-1 writes each character as a single byte, matching the decoding of gs output
        // below.
        Files.write(f.toPath(), eps.getBytes(StandardCharsets.ISO_8859_1));
        // -dSAFER limits file access, -dBATCH and -dNOPAUSE let gs exit without waiting, -dEPSCrop
        // sizes the page by the file's box, and the bbox device only reports the marked area;
        // stderr is merged so that errors show in the assertion message.
        Process p = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-dEPSCrop",
            "-sDEVICE=bbox", f.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        // A nonzero exit means the PostScript failed to run.
        assertEquals(0, p.waitFor(), out);
        assertTrue(out.contains("%%HiResBoundingBox:"), out);
        return out;
    }

    @Test
    void drawingGivesEpsWithABoundingBoxAroundIt() {
        PsGraphics g = new PsGraphics();
        g.setColor(Color.gray);
        g.setLineWidth(3);
        g.drawLine(10, 20, 100, 50);
        g.drawCircle(50, 50, 10);
        g.drawString("hi", 10, 60);
        String[] eps = g.getText();
        assertEquals("%!PS-Adobe-2.0 EPSF-2.0", eps[0]);
        assertEquals("showpage", eps[eps.length - 2]);
        assertEquals("%%Trailer", eps[eps.length - 1]);
        String text = g.toString();
        assertEquals(String.join("\n", eps) + "\n", text);
        // Color.gray gives each component as 128 / 255 to seven digits, drawCircle becomes a 0 to
        // 360 degree arc, and drawString moves to the point and shows 12-point Times-Roman between
        // gsave and grestore.
        for (String s : new String[] {"0.5019608 0.5019608 0.5019608 C", "3 setlinewidth", "10 20 M", "100 50 L X",
                "50 50 10 0 360 AS", "10 60 M\ngsave /Times-Roman 12 selectfont\n(hi) show grestore"})
            assertTrue(text.contains("\n" + s + "\n"), s);
        int[] box = boundingBox(eps);
        // The box starts at the line's start, 10 20, and reaches x 100 at its end; its top must
        // pass the text baseline 60 by more than 6 to hold the glyphs.
        assertArrayEquals(new int[] {10, 20, 100}, Arrays.copyOf(box, 3));
        assertTrue(box[3] > 60 + 6, Arrays.toString(box));
        assertInside(eps);
    }

    @Test
    void boundingBoxHoldsTheDrawingAlsoWithReversedY() throws Exception {
        PsGraphics g = new PsGraphics();
        g.drawRectangle(10, 20, 100, 50);
        // The rectangle at 10 20, 100 wide and 50 high, gives exactly 10 20 110 70.
        assertArrayEquals(new int[] {10, 20, 110, 70}, boundingBox(g.getText()));

        PsGraphics r = new PsGraphics();
        r.setReversedY(true);
        r.drawRectangle(10, 20, 100, 50);
        r.drawString("top", 10, 15);
        r.drawText(new String[] {"first", "second"}, 1.5, 10, 40);
        String[] eps = r.getText();
        int[] box = boundingBox(eps);
        // Reversed, y maps to 841 - y, so the rectangle's far edge 20 + 50 = 70 becomes the box's
        // lower y, 771.
        assertEquals(841 - 70, box[1]);
        assertTrue(box[1] < box[3], Arrays.toString(box));
        assertInside(eps);
        String text = r.toString();
        assertTrue(text.contains("\n10 801 M\ngsave /Times-Roman 12 selectfont\n(first) show grestore\n"), text);
        assertTrue(text.contains("\n10 783 M\ngsave /Times-Roman 12 selectfont\n(second) show grestore\n"), text);
        render(text);

        // An empty drawing declares a default box of 512 by 512.
        assertArrayEquals(new int[] {0, 0, 512, 512}, boundingBox(new PsGraphics().getText()));
    }

    @Test
    void everyDrawMethodGivesEpsThatGhostscriptRenders() throws Exception {
        PsGraphics g = new PsGraphics();
        g.setLineWidth(2);
        g.drawRectangle(5, 5, 50, 40);
        g.fillRectangle(60, 5, 20, 20);
        g.drawPolyLine(new int[] {5, 30, 55}, new int[] {60, 90, 60}, 3);
        g.drawPolygon(new int[] {60, 90, 90}, new int[] {60, 60, 90}, 3);
        g.drawArc(120, 40, 20, 10, 0, 180, 30);
        g.drawEllipse(120, 80, 20, 10, 0);
        g.drawGrid(150, 5, 2, 3, 10);
        g.drawArrow(5, 120, 100, 140);
        g.drawArrow(5, 150, 100, 150, 12, 4, true, true);
        g.drawText(new String[] {"top", "bottom"}, 1.5, 110, 120);
        g.drawString("x", "2", "i", 150, 120);
        g.drawString("turned", 150, 140, 45.0);
        g.drawString("f(x", 110, 180);
        g.drawString("a)b\\", 110, 190, 10.0);
        g.drawImage(new Image(new int[][] {{10, 255}, {0, 1}}), 5, 160, 2.0);
        String text = g.toString();
        // The 2x2 gray image scaled by 2.0 spans 4.0 units per axis; the matrix flips rows for
        // image, and the samples 10, 255, 0, 1 are written in hex as 0a ff 00 01.
        assertTrue(text.contains("\n5 160 translate\n4.0 4.0 scale\n2 2 8\n[2 0 0 -2 0 2]\n"
            + "{currentfile pix readhexstring pop}\nimage\n0aff\n0001\nend\norigstate restore\n"), text);
        // The ellipse arc is drawn by translating, rotating by 30, then scaling y by 10 / 20 =
        // 0.5, so a plain arc of radius 20 gives the right shape.
        assertTrue(text.contains("\n120 40 translate\n30 rotate\n1 0.5 scale\nN 0 0 20 0 180 AS\n"), text);
        // Parentheses and backslashes inside PostScript strings are escaped with a backslash.
        assertTrue(text.contains("\n(f\\(x) show grestore\n") && text.contains("\n(a\\)b\\\\) show grestore\n"), text);
        render(text);
    }

    @Test
    void demoPrintsEpsThatGhostscriptRenders() throws Exception {
        // main prints its demo EPS to standard output, which is captured here.
        String eps = Mains.capture(() -> PsGraphics.main(new String[0]));
        assertTrue(eps.startsWith("%!PS-Adobe-2.0 EPSF-2.0\n%%Creator: ch.talberio.util.PsGraphics\n"), eps);
        assertTrue(eps.endsWith("showpage\n%%Trailer\n"), eps);
        render(eps);
    }
}
