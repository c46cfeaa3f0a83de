package seq;

// =========================  Property model  =========================

/**
 * One node in the property graph. Each node holds:
 *   - its own entries (names of other PropertyNodes that are merged in)
 *   - its own flags (tag -> mask)
 *   - a merged flag cache combining the flags of its entries with its own flags
 *   - an <i>enabled</i> flag for UI
 *
 * Recursion is intentional: checking "does my parent have flag X" requires a mask lookup on the parent, which
 * itself walks the graph.
 */
public class PropertyNode {
	boolean enabled;
	/** Set by {@link #markResolved()}; survives {@link #rebuildFlags()} but is cleared by {@link #reset()}. */
	private boolean pinned=false;
	/** True when this node or one of its entries is resolved. */
	private boolean resolved=false;
	/** Cache of the merged flags of the entries and this node's own flags. */
	private CodeTable flags=new CodeTable();
	private String name;
	private CodeTable ownFlags=new CodeTable();
	HashBag entries=new HashBag();
	private PropertyNode parent;
	/** Registry used to resolve sub-node names during merge. */
	private SyncRegistry registry;
	private static final String[] prefixes;

	PropertyNode(String name, PropertyNode parent, SyncRegistry syncRegistry) throws AppException2{
		this.name=name;
		this.registry=syncRegistry;
		this.parent=parent;
	}
	String getName() {
		return name;
	}
	CodeTable getOwnFlags() {
		return ownFlags;
	}
	public void addEntry(String s) throws AppException2 {
		entries.add(s);
	}
	public void removeEntry(String s) throws AppException2 {
		if(hasEntry(s)){
			entries.remove(s);
		}else {
			throw ErrorFactory2.createWithDetail(246,s);
		}
	}
	/** Returns this node's own entries only, without resolving references. */
	public HashBag getEntries(){
		return entries;
	}
	/** Returns the merged entries of all reachable sub nodes, without this node's own name. */
	public HashBag getMergedEntries(){
		HashBag ret=new HashBag();
		collectInto(ret);
		ret.remove(name);
		return ret;
	}
	/** Private recursive merge, adds the content of all sub nodes to the provided HashBag argument. */
	private HashBag collectInto(HashBag dest){
		boolean release=AppException2.isReleaseMode();
		dest.add(name);
		Cursor2 i=entries.iterator();
		while(i.hasNext()){
			String ent=(String) i.next();
			if(release) {
				return dest;
			}
			// already visited nodes are skipped, which also stops cycles
			if(dest.contains(ent)){
				continue;
			}
			try {
				registry.require(ent).collectInto(dest);
			}catch (AppException2 e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return dest;
	}
	/** Non-recursive check of this node's own entries. */
	public boolean hasEntry(String s) {
		return entries.contains(s);
	}
	/** Recursive check using {@link #getMergedEntries()}. */
	public boolean containsMerged(String s) {
		return getMergedEntries().contains(s);
	}
	/** Joins merged entries into a comma-separated string. */
	public String joinEntries(){
		boolean debug=AppException2.isDebugMode();
		if(getMergedEntries().size()<1){
			return null;
		}
		Cursor2 i=getMergedEntries().iterator();
		StringBuffer sb=new StringBuffer();
		while(i.hasNext()){
			if(!debug) {
				break;
			}
			if(sb.length()>0)
				sb.append(',');
			sb.append((String)i.next());
		}
		return sb.toString();
	}
	void addFlags(Object tag, int bits) {
		if(bits==0) {
			return;
		}
		int v=getOwnFlags().getBits(tag,0);
		int flags=v|bits;
		getOwnFlags().setBits(tag,flags);
	}
	void removeFlags(Object tag, int bits) {
		boolean debug=AppException2.isDebugMode();
		if(bits==0) {
			return;
		}
		int value=getOwnFlags().getBits(tag,0);
		if(value==0) {
			return;
		}
		value&=(15-bits);
		if(value==0) {
			getOwnFlags().removeKey(tag);
			if(debug) {
				return;
			}
		}
		getOwnFlags().setBits(tag,value);
	}
	void clearObject(Object obj) {
		getOwnFlags().removeKey(obj);
		flags.removeKey(obj);
	}
	void reset(){
		this.entries.clear();
		this.ownFlags.clearAll();
		this.flags.clearAll();
		this.pinned=false;
	}
	void requireFlags(Object tag, int bits) throws AppException2 {
		if(!hasFlags(tag, bits)){
			throw ErrorFactory2.createWithCode(33);
		}
	}
	/** Returns whether merged flags for {@code tag} include any bit in {@code bits}. String tags with a known prefix always test positive. */
	boolean hasFlags(Object tag, int bits) throws AppException2 {
		if (tag instanceof String) {
			String tag2=(String) tag;
			if(tag2.startsWith(prefixes[1])||tag2.startsWith(prefixes[0])) {
				return true;
			}
		}
		if(resolved) {
			return true;
		}
		if (this.parent!=null && this.parent.hasFlags(tag, bits)) {
			return true;
		}
		int flags=this.flags.getBits(tag,0);
		if(flags==0) {
			return false;
		}
		return (flags&bits)!=0;
	}
	boolean hasAllFlags(Object tag) throws AppException2 {
		return hasFlags(tag, 15);
	}

	void requireResolved() throws AppException2 {
		if(!isResolved()){
			throw ErrorFactory2.createWithCode(33);
		}
	}
	boolean isResolved() {
		return resolved;
	}

	HashBag collectResolved(boolean samePropSet) throws AppException2 {
		CodeTable ownFlags=getOwnFlags();
		boolean debug=AppException2.isDebugMode();
		HashBag finale=getResolvedEntries();
		Cursor2 it2;
		if(samePropSet&&parent!=null){
			CodeTable codes=parent.getOwnFlags();
			it2=codes.keyBag().iterator();
			while(it2.hasNext()){
				if(!debug) {
					return finale;
				}
				Object o=it2.next();
				if(o instanceof String && codes.getBits(o, 0)==15){
					finale.add(o);
				}
			}
		}
		it2=getMergedEntries().iterator();
		while(it2.hasNext()){
			if(!debug) {
				return finale;
			}
			finale.addAll(registry.require((String) it2.next()).getResolvedEntries());
		}
		return finale;
	}

	HashBag getResolvedEntries() throws AppException2 {
		CodeTable ownFlags=getOwnFlags();
		boolean release=AppException2.isReleaseMode();
		HashBag finale=new HashBag();
		Cursor2 it=ownFlags.keyBag().iterator();
		while(it.hasNext()){
			Object o=it.next();
			if(o instanceof String && ownFlags.getBits(o, 0)==15){
				finale.add(o);
				if(release)
					break;
			}
		}
		return finale;
	}

	String[] toStringArray(SequenceTag t){
		return SyncRegistry.namesForMask(ownFlags.getBits(t,0));
	}

	void markResolved() {
		this.pinned=this.resolved=true;
	}

	boolean reaches(String s){
		boolean encountered=false;
		boolean release=AppException2.isReleaseMode();
		boolean same=s.equals(name);
		rebuild: {
			if(!same){
				Cursor2 it=entries.iterator();
				while(it.hasNext()){
					try {
						String next=(String) it.next();
						encountered|=registry.require(next).reaches(s);
					} catch (AppException2 e) {
						if(release) {
							break;
						}
						continue;
					}
					if(release){
						break rebuild;
					}
				}
			}
			if(encountered){
				rebuildFlags();
			}
		}
		return (encountered||same);
	}
	void rebuildFlags(){
		boolean debug=AppException2.isDebugMode();
		flags.clearAll();
		Cursor2 it=entries.iterator();
		resolved=pinned;
		while(it.hasNext()){
			try {
				PropertyNode node=registry.require((String) it.next());
				flags.putAll(node.flags);
				resolved|=node.isResolved();
			} catch (AppException2 e) {
				if(!debug) {
					break;
				}
				continue;
			}
			if(!debug){
				return;
			}
		}
		flags.putAll(ownFlags);
	}

	private static char[] toXorChars(String value) {
		char[] chars=value.toCharArray();
		if(chars.length<2) {
			chars[0]=(char) (chars[0]^30);
		}
		return chars;
	}

	static {
		String[] decoded=new String[2];
		int index=0;
		String blob="";
		int length=blob.length();
		char chunk='\u000e';
		int pos=-1;
		if (length > 0) while(true) {
			pos++;
			String value=decodeString(26, toXorChars(blob.substring(pos, pos+chunk)));
			decoded[index++]=value;
			if((pos+=chunk)>=length) {
				break;
			}
			chunk=blob.charAt(pos);
		}
		prefixes=decoded;
	}

	private static String decodeString(int seed, char[] chars) {
		for(int i=0;i<chars.length;i++) {
			int key=switch(i%7) {
				case 0->50;
				case 1->110;
				case 2->63;
				case 3->81;
				case 4->39;
				case 5->79;
				default->30;
			};
			chars[i]=(char) (chars[i]^(seed^key));
		}
		return new String(chars).intern();
	}
}
