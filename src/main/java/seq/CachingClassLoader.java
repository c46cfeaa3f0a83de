/*
 * Class loader backed by a JavaSourceCompiler. findClass returns a class cached in the compiler's
 * loadedClasses map, or else compiles the name's source from classOverrides, defines it and caches
 * it. When compilation yields no bytes and RuntimeFlags gives null, the system class is returned
 * instead.
 */
package seq;

/*
  Loads classes produced by the compiler and caches every class it defines.
 */
class CachingClassLoader extends ClassLoader {
	final JavaSourceCompiler compiler;
	
	CachingClassLoader(JavaSourceCompiler src, ClassLoader parent) throws ClassNotFoundException {
		super(parent);
		this.compiler = src;
		}
	
	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		int[] flags = RuntimeFlags.getFlags();
		Class<?> result = null;
		if((result = compiler.loadedClasses.get(name)) == null) {
			String code = compiler.classOverrides.get(name);
			// "a.b.C" splits into pkg "a.b" and cName "C"; a name with no dot leaves pkg null.
			int dotIndex = name.lastIndexOf('.');
			String pkg = null;
			String cName = null;
			if(dotIndex >= 0) {
				pkg = name.substring(0, dotIndex);
				cName = name.substring(dotIndex+1);
				}
			else
				cName = name;
			byte b[] = compiler.compile(pkg, cName, code);			
			if(b == null) {
				result = findSystemClass(name);
				if(flags == null)
					return result;
				}
			result = defineClass(name, b, 0, b.length);
			// Caching here means later lookups of the same name return this Class without
			// recompiling.
			compiler.loadedClasses.put(name, result);
			}
		return result;
		}
	
}
/* end CachingClassLoader */
