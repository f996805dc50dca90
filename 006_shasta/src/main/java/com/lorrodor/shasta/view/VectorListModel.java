/*
 * Serves list elements from its own Vector while moves still reorder and save the shared
 * RecentFileList. Its list-data event methods are empty, so neither the inherited add, remove and
 * update nor these moves notify list listeners from this model.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.List;
import java.util.Vector;

class VectorListModel extends PlaylistListModel {

    private Vector items;
    
    public VectorListModel(LibraryPanel owner, Vector items) {
        super(owner);
        this.items = items;
    }
    
    public void setItems(Vector v) {
        items = v;
    }
    
    public Object getElementAt(int i) {
        Object result = null;
        
        // Out-of-range indices, including -1 and size, yield null rather than throwing.
        if (i>=0 && i<items.size()) {
            result = items.elementAt(i);
        }
        
        return result;
    }
    
    public int getSize() {
        return items.size();
    }
    
    protected void fireIntervalAdded(Object o, int i, int j) {
    }
    
    protected void fireIntervalRemoved(Object o, int i, int j) {
    }
    
    protected void fireContentsChanged(Object o, int i, int j) {
    }
    
    public int moveUp(ProfileItem item) {
        List tracks = RecentFileList.getInstance().getEntries();
        
        ProfileItem prev = (ProfileItem)getElementAt(items.indexOf(item) - 1);
        // The item leaves the full list before its neighbour is looked up, so the neighbour's
        // index is already shifted: with entries A,B,C,D and vector B,D, moving D up inserts at
        // B's index 1, giving A,D,B,C.
        tracks.remove(tracks.indexOf(item));
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                RecentFileList.getInstance(), 2, item));
        int newIndex = tracks.indexOf(prev);
        tracks.add(newIndex, item);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                RecentFileList.getInstance(), 0, item));
        RecentFileList.getInstance().save();
        
        return items.indexOf(item);
    }
    
    public int moveDown(ProfileItem item) {
        List tracks = RecentFileList.getInstance().getEntries();
        
        ProfileItem next = (ProfileItem)getElementAt(items.indexOf(item) + 1);
        tracks.remove(tracks.indexOf(item));
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                RecentFileList.getInstance(), 2, item));
        // Adding one places the item just after its next vector neighbour: with entries A,B,C,D
        // and vector A,C, moving A down gives B,C,A,D.
        int newIndex = tracks.indexOf(next) + 1;
        tracks.add(newIndex, item);
        RecentFileList.getInstance().fireEvent(new ChangeEvent2(
                RecentFileList.getInstance(), 0, item));
        RecentFileList.getInstance().save();
        
        return items.indexOf(item);
    }
}
