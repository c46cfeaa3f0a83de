package seq;

/**
 * One of the packed dates of a compact date: the codes of its day, month,
 * year and check bits.
 */
class DatePart {
	final CompactDate owner;
	int dayCode;
	int monthCode;
	int yearCode;
	int checkCode;

	DatePart(CompactDate owner) {
		this.owner = owner;
	}
}
