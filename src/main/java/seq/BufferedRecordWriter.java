/*
 * Writes framed records to the inherited output stream through one shared ParameterWriter.
 * resetBuffer must run before any write method, because the buffer starts out null. A header sets
 * recordCount to zero, each writeRecord adds one, and writeFooter emits the total. The on*
 * callbacks do nothing.
 */
package seq;

import java.io.IOException;

/**
 * Accumulates records in a buffer and writes the buffer to the output.
 *
 */
class BufferedRecordWriter extends BaseWriter {


	ParameterWriter buffer;
		    	   		
	BufferedRecordWriter(AppConfig config, String fileName, 
   						 boolean trim, boolean reduceDecimals) throws AppException2 {
    	super(config, fileName, trim, reduceDecimals, false);
    }
	
	protected void resetBuffer() {
		buffer = new ParameterWriter();
	}
	 
	protected void writeEncoded(Encoder buf) throws IOException, AppException2 {
		buffer.writeResult(buf, output);
	}
			 
	protected void writeRecord(CallContext context, Command3 cmd, Object[] args) 
			throws IOException, AppException2 {
		// The buffer is reset first so that the bytes written to output hold only this record, not
		// earlier frames.
		buffer.reset();
		buffer.setParameters(args, cmd);
		output.write(buffer.getBuffer(), 0, buffer.size());
		++recordCount;		
	}
				 
	protected void writeHeader(Command3 cmd) throws AppException2, IOException {
		recordCount = 0;
		buffer.reset();
		// A zero size field is written first. Once the fields are appended, writeIntAt is called
		// with the buffer's final size and position 0.
		buffer.writeSize(0);
		buffer.writeBytes2(cmd.getHeader().name.getBytes());
		buffer.writeIntValue(1);
		buffer.writeTimestamp(new java.sql.Timestamp(cmd.getTimestamp()));
		buffer.writeIntAt(buffer.size(), 0);
		output.write(buffer.getBuffer(), 0, buffer.size());		 
	}

	protected void writeFooter(Command3 cmd) throws IOException {
		buffer.reset();
		buffer.writeSize(0);		
		// This count covers only the records written since the last header.
		buffer.writeIntValue(recordCount);
		output.write(buffer.getBuffer(), 0, buffer.size());
	}
	
	protected void flushBuffer() throws IOException {
		buffer.reset();
		buffer.writeSize(0);		
		output.write(buffer.getBuffer(), 0, buffer.size());
	}

	public void onStart(CallContext context, String mode) 
			throws IOException, AppException2 {
	}

	public void onRecord(CallContext context, Command3 cmd, Object[] args)
			throws AppException2, IOException {
	}

	public void onValue(CallContext context, 
			Event event)
			throws AppException2, IOException {
	}
	
	public void onBatch(CallContext context, Command3 cmd, Object[] values) throws AppException2, IOException {
	}

	public void onEnd(CallContext context) throws AppException2,
			IOException {
	}
		
	protected void unsupported(CallContext context) {
		throw new AbstractMethodError();
	}

}
