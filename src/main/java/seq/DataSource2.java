/*
 * Reads an item tree and presents its groups, file and properties as flat arrays and tables for
 * loaders and reports. Nothing is cached: each per-group method calls getSequences again, which
 * copies the tree's current descendants, so arrays from separate calls line up by index only while
 * the tree is unchanged. Group properties are merged into one table. Options split that table by
 * whether a value is a List.
 */
package seq;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The data of an item tree as loaders and reports read it: its groups, their
 * names, sizes and properties, and the file the tree stands in.
 */
public class DataSource2
{
    /**
     * Every method reads this tree again on each call.
     */
    private final ItemTree tree;

    public DataSource2(ItemTree tree) {
        this.tree = tree;
    }

    /*
     * every group of the tree, roots first
     */
    public Sequence2[] getSequences() {
        // With no root array every per-group method returns an empty array, getLength returns 0
        // and getDataFlags returns 0.
        if (tree.getRootArray() == null) {
            return new Sequence2[0];
        }
        Vector<Sequence> all = tree.getAllDescendants();
        Sequence2[] groups = new Sequence2[all.size()];
        all.copyInto(groups);
        return groups;
    }

    /*
     * one section for each group
     */
    public Sequence3[] getSections() {
        Sequence2[] groups = getSequences();
        Sequence3[] sections = new Sequence3[groups.length];
        for (int i = 0; i < groups.length; i++) {
            // Each section wraps the group at the same index, so sections line up with
            // getSequences.
            sections[i] = new Sequence3(groups[i]);
        }
        return sections;
    }

    /*
     * number of groups in the source
     */
    public int getLength() {
        return getSequences().length;
    }

    public String[] getNames() {
        return tree.getNameList();
    }

    public FeatureList getFeatures() {
        return tree.getHistory();
    }

    public String getFileName() {
        return tree.getFileName();
    }

    public String getDirectory() {
        String fileName = getFileName();
        // A relative name is resolved against the working directory; the result is null when there
        // is no file name or the absolute path has no parent.
        return fileName == null ? null : new File(fileName).getAbsoluteFile().getParent();
    }

    public String getProjectTitle() {
        return tree.getTitle();
    }

    public String getProjectOwner() {
        // The owner comes from the account running the JVM, not from the tree.
        return System.getProperty("user.name");
    }

    // -- per group --

    public String[] getDataNames() {
        Sequence2[] groups = getSequences();
        String[] names = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            names[i] = groups[i].getName();
        }
        return names;
    }

    public int[] getDataSizes() {
        Sequence2[] groups = getSequences();
        int[] sizes = new int[groups.length];
        for (int i = 0; i < groups.length; i++) {
            sizes[i] = groups[i].getLength();
        }
        return sizes;
    }

    public int getDataCount() {
        return getSequences().length;
    }

    /*
     * 1 when a group is selected, 2 when a group is active
     */
    public int getDataFlags() {
        // The bits add up over all groups: one selected group and another active group give 3, and
        // no such group gives 0.
        Sequence2[] groups = getSequences();
        int flags = 0;
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].isSelected()) {
                flags |= 1;
            }
            if (groups[i].isActive()) {
                flags |= 2;
            }
        }
        return flags;
    }

    /*
     * extension of the source file
     */
    public String getDataType() {
        String fileName = getFileName();
        if (fileName == null) {
            return null;
        }
        // Only the last path element is searched, so a dot in a folder name is ignored.
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        // "reads.v2.fasta" gives "fasta"; "README" gives ""; a name ending in a dot also gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public String[] getLabels() {
        Sequence2[] groups = getSequences();
        String[] labels = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            labels[i] = groups[i].getLabel();
        }
        return labels;
    }

    public String[] getAttributes() {
        Sequence2[] groups = getSequences();
        String[] attributes = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            attributes[i] = groups[i].getDescription();
        }
        return attributes;
    }

    // -- properties of the groups --

    /*
     * the properties of all groups; the first group that has a key gives its value
     */
    public Hashtable getProperties() {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        Sequence2[] groups = getSequences();
        for (int i = 0; i < groups.length; i++) {
            // Groups without properties are skipped without reading their map.
            if (!groups[i].hasProperties()) {
                continue;
            }
            Iterator<Map.Entry<String, Object>> it = groups[i].getProperties().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> e = it.next();
                // Hashtable refuses null values, so they are skipped; a later group can then
                // supply that key.
                if (e.getValue() != null && !table.containsKey(e.getKey())) {
                    table.put(e.getKey(), e.getValue());
                }
            }
        }
        return table;
    }

    public String[] getFieldNames() {
        Hashtable table = getProperties();
        String[] names = new String[table.size()];
        table.keySet().toArray(names);
        // Keys are sorted, so options come out in alphabetical order of key.
        java.util.Arrays.sort(names);
        return names;
    }

    /*
     * the properties with a single value
     */
    public Option[] getOptions() {
        return collectOptions(false);
    }

    /*
     * the properties with a list of values, joined by commas
     */
    public Option[] getExtraOptions() {
        return collectOptions(true);
    }

    private Option[] collectOptions(boolean lists) {
        Hashtable table = getProperties();
        // getProperties runs here and again inside getFieldNames, so the tree is walked twice;
        // both see the same keys only if the tree does not change in between.
        String[] names = getFieldNames();
        Vector<Option> options = new Vector<Option>();
        for (int i = 0; i < names.length; i++) {
            Object value = table.get(names[i]);
            // A List goes only to the extra options, joined with commas: ["a", "b"] gives "a,b"
            // and an empty list gives "". Any other value goes only to the plain options through
            // String.valueOf.
            if (value instanceof List) {
                if (lists) {
                    StringBuilder sb = new StringBuilder();
                    for (Object o : (List) value) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(o);
                    }
                    options.add(new Option(names[i], sb.toString()));
                }
            } else if (!lists) {
                options.add(new Option(names[i], String.valueOf(value)));
            }
        }
        Option[] out = new Option[options.size()];
        options.copyInto(out);
        return out;
    }
}
