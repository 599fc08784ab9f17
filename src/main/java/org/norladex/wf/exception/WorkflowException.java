/*
 * Unchecked, so engine code can throw it without declaring it. It carries a message, a cause, or
 * both.
 */
package org.norladex.wf.exception;

/**
 * Unchecked error of the workflow engine.
 */
public class WorkflowException extends RuntimeException {

	public WorkflowException(String message) {
		super(message);
	}

	public WorkflowException(Throwable cause) {
		super(cause);
	}

	public WorkflowException(String message, Throwable cause) {
		super(message, cause);
	}
}
