/*
 * Mouse listener that cancels the selection dialog as soon as any button other than the primary
 * one is pressed; presses of the primary button are ignored here.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NonPrimaryPressListener extends MouseAdapter {
    final ResizableSelectionFrame dialog;

    NonPrimaryPressListener(ResizableSelectionFrame dialog) {
        super();
        
        this.dialog = dialog;
    }
    
    @Override
    public void mousePressed(MouseEvent ev) {
        if (ev.getButton() != MouseEvent.BUTTON1) {
            dialog.cancel();
        }
    }    
}
