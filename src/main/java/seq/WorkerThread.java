package seq;

class WorkerThread extends Thread {
    SequenceTag settings;
    String host;
    String scheme;
    boolean secure;
    boolean trace;
    int poolSize;
    protected static int defaultLimit;
    Command3 session;
    Logger4 handler;
    String url;
    int mode;
    protected RingBuffer queue;
    protected int pending;
    protected boolean running;
    protected volatile boolean looping;
    static Class defaultHandlerClass;
    private static final String[] strings;

    public static int getDefaultLimit() {
        return defaultLimit;
    }

    public WorkerThread(SequenceTag settings, String host, String scheme, boolean secure, Command3 session, String url, boolean trace, int poolSize, ClassLoader classLoader) throws AppException2 {
        this.running = true;
        this.looping = true;
        this.settings = settings;
        this.host = host;
        this.scheme = scheme;
        this.secure = secure;
        this.trace = trace;
        this.poolSize = poolSize;
        this.session = session;
        this.mode = this.computeFlags();
        this.url = url;
        this.pending = 0;
        this.queue = new RingBuffer();
        if (this.mode < 0) {
            throw ErrorFactory2.create(11, 204);
        } else {
            Class klass;
            try {
                if (classLoader == null) {
                    klass = Class.forName(url);
                } else {
                    klass = classLoader.loadClass(url);
                }
            } catch (ClassNotFoundException e) {
                // fall back to the built-in handler class
                this.running = false;
                if (defaultHandlerClass == null) {
                    klass = defaultHandlerClass = loadClassByName(strings[5]);
                } else {
                    klass = defaultHandlerClass;
                }
            }

            try {
                this.handler = (Logger4) klass.newInstance();
            } catch (Exception e) {
                throw ErrorFactory2.create(11, 204);
            }
        }
    }

    public StringBuffer describe() {
        StringBuffer sb = new StringBuffer(256);
        sb.append(strings[4]).append(' ');
        sb.append(strings[2]).append(' ');
        sb.append(this.settings.text).append(' ');
        sb.append(this.host).append(' ');
        sb.append(this.scheme).append(' ');
        sb.append(strings[11]).append(' ');
        sb.append(this.session.getName().text).append(' ');
        if (this.secure) {
            sb.append(strings[14]).append(' ');
            sb.append(strings[9]).append(' ');
            sb.append(strings[13]).append(' ');
        }

        if (this.trace) {
            sb.append(strings[7]).append(' ');
        }

        if (this.poolSize != getDefaultLimit()) {
            sb.append(strings[10]).append(' ');
            sb.append(this.poolSize).append(' ');
        }

        sb.append(strings[3]).append(' ');
        sb.append(Quoter.quote(this.url, '"', false));
        return sb;
    }

    public int computeFlags() {
        boolean debug = AppException2.isDebugMode();
        int flags = 0;
        if (!this.scheme.equals(strings[12]) || debug) {
            if (this.scheme.equals(strings[8]) && !debug) {
                flags = 1;
            } else {
                if (!this.scheme.equals(strings[1]) || debug) {
                    return -1;
                }

                flags = 2;
            }
        }

        if (!this.host.equals(strings[6]) || debug) {
            if (!this.host.equals(strings[0])) {
                return -1;
            }
        } else {
            flags += 3;
        }

        if (this.secure) {
            flags += 6;
        }

        return flags;
    }

    public static int lengthForType(int type) {
        switch (type) {
            case 0:
            case 6:
            case 9:
            case 3:
                return 4;
            case 1:
            case 7:
            case 10:
            case 4:
                return 2;
            case 2:
            case 11:
            case 8:
            case 5:
                return 8;
            default:
                return 0;
        }
    }

    public void run() {
        boolean releaseMode = AppException2.isReleaseMode();

        while (this.looping) {
            QueuedCall call = this.take();
            if (call != null && call.context != null) {
                this.handler.invoke(this.mode, this.settings.text, this.session.getName().text, call.oldRow, call.newRow);
            }

            if (!releaseMode) {
                break;
            }
        }

    }

    public synchronized void start() {
        if (this.poolSize != 0) {
            super.start();
        }

    }

    public synchronized void shutdown() {
        this.looping = false;
        this.notify();
    }

    synchronized QueuedCall take() {
        if (this.pending == 0) {
            try {
                this.wait();
            } catch (InterruptedException e) {
            }
        }

        --this.pending;
        this.notify();

        return this.queue.getSize() != 0 ? (QueuedCall) this.queue.removeFirst() : null;
    }

    synchronized void enqueue(CallContext context, Object[] oldRow, Object[] newRow) {
        boolean releaseMode = AppException2.isReleaseMode();

        if (this.poolSize == 0) {
            this.handler.invoke(this.mode, this.settings.text, this.session.getName().text, oldRow, newRow);
            return;
        }

        reserve:
        {
            if (this.pending < this.poolSize) {
                ++this.pending;
                break reserve;
            }

            if (this.trace) {
                // queue is full: make room instead of waiting
                this.queue.removeLast();
                if (releaseMode) {
                    break reserve;
                }
            }

            try {
                this.wait();
            } catch (InterruptedException e) {
            }

            ++this.pending;
            if (releaseMode) {
                break reserve;
            }

            ++this.pending;
        }

        this.queue.contains(new QueuedCall(this, context, oldRow, newRow));
        this.notify();
    }

    public boolean isRunning() {
        return this.running;
    }

    static Class loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError newException = new NoClassDefFoundError();
            throw (NoClassDefFoundError) newException.initCause(e);
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 101;
        }

        return chars;
    }

    private static String decodeString(int seed, char[] data) {
        int index = 0;

        while (data.length > index) {
            int var;
            switch (index % 7) {
                case 0:
                    var = 77;
                    break;
                case 1:
                    var = 4;
                    break;
                case 2:
                    var = 36;
                    break;
                case 3:
                    var = 2;
                    break;
                case 4:
                    var = 48;
                    break;
                case 5:
                    var = 46;
                    break;
                default:
                    var = 101;
            }

            data[index] = (char) (data[index] ^ (seed ^ var));
            ++index;
        }

        return (new String(data)).intern();
    }

    static {
        String[] arr = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            String decoded = decodeString(122, xorChars(packed.substring(pos, pos + chunkLength)));
            arr[count++] = decoded;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u0003';
        int pos2 = -1;
        if (packedLength2 > 0) while (true) {
            pos2++;
            String decoded = decodeString(24, xorChars(packed2.substring(pos2, pos2 + chunkLength2)));
            arr[count++] = decoded;
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        strings = arr;
        defaultLimit = 1024;
    }
}
