package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.view.ProfileItem;

import java.util.List;
import java.util.Vector;

/**
 * The list model of EntryPanel while it shows only some of the registry's entries: the
 * list holds its own vector, moves act on the registry (as 006 view.VectorListModel).
 */
class FilteredEntryListModel extends EntryListModel {

    private Vector items;

    public FilteredEntryListModel(EntryPanel owner, Vector items) {
        super(owner);
        this.items = items;
    }

    public void setItems(Vector items) {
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
    protected void fireIntervalAdded(Object source, int first, int last) {
    }

    @Override
    protected void fireIntervalRemoved(Object source, int first, int last) {
    }

    @Override
    protected void fireContentsChanged(Object source, int first, int last) {
    }

    /** Moves an entry before the entry shown above it; returns its index in this list. */
    @Override
    public int duplicate(ProfileItem item) {
        List entries = RecentItems.getInstance().getEntries();
        ProfileItem previous = (ProfileItem) getElementAt(items.indexOf(item) - 1);
        entries.remove(entries.indexOf(item));
        RecentItems.getInstance().notifyListeners(new ChangeEvent2(RecentItems.getInstance(), 2, item));
        entries.add(entries.indexOf(previous), item);
        RecentItems.getInstance().notifyListeners(new ChangeEvent2(RecentItems.getInstance(), 0, item));
        RecentItems.getInstance().save();
        return items.indexOf(item);
    }

    /** Moves an entry after the entry shown below it; returns its index in this list. */
    @Override
    public int relocate(ProfileItem item) {
        List entries = RecentItems.getInstance().getEntries();
        ProfileItem next = (ProfileItem) getElementAt(items.indexOf(item) + 1);
        entries.remove(entries.indexOf(item));
        RecentItems.getInstance().notifyListeners(new ChangeEvent2(RecentItems.getInstance(), 2, item));
        entries.add(entries.indexOf(next) + 1, item);
        RecentItems.getInstance().notifyListeners(new ChangeEvent2(RecentItems.getInstance(), 0, item));
        RecentItems.getInstance().save();
        return items.indexOf(item);
    }
}
