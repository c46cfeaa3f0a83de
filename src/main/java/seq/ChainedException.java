package seq;

/**
 * This exception can store a reference to another exception,
 * and can thus be used to create a chain of exceptions.
 */
public class ChainedException extends CloneException
{
	public ChainedException()
	{
	}

	public ChainedException(String message)
	{
		super(message);
	}

	public ChainedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
