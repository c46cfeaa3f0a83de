package seq;

import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * The server's store of the key records (tasks) it handed out, by their
 * count. Each record is kept with its encrypted form; flushAll writes the
 * encrypted forms into the server's session settings before they are saved.
 */
public class JobStore {
	/** The number of the CipherFactory key the records are encrypted with. */
	static final int CIPHER_KEY = 45;

	private static JobStore instance;

	private final TreeMap<Integer, TimedRecord> records = new TreeMap<Integer, TimedRecord>();
	private final TreeMap<Integer, String> encrypted = new TreeMap<Integer, String>();
	/** The counts ever registered, removed records included. */
	private final TreeSet<Integer> registered = new TreeSet<Integer>();

	public static synchronized JobStore getInstance() {
		if (instance == null)
			instance = new JobStore();
		return instance;
	}

	/** Writes the store into the server's session settings. */
	public static synchronized void flushAll() {
		if (instance != null)
			instance.flush();
	}

	private synchronized void flush() {
		ConfigStore2 session = MainApplication.getSession();
		if (session == null)
			return;
		session.setInt("keys", encrypted.size());
		int i = 0;
		for (String code : encrypted.values())
			session.setString("key" + i++, code);
	}

	public synchronized boolean isEmpty() {
		return records.isEmpty();
	}

	public synchronized int getSize() {
		return records.size();
	}

	public synchronized int getTotalCount() {
		return registered.size();
	}

	public synchronized void registerCount(int count) {
		registered.add(Integer.valueOf(count));
	}

	public synchronized void insert(TimedRecord record) throws SQLException, IllegalBlockSizeException,
			BadPaddingException {
		Integer key = Integer.valueOf(record.getCount());
		if (records.containsKey(key))
			throw new SQLException(String.valueOf(record.getCount()));
		put(record);
	}

	public void add(TimedRecord record) throws SQLException, IllegalBlockSizeException, BadPaddingException {
		insert(record);
	}

	public synchronized void update(TimedRecord record) throws SQLException, IllegalBlockSizeException,
			BadPaddingException {
		if (!records.containsKey(Integer.valueOf(record.getCount())))
			throw new SQLException(String.valueOf(record.getCount()));
		put(record);
	}

	private void put(TimedRecord record) throws IllegalBlockSizeException, BadPaddingException {
		Integer key = Integer.valueOf(record.getCount());
		encrypted.put(key, CipherFactory.encrypt(record.serialize(true), CIPHER_KEY));
		records.put(key, record);
	}

	public synchronized void delete(TimedRecord record) throws SQLException, IllegalBlockSizeException,
			BadPaddingException {
		Integer key = Integer.valueOf(record.getCount());
		records.remove(key);
		encrypted.remove(key);
	}

	public void remove(TimedRecord record) throws SQLException, IllegalBlockSizeException, BadPaddingException {
		delete(record);
	}

	/** The record of that count; throws KeyLookupException when there is none. */
	public synchronized TimedRecord find(int count) throws SQLException, KeyLookupException,
			IllegalBlockSizeException, BadPaddingException {
		TimedRecord record = records.get(Integer.valueOf(count));
		if (record == null)
			throw new KeyLookupException(String.valueOf(count));
		return record;
	}

	/** The records in the order of their counts. */
	public synchronized TimedRecord[] getAll() {
		TimedRecord[] all = new TimedRecord[records.size()];
		int i = 0;
		for (Map.Entry<Integer, TimedRecord> e : records.entrySet())
			all[i++] = e.getValue();
		return all;
	}
}
