package com.lorrodor.shasta.about;

import javax.swing.JEditorPane;

import com.lorrodor.shasta.ui2.HtmlTextPane;

/**
 * The message text of the about panel: an HTML pane that shows its text in the
 * panel's text colour.
 */
class MessageTextArea extends HtmlTextPane {

    final AboutPanel owner;

    MessageTextArea(AboutPanel owner) {
        super();
        this.owner = owner;
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setForeground(AboutPanel.getTextColor());
    }
}
