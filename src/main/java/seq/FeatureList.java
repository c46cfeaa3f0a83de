package seq;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import seq.app.AlignIRApp;

public class FeatureList extends Vector<SequenceFeature>
{
    private static final String[] keys;
    // Decodes the string table.
    static {
        String[] array = new String[11];
        int n = 0;
        String s = "";
        int n2 = "".length();
        char char1 = '\f';
        int n3 = -1;
        if (n2 > 0) while (true) {
            n3++;
            array[n++] = decodeString(19, descrambleChars(s.substring(n3, n3 + char1)));
            if ((n3 += char1) >= n2) {
                break;
            }
            char1 = s.charAt(n3);
        }
        s = "";
        n2 = "".length();
        char1 = '\u000b';
        n3 = -1;
        if (n2 > 0) while (true) {
            n3++;
            array[n++] = decodeString(12, descrambleChars(s.substring(n3, n3 + char1)));
            if ((n3 += char1) >= n2) {
                break;
            }
            char1 = s.charAt(n3);
        }
        keys = array;
    }
    
    public FeatureList() {
        super(2);
    }
    
    public FeatureList(final int capacity) {
        super(capacity);
    }
    
    public void addFeature(final SequenceFeature sequenceFeature) {
        this.addElement(sequenceFeature);
    }
    
    /** Puts the feature in the place of the one in the list that equals it. */
    public void update(final SequenceFeature feature) {
        final int index = this.indexOf(feature);
        if (index >= 0) {
            this.set(index, feature);
        }
    }
    
    /** Marks the list as holding data of the type: adds a feature of that type without positions, once. */
    public void addTag(final String type) {
        if (this.ofType(type).isEmpty()) {
            this.addElement(SequenceFeature.create(type, null));
        }
    }
    
