/*
 * When the text file dialog is shown, scrolls its text area so that the 1-by-1 rectangle at the
 * origin is visible, which brings the top-left of the text into view.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownAdapter extends ComponentAdapter
{
    final TextFileDialog dialog;
    
    ComponentShownAdapter(final TextFileDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void componentShown(final ComponentEvent evt) {
        TextFileDialog.getTextArea(dialog).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
