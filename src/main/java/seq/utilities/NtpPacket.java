package seq.utilities;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Date;

/**
 * A 48-byte NTP packet wrapped in a <code>DatagramPacket</code>: a 16-byte
 * header followed by four 8-byte timestamps.
 */
public class NtpPacket {
	private DatagramPacket packet;
	private NtpTimestamp serverTime;

	/**
	 * Constructs a packet from a header and four timestamps.
	 *
	 * @param header
	 *            The header of the packet.
	 * @param referenceTimestamp
	 *            The reference time.
	 * @param originTime
	 *            The origin time.
	 * @param receiveTime
	 *            The receive time.
	 * @param transmitTime
	 *            The transmit time.
	 * @param address
	 *            The address this datagram will be sent to.
	 * @param port
	 *            The port to send the packet to.
	 */
	private NtpPacket(NtpPacket2 header, NtpTimestamp referenceTimestamp,
			NtpTimestamp originTime, NtpTimestamp receiveTime,
			NtpTimestamp transmitTime, InetAddress address, int port) {
		byte[] data = new byte[48];
		final byte headerData[] = header.getData();

		for (int i = 0; i < headerData.length; i++) {
			data[i + headerData.length * 0] = headerData[i];
		}

		data = writeField(data, 16, referenceTimestamp);
		data = writeField(data, 24, originTime);
		data = writeField(data, 32, receiveTime);
		data = writeField(data, 40, transmitTime);
		packet = new DatagramPacket(data, data.length, address, port);
	}

	/**
	 * Constructs a 48-byte packet suitable to be sent to the specified
	 * address.
	 *
	 * @param address
	 *            the destination address for the packet
	 * @param port
	 *            the destination port for the packet
	 */
	public NtpPacket(InetAddress address, int port) {
		this(new NtpPacket2(), NtpTimestamp.ZERO, NtpTimestamp.ZERO,
				NtpTimestamp.ZERO, new NtpTimestamp(new Date()), address, port);
	}

	/**
	 * Constructs a 48-byte packet suitable for receipt.
	 */
	public NtpPacket() {
		byte[] data = new byte[48];
		packet = new DatagramPacket(data, data.length);
	}

	DatagramPacket getPacket() {
		return packet;
	}

	/**
	 * Writes the timestamp's bytes into the array at the given index.
	 *
	 * @param source
	 *            The byte array to write into.
	 * @param index
	 *            The index to the first byte to be overwritten.
	 * @param timestamp
	 *            The timestamp to write at the specified index.
	 *
	 * @return The supplied byte array.
	 */
	private byte[] writeField(final byte source[], final int index,
			NtpTimestamp timestamp) {
		final byte timestampData[] = timestamp.getData();

		System.arraycopy(timestampData, 0, source, index, timestampData.length);

		return source;
	}

	/**
	 * Returns the header portion of the packet.
	 *
	 * @return The first 16 bytes of the packet data as a header.
	 */
	public NtpPacket2 getHeader() {
		byte[] data = packet.getData();
		byte[] header = new byte[16];

		System.arraycopy(data, 0, header, 0, 16);

		return new NtpPacket2(header);
	}

	/**
	 * Reads the 8-byte timestamp at the given offset of the packet data.
	 *
	 * @param byteOffset
	 *            what byte offset from 0 the field starts at.
	 *
	 * @return The 64 bit field as an {@link NtpTimestamp NtpTimestamp} instance
	 */
	private NtpTimestamp readTimestamp(int byteOffset) {
		final byte[] data = packet.getData();
		final byte[] array = new byte[8];

		System.arraycopy(data, byteOffset, array, 0, 8);

		return new NtpTimestamp(array);
	}

	/**
	 * @return The reference time field from the packet.
	 */
	public NtpTimestamp getReferenceTime() {
		return readTimestamp(16);
	}

	/**
	 * @return The origin time field from the packet.
	 */
	public NtpTimestamp getOriginTime() {
		return readTimestamp(24);
	}

	/**
	 * @return The receive time field from the packet.
	 */
	public NtpTimestamp getReceiveTime() {
		return readTimestamp(32);
	}

	/**
	 * @return The transmit time field from the packet.
	 */
	public NtpTimestamp getTransmitTime() {
		return readTimestamp(40);
	}

	/**
	 * @return The server time set on this packet.
	 */
	public NtpTimestamp getServerTime() {
		return serverTime;
	}

	/**
	 * Sets the server time of this packet.
	 *
	 * @param timestamp
	 *            The server time.
	 */
	void setServerTime(NtpTimestamp timestamp) {
		this.serverTime = timestamp;
	}

	/**
	 * Builds a sample from the header, the four timestamps, the server time
	 * and the packet's address.
	 */
	public ClockSample createResult() {
		Borders borders = new Borders();
		final NtpPacket2 header = getHeader();

		borders.setTop(getReferenceTime());
		borders.setBottom(getOriginTime());
		borders.setLeft(getReceiveTime());
		borders.setRight(getTransmitTime());

		ClockSample sample = new ClockSample(header, borders, getServerTime());

		sample.setAddress(packet.getAddress());

		return sample;
	}
} // NtpPacket
