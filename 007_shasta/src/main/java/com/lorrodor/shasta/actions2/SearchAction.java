/*
 * Adds the stored word to the spell checker's user words and refreshes the current viewlet's
 * layout; setName also rebuilds the label from that word.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.view.Viewlet;

import java.awt.event.ActionEvent;

public class SearchAction extends BaseMenuAction {
    private static final String label = "";
    /**
     * Null until setName is called, so an earlier action passes null to the spell checker.
     */
    String name = null;
    public SearchAction() {
        super(label, null);
    }

    public void setName(String name) {
        this.name = name;
        setLabel(QResourceManager.getInstance().getFormattedString(label, name));
    }
    public void actionPerformed(ActionEvent e) {
        beforeAction();
        SpellChecker.getInstance().addUserWord(name);
        Viewlet viewlet = getViewlet();
        if (viewlet != null) {
            viewlet.refreshLayout();
        }
    }

    /**
     * Returns the stored word, not the formatted label.
     */
    public String getName() {
        return name;
    }

    public static SearchAction instance = new SearchAction();
}
