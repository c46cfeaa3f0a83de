package seq;

//****************************************************************************
//	Base of the readers that take a header and then the sequences of a stream.
//****************************************************************************
abstract class ReaderBase
{
	abstract void close();

	abstract ProjectModel getHeader();

	abstract SourceIterator<DecodedSequence> createIterator();

	public abstract ErrorMode getStringency();

	public abstract void setStringency(ErrorMode stringency);
}
