package seq;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A function alias: a name of the database for the public static methods of
 * that name in a Java class.
 */
public class IndexBuilder implements Item2 {
	private final String name;
	private final String className;
	private final String methodName;
	private final boolean deterministic;
	private ReflectedMethod[] methods;
	// as a mapper of reads: the aligner of its windows and the positions of the sequences it placed
	final BandOptions aligner;
	private final java.util.HashMap<Sequence, Integer> positions = new java.util.HashMap<Sequence, Integer>();

	// a mapper of reads
	public IndexBuilder() {
		this(null, null, null, false);
	}

	public IndexBuilder(String name, String className, String methodName, boolean deterministic) {
		this.aligner = new BandOptions();
		this.name = name;
		this.className = className;
		this.methodName = methodName;
		this.deterministic = deterministic;
	}

	// places a sequence at a position
	public void index(Sequence sequence, int position) {
		positions.put(sequence, Integer.valueOf(position));
	}

	// the window of a sequence from start: size residues, every step-th one, reversed if asked
	static SequenceData mapWindow(IndexBuilder builder, Sequence sequence, int start, int size, int step,
			boolean reversed) {
		byte[] bases = sequence.getBytes();
		java.io.ByteArrayOutputStream window = new java.io.ByteArrayOutputStream(size);
		for (int i = 0, p = start; i < size && p >= 0 && p < bases.length; i++, p += step) {
			window.write(bases[p]);
		}
		SequenceData data = new SequenceData(sequence.getName(), window.toByteArray());
		data.setReversed(reversed);
		return data;
	}

	public String getName() {
		return name;
	}

	// the kind of object a function alias is
	public int getTypeCode() {
		return 9;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public boolean isDeterministic() {
		return deterministic;
	}

	// the methods of the class with the alias's method name, by their parameter count
	private synchronized ReflectedMethod[] load() throws SQLException {
		if (methods == null) {
			Class<?> c = SafeClassLoader.loadAllowedClass(className);
			ArrayList<ReflectedMethod> list = new ArrayList<ReflectedMethod>();
			Method[] all = c.getMethods();
			for (int i = 0; i < all.length; i++) {
				Method m = all[i];
				if (Modifier.isStatic(m.getModifiers()) && m.getName().equals(methodName)) {
					list.add(new ReflectedMethod(m, i));
				}
			}
			if (list.isEmpty()) {
				throw ErrorFactory.create(90139, methodName + " (" + className + ")");
			}
			Collections.sort(list);
			methods = list.toArray(new ReflectedMethod[list.size()]);
		}
		return methods;
	}

	// the method that takes as many parameters as there are arguments
	public ReflectedMethod findMethod(Expression[] args) throws SQLException {
		int count = args.length;
		for (ReflectedMethod m : load()) {
			int n = m.getParamCount();
			if (n == count || (m.isVarArgs() && n <= count + 1)) {
				return m;
			}
		}
		throw ErrorFactory.create(90087, methodName + " (" + className + ", parameter count: " + count + ")");
	}
}
