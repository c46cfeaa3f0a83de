/*
 * Base for filters that turn GUI selections into a predicate on sequences. init passes the
 * selected item, the choice and the text to the subclass setters. filter2 then builds the
 * predicate and keeps the matching sequences, so init must run first for the current input to take
 * effect.
 */
package seq;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public abstract class PredicateFilter extends ChoiceOption {
     
    @Override List<Sequence> filter2(List<Sequence> sequences) {
        Predicate<Sequence> p = predicate();
        return sequences
            .stream()
            .filter(p)
            .collect(Collectors.toList());
    }

    public PredicateFilter(String name, String partial, String[] pairLabels, String categ1, String[] strings, Object value, String s) {
        super(name, partial, pairLabels, categ1, strings, value, s);
    }

    @Override void init() {

        // initialize the filter based on GUI input
        if (this.itemBox != null)
            setField((String) itemBox.getSelectedItem());
        // Each control is optional; a null box or field leaves that setting unchanged.
        if (this.choiceBox != null)
            setOperator((String) choiceBox.getSelectedItem());
        if (this.textField != null)
            setValue(textField.getText());
    }

    abstract Predicate<Sequence> predicate();

    abstract void setField(String selectedItem);

    abstract void setOperator(String selectedItem);

    abstract void setValue(String text);

}
