/*
 * Unchecked exception with only a detail message, so callers need not declare or catch it.
 */
package com.norvirel.mobilesdk.exceptions;

public class TaskAlreadyRunningException extends RuntimeException {

	private static final long serialVersionUID = -1419530021849108499L;

	public TaskAlreadyRunningException(String detailMessage) {
		super(detailMessage);
	}

}
