package seq;

/**
 * What the engine knows of a built-in function: its name, its number (TABLE and TABLE_DISTINCT are 223 and
 * 224), the type of its result and how many parameters it takes (-1: any number).
 */
public class FunctionInfo {
	final String name;
	final int type;
	final int dataType;
	final int parameterCount;

	public FunctionInfo(String name, int type, int dataType, int parameterCount) {
		this.name = name;
		this.type = type;
		this.dataType = dataType;
		this.parameterCount = parameterCount;
	}
}
