/*
 * Mouse listener that asks its ItemListPanel to edit the selected item only when the click count
 * exceeds one, so single clicks never trigger editing.
 */
package com.lorrodor.shasta.account;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter 
{
    final ItemListPanel dialog;

    DoubleClickAdapter(final ItemListPanel dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        if (event.getClickCount() > 1) {
            this.dialog.editSelectedItem();
        }
    }
}
