package ch.talberio.util;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Node is a thin wrapper over a DOM tree, such as the metadata tree
 * that javax.imageio hands out (IIOMetadata.getAsTree()).
 * <ul>
 * <li> a Node is a view: nodes returned by getChild() and the tree
 *   returned by toNode() are the wrapped DOM nodes themselves, so every
 *   change shows in the whole tree.
 * <li> toString(boolean) gives the tree as XML text, without declaration.
 * </ul>
 */
public class Node {

	private org.w3c.dom.Node m_node;

	public Node(org.w3c.dom.Node node) {
		m_node = node;
	} // Node.Node(org.w3c.dom.Node)

	/**
	 * creates a new empty element, as IIOMetadata.setFromTree() takes it.
	 */
	public Node(String name) {
		m_node = new IIOMetadataNode(name);
	} // Node.Node(String)

	/**
	 * @return the first child element with the given name, or null.
	 */
	public Node getChild(String name) {
		return getChild(name, null, null);
	} // Node.getChild(String)

	/**
	 * @return the first child element with the given name whose attribute
	 *   has the given value (any such element if attribute is null), or null.
	 */
	public Node getChild(String name, String attribute, String value) {
		for (org.w3c.dom.Node n = m_node.getFirstChild(); n != null; 
      n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name) 
          && (attribute == null 
          || value.equals(((Element)n).getAttribute(attribute)))) {
				return new Node(n);
			} // if
		} // for n
		return null;
	} // Node.getChild(String, String, String)

	public void setAttribute(String name, String value) {
		((Element)m_node).setAttribute(name, value);
	} // Node.setAttribute(String, String)

	/**
	 * @param empty true to get the empty string, false to get null,
	 *   if the attribute is missing.
	 * @return the attribute's value.
	 */
	public String getAttribute(String name, boolean empty) {
		Element e = (Element)m_node;
		if (e.hasAttribute(name)) return e.getAttribute(name);
		return empty ? "" : null;
	} // Node.getAttribute(String, boolean)

	public void addChild(Node child) {
		m_node.appendChild(child.m_node);
	} // Node.addChild(Node)

	/**
	 * @return the wrapped DOM tree, e. g. for IIOMetadata.setFromTree().
	 */
	public org.w3c.dom.Node toNode() {
		return m_node;
	} // Node.toNode()

	/**
	 * @param indent true to put each element on a line of its own,
	 *   indented by its depth; false for one line.
	 * @return the tree as XML text.
	 */
	public String toString(boolean indent) {
		StringBuffer buffer = new StringBuffer();
		append(buffer, m_node, indent ? "\n" : null);
		return buffer.toString();
	} // Node.toString(boolean)

	// appends node as XML; nl is null or the line break and indentation
	private static void append(StringBuffer buffer, org.w3c.dom.Node node, 
    String nl) {
		buffer.append('<').append(node.getNodeName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			org.w3c.dom.Node a = attributes.item(i);
			buffer.append(' ').append(a.getNodeName()).append("=\"")
				.append(escape(a.getNodeValue())).append('"');
		} // for i
		if (node.getFirstChild() == null) {
			buffer.append("/>");
			return;
		} // if
		buffer.append('>');
		for (org.w3c.dom.Node n = node.getFirstChild(); n != null; 
      n = n.getNextSibling()) {
			if (nl != null) buffer.append(nl).append("  ");
			append(buffer, n, nl == null ? null : nl + "  ");
		} // for n
		if (nl != null) buffer.append(nl);
		buffer.append("</").append(node.getNodeName()).append('>');
	} // Node.append(StringBuffer, org.w3c.dom.Node, String)

	private static String escape(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;");
	} // Node.escape(String)
} // class Node
