package seq;

public class ObjectCache {
    private static final String[] typeNames;
    static {
        String[] ss = new String[2];
        int i = 0;
        String s = "";
        int length = s.length();
        int i1 = -1;
        char c1 = '\u0004';
        if (length > 0) while(true) {
            i1++;
            String s1 = s.substring(i1, i1 + c1);
            String s2 = decodeString(20, xorChars(s1));
            ss[i++] = s2;
            i1 += c1;
            if(i1 >= length) {
                break;
            }
            c1 = s.charAt(i1);
        }
        typeNames = ss;
    }

    private static int nextEntryId = 0;

    static final ObjectMap2 defaultCache = new ObjectMap2();

    static final ObjectMap2 typeCache = new ObjectMap2();

    static final ObjectMap2 keyCache = new ObjectMap2();

    static final ObjectMap entryIndex = new ObjectMap();

    static ObjectMap2 listeners = new ObjectMap2();

    private static final Registry2 registry;
    static {
        registry = new Registry2();
    }

    ///////////////////////////////////////////////////////

    static CallContext loadFromCache(int id, String service, String key) throws AppException2
    {
        return ( (AppConfig)entryIndex.get(id)).getCallContext(service, key);
    }

    public static CallContext load(String method, String service, String key, String properties, Buffers buffers) throws AppException2
    {
        return acquire(method, service, buffers).getCallContext(key, properties);
    }

    static AppConfig acquire(String method, String attributes, Buffers buffers) throws AppException2
    {
        boolean flag = AppException2.isDebugMode();
        AppConfig entry = createEntry(method, attributes, buffers);
        boolean flag1 = flag;
        synchronized(entry)
        {
            switch(entry.getState())
            {
            default:
                return entry;

            case 1: // '\001'
                if(!flag1)
                    return entry;
                break;

            case 16: // '\020'
                break;

            case 4: // '\004'
            case 8: // '\b'
                throw ErrorFactory2.create(1, 107);
            }
            if(findEntry(method, attributes) == null)
                storeEntry(method, attributes, entry);
            entry.initialize();
            if(flag1)
                throw ErrorFactory2.create(1, 107);
            return entry;
        }
    }

    private static synchronized AppConfig createEntry(String method, String attributes, Buffers buffers)
        throws AppException2
    {
        boolean flag = AppException2.isDebugMode();
        AppConfig entry;
        Object obj = attributes;
        ObjectMap2 map;
        boolean flag1 = flag;
        if(method == typeNames[1])
        {
            map = typeCache;
            obj = decodeValue(attributes);
        } else
        if(method == typeNames[0])
        {
            map = keyCache;
            if(flag1)
            {
                map = defaultCache;
            }
        } else
        {
            map = defaultCache;
        }
        entry = (AppConfig)map.get(obj);
        if(entry == null)
        {
            entry = new AppConfig(method, attributes, (new StringBuffer()).append(method).append(obj).toString(), buffers);
            entry.id = nextEntryId;
            entryIndex.put(nextEntryId, entry);
            nextEntryId++;
            map.put(obj, entry);
        }
        return entry;
    }

    private static synchronized AppConfig findEntry(String service, String attributes)
        throws AppException2
    {
        Object obj = attributes;
        boolean flag = AppException2.isDebugMode();
        ObjectMap2 map;
        if(service == typeNames[1])
        {
            map = typeCache;
            obj = decodeValue(attributes);
        } else
        if(service == typeNames[0])
        {
            map = keyCache;
            if(flag)
            {
                map = defaultCache;
            }
        } else
        {
            map = defaultCache;
        }
        return (AppConfig)map.get(obj);
    }

    private static synchronized void storeEntry(String s, String s1, AppConfig entry)
        throws AppException2
    {
        Object obj = s1;
        boolean flag = AppException2.isDebugMode();
        ObjectMap2 map;
        boolean flag1 = flag;
        if(s == typeNames[1])
        {
            map = typeCache;
            obj = decodeValue(s1);
        } else
        if(s == typeNames[0])
        {
            map = keyCache;
            if(flag1)
            {
                map = defaultCache;
            }
        } else
        {
            map = defaultCache;
        }
        entryIndex.put(entry.id, entry);
        map.put(obj, entry);
    }

    static void remove(AppConfig entry)
    {
        try
        {
            Object obj1;
            int i;
            boolean flag;
            i = entry.id;
            String s = entry.getType();
            flag = AppException2.isReleaseMode();
            String s1 = entry.getKey();
            obj1 = s1;
            ObjectMap2 map;
            Object obj2;
            notifyRemoved(entry);
removal:
            {
                if(s == typeNames[1])
                {
                    map = typeCache;
                    try
                    {
                        obj1 = decodeValue(s1);
                    }
                    catch(AppException2 ex)
                    {
                        // key could not be decoded: look the entry up by identity
                        Cursor2 ic = map.getEntrySet().cursor();
                        obj2 = null;
                        Object obj;
                        while(ic.hasNext())
                        {
                            obj = ic.next();
                            Object obj3 = map.get(obj);
                            if(!flag)
                            {
                                break removal;
                            }
                            if(obj3 == entry)
                            {
                                obj2 = obj;
                                break;
                            }
                        }

                        if(obj2 == null)
                        {
                            ex.printStackTrace();
                            if(!flag)
                                obj1 = obj2;
                        } else
                        {
                            obj1 = obj2;
                        }
                    }
                } else
                if(s == typeNames[0])
                {
                    map = keyCache;
                    if(!flag)
                    {
                        map = defaultCache;
                    }
                } else
                {
                    map = defaultCache;
                }
                entryIndex.remove(i);
                map.remove(obj1);
            }
            if(entryIndex.isEmpty())
            {
                Boxes.release();
            }
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    private static void notifyRemoved(AppConfig entry)
    {
        boolean flag = AppException2.isReleaseMode();
        Cursor2 ic = listeners.getEntrySet().cursor();
        boolean flag1 = flag;
        while(ic.hasNext()) 
        {
            Object obj = (SocketServer)ic.next();
            HashBag hashbag = (HashBag)listeners.get(obj);
            if(hashbag.contains(entry))
            {
                ((SocketServer )obj).handleEvent(0, entry.id);
            }
            if(!flag1)
            {
                break;
            }
        }
    }

    public static Registry2 getRegistry()
    {
        return registry;
    }

    private static Object decodeValue(String s) throws AppException2
    {
        try
        {
            return LocalFileSystem.getCanonicalPath2(s);
        }
        catch(Exception ex)
        {
            throw ErrorFactory2.createWithMessage(29, ex.toString());
        }
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
        {
            ac[0] ^= 0x30;
        }
        return ac;
    }

    private static String decodeString(int i, char ac[])
    {
        int j = ac.length;
        char ac1[] = ac;
        int k = i;
        int l = 0;
        do
        {
            int i1 = j;
            char ac2[] = ac1;
            int j1 = k;
            j = i1;
            if(i1 <= l)
            {
                return (new String(ac1)).intern();
            }
            switch(l % 7)
            {
            case 6: // '\006'
            default:
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x30));
                break;

            case 0: // '\0'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x3a));
                break;

            case 1: // '\001'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x58));
                break;

            case 2: // '\002'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x7e));
                break;

            case 3: // '\003'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x4f));
                break;

            case 4: // '\004'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x48));
                break;

            case 5: // '\005'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x2c));
                break;
            }
            l++;
        } while(true);
    }

    // rethrows any throwable unchanged, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }

}
