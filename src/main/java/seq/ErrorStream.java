package seq;

import java.io.OutputStream;

/** Error stream used while a task's worker threads are stopped: passes the text to the task's log buffer. */
class ErrorStream extends OutputStream {

	final FastqMergeTask task;

	ErrorStream(FastqMergeTask task) {
		this.task = task;
	}

	@Override
	public void write(int b) {
		LogBuffer buffer = task.logBuffer;
		if (buffer != null) buffer.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		LogBuffer buffer = task.logBuffer;
		if (buffer != null) buffer.write(b, off, len);
	}
}
