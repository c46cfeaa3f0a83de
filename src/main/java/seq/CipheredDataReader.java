/*
 * Reads a resource through a decrypting stream and passes its length-prefixed chunks to a call
 * context and to schema handlers. open must run first, because every other method reads from the
 * stream it sets up. readRecords loads each name listed in the header result. executeRecords walks
 * keyed groups of records, handing each chunk to the handler found for that key and checking the
 * number of records against a trailing count.
 */
package seq;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

class CipheredDataReader extends ResourceLoader
{
	private InputSource	header = new InputSource();
	protected DataInputStream	input;	// reader over the decrypted resource stream

	CipheredDataReader (AppConfig cfg, String path)
		throws AppException2, IOException
	{
		super (cfg, path);
	}

    protected  void open ()
        throws IOException
    {
        InputStream inner;
        // With an alternate location the resource comes from the classpath; otherwise it is opened
        // from the environment's files.
        if (env.hasAlternateLocation())
            inner = getClass().getResourceAsStream (path);
        else
            inner = env.files().openInput (path);
        // Wrapping here means every later read sees decrypted bytes.
        inner = new CipherInputStream (inner,
            CipherFactory.getCipher(Cipher.DECRYPT_MODE, 2189));
        input = new DataInputStream (new BufferedInputStream (inner, 8192));
    }


    protected void readRecords (CallContext ctx)
    	throws IOException, AppException2
    {
        Encoder buffer = header.readResult (input);
        Encoder file;
        for (Cursor2 i = buffer.iterator(); i.hasNext();)
        {
            Object[] data = (Object[])i.next();
            file = ctx.load ((String)data[0]);

            // A load with status 2 is logged and thrown, so the names after it are not loaded.
            if (file.status == 2)
            {
                env.log.log.logMessage (file.getMessage());
                throw new AppException2 (file);
            }
        }
    }

    protected void executeRecords (CallContext ctx)
		throws IOException, AppException2
    {
        String record_key, container_key;
        int nbrecords;
        Command3 packet;

        do
        {
            record_key = readKey();		// read record key
            // A null key comes from a zero-length chunk and ends the whole loop.
            if (record_key == null)
                break;

            container_key = ctx.resolve (containerName);	// get container key

            // ask for a handler for the record
            packet = env.schemaManager.find (ctx, record_key, container_key);

            nbrecords = 0;
            while (true)
            {
                if (!readRecord (packet))
                    break;
                nbrecords++;
            }

            // The trailing integer must equal the number of records read. For example, three
            // chunks followed by 3 passes, while three chunks followed by 2 fails.
            int divider = readLength();
            if (nbrecords != divider)
                throw ErrorFactory2.format (78, 96, new Object[]{});
        }
        while (true);
    }

    protected boolean readRecord (Command3 packet)
		throws IOException, AppException2
    {
        if (!readChunk (header, 0))
            return false;

        packet.setObjects (header.getObjects (packet.getLayout()));
        return true;
    }

    protected int readLength()
        throws IOException, AppException2
    {
        int divider = input.readInt();
        return divider;
    }

    protected String readKey()
        throws IOException, AppException2
    {
        String k;

        if (!readChunk (header, 0))
            return null;

        k = header.nextString();

        int record_class = header.nextInt();

        // Class 1 carries a container name, class 0 clears it, and any other class is an error.
        if (record_class == 1)
            containerName = header.nextString();
        else
            containerName = null;

        if (record_class == 0 || record_class == 1)
            return k;

        throw ErrorFactory2.create (78, 97);
    }

    boolean readChunk (ResultSetBase chunk, int shift)
		throws IOException
	{
        int complen;
        int INT_SIZE = 4;

		complen = input.readInt();
		if (complen == 0)
			return false;

		chunk.initialize (shift, complen);
		// The length includes its own four-byte prefix, so reading starts at offset 4. For
		// example, a length of 20 reads 16 bytes.
		input.readFully (chunk.getBuffer(), INT_SIZE, complen-INT_SIZE);
		return true;
	}

	public boolean skipEntry (CallContext ctx)
		throws IOException
	{
		return false;
	}

	public void closeReader()
	{
		try {
			input.close();
		} catch (IOException e) {}
	}
}
