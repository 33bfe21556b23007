/*
 * Checks the static text-file helpers of AsciiFile against files in a per-test temporary
 * directory. The helpers cover plain lines, vectors, single strings and key-value tables, each
 * written and read back, along with the refusals of null or empty names and data. Number matrices
 * and delimited cells with quoting are checked as well. Paths are built through file, so only the
 * tool test reaches a working directory, and that is the same temporary directory given to the
 * child process.
 */
package ch.talberio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AsciiFileTest {

    /**
     * JUnit injects a new empty directory for each test method, so tests can reuse names such as
     * n.txt without seeing each other's files.
     */
    @TempDir
    File dir;

    private String file(String name) {
        return new File(dir, name).getPath();
    }

    @Test
    void textFilesRoundTrip() {
        String f = file("t.txt");
        String[] lines = {"one", "two words"};
        assertTrue(AsciiFile.write(f, lines));
        assertArrayEquals(lines, AsciiFile.read(f));
        assertEquals(new Vector(Arrays.asList(lines)), AsciiFile.readAsVector(f));
        // readAsString joins the lines with getDefaultLinesep rather than a fixed newline, so the
        // expected text depends on the platform.
        assertEquals("one" + AsciiFile.getDefaultLinesep() + "two words", AsciiFile.readAsString(f));

        assertTrue(AsciiFile.write(f, new Vector(Arrays.asList("v1", "v2"))));
        assertArrayEquals(new String[] {"v1", "v2"}, AsciiFile.read(f));
        // The newline inside the written string comes back as a line break, giving two lines.
        assertTrue(AsciiFile.write(f, "x\ny"));
        assertArrayEquals(new String[] {"x", "y"}, AsciiFile.read(f));

        Hashtable ht = new Hashtable();
        ht.put("key", "a value");
        ht.put("other", "b");
        // The table comparison covers contents only, since a Hashtable keeps no order that could
        // be checked.
        assertTrue(AsciiFile.write(f, ht));
        assertEquals(ht, AsciiFile.readAsHashtable(f));

        assertTrue(AsciiFile.exists(f));
        // Once the file is gone, each reader gives null rather than empty data.
        AsciiFile.delete(f);
        assertFalse(AsciiFile.exists(f));
        assertNull(AsciiFile.read(f));
        assertNull(AsciiFile.readAsString(f));
        assertNull(AsciiFile.readAsHashtable(f));
    }

    @Test
    void writeRefusesMissingNamesAndData() {
        // Every call must return false; the final exists check shows that none of these refused
        // writes left an n.txt behind.
        assertFalse(AsciiFile.write(null, new String[] {"a"}));
        assertFalse(AsciiFile.write("", new String[] {"a"}));
        assertFalse(AsciiFile.write(null, "a"));
        assertFalse(AsciiFile.write("", "a"));
        assertFalse(AsciiFile.write(file("n.txt"), (String[]) null));
        assertFalse(AsciiFile.write(file("n.txt"), (String) null));
        assertFalse(AsciiFile.write(file("n.txt"), (Hashtable) null));
        // An empty outer array counts as missing data, just like null.
        assertFalse(AsciiFile.write(file("n.txt"), new double[0][]));
        assertFalse(AsciiFile.write(file("n.txt"), (Object[][]) null, ';', '"'));
        assertFalse(AsciiFile.exists(file("n.txt")));
    }

    @Test
    void numberMatrixRoundTripSkippingCommentsAndBlankLines() {
        String f = file("m.txt");
        double[][] m = {{1.5, 2}, {3, -4e-3}};
        assertTrue(AsciiFile.write(f, m));
        // assertArrayEquals on double[][] compares exactly, so 2 and -4e-3 must come back as the
        // same doubles.
        assertArrayEquals(m, AsciiFile.readAsDoubleMatrix(f));
        // The expected 2x2 result shows that the comment line and the blank line are skipped, and
        // that the extra 5 in the last row is dropped to match the first data row.
        AsciiFile.write(f, new String[] {"// header", "1 2", "", "3 4 5"});
        assertArrayEquals(new double[][] {{1, 2}, {3, 4}}, AsciiFile.readAsDoubleMatrix(f));
        // A file with no data rows gives null, not an empty array.
        AsciiFile.write(f, new String[] {"// only a comment", ""});
        assertNull(AsciiFile.readAsDoubleMatrix(f));
    }

    @Test
    void csvQuotedDelimitersAndDoubledQuotesSurviveARoundTrip() {
        String f = file("c.csv");
        // Cells are Objects, so the Integer 5 is written as its text; the second row ends in an
        // empty string.
        Object[][] cells = {{"a", "b;c"}, {"say \"hi\"", Integer.valueOf(5), ""}};
        assertTrue(AsciiFile.write(f, cells, ';', '"'));
        // Traced: a needs no quotes, b;c holds the delimiter and is quoted; say "hi" holds the
        // quote character, so it is quoted with each inner quote doubled; the empty last cell
        // leaves a trailing ;.
        assertArrayEquals(new String[] {"a;\"b;c\"", "\"say \"\"hi\"\"\";5;"}, AsciiFile.read(f));
        // Reading back drops the empty last cell, so the second row has two entries;
        // parseCsvLineRules shows the same for a;.
        assertArrayEquals(new String[][] {{"a", "b;c"}, {"say \"hi\"", "5"}},
            AsciiFile.readAsStringMatrix(f, ';', '"'));
        // A quote followed directly by the delimiter inside a cell must not end the field early on
        // reading.
        String[][] quoteBeforeDelimiter = {{"x\";y", "z"}};
        assertTrue(AsciiFile.write(f, quoteBeforeDelimiter, ';', '"'));
        assertArrayEquals(quoteBeforeDelimiter, AsciiFile.readAsStringMatrix(f, ';', '"'));
        assertNull(AsciiFile.readAsStringMatrix(file("none.csv"), ';', '"'));
    }

    @Test
    void parseCsvLineRules() {
        // Two delimiters in a row give an empty field in the middle, while a trailing one adds
        // none; the comma-and-apostrophe case shows that both characters are parameters.
        assertArrayEquals(new String[] {"a", "", "b"}, AsciiFile.parseCsvLine("a;;b", ';', '"'));
        assertArrayEquals(new String[] {"a"}, AsciiFile.parseCsvLine("a;", ';', '"'));
        assertArrayEquals(new String[] {"x,y", "z"}, AsciiFile.parseCsvLine("'x,y',z", ',', '\''));
        assertArrayEquals(new String[] {"a\"b", "c"}, AsciiFile.parseCsvLine("\"a\"\"b\";c", ';', '"'));
    }

    @Test
    void toolPrintsLinesAndCellsAndWritesAsciiFileTxt() throws Exception {
        AsciiFile.write(file("in.csv"), new String[] {"a;\"b;c\"", "x;y"});
        // Runs main in a child JVM whose working directory is dir, so the relative names in.csv
        // and AsciiFile.txt resolve there.
        Mains.Result r = Mains.java(dir, "", AsciiFile.class, "in.csv");
        // The tool echoes each raw line, then prints each parsed row as cells in angle brackets
        // joined by commas, and it also writes the lines to AsciiFile.txt.
        assertEquals("a;\"b;c\"\nx;y\n<a>,<b;c>\n<x>,<y>\n", r.out());
        assertArrayEquals(new String[] {"a;\"b;c\"", "x;y"}, AsciiFile.read(file("AsciiFile.txt")));
        assertEquals("usage: java ch.talberio.util.AsciiFile filename\n", Mains.java(dir, "", AsciiFile.class).out());
        assertEquals("file 'none.csv' not found, exiting...\n", Mains.java(dir, "", AsciiFile.class, "none.csv").out());
    }
}
