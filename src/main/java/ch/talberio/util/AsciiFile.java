package ch.talberio.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Easy usable class for ASCII file i/o.
 *
 */

public class AsciiFile {

  /**
   * CVS revision.
   */
  
  public static final String CVS_ID = "@(#) $Id: AsciiFile.java,v 1.4 2003/10/24 14:35:04 jdoe Exp $";

  /**
   * Default lineseparator (newline).
   */
  
  public static final String DEFAULT_LINESEP = "\n";

  private static String s_linesep = System.getProperty("line.separator");

  /**
   * Set the default linefeed. This method has only sense if you want to overrride the
   * default lineseparator. The default value depends of the operating system.
   *
   * @param linesep string with the linefeed.
   */
  
  public static void setDefaultLinesep(String linesep) {
    // Process-wide setting that changes the separator used by write(String, String[]) and
    // readAsString for all callers.
    s_linesep = linesep;
  }

  /**
   * Get the default linefeed.
   *
   * @return the default linefeed.
   */
  
  public static String getDefaultLinesep() {
    return s_linesep;
  }

  /**
   * Write String array into file.
   *
   * @param fileName name of the file.
   * @param a String array containing one string per line.
   * @return true if all went fine.
   */
  
  public static boolean write(String fileName, String [] a) {
    if (fileName == null) {
      System.err.println("AsciiFile.write() error: filename is null");
      return false;
    }
    if (fileName.length() == 0) {
      System.err.println("AsciiFile.write() error: filename is empty");
      return false;
    }
    if (a == null) {
      System.err.println("AsciiFile.write() error: array to write is null");
      return false;
    }
    boolean ok = false;
    if (a != null) {
      try (FileWriter fw = new FileWriter(fileName); BufferedWriter bw = new BufferedWriter(fw)) {
        for (int i = 0; i < a.length; i++) {
          // The separator follows every line, including the last.
          bw.write(a[i] + s_linesep);
        }
        bw.close();
        fw.close();
        ok = true;
      } catch (Exception ex) {
        System.err.println("AsciiFile.write() exception: ");
        System.err.println("tried to write to '" + fileName + "': " + ex);
      }
    }
    return ok;
  }

  /**
   * Write String vector into file.
   *
   * @param fileName name of the file.
   * @param v Vector containing one string per line.
   * @return true if all went fine.
   */
  
  public static boolean write(String fileName, Vector v) {
    // Every element must be a String, otherwise toArray throws.
    return write(fileName, (String []) v.toArray(new String[0]));
  }

  /**
   * Write a string into a file.
   *
   * @param fileName name of the file.
   * @param text the string to write.
   * @return true if all went fine.
   */
  
  public static boolean write(String fileName, String text) {
    if (fileName == null) {
      System.err.println("AsciiFile.write() error: filename is null");
      return false;
    }
    if (fileName.length() == 0) {
      System.err.println("AsciiFile.write() error: filename is empty");
      return false;
    }
    if (text == null) {
      System.err.println("AsciiFile.write() error: string to write is null");
      return false;
    }
    boolean ok = false;
    try (FileWriter fw = new FileWriter(fileName); BufferedWriter bw = new BufferedWriter(fw)) {
      if (text != null) {
        // Always ends the text with a plain newline, whatever separator is configured.
        bw.write(text + "\n");
      }
      bw.close();
      fw.close();
      ok = true;
    } catch (Exception ex) {
      System.err.println("AsciiFile.write() exception: ");
      System.err.println("tried to write to '" + fileName + "': " + ex);
    }
    return ok;
  }

  /**
   * Write numeric matrix into a file.
   *
   * @param fileName name of the file.
   * @param a matrix (2 dimensional numerical array).
   * @return true if all went fine.
   */
  
