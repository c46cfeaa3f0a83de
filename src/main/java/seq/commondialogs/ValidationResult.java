/*
 * Holds the valid flag and message for one TextEntryDialog input. Static accessors read and set
 * them, and each setter returns the value it stored.
 */
package seq.commondialogs;

class ValidationResult {

	final TextEntryDialog owner;

	private boolean valid;
	private String message;

	ValidationResult(TextEntryDialog owner_) {
		owner = owner_;
	}

	static boolean isValid(ValidationResult result) {
		return result.valid;
	}

	static String getMessage(ValidationResult result) {
		return result.message;
	}

	static boolean setValid(ValidationResult result, boolean valid_) {
		result.valid = valid_;
		return valid_;
	}

	static String setMessage(ValidationResult result, String message_) {
		result.message = message_;
		return message_;
	}

}
