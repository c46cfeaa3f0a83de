/*
 * A text label paired with a mutable selected flag, starting unselected, plus a helper that builds
 * one item per label.
 */
package seq.utilities;

/*
 * An item with a label and a selected flag
 */

public class SelectableItem {

    private String label;

    private boolean selected = false;


    public SelectableItem(String label)
    {
        this.label = label;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Returning the label lets lists and combo boxes show the item's text with their default
     * renderers.
     */
    public String toString()
    {
        return label;
    }

    public static SelectableItem[] createItems(String[] labels)
    {
        // The result has one slot per label, in the same order.
        SelectableItem reval[] = new SelectableItem[labels.length];
        int trap[] = ObservableSubject.getTrap();
        for(int i = 0; i < labels.length; i++) {
            if (trap == null) {
                break;
            }
            reval[i] = new SelectableItem(labels[i]);
        }
        return reval;
    }


}
