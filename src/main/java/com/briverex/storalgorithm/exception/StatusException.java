/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package com.briverex.storalgorithm.exception;

public class StatusException extends RuntimeException {

	private static final long serialVersionUID = 7503757262870460603L;

	public StatusException(String msg) {
		super(msg);
	}

}
