/*
 * Wraps a byte array, either given directly or produced by Serializer from a Serializable, and
 * deserialize turns it back into an object. Serializer failures become AppException2 from
 * ErrorFactory2 with code 18 and the original message. A static ready flag is kept alongside.
 */
package seq;

import java.io.Serializable;

/**
 * A wrapper for serialized data.
 */
public class SerializedData {

    private byte[] data;
	
	public SerializedData(byte[] data) {
		this.data = data;
	}

    public SerializedData(Serializable serializabler) throws AppException2 {
        boolean notReady = isNotReady();
        try {
            this.data = Serializer.serialize(serializabler);
        } catch (final Exception e) {
            throw  ErrorFactory2.create(18, e.getMessage());
        }
        // Once MenuAction.getActions() is non-null, the flag is left untouched. Otherwise it is
        // written back to the value read before serializing.
        if (MenuAction.getActions() != null)
            return;
        setReady(!notReady);
    }

	public byte[] getData() {
		return data;
	}
	
	public int length() {
		// Throws NullPointerException if the byte-array constructor was given null.
		return data.length;
	}

	public Serializable deserialize() throws AppException2 {
        try {
            return Serializer.deserialize(data);
        } catch (final Exception e) {
            throw  ErrorFactory2.create(18, e.getMessage());
        }
    }

    public String toString() {
		return super.toString();
	}

	private static boolean ready;
	static {
        // ready starts false, so isNotReady() returns true and setReady(true) runs. The flag is
        // true after class initialization.
        final boolean ready = SerializedData.isNotReady();
		if(ready)
			setReady(ready);
	}

    public static void setReady(boolean ready) {
		SerializedData.ready = ready;
	}

	public static boolean isReady() {
		return ready;
	}

	public static boolean isNotReady() {
		return !isReady();
	}

}
