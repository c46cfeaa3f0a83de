/*
 * Wraps a ReadParser over a buffered stream of the given file, with the default stringency;
 * callers take an iterator of its records from the parser, and close hands closing on to the
 * parser.
 */
package seq;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

//****************************************************************************
//	Opens a read file and hands out its sequences one by one.
//****************************************************************************
class Listener
{
	private final ReadParser reader;

	Listener(File file) throws IOException
	{
		reader = new ReadParser(new BufferedInputStream(new FileInputStream(file)),
			file, ErrorMode.DEFAULT_STRINGENCY);
	}

	Iterator<?> iterator()
	{
		return reader.createIterator();
	}

	void close()
	{
		reader.close();
	}
}
