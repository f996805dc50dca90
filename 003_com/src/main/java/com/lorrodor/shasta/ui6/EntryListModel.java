package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.view.ProfileItem;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The list model of EntryPanel: the entries of the RecentItems registry, kept in step
 * with it (as 006 view.PlaylistListModel does for LibraryPanel and RecentFileList).
 */
class EntryListModel extends AbstractListModel {

    final EntryPanel owner;

    public EntryListModel(EntryPanel owner) {
        this.owner = owner;
    }

    public Object getElementAt(int index) {
        return RecentItems.getInstance().getEntries().get(index);
    }

    public int getSize() {
        return RecentItems.getInstance().getEntries().size();
    }

    /** Adds an entry to the registry, notifies the list and saves the registry. */
    public void addEntry(ProfileItem item) {
        RecentItems.getInstance().addEntry(item);
        int index = RecentItems.getInstance().getEntries().indexOf(item);
        fireIntervalAdded(this, index, index);
        RecentItems.getInstance().save();
    }

    /** Removes an entry from the registry, notifies the list and saves the registry. */
    public void removeEntry(ProfileItem item) {
        int index = RecentItems.getInstance().getEntries().indexOf(item);
        if (index >= 0) {
            RecentItems.getInstance().removeEntry(item);
            fireIntervalRemoved(this, index, index);
            RecentItems.getInstance().save();
        }
    }

    /** Lets the registry re-evaluate an edited entry, notifies the list and saves. */
    public void updateEntry(ProfileItem item) {
        int index = RecentItems.getInstance().getEntries().indexOf(item);
        if (index >= 0) {
            RecentItems.getInstance().updateEntry(item);
            fireContentsChanged(this, index, index);
            RecentItems.getInstance().save();
        }
    }

    /** Moves an entry one place up; returns its new index. */
    public int duplicate(ProfileItem item) {
        return move(item, -1);
    }

    /** Moves an entry one place down; returns its new index. */
    public int relocate(ProfileItem item) {
        return move(item, 1);
    }

    private int move(ProfileItem item, int step) {
        List entries = RecentItems.getInstance().getEntries();
        int index = entries.indexOf(item);
        entries.remove(index);
        RecentItems.getInstance().notifyListeners(new ChangeEvent2(RecentItems.getInstance(), 2, item));
        fireIntervalRemoved(this, index, index);
        index += step;
        if (index < 0) {
            index = 0;
        }
        if (index > entries.size()) {
            index = entries.size();
        }
        entries.add(index, item);
        RecentItems.getInstance().notifyListeners(new ChangeEvent2(RecentItems.getInstance(), 0, item));
        fireIntervalAdded(this, index, index);
        RecentItems.getInstance().save();
        return index;
    }
}
