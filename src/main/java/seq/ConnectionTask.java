package seq;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A task that connects to a database and reports errors and progress.
 */
class ConnectionTask implements Runnable, LogSink {
    final String  database, user, host, password;
    final RequestHandler session;
    private final PrintWriter writer;
    private final SimpleDateFormat format;
    private static final String[] messages = new String[32];

    // Decodes the message strings: each segment is preceded by its length.
    static {
        int index = 0;
        String s = "";
        int i = 0;
        int c = 14;
        if (s.length() > 0) while (true) {
            messages[index++] = decodeString(75, decodeChars(s.substring(i, i + c)));
            i += c;
            if (i >= s.length()) {
                break;
            }
            c = s.charAt(i++);
        }
        s = "";
        i = 0;
        c = 19;
        if (s.length() > 0) while (true) {
            messages[index++] = decodeString(10, decodeChars(s.substring(i, i + c)));
            i += c;
            if (i >= s.length()) {
                break;
            }
            c = s.charAt(i++);
        }
    }

    /**
     * Constructs a task for connecting.
     *
     * @param session the session of which this task is a part.
     * @param host the host.
     * @param database the database on the host.
     * @param user the user name.
     * @param password the password.
     */
    ConnectionTask(RequestHandler session, String host, String database,
                        String user, String password) throws IOException {
        this.session = session;
        this.host = host;
        this.database = database;
        this.user = user;
        this.password = password;
        format = new SimpleDateFormat(messages[28]);

        session.out.write((messages[25]+ messages[0] +
                                            database +
                                            messages[24]).getBytes());

        MenuAction[] actions = AppContext.getMenuActions();

        writer = new PrintWriter(session.out);
        writer.println(messages[4]);
        writer.println(messages[12] + TemplateParser.escapeHtml(host)+ messages[18]);
        writer.println(messages[31] + TemplateParser.escapeHtml(database)+ messages[18]);
        writer.println(messages[6] +
                                        DecodedStrings.getFullTag() +
                                        messages[20]);
        writer.flush();
        log(messages[23]);
        if (actions == null) {
            MenuAction.setActions(new MenuAction[1]);
        }
    }

    /**
     * Logs the cancel message.
     */
    public void logCancel() {
        log(messages[19]);
    }

    /**
     * Logs a fixed message; the elapsed time is not used.
     *
     * @param elapsed the time taken in milliseconds.
     */
    public void logElapsed(long elapsed) {
        log(messages[29]);
    }

    /**
     * Logs an error.
     *
     * @param ex the <CODE>SQLException</CODE> representing the error.
     * @param command the command that threw the <CODE>SQLException</CODE>.
     */
    public void logError(SQLException ex, String command) {
        log(messages[26] + TemplateParser.escapeHtml(ex.toString()) +
                    messages[10] +
            TemplateParser.escapeHtml(command));

        session.app.reportError(ex);

    }

    /**
     * Logs an arbitrary message.
     *
     * @param msg the message.
     */
    public void logMessage(String msg) {
        log(messages[11] + TemplateParser.escapeHtml(msg));
    }

    /**
     * Logs the start message.
     */
    public void logStart() {
        log(messages[30]);
     }

    /**
     * Logs the progress of a stage, at most once a second for the same stage.
     * @param stage the stage number, 0 to 3.
     * @param table the name of the table for which the current stage is occurring.
     * @param done the number of <CODE>count</CODE> units of work that have been completed.
     * @param count the total number of units of work for this <CODE>table</CODE>/<CODE>stage</CODE> pair.
     */
    public void reportProgress(int stage, String table, int done, int count) {
        MenuAction[] actions = AppContext.getMenuActions();

        if (stage != session.lastStage) {
            session.lastStage = stage;
        } else {
            final long t = System.currentTimeMillis();
            if (t < session.lastReportTime + 1000) {
                return;
            }
            session.lastReportTime = t;
            if (actions == null) {
                session.lastStage = stage;
            }
        }

        final String name = TemplateParser.escapeHtml(table);
        switch (stage) {
            case 3:
                log(messages[3] + name + " " + (long)100 * done/count + "");
                if (actions != null) return;
            case 1:
                log(messages[27] + name + " " + (long)100 * done/count + "");
                if (actions != null) return;
            case 2:
                log(messages[22] + name + " " + (long)100 * done/count + "");
                if (actions != null) return;
            case 0:
                log(messages[8] + name + " " + (long)100 * done/count + "");
                if (actions != null) return;
        }
        log(messages[13] + stage);
    }

    /**
     * Writes a message to the session <CODE>out</CODE> field and the log.
     *
     * @param msg a message.
     */
    private synchronized void log(String msg) {
        if (session.out != null) {
            msg = format.format(new Date())+ messages[2] + msg;
            writer.println(msg+ messages[18]);
            writer.flush();
        }
        session.app.logMessage(msg);
    }

    /**
     * Runs the task.
     */
    public void run() {
        String sub = (String) session.session.get(messages[15]);
        boolean useVersion8 = host.startsWith(messages[9]);
        try {
            Connection con = session.app.connect(user, host, database, password, this);
            session.session.setConnection(con);

            session.session.put(messages[14],host);
            session.session.put(messages[17],database);

            session.session.markReady(messages[7]);
            session.finishConnect();

            log(messages[16]+ sub +messages[1]);
        } catch (Exception e) {
            session.session.put(messages[7], session.formatError(e, useVersion8));
            log(messages[5]+ sub + messages[21]);
        }
        synchronized(this) {
            Base64Codec.closeQuietly(session.out);
            try {
                session.socket.close();
            } catch (IOException ignored) {
            }
            session.out = null;
        }
    }

    /**
     * Converts a string into a character array suitable for passing in to decodeString.
     *
     * @param s a String.
     * @return the characters of <code>s</code>; if there is only one, it is XORed with 0x04.
     */
    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 0x04;
        }
        return a;
    }

    /**
     * Decodes a character array in place and returns it as an interned string.
     * Each character is XORed with <code>key</code> and a mask that cycles over seven values.
     *
     * @param key the key
     * @param chars a character array.
     * @return the decoded and interned string.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch(i%7) {
                case 0: chars[i] ^= (char)(key^0136);    break;
                case 1: chars[i] ^= (char)(key^0137);    break;
                case 2: chars[i] ^= (char)(key^0010);    break;
                case 3: chars[i] ^= (char)(key^0002);    break;
                case 4: chars[i] ^= (char)(key^0023);    break;
                case 5: chars[i] ^= (char)(key^0103);    break;
                case 6: chars[i] ^= (char)(key^0004);
            }
        }
        return (new String(chars)).intern();
    }
}
