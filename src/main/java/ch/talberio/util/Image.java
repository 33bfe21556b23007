package ch.talberio.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Image is the base class for images.
 * <ul>
 * <li> internal representation of images uses IIOMetadata as metadata format
 *   and java BufferedImage as image data format.
 * <li> to read, call Image.read(InputStream) or Image.read(InputStream, String)
 *   where second string is the image type, e. g. "gif".
 * <li> to write, call Image.write(Image, OutputStream) or
 *   Image.write(Image, OutputStream, String) where second string is
 *   the image type, e. g. "jpg".
 * <li> to process image data, first check the type.
 *   If not a <code>BufferedImage.TYPE_*</code>, use Image.getData() to get a
 *   two dimensional int array; its row index
 *   is the number of pixel line, column index is the pixel value.
 *   After processing, use Image.setBufferedImage() to set buffered image as
 *   visualization format (not needed if the instance is the buffered image
 *   of the Image instance).
 * <li> use Image.toComponent() to get a <code>Container</code> which holds
 *   the image in an ImageIcon within a JButton and can be added to any
 *   swing or awt structure.
 * <li> use Image.setText(String, String) to set a keyword and a text; this
 *   method has no effect if the image format is not 'png'.
 * <li> use Image.getText(String) to get the text; null, if the image
 *   was not in 'png' format and/or if no text with this tag could be found.
 * </ul>
 * 
 */
public class Image implements Serializable {
	
	/***
	 * Kennung des Versionskontroll-Systems (CVS). 
	 */
	public static final String CVS_ID = 
	  "@(#) $Id: Image.java,v 1.4 2003/10/24 14:35:05 jdoe Exp $";
	public static final int BLACK = 0;
	public static final int WHITE = 255;
	private BufferedImage m_image;
	private WritableRaster m_buffer;
	private IIOMetadata m_meta;
	private Node m_node;
	public static final String SUFFIX_PNG = "png";
	public static final String SUFFIX_JPG = "jpg";
	public static final String SUFFIX_GIF = "gif";
	public static final String DEFAULT_TEMP_FILE = "ch.talberio.util.Image.png";
	public static final String DEFAULT_TAG = "xml";
	private static final String TREE_PNG = "javax_imageio_png_1.0";
	private static final String PNG_IHDR = "IHDR";
	private static final String PNG_WIDTH = "width";
	private static final String PNG_HEIGHT = "height";
	private static final String PNG_ZTXT = "zTXt";
	private static final String PNG_TXT = "tEXt";
	private static final String PNG_ZENTRY = "zTXtEntry";
	private static final String PNG_ENTRY = "tEXtEntry";
	private static final String PNG_KEY = "keyword";
	private static final String PNG_ZVALUE = "text";
	private static final String PNG_VALUE = "value";
	private static final String PNG_METHOD = "compressionMethod";
	private static final String PNG_DEFLATE = "deflate";
	private int m_bands;
	private int m_width;
	private int m_height;
	private String m_tempfile;
	private String m_tag;

	private void init() {
		m_image = null;
		m_buffer = null;
		m_meta = null;
		m_node = null;
		m_bands = 0;
		m_width = 0;
		m_height = 0;
		// The temp file serves only to build PNG metadata in setMetadataFromBufferedImage().
		m_tempfile = DEFAULT_TEMP_FILE;
		m_tag = DEFAULT_TAG;
	} // Image.init()

	private void init(int width, int height, int type) {
		init();
		// Without a positive width and height, no image is created, and size and bands stay 0.
		if (width > 0 && height > 0) {
			setBufferedImage(new BufferedImage(width, height, type), true);
		} // if
	} // Image.init(int, int, int)

	public Image() {
		init();
	} // Image.Image()

	public Image(int width, int height, int type) {
		init(width, height, type);
	} // Image.Image(int, int, int)

	public Image(int width, int height) {
		init(width, height, BufferedImage.TYPE_BYTE_GRAY);
	} // Image.Image(int, int)

