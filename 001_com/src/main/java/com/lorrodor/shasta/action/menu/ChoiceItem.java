package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.actions3.TextItemAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Font size of the selected text viewlet. The shared instance reads and sets it for the
 * toolbar size box; an instance made with a size is one item of the size menu and sets
 * that size.
 */
public class ChoiceItem extends TextItemAction {

    public static final ChoiceItem instance = new ChoiceItem(null);

    private final Integer size;

    public ChoiceItem(Integer size) {
        super(null);
        this.size = size;
        if (size != null) {
            setName(size.toString());
        }
    }

    public void actionPerformed(ActionEvent e) {
        logExecution();
        if (size != null) {
            setSelectedIndex(size.intValue());
        }
    }

    /**
     * The font size of the selected text viewlet, 0 when none is selected.
     */
    public int getSelectedIndex() {
        TextViewlet viewlet = getTextTarget();
        if (viewlet == null) {
            return 0;
        }
        return viewlet.getFontSize();
    }

    /**
     * Sets the font size of the selected text viewlet.
     */
    public void setSelectedIndex(int fontSize) {
        TextViewlet viewlet = getTextTarget();
        if (viewlet == null) {
            return;
        }
        viewlet.setFontSize(fontSize);
        DocumentManager.getInstance().notifyUpdated(viewlet);
    }

    @Override
    public boolean isApplicable() {
        return getTextTarget() != null;
    }

    @Override
    public boolean isSelectedByDefault() {
        return size != null && getTextTarget() != null && getSelectedIndex() == size.intValue();
    }

    @Override
    public JMenuItem createMenuItem() {
        return size != null ? createCheckBoxMenuItem() : super.createMenuItem();
    }
}
