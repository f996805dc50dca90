/*
 * Swing list model that keeps no items of its own: size, elements and order all come from the
 * Vector in the ItemRegistry singleton. The add, remove, update and move methods change the
 * registry, fire the matching list event so views repaint, and then save the registry. updateItem
 * also fires a kind 1 ChangeEvent2 to registry listeners, and each move fires kind 2 around the
 * removal and kind 0 around the reinsertion.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.Vector;

import javax.swing.AbstractListModel;

class ItemListModel extends AbstractListModel {

    final ItemListPanel listOwner;

    /**
     * Creates a new instance of ItemListModel
     */
    public ItemListModel(ItemListPanel owner) {
        super();
        listOwner = owner;
    }

    public Object getElementAt(int index) {
        ItemRegistry mgr = ItemRegistry.getInstance();
        return mgr.itemAt(index);
    }

    public int getSize() {
        ItemRegistry mgr = ItemRegistry.getInstance();
        return mgr.itemCount();
    }

    public int indexOf2(NamedItem item) {
        ItemRegistry mgr = ItemRegistry.getInstance();
        Vector v = mgr.getItems();
        return v.indexOf(item);
    }

    public void addItem(NamedItem item) {
        ItemRegistry mgr = ItemRegistry.getInstance();
        mgr.addItem(item);
        int index = getSize();
        fireIntervalAdded(this, index, index);
        mgr.save();
    }

    public void removeItem(NamedItem item) {
        ItemRegistry mgr = ItemRegistry.getInstance();
        Vector v = mgr.getItems();
        int index = v.indexOf(item);
        // An item not found in the registry is ignored, so nothing is fired or saved.
        if (index >= 0) {
            mgr.removeItem(item);
            fireIntervalRemoved(this, index, index);
            mgr.save();
        }
    }

    public void updateItem(NamedItem item) {
        ItemRegistry mgr = ItemRegistry.getInstance();
        Vector v = mgr.getItems();
        int index = v.indexOf(item);
        if (index >= 0) {
            ChangeEvent2 evt = new ChangeEvent2(ItemRegistry.getInstance(), 1, item);
            mgr.fireChange(evt);
            fireContentsChanged(this, index, index);
            mgr.save();
        }
    }

    public int moveUp(NamedItem item) {
        ItemRegistry mgr = ItemRegistry.getInstance();
        Vector v = mgr.getItems();
        // The item must be in the list: indexOf gives -1 otherwise, and removeElementAt throws on
        // -1.
        int index = v.indexOf(item);
        v.removeElementAt(index);
        ChangeEvent2 evt = new ChangeEvent2(ItemRegistry.getInstance(), 2, item);
        mgr.fireChange(evt);
        fireIntervalRemoved(this, index, index);

        // Clamps at the top. An item at index 3 is reinserted at 2, and an item already at 0 goes
        // back to 0.
        if (--index < 0) {
            index = 0;
        }
        if (index > v.size()) {
            index = v.size();
        }

        v.insertElementAt(item, index);
        evt = new ChangeEvent2(ItemRegistry.getInstance(), 0, item);
        mgr.fireChange(evt);
        fireIntervalAdded(this, index, index);
        mgr.save();

        // Returns the new position so the caller can keep the moved item selected.
        return index;
    }

    public int moveDown(NamedItem item) {
        ItemRegistry mgr = ItemRegistry.getInstance();
        Vector v = mgr.getItems();
        int index = v.indexOf(item);
        v.removeElementAt(index);
        ChangeEvent2 evt = new ChangeEvent2(ItemRegistry.getInstance(), 2, item);
        mgr.fireChange(evt);
        fireIntervalRemoved(this, index, index);

        // Clamps at the bottom. With 4 items, moving index 3 down gives 4, but the vector holds 3
        // after the removal, so the item goes back to 3 and stays last.
        if (++index < 0) {
            index = 0;
        }
        if (index > v.size()) {
            index = v.size();
        }

        v.insertElementAt(item, index);
        evt = new ChangeEvent2(ItemRegistry.getInstance(), 0, item);
        mgr.fireChange(evt);
        fireIntervalAdded(this, index, index);
        mgr.save();

        return index;
    }
}
