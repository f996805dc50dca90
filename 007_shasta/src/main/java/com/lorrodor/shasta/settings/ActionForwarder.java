/*
 * Swing action listener that ignores the event and calls insertFromDialog on the TextInsertPanel
 * it was given at construction.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {

    final TextInsertPanel controller;
    
    ActionForwarder(TextInsertPanel controller) {
        this.controller = controller;
    }
    
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        controller.insertFromDialog();
    }
    
}
