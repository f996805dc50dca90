/*
 * Action that replaces the stored word with the stored value in the selected rich-text viewlet,
 * then notifies the document controller. The word is also the action's name, and the no-argument
 * form leaves both fields null.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.RichTextViewlet;

import java.awt.event.ActionEvent;

public class document extends ShastaAction {
    String text = null;
    String value = null;

    public document() {
        super(null, null);
    }

    public document(String text, String value) {
        super(null, null);
        this.text = text;
        this.value = value;
        setName(text);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        RichTextViewlet diagram = getSelected();
        // With no viewlet selected the action does nothing, and no change is reported.
        if (diagram == null) return;

        diagram.replaceWord(text, value);
        DocumentController.getInstance().notifyChangedWith(diagram);
    }
}
