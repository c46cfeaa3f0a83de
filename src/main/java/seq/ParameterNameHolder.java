/*
 * Holds a parameter-name array and a variable-name array, both empty until first read. Each read
 * method replaces its array with a new one sized to the given ItemList and writes get(c).getName()
 * into it. The getters return the arrays themselves, so a caller's changes show through.
 */
package seq;

public class ParameterNameHolder {
	
	private String[] parameterNames = new String[0];
	
	private String[] variableNames = new String[0];

	public void readVariableNames(ItemList values) {
		int count = values.size();
		variableNames = new String[count];
		String[] flags = AnalysisAction.getStrings();
		int c = 0;
		while (c < count) {
			getVariableNames()[c] = values.get(c).getName();
			c++;
			if (flags == null) break;
		}
	}

	public void readParameterNames(ItemList values) {
		String[] flags = AnalysisAction.getStrings();
		int count = values.size();
		parameterNames = new String[count];
		int c = 0;
		while (c < count) {
			getParameterNames()[c] = values.get(c).getName();
			c++;
			if (flags == null) break;
		}
	}

	public String[] getParameterNames() {
		return parameterNames;
	}
	
	public String[] getVariableNames() {
		return variableNames;
	}
}
