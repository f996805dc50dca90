/*
 * Runnable that, unless cancelled first, selects the table row of a SlideViewlet in an
 * ItemListPanel, scrolls that row's first cell into view, and updates the owner's selection.
 * setItem must supply the item before run, which finds its index among the model's children.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.view.SlideViewlet;

class ScrollToRowTask implements Runnable
{   private boolean cancelled;
    private SlideViewlet item;

    final ItemListPanel owner;
    
    private ScrollToRowTask(ItemListPanel owner)
    {   this.owner=owner;
        cancelled = false;
    }
    
    public void cancel()
    {   cancelled = true;
    }
    
    public void setItem(SlideViewlet item)
    {   this.item = item;
    }
    
    @Override
    public void run()
    {   int index;
        if (cancelled == false)
        {   index = ItemListPanel.getModel(owner).getChildren().indexOf(item);
            ItemListPanel.getTable(owner).setRowSelectionInterval(index, index);
            ItemListPanel.getTable(owner).scrollRectToVisible(ItemListPanel.getTable(owner).getCellRect(index, 0, false));
            ItemListPanel.updateSelection(owner,item);
        }
    }
}
