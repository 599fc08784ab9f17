package org.norladex.component.xml;

import org.w3c.dom.Node;

/**
 * Called by NodeletParser for each element at the path it was added under.
 */
public interface Nodelet {

	public void process(Node node) throws Exception;
}
