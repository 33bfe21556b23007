package ch.talberio.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.util.Vector;

/* ========================================================================= *
 *                              PsGraphics                            *
 * ========================================================================= */

/** Generates Postscript code that represents an image
 *  consisting of points, lines and arcs.
 *  EPS (Encapsulated PostScript) is a postscript subset
 *  containing only one page and no resources.
 */
public class PsGraphics
{
   // set the cvs tag for automatic version export
   public static final String CVS_ID = "@(#) $Id: PsGraphics.java,v 1.3 2003/10/01 22:39:36 jdoe Exp $" ;
   
   /* indices for paper size attributes */
   
   public static final int PAPER_WIDTH = 0;
   public static final int PAPER_HEIGHT = 1;
   public static final int PAPER_TOP = 2;
   public static final int PAPER_LEFT = 3;
   public static final int PAPER_BOTTOM = 4;
   public static final int PAPER_RIGHT = 5;
   
   /* standard paper sizes, where:                                   */
   /*                                                                */
   /* int[] paper = { width, height, top, left, bottom, right }      */
   /*                                                                */

   public static final int[] PAPER_A4 = { 595, 841, 805, 36, 36, 559 };
   
   /* public data */

   public static final int WIDTH = 512;   // default width
   public static final int HEIGHT = 512;  // default height
   public static final int LINE_WIDTH = 1;// default line width
   public static final boolean REVERSE_Y = false;
   private static final String PS = "%!PS-Adobe-2.0";
   public static final String EPS = "%!PS-Adobe-2.0 EPSF-2.0";
   public static final String FONT = "Times-Roman";
   public static final int FONT_SIZE = 12;

