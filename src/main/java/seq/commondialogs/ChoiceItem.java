/*
 * A labelled entry of a ChoiceDialog that shows its label as its display text and compares equal
 * by its numeric id alone.
 */
package seq.commondialogs;

public class ChoiceItem {

    private String label;
    final ChoiceDialog owner;

    public ChoiceItem(final ChoiceDialog owner, int id, String label) {
        this.owner = owner;
        this.id = id;
        this.label = label;
    }


    @Override
    public String toString() {
        return label;
    }

    public int getId() {
        return id;
    }

    private int id;

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ChoiceItem))
            return false;
        // Labels and owners are not compared, so items with the same id match.
        return ((ChoiceItem)obj).getId() == (id);
    }

}
