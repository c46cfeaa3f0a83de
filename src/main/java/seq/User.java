package seq;

import java.sql.SQLException;
import java.util.Iterator;

public class User extends DbObject {

	private final boolean admin;
	private byte[] salt, hash;
	private boolean valid;
	private static final String[] strings = new String[9];
	static
	{
		int stringIndex = 0;
		{
			String string = "";
			int length = string.length();
			char constructorIdx = '\u000c';
			int xorKey = 119;

			int i = -1;
			if (length > 0) while (true)
			{
				i++;
				String subString = string.substring(i, i + constructorIdx);
				char[] subStringChars = toKeyChars(subString);
				subString = decodeChars(xorKey, subStringChars);

				strings[stringIndex++] = subString;
				if ((i += constructorIdx) >= length)
					break;
				constructorIdx = string.charAt(i);
			}
		}
		{
			String string = "";
			int length = string.length();
			char constructorIdx = '\u0007';
			int xorKey = 28;

			int i = -1;
			if (length > 0) while (true)
			{
				i++;
				String subString = string.substring(i, i + constructorIdx);
				char[] subStringChars = toKeyChars(subString);
				subString = decodeChars(xorKey, subStringChars);

				strings[stringIndex++] = subString;
				if ((i += constructorIdx) >= length)
					break;
				constructorIdx = string.charAt(i);
			}
		}
	}

	public User(Database context, int id, String name, boolean isAdmin)
	{
		super(context, id, name, strings[6]);
		this.admin = isAdmin;
	}

	/** Throws unless the user has the rights of an administrator. */
	public void checkAdmin() throws SQLException {
		if (!admin)
			throw ErrorFactory.create(90040);
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean getValid() {
		return valid;
	}

	public void setCredentials(byte[] salt, byte[] hash)
	{
		this.salt = salt;
		this.hash = hash;
	}

	public void setPassword(byte[] password)
	{
		if (password != null)
		{
			salt = SeededRandom.nextBytes(8);
			hash = new Environment().computeHash(password, salt);
		}
	}

	@Override
	public String fail(Query query, String name) {
		throw ErrorFactory.unsupported();
	}

	@Override
	public String getCreateSQL() {
		return buildSQL(true, false);
	}

	@Override
	public String getDropSQL() {
		return null;
	}

	/**
	 * Check if this user may run the given query with the required right, and
	 * throw an exception if not.
	 */
	public void checkRight(Query query, int requiredRight) throws SQLException {
		if (requiredRight == 1 || admin) {
			// everything is ok
		}
		else
			query.checkPermission();
		if (!valid) {
			PathNode databaseUser = database.getAccessNode();
			if (!databaseUser.grantsRight(query, requiredRight)) {
				if (query instanceof ExemptQuery || query instanceof UnrestrictedQuery) {
					return;
				}
				String objType = query.getTableType();
				if (strings[5].equals(objType)) {
					OwnedQuery createTable = (OwnedQuery) query;
					if (createTable.getOwner() == this) {
						return;
					}
				} else if (objType == null) {
					return;
				}
				if (hasRight(query, requiredRight)) {
					return;
				}
				else if (!query.isTemporary()
						|| query.isGlobal()) {
					throw ErrorFactory.getErrorWithParam(90096,
							query.getSql());
				}
			}
		}
	}

	public String buildSQL(boolean comment, boolean credentials)
	{
		int sentinel = BaseStatement.getMode();
		StringBuilder builder = new StringBuilder(strings[0]);
		if (credentials)
			builder.append(strings[8]);
		builder.append(getSqlName());
		if (remark != null)
			builder.append(strings[2]).append(ByteDecoder.quoteLiteral(remark));

		if (comment)
		{
			builder.append(strings[7]).append(ByteCodec.toHexString(salt)).append(
					strings[1]).append(ByteCodec.toHexString(hash)).append('\'');
			if (sentinel == 0)
				builder.append(strings[4]);
		}
		else
		{
			builder.append(strings[4]);
		}
		if (valid)
			builder.append(strings[3]);
		return builder.toString();
	}

	/**
	 * Calculate the hash for this password and check it.
	 * 
	 * @param password
	 *            password to check if it matches the users password
	 * @return true if it matches
	 */
	public boolean verifyPassword(byte[] password)
	{
		byte[] passwordHash = new Environment().computeHash(password, salt);
		return ByteCodec.bytesEqual(passwordHash, hash);
	}

	public void checkValid() throws SQLException {
		if (!valid) {
			throw ErrorFactory.getError(90040);
		}
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public ValueList<Row> getDependents() {
		ValueList dependentList = ValueList.create();
		int sentinel = BaseStatement.getSentinel();
		Iterator i = database.getClauses().iterator();
		Object stmt = null;
		boolean moreElements = false;
		while (true)
		{
			if (!i.hasNext())
			{
				i = database.getSchemas().iterator();
				moreElements = false;
				break;
			}
			SqlClause2 next = (SqlClause2) i.next();
			stmt = next.getFrame();
			if (sentinel != 0)
			{
				moreElements = true;
				break;
			}
			if (stmt == this)
				dependentList.add(next);
			if (sentinel != 0)
				break;
		}
		while (true)
		{
			if (!moreElements)
			{
				if (i.hasNext())
				{
					stmt = i.next();
					moreElements = true;
					continue;
				}
				break;
			}
			Schema next = (Schema) stmt;
			if (next.getOwner3() == this)
			{
				dependentList.add(next);
			}
			if (sentinel != 0)
				break;
			moreElements = false;
		}
		return dependentList;
	}

	@Override
	public void drop(Session2 session) throws SQLException {
		int mode = BaseStatement.getMode();
		Iterator<SqlClause2> i = database.getClauses().iterator();
		while (true)
		{
			if (!i.hasNext())
			{
				break;
			}
			SqlClause2 next = i.next();
			if (mode == 0)
			{
				return;
			}
			if (next.getFrame() == this)
			{
				database.removeClause(session, next);
			}
			if (mode == 0)
			{
				break;
			}
		}
		database.removeObject(session, getObjectKey());
		salt = null;
		ByteCodec.clear(hash);
		hash = null;
		invalidate();
	}

	@Override
	public void unlink() {
		// nothing to do
	}

	public void checkNotReferenced() throws SQLException
	{
		int mode = BaseStatement.getMode();
		Iterator<Schema> i = database.getSchemas().iterator();
		while (i.hasNext())
		{
			Schema value = i.next();
			if (this == value.getOwner3())
			{
				throw ErrorFactory.getErrorWithParams(90107,
						new String[] {});
			}
			if (mode == 0)
				break;
		}
	}

	private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
        	chars[0] ^= 0x4d;
        }
		return chars;
	}

	private static String decodeChars(int index, char[] chars)
    {
        int i = 0;
        for(int length = chars.length; length > i; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 108;
                    break;
                case 4:
                    key = 49;
                    break;
                case 5:
                    key = 69;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (index ^ key));
        }

        return (new String(chars)).intern();
    }
}
