package seq.utilities;

import java.awt.Component;
import java.awt.event.FocusListener;

/**
 * A field whose edited value is committed or reverted as a whole. Each operation stands under several
 * names; an implementer overrides one name of each and the others lead to it.
 */
public interface EditableValue {

    // commit: checks the edited value and takes it on
    default void commit() throws ValidationException {
        validateAndCommit();
    }

    default void validateAndCommit() throws ValidationException {
        verify();
    }

    default void verify() throws ValidationException {
        checkValue();
    }

    default void checkValue() throws ValidationException {
        validateInput();
    }

    default void validateInput() throws ValidationException {
        commit();
    }

    // revert: puts back the last committed value and gives the field the focus
    default void revert() {
        restoreValue();
    }

    default void restoreValue() {
        reset();
    }

    default void reset() {
        clear();
    }

    default void clear() {
        revert();
    }

    default void reportError() {
        revert();
    }

    default void focusEditor() {
        revert();
    }

    // listens to the focus of the editing components
    default void bindFocusListener(FocusListener fl) {
        addFocusListenerToAll(fl);
    }

    default void addFocusListenerToAll(FocusListener fl) {
        addFieldFocusListener(fl);
    }

    default void addFieldFocusListener(FocusListener fl) {
        ((Component) this).addFocusListener(fl);
    }

    // whether the given component is (part of) this field
    default boolean matches(Object o) {
        return equalsField(o);
    }

    default boolean equalsField(Object o) {
        return isSameField(o);
    }

    default boolean isSameField(Object o) {
        return containsComponent(o);
    }

    default boolean containsComponent(Object o) {
        return contains(o);
    }

    default boolean contains(Object o) {
        return matches(o);
    }
}
