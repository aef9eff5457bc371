/*
 * Checked exception for decoding failures, offering the usual constructors for a message, a cause
 * or both.
 */
package com.autonavi.pathdecoder;

public class DecodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public DecodeException(){
		super();
	}
	
	public DecodeException(String detailMessage) {
		super(detailMessage);
	}
	
	public DecodeException(Throwable throwable) {
		super(throwable);
	}
	
	public DecodeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
