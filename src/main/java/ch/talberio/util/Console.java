/*
 * Reads lines from standard input through one static buffered reader and writes strings to
 * standard output. readLines calls read until it returns null, and main uses it to echo all input
 * in reverse order with each line's index.
 */
package ch.talberio.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class Console
/**
 * Simple console input / output support.
 *
 */
{
    public final static String CVS_ID = "@(#) $Id: Console.java,v 1.3 2003/10/02 22:50:51 jdoe Exp $";
    
    //----------------------------------------------------------
    // private and protected definitions
    //----------------------------------------------------------
    
    // static data
    private static InputStreamReader s_isr = new InputStreamReader(System.in);
    private static BufferedReader s_br = new BufferedReader(s_isr);
    
    //----------------------------------------------------------
    // public methods
    //----------------------------------------------------------
    
    public static String read()
    /**
     * Reads a single line from console.
     */
    {
        String ret = null;
        
        try {
            // Returns null at end of input, and an exception is printed and also leaves null, so
            // callers cannot tell the two apart.
            ret = s_br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    public static String[] readLines() {
        Vector v = new Vector();
        String curLine = read();
        // Stops at the first null, so nothing after a failed read is collected.
        while (curLine != null) {
            v.addElement(curLine);
            curLine = read();
        }
        return (String[]) v.toArray(new String[0]);
    }
    
    public static void write(String s)
    /**
     * Writes a given string to console.
     */
    {
        System.out.println(s);
    }
    
    //----------------------------------------------------------
    // test cases
    //----------------------------------------------------------
    
    public static void main(String[] argv) {
        String[] lines = readLines();
        // Counts down so the last line comes first, e.g. input a, b prints "1 b" then "0 a".
        for (int i = lines.length - 1; i >= 0; --i) 
            write(i + " " + lines[i]);
    }
}
