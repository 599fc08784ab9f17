package org.norladex.wf.exception;

/**
 * Unchecked error in a process definition.
 */
public class ConfigException extends RuntimeException {

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(Throwable cause) {
		super(cause);
	}
}
