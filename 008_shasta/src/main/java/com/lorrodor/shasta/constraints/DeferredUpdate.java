/*
 * Wraps a refresh of the dialog held by the given SelectionMouseListener in a Runnable.
 */
package com.lorrodor.shasta.constraints;

class DeferredUpdate implements Runnable
{
    final SelectionMouseListener item;

    DeferredUpdate(SelectionMouseListener item)
    {
        this.item = item;
    }

    @Override
    public void run()
    {
        item.dialog.refresh();
    }
}
