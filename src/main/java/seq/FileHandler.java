package seq;

import java.io.File;

/** Takes the files dropped on a window. */
interface FileHandler {
	void handleFiles(File[] files);
}
