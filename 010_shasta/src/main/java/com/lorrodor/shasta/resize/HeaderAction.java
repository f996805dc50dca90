/*
 * Action that opens the viewlet URL of the active document's descriptor in a browser. It uses the
 * same gating as the stats-URL action: there must be an active document with a descriptor whose
 * viewlet URL is non-empty. actionPerformed calls isApplicable first, so the lookup chain that
 * follows cannot hit null.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;

public class HeaderAction extends BaseAction {

    public HeaderAction() {
        super(strings);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        // The recheck guards the getActiveDocument and getViewletDescriptor chain on the next
        // line, which has no null checks of its own.
        if (isApplicable()) {
            ViewletDescriptor info = SelectionResolver.getActiveDocument().getViewletDescriptor();

            // get browser and show
            BrowserLauncher.getInstance().openUrl(info.getViewletUrl());
        }
    }

    @Override
    public boolean isApplicable() {

        // Returns false for a missing document, a missing descriptor or an empty viewlet URL.
        PageDocument doc = SelectionResolver.getActiveDocument();
        if (doc != null) {
            ViewletDescriptor info = doc.getViewletDescriptor();
            if (info != null
                    && !StringUtils2.isEmpty(info.getViewletUrl())) {
                return true;
            }
        }
        return false;
    }
    public static HeaderAction instance;
    protected static final String emptyLabel = "";
    private static final String strings;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
        // This must follow the assignment of strings, because the constructor hands strings to the
        // superclass and would otherwise pass null.
        instance = new HeaderAction();
    }
}
