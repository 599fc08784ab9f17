package org.norladex.component.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NodeletUtils {

	/**
	 * The value of the named attribute, or null without one.
	 */
	public static String getNodeValue(NamedNodeMap attributes, String name) {
		Node node = attributes.getNamedItem(name);
		return node == null ? null : node.getNodeValue();
	}
}