   private String m_format = EPS;
   private Font m_font = new Font( FONT, Font.PLAIN, FONT_SIZE );
   private Label m_label;
   private Color m_color;
   /**
    * Used only for the fallback bounding box.
    */
   private int m_x, m_y, m_w, m_h; // region to be drawn
   /**
    * Bounding box of everything drawn, in unflipped coordinates.
    */
   private int m_x_min, m_y_min, m_x_max, m_y_max; // min/max used coordinates
   private int m_lineWidth;
   private boolean m_reversed;
   private int[] m_paper;
   /**
    * m_t holds PostScript text; m_c holds, for each entry, either null or an "x y" pair. The two
    * must always have the same length.
    */
   private Vector m_t;
   private Vector m_c;

/* ========================================================================= *
 *                                 PsGraphics                           *
 * ========================================================================= */

/** Create a PsGraph object that holds the commands.
 * 
 */
   public PsGraphics( )
   {
      // Creating a Label throws HeadlessException in a headless AWT environment; the label only
      // supplies FontMetrics.
      this.m_label = new Label( "hello world" );
      // Shares the static PAPER_A4 array, which getPaper returns, so a caller changing it alters
      // the constant for all instances.
      this.m_paper = PAPER_A4;
      this.m_x = 0;
      this.m_y = 0;
      this.m_w = WIDTH;
      this.m_h = HEIGHT;
      this.m_reversed = REVERSE_Y;
      // min starts at MAX_VALUE and max at MIN_VALUE so the first include sets both;
      // getInitialText treats min >= max as nothing drawn.
      this.m_x_min = Integer.MAX_VALUE;
      this.m_x_max = Integer.MIN_VALUE;
      this.m_y_min = Integer.MAX_VALUE;
      this.m_y_max = Integer.MIN_VALUE;
      this.m_lineWidth = LINE_WIDTH;
      this.m_t = new Vector( );
      this.m_c = new Vector( );
   }
   
/* ========================================================================= *
 *                                setPaper                                   *
 * ========================================================================= */

/** Set paper size.
 * 
 */
   public void setPaper( int[] paper )
   {
      // Stored without copying; getText reads index PAPER_HEIGHT, so the array needs at least 2
      // entries.
      this.m_paper = paper;
   }
   
/* ========================================================================= *
 *                                getPaper                                   *
 * ========================================================================= */

/** Get paper size.
 * 
 */
   public int[] getPaper( )
   {
      return this.m_paper;
   }
   
/* ========================================================================= *
 *                                setColor                                   *
 * ========================================================================= */

/** Set color.
 * 
 */
   public void setColor( Color color )
   {
      int r = color.getRed( );
      int g = color.getGreen( );
      int b = color.getBlue( );
      // Red Green Blue C, each scaled from 0..255 to the 0..1 that setrgbcolor takes
      this.m_t.addElement( r / 255f + " " +  g / 255f + " " + b / 255f + " C" );
      this.m_c.addElement( null );
      // m_color only serves getColor; the output depends on the recorded "r g b C" command, with C
      // bound to setrgbcolor in the prolog.
      this.m_color = color;
   }

/* ========================================================================= *
 *                                getColor                                   *
 * ========================================================================= */

/** Get color.
 * 
 */
   public Color getColor( )
   {
      return this.m_color;
   }

/* ========================================================================= *
 *                                setFont                                    *
 * ========================================================================= */

/** Set font.
 * 
 */
   public void setFont( Font font )
   {
      this.m_font = font;
   }

/* ========================================================================= *
 *                                getFont                                    *
 * ========================================================================= */

/** Get font.
 * 
 */
   public Font getFont( )
   {
      return this.m_font;
   }

/* ========================================================================= *
 *                              setReversedY                                 *
 * ========================================================================= */

/** Revesrse y axis for drawing instructions.
 *  In Java, the y-coordinates decrease if you move up,
 *  in postscript they increase if you move up.
 */
   public void setReversedY( boolean flag )
   {
      this.m_reversed = flag;
   }

/* ========================================================================= *
 *                               isReversedY                                 *
 * ========================================================================= */

/** Is the Y axis for drawing instructions reversed.
 *  In Java, the y-coordinates decrease if you move up,
 *  in postscript they increase if you move up.
 */
   public boolean isReversedY( )
   {
      return this.m_reversed;
   }

/* ========================================================================= *
 *                               getStringWidth                              *
 * ========================================================================= */

/** Get the length of a string.
 *  Only the widths of the font displayed is implemented.
 */
   public int getStringWidth( String s )
   {
      // Widths come from AWT font metrics and are used as PostScript units without scaling.
      FontMetrics metrics = this.m_label.getFontMetrics( this.m_font );
      return metrics.stringWidth( s );
   }

/* ========================================================================= *
 *                               getTextWidth                                *
 * ========================================================================= */

/** Get the maximum width of an array of text lines
 */
   public int getTextWidth( String[] s )
   {
      // An empty array gives 0.
      int w = 0;
      for ( int p = 0; p < s.length; p++ )
      {
         int x = getStringWidth( s[p] );
         if ( x > w )
         {
            w = x;
         }
      }
      return w;
   }

/* ========================================================================= *
 *                               getTextHeight                                *
 * ========================================================================= */

/** Get the total height of an array of text lines
 */
   public int getTextHeight( String[] s, double spacing )
   {
      // For example, 3 lines at spacing 1.5 and size 12 give 54; the product is truncated.
      return (int)( s.length * spacing * this.m_font.getSize( ) );
   }

/* ========================================================================= *
 *                                drawText                                   *
 * ========================================================================= */

/** Draw text lines.
 *  Write the lines top-down.
 *  String   is the string to be written
 *  spacing  is the line spacing relative to the font size
 *  x, y     is the origin (left, top)
 */
   public void drawText( String[] text, double spacing, int x, int y )
   {
      for ( int p = 0; p < text.length; p++ )
      {
         // Line p is offset by p * spacing * font size, truncated; 3 lines with spacing 1.5 and
         // size 12 give offsets 0, 18 and 36.
         int t = (int) ( y + p * spacing * m_font.getSize( ) );
         // The top line is text[0]: without reversed y, where y grows upward, lines are drawn last
         // first so text[0] gets the largest y; with reversed y it gets the smallest.
         drawString( text[isReversedY( ) ? p : text.length - p - 1], x, t );
      }
   }

/* ========================================================================= *
 *                                 escape                                    *
 * ========================================================================= */

/** Escape backslashes and parentheses so the text stays one PostScript
 *  string; null gives "null".
 */
   private static String escape( String s )
   {
      return String.valueOf( s ).replace( "\\", "\\\\" ).replace( "(", "\\(" ).replace( ")", "\\)" );
   }

/* ========================================================================= *
 *                                drawString                                 *
 * ========================================================================= */

/** Draw a string with a horizontal text stream.
 *  The string is written from left to right
 *  String   is the string to be written
 *  x, y     is the origin (left, top)
 */
   public void drawString( String s, int x, int y )
   {
      // Nothing is recorded for null or empty text, not even for the bounding box.
      if ( s == null || s.length( ) == 0 )
      {
         return;
      }
      FontMetrics metrics = this.m_label.getFontMetrics( this.m_font );
      int d = metrics.getMaxDescent( );
      int a = metrics.getMaxAscent( );
      int xx = x + metrics.stringWidth( s );
      // The right end of the baseline plus ascent and descent at the start are included so the
      // bounding box covers the text; which side counts as up depends on isReversedY.
      include( xx, y );
      if ( isReversedY( ) )
      {
         include( x, y - a );
         include( x, y + d );
      }
      else
      {
         include( x, y + a );
         include( x, y - d );
      }
      moveTo( x, y );
      // gsave and grestore keep the selected font from affecting later commands.
      this.m_t.addElement( "gsave" + " /"
         + this.m_font.getName( ) + " " + this.m_font.getSize( ) + " selectfont" );
      this.m_t.addElement( "(" + escape( s ) + ") show grestore" );
      this.m_c.addElement( null );
      this.m_c.addElement( null );
   }

/* ========================================================================= *
 *                              drawString                                   *
 * ========================================================================= */

/** Write a string followed by a superscript and a subscript
 *  in a smaller font.
 */
   public void drawString( String text,
                           String superscript,
                           String subscript,
                           int x, int y )
   {
      drawString( text, x, y );
      FontMetrics metrics = this.m_label.getFontMetrics( this.m_font );
      int a = metrics.getMaxAscent( );
      int d = metrics.getMaxDescent( );
      // The small text starts one 'i' width after the main text.
      int t = metrics.stringWidth( text )
                           + metrics.charWidth( 'i' );
      Font f = getFont( );
      // 70 percent of the size; 12 points gives 8.4.
      Font g = f.deriveFont(  f.getSize( ) * 0.7f );
      setFont( g );
      if ( isReversedY( ) )
      {
         // In reversed mode a smaller y is higher, so the superscript goes to y minus half the
         // ascent and the subscript to y plus the descent.
         drawString( superscript, x + t, (int)( y - a / 2.0 ) );
         drawString( subscript, x + t, y + d );
      }
      else
      {
         drawString( superscript, x + t, (int)( y + a / 2.0 ) );
         drawString( subscript, x + t, y - d );
      }
      // Restores the caller's font; the metrics above were taken from it before the change.
      setFont( f );
   }

/* ========================================================================= *
 *                                drawString                               *
 * ========================================================================= */

/** Write a string with arbitrary orientation.
 *  String   is the string to be written
 *  x, y     is the origin (left, top)
 *  angle    is the oritation of the text stream
 */
   public void drawString( String s, int x, int y, double angle )
   {
      // Only the start point enters the bounding box here. This variant uses the PostScript font
      // name, where the other drawString uses getName.
      moveTo( x, y );
      this.m_t.addElement( "gsave" + " /"
         + this.m_font.getPSName( ) + " " + this.m_font.getSize( ) + " selectfont" );
      // rotate leaves the current point set by moveTo in place, so the text starts at x, y and its
      // direction turns by angle degrees.
      this.m_t.addElement( ""+ angle + " rotate" );
      this.m_t.addElement( "(" + escape( s ) + ") show grestore" );
      this.m_c.addElement( null );
      this.m_c.addElement( null );
      this.m_c.addElement( null );
   }

/* ================================================================== *
 *                               drawLine                             *
 * ================================================================== */

