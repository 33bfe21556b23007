/*
 * Checks Image, which holds a BufferedImage with optional PNG metadata, in memory, through PNG
 * files and streams, and through its command-line tool. Most tests start from ramp, whose pixel
 * values encode their own coordinates, so any copied region can be compared with REGION. Metadata
 * is checked by parsing the XML text from toString back with the JDK's DOM parser. The open-files
 * check reads /proc/self/fd and so needs Linux, and the tool test opens a window and so needs a
 * display.
 */
package ch.talberio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

class ImageTest {

    /**
     * The 2x2 block of ramp at x 2 to 3 and y 1 to 2, row by row: 10 * 1 + 2 = 12 up to 10 * 2 + 3
     * = 23.
     */
    private static final int[][] REGION = {{12, 13}, {22, 23}};

    @TempDir
    File dir;

    /** a 6x4 gray image whose pixel (x, y) is 10 * y + x */
    private static Image ramp() {
        Image im = new Image(6, 4);
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 6; x++)
                im.setPixel(x, y, 10 * y + x);
        return im;
    }

    private static org.w3c.dom.Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** the width and height in the IHDR of a metadata tree in XML */
    private static String ihdrSize(String xml) throws Exception {
        // Takes the first IHDR element and joins its width and height attributes, for example 6x4.
        org.w3c.dom.Element ihdr = (org.w3c.dom.Element) parse(xml).getElementsByTagName("IHDR").item(0);
        return ihdr.getAttribute("width") + "x" + ihdr.getAttribute("height");
    }

    /** the number of files this process has open */
    private static long openFiles() throws Exception {
        // Each entry under /proc/self/fd is an open descriptor; try-with-resources closes the
        // listing, which holds one open itself while counting.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.count();
        }
    }

    private String file(String name) {
        return new File(dir, name).getPath();
    }

    @Test
    void pixelsInMemoryAreAsSet() {
        Image im = new Image(3, 2);
        assertEquals(new Dimension(3, 2), im.getSize());
        // A new image has one gray band, so getPixel and setPixel take a single value.
        assertEquals(1, im.bands());
        im.flood(7);
        im.setPixel(1, 0, 200);
        assertEquals(200, im.getPixel(1, 0));
        // getData is indexed row first, as data[y][x].
        assertArrayEquals(new int[][] {{7, 200, 7}, {7, 7, 7}}, im.getData());
        assertEquals("7 200 7\n7 7 7\n", im.pixelToString());
        assertArrayEquals(new int[][] {{1, 2}, {3, 4}}, new Image(new int[][] {{1, 2}, {3, 4}}).getData());
        // A zero width is allowed and gives an empty image.
        assertEquals(0, new Image(0, 5).getWidth());

        Image rgb = new Image(2, 2, BufferedImage.TYPE_INT_RGB);
        assertEquals(3, rgb.bands());
        rgb.flood(0, new int[] {10, 20, 30});
        rgb.setPixel(1, 1, new int[] {1, 2, 3});
        // flood with a band index changes only that band, so the third value becomes 99 while 10
        // and 20 stay.
        rgb.flood(2, 99);
        assertArrayEquals(new int[] {10, 20, 99}, rgb.getPixelArray(0, 0, null));
        // Band 1 of pixel (1, 1) is the 2 set just before.
        assertEquals(2, rgb.getPixel(1, 1, 1));
    }

    @Test
    void pngFileRoundTripKeepsSizeAndPixels() throws Exception {
        Image im = ramp();
        assertTrue(Image.write(im, file("p.png")));
        Image back = Image.read(file("p.png"));
        assertEquals(im.getSize(), back.getSize());
        assertArrayEquals(im.getData(), back.getData());
        try (InputStream in = new FileInputStream(file("p.png"))) {
            assertArrayEquals(im.getData(), Image.read(in, "png").getData());
        }
        // A missing file gives null, but an unknown format name on a stream gives an image of
        // width 0.
        assertNull(Image.read(file("none.png")));
        assertEquals(0, Image.read(new ByteArrayInputStream(new byte[0]), "nosuch").getWidth());

        // Ten read-and-write cycles on the same file must not leave handles open; the margin of
        // five allows for descriptors the JVM opens meanwhile.
        long open = openFiles();
        for (int k = 0; k < 10; k++)
            assertTrue(Image.write(Image.read(file("p.png")), file("p.png")) && new Image(2, 2).isPng());
        assertTrue(openFiles() < open + 5, open + " files open before, " + openFiles() + " after");
    }

    @Test
    void pngTextIsReadBackCompressedAndNot() {
        Image im = ramp();
        // setText with only a value is read back under the tag xml; the false argument stores
        // author uncompressed.
        assertTrue(im.setText("hello"));
        assertTrue(im.setText("author", "me", false));
        // After setDefaultTag, the one-argument setText writes under note, and the later setText
        // on note replaces it, as getText returns second.
        im.setDefaultTag("note");
        assertTrue(im.setText("first"));
        assertTrue(im.setText("note", "second"));
        assertTrue(Image.write(im, file("t.png")));

        Image back = Image.read(file("t.png"));
        assertEquals("hello", back.getText("xml"));
        assertEquals("me", back.getText("author", false));
        back.setDefaultTag("note");
        assertEquals("second", back.getText());
        assertArrayEquals(im.getData(), back.getData());
        // The compression flag must match: author was stored uncompressed, so the default lookup
        // finds nothing.
        assertNull(back.getText("author"));
        assertNull(back.getText("none", false));
        assertNull(ramp().getText("xml", false));

        // With null metadata, an image cannot hold text: setText returns false and getText returns
        // null.
        Image plain = new Image(new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY), null);
        assertFalse(plain.setText("x"));
        assertNull(plain.getText());
    }

    @Test
    void metadataAsXmlHoldsTheIhdrSize() throws Exception {
        Image im = ramp();
        // The text holds characters that XML must escape, so reading the attribute back from the
        // parsed output checks the escaping.
        im.setText("a<b & \"c\"");
        String xml = im.toString();
        // The output starts at the PNG metadata root without a declaration, indented by two spaces
        // per level.
        assertTrue(xml.startsWith("<javax_imageio_png_1.0>\n  <IHDR "), xml);
        assertEquals("6x4", ihdrSize(xml));
        org.w3c.dom.Element entry = (org.w3c.dom.Element) parse(xml).getElementsByTagName("zTXtEntry").item(0);
        assertEquals("a<b & \"c\"", entry.getAttribute("text"));
        assertEquals("javax_imageio_png_1.0", im.toNode().toNode().getNodeName());
        assertEquals("", new Image().toString());
        // An image without metadata gives empty text and a null tree.
        assertNull(new Image().toNode());
    }

    @Test
    void subimagesAreCopiedOrShared() throws Exception {
        Image im = ramp();
        // true copies the pixels, and the copy's metadata reports its own 2x2 size.
        Image copy = im.getSubimage(2, 1, 2, 2, true);
        assertArrayEquals(REGION, copy.getData());
        assertEquals("2x2", ihdrSize(copy.toString()));
        copy.setPixel(0, 0, 99);
        // Writing 99 into the copy leaves the source's 12 in place.
        assertEquals(12, im.getPixel(2, 1));
        Image shared = im.getSubimage(new Rectangle(2, 1, 2, 2), false);
        assertArrayEquals(REGION, shared.getData());
        shared.setPixel(0, 0, 99);
        // false shares the pixels, so the write shows in the source.
        assertEquals(99, im.getPixel(2, 1));
        // A region running past the edge is cut: from (5, 3) in a 6x4 image only one pixel
        // remains.
        assertEquals(new Dimension(1, 1), im.getSubimage(5, 3, 4, 4, true).getSize());
        assertNull(im.getSubimage(10, 10, 2, 2, true));
    }

    @Test
    void toIntArrayGivesTheRegionOnGrayAndIntImages() {
        Image gray = ramp();
        Image rgb = new Image(6, 4, BufferedImage.TYPE_INT_RGB);
        // On the RGB image, setRGB stores the small values as packed ints, and toIntArray must
        // return the same ints as the gray ramp.
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 6; x++)
                rgb.getBufferedImage().setRGB(x, y, 10 * y + x);
        assertArrayEquals(REGION, gray.toIntArray(new Rectangle(2, 1, 2, 2)));
        assertArrayEquals(REGION, rgb.toIntArray(new Rectangle(2, 1, 2, 2)));
        assertArrayEquals(gray.getData(), gray.toIntArray(null));
        // The rectangle is clipped: x -1 to 1 keeps columns 0 to 1, then 2, and y 3 to 7 keeps row
        // 3, so the result is 30, 31, 32.
        assertArrayEquals(new int[][] {{30, 31, 32}}, gray.toIntArray(new Rectangle(-1, 3, 3, 5)));
    }

    @Test
    void insertImageCopiesOrSkipsTheTransparentColour() {
        Image dst = new Image(4, 3);
        dst.flood(9);
        Image src = new Image(new int[][] {{0, 5}, {6, 0}});
        // With transparent colour 0 and true, zeros in src are skipped; placed at (1, 1), 5 lands
        // at (2, 1) and 6 at (1, 2).
        dst.insertImage(src, 1, 1, 0, true);
        assertArrayEquals(new int[][] {{9, 9, 9, 9}, {9, 9, 5, 9}, {9, 6, 9, 9}}, dst.getData());
        // This form copies zeros too and clips at the left edge: at x -1 only src column 1,
        // holding 5 and 0, lands in column 0.
        dst.insertImage(src, -1, 0);
        assertArrayEquals(new int[][] {{5, 9, 9, 9}, {0, 9, 5, 9}, {9, 6, 9, 9}}, dst.getData());
    }

    @Test
    void scalingKeepsTheAspectRatioAndTheComponentHoldsTheImage() {
        Image im = new Image(200, 100);
        // Fitting 200x100 into 100x100 with factor 1.0 keeps the 2:1 ratio, which gives 100x50.
        ImageIcon scaled = new ImageIcon(im.toImage(new Dimension(100, 100), 1.0));
        assertEquals(new Dimension(100, 50), new Dimension(scaled.getIconWidth(), scaled.getIconHeight()));
        // With factor 2.0 and false, the ratio is ignored and the result is the box doubled,
        // 200x200.
        ImageIcon stretched = new ImageIcon(im.toImage(new Dimension(100, 100), 2.0, java.awt.Image.SCALE_FAST, false));
        assertEquals(new Dimension(200, 200), new Dimension(stretched.getIconWidth(), stretched.getIconHeight()));
        // A box of zero width gives null.
        assertNull(im.toImage(new Dimension(0, 10), 1.0));
        ImageIcon icon = (ImageIcon) ((JButton) im.toComponent()).getIcon();
        // The component is a JButton whose icon wraps the very same BufferedImage.
        assertSame(im.getBufferedImage(), icon.getImage());
    }

    @Test
    void toolPrintsAsciiPixels() throws Exception {
        Image.write(ramp(), file("a.png"));
        // With -ascii, the tool prints the width, then the height, then pixelToString.
        assertEquals("6\n4\n" + ramp().pixelToString(),
            Mains.capture(() -> Image.main(new String[] {"-ascii", file("a.png")})));
        assertEquals("usage: java ch.talberio.util.Image [-ascii] infile\n",
            Mains.capture(() -> Image.main(new String[0])));
    }

    @Test
    void toolPrintsMetadataAndShowsThePicture() throws Exception {
        Image im = ramp();
        im.setText("hello");
        Image.write(im, file("w.png"));
        String out = Mains.capture(() -> Image.main(new String[] {file("w.png")}));
        // Without -ascii, the tool prints the metadata as XML with a declaration and then shows
        // the image in a frame titled with the path.
        assertTrue(out.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<javax_imageio_png_1.0>"), out);
        assertEquals("6x4", ihdrSize(out));
        assertTrue(out.contains("<zTXtEntry keyword=\"xml\" compressionMethod=\"deflate\" text=\"hello\"/>"), out);
        JFrame frame = null;
        for (Frame f : Frame.getFrames())
            if (f.getTitle().equals(" Image " + file("w.png")))
                frame = (JFrame) f;
        assertTrue(frame.isVisible());
        // The frame holds a scroll pane whose view is the JButton carrying the 6-pixel-wide icon.
        JButton button = (JButton) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(6, button.getIcon().getIconWidth());
        // Disposing the frame releases the window; a missing file then gives only the usage line.
        frame.dispose();
        assertEquals("usage: java ch.talberio.util.Image [-ascii] infile\n",
            Mains.capture(() -> Image.main(new String[] {file("none.png")})));
    }
}
