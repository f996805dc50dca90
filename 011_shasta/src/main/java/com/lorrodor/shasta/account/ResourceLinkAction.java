/*
 * Button handler that opens one fixed link key through the shared HyperlinkHandler whenever it
 * fires; the key is static, so every instance opens the same target.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.resource.HyperlinkHandler;

class ResourceLinkAction implements ActionListener 
{
    final SummaryPanel owner;
    private static String resourceKey = "".intern();

    ResourceLinkAction(final SummaryPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        HyperlinkHandler.getInstance().openLink(ResourceLinkAction.resourceKey);
    }
}
