package ch.talberio.util;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Some stuff for binary file i/o.
 *
 */

public class BinaryFile {

  /**
   * CVS revision.
   */
  
  public static final String CVS_ID = "@(#) $Id: BinaryFile.java,v 1.4 2003/10/24 14:35:04 jdoe Exp $";

  /**
   * Swap (intel => Motorola or vice versa). Use this function for conversion
   * between little endian and big endian systems.
   *
   * @param b byte array of "short" (2 bytes) or "integer" (4 bytes) data to swap.
   * @return swapped byte array
   */
  
  public static byte [] swap(byte [] b) {
    // Swaps in place and returns the same array. Lengths other than 2 and 4 are left unchanged.
    byte bt;
    if ((b == null) || (b.length == 0)) {
      System.err.println("BinaryFile.swap() error: nothing to swap");
    } else if (b.length == 2) {
      bt = b[0];
      b[0] = b[1];
      b[1] = bt;
    } else if (b.length == 4) {
      bt = b[0];
      b[0] = b[3];
      b[3] = bt;
      bt = b[1];
      b[1] = b[2];
      b[2] = bt;
    } else {
      System.err.println("BinaryFile.swap()swap error: more than 4 bytes");
    }
    return b;
  }

  /**
   * Converts a byte array to an int.
   *
   * @param b the byte array (length 2 or 4 of)
   * @return int value
   */
  
  private static int byteArrayToInt(byte [] b) {
    // Big-endian: the first byte is the most significant. Example: 00 00 01 02 gives 258. Two
    // bytes are not sign-extended, so FF FE gives 65534, not -2.
    if (b.length == 4) {
      return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 |
        (b[2] & 0xff) << 8 | b[3] & 0xff;
    } else {
      return (b[0] & 0xff) << 8 | b[1] & 0xff;
    }
  }

  /**
   * Converts an int value to a byte array.
   *
   * @param value the int value
   * @param nbBytes nb bytes in the array (should be 2 or 4)
   * @return byte array containing the data.
   */
  
  private static byte[] intToByteArray(int value, int nbBytes) {
    // Big-endian, the inverse of byteArrayToInt. With 2 bytes only the low 16 bits of value are
    // kept, so 258 becomes 01 02.
    byte[] b = new byte[nbBytes];
    if (b.length == 4) {
      b[0] = (byte)((value & 0xff000000) >> 24);
      b[1] = (byte)((value & 0x00ff0000) >> 16);
      b[2] = (byte)((value & 0x0000ff00) >> 8);
      b[3] = (byte)(value & 0x000000ff);
    } else {
      b[0] = (byte)((value & 0x0000ff00) >> 8);
      b[1] = (byte)(value & 0x000000ff);
    }
    return b;
  }

  /**
   * Read an integer binary value from an input stream.
   *
   * @param stream input stream.
   * @param nbBytes size of the binary num. in bytes (2 or 4)
   * @param swap set true if Intel <-> non-Intel conversion is necessary.
   * @return int value.
   */
  
  public static int readInt(InputStream stream, int nbBytes, boolean swap) {
    byte [] b = new byte[nbBytes];
    try {
      // Reads until all nbBytes are filled, also from a stream that hands out fewer per call. At
      // the end of the stream or on an error the exception is printed, and the bytes not filled
      // stay zero.
      new DataInputStream(stream).readFully(b);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if (swap) {
      return byteArrayToInt(swap(b));
    } else {
      return byteArrayToInt(b);
    }
  }

  /**
   * Write an integer binary value to an output stream.
   *
   * @param stream output stream.
   * @param i int value to write
   * @param nbBytes size of the binary num. in bytes (2 or 4)
   * @param swap set true if Intel <-> non-Intel conversion is necessary.
   */
  
  public static void writeInt(OutputStream stream, int i, int nbBytes, boolean swap) {
    byte [] b = intToByteArray(i, nbBytes);
    try {
      if (swap) {
        stream.write(swap(b));
      } else {
        stream.write(b);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Read a binary float value from an input stream.
   *
   * @param stream input stream.
   * @param swap set true if Intel <-> non-Intel conversion is necessary.
   * @return float value.
   */
  
  public static float readFloat(InputStream stream, boolean swap) {
    int nbBytes = 4;
    byte[] b = new byte[nbBytes];
    try {
      new DataInputStream(stream).readFully(b);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    int ret;
    if (swap) {
      ret = byteArrayToInt(swap(b));
    } else {
      ret = byteArrayToInt(b);
    }
    // Reinterprets the four bytes as IEEE 754 float bits, the inverse of writeFloat.
    return Float.intBitsToFloat(ret);
  }

  /**
   * Write a binary float value to an output stream.
   *
   * @param stream output stream.
   * @param f float to write.
   * @param swap set true if Intel <-> non-Intel conversion is necessary.
   */
  
  public static void writeFloat(OutputStream stream, float f, boolean swap) {
    int nbBytes = 4;
    byte [] b = intToByteArray(Float.floatToIntBits(f), nbBytes);
    try {
      if (swap) {
        stream.write(swap(b));
      } else {
        stream.write(b);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //---------------------------
  // test
  //---------------------------

  public static void main(String[] args) throws Exception {

    if (args.length < 1) {
      System.out.println("usage: java ch.talberio.util.BinaryFile filename [swap]");
      System.exit(0);
    }

    // write some binary data to a test file

    boolean doSwap = false;

    final int nbLines = 2;
    final int nbPositions = 100000;
    final int nbBytesPerLine = 12;
    final int nbSubSamples = 9;

    FileOutputStream outStream = new FileOutputStream("BinaryFile.bin");

    System.out.println(nbLines);
    System.out.println(nbPositions);
    System.out.println(nbBytesPerLine);
    System.out.println(nbSubSamples);

    // The header is 12 bytes: two 4-byte ints, then two 2-byte ints. It is followed by
    // nbBytesPerLine/4 floats per line.
    writeInt(outStream, nbLines, 4, doSwap);
    writeInt(outStream, nbPositions, 4, doSwap);
    writeInt(outStream, nbBytesPerLine, 2, doSwap);
    writeInt(outStream, nbSubSamples, 2, doSwap);

    Random r = new Random();
    for (int i = 0; i < nbLines; i++) {
      for (int j = 0; j < nbBytesPerLine/4; j++) {
        float f = r.nextFloat();
        System.out.print(" " + f);
        writeFloat(outStream, f, doSwap);
      }
      System.out.println();
    }
    outStream.close();

    // Reads from the file given as the first argument, not from BinaryFile.bin. That file must
    // start with the same header layout. It is opened only now, so it may be BinaryFile.bin.
    FileInputStream inStream = new FileInputStream(args[0]);

    // read binary data from file again

    if (args.length > 1) {
      // Any second argument turns on swapping for reading only; the writing above used no swap.
      doSwap = true;
    }

    int nL = readInt(inStream, 4, doSwap);
    int nP = readInt(inStream, 4, doSwap);
    int nB = readInt(inStream, 2, doSwap);
    int nS = readInt(inStream, 2, doSwap);

    System.out.println(nL);
    System.out.println(nP);
    System.out.println(nB);
    System.out.println(nS);

    // Each row holds nB/4 floats, matching the 4-byte floats written per line.
    float [][] f = new float[nL][nB/4];
    for (int i = 0; i < nL; i++) {
      for (int j = 0; j < nB/4; j++) {
        f[i][j] = readFloat(inStream, doSwap);
        System.out.print(" " + f[i][j]);
      }
      System.out.println();
    }
    inStream.close();
  }
}
