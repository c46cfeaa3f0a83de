package seq;

import java.io.IOException;

import seq.utilities.ResultRecord;

/** Where the records of a log go, one after the other, until it is finished. */
public abstract class BatchTask {

	public abstract void processFile(ResultRecord record) throws IOException;

	public abstract void finish();
}
