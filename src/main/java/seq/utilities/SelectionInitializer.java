/*
 * Fills a context menu with one radio item per FontSizePanel.items entry, checking the entry
 * identical to the owner's selected item.
 */
package seq.utilities;

import seq.ObjectContextMenu;

class SelectionInitializer extends ObjectContextMenu {
  private void initSelection() {
    MenuAction selectedItem = owner.getSelectedItem();
    for (int pos=0 ; pos < FontSizePanel.items.length ; pos++) {
      MenuAction item = FontSizePanel.items[pos];
      addRadioItemSwapped(item, item == selectedItem);
    }
  }
  //  Instance variables

  final FontSizePanel owner;

//  Constructors

  protected SelectionInitializer(FontSizePanel owner) {
    super();
    // owner must be set before initSelection, which reads it.
    this.owner = owner;
    initSelection();
  }
}
