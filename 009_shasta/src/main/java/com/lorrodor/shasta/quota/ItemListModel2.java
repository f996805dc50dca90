/*
 * A list model over a Vector snapshot that the owning panel supplies and can swap with setItems.
 * Reordering looks up neighbours in that snapshot. It edits QuotaManager's master list, announces
 * the edit through QuotaManager listeners, and then saves. The inherited fire methods are emptied,
 * so changes reach the panel through those listener events rather than list-model events.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;
import java.util.Vector;

class ItemListModel2 extends ItemListModel {

  // ===============================================================================
  // constructors
  // ===============================================================================

  public ItemListModel2(ItemListPanel panel, Vector items) {
    super(panel);

    this.panel = panel;
    this.items = items;
  }

  // ===============================================================================
  // mutators
  // ===============================================================================

  public void setItems(Vector items) {
    this.items = items;
  }

  // ===============================================================================
  // shared accessors
  // ===============================================================================

  @Override
  public Object getElementAt(int i) {
    // An index outside the snapshot returns null rather than throwing.
    if (i >= 0 && i < items.size()) {
      return items.elementAt(i);
    }
    return null;
  }

  @Override
  public int getSize() {
    return items.size();
  }

  // ===============================================================================
  // methods
  // ===============================================================================

  @Override
  protected void fireIntervalAdded(Object source, int i1, int i2) {}

  /**
   * This override and the two around it are intentionally empty, so superclass operations notify
   * no ListDataListeners here.
   */
  @Override
  protected void fireIntervalRemoved(Object source, int i1, int i2) {}

  @Override
  protected void fireContentsChanged(Object source, int i1, int i2) {}

  @Override
  public int moveUp(WizardStep item) {
    // The local items is QuotaManager's master list and shadows the field. The neighbour is found
    // in the snapshot and then located in the master list, so entries missing from the snapshot
    // are stepped over. For example, with snapshot [A, C] and master [A, B, C], moving C up takes
    // A as orig, removes C, and inserts it at index 0, giving [C, A, B].
    Vector items = QuotaManager.getInstance().getItems();
    WizardStep orig = (WizardStep) getElementAt(this.items.indexOf(item) - 1);
    items.removeElementAt(items.indexOf(item));

    // The removal is reported with code 2 before the item is reinserted, and the reinsertion with
    // code 0 afterwards. Saving happens only after both events.
    ChangeEvent2 event1 =
        new ChangeEvent2(QuotaManager.getInstance(), 2, item);
    QuotaManager.getInstance().notifyListeners(event1);

    items.insertElementAt(item, items.indexOf(orig));

    ChangeEvent2 event2 =
        new ChangeEvent2(QuotaManager.getInstance(), 0, item);
    QuotaManager.getInstance().notifyListeners(event2);

    QuotaManager.getInstance().saveItems();

    // The returned position is looked up in the snapshot field, not in the master list that was
    // just edited.
    return this.items.indexOf(item);
  }

  @Override
  public int moveDown(WizardStep item) {
    Vector items = QuotaManager.getInstance().getItems();
    WizardStep orig = (WizardStep) getElementAt(this.items.indexOf(item) + 1);
    items.removeElementAt(items.indexOf(item));

    ChangeEvent2 event1 =
        new ChangeEvent2(QuotaManager.getInstance(), 2, item);
    QuotaManager.getInstance().notifyListeners(event1);

    // Adding 1 to the neighbour's master-list index places the item directly after the entry that
    // followed it.
    items.insertElementAt(item, items.indexOf(orig) + 1);

    ChangeEvent2 event2 =
        new ChangeEvent2(QuotaManager.getInstance(), 0, item);
    QuotaManager.getInstance().notifyListeners(event2);

    QuotaManager.getInstance().saveItems();

    return this.items.indexOf(item);
  }

  // ===============================================================================
  // state
  // ===============================================================================

  private Vector items;
  final ItemListPanel panel;
}
