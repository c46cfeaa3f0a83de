package seq;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import seq.utilities.WrappedIOException;

public class JavaSourceCompiler {
	
	HashMap<String,String>                  classOverrides = ListFactory.newMap();
	HashMap<String, Class<?>>    loadedClasses       = ListFactory.newMap();
	private String                 baseDir                   = System.getProperty(constants[10]);
	private static final Class<?> compilerClass;
	private static final String[] constants;
	
	public void addOverride(String name, String code) {
		classOverrides.put(name, code);
		loadedClasses.clear();
	}
	
    public Method findStaticMethod(String name) throws ClassNotFoundException {
		Class clazz = loadClass2(name);
		int[] flags = FlowState.getFlags();
		Method[] methods = clazz.getDeclaredMethods();
		int i = 0;
		while (i < methods.length) {
			Method method = methods[i];
			int modifiers = method.getModifiers();
			if (Modifier.isPublic(modifiers)) {
				if (Modifier.isStatic(modifiers)) {
					return method;
				}
			}
			i++;
			if (flags != null) break;
		}
		return null;
    }
    
	byte[] compile(String pkg, String clazz, String source) {
		int[] flags = FlowState.getFlags();
		File directory = new File(baseDir);
		if (pkg != null) {
			directory = new File(directory, pkg.replace('.', '/'));
            try {
                FileUtils2.ensureDirectory(directory);
            } catch (IOException ie) {
                throw new RuntimeException(new WrappedIOException(ie));
            }
        }
		File srcFile = new File(directory, clazz + constants[9]);
		File clsFile = new File(directory, clazz + constants[2]);
		try {
			PrintWriter source_out = new PrintWriter(new FileWriter(srcFile));
			clsFile.delete();
			int separatorIndex = source.indexOf(constants[0]);
			String header = constants[3];
			if (separatorIndex >= 0){
				header = source.substring(0, separatorIndex);
				source = source.substring(separatorIndex + constants[0].length() );
			}
			if (pkg != null) {
				source_out.println(constants[11] + pkg + "");
			}
			source_out.println(header);
			source_out.println(constants[14] + clazz + constants[12] + constants[6] + source + "\n" + constants[5]);
			source_out.close();

			if (compilerClass != null) {
				compileInProcess(srcFile);
				if (flags != null) {
					FlowMarker.mark(new FlowMarker[1]);
					compileWithProcess(srcFile);
				}
			} else {
				compileWithProcess(srcFile);
			}

			byte[] bytes = new byte[(int)clsFile.length()];
			DataInputStream is = new DataInputStream(new FileInputStream(clsFile));
			is.readFully(bytes);
			is.close();
			return bytes;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			srcFile.delete();
			clsFile.delete();
		}
	}

	private void compileWithProcess(File srcFile) {
		runProcess(constants[8],
				constants[1], baseDir,
				constants[15], baseDir,
				srcFile.getAbsolutePath());		
	}
	
	private int runProcess(String ... command) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			Process process = Runtime.getRuntime().exec(command);
			Thread out = pipeStream(process.getInputStream(), output);
			Thread err = pipeStream(process.getErrorStream(), output); 
			process.waitFor();
			out.join();
			err.join();
			byte[] bytes = output.toByteArray();
			if (bytes.length != 0) {
				throw new RuntimeException(constants[7] + ByteDecoder.decode(bytes));
			}
			return process.exitValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}
	
	private Thread pipeStream(final InputStream in, final OutputStream out) {
		Thread thread = new StreamPumper(this, in, out);
		thread.start();
		return thread;
	}	
	
	private void compileInProcess(File srcFile) {
    	PrintStream original = System.err;
    	ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream printer = new PrintStream(output);
		try {
            System.setErr(printer);
            compilerClass.getMethod(constants[4], String[].class).invoke(compilerClass.newInstance(),
            		new Object[] { new String[] {
            			constants[1], baseDir, 
            			constants[15], baseDir, 
        				srcFile.getAbsolutePath()
            		}
            });
			byte[] bytes = output.toByteArray();
			if (bytes.length != 0) {
				throw new RuntimeException(constants[7] + ByteDecoder.decode(bytes));
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
            System.setErr(original);
		}
	}

	private static Class<?> getCompilerClass() {
		try {
			return Class.forName(constants[13]);
		} catch (Exception e) {
			return null;
		}
	}
	
    private Class<?> loadClass2(String name) throws ClassNotFoundException {
		Class clazz = loadedClasses.get(name);
		if (clazz != null) {
			return clazz;
		}
		CachingClassLoader loader = new CachingClassLoader(this, getClass().getClassLoader());
		return loader.loadClass(name);
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	private static String decrypt(int key, char[] chars) {
		int length = chars.length;
		int index = 0;
		while (length > index) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 10;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		return new String(chars).intern();
	}

	static {
		// decodes the length-prefixed string table
		String[] decoded = new String[16];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char width = '\u0005';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decrypt(32, decodeChars(encoded.substring(pos, pos + width)));
			if ((pos += width) >= length) break;
			width = encoded.charAt(pos);
		}
		encoded = "";
		length = encoded.length();
		width = '\r';
		pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decrypt(38, decodeChars(encoded.substring(pos, pos + width)));
			if ((pos += width) >= length) break;
			width = encoded.charAt(pos);
		}
		constants = decoded;
		compilerClass = getCompilerClass();
	}
}
