/*
 * A TaggedRecord built with tag 1 and labelled "1", optionally filled by parsing a string body.
 */
package seq;

public class FileReply extends TaggedRecord
{

    public FileReply(String s)
        throws ParseFailure, FormatException4
    {
        super((short)1);
        parseBody(s);
    }

    public FileReply()
    {
        super((short)1);
    }

    public String getLabel()
    {
        return "1";
    }
}