  public static boolean write(String fileName, double [][] a) {

    if ((a != null) && (a.length != 0) && (a[0].length != 0)) {

      StringBuffer sb = new StringBuffer();
      int nbRows = a.length;
      // The column count comes from the first row, so every other row must have at least that many
      // values.
      int nbCols = a[0].length;
      for (int row = 0; row < nbRows; row++) {
        sb.append(String.valueOf(a[row][0]));
        for (int col = 1; col < nbCols; col++) {
          sb.append(" ");
          sb.append(String.valueOf(a[row][col]));
        }
        sb.append("\n");
      }
      // Each row already ends in a newline and write(String) appends one more, so the file ends
      // with a blank line. readAsDoubleMatrix drops blank lines when reading it back.
      return write(fileName, sb.toString());
    } else {
      System.err.println("AsciiFile.write() error: matrix a is null or empty");
      return false;
    }
  }

  /**
   * Write a Hashtable into a file.
   *
   * @param fileName name of the file.
   * @param ht the Hashtable.
   * @return true if all went fine.
   */
  
  public static boolean write(String fileName, Hashtable ht) {
    if (ht == null) {
      System.err.println("AsciiFile.write() error: hashtable is null");
      return false;
    }
    Vector v = new Vector();
    String key;
    for (Enumeration e = ht.keys() ; e.hasMoreElements() ;) {
      // Keys must be Strings. Lines are written in the table's enumeration order, not insertion
      // order.
      key = (String)e.nextElement();
      v.addElement(key + " " + ht.get(key));
    }
    return write(fileName, v);
  }

  /**
   * Write an array of Objects [rows][columns] into a file.
   *
   * @param fileName name of the file.
   * @param a matrix
   * @param delimiter the delimiter of a CSV file.
   * @param quoteChar the quotation char.
   * @return true if all went fine.
   */
  
  public static boolean write(String fileName, Object[][] a, char delimiter, char quoteChar) {

    if (a == null) {
      System.err.println("AsciiFile.write() error: object array is null");
      return false;
    }

    Vector svl = new Vector();

    // store quote char and double quote in string for search/replace
    char [] cbQuote = new char[] { quoteChar };
    char [] cbDoublequote = new char[] { quoteChar, quoteChar };
    String quote = new String (cbQuote);
    String doublequote = new String (cbDoublequote);

    String value;
    StringBuffer svline;

    for (int i = 0; i < a.length; i++) {
      svline = new StringBuffer();
      for (int j = 0; j < a[i].length; j++) {
        if (j > 0) {
          svline.append(delimiter);
        }
        if (a[i][j] instanceof String) {
          value = (String)a[i][j];
        } else {
          // Non-string cells are written through toString, so every cell must be non-null.
          value = a[i][j].toString();
        }
        // Only values containing the delimiter or the quote character are quoted, with their
        // quotes doubled. This is the form parseCsvLine reads back.
        if ((value.indexOf(delimiter) >= 0) || (value.indexOf(quoteChar) >= 0)) {
          svline.append(quoteChar);
          if (value.indexOf(quoteChar) >= 0) {
            svline.append(value.replaceAll(quote, doublequote));
          } else {
            svline.append(value);
          }
          svline.append(quoteChar);
        } else {
          svline.append(value);
        }
      }
      svl.addElement(svline.toString());
    }
    return write(fileName, svl);
  }

  /**
   * Read a file an put the lines into a Vector of Strings.
   *
   * @param fileName name of the file
   * @return Vector containing the file lines.
   */
  
  public static Vector readAsVector(String fileName) {
    Vector v = new Vector();
    // readLine turns each byte into one char, so only single-byte text reads back unchanged. An
    // empty file gives an empty vector, and any failure gives null.
    try (RandomAccessFile file = new RandomAccessFile(fileName, "r")) {
      String line;
      for (line = file.readLine(); line != null; line = file.readLine()) {
        v.addElement(line);
      }
      file.close();
    } catch (Exception ex) {
      System.err.println("exception caught in readFile(): " + ex);
      v = null;
    }
    return v;
  }

  /**
   * Tell if a line is a comment.
   *
   * @param line the line to check.
   * @return true if it is a comment line.
   */
  
  public static final boolean isCommentLine(String line) {
    // Null and empty lines count as comments, so removeCommentLines also drops blank lines.
    if ((line == null) || (line.length() == 0) || (line.startsWith("//"))) {
      return true;
    }
    return false;
  }

