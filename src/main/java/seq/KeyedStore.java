/*
 * Maps string keys to SequenceTag entries in an ObjectMap2 and refuses a duplicate key with an
 * AppException2 built from a caller-supplied error code. getValue removes the entry as it returns
 * it, failing with error 40 when the key is absent.
 */
package seq;

/**
	Encapsulates the functionality of saving objects by keys.
*/
class KeyedStore
{
	ObjectMap2 store;

	KeyedStore()
	{
		store = new ObjectMap2();
	}
	boolean containsKey(String key)
	{
		return store.containsKey(key);
	}
	SequenceTag getEntry(String key)
	{
		// may be null
		return  (SequenceTag) store.get(key);
	}
	void addEntry(String key, SequenceTag entry, int error) throws AppException2
	{
		// do not put entries under duplicate key
		if (containsKey(key))
		{
			try
			{
				throw ErrorFactory2.createWithKey(error, key);
			}
			catch (AppException2 e)
			{
				throw passThrough(e);
			}
		}
		store.put(key, entry);
	}

	void renameEntry(String oldKey, String newKey, int error) throws AppException2
	{
		SequenceTag entry = (SequenceTag) store.get(oldKey);
		// Adding first means a clash on newKey throws before oldKey is removed, which leaves the
		// store unchanged.
		addEntry(newKey, entry, error);
		store.removeKey(oldKey);
	}
	Object getValue(String s) throws AppException2
	{
		Object o = store.removeKey(s);
		try
		{
			if (o == null)
				throw ErrorFactory2.create(40);
			return o;
		}
		catch (AppException2 e)
		{
			throw passThrough(e);
		}
	}
	void removeValue(SequenceTag value)
	{
		boolean releaseMode = AppException2.isReleaseMode();
		Cursor2 c = store.getValueCollection().cursor();
		while (c.hasMore())
		{
			if (value.equals(c.nextValue()))
				c.removeCurrent();
			if (!releaseMode)
				break;
		}
	}




	private static AppException2 passThrough(AppException2 appexception)
	{
		return appexception;
	}
}
