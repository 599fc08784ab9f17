package org.norladex.component.xml;

import java.io.InputStream;

import org.w3c.dom.Node;

/**
 * Parses a document and calls each nodelet for the elements at its path, such as
 * "/process-definition". Hands on to iBATIS's parser of the same kind.
 */
public class NodeletParser {

	private com.ibatis.common.xml.NodeletParser parser = new com.ibatis.common.xml.NodeletParser();

	public void addNodelet(String path, final Nodelet nodelet) {
		parser.addNodelet(path, new com.ibatis.common.xml.Nodelet() {
			public void process(Node node) throws Exception {
				nodelet.process(node);
			}
		});
	}

	public void parse(InputStream inputStream) throws NodeletException {
		try {
			parser.parse(inputStream);
		} catch (Exception e) {
			throw new NodeletException(e);
		}
	}
}
