package seq;

// One block of a licence key: its two codes.
class Slot {

	final LicenseKey key;
	int codeA;
	int codeB;

	Slot(LicenseKey key) {
		this.key = key;
	}
}
