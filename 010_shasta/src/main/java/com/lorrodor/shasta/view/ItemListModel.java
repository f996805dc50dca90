package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model of {@link ItemListPanel} over the recent file list singleton
 * (as 006 view.PlaylistListModel does for its library panel).
 */
class ItemListModel extends AbstractListModel {

    final ItemListPanel owner;

    ItemListModel(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public Object getElementAt(int index) {
        return RecentFileList.getInstance().getEntry(index);
    }

    @Override
    public int getSize() {
        return RecentFileList.getInstance().count();
    }

    /** Adds an item to the recent file list and notifies the list. */
    public void addItem(ProfileItem item) {
        RecentFileList.getInstance().addEntry(item);
        int bottom = getSize();
        fireIntervalAdded(this, bottom, bottom);
        RecentFileList.getInstance().save();
    }

    /** Removes an item from the recent file list and notifies the list. */
    public void removeItem(ProfileItem item) {
        int index = RecentFileList.getInstance().getEntries().indexOf(item);
        if (index >= 0) {
            RecentFileList.getInstance().removeEntry(item);
            fireIntervalRemoved(this, index, index);
            RecentFileList.getInstance().save();
        }
    }

    /** Lets the recent file list take an edited item again. */
    public void updateItem(ProfileItem item) {
        int index = RecentFileList.getInstance().getEntries().indexOf(item);
        if (index >= 0) {
            RecentFileList.getInstance().updateEntry(item);
            fireContentsChanged(this, index, index);
            RecentFileList.getInstance().save();
        }
    }

    /** Moves an item one place up (first tool bar button); returns its new index. */
    public int refreshItem(ProfileItem item) {
        return moveTo(item, -1);
    }

    /** Moves an item one place down (fifth tool bar button); returns its new index. */
    public int activateItem(ProfileItem item) {
        return moveTo(item, 1);
    }

    private int moveTo(ProfileItem item, int step) {
        List entries = RecentFileList.getInstance().getEntries();
        int index = entries.indexOf(item);

        entries.remove(index);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(RecentFileList.getInstance(), 2, item));
        fireIntervalRemoved(this, index, index);

        index += step;
        if (index < 0)
            index = 0;
        if (index > entries.size())
            index = entries.size();

        entries.add(index, item);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(RecentFileList.getInstance(), 0, item));
        fireIntervalAdded(this, index, index);

        RecentFileList.getInstance().save();
        return index;
    }
}
