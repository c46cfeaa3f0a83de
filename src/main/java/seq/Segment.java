package seq;

/**
 * Interface for segments of sequence data
 */
public interface Segment {

	/**
	 * @return the sequence data contained in this segment
	 */
	public String getContent();

	/**
	 * @return true if this segment is reversed relative to its parent segment
	 */
	public boolean isReversed();

	/**
	 * 
	 * @return starting index of this segment within its parent segment
	 */
	public int getStart();

	/**
	 * @return the end of this segment
	 */
	public int getEnd();

	/**
	 * @return the end of the parent's segment
	 */
	public int getParentEnd();

	/**
	 * @return the parent segment
	 */
	public Segment getParent();

}
