package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The list model for the setting items.
 * 
 */
class TransferListModel extends AbstractListModel
{
    /**
     * Instantiates a new transfer list model.
     * 
     * 
     */
    public TransferListModel(ItemListPanel owner)
    {
    }

    /*
     * @see javax.swing.ListModel.getElementAt(int)
     */
    public Object getElementAt(int index)
    {
        return AppContext.getInstance().getEntry(index);
    }

    /*
     * @see javax.swing.ListModel.getSize()
     */
    public int getSize()
    {
        return AppContext.getInstance().getEntryCount();
    }

    /**
     * Returns the index of item.
     * 
     * 
     * @param child the child
     * 
     * @return the index of item on success, -1 on failure
     */
    public int indexOfItem(SettingItem child)
    {
        List items = AppContext.getInstance().getEntries();
        return items.indexOf(child);
    }

    /**
     * Adds the item.
     * 
     * 
     * @param item the item
     */
    public void addItem(SettingItem item)
    {
        // add item to list
        AppContext.getInstance().addEntry(item);

        // add as new elem
        int lastIndex = getSize();
        fireIntervalAdded(this, lastIndex, lastIndex);

        // set dirty
        AppContext.getInstance().save();
    }

    /**
     * Removes the item.
     * 
     * 
     * @param item the item
     */
    public void removeItem(SettingItem item)
    {
        // check if we have to do anything
        List items = AppContext.getInstance().getEntries();
        int i = items.indexOf(item);
        if (i < 0)
            return;

        // remove item from steps
        AppContext.getInstance().removeEntry(item);

        // remove elem
        fireIntervalRemoved(this, i, i);

        // set dirty
        AppContext.getInstance().save();
    }

    /**
     * Updates the item.
     * 
     * 
     * @param item the item
     */
    public void updateItem(SettingItem item)
    {
        List items = AppContext.getInstance().getEntries();
        int i = items.indexOf(item);
        if (i < 0)
            return;

        // write new chain element
        ChangeEvent2 c = new ChangeEvent2(AppContext.getInstance(),
                                1, item);
        AppContext.getInstance().fireEvent(c);

        // update list cell
        fireContentsChanged(this, i, i);

        // set dirty
        AppContext.getInstance().save();
    }

    /**
     * Moves the item up.
     * 
     * 
     * @param item the item
     * 
     * @return the new index
     */
    public int moveItemUp(SettingItem item)
    {
        List items = AppContext.getInstance().getEntries();
        int i = items.indexOf(item);

        // remove item
        items.remove(i);

        // persist remove
        ChangeEvent2 c = new ChangeEvent2(AppContext.getInstance(),
                                2, item);
        AppContext.getInstance().fireEvent(c);

        // update list cell
        fireIntervalRemoved(this, i, i);

        // move item up
        if (--i < 0) i = 0;
        if (i > items.size()) i = items.size();
        items.add(i, item);

        // persist add
        c = new ChangeEvent2(AppContext.getInstance(),
                0, item);
        AppContext.getInstance().fireEvent(c);

        // update list cell
        fireIntervalAdded(this, i, i);

        // set dirty
        AppContext.getInstance().save();

        return i;
    }

    /**
     * Moves the item down.
     * 
     * 
     * @param item the item
     * 
     * @return the new index
     */
    public int moveItemDown(SettingItem item)
    {
        List items = AppContext.getInstance().getEntries();
        int i = items.indexOf(item);

        // remove item
        items.remove(i);

        // persist remove
        ChangeEvent2 c = new ChangeEvent2(AppContext.getInstance(),
                                2, item);
        AppContext.getInstance().fireEvent(c);

        // update list cell
        fireIntervalRemoved(this, i, i);

        // move item down
        if (++i < 0) i = 0;
        if (i > items.size()) i = items.size();
        items.add(i, item);

        // persist add
        c = new ChangeEvent2(AppContext.getInstance(),
                0, item);
        AppContext.getInstance().fireEvent(c);

        // update list cell
        fireIntervalAdded(this, i, i);

        // set dirty
        AppContext.getInstance().save();

        return i;
    }
}
