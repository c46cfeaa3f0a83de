package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Any edit of a field tells the owning EntryListPanel that its entries changed. */
class FieldChangeListener implements DocumentListener {
  final EntryListPanel owner;

  private FieldChangeListener(EntryListPanel owner) {
    this.owner = owner;
  }

  FieldChangeListener(EntryListPanel owner, ConstructorMarker marker) {
    this(owner);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    owner.entriesChanged();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    owner.entriesChanged();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    owner.entriesChanged();
  }
}
