package com.lorrodor.shasta.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToolAction2 extends AbstractAction {
    ToolAction2(EditorOverlay o) {
        super();

        owner = o;
    }

    public void actionPerformed(ActionEvent ev) {
    }

    /**
       Hook back to editor to access it's variables.
    */
    final EditorOverlay owner;
}
