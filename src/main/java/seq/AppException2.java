/*
 * Checked exception that carries its own message, a detail text and a numeric code, filled either
 * directly, from an `Encoder` or from another throwable's message. A static flag for debug versus
 * release mode sits beside it.
 */
package seq;

public class AppException2 extends Exception
{
	private String message;
	private String detail;
	private int code;

	private static boolean debugMode = false;

	static
	{

		if ( isDebugMode() )
		{
			setDebugMode(true);
		}
	}
	public AppException2(String message, String detail, int code)
	{
		this.message = message;
		this.detail = detail;
		this.code = code;
	}



	public AppException2( Encoder buffAppEx )
	{
		this.message = buffAppEx.getMessage();
		this.detail = buffAppEx.getDetail();
		this.code = buffAppEx.getCode();
		
	}

	/**
	 * A null `xcpt` throws `NullPointerException` here.
	 */
	public AppException2( Throwable xcpt, String detail, int code )
	{
		this.message = xcpt.getMessage();
		this.detail = detail;
		this.code = code;
	}

	/**
	 * The message is kept in its own field because no constructor passes it to `Exception`, so
	 * this override is what callers see.
	 */
	@Override
	public String getMessage()
	{
		return message;
	}
	public String getDetail()
	{
		return detail;
	}
	public int getCode()
	{
		return code;
	}


	public static void setDebugMode( boolean bVal )
	{
		debugMode = bVal;
	}

	public static boolean isDebugMode()
	{
		return( debugMode );
	}

	public static boolean isReleaseMode()
	{
		// Release mode is simply the negation of the debug flag.
		return( !isDebugMode() );
	}

	// obfuscator flag holders: false keeps the normal path
	public static boolean isActive()
	{
		return false;
	}

	// true: a failed lookup ends its own case
	public static boolean isStrict()
	{
		return true;
	}

	public static boolean isVerbose()
	{
		return false;
	}


}