  /**
   * Remove comment lines of the vector and return the resulting vector (copy).
   *
   * @param v the vector
   * @return a new vector without comment lines.
   */
  
  public static Vector removeCommentLines(Vector v) {
    Vector v2 = new Vector();
    if (v != null) {
      String line;
      for (int i = 0; i < v.size(); i++) {
        line = (String)v.elementAt(i);
        if (!isCommentLine(line)) {
          v2.addElement(line);
        }
      }
      return v2;
    } else {
      return v2; // returns an empty vector
    }
  }

  /**
   * Read a file an put it's contents into a numeric matrix.
   *
   * @param fileName name of the file.
   * @return matrix (2 dimensional array).
   */
  
  public static double [][] readAsDoubleMatrix(String fileName) {
    Vector v = removeCommentLines(readAsVector(fileName));
    // An unreadable file and a file holding only comment or blank lines both give null.
    if ((v == null) || (v.size() == 0)) {
      return null;
    }
    // The first remaining line fixes the column count. Values are split on single spaces, extra
    // values on later rows are ignored, and rows with fewer values throw.
    String [] s = ((String)v.elementAt(0)).split(" ");
    int nbRows = v.size();
    int nbCols = s.length;
    double [][] a = new double[nbRows][nbCols];
    for (int row = 0; row < nbRows; row++) {
      s = ((String)v.elementAt(row)).split(" ");
      for (int col = 0; col < nbCols; col++) {
        a[row][col] = Double.parseDouble(s[col]);
      }
    }
    return a;
  }

  /**
   * Turns each doubled quote back into a single quote, undoing the escaping done by the CSV
   * writer.
   */
  private static void addField(Vector v, String field, String singQuote, String doubleQuote) {
    if (field.indexOf(doubleQuote) >= 0) {
      field = field.replaceAll(doubleQuote, singQuote);
    }
    v.addElement(field);
  }

  /**
   * Parse a comma separated line. You can specify other separators by setting the delimiter.
   * You can use the quoting character to delineate cell data that contain the separator
   * character, or a double quoting character to escape the quoting character ("").
   *
   * @param line the line to parse
   * @param delimiter the delimiter
   * @param quoteChar quote character
   * @return array containing the line.
   */
  
  public static String [] parseCsvLine(String line, char delimiter, char quoteChar) { // parse a CSV line

    Vector v = new Vector();
    boolean inquote = false;
    int i = 0;
    int ls = 0;

    // store quote char and double quote in string for search/replace
    char [] cbQuote = new char[] { quoteChar };
    char [] cbDoublequote = new char[] { quoteChar, quoteChar };
    String quote = new String (cbQuote);
    String doublequote = new String (cbDoublequote);

    // Scans one character at a time. A quote opens a field only when seen outside quotes, and
    // closes it only when followed by the delimiter or the end of the line. Example with ';' and
    // '"': a;"b;c";d gives a, b;c and d, and a;;b gives a, an empty field and b.
    while(i < line.length()) {
      char ch = line.charAt(i);
      if (inquote) {
        if (ch == quoteChar) {
          // A doubled quote is stepped over whole, so its second quote never closes the field,
          // not even before a delimiter; addField collapses the pair later. Any other quote stays
          // part of the field unless the delimiter or the end of the line follows it.
          if ((i + 1 < line.length()) && (line.charAt(i + 1) == quoteChar)) {
            ++i;
          } else if ((i + 1 == line.length()) || (line.charAt(i + 1) == delimiter)) {
            inquote = false;
            addField(v, line.substring(ls, i), quote, doublequote);
            // Steps past the delimiter after the closing quote so it does not start another field.
            // A quote closing at the end of the line leaves ls beyond the length, so no extra
            // field is added after the loop.
            ls = ++i + 1;
          }
        }
      } else {
        if (ch == delimiter) {
          addField(v, line.substring(ls, i), quote, doublequote);
          ls = i + 1;
        } else if (ch == quoteChar) {
          inquote = true;
          ls = i + 1;
        }
      }
      ++i;
    }
    // A line ending in a delimiter gets no trailing empty field.
    if (ls < line.length()) {
      addField(v, line.substring(ls), quote, doublequote);
    }
    String s[] = new String[v.size()];
    v.copyInto(s);
    return s;
  }

