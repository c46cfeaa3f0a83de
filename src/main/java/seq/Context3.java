package seq;

import java.util.HashMap;

/**
 * A named rule of the command grammar with its type, or a plain table of
 * values by name. Also holds static loop flags.
 */
public class Context3 extends HashMap<String, Object> {

	private String type;
	private String name;
	private Element2 rule;

	public Context3() {
	}

	public Context3(int capacity) {
		super(capacity);
	}

	public Context3(String type, String name, Element2 rule) {
		this.type = type;
		this.name = name;
		this.rule = rule;
	}

	public String getType() {
		return type;
	}

	public Element2 getRule() {
		return rule;
	}

	public void setRule(Element2 rule) {
		this.rule = rule;
	}

	public static int stateFlag() {
		return 0;
	}

	public static int loopFlag() {
		return 0;
	}

	public static int getExitFlag() {
		return 0;
	}

	// PriorityHeap.offer and toString run their normal path only while this is set
	public static int getLoopFlag() {
		return 1;
	}
}
