/*
 * Shows a wizard page of hyperlinks that steer the user toward activating. The header and two HTML
 * panes are stacked in one column, with this panel registered as the listener for both panes. The
 * second pane's text depends on whether the owning dialog is an OnlineActivationDialog.
 * hyperlinkUpdate handles two internal link targets itself, one moving the wizard to another page
 * and one closing it and opening a preferences tab, and hands other links to the shared
 * LinkHandler.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.preferences.PreferencesDialog;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.WizardDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ActivationLinksPanel extends ActivationIconPanel implements HyperlinkListener {

    private final static String title = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String subtitle = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String headerText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String activateLinkText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String purchaseLinkText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String contactLinkText = QResourceManager.getInstance().getString(decode(unmask("")));
    private WizardDialog owner;
    private int mode;
    /**
     * Indexes 0 and 1 are the link descriptions matched in hyperlinkUpdate, and index 2 is the
     * page name given to showPage.
     */
    private final static String[] strings = {
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))
    };

    public ActivationLinksPanel(WizardDialog owner, int mode) {
        super(title, subtitle);
        this.owner = owner;
        this.mode = mode;
        JPanel panel = getBody();
        panel.add(buildPanel());
    }

    private Component buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        Component label = ComponentFactory.createTextArea(headerText, mode);
        panel.add(label, constraints);

        constraints.gridy++;
        constraints.insets.top = 10;
        // Only the activate link is indented by 10 pixels; the next row resets the left inset to
        // 0.
        constraints.insets.left = 10;
        Component activateField = ComponentFactory.createHtmlPane(activateLinkText, mode, this);
        panel.add(activateField, constraints);

        constraints.gridy++;
        constraints.insets.top = 10;
        constraints.insets.left = 0;
        // Online dialogs get the purchase text, and any other owner gets the contact text.
        String linkText = (owner instanceof OnlineActivationDialog)
                ? purchaseLinkText
                : contactLinkText;
        Component purchaseField = ComponentFactory.createHtmlPane(linkText, mode, this);
        panel.add(purchaseField, constraints);

        return panel;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        boolean z = ActivationManager.bypassFlag;
        // Only clicks count; hover enter and exit events are ignored.
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        // The description is the raw href text, compared against the decoded targets.
        String link = event.getDescription();
        if (link.equals(strings[0])) {
            // Switches the wizard to the page named by the third decoded string.
            owner.showPage(strings[2]);
            // With bypassFlag false each matched link ends here; with it true, control falls
            // through to the next check and finally to LinkHandler.
            if (!z){
                return;
            }
        }
        if (link.equals(strings[1])) {
            // The wizard is cancelled before preferences open on the tab named by
            // PreferencesDialog.thirdTabTitle.
            owner.cancel();
            PreferencesAction.INSTANCE.openPage(PreferencesDialog.thirdTabTitle);
            if (!z){
                return;
            }
        }
        // Reached by any description not matched above, or by every activated link while
        // bypassFlag is set.
        LinkHandler.getInstance().hyperlinkUpdate(event);
    }

    // First step of decoding an embedded string: a single character gets its own mask.
    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Second step: XOR every character with a key repeating every five positions.
    private static String decode(char[] chars) {
        // The key cycles every five positions, so index 4 uses 82 and index 5 starts over at 59.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
