package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.List;
import java.util.Vector;

/**
 * The Class VectorListModel provides a list model for settings taken from
 * a supplied vector.
 * 
 */
class VectorListModel extends TransferListModel
{

    private Vector items;
    
    /**
     * Instantiates a new vector list model for supplied settings.
     * 
     * @param owner the owner
     * @param items the items
     */
    public VectorListModel(ItemListPanel owner, Vector items)
    {
        super(owner);
        
        this.items = items;
    }
    
    /**
     * Sets the items.
     *
     * @param items the new items
     */
    public void setItems(Vector items)
    {
        this.items = items;
    }

    /*
     * @see javax.swing.ListModel.getElementAt(int)
     */
    public Object getElementAt(int index)
    {
        if (index < 0 || index >= items.size())
            return null;

        return items.elementAt(index);
    }

    /*
     * @see javax.swing.ListModel.getSize()
     */
    public int getSize()
    {
        return items.size();
    }

    /**
     * No longer fires.
     *
     * @param source the source
     * @param index0 the index0
     * @param index1 the index1
     */
    protected void fireIntervalAdded(Object source, int index0, int index1)
    {
    }
    
    /**
     * No longer fires.
     *
     * @param source the source
     * @param index0 the index0
     * @param index1 the index1
     */
    protected void fireIntervalRemoved(Object source, int index0, int index1)
    {
    }
    
    /**
     * No longer fires.
     *
     * @param source the source
     * @param index0 the index0
     * @param index1 the index1
     */
    protected void fireContentsChanged(Object source, int index0, int index1)
    {
    }

    /**
     * Moves an item up in list and in underlying settings.
     * 
     * 
     * @param item the item
     * 
     * @return the new index
     */
    @Override
    public int moveItemUp(SettingItem item)
    {
        List all = AppContext.getInstance().getEntries();
        SettingItem prev = (SettingItem)getElementAt(items.indexOf(item)-1);        
      
        // remove item
        all.remove(all.indexOf(item));
        
        // persist remove
        ChangeEvent2 c = new ChangeEvent2(AppContext.getInstance(),
                2, item);
        AppContext.getInstance().fireEvent(c);
        
        // move item up
        all.add(all.indexOf(prev), item);
        
        // persist add
        c = new ChangeEvent2(AppContext.getInstance(),
                0, item);
        AppContext.getInstance().fireEvent(c);
                
        // set dirty
        AppContext.getInstance().save();
        
        return items.indexOf(item);
    }
    
    /**
     * Moves an item down in list and in underlying settings.
     * 
     * 
     * @param item the item
     * 
     * @return the new index
     */
    @Override
    public int moveItemDown(SettingItem item)
    {
        List all = AppContext.getInstance().getEntries();
        SettingItem next = (SettingItem)getElementAt(items.indexOf(item)+1);
        
        // remove item
        all.remove(all.indexOf(item));
        
        // persist remove
        ChangeEvent2 c = new ChangeEvent2(AppContext.getInstance(),
                2, item);
        AppContext.getInstance().fireEvent(c);
        
        // move item down
        all.add(all.indexOf(next)+1, item);
        
        // persist add
        c = new ChangeEvent2(AppContext.getInstance(),
                0, item);
        AppContext.getInstance().fireEvent(c);
        
        // set dirty
        AppContext.getInstance().save();
        
        return items.indexOf(item);
    }
}
