/*
 * Opens the active document's stats URL in a browser through BrowserLauncher. It is applicable
 * only when a document is active and has a viewlet descriptor whose stats URL TextUtils.isEmpty
 * does not reject.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;

/**
 * Opens the stats URL of the active document.
 */
public class NextLinkAction extends BaseAction {
    public static NextLinkAction INSTANCE = new NextLinkAction();
    public NextLinkAction() {
        super(label4);
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        // Re-checking here means the descriptor read below is known to be non-null, and a call
        // with no active document does nothing.
        if (isApplicable()) {
            ViewletDescriptor descriptor = ((PageDocument) getActiveDocument()).getViewletDescriptor();
            BrowserLauncher.getInstance().openUrl(descriptor.getStatsUrl());
        }
    }
    @Override
    public boolean isApplicable() {
        PageDocument presentation = (PageDocument) getActiveDocument();
        if (presentation != null) {
            ViewletDescriptor descriptor = presentation.getViewletDescriptor();
            if (descriptor != null && !TextUtils.isEmpty(descriptor.getStatsUrl())) {
                return true;
            }
        }
        return false;
    }
    private static final String label4 = "";
}