   public void drawLine( int x1, int y1, int x2, int y2 )
   {
      moveTo( x1, y1 );
      lineTo( x2, y2 );
   }

/* ================================================================== *
 *                               drawPoly                             *
 * ================================================================== */

/** Draw a polygon or a polyLine (start and end point not connected).
 *  xPoints  is the vector with the x coordinates
 *  yPoints  is the vector with the y coordinates
 *  polyPoints is the maximum number of points to be incorporated
 *  polyClose  true if the polygon should be closed (stroke command)
 */
   private void drawPoly( int[] xPoints,
                     int[] yPoints,
                     int polyPoints,
                     boolean polyClose )
   {
      // Needs polyPoints of at least 1 and both arrays at least polyPoints long.
      moveTo( xPoints[0], yPoints[0] );
      for ( int p = 1; p < polyPoints; p++ )
      {
         include( xPoints[p], yPoints[p] );
         // Plain L without X, so the whole path stays open until the S, CS or F that the caller
         // appends.
         this.m_t.addElement( "L" ); // L = lineTo
         this.m_c.addElement( "" + xPoints[p] + " "+ yPoints[p] );
      }
      /* Close the polygon if specified and requested! */
      if ( polyClose && ( xPoints[0] != xPoints[polyPoints-1]
                       || yPoints[0] != yPoints[polyPoints-1] ) )
      {
         // Added only when the first and last points differ, so a path already ending at its start
         // gets no zero-length segment.
         this.m_t.addElement( "L" );
         this.m_c.addElement( "" + xPoints[0] + " "+ yPoints[0] );
      }
   }

/* ================================================================== *
 *                               drawArc                              *
 * ================================================================== */

/** Draw an elliptical arc
 *  X and Y are the coordinates of the center of the arc
 *  W and H are the width and height of the ellipse
 *  A1 and A2 are the start and end angles
 *  A is the rotation of the ellipse
 */
   public void drawArc( int x, int y, int w, int h, int a1, int a2, int a )
   {
      /* Include the smaller of both radii in the bounding box */
      if ( w < h )
      {
         include( x, y, w );
      }
      else
      {
         include( x, y, h );
      }
      // Begin with origin
      this.m_t.addElement( "/origstate save def" );
      this.m_c.addElement( null );
      // go to rotation center
      this.m_t.addElement( "translate" );
      // Only this translation is flipped by getText when y is reversed; the rotation angle and the
      // scale are written unchanged.
      this.m_c.addElement( "" + x + " "+ y );
      // Rotate about the center
      this.m_t.addElement( a + " rotate" );
      this.m_c.addElement( null );
      // scale according to w and h
      double s = (double) h / w;
      this.m_t.addElement( "1 "+ s + " scale" );
      this.m_c.addElement( null );
      // Draw the arc around the origin
      this.m_t.addElement( "N 0 0 " + w + " " + a1 + " " + a2 + " AS" );
      this.m_c.addElement( null );
      // Pop the environment
      this.m_t.addElement( "origstate restore" );
      // Restores the state saved at the start, so translate, rotate and scale do not affect later
      // drawing.
      this.m_c.addElement( null );
   }

/* ================================================================== *
 *                               drawCircle                           *
 * ================================================================== */

/** Draw a circle
 *  X and Y are the coordinates of the center of the arc
 *  R is the radius
 */
   public void drawCircle( int x, int y, int r )
   {
      include( x, y, r );
      this.m_t.addElement( "N" );
      this.m_c.addElement( null );
      // Combined with the coordinate pair this becomes "x y r 0 360 AS", a full circle stroked
      // around x, y.
      this.m_t.addElement( "" + r + " 0 360 AS" );
      this.m_c.addElement( "" + x + " "+ y );
   }

/* ================================================================== *
 *                               drawEllipse                          *
 * ================================================================== */

/** Draw a full ellipse
 *  X and Y are the coordinates of the center of the ellipse
 *  W and H are the width and height of the ellipse
 *  A is the rotation of the ellipse
 */
   public void drawEllipse( int x, int y, int w, int h, int a )
   {
      // Same as drawArc over 0 to 360 degrees.
      this.drawArc( x, y, w, h, 0, 360, a );
   }

/* ================================================================== *
 *                               drawGrid                             *
 * ================================================================== */

/** Draw a grid
 */
   public void drawGrid( int x, int y, int rows, int cols, int size )
   {
      int xx, yy, h, w;
      w = cols * size;
      h = rows * size;
      // <= gives cols + 1 vertical and rows + 1 horizontal lines; rows 2, cols 3 and size 10 give
      // 4 vertical lines 20 long and 3 horizontal lines 30 long.
      for ( int p = 0; p <= cols; p++ )
      {
         xx = x + size * p;
         drawLine( xx, y, xx, y + h );
      }
      for ( int p = 0; p <= rows; p++ )
      {
         yy = y + size * p;
         drawLine( x, yy, x + w, yy );
      }
   }

/* ================================================================== *
 *                               drawArrowHead                              *
 * ================================================================== */

/** Draw an arrow's head.
 */
   public void drawArrowHead(int x1, int y1,
                             int headLength, int headWidth,
                             int angle)
   {
      double sin = Math.sin( angle * Math.PI / 180.0 );
      double cos = Math.cos( angle * Math.PI / 180.0 );

      int z0x = x1;
      int z0y = y1;

      // zw is the middle of the base, headLength behind the tip. Angle 0 with tip (100,0), length
      // 12 and width 4 gives base (88,0) and corners (88,4) and (88,-4).
      double zwx = x1 - headLength * cos;
      double zwy = y1 + headLength * sin;

      // The corners are headWidth to each side of the base middle, so the head is 2 * headWidth
      // wide.
      int n1x = (int) ( zwx + headWidth * sin );
      int n1y = (int) ( zwy + headWidth * cos );

      int n2x = (int) ( zwx - headWidth * sin );
      int n2y = (int) ( zwy - headWidth * cos );
      int c[] = { z0x, n1x, n2x };
      int d[] = { z0y, n1y, n2y };
      this.fillPolygon( c, d, c.length );
   }

/* ================================================================== *
 *                               drawArrow                            *
 * ================================================================== */

/** Draw an arrow.
 *  x1, y1 and x2, y2 are the end points of the line
 *  headLength is the length of the arrowhead
 *  headWidth  is the width of the arrowhead
 *  rightHead  draws a head at x2, y2
 *  leftHead   draws a head at x1, y1
 */
   public void drawArrow( int x1, int y1,
                          int x2, int y2,
                          int headLength, int headWidth,
                          boolean rightHead, boolean leftHead )
   {
      int dx = x2 - x1;
      // dy is taken as y1 - y2 so that an angle of 90 means toward smaller y, matching
      // drawArrowHead.
      int dy = y1 - y2;  // negative for PS CS!
      double tailLength = Math.sqrt( dx * dx + dy * dy );
      int angle = 0;
      // Zero length, no head length or no head requested draws a plain line; this also keeps
      // tailLength of 0 out of the divisions below.
      if ( tailLength > 0
         && headLength > 0
         && ( rightHead || leftHead ) )
      {
         // acos gives 0 to 180 degrees and the sign of the asin picks the lower half, so angle
         // covers 0 to 359, truncated to whole degrees. For example, (0,0) to (100,0) gives 0, and
         // (0,0) to (0,10) gives dy = -10 and an angle of 270.
         double corner = Math.acos( dx / tailLength );
         double slope = Math.asin( dy / tailLength );
         if ( slope >= 0 )
         {
            angle = (int) ( 180.0 * corner / Math.PI );
         }
         else
         {
            angle = (int) ( 360.0 - 180.0 * corner / Math.PI );
         }
         if ( rightHead )
         {
            drawArrowHead( x2, y2, headLength, headWidth, angle );
         }
         if ( leftHead )
         {
            // The head at the start points the opposite way.
            drawArrowHead( x1, y1, headLength, headWidth,
            ( angle + 180 ) % 360 );
         }
         int z1x = x1;
         int z1y = y1;
         int z2x = x2;
         int z2y = y2;
         if ( leftHead )
         {
            // Each shaft end that has a head is pulled back by half of headLength so it ends
            // inside the head rather than at the tip. For (0,0) to (100,0) with the default head,
            // the shaft ends at 94.
            z1x += (int)( headLength / 2.0 * dx / tailLength );
            z1y -= (int)( headLength / 2.0 * dy / tailLength );
         }
         if ( rightHead )
         {
            z2x -= (int)( headLength / 2.0 * dx / tailLength );
            z2y += (int)( headLength / 2.0 * dy / tailLength );
         }
         drawLine( z1x, z1y, z2x, z2y );
      }
      else
      {
         drawLine( x1, y1, x2, y2 );
      }
   }

/* ================================================================== *
 *                           drawArrow                                *
 * ================================================================== */

/** Draw an arrow with a default head at x2, y2
 *  x1, y1 and x2, y2 are the end points of the line
 */
   public void drawArrow( int x1, int y1, int x2, int y2 )
   {
      int headLength = 12;
      int headWidth = 4;
      drawArrow( x1, y1, x2, y2, headLength, headWidth, true, false );
   }

/* ================================================================== *
 *                          drawPolyLine                              *
 * ================================================================== */

/** Draw a poly line (start and end point not connected)
 *  xPoints is the vector with the x coordinates
 *  yPoints is the vector with the y coordinates
 *  polyPoints is the maximum number of points to be incorporated
 */
   public void drawPolyLine( int[] xPoints, int[] yPoints, int polyPoints )
   {
      drawPoly( xPoints, yPoints, polyPoints, false );
      this.m_t.addElement( "S" ); // S = stroke
      this.m_c.addElement( null );
   }

/* ================================================================== *
 *                             drawPolygon                            *
 * ================================================================== */

/** Draw a polygon
 *  xPoints is the vector with the x coordinates
 *  yPoints is the vector with the y coordinates
 *  polyPoints is the maximum number of points to be incorporated
 */
   public void drawPolygon( int[] xPoints, int[] yPoints, int polyPoints )
   {
      drawPoly( xPoints, yPoints, polyPoints, true );
      this.m_t.addElement( "CS" ); // CS = closepath stroke
      this.m_c.addElement( null );
   }

/* ================================================================== *
 *                              fillPolygon                           *
 * ================================================================== */

/** Fill a polygon
 *  xPoints is the vector with the x coordinates
 *  yPoints is the vector with the y coordinates
 *  polyPoints is the maximum number of points to be incorporated
 */
   public void fillPolygon( int[] xPoints, int[] yPoints, int polyPoints )
   {
      drawPoly( xPoints, yPoints, polyPoints, true );
      this.m_t.addElement( "F" ); // F = fill
      this.m_c.addElement( null );
   }

/* ================================================================== *
 *                              fillRectangle                         *
 * ================================================================== */

/** fill a rectangle
 *  X, Y is the upper left corner
 *  W    is the width
 *  H    is the height
 */
   public void fillRectangle( int x, int y, int w, int h )
   {
      int xpoints[] = { x, x + w, x + w, x };
      int ypoints[] = { y, y, y + h, y + h };
      // The first and last points differ, so drawPoly adds the closing segment before F.
      fillPolygon( xpoints, ypoints, 4 );
   }

/* ================================================================== *
 *                            drawRectangle                           *
 * ================================================================== */

/** draw a rectangle
 *  X, Y is the upper left corner
 *  W is the width
 *  H is the height
 */
   public void drawRectangle( int x, int y, int w, int h )
   {
      // m_lineWidth changes only through setLineWidth.
      if ( this.m_lineWidth == 1 )
      {
         drawLine( x,     y, x + w,         y );
         drawLine( x + w, y, x + w, y + h     );
         drawLine( x + w, y + h,         x, y + h );
         drawLine( x,     y + h,         x,     y );
      }
      /* "Join" line ends */
      else
      {
         // With widths above 1, each side starts d before its corner so the corners are covered;
         // for width 5, d is 2 by integer division.
         int d = this.m_lineWidth / 2;
         drawLine( x - d, y,     x + w,     y );
         drawLine( x + w, y - d, x + w, y + h );
         drawLine( x + w + d, y + h,     x, y + h );
         drawLine( x, y + h + d,         x,     y );
      }
   }

/* ================================================================== *
 *                              drawImage                             *
 * ================================================================== */

/** DrawImage
 *  x, y is the lower left corner
 */
   public void drawImage( Image image, int x, int y, double scale )
   {
      double w = scale * image.getWidth( );
      double h = scale * image.getHeight( );
      // The bounding box covers x, y to x + w, y + h, with w and h truncated.
      include( x,     y );
      include( x + (int) w, y + (int) h );
      // This extra null is paired with the first text line below, shifting the pairing by one so
      // that the "x y" added after the rgbindx line lands in front of "translate".
      this.m_c.addElement( null );

      // Create environment

    this.m_t.addElement( "/origstate save def" );
      this.m_c.addElement( null );
      this.m_t.addElement( "20 dict begin" );
      this.m_c.addElement( null );
      // pix holds one row of width bytes, and each read fills it from the hex data that follows
      // "image".
      this.m_t.addElement( "/pix " + image.getWidth( ) + " string def" );
      this.m_c.addElement( null );
      this.m_t.addElement( "/grays " + image.getWidth( ) + " string def" );
      this.m_c.addElement( null );
      this.m_t.addElement( "/npixls 0 def" );
      this.m_c.addElement( null );
      this.m_t.addElement( "/rgbindx 0 def" );
      // Because of the extra null above, this pair is written before "translate", giving "x y
      // translate".
      this.m_c.addElement( "" + x + " "+ y );

      this.m_t.addElement( "translate" );
      this.m_c.addElement( null );

      // Scales the unit square to the image size times scale.
      this.m_t.addElement(  "" + w + " " + h
         + " scale" );
      this.m_c.addElement( null );
      this.m_t.addElement(  "" + image.getWidth( ) + " "
                                  + image.getHeight( ) + " 8" );
      this.m_c.addElement( null );
      // Maps the unit square onto the image with the first data row at the top; for a 4x3 image
      // the matrix is [4 0 0 -3 0 3].
      this.m_t.addElement( "[" + image.getWidth( ) + " 0 0 -"
         + image.getHeight( ) + " 0 " + image.getHeight( ) + "]" );
      this.m_c.addElement( null );
      this.m_t.addElement(  "{currentfile pix readhexstring pop}" );
      this.m_c.addElement( null );
      this.m_t.addElement( "image" );

      // Write icolor data

      StringBuffer line = new StringBuffer( );
      int current = 1;
      int max = 36;
      for ( int y1 = 0; y1 < image.getHeight( ); y1++ )
      {
         for ( int x1 = 0; x1 < image.getWidth( ); x1++ )
         {
            // Each pixel value becomes hex digits. A value below 16, such as 10, is padded to "0a"
            // so each byte keeps two digits for readhexstring.
            String hex = Integer.toString( image.getPixel( x1, y1 ), 16 );
            if ( hex.length( ) == 1 )
            {
               line.append( "0" + hex );
            }
            else
            {
               line.append( hex );
            }
            // A new output line is started after every 36 pixels (72 hex digits).
            if ( current % max == 0 )
            {
               this.m_t.addElement( line.toString( ) );
               this.m_c.addElement( null );
               line = new StringBuffer( );
            }
            current++;
         }
         // Each image row also ends its own line, and the count of 36 restarts.
         this.m_t.addElement( line.toString( ) );
         this.m_c.addElement( null );
         line = new StringBuffer( );
         current = 1;
      }
      if ( line.length( ) > 0 )
      {
         this.m_t.addElement( line.toString( ) );
         this.m_c.addElement( null );
      }

      // Pop environment

      this.m_c.addElement( null );
      this.m_t.addElement( "end" );
      this.m_c.addElement( null );
      this.m_t.addElement( "origstate restore" );
   }

/* ========================================================================= *
 *                                setLineWidth                               *
 * ========================================================================= */

/** Define the width of lines.
 * 
 */
   public void setLineWidth( int width )
   {
      // The null pairs with the text added next, keeping both vectors the same length; m_lineWidth
      // is later read by drawRectangle.
      this.m_c.addElement( null );
      this.m_t.addElement( "" + width + " setlinewidth" );
      this.m_lineWidth = width;
   }

/* ========================================================================= *
 *                               include (int,int,int)                       *
 * ========================================================================= */

/** Include a new coordinate
 * 
 */
   public void include( int x, int y, int r )
   {
      // Grows the box by r on each side; center (50,50) with r 10 covers 40 to 60.
      this.m_x_min = Math.min( x - r, this.m_x_min );
      this.m_x_max = Math.max( x + r, this.m_x_max );
      this.m_y_min = Math.min( y - r, this.m_y_min );
      this.m_y_max = Math.max( y + r, this.m_y_max );
   }

/* ========================================================================= *
 *                               include (int,int)                           *
 * ========================================================================= */

/** Include a new coordinate
 * 
 */
   public void include( int x, int y )
   {
      this.m_x_min = Math.min( x, this.m_x_min );
      this.m_x_max = Math.max( x, this.m_x_max );
      this.m_y_min = Math.min( y, this.m_y_min );
      this.m_y_max = Math.max( y, this.m_y_max );
   }

/* ========================================================================= *
 *                               moveTo                                      *
 * ========================================================================= */

/** Move the cursor to a new location.
 * 
 */
   public void moveTo( int x, int y )
   {
      include( x, y );
      // The null pairs with "N", which starts a new path; the coordinates pair with "M".
      this.m_c.addElement( null );
      this.m_t.addElement( "N" );
      this.m_t.addElement( "M" ); // M=moveTo
      this.m_c.addElement( "" + x + " "+ y );
   }

/* ========================================================================= *
 *                               lineTo                                      *
 * ========================================================================= */

/** Draw a line from cursor to given coordinate.
 * 
 */
   public void lineTo( int x, int y )
   {
      include( x, y );
      // X strokes the segment and moves back to its end point, so every lineTo is stroked at once
      // with the current color and width, and the next lineTo continues from there.
      this.m_t.addElement( "L X" ); // L = lineTo
      this.m_c.addElement( "" + x + " "+ y );
   }

/* ========================================================================= *
 *                             getInitialText                                *
 * ========================================================================= */

/** The initial postscript commands.
 * 
 */
   private Vector getInitialText( )
   {
      int height = this.m_paper[PAPER_HEIGHT];
      Vector t = new Vector( );

      // The header line must be the first line of the output; m_format defaults to EPS.
      t.addElement( this.m_format );
      t.addElement( "%%Creator: " + getClass( ).getName( ) );

      // Set the BoundingBox accroding to max/min used coordinates.
      // The minimum is used for top,left and the maximum for
      // bottom,right respectively.
      // In Postscript, the y axis points upwards, in Java downwards.

      if ( this.m_x_min < this.m_x_max && this.m_y_min < this.m_y_max )
      {
         int w = ( this.m_x_max - this.m_x_min ) + 1;
         int h = ( this.m_y_max - this.m_y_min ) + 1;
         if ( isReversedY( ) )
         {
            // The second number comes from m_y_max and the fourth from m_y_min, each flipped
            // against the paper height as in getText, so lower left comes before upper right.
            t.addElement( "%%BoundingBox: " + this.m_x_min
            + " " + ( height - this.m_y_max )
            + " " + this.m_x_max
            + " " + ( height - this.m_y_min ) );
         }
         else
         {
            t.addElement( "%%BoundingBox: " + this.m_x_min
            + " " + ( this.m_y_min )
            + " " + this.m_x_max
            + " " + ( this.m_y_max ) );
         }
      }
      else
      {
         // Used when nothing was drawn or all points share one x or one y; it falls back to m_x,
         // m_y, m_w, m_h, which is 0 0 512 512 by default.
         t.addElement( "%%BoundingBox: " + this.m_x
         + " " + this.m_y
         + " " + ( this.m_x + this.m_w )
         + " " + ( this.m_y + this.m_h ) );
      }

      t.addElement( "%%Pages: 1" );
      t.addElement( "%%DocumentFonts: " + FONT );
      t.addElement( "%%EndComments" );
      t.addElement( "/fontsize "+ FONT_SIZE + " def" );
      t.addElement( "/csize {1 mul} def" );
      t.addElement( "/" + FONT + " fontsize selectfont" );
      t.addElement( "/cshift fontsize neg def" );
      t.addElement( "/vshift fontsize -2 div def" );

      /* Operators */
      t.addElement( "/L {lineto} bind def" );
      t.addElement( "/M {moveto} bind def" );
      t.addElement( "/S {stroke} bind def" ); // stroke
      t.addElement( "/CS {closepath stroke} bind def" ); // close stroke
      /* Arc stroke */
      t.addElement( "/AS {arc stroke} bind def" );
      t.addElement( "/RP {reversepath} bind def" );
      t.addElement( "/F {closepath fill} bind def" );
      // X is the operator appended by lineTo.
      t.addElement( "/X {currentpoint stroke moveto} bind def" );
      t.addElement( "/N {newpath} bind def" ); // n=newpath
      t.addElement( "/C {setrgbcolor} bind def" ); // C=setrgbcolor
      t.addElement( "/R {rmoveto} bind def" );
      t.addElement( "/V {rlineto} bind def" );
      /* Set the color */
      t.addElement( "/C {setrgbcolor} bind def" );
      /* Center showing */
      t.addElement( "/Cshow { currentpoint S M dup stringwidth" + " pop"
         + " -2 div cshift R 0 -2 R show } def" );
      /* Right-aligned showing */
      t.addElement( "/Rshow { dup stringwidth" + " pop"
         + " neg vshift R -4 2 R show } def" );

      /* Default linewidth */
      t.addElement( "" + LINE_WIDTH + " setlinewidth" );
      t.addElement( "%%EndProlog" );
      t.addElement( "%%Page: 1 1" );

      return t;
   }

/* ========================================================================= *
 *                             getText                                       *
 * ========================================================================= */

/** Convert the commands from java graphics to postscript.
 * 
 */
   public String[] getText( )
   {
      Vector t = getInitialText( );
      int h = this.m_paper[PAPER_HEIGHT];

      // m_t and m_c are read by the same index, so every method that records output must add
      // exactly one m_c entry per m_t entry. A null m_c entry means the text is copied as is; a
      // non-null one is an "x y" pair written in front of the text.
      for ( int p = 0; p < this.m_t.size( ); p++ )
      {
         Object buffer = this.m_t.elementAt( p );
         Object coord = this.m_c.elementAt( p );
         if ( coord == null )
         {
            // Entries without coordinates are copied unchanged.
            t.addElement( buffer );
         }
         else
         {
            String b = (String) coord;
            int j = b.indexOf( " " );
            // A coordinate string without a space after its first character produces no output
            // line.
            if ( j > 0 )
            {
               int x = Integer.parseInt( b.substring( 0, j ) );
               int y = 0;
               if ( isReversedY( ) )
               {
                  // With reversed y the stored y is measured from the top of the paper. On A4
                  // (height 841) a stored y of 10 is written as 831. Only coordinates held in m_c
                  // are flipped, never numbers inside the text itself.
                  y = h - Integer.parseInt( b.substring( j + 1 ) );
               }
               else
               {
                  y = Integer.parseInt( b.substring( j + 1 ) );
               }
               t.addElement( "" + x + " "
               + y + " " + buffer );
            }
         }
      }

      // Ends the single page after all recorded commands.
      t.addElement( "showpage" );
      t.addElement( "%%Trailer" );
      String[] array = new String[t.size( )];
      t.toArray( array );
      return array;
   }

/* ========================================================================= *
 *                             toString                                      *
 * ========================================================================= */

/** The postscript commands in text form.
 * 
 */
   public String toString( )
   {
      String[] t = getText( );
      StringBuffer b = new StringBuffer( );
      for ( int p = 0; p < t.length; p++ )
      {
         b.append( t[p] );
         // Each command goes on its own line.
         b.append( "\n" );
      }
      return b.toString( );
   }

/* ========================================================================= *
 *                                   main                                    *
 * ========================================================================= */

/** Draw a small sample and print its postscript code.
 */
   public static void main( String[] args ) throws Exception
   {
      PsGraphics g = new PsGraphics( );
      
      g.setLineWidth( 1 );
      g.setColor( Color.black );
      g.drawLine( 5, 10, 100, 10 );
      g.drawString( "black", 110, 10 );
      g.setLineWidth( 2 );

      g.setColor( Color.red );
      g.moveTo( 5, 20 );
      g.lineTo( 100, 20 );

      g.setLineWidth( 3 );
      g.setColor( Color.green );
      g.moveTo( 5, 30 );
      g.lineTo( 100, 30 );
      Font f = new Font( FONT, Font.BOLD | Font.ITALIC, 8 );
      g.setFont( f );
      g.drawString( "green green green", 110, 30, 15 );

      g.setLineWidth( 5 );
      g.setColor( Color.blue );
      g.drawRectangle( 5, 40, 95, 95 );
      f = new Font( FONT, Font.PLAIN, 20 );
      g.setFont( f );
      g.drawString( "blue", 110, 40, 30 );

      int[] cx = { 5, 48, 100 };
      int[] cy = { 100, 150, 100 };
      g.setLineWidth( 2 );
      g.setColor( Color.yellow );
      g.fillPolygon( cx, cy, cx.length );

      String[] ts = g.getText( );
      for ( int i = 0; i < ts.length; i++ )
      {
         System.out.println( ts[i] );
      }
   }
} // classPsGraphics
