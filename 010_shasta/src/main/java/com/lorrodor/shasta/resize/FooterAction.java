/*
 * Action that opens the stats URL of the active document's viewlet descriptor in a browser. It is
 * applicable only when there is an active document that has a descriptor with a non-empty stats
 * URL, and the handler repeats this check before it dereferences anything.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;

public class FooterAction extends BaseAction {

    public FooterAction() {
        super(strings);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        // Because of this recheck, the document, the descriptor and the URL are non-null below,
        // even if the action is triggered while disabled.
        if (isApplicable()) {
            ViewletDescriptor info = SelectionResolver.getActiveDocument().getViewletDescriptor();

            // get browser and show
            BrowserLauncher.getInstance().openUrl(info.getStatsUrl());
        }
    }

    @Override
    public boolean isApplicable() {
        // Returns false for a missing document, a missing descriptor or an empty URL, checked in
        // that order.
        PageDocument doc = SelectionResolver.getActiveDocument();
        if (doc != null) {
            ViewletDescriptor info = doc.getViewletDescriptor();
            if (info != null
                    && !StringUtils2.isEmpty(info.getStatsUrl())) {
                return true;
            }
        }
        return false;
    }
    public static FooterAction instance;
    private static final String strings;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
        // This follows the assignment of strings because the constructor passes strings to the
        // superclass.
        instance = new FooterAction();
    }
}
