/*
 * Runs Console's main in a child process with two input lines, and expects them printed last
 * first, each after its zero-based index.
 */
package ch.talberio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleTest {

    @Test
    void echoesTheLinesInReverseWithTheirIndex(@TempDir File dir) throws Exception {
        Mains.Result r = Mains.java(dir, "a\nb\n", Console.class);
        assertEquals(0, r.code());
        assertEquals("1 b\n0 a\n", r.out());
    }
}
