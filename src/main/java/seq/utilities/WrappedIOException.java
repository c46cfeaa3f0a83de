/*
 * IOException that keeps the exception it wraps in its own cause field, built either with a
 * message or from the cause alone. It also holds a static default message, set when the class
 * loads if none is present, and a static marker string.
 */
package seq.utilities;

import java.io.IOException;

public class WrappedIOException extends IOException {
	
	private Exception cause ;
	
	private static String defaultMessage ;

	private static String marker = "";
	
	public WrappedIOException(Exception cause, String msg) {
		super(msg);
		this.cause = cause ;
	}

	/**
	 * super(cause) also sets the standard cause and message; the other constructor passes only the
	 * message, so its standard cause stays unset.
	 */
	public WrappedIOException(Exception cause) {
		super(cause);
		this.cause = cause ;
	}

	static {
		if (getDefaultMessage() == null)
			setDefaultMessage("") ;
	}
	
	public static void setDefaultMessage(String msg) {
		defaultMessage = msg ;
	}
	
	public static String getDefaultMessage() {
		return defaultMessage ;
	}

	public static String getMarker() {
		return marker ;
	}

}
