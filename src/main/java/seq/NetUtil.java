package seq;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/** Network checks of the database console. */
class NetUtil {

	/** True when the peer of the socket is this machine: a loopback address or one of this host's addresses. */
	static boolean isLocal(Socket socket) throws UnknownHostException {
		InetAddress peer = socket.getInetAddress();
		if (peer.isLoopbackAddress()) {
			return true;
		}
		for (InetAddress own : InetAddress.getAllByName(InetAddress.getLocalHost().getHostName())) {
			if (own.equals(peer)) {
				return true;
			}
		}
		return false;
	}
}
