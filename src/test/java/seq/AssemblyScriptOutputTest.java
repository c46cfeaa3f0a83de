package seq;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

import seq.app.AppDriver;

/** The assembly script tests' check of the script output: the expected text anywhere in it, at its start too, passes. */
public class AssemblyScriptOutputTest {

	@Test
	public void outputBeginningWithTheExpectedTextPasses() throws Throwable {
		AssemblyTest2 test = new AssemblyTest2();
		test.setUp();
		AppDriver.getInstance().clearOutput();
		AppDriver.getInstance().log("ACGT changed to N");
		Method check = AssemblyTest2.class.getDeclaredMethod("checkOutput", String.class);
		check.setAccessible(true);
		try {
			check.invoke(test, "ACGT");
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
