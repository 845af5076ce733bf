package com.prinorix.network.exception;

/**
 * A request failed, or its answer could not be read.
 */
public class DataRequestException extends Exception {

	public DataRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
