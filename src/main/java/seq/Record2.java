/*
 * Contract for a named record that carries a byte value, an extra byte array and a length.
 */
package seq;

public interface Record2 {
	public String getName();
	public void setName(String a);
	public byte[] getValue();
	public void setValue(byte[] a);
	public void assignValue(byte[] a);
	public byte[] getExtra();
	public void setExtra(byte[] a);
	public int getLength();
}
