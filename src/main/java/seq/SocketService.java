package seq;

/** A server of the database engine that listens on a socket (SocketServer). */
public interface SocketService {
}
