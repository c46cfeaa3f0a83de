package seq;

import java.awt.print.PrinterException;

/** Printing from the print preview is not possible: there is no printer to print on. */
class PreviewException extends PrinterException {

	PreviewException(String message) {
		super(message);
	}
}
