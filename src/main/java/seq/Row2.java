package seq;

import java.sql.SQLException;

/**
 * A function alias made by a statement: the public static method of a class
 * that a name of the database stands for, whether it always gives the same
 * result for the same arguments.
 */
public class Row2 extends IndexBuilder {

	private boolean deterministic;

	private Row2(String name, String className, String methodName) {
		super(name, className, methodName, false);
	}

	/**
	 * The alias of a method given as class.method; unless forced, the class
	 * must be there and allowed.
	 */
	public static Row2 create(Database database, int id, String name, String javaClassMethod, boolean force)
			throws SQLException {
		int dot = javaClassMethod == null ? -1 : javaClassMethod.lastIndexOf('.');
		if (dot <= 0 || dot == javaClassMethod.length() - 1) {
			throw ErrorFactory.create(90139, String.valueOf(javaClassMethod));
		}
		String className = javaClassMethod.substring(0, dot).trim();
		String methodName = javaClassMethod.substring(dot + 1).trim();
		if (!force) {
			SafeClassLoader.loadAllowedClass(className);
		}
		return new Row2(name, className, methodName);
	}

	/** An alias whose method is given as source text: the engine compiles no source. */
	public static Row2 createFromColumns(Database database, int id, String name, String source, boolean force)
			throws SQLException {
		throw ErrorFactory.create(name);
	}

	public void setUnique(boolean deterministic) {
		this.deterministic = deterministic;
	}

	@Override
	public boolean isDeterministic() {
		return deterministic;
	}
}
