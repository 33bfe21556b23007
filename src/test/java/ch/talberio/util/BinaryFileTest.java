/*
 * Checks BinaryFile's stream helpers for two- and four-byte integers and for floats, with and
 * without byte swapping, along with its swap of byte arrays and its command-line tool run in a
 * child process. The number test writes everything into one in-memory stream and reads it back in
 * the same order, so each read must consume exactly the bytes its write produced.
 */
package ch.talberio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BinaryFileTest {

    @Test
    void numbersRoundTripSwappedOrNot() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BinaryFile.writeInt(os, 258, 2, false);
        BinaryFile.writeInt(os, 258, 4, true);
        BinaryFile.writeInt(os, -2, 2, false);
        BinaryFile.writeInt(os, -70000, 4, false);
        BinaryFile.writeFloat(os, 1.5f, false);
        BinaryFile.writeFloat(os, -2.25f, true);
        byte[] b = os.toByteArray();
        // 258 is 0x0102: unswapped it is written as 1, 2; the swapped four-byte form follows as 2,
        // 1, 0, 0.
        assertArrayEquals(new byte[] {1, 2, 2, 1, 0, 0}, java.util.Arrays.copyOf(b, 6));
        // Bytes 16 to 19 follow 2 + 4 + 2 + 4 integer bytes and one float; they are -2.25, whose
        // bits 0xC0100000 appear reversed because of the swap.
        assertArrayEquals(new byte[] {0, 0, 0x10, (byte) 0xc0}, java.util.Arrays.copyOfRange(b, 16, 20));

        ByteArrayInputStream is = new ByteArrayInputStream(b);
        assertEquals(258, BinaryFile.readInt(is, 2, false));
        assertEquals(258, BinaryFile.readInt(is, 4, true));
        // -2 in two bytes is 0xFFFE, which reads back as 65534, so two-byte reads are unsigned;
        // the four-byte -70000 keeps its sign.
        assertEquals(65534, BinaryFile.readInt(is, 2, false));
        assertEquals(-70000, BinaryFile.readInt(is, 4, false));
        assertEquals(1.5f, BinaryFile.readFloat(is, false));
        assertEquals(-2.25f, BinaryFile.readFloat(is, true));
    }

    @Test
    void swapReversesTwoOrFourBytesAndLeavesOthers() {
        assertArrayEquals(new byte[] {2, 1}, BinaryFile.swap(new byte[] {1, 2}));
        assertArrayEquals(new byte[] {4, 3, 2, 1}, BinaryFile.swap(new byte[] {1, 2, 3, 4}));
        // Arrays of any other length come back unchanged.
        assertArrayEquals(new byte[] {1, 2, 3}, BinaryFile.swap(new byte[] {1, 2, 3}));
        assertNull(BinaryFile.swap(null));
    }

    @Test
    void toolWritesHeaderAndFloatsAndReadsTheFileBack(@TempDir File dir) throws Exception {
        Mains.Result r = Mains.java(dir, "", BinaryFile.class, "BinaryFile.bin");
        assertEquals(0, r.code(), r.err());
        String[] lines = r.out().split("\n");
        assertEquals(12, lines.length);
        assertEquals("2 100000 12 9", String.join(" ", java.util.Arrays.copyOf(lines, 4)));
        assertEquals(3, lines[4].trim().split(" ").length);
        // The six lines printed while writing must equal the six printed after reading the file
        // back.
        assertArrayEquals(java.util.Arrays.copyOf(lines, 6), java.util.Arrays.copyOfRange(lines, 6, 12));
        assertEquals(12 + 2 * 12, new File(dir, "BinaryFile.bin").length());
        assertEquals("usage: java ch.talberio.util.BinaryFile filename [swap]\n", Mains.java(dir, "", BinaryFile.class).out());
    }
}
