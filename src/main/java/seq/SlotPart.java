package seq;

// The five 2-bit codes of one block of a packed date.
class SlotPart {

	final CompactDate owner;
	int codeA;
	int codeB;
	int codeC;
	int codeD;
	int codeE;

	SlotPart(CompactDate owner) {
		this.owner = owner;
	}
}
