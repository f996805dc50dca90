/*
 * Adds a stored word to the spell checker through addWord2, then refreshes the layout of the
 * current viewlet if there is one.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.view.Viewlet;

import java.awt.event.ActionEvent;

public class NamedCommandAction extends BaseMenuAction {
    private static final String label = "";
    /**
     * Word passed to the spell checker; null until set, and shared by every use of the static
     * instance.
     */
    protected String name = null;
    public NamedCommandAction() {
        super(label);
    }
    public void setName(String name) {
        this.name = name;
        setName(QResourceManager.getInstance().getFormattedString(label, name));
    }
    public void actionPerformed(ActionEvent e) {
        beforeAction();
        SpellChecker.getInstance().addWord2(name);
        Viewlet viewlet = getViewlet();
        if (viewlet != null) {
            viewlet.refreshLayout();
        }
    }

    public static NamedCommandAction instance = new NamedCommandAction();
}
