package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** An edit of the path field of an OutputSettingsPanel marks the panel dirty. */
class DocumentWatcher implements DocumentListener {
  final OutputSettingsPanel owner;

  private DocumentWatcher(OutputSettingsPanel owner) {
    this.owner = owner;
  }

  DocumentWatcher(OutputSettingsPanel owner, ConstructorMarker marker) {
    this(owner);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    owner.dirty = true;
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    owner.dirty = true;
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    owner.dirty = true;
  }
}
