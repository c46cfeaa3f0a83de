package seq;

import java.net.ServerSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A server socket and the log of what happens on it; its ConnectionAcceptor accepts while the socket is set. */
class ServerHost {

	volatile ServerSocket socket;
	final Logger log = LoggerFactory.getLogger(ServerHost.class);

	ServerHost(ServerSocket socket) {
		this.socket = socket;
	}
}
