/*
 * Checked exception that carries an arbitrary payload object, set by the constructor or by
 * setPayload and read back with getPayload.
 */
package seq;

public class ValueException extends Exception
{
	Object body;
	
	/**
	 * Leaves the payload null until setPayload is called.
	 */
	public ValueException()
	{
	}
	
	public ValueException(Object b)
	{
		super();
		int checkFlag = StatusException.getErrorCode();
		setPayload(b);

		if (checkFlag != 0)
			Entry.process(new Entry[1]);
	}
	
	public void setPayload(Object b)
	{
		body = b;
	}

	public Object getPayload()
	{
		return body;
	}
}
