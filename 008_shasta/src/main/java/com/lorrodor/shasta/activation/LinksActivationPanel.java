/*
 * Shows three HTML text panes, and this panel listens for clicks on links in the second and third
 * panes. Clicking one link description sends the wizard to another page, a second cancels the
 * wizard and opens a preferences tab, and the rest go to the shared LinkHandler. The text of the
 * last pane depends on whether the wizard is an ActivationDialog.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.preferences.PreferencesDialog;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel with links that open another page of the dialog or the preferences.
 */
public class LinksActivationPanel extends BaseActivationPanel implements HyperlinkListener
{


    /**
     * Index 0 is the page to open, indexes 1 and 2 are link descriptions matched in
     * hyperlinkUpdate, and index 3 is the body constraint.
     */
    private static final String[] LINKS;

    static {
        String[] links = new String[4];
        links[0] = decrypt(toXorChars(""));
        links[1] = decrypt(toXorChars(""));
        links[2] = decrypt(toXorChars(""));
        links[3] = decrypt(toXorChars(""));
        LINKS = links;
    }


    private static final String TEXT_A;
    private static final String TEXT_B;
    private static final String TEXT_C;
    private static final String TEXT_D;
    private static final String TEXT_E;
    private static final String TEXT_F;

    static {
        QResourceManager instance = QResourceManager.getInstance();
        String a = instance.getString(decrypt(toXorChars("")));
        String a2 = instance.getString(decrypt(toXorChars("")));
        String a3 = instance.getString(decrypt(toXorChars("")));
        String a4 = instance.getString(decrypt(toXorChars("")));
        String a5 = instance.getString(decrypt(toXorChars("")));
        String a6 = instance.getString(decrypt(toXorChars("")));
        TEXT_A = a;
        TEXT_B = a2;
        TEXT_C = a3;
        TEXT_D = a4;
        TEXT_E = a5;
        TEXT_F = a6;
    }


    private WizardDialog listener;
    /**
     * Holds the width passed to the constructor and is used as the width of each HTML pane.
     */
    private int seats;



    public LinksActivationPanel(WizardDialog target, int width) {

        super(TEXT_A, TEXT_B);
        listener = target;
        seats = width;

        getBody().add(buildPanel(), LINKS[3]);
    }


    private Component buildPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // This first pane is created without this panel as its listener.
        JComponent label = ComponentFactory.createHtmlPane(TEXT_C, seats);
        panel.add(label, constraints);

        constraints.gridy++;
        // The second pane is indented 10 pixels on the left, and the third pane keeps the top gap
        // but resets the left inset to 0.
        constraints.insets.top = 10;
        constraints.insets.left = 10;

        label = ComponentFactory.createHtmlPane(TEXT_D, seats, this);
        panel.add(label, constraints);

        constraints.gridy++;
        constraints.insets.top = 10;
        constraints.insets.left = 0;

        String text = listener instanceof ActivationDialog ? TEXT_E : TEXT_F;

        label = ComponentFactory.createHtmlPane(text, seats, this);
        panel.add(label, constraints);

        return panel;
    }


    /**
     * Only ACTIVATED events are handled; entered and exited events are ignored.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {

        boolean flag = ActivationManager.bypassFlag;
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

            String description = event.getDescription();

            // In ActivationDialog2, canShowPage allows the key entry pages only while this links
            // page is current, so this request comes from the page that qualifies.
            if (description.equals(LINKS[1])) {
                listener.showPage(LINKS[0]);
                if (!flag) {
                    return;
                }
            }

            // The wizard is cancelled before the preferences page opens.
            if (description.equals(LINKS[2])) {
                listener.cancel();
                PreferencesAction.INSTANCE.openPage(PreferencesDialog.thirdTabTitle);
                if (!flag) {
                    return;
                }
            }

            // Descriptions that match neither link are passed to LinkHandler. When the flag is
            // set, matched links reach this call as well.
            LinkHandler.getInstance().hyperlinkUpdate(event);
        }
    }

    /**
     * Only a one-character string is XORed, with 'Q'; other lengths are unchanged.
     */
    private static char[] toXorChars(String string) {
        char c = 0;
        char[] a = string.toCharArray();
        if (a.length == 1) {
            c = 'Q';
            a[0] = (char)(a[0] ^ c);
        }
        return a;
    }

    // XOR with a five-value key
    private static String decrypt(char v[] ) {
            // XORs the array in place with five values chosen by index modulo 5, then interns the
            // result.
            for(int i=0,len=v.length; i<len; i++)
        v[i]^=i%5==4?'Q':i%5==3?'o':i%5==2?6:i%5==1?'i':'C';return new String(v).intern();
        }
}