    public boolean overlaps(final SequenceFeature sequenceFeature) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        int n = 0;
        while (n < this.size()) {
            final boolean sameAs = this.featureAt(n).sameAs(sequenceFeature);
            if (strictMode) {
                return sameAs;
            }
            if (sameAs) {
                return true;
            }
            ++n;
            if (strictMode) {
                break;
            }
        }
        return false;
    }
    
    public void addAllFeatures(final FeatureList list) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        if (list == null) {
            return;
        }
        final Enumeration<SequenceFeature> elements = list.elements();
        while (elements.hasMoreElements()) {
            this.addFeature(elements.nextElement());
            if (strictMode) {
                break;
            }
        }
    }
    
    public boolean containsPosition(final int n) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        final Enumeration<SequenceFeature> elements = this.elements();
        while (elements.hasMoreElements()) {
            final boolean includesPosition = elements.nextElement().includesPosition(n);
            if (strictMode) {
                return includesPosition;
            }
            if (includesPosition) {
                return true;
            }
            if (strictMode) {
                break;
            }
        }
        return false;
    }
    
    public FeatureList atPosition(final int n) {
        final FeatureList list = new FeatureList();
        final int size = this.size();
        final boolean notStrict = SequenceFeature.isNotStrict();
        int n2 = 0;
        while (n2 < size) {
            if (!notStrict) {
                return this;
            }
            final SequenceFeature sequenceFeature = this.elementAt(n2);
            if (sequenceFeature.includesPosition(n)) {
                list.addElement(sequenceFeature);
            }
            ++n2;
            if (!notStrict) {
                break;
            }
        }
        return list;
    }
    
    public FeatureList find(final String key) {
        final FeatureList list = new FeatureList();
        for (final SequenceFeature f : this) {
            if (key.equals(f.getKey())) {
                list.addElement(f);
            }
        }
        return list;
    }
    
    public FeatureList ofType(final String anObject) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        final FeatureList list = new FeatureList();
        final int size = this.size();
        int n = 0;
        while (n < size) {
            if (strictMode) {
                return this;
            }
            final SequenceFeature sequenceFeature = this.elementAt(n);
            if (sequenceFeature.getType().equals(anObject)) {
                list.addElement(sequenceFeature);
            }
            ++n;
            if (strictMode) {
                break;
            }
        }
        return list;
    }
    
    public FeatureList selectMajor() {
        final FeatureList list = new FeatureList();
        final String[] keys = FeatureList.keys;
        this.addOfType(list, keys[9]);
        this.addOfType(list, keys[5]);
        this.addOfType(list, keys[6]);
        return list;
    }
    
    private void addOfType(final FeatureList list, final String anObject) {
        for (int size = this.size(), n = SequenceFeature.isStrictMode() ? 1 : 0, i = 0; i < size; ++i) {
            final SequenceFeature sequenceFeature = this.elementAt(i);
            if (sequenceFeature.getType().equals(anObject)) {
                list.addElement(sequenceFeature);
            }
            if (n != 0) {
                break;
            }
        }
    }
    
    public FeatureList overlapping(final int n, final int n2) {
        final FeatureList list = new FeatureList();
        final boolean notStrict = SequenceFeature.isNotStrict();
        final int count = this.count();
        int i = 0;
        while (i < count) {
            if (!notStrict) {
                return this;
            }
            final SequenceFeature featureAt = this.featureAt(i);
            check: {
                if (featureAt.includesPosition(n) || featureAt.includesPosition(n2)) {
                    list.add(featureAt);
                    if (notStrict) {
                        break check;
                    }
                }
                if (featureAt.getRawStart() > n && featureAt.getRawEnd() < n2) {
                    list.add(featureAt);
                }
            }
            ++i;
            if (!notStrict) {
                break;
            }
        }
        return list;
    }
    
    public FeatureList within(final int n, final int n2) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        final FeatureList list = new FeatureList();
        final int count = this.count();
        int i = 0;
        while (i < count) {
            if (strictMode) {
                return this;
            }
            final SequenceFeature featureAt = this.featureAt(i);
            if (featureAt.getRawStart() >= n && featureAt.getRawEnd() <= n2) {
                list.add(featureAt);
            }
            ++i;
            if (strictMode) {
                break;
            }
        }
        return list;
    }
    
    public boolean hasAnyInRange(final int n, final int n2) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        int n3 = n;
        while (n3 <= n2) {
            final boolean containsPosition = this.containsPosition(n3);
            if (strictMode) {
                return containsPosition;
            }
            if (containsPosition) {
                return true;
            }
            ++n3;
            if (strictMode) {
                break;
            }
        }
        return false;
    }
    
    public SequenceFeature featureAt(final int n) {
        return this.elementAt(n);
    }
    
    public int count() {
        return this.size();
    }
    
    public void removeFeature(final SequenceFeature o) {
        this.remove(o);
    }
    
    public void removeAllFeatures(final FeatureList list) {
        this.removeAll(list);
    }
    
    public SequenceFeature first() {
        return this.elementAt(0);
    }
    
    public SequenceFeature last() {
        final int size = this.size();
        if (size > 0) {
            return this.elementAt(size - 1);
        }
        return null;
    }
    
    @Override
    public Object clone() {
        final boolean notStrict = SequenceFeature.isNotStrict();
        final FeatureList list = new FeatureList(this.size());
        int n = notStrict ? 1 : 0;
        final Enumeration<SequenceFeature> elements = this.elements();
        while (elements.hasMoreElements()) {
            final SequenceFeature sequenceFeature = elements.nextElement();
            if (n != 0) {
                list.addFeature((SequenceFeature)sequenceFeature.clone());
                if (n != 0) {
                    continue;
                }
                break;
            }
            else {
                return list;
            }
        }
        return list;
    }
    
    public FeatureList copy() {
        final FeatureList list = new FeatureList(this.size());
        final boolean strictMode = SequenceFeature.isStrictMode();
        final Enumeration<SequenceFeature> elements = this.elements();
        while (elements.hasMoreElements()) {
            final SequenceFeature sequenceFeature = elements.nextElement();
            if (strictMode) {
                return list;
            }
            list.addFeature(sequenceFeature);
            if (strictMode) {
                break;
            }
        }
        return list;
    }
    
    public void replaceWith(final FeatureList list, final FeatureList list2) {
        this.removeAllFeatures(list);
        this.addAllFeatures(list2);
    }
    
    public SequenceFeature findByTypeIgnoreCase(final String s) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        int i = 0;
        while (i < this.size()) {
            final SequenceFeature sequenceFeature = this.elementAt(i);
            if (sequenceFeature.getType().equalsIgnoreCase(s)) {
                return sequenceFeature;
            }
            ++i;
            if (strictMode) {
                break;
            }
        }
        return null;
    }
    
    public SequenceFeature findByTypeAt(final String anotherString, final int n) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        int n2 = 0;
        while (n2 < this.size()) {
            final SequenceFeature sequenceFeature = this.elementAt(n2);
            if (sequenceFeature.includesPosition(n) && sequenceFeature.getType().equalsIgnoreCase(anotherString)) {
                return sequenceFeature;
            }
            ++n2;
            if (strictMode) {
                break;
            }
        }
        return null;
    }
    
    public void removeFlagged() {
        final boolean notStrict = SequenceFeature.isNotStrict();
        final ListIterator<SequenceFeature> listIterator = this.listIterator();
        int n = notStrict ? 1 : 0;
        while (listIterator.hasNext()) {
            if (!listIterator.next().isUndefined()) {
                continue;
            }
            listIterator.remove();
            if (n == 0) {
                break;
            }
        }
    }
    
    public void prune() {
        final boolean strictMode = SequenceFeature.isStrictMode();
        final boolean pruneAll = AlignIRApp.getInstance().isPruneAll();
        final ListIterator<SequenceFeature> listIterator = this.listIterator();
        while (listIterator.hasNext()) {
            final SequenceFeature sequenceFeature = listIterator.next();
            if (this.isRemovable(sequenceFeature)) {
                if (pruneAll || !sequenceFeature.isSpecialFeature()) {
                    listIterator.remove();
                    if (!strictMode) {
                        continue;
                    }
                }
                sequenceFeature.printDebug();
                if (strictMode) {
                    break;
                }
            }
        }
    }
    
    public void removeType(final String anObject) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        final ListIterator<SequenceFeature> listIterator = this.listIterator();
        int n = strictMode ? 1 : 0;
        while (listIterator.hasNext()) {
            if (!listIterator.next().getType().equals(anObject)) {
                continue;
            }
            listIterator.remove();
            if (n != 0) {
                break;
            }
        }
    }
    
    public boolean isRemovable(final SequenceFeature sequenceFeature) {
        final String type = sequenceFeature.getType();
        return FeatureCatalog.isKnownFeature(sequenceFeature) && !type.equals(FeatureList.keys[0]) && !type.equals(FeatureList.keys[8]) && !type.equals(FeatureList.keys[3]) && !type.equals(FeatureList.keys[10]) && !type.equals(FeatureList.keys[4]) && !type.equals(FeatureList.keys[7]);
    }
    
    public int countNonStandard() {
        final boolean strictMode = SequenceFeature.isStrictMode();
        int n = 0;
        final ListIterator<SequenceFeature> listIterator = this.listIterator();
        while (listIterator.hasNext()) {
            final SequenceFeature sequenceFeature = listIterator.next();
            final int removable = (this.isRemovable(sequenceFeature) ? 1 : 0);
            if (strictMode) {
                return removable;
            }
            if (removable == 0) {
                continue;
            }
            if (sequenceFeature.getType().equals(FeatureList.keys[2])) {
                continue;
            }
            ++n;
            if (strictMode) {
                break;
            }
        }
        return n;
    }
    
    public void removeOverlapping(final SequenceFeature sequenceFeature) {
        final boolean notStrict = SequenceFeature.isNotStrict();
        final ListIterator<SequenceFeature> listIterator = this.listIterator();
        int n = notStrict ? 1 : 0;
        while (listIterator.hasNext()) {
            if (!listIterator.next().sameAs(sequenceFeature)) {
                continue;
            }
            listIterator.remove();
            if (n == 0) {
                break;
            }
        }
    }
    
    public void applyVisitor(final Sequence sequenceObject) {
        final boolean notStrict = SequenceFeature.isNotStrict();
        final ListIterator<SequenceFeature> listIterator = this.listIterator();
        int n = notStrict ? 1 : 0;
        while (listIterator.hasNext()) {
            listIterator.next().setSequence(sequenceObject);
            if (n == 0) {
                break;
            }
        }
    }
    
    public void printAll() {
        final boolean notStrict = SequenceFeature.isNotStrict();
        for (int count = this.count(), i = 0; i < count; ++i) {
            System.out.println(FeatureList.keys[1] + i + "");
            System.out.println(this.featureAt(i).describe());
            if (!notStrict) {
                break;
            }
        }
    }
    
    public void sortByStart() {
        Collections.sort(this, new ItemIndexOrder(this, null));
    }
    
    public void sortByEnd() {
        Collections.sort(this, new ItemOrder(this, null));
    }
    
    public SequenceFeature strongest() {
        if (this.count() == 1) {
            return this.first();
        }
        Collections.sort(this, new ReverseKeyComparator(this, null));
        return this.first();
    }
    
    public FeatureList definiteOnly() {
        final boolean strictMode = SequenceFeature.isStrictMode();
        final FeatureList list = new FeatureList(this.size());
        final Enumeration<SequenceFeature> elements = this.elements();
        while (elements.hasMoreElements()) {
            final SequenceFeature sequenceFeature = elements.nextElement();
            if (sequenceFeature.isNonStandard()) {
                list.addFeature(sequenceFeature);
            }
            if (strictMode) {
                break;
            }
        }
        return list;
    }
    
    public FeatureList definiteNonSpecial() {
        final FeatureList list = new FeatureList(this.size());
        final boolean notStrict = SequenceFeature.isNotStrict();
        final Enumeration<SequenceFeature> elements = this.elements();
        int n = notStrict ? 1 : 0;
        while (elements.hasMoreElements()) {
            final SequenceFeature sequenceFeature = elements.nextElement();
            if (sequenceFeature.isNonStandard() && !(sequenceFeature instanceof ToolbarItem)) {
                list.addFeature(sequenceFeature);
            }
            if (n != 0) {
                continue;
            }
            break;
        }
        return list;
    }
    
    public FeatureList activeOnly() {
        final boolean strictMode = SequenceFeature.isStrictMode();
        final FeatureList list = new FeatureList(this.size());
        final Enumeration<SequenceFeature> elements = this.elements();
        while (elements.hasMoreElements()) {
            final SequenceFeature sequenceFeature = elements.nextElement();
            if (sequenceFeature.isActive()) {
                list.addFeature(sequenceFeature);
            }
            if (strictMode) {
                break;
            }
        }
        return list;
    }
    
    public boolean hasDefinite() {
        final boolean notStrict = SequenceFeature.isNotStrict();
        int n = notStrict ? 1 : 0;
        if (this.size() == 0) {
            return false;
        }
        final Enumeration<SequenceFeature> elements = this.elements();
        while (elements.hasMoreElements()) {
            final boolean nonStandard = elements.nextElement().isNonStandard();
            if (n != 0) {
                if (nonStandard) {
                    return true;
                }
                if (n != 0) {
                    continue;
                }
                return false;
            }
            else {
                return nonStandard;
            }
        }
        return false;
    }
    
    public FeatureList merged() {
        final GroupMap2 groupMap2 = new GroupMap2(this, null);
        final boolean notStrict = SequenceFeature.isNotStrict();
        final FeatureList list = new FeatureList();
        final Iterator<SequenceFeature> iterator = this.iterator();
        int n;
        while (true) {
            if (iterator.hasNext()) {
                final SequenceFeature sequenceFeature = iterator.next();
                n = SequenceFeature.isValidFeatureName(sequenceFeature.getNote()) ? 1 : 0;
                if (!notStrict) {
                    break;
                }
                if (n != 0) {
                    groupMap2.addItem(sequenceFeature.getType(), sequenceFeature);
                    if (!notStrict) {
                        list.addFeature(sequenceFeature);
                    }
                }
                else {
                    list.addFeature(sequenceFeature);
                }
                if (notStrict) {
                    continue;
                }
            }
            n = groupMap2.size();
            break;
        }
        if (n > 0) {
            this.mergeGroups(groupMap2, list);
        }
        return list;
    }
    
    private void mergeGroups(final GroupMap2 groupMap2, final FeatureList list) {
        final boolean strictMode = SequenceFeature.isStrictMode();
        final Set set = groupMap2.keys();
    groups:
        for (final String s : (Set<String>) set) {
            final FeatureList group = groupMap2.getGroup(s);
            group.sortByStart();
            final SequenceFeature first = group.first();
            merge: {
                if (group.count() == 1) {
                    list.addFeature(first);
                    if (!strictMode) {
                        break merge;
                    }
                }
                final SequenceFeature sequenceFeature = (SequenceFeature)first.clone();
                sequenceFeature.addChild(first);
                list.addFeature(sequenceFeature);
                int i = 1;
                while (i < group.count()) {
                    sequenceFeature.addChild(group.featureAt(i));
                    ++i;
                    if (strictMode) {
                        continue groups;
                    }
                    if (strictMode) {
                        break;
                    }
                }
            }
            if (strictMode) {
                break;
            }
        }
    }
    
    private static char[] descrambleChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x4E;
        }
        return charArray;
    }
    
    private static String decodeString(int magicInt, final char[] array) {
        final int length = array.length;
        for (int n = 0; n < length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 78;
                    break;
            }
            array[n] = (char)(array[n] ^ (magicInt ^ mask));
        }
        return new String(array).intern();
    }
}