	/**
	 * The width comes from the first row. Every row must be at least that long, and an empty array
	 * throws. Values are stored in a single byte gray band, so only 0..255 survive unchanged.
	 */
	public Image(int[][] data) {
		int width = data[0].length;
		int height = data.length;
		init(width, height, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				setPixel(x, y, data[y][x]);
			} // for x
		} // for y
	} // Image.Image(int[][])

	/***
	 * Konstruktor. 
   * Es werden Referenzen auf das Bild und auf das Metadatenobjekt
   * gesetzt; spätere Veränderungen schlagen durch. Es wird die Grafik
   * eingefügt, falls keine Metadaten vorhanden sind; Es wird also schnell
   * gespeichert. Eine Grafik aus einem InputStream kann gewandelt werden;
   * die Grafik der einen Instanz kann der anderen zugewiesen werden.
   * In read() wird dieser Konstruktor verwendet. 
	 * @param image
	 * @param meta
	 */
	public Image(BufferedImage image, IIOMetadata meta) {
		// Both the image and the metadata are kept by reference, and no PNG metadata is created.
		// The node cache stays null until text is read, set or metadata is created.
		init();
		m_meta = meta;
		setBufferedImage(image, false);
	} // Image.Image(BufferedImage, IIOMetadata)

	private static BufferedImage copyBufferedImage(
		BufferedImage src, 
		Rectangle srcreg) {
			if (src == null) return null;
			BufferedImage dst = null;
			if (srcreg == null) {
				dst = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
				dst.setData(src.getData());
			} else {
				Rectangle src_rect = new Rectangle(src.getWidth(), src.getHeight());
				if (src_rect.intersects(srcreg)) {
					Rectangle copyreg = src_rect.intersection(srcreg);
					int x = (int)copyreg.getX();
					int y = (int)copyreg.getY();
					int width = (int)copyreg.getWidth();
					int height = (int)copyreg.getHeight();
					// The region is copied at its clipped size, with origin 0,0. The source type
					// must be a predefined TYPE_* constant, because the BufferedImage constructor
					// rejects TYPE_CUSTOM. Returns null when the region does not overlap the
					// source.
					dst = new BufferedImage(width, height, src.getType());
					dst.getRaster().setDataElements(0, 0, width, height, 
            src.getData().getDataElements(x, y, width, height, null));
				} // if
			} // if
			return dst;
	} // copyBufferedImage

	/**
	 * Metadata for the subimage is rebuilt by default, so the PNG IHDR matches the smaller size.
	 */
	public Image getSubimage(int x, int y, int width, int height, boolean imdata) {
		return getSubimage(x, y, width, height, imdata, true);
	} // Image.getSubimage(int, int, int, int, boolean)

	public Image getSubimage(int x, int y, int width, int height, 
		boolean imdata, boolean meta) {
			// Returns null for an empty request, a missing image, or a region that misses the
			// image. Otherwise the region is clipped to the image bounds.
			if (m_image == null || width <= 0 || height <= 0) return null;
			Rectangle area = new Rectangle(x, y, width, height);
			Rectangle clip = new Rectangle(getSize());
			if (!area.intersects(clip)) return null;
			clip = clip.intersection(area);
			Image img = new Image();
			img.setMetadata(m_meta);
			// With imdata, the pixels are copied and the result is independent. Without it,
			// BufferedImage.getSubimage shares the raster, so writes through either Image show in
			// both. The metadata object is shared in both cases.
			if (imdata) {
				img.setBufferedImage(copyBufferedImage(m_image, 
          new Rectangle(x, y, width, height)), meta);
			} else {
				img.setBufferedImage(m_image.getSubimage((int)clip.getX(), 
          (int)clip.getY(), (int)clip.getWidth(), (int)clip.getHeight()), meta);
			} // if
			return img;
	} // Image.getSubimage(int, int, int, int, boolean, boolean)

	public Image getSubimage(Rectangle r, boolean imdata) {
		if (r == null) return null;
		return getSubimage((int)r.getX(), (int)r.getY(), 
      (int)r.getWidth(), (int)r.getHeight(), imdata);
	} // Image.getSubimage(Rectangle, boolean)

	public int[][] toIntArray(Rectangle r) {
		int x, y, w, h;
		if (r == null) {
			x = 0;
			y = 0;
			w = m_width;
			h = m_height;
		} else {
			x = (int)r.getX();
			y = (int)r.getY();
			w = (int)r.getWidth();
			h = (int)r.getHeight();
			// The region is clamped to the image. With a width of 100: x = -5 and w = 20 gives x =
			// 0 and w = 20. x = 150 gives x = 99 and w = at most 1.
			x = Math.min(Math.max(0, x), m_width - 1);
			y = Math.min(Math.max(0, y), m_height - 1);
			w = Math.min(Math.max(0, w), m_width - x);
			h = Math.min(Math.max(0, h), m_height - y);
		} // if
		int[][] data = new int[h][w];
		try {
			// This fast path works only when the raster's transfer type is int. For
			// TYPE_BYTE_GRAY, getDataElements returns a byte array and the cast throws, so the
			// fallback below is used. Elements come back row by row, and row py starts at py * w.
			int[] pixel = (int[])m_buffer.getDataElements(x, y, w, h, null);
			for (int py = 0; py < h; py++) {
				int idx = py * w;
				for (int px = 0; px < w; px++) {
					data[py][px] = pixel[idx + px];
				} // for px
			} // for py
			return data;
		} catch (Exception e) {}
		// fallback if the raster data is not an int array
		for (int py = 0; py < h; py++) {
			// The fallback reads band 0 only, one pixel at a time.
			for (int px = 0; px < w; px++) {
				data[py][px] = getPixel(x + px, y + py);
			} // for px
		} // for py
		return data;
	} // Image.toIntArray(Rectangle)
	
	public void insertImage(Image src, int dx, int dy, int bg, boolean trp) {
		if (src == null || src.getWidth() == 0 || src.getHeight() == 0) return;
		int sw = src.getWidth();
		int sh = src.getHeight();
		if (m_image == null || 
        dx >= getWidth() || dy >= getHeight() ||
        dx + sw < 0 || dy + sh < 0) {
			return;
		} // if
		// Overlap is computed in destination coordinates. Subtracting dx and dy maps each
		// destination pixel back into the source. Example: dx = -3, source width 10, destination
		// width 8. Destination columns 0..6 take source columns 3..9.
		Rectangle src_rect = new Rectangle(dx, dy, sw, sh);
		Rectangle dst_rect = new Rectangle(getSize());
		src_rect = dst_rect.intersection(src_rect);
		int istart = (int)src_rect.getX();
		int jstart = (int)src_rect.getY();
		int iend = istart + (int)src_rect.getWidth();
		int jend = jstart + (int)src_rect.getHeight();
		int pixel;
		if (trp) {
			for (int j = jstart; j < jend; j++) {
				for (int i = istart; i < iend; i++) {
					pixel = src.getPixel(i - dx, j - dy);
					// With trp, source pixels whose band-0 value equals bg are skipped, so the
					// destination shows through. Only band 0 is copied in either mode.
					if (pixel == bg) continue;
					setPixel(i, j, pixel);
				} // for i
			} // for j
		} else {
			for (int j = jstart; j < jend; j++) {
				for (int i = istart; i < iend; i++) {
					setPixel(i, j, src.getPixel(i - dx, j - dy));
				} // for i
			} // for j
		} // if
	} // Image.insertImage(Image, int, int, int, boolean)

	public void insertImage(Image src, int dx, int dy) {
		insertImage(src, dx, dy, 0, false);
	} // Image.insertImage(Image, int, int)

	private void updatePngSize() {
		if (m_node == null || m_image == null) return;
		if (!isPng(m_meta)) return;
		Node tree = m_node;
		Node child = tree.getChild(PNG_IHDR);
		if (child == null) {
			m_node = null;
			return;
		} // if
		// IHDR holds the template's size, for example 1 by 1. It must carry the real width and
		// height, or the written file would declare the wrong dimensions. Without an IHDR node the
		// cache is dropped rather than left inconsistent.
		child.setAttribute(PNG_WIDTH, "" + m_image.getWidth());
		child.setAttribute(PNG_HEIGHT, "" + m_image.getHeight());
	} // Image.updatePngSize()

	public void setTempFile(String file) {
		m_tempfile = file;
	} // Image.setTempFile(String)

	public String getTempFile() {
		return m_tempfile;
	} // Image.getTempFile()

	// creates metadata (as a tree) from the buffered image
	private void setMetadataFromBufferedImage() {
		if (m_image == null) {
			System.out.println("Image.setMetadataFromBufferedImage() " +
        "error: buffered image is null");
			return;
		} // if
		// Without PNG metadata there is no tree to hold text chunks. A 1x1 image of the same type
		// is written as PNG to the temp file and read back, which gives PNG metadata matching this
		// image's type. The temp file is overwritten on each call. By default it is a relative
		// name, so it lands in the working directory.
		if (m_meta == null || !isPng()) {
			Image i = new Image();
			i.m_image = new BufferedImage(1, 1, m_image.getType());
			try (OutputStream o = new FileOutputStream(m_tempfile)) {
				write(i, o, SUFFIX_PNG);
			} catch (Exception e) {
				e.printStackTrace();
				e.printStackTrace(); return;
			} // try
			Image j = null;
			try (InputStream s = new FileInputStream(m_tempfile)) {
				j = read(s, SUFFIX_PNG);
			} catch (Exception e) {
				e.printStackTrace();
				e.printStackTrace(); return;
			} // try
			m_meta = j.m_meta;
		} // if
		// The metadata read back describes a 1x1 image, so the node is built and then corrected by
		// updatePngSize(). If the read-back metadata is still not PNG, the cached node is dropped.
		if (isPng(m_meta)) {
			if (m_node == null) {
				m_node = new Node(m_meta.getAsTree(TREE_PNG));
			} // if
			updatePngSize();
		} else {
			m_node = null;
		} // if
	} // Image.setMetadataFromBufferedImage()

	private static boolean isPng(IIOMetadata m) {
		if (m == null) {
			System.out.println("Image.isPng() error: no metadata is null");
			return false;
		} // if
		String s[] = m.getMetadataFormatNames();
		boolean b = false;
		for (int i = 0; !b && i < s.length; i++) {
			// Any format name that contains "png", ignoring case, counts. The native PNG format
			// name is "javax_imageio_png_1.0".
			if (s[i].toUpperCase().indexOf(SUFFIX_PNG.toUpperCase()) >= 0) {
				b = true;
			} // if
		} // for i
		return b;
	} // Image.isPng(IIOMetadata)

	/**
	 * @return true if the image provides metadata in tree format
	 *   according to the standard png format;
	 *   otherwise, or if the image is no png image, false.
	 */ 
	public boolean isPng() {
		return isPng(m_meta);
	} // Image.isPng()

	/**
	 * gets the text with a given key from the image.
	 * @param key the key identifying the text.
	 * @param compressed true if according to the png format,
	 *   compressed text should be searched; if not, or if not a png image,
	 *   null is returned.
	 * @return the text or null
	 */
	public String getText(String key, boolean compressed) {
		if (!isPng()) return null;
		// The cached node takes precedence, so text set but not yet written is visible here.
		// Without a cache, a fresh tree is read from the metadata on each call.
		Node tree;
		if (m_node != null) {
			tree = m_node;
		} else {
			tree = new Node(m_meta.getAsTree(TREE_PNG));
		} // if
		Node child;
		if (compressed) {
			child = tree.getChild(PNG_ZTXT);
		} else {
			child = tree.getChild(PNG_TXT);
		} // if
		if (child == null) {
			System.err.println("Image.getText() metadata error: " +
        "node '" + PNG_ZTXT + "' or '" + PNG_TXT + "' missing");
			return null;
		} // if
		Node textnode;
		if (compressed) {
			textnode = child.getChild(PNG_ZENTRY, PNG_KEY, key);
		} else {
			textnode = child.getChild(PNG_ENTRY, PNG_KEY, key);
		} // if
		if (textnode == null) {
			System.err.println("Image.getText() metadata error: " +
        "tagged child '" + PNG_ZENTRY + "' or '" + PNG_ENTRY + 
        "' missing" + " (tag = '" + key + "')");
			return null;
		} // if
		return textnode.getAttribute(compressed ? PNG_ZVALUE : PNG_VALUE, false);
	} // Image.getText(String, boolean)

	/**
	 * gets the text with a given key from the image.
	 * @param key the key identifying the text.
	 * @return the text or null
	 * @see Image#getText(String, boolean)
	 */
	public String getText(String key) {
		return getText(key, true);
	} // Image.getText(String)

	/**
	 * getter for default tag for metadata text field.
	 */
	public String getDefaultTag() {
		return m_tag;
	} // Image.getDefaultTag()

	/**
	 * setter for default tag for metadata text field.
	 */
	public void setDefaultTag(String tag) {
		m_tag = tag;
		return;
	} // Image.setDefaultTag(String)

	/**
	 * gets the text with the default key from the image.
	 * @return the text or null
	 * @see Image#getText(String, boolean)
	 */
	public String getText() {
		return getText(m_tag, true);
	} // Image.getText()

	public boolean setText(String key, String value, boolean compressed) {
		// Only PNG metadata can carry text. Edits go to the cached node, which is created on first
		// use. An existing entry with the same keyword is updated rather than duplicated.
		// Compressed entries also get the deflate compression method.
		if (!isPng()) return false;
		if (m_node == null) {
			m_node = new Node(m_meta.getAsTree(TREE_PNG));
		} // if
		Node tree = m_node;
		Node child;
		if (compressed) {
			child = tree.getChild(PNG_ZTXT);
		} else {
			child = tree.getChild(PNG_TXT);
		} // if
		if (child == null) {
			if (compressed) {
				child = new Node(PNG_ZTXT);
			} else {
				child = new Node(PNG_TXT);
			} // if
			tree.addChild(child);
		} // if
		Node textnode;
		if (compressed) {
			textnode = child.getChild(PNG_ZENTRY, PNG_KEY, key);
		} else {
			textnode = child.getChild(PNG_ENTRY, PNG_KEY, key);
		} // if
		if (textnode == null) {
			if (compressed) {
				textnode = new Node(PNG_ZENTRY);
			} else {
				textnode = new Node(PNG_ENTRY);
			} // if
			child.addChild(textnode);
		} // if
		textnode.setAttribute(PNG_KEY, key);
		textnode.setAttribute(compressed ? PNG_ZVALUE : PNG_VALUE, value);
		if (compressed) {
			textnode.setAttribute(PNG_METHOD, PNG_DEFLATE);
		} // if
		return true;
	} // Image.setText(String, String, boolean)

	public boolean setText(String key, String value) {
		return setText(key, value, true);
	} // Image.setText(String, String)

	public boolean setText(String text) {
		return setText(m_tag, text, true);
	} // Image.setText(String)

	public int bands() {
		return m_bands;
	} // Image.bands()

	public int getPixel(int x, int y, int b) {
		return m_buffer.getSample(x, y, b);
	} // Image.getPixel(int, int, int)

	public int getPixel(int x, int y) {
		return m_buffer.getSample(x, y, 0);
	} // Image.getPixel(int, int)

	/**
	 * A null pv gets an array sized to the band count.
	 */
	public int[] getPixelArray(int x, int y, int[] pv) {
		if (pv == null) pv = new int[m_bands];
		return m_buffer.getPixel(x, y, pv);
	} // Image.getPixelArray(int, int, int[])

	public void setPixel(int x, int y, int b, int v) {
		m_buffer.setSample(x, y, b, v);
	} // Image.setPixel(int, int, int, int)

	public void setPixel(int x, int y, int v) {
		m_buffer.setSample(x, y, 0, v);
	} // Image.setPixel(int, int, int)

	public void setPixel(int x, int y, int[] pv) {
		m_buffer.setPixel(x, y, pv);
	} // Image.setPixel(int, int, int[])

	public void flood(int v) {
		// This allocates width * height ints to fill band 0 in one call.
		int[] pv = new int[m_width * m_height];
		Arrays.fill(pv, v);
		m_buffer.setSamples(0, 0, m_width, m_height, 0, pv);
	} // Image.flood(int)

	public void flood(int b, int v) {
		int[] pv = new int[m_width * m_height];
		Arrays.fill(pv, v);
		m_buffer.setSamples(0, 0, m_width, m_height, b, pv);
	} // Image.flood(int, int)

	/**
	 * The first argument is not used. pv needs one value per band to fill. Each band gets its own
	 * buffer of width * height ints.
	 */
	public void flood(int dummy, int[] pv) {
		int pv2[][] = new int[pv.length][m_width * m_height];
		for (int b = 0; b < pv2.length; b++) {
			Arrays.fill(pv2[b], pv[b]);
			m_buffer.setSamples(0, 0, m_width, m_height, b, pv2[b]);
		} // for b
	} // Image.flood(int, int[])

	public String toString() {
		String s = "";
		// Without metadata or a node, the text form is empty.
		if (m_meta == null && m_node == null) {
			return s;
		} // if
		Node root = toNode();
		if (root == null) return s;
		return root.toString(true);
	} // Image.toString()

	public String pixelToString() {
		int width = getWidth();
		int height = getHeight();
		StringBuffer buffer = new StringBuffer();
		for (int jj = 0; jj < height; jj++) {
			buffer.append(getPixel(0, jj));
			for (int ii = 1; ii < width; ii++) {
				buffer.append(" ").append(getPixel(ii, jj));
			} // for ii
			buffer.append('\n');
		} // for jj
		return buffer.toString();
	} // Image.pixelToString()

	/**
	 * sets the metadata.
	 * Note that invalid metadata might cause problems later on.
	 * If valid metadata is required, call setBufferedImage()
	 * afterwards, to adjust the metadata.
	 * Note that the buffered image "is" the metadata if both
	 * do not fit to each other.
	 * @param meta the metadata to set.
	 */
	public void setMetadata(IIOMetadata meta) {
		m_meta = meta;
	} // Image.setMetadata(IIOMetadata).

	/**
	 * gets the metadata. 
	 * You are invited to change this basic data.
	 * Image.isPng() might be false for this metadata!
	 * @return the metadata or null if the image has no metadata.
	 */ 
	public IIOMetadata getMetadata() {
		return m_meta;
	} // Image.getMetadata() 

	/**
	 * gets the image within a Node.
	 * This is the usual metadata format only if Image.isPng()
	 * returns true.
	 * @return the image tree as a Node or null if the image has no metadata.
	 */ 
	public Node toNode() {
		String s;
		if (m_meta == null && m_node == null) {
			System.out.println("Image.toNode() error: " +
        "no metadata available");
			return null;
		} // if
		// The cached node is returned as is, so edits to it change this Image. Without a cache,
		// the tree uses the first format name the metadata reports.
		if (m_node != null) {
			return m_node;
		} // if
		String formats[] = m_meta.getMetadataFormatNames();
		if (formats != null && formats.length != 0) {
			s = formats[0];
		} else {
			System.out.println("Image.toNode() error: " +
        "no metadata tree format supported");
			return null;
		} // if
		return new Node(m_meta.getAsTree(s));
	} // Image.toNode()

	/**
	 * sets the image and fills in the metadata cache.
	 * Note that invalid metadata might cause problems later on.
	 * If valid metadata is required, call setBufferedImage()
	 * with second argument true, to create valid metadata.
	 * If invalid metadata is set,
	 * Image.isPng() will return false and Image.toNode() will return null.
	 * Note: don't use the buffered image after updating the image.
	 * @param image the image to set.
	 */
	public void setBufferedImage(BufferedImage image, boolean createMeta) {
		// The raster taken from the image is shared, so every pixel method writes straight into
		// this BufferedImage. Setting null also drops the metadata and the node.
		m_image = image;
		if (m_image != null) {
			m_buffer = m_image.getRaster();
			m_bands = m_buffer.getNumBands();
			m_width = m_image.getWidth();
			m_height = m_image.getHeight();
			if (createMeta) {
				setMetadataFromBufferedImage();
			} // if
		} else {
			System.out.println("Image.setBufferedImage() warning: setting buffered image to null");
			m_buffer = null;
			m_width = 0;
			m_height = 0;
			m_meta = null;
			m_node = null;
		} // if
	} // Image.setBufferedImage(BufferedImage, boolean)

	/**
	 * gets the image.
	 * You are invited to change this basic data.
	 * Remember to call setBufferedImage(image, false)
	 * after updating the image to keep the internal consistency.
	 * @return the image; might be null for error or uninitialized image.
	 */
	public BufferedImage getBufferedImage() {
		return m_image;
	} // Image.getBufferedImage()

	public int[][] getData() {
		int width = getWidth();
		int height = getHeight();
		int[][] data = new int[height][width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				data[y][x] = getPixel(x, y);
			} // for x
		} // for y
		return data;
	} // getData()

	/**
	 * converts this instance to an awt image having a given height
	 * and or width.
	 * @param size the size of the desired image; two components:
	 *   width and height, remember to cast to int!
	 * @param factor scale factor for the image.
	 * @param hints scaling hints.
	 * @param fit_aspect_ratio preserve aspect ratio.
	 * @return the scaled image or null for error.
	 */
	public java.awt.Image toImage(Dimension size, double factor, int hints, 
    boolean fit_aspect_ratio) {
		if (size == null || m_image == null || factor <= 0.0) {
			System.out.println("Image.toImage() error: target size or image is null");
			return null;
		} // if
		double image_width = m_image.getWidth();
		double image_height = m_image.getHeight();
		if (image_width <= 0.0 || image_height <= 0.0) {
			System.out.println("Image.toImage() error: image size is 0");
			return null;
		} // if
		double image_aspect_ratio = image_width / image_height;
		double scale_width = size.getWidth() * factor;
		double scale_height = size.getHeight() * factor;
		if (!(scale_width > 0 && scale_height > 0)) {
			System.out.println("Image.toImage() error: target size is 0");
			return null;
		} // if
		// The image is shrunk by the smaller of the two factors so it fits inside the target.
		// Example: a 200x100 image with a 100x100 target gives fx = 0.5 and fy = 1.0, so f = 0.5
		// and the result is 100x50.
		if (fit_aspect_ratio && 
			image_aspect_ratio != (scale_width / scale_height)) {
			double fx = scale_width / image_width;
			double fy = scale_height / image_height;
			double f = (fx > fy) ? fy : fx;
			scale_width = image_width * f;
			scale_height = image_height * f;
		} // if
		return m_image.getScaledInstance((int)scale_width, (int)scale_height, hints);
	} // Image.toImage(Dimension, double, int, boolean)

	/**
	 * the image to awt image.
	 * @return the image as awt image or null for error.
	 * @see Image#toImage(Dimension, double, int, boolean)
	 */
	public java.awt.Image toImage(Dimension size, double factor) {
		return toImage(size, factor, java.awt.Image.SCALE_SMOOTH, true);
	} // Image.toImage(Dimension, double)

	/**
	 * the image to awt image with the predefined size.
	 * @return the image as awt image.
	 */
	public java.awt.Image toImage() {
		return toImage(getSize(), 1.0d);
	} // Image.toImage()

	public int getWidth() {
		return m_width;
	} // Image.getWidth()

	public int getHeight() {
		return m_height;
	} // Image.getHeight()

	public Dimension getSize() {
		return new Dimension(m_width, m_height);
	} // Image.getSize()

	public int getType() {
		return m_image.getType();
	} // Image.getType()

	/**
	 * gives a container (currently: ImageIcon in a JButton) 
	 * containing the image.
	 * You may change this container.
	 * @return container (currently: ImageIcon in a JButton) 
	 * containing the image.
	 */ 
	public Component toComponent() {
		ImageIcon icon = new ImageIcon(m_image);
		JButton button = new JButton(icon);
		button.setBorderPainted(false);
		return button;
	} // Image.toComponent()

	public static Image read(InputStream input, String format) throws Exception {
		Image inBean = new Image();
		ImageReader reader;
		// The reader is chosen by file suffix, and only the first image in the stream is read. If
		// no reader matches, an empty Image is returned, not null.
		Iterator iterator = ImageIO.getImageReadersBySuffix(format);
		if (iterator != null && iterator.hasNext()) {
			reader = (ImageReader)iterator.next();
			// The image input stream is closed and the reader disposed once read, which leaves
			// the caller's stream open.
			try (ImageInputStream iis = ImageIO.createImageInputStream(input)) {
				reader.setInput(iis);
				int imageIndex = reader.getMinIndex();
				inBean = new Image(reader.read(imageIndex), 
					reader.getImageMetadata(imageIndex));
			} finally {
				reader.dispose();
			} // try
		} // if
		return inBean;
	} // Image.read(InputStream, String)

	/**
	 * creates an Image object from an InputStream.
	 * Invokes read(InputStream, Image.SUFFIX_PNG).
	 */
	public static Image read(InputStream input) throws Exception {
		return read(input, SUFFIX_PNG);
	} // Image.read(InputStream)

	/**
	 * creates an Image object from an image file.
	 * Errors are caught, null is returned instead.
	 * @param file_name the name of the file to be read
	 * @return the Image instance, not null if file contains
	 *  valid data of type Image.SUFFIX_PNG
	 */
	public static Image read(String file_name) {
		Image inBean = null;
		try (InputStream input = new FileInputStream(new File(file_name))) {
			inBean = read(input, SUFFIX_PNG);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} // try
		return inBean;
	} // Image.read(String)

	private static boolean updateMetadata(IIOMetadata meta, Node node) {
		// The only false results are: no metadata, non-PNG metadata with a node, or a setFromTree
		// failure. Metadata without a node is accepted unchanged.
		if (meta == null && node == null) return false;
		if (meta != null) {
			if (node != null) {
				if (isPng(meta)) {
					try {
						meta.setFromTree(TREE_PNG, node.toNode());
					} catch (Exception e) {
						return false;
					} // try
				} else {
					return false;
				} // if
			} else {
				return true;
			} // if
		} else {
			return false;
		} // if
		return true;
	} // Image.updateMetadata(IIOMetadata, Node)

	public static boolean write(Image outBean, OutputStream os,
			String format) throws Exception {
		Iterator i;
		ImageWriter iw;
		i = ImageIO.getImageWritersBySuffix(format);
		if (i != null && i.hasNext()) {
			iw = (ImageWriter) i.next();
			// Text edits live only in the cached node until here, where they are pushed into the
			// metadata. The metadata goes to the writer only when updateMetadata() returns true.
			// That happens when there is metadata and no node, or when the PNG tree was applied.
			// Otherwise only the pixels are written.
			boolean updatedMetadata = updateMetadata(outBean.m_meta, outBean.m_node);
			// Closing the image output stream flushes it into os, which stays open.
			try (ImageOutputStream ios = ImageIO.createImageOutputStream(os)) {
				iw.setOutput(ios);
				if (updatedMetadata) {
					iw.write(new IIOImage(outBean.m_image, null, outBean.m_meta));
				} else {
					iw.write(outBean.m_image);
				} // if
			} finally {
				iw.dispose();
			} // try
			return true;
		} // if
		return false;
	} // Image.write(Image, OutputStream, String)

	public static boolean write(Image outBean, OutputStream os) throws Exception {
		return write(outBean, os, SUFFIX_PNG);
	} // Image.write(Image, OutputStream)

	/**
	 * The file is always encoded as PNG, whatever its name.
	 */
	public static boolean write(Image outBean, String file_name) 
    {
		boolean b = false;
		try (OutputStream os = new FileOutputStream(new File(file_name))) {
			b = write(outBean, os, SUFFIX_PNG);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} // try
		return b;
	} // Image.write(Image, String)

	public static void main(String[] args) {
		if (args.length < 1 || args.length > 2) {
			System.out.println("usage: " + "java "
				+ "ch.talberio.util.Image" + " [-ascii] " + "infile");
			return;
		} // if
		if (args.length == 1) {
			String image_name = args[0];
			// The format is the text after the last dot. A name without a dot is used whole.
			String type = image_name.substring(image_name.lastIndexOf(".") + 1);
			Image image = null;
			try (InputStream s = new FileInputStream(image_name)) {
				image = read(s, type);
			} catch (Exception e) {
				e.printStackTrace();
			} // try
			if (image == null) {
				System.out.println("usage: " + "java "
					+ "ch.talberio.util.Image" + " [-ascii] " + "infile");
				return;
			} // if
			System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			System.out.println(image);
			JFrame f = new JFrame(" Image " + image_name);
			f.getContentPane().add(new JScrollPane(image.toComponent()));
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			f.pack();
			f.setVisible(true);
		} else if (args.length == 2 && args[0].equals("-ascii")) {
			String image_name = args[1];
			String type = image_name.substring(image_name.lastIndexOf(".") + 1);
			Image image = null;
			try (InputStream s = new FileInputStream(image_name)) {
				image = read(s, type);
			} catch (Exception e) {
				e.printStackTrace();
			} // try
			if (image == null) {
				System.out.println("usage: " + "java "
					+ "ch.talberio.util.Image" + " [-ascii] " + "infile");
				return;
			} // if
			int width = image.getWidth();
			int height = image.getHeight();
			System.out.println("" + width);
			System.out.println("" + height);
			if (width > 0 && height > 0) {
				System.out.print(image.pixelToString());
			} // if
		} // if
		return;
	} // Image.main(String[])
} // class Image
