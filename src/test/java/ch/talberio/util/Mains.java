package ch.talberio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs a class's main as its users do: in a child java process, or in this one with its
 * standard output caught.
 */
class Mains {

    record Result(int code, String out, String err) {}

    interface Body {
        void run() throws Exception;
    }

    /**
     * Runs main in a child java process in dir, feeding input to its standard input.
     */
    static Result java(File dir, String input, Class<?> main, String... args) throws Exception {
        String classes = new File(main.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = classes;
        command[3] = main.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        Process p = new ProcessBuilder(command).directory(dir).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // the outputs here are small, so reading one after the other does not block
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Result(p.waitFor(), out, err);
    }

    /**
     * Runs body in this process and returns what it printed to standard output.
     */
    static String capture(Body body) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            body.run();
        } finally {
            System.setOut(old);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
