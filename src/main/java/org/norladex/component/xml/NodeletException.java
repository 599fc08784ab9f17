package org.norladex.component.xml;

/**
 * A failure while parsing a document or in one of its nodelets.
 */
public class NodeletException extends Exception {

	public NodeletException(Throwable cause) {
		super(cause);
	}
}
