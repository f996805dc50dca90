package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.List;

import javax.swing.AbstractListModel;

/** A data model for a recent file list.
  * This class wraps the RecentFileList singleton in a data model.
  */
class PlaylistListModel extends AbstractListModel {
	
    final LibraryPanel owner;
    
	public PlaylistListModel(LibraryPanel owner) { this.owner = owner; }
	
	public Object getElementAt(final int index) {
		return RecentFileList.getInstance().getEntry(index);
	}
	
	public int getSize() {
		return RecentFileList.getInstance().count();
	}
	
	public int indexOfItem(final ProfileItem item) {
		return RecentFileList.getInstance().getEntries().indexOf(item);
	}

	/** Add an item to the recent file list, and notify listeners. */
	public void addItem(ProfileItem item) {
		RecentFileList.getInstance().addEntry(item);
		final int bottom = getSize();
		fireIntervalAdded(this, bottom, bottom);
        RecentFileList.getInstance().save();
	}
	
	/** Remove an item from the recent file list, and notify listeners. */
	public void removeItem(ProfileItem item) {
        final int index = RecentFileList.getInstance().getEntries().indexOf(item);
        if ( index >= 0 ) {
		    RecentFileList.getInstance().removeEntry(item);
		    fireIntervalRemoved(this, index, index);
            RecentFileList.getInstance().save();
        }
	}
    
    /** Ask the recent list to reevaluate an item and notify listeners. */
    public void updateItem(ProfileItem item) {
        int index = RecentFileList.getInstance().getEntries().indexOf(item);
        if ( index >= 0 )  {
            RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                    RecentFileList.getInstance(), 1, item));
            fireContentsChanged(this, index, index);
            RecentFileList.getInstance().save();
        }
    }

    /** Move an item one position up and return its new index. */
    public int moveUp(ProfileItem item) {
        List tracks = RecentFileList.getInstance().getEntries();
        int index = tracks.indexOf(item);
        
        tracks.remove(index);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                RecentFileList.getInstance(), 2, item));
        fireIntervalRemoved(this, index, index);
        
        index--;
        if (index < 0) 
            index = 0;
        if (index > tracks.size())
            index = tracks.size();
        
        tracks.add(index, item);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                RecentFileList.getInstance(), 0, item));
        fireIntervalAdded(this, index, index);
        
        RecentFileList.getInstance().save();
        
        return index;
    }
    
    /** Move an item one position down and return its new index. */
    public int moveDown(ProfileItem item) {
        List tracks = RecentFileList.getInstance().getEntries();
        int index = tracks.indexOf(item);
        
        tracks.remove(index);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                RecentFileList.getInstance(), 2, item));
        fireIntervalRemoved(this, index, index);
        
        index++;
        if (index < 0) 
            index = 0;
        if (index > tracks.size())
            index = tracks.size();
        
        tracks.add(index, item);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                RecentFileList.getInstance(), 0, item));
        fireIntervalAdded(this, index, index);
        
        RecentFileList.getInstance().save();
        
        return index;
    }
}
