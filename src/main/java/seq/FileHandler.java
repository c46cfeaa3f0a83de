package seq;

import java.io.File;

/** Takes the files dropped on a window. */
public interface FileHandler {
	void handleFiles(File[] files);
}
