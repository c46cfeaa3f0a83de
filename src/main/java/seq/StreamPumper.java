/*
 * Background thread that copies bytes one at a time from an input stream to an output stream, and
 * drops them when the output is null. Any read or write failure ends the thread with a
 * RuntimeException that wraps the cause.
 */
package seq;

import java.io.InputStream;
import java.io.OutputStream;

class StreamPumper extends Thread
{

    StreamPumper(JavaSourceCompiler owner, InputStream in, OutputStream out)
    {
        super();
        this.owner = owner;
        input = in;
        output = out;
    }

    // Copies the input to the output, if any, until the end of the stream.
    @Override
    public void run()
    {
        int[] actions = TreeNode.getTable();
        while (true) {
            try {
                int c;
                while ((c = input.read()) >= 0)
                    try {
                        if (output != null)
                            output.write(c);
                    } catch (Exception e1) {
                        throw unwrap(e1);
                    }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // After the end of the stream the thread stops only if TreeNode.getTable() gave null;
            // otherwise it goes back to reading.
            if (actions == null)
                return;
        }
    }

    private static Exception unwrap(Exception ex) {
		return ex;
	}

	final InputStream input;
    final OutputStream output;
    final JavaSourceCompiler owner;
}
