package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.List;
import java.util.Vector;

/**
 * List model of {@link ItemListPanel} over the visible part of the recent file
 * list; moves keep the order of the whole list (as 006 view.VectorListModel).
 */
class RecentItemListModel extends ItemListModel {

    private Vector items;

    RecentItemListModel(ItemListPanel owner, Vector items) {
        super(owner);
        this.items = items;
    }

    @Override
    public Object getElementAt(int index) {
        if (index >= 0 && index < items.size()) {
            return items.elementAt(index);
        }
        return null;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    protected void fireIntervalAdded(Object source, int from, int to) {
    }

    @Override
    protected void fireIntervalRemoved(Object source, int from, int to) {
    }

    @Override
    protected void fireContentsChanged(Object source, int from, int to) {
    }

    @Override
    public int refreshItem(ProfileItem item) {
        ProfileItem previous = (ProfileItem)getElementAt(items.indexOf(item) - 1);
        List entries = RecentFileList.getInstance().getEntries();
        entries.remove(entries.indexOf(item));
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(RecentFileList.getInstance(), 2, item));
        entries.add(entries.indexOf(previous), item);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(RecentFileList.getInstance(), 0, item));
        RecentFileList.getInstance().save();
        return items.indexOf(item);
    }

    @Override
    public int activateItem(ProfileItem item) {
        ProfileItem next = (ProfileItem)getElementAt(items.indexOf(item) + 1);
        List entries = RecentFileList.getInstance().getEntries();
        entries.remove(entries.indexOf(item));
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(RecentFileList.getInstance(), 2, item));
        entries.add(entries.indexOf(next) + 1, item);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(RecentFileList.getInstance(), 0, item));
        RecentFileList.getInstance().save();
        return items.indexOf(item);
    }
}
