package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * List model over the items of the {@link QuotaManager}, as shown by the item list panel.
 */
class ItemListModel extends AbstractListModel {

    protected ItemListPanel panel;
    protected Vector items;

    public ItemListModel(ItemListPanel panel) {
        super();
        this.panel = panel;
        this.items = QuotaManager.getInstance().getItems();
    }

    public Object getElementAt(int index) {
        return items.elementAt(index);
    }

    public int getSize() {
        return items.size();
    }

    public void addItem(WizardStep item) {
        QuotaManager mgr = QuotaManager.getInstance();
        mgr.addItem(item);
        int index = mgr.getItems().indexOf(item);
        fireIntervalAdded(this, index, index);
        mgr.saveItems();
    }

    public void removeItem(WizardStep item) {
        QuotaManager mgr = QuotaManager.getInstance();
        int index = mgr.getItems().indexOf(item);
        if (index >= 0) {
            mgr.removeItem(item);
            fireIntervalRemoved(this, index, index);
            mgr.saveItems();
        }
    }

    public void itemChanged(WizardStep item) {
        QuotaManager mgr = QuotaManager.getInstance();
        int index = mgr.getItems().indexOf(item);
        if (index >= 0) {
            mgr.updateItem(item);
            fireContentsChanged(this, 0, getSize() - 1);
            mgr.saveItems();
        }
    }

    public int moveUp(WizardStep item) {
        return move(item, -1);
    }

    public int moveDown(WizardStep item) {
        return move(item, 1);
    }

    private int move(WizardStep item, int step) {
        QuotaManager mgr = QuotaManager.getInstance();
        Vector v = mgr.getItems();
        int index = v.indexOf(item);
        v.removeElementAt(index);
        mgr.notifyListeners(new ChangeEvent2(mgr, 2, item));
        fireIntervalRemoved(this, index, index);

        index += step;
        if (index < 0) {
            index = 0;
        }
        if (index > v.size()) {
            index = v.size();
        }

        v.insertElementAt(item, index);
        mgr.notifyListeners(new ChangeEvent2(mgr, 0, item));
        fireIntervalAdded(this, index, index);
        mgr.saveItems();

        return index;
    }
}