  /**
   * Read a file an put the contents into a String matrix.
   *
   * @param fileName name of the file.
   * @param delimiter the delimiter character.
   * @param quoteChar the quotation character. This character defines the
   * quotation for strings e.g. "some text",54,"even more text"
   * @return <code>String</code> array [rows][columns].
   */
  
  public static String [][] readAsStringMatrix(String fileName, char delimiter, char quoteChar) {
    Vector v = readAsVector(fileName);
    if (v == null) {
      return null;
    }
    Vector row = new Vector();
    for (int i = 0; i < v.size(); i++) {
      // Rows may differ in length; each keeps the field count its own line produced.
      row.addElement(parseCsvLine((String)v.elementAt(i), delimiter, quoteChar));
    }
    String [][] rowcol = new String[row.size()][];
    for (int i = 0; i < rowcol.length; i++) {
      rowcol[i] = (String[])row.elementAt(i);
    }
    return rowcol;
  }

  /**
   * Read a file an put the lines into a Hashtable. Lines have to be in this form:
   * key value
   *
   * @param fileName name of the file.
   * @return Hashtable with key->value pairs.
   */
  
  public static Hashtable readAsHashtable(String fileName) {
    Vector v = readAsVector(fileName);
    if (v == null) {
      return null;
    }
    Hashtable ht = new Hashtable();
    for (int i = 0; i < v.size(); i++) {
      String line = (String)v.elementAt(i);
      // Splits at the first space, so the key may not contain a space but the value may. Every
      // line must contain a space. A repeated key keeps the value from its last line.
      int pos = line.indexOf(" ");
      ht.put(line.substring(0, pos), line.substring(pos+1));
    }
    return ht;
  }

  /**
   * Read a file an put it's contents into a String.
   *
   * @param fileName name of file.
   * @return string containing the file lines, separated by the default line separator.
   */
  
  public static String readAsString(String fileName) {
    Vector v = readAsVector(fileName);
    if (v == null) {
      return null;
    }
    String s = "";
    for (int i = 0; i < v.size(); i++) {
      s = s + v.elementAt(i);
      // No separator after the last line.
      if (i < v.size()-1) {
        s = s + s_linesep;
      }
    }
    return s;
  }

  /**
   * Read a file an put the lines into a String array.
   *
   * @param fileName name of file.
   * @return String array containing the file lines.
   */
  
  public static String[] read(String fileName) {
    Vector v = readAsVector(fileName);
    if (v == null) {
      return null;
    }
    return (String[])v.toArray(new String[0]);
  }

  /**
   * Test if file exists.
   *
   * @param fileName name of file.
   * @return true if file exists. False if not.
   */
  
  public static boolean exists(String fileName) {
    File f = new File(fileName);
    return f.exists();
  }

  /**
   * Deletes file if it exists.
   *
   * @param fileName name of file.
   */
  
  public static void delete(String fileName) {
    File f = new File(fileName);
    if (f.exists()) {
      f.delete();
    }
  }

  //---------------------------
  // test method
  //---------------------------

  public static void main(String argv[]) {

    if (argv.length != 1) {
      System.out.println("usage: java ch.talberio.util.AsciiFile filename");
      System.exit(0);
    }

    String fileName = argv[0];
    if (!exists(fileName)) {
      System.out.println("file '" + fileName + "' not found, exiting...");
      System.exit(0);
    }

    String [] s = read(fileName);
    for (int i = 0; i < s.length; i++) {
      System.out.println(s[i]);
    }

    String [][] sm = readAsStringMatrix(fileName, ';', '"');
    for (int i = 0; i < sm.length; i++) {
      for (int j = 0; j < sm[i].length; j++) {
        if (j > 0) {
          System.out.print(",");
        }
        System.out.print("<" + sm[i][j] + ">");
      }
      System.out.println();
    }
    // Writes the parsed matrix back as ';'-delimited CSV to a file in the working directory.
    write("AsciiFile.txt", sm, ';', '"');
  }
}
