package seq;

class ConfigStore
{
    ReflectiveAccessor root =  null;
    private MemberList nodes;
    private SyncRegistry source;

    ConfigStore(AppConfig config)
        throws AppException2
    {
        source = config.createRegistry();
        nodes = new MemberList();
        if(names[0] != null) addEntry(ConfigStore.names[0],null);
        root = addEntry(names[1] == null ? "" : names[1],null);
        root.getHandler().markResolved();
    }

    ReflectiveAccessor addEntry(String name,String version)
        throws AppException2
    {
        if(name == null)
            {ErrorFactory2.check(false,ErrorFactory2.message(236));}
        PropertyNode node = source.create(name);
        ReflectiveAccessor entry = new ReflectiveAccessor(name,version,node);
        if(!name.equals(names[1]))
        {
            ErrorFactory2.check(nodes.add(name,entry),36,name);
        }
        return entry;
    }
    void checkName(String n)
        throws AppException2
    {
        ErrorFactory2.check(!SyncRegistry.isProtected(n),231,n);
        ErrorFactory2.check(source.remove(n),232,n);
        ErrorFactory2.check((ReflectiveAccessor)(nodes.remove(n)) != null, 37,n);
    }

    ReflectiveAccessor findOrCreate(String target, String version)
        throws AppException2
    {
        if(target ==  null)
            target = "";
        if(version ==  null)
            version =  "";

        if(target.equals(names[0]))
        {
            throw ErrorFactory2.error(33);
        }
        String targetUpper = target.toUpperCase();
        String versionUpper = version.toUpperCase();

        ReflectiveAccessor answer = getEntry(targetUpper);
        answer.verifyValue(versionUpper);
        return answer;
    }

    MemberList getNodes()
    {
        return nodes;
    }

    ReflectiveAccessor getEntry(String target)
        throws AppException2
    {
        ReflectiveAccessor answer =  (ReflectiveAccessor)(nodes.lookup(target));
        if(answer == null)
        {
            throw ErrorFactory2.errorFor(37,target);
        }
        return answer;
    }


    /** Collects the entries that match the context's target name.
     */

    ObjectList collectMatches(CallContext t,boolean f)
    {
        boolean x = AppException2.isReleaseMode();
        ObjectList answer = new ObjectList();

        boolean matchAll = t.isMatchAll();
        String targetUpper = t.getTarget();

        if(nodes != null && nodes.size() != 0)
        {
            ReflectiveAccessor entry;
            for(int i = 0 ;i < nodes.size();i++)
            {
                entry = (ReflectiveAccessor)(nodes.elementAt(i)); 
                check:
                {
                    if(entry == null && x)
                        break check;
                    String xTarget = entry.getName();

                    if(names[0].equals(xTarget))
                    {
                        if(!f)
                            break check;
                        answer.add(entry);
                        if(x)
                            break check;
                    }

                    if(matchAll)
                    {
                        answer.add(entry);
                        if(x)
                            break check;
                    }
                    if(targetUpper.equals(xTarget))
                        answer.add(entry);  
                }
                if(!x)
                    break;
            }
            return answer;
        }
        return answer;
    }

    static String[] namesFor(int c)
    {
        return SyncRegistry.namesForMask(c);
    }

    void broadcast(Object message)
    {
        source.broadcast(message);
    }
    ReflectiveAccessor getRoot()
        throws AppException2
    {
        if(root == null)
            {ErrorFactory2.check(false,ErrorFactory2.message(233)+names[2]+names[1]);}
        return root;
    }
    private static final String[] names;
    static 
    {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char size = '\u0006';
        int pos = -1;
        if (length > 0) while(true)
        {
            pos++;
            decoded[count++] = decode(29, unmask(packed.substring(pos, pos + size)));
            if((pos += size) >= length)
                break;
            size = packed.charAt(pos);
        }
        names = decoded;
    }

    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0xd;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
