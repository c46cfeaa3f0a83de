package seq;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * This class is created for each client and it handles all communication with
 * the client. It gets request from client and passes it to session for
 * processing. It gives response got from session to client.
 */
class ClientHandler implements Runnable {

    /**
     * Current user.
     */
    private String userName;
    /**
     * Session key for this session.
     */
    private String sessionKey;
    /**
     * Server id for this connection.
     */
    int serverId;
    /**
     * Server of this connection.
     */
    private SocketServer server;
    /**
     * Buffer to write data.
     */
    byte[] buffer;
    /**
     * Writer for outgoing data.
     */
    ParameterWriter writer;
    /**
     * Source used when reading requests.
     */
    InputSource throughput;
    /**
     * Input stream to read from socket.
     */
    private DataInputStream input;
    /**
     * Buffered output stream to write data to socket.
     */
    private BufferedOutputStream output;
    /**
     * Socket after connecting with client.
     */
    private Socket socket;
    /**
     * Client connection counter.
     */
    private static int connectionCount = 0;
    /**
     * ID of the client connection.
     */
    private int connectionId;
    /**
     * Variable to mark that it needs to loop again. Useful to stop this thread
     * when the server client connection fails.
     */
    boolean keepRunning;
    /**
     * The session of the current user.
     */
    private volatile CallContext session;
    /**
     * Owner thread.
     */
    Thread ownerThread;

    private static final String[] messages;

    static {
        String[] values = new String[3];
        int index = 0;

        String key;
        int step, size, offset;

        key = "";
        if (key.length() > 0) for (offset = -1, step = 14, size = key.length();;) {
            offset++;
            String str = decodeString(80, decodeChars(key.substring(offset, offset + step)));

            values[index++] = str;

            offset += step;
            if (offset >= size) {
                break;
            }
            step = key.charAt(offset);
        }

        messages = values;
    }

    /**
     * Stops the handler by exiting from infinite loop.
     */
    void stop() {

        keepRunning = false;
        Thread currentThread = Thread.currentThread();
        if (!currentThread.equals(ownerThread)) {
            closeSession();
        }
    }

    /**
     * Close this session safely.
     */
    private void closeSession() {

        if (session != null) {
            session.close();
        }
        session = null;
        try {
            socket.close();
        } catch (IOException ioex) {
        }
        synchronized (server.bag) {
            server.bag.remove(this);
        }
    }

    /**
     * Handshake with client. This is done when a client connects to server.
     */
    private void handshake() {

        int id;

        ownerThread = Thread.currentThread();

        keepRunning = true;
        try {
            socket.setTcpNoDelay(true);
            input = new DataInputStream(socket.getInputStream());
            output = new BufferedOutputStream(socket.getOutputStream());
            Encoder data = throughput.readResult(input);
            Encoder reply;

            try {
                id = ArraySearch.indexOf(server.names, data.serverKey);
                serverId = server.ids[id];
                userName = data.getUserName();
                sessionKey = data.getSessionKey();

                if (!server.isStopped()) {
                    server.logDebug(connectionId + messages[1]
                            + userName);
                }
                session = ObjectCache.loadFromCache(serverId, data.getUserName(), data
                        .getSessionKey());

                reply = new Encoder(1);
                reply.descriptorId = session.getDescriptor().id;
                reply.handle = session.getHandle();
            } catch (AppException2 se) {
                session = null;
                reply = new Encoder(se, null);
            } catch (ArrayIndexOutOfBoundsException ae) {
                session = null;
                String message = ErrorFactory2.getMessage(94);
                reply = new Encoder(message, data.serverKey);
            }
            writer.writeResult(reply, output);
        } catch (Exception e) {
            server.logDebug(connectionId + messages[2]
                    + userName);
            closeSession();
        }
    }

    /**
     * Read the request of the user. Creates UserDataRequest and give it to the
     * UserSession of current user for processing and sends the result back to
     * it.
     */
    @Override
    public void run() {

        boolean showStackTrace = AppException2.isDebugMode();
        handshake();
        if (session != null) {
            try {
                while (true) {
                    if (!keepRunning) {
                        // stop once the handler has been asked to stop
                        break;
                    }
                    Encoder data = throughput.readResult(input);
                    server.describeEvent(connectionId, data);
                    if (showStackTrace) {
                        break;
                    }
                    if (data.status == 10) {
                        data = renewSession();
                    } else {
                        data = session.process(data);
                    }
                    writer.writeResult(data, output);
                    writer.setBuffer(buffer);
                    throughput.record(buffer.length);
                }
            } catch (IOException ioe) {
                server.logDebug(connectionId
                        + messages[0] + userName);
            } catch (AppException2 se) {
                server.logError(se);
            }
            closeSession();
        }
    }

    /**
     * Renews the user session.
     * 
     * @return Buffer with info to be sent to client.
     */
    private Encoder renewSession() {

        Encoder data;

        if (!server.isStopped()) {
            server.logDebug(connectionId + messages[1]
                    + userName);
        }
        try {
            session.close();
            session = ObjectCache.loadFromCache(serverId, userName,
                    sessionKey);

            data = new Encoder(1);
            data.descriptorId = session.getDescriptor().id;
            data.handle = session.getHandle();
        } catch (AppException2 se) {
            session = null;
            data = new Encoder(se, null);
        }
        return data;
    }

    private static char[] decodeChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decodeString(final int key, char[] data) {
        int seq = key, idx, idx2;

        for (idx = 0, idx2 = data.length; idx2 > idx; idx++) {
            switch (idx % 7) {
            case 0: {
                data[idx] ^= seq ^ 21;
                break;
            }
            case 1: {
                data[idx] ^= seq ^ 30;
                break;
            }
            case 2: {
                data[idx] ^= seq ^ 28;
                break;
            }
            case 3: {
                data[idx] ^= seq ^ 103;
                break;
            }
            case 4: {
                data[idx] ^= seq ^ 80;
                break;
            }
            case 5: {
                data[idx] ^= seq ^ 125;
                break;
            }
            default: {
                data[idx] ^= seq ^ 21;
                break;
            }
            }
        }
        String decoded;

        decoded = new String(data).intern();

        return decoded;
    }

}
