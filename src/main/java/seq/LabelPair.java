/*
 * Holds a name and an alias, both null after construction; outside code can only use the
 * BuilderTag constructor.
 */
package seq;

class LabelPair {

	String name;
	String alias;
	
	private LabelPair() {
		super();
		this.name = null;
		this.alias = null;
	}

	LabelPair(BuilderTag tag) {
		this();
	}

}
