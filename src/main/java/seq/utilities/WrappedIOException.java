package seq.utilities;

import java.io.IOException;

public class WrappedIOException extends IOException {
	
	private Exception cause ;
	
	private static String defaultMessage ;
	
	public WrappedIOException(Exception cause, String msg) {
		super(msg);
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

}
