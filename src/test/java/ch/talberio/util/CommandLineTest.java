/*
 * Checks CommandLine, which takes switch definitions through register and then parses an argument
 * array against them. The tests cover the usage text it builds, how tokens are matched to switches
 * and bare arguments, and the failures for unknown, incomplete or missing required switches. They
 * also cover later overrides through setValue. Each test gets a fresh parser from tool, since
 * parse keeps its results in the instance.
 */
package ch.talberio.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CommandLineTest {

    /**
     * The last register argument marks a switch as required; the empty switch name stands for bare
     * arguments, and an empty argument name makes a flag without a value.
     */
    private static CommandLine tool() {
        CommandLine cl = new CommandLine("tool");
        cl.register("-v", "", "verbose mode", false);
        cl.register("-out", "file", "output file", false);
        cl.register("-cfg", "file", "configuration file", true);
        cl.register("-help", "", "shows usage", false);
        cl.register("", "file ...", "input file(s)", true);
        return cl;
    }

    @Test
    void usageBracketsOptionalSwitchesAndPadsColumns() {
        // Optional switches are bracketed and required ones bare; in the list, names are padded to
        // -help and argument names to file ... before the description.
        assertEquals("usage:\n    tool [-v][-out file] -cfg file[-help] file ...\n\nparameters:\n"
            + "    -v             verbose mode\n"
            + "    -out  file     output file\n"
            + "    -cfg  file     configuration file\n"
            + "    -help          shows usage\n"
            + "          file ... input file(s)\n", tool().usage());
    }

    @Test
    void usageWrapsTheSketchBeforeEightyColumns() {
        CommandLine cl = new CommandLine("tool");
        for (int i = 0; i < 8; i++)
            cl.register("-switch" + i, "argument", "", false);
        String sketch = cl.usage().split("\n\n")[0];
        String[] lines = sketch.split("\n");
        assertTrue(lines.length > 2, sketch);
        for (String line : lines)
            assertTrue(line.length() < 80, line);
        // Continuation lines of the wrapped sketch are indented by eight spaces, twice the four of
        // the first line.
        assertTrue(lines[2].startsWith("        [-switch"), sketch);
    }

    @Test
    void parseTakesValuesFlagsAndBareArguments() {
        CommandLine cl = tool();
        // Switches and bare arguments may come in any order; f1 and f2 both land under the empty
        // name.
        assertTrue(cl.parse(new String[] {"-cfg", "a.cfg", "-v", "f1", "f2", "-out", "o"}));
        assertEquals("a.cfg", cl.getValue("-cfg"));
        assertTrue(cl.isSet("-v"));
        // A set flag has the empty string as its value, while an unset switch gives null from both
        // getters.
        assertEquals("", cl.getValue("-v"));
        assertArrayEquals(new String[] {"f1", "f2"}, cl.getValues(""));
        assertEquals("o", cl.getValue("-out"));
        assertFalse(cl.isSet("-help"));
        assertNull(cl.getValue("-help"));
        assertNull(cl.getValues("-help"));
    }

    @Test
    void aSwitchWithArgumentTakesTheNextTokenEvenIfItIsASwitch() {
        CommandLine cl = tool();
        // -cfg takes the next token whatever it is, so -v becomes its value and is never set as a
        // flag.
        assertTrue(cl.parse(new String[] {"-cfg", "-v", "f1"}));
        assertEquals("-v", cl.getValue("-cfg"));
        assertFalse(cl.isSet("-v"));
    }

    @Test
    void parseFailsOnUnknownSwitchMissingArgumentOrMissingRequiredSwitch() {
        // In turn: unknown -x, -cfg without a value, required -cfg missing, and required bare
        // files missing; passing false skips the required check, and without a registered empty
        // switch any bare argument fails.
        assertFalse(tool().parse(new String[] {"-cfg", "a", "-x", "f1"}));
        assertFalse(tool().parse(new String[] {"f1", "-cfg"}));
        assertFalse(tool().parse(new String[] {"-v", "f1"}));
        assertFalse(tool().parse(new String[] {"-cfg", "a"}));
        assertTrue(tool().parse(new String[] {"-v", "f1"}, false));
        CommandLine noBare = new CommandLine("tool");
        noBare.register("-v", "", "", false);
        assertFalse(noBare.parse(new String[] {"f1"}));
    }

    @Test
    void helpSkipsTheRequiredCheck() {
        CommandLine cl = tool();
        // -help alone passes even though -cfg and the bare files are required.
        assertTrue(cl.parse(new String[] {"-help"}));
        assertTrue(cl.isSet("-help"));
    }

    @Test
    void setValuesReplaceOrAddParsedEntries() {
        CommandLine cl = tool();
        assertTrue(cl.parse(new String[] {"-cfg", "a.cfg", "f1"}));
        cl.setValue("-cfg", "b.cfg");
        cl.setValue("-out", "o.txt");
        cl.setValues("", new String[] {"g1", "g2"});
        assertEquals("b.cfg", cl.getValue("-cfg"));
        assertEquals("o.txt", cl.getValue("-out"));
        assertArrayEquals(new String[] {"g1", "g2"}, cl.getValues(""));
        // Three entries follow the parsed switches: line (-cfg, -out and the bare arguments), so
        // setValue replaced -cfg instead of adding it twice.
        assertEquals(3, cl.toString().split("parsed switches: \n")[1].trim().split("\n").length);
    }

    @Test
    void demoPrintsUsageResultAndParsedSwitches() throws Exception {
        // main runs in this process with System.out caught; its own switch set includes -?, and it
        // prints the usage, the parse result and each parsed value.
        String out = Mains.capture(() -> CommandLine.main(new String[] {"-cfg", "a.cfg", "-v", "f1", "f2"}));
        assertTrue(out.contains("usage:\n    ch.talberio.util.CommandLine [-v][-?][-out file] -cfg file"), out);
        assertTrue(out.contains("--- parse result ------------------------------\ntrue\n"), out);
        assertTrue(out.contains("id=\"-cfg\" val=\"a.cfg\""), out);
        assertTrue(out.contains("id=\"\" val={\"f1\", \"f2\"}"), out);
        assertTrue(out.contains("-cfg isSet()=true getValue(): a.cfg"), out);
    }
}
