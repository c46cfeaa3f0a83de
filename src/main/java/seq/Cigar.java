package seq;

import java.util.ArrayList;
import java.util.List;

/** The runs of a CIGAR string, in order. */
public class Cigar {

	private final List<CigarElement> elements = new ArrayList<CigarElement>();

	public void add(CigarElement element) {
		elements.add(element);
	}

	public List<CigarElement> getElements() {
		return elements;
	}

	public CigarElement getElement(int i) {
		return elements.get(i);
	}

	public int size() {
		return elements.size();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/** The sum of the lengths of all runs. */
	public int getTotalLength() {
		int n = 0;
		for (CigarElement e : elements)
			n += e.getLength();
		return n;
	}

	@Override
	public String toString() {
		return NameCodec.getInstance().serialize(this);
	}
}
