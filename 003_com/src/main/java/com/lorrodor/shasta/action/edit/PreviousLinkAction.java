/*
 * Opens the active document's viewlet URL in a browser through BrowserLauncher, the same way
 * NextLinkAction opens the stats URL. It is applicable only when a document is active, its
 * descriptor is present and TextUtils.isEmpty does not reject the viewlet URL.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;

/**
 * Opens the viewlet URL of the active document.
 */
public class PreviousLinkAction extends BaseAction {
    public static PreviousLinkAction INSTANCE = new PreviousLinkAction();
    protected static final String key = "";
    public PreviousLinkAction() {
        super(label3);
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        // The applicability test is repeated so a call made while disabled does nothing instead of
        // reading a null descriptor.
        if (isApplicable()) {
            ViewletDescriptor descriptor = ((PageDocument) getActiveDocument()).getViewletDescriptor();
            BrowserLauncher.getInstance().openUrl(descriptor.getViewletUrl());
        }
    }
    @Override
    public boolean isApplicable() {
        PageDocument presentation = (PageDocument) getActiveDocument();
        if (presentation != null) {
            ViewletDescriptor descriptor = presentation.getViewletDescriptor();
            if (descriptor != null && !TextUtils.isEmpty(descriptor.getViewletUrl())) {
                return true;
            }
        }
        return false;
    }
    private static final String label3 = "";
}
