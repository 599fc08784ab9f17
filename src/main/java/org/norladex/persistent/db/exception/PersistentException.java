package org.norladex.persistent.db.exception;

/**
 * Unchecked error of the persistence layer: a failed statement, or a load that did not find
 * exactly one row.
 */
public class PersistentException extends RuntimeException {

	public PersistentException(String message) {
		super(message);
	}

	public PersistentException(Throwable cause) {
		super(cause);
	}
}
