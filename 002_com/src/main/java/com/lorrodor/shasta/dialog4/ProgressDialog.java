/*
 * Lets a subclass-supplied form edit a settings entry, then on approval switches to a progress
 * view and runs a worker thread whose outcome comes back through showStatus. loadModel copies the
 * entry's name, value and path into the subclass's three fields and shows the form card. approve
 * disables both buttons, starts an indeterminate bar and launches the thread from createWorker.
 * showStatus either commits the fields to the model and hands off to the parent's approve, or
 * stops the bar and writes a message into the pane, whose link can return the user to the form.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.MessagePanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Subclasses supply the form panel and the three string accessors. The content is a card panel
 * that holds that form and the progress panel.
 */
public abstract class ProgressDialog extends TwoButtonDialog implements HyperlinkListener {

    protected String title;
    protected String message;
    /**
     * Set by loadModel. saveModel and showStatus dereference it, so loadModel must run before
     * either of them.
     */
    protected AbstractConfigEntry model;

    protected QCardLayout cards;
    protected JPanel cardPanel;
    protected JEditorPane messagePane;
    protected JProgressBar progressBar;

    /**
     * Assigned once in the static block below. The card names come from the decoding helpers, and
     * the label comes from the resource manager.
     */
    protected static final String progressLabel;
    protected static final String formCard;
    protected static final String progressCard;
    protected static final int STATUS_DONE = 0;
    protected static final int STATUS_NOT_FOUND = 1;
    protected static final int STATUS_ERROR = 2;
    protected static final int STATUS_CANCELLED = 3;
    protected static final int preferredWidth = 400;

    public ProgressDialog(Dialog owner, String title, String message, boolean isModal) {
        super(owner, title, isModal, false);
        this.title = title;
        this.message = message;
        initLayout();
    }

    public ProgressDialog(Frame owner, String title, String message, boolean isModal) {
        super(owner, title, isModal, false);
        this.title = title;
        this.message = message;
        initLayout();
    }

    protected abstract JComponent createFormPanel();

    protected abstract String getFirstValue();

    protected abstract void setFirstValue(String v);

    protected abstract String getSecondValue();

    protected abstract void setSecondValue(String v);

    protected abstract String getThirdValue();

    protected abstract void setThirdValue(String v);

    public void loadModel(SettingItem entry) {
        // The cast requires an AbstractConfigEntry. Showing the form card brings back the form if
        // an earlier run left the progress card visible.
        model = (AbstractConfigEntry) entry;
        setFirstValue(model.getName());
        setSecondValue(model.getValue());
        setThirdValue(model.getPath());
        cards.show(cardPanel, formCard);
    }

    public void saveModel(com.lorrodor.shasta.dialog4.SettingItem entry) {
        // Writes the trimmed field values into the model held since loadModel, in name, value,
        // path order.
        model.setName(getFirstValue().trim());
        model.setValue(getSecondValue().trim());
        model.setPath(getThirdValue().trim());
    }

    @Override
    protected JComponent createContent() {
        cards = new QCardLayout();
        cardPanel = new JPanel(cards);
        // Both cards are registered by name. loadModel, hyperlinkUpdate and approve switch between
        // them with these same names.
        cardPanel.add(createFormPanel(), formCard);
        cardPanel.add(createProgressPanel(), progressCard);
        return cardPanel;
    }

    protected JComponent createProgressPanel() {
        JPanel panel      = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // component header
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.weightx     = 1;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.weightx     = 1;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(progressLabel), gbc);
        gbc.gridy++;
        // The insets change after the label is added and carry over, so only the later rows get
        // the theme's vertical gap above them.
        gbc.insets.top  = ThemeMetrics.getInstance().getVerticalGap();
        progressBar     = new JProgressBar();
        panel.add(progressBar, gbc);
        gbc.gridy++;
        // The message pane takes all leftover space in both directions, so long messages grow the
        // pane and not the bar.
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.weightx     = 1;
        gbc.weighty     = 1;
        messagePane     = new JEditorPane();
        // Content type and font key come from the decoded table. The pane is read-only and
        // unfocusable, so it only displays text but still reports link clicks to hyperlinkUpdate.
        messagePane.setContentType(strings[5]);
        messagePane.setFont(UIManager.getFont(strings[6]));
        messagePane.setOpaque(false);
        messagePane.setEditable(false);
        messagePane.setFocusable(false);
        messagePane.addHyperlinkListener(this);
        panel.add(messagePane, gbc);
        return panel;
    }

    @Override
    protected JComponent createHeader() {
        return new MessagePanel(title, message, OptionsDialogAction.ICON);
    }

    @Override
    protected JComponent createFooter() {
        return new JSeparator();
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only activation counts, not entering or leaving a link. A link whose description matches
        // entry 10 re-enables confirm and returns to the form so the user can edit and retry.
        if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if(e.getDescription().equals(strings[10]))  {
                getConfirmButton().setEnabled(true);
                cards.show(cardPanel, formCard);
            }
        }
    }

    @Override
    public void approve() {
        // Both buttons stay disabled while the worker runs, and showStatus re-enables cancel when
        // a result arrives. The pane is cleared so no earlier message lingers.
        getConfirmButton().setEnabled(false);
        getCancelButton().setEnabled(false);
        progressBar.setIndeterminate(true);
        messagePane.setText("");
        cards.show(cardPanel, progressCard);
        // Runs the work off the event thread. Subclasses may override createWorker to supply a
        // different ConnectThread.
        Thread t        = createWorker();
        t.start();
    }

    protected ConnectThread createWorker() {
        return new ConnectThread(this);
    }

    protected void showHtml(String html) {
        Font font = messagePane.getFont();
        // Wraps the fragment in markup built from decoded pieces and inserts the pane's current
        // font family and size, so the rendered text uses the pane's font.
        StringBuffer buf = new StringBuffer();
        buf.append(strings[4]);
        buf.append(strings[3]);
        buf.append(font.getFamily());
        buf.append(strings[0]);
        buf.append(font.getSize());
        buf.append(strings[2]);
        buf.append(html);
        buf.append(strings[1]);
        messagePane.setText(buf.toString());
    }

    /**
     * DONE enables the model, copies the untrimmed field values into it and calls the parent's
     * approve. Any other status stops the bar at 100, keeps confirm disabled and re-enables
     * cancel. NOT_FOUND and CANCELLED show a resource message, and ERROR formats its message with
     * the first field's value. An unknown status only resets the bar and the buttons.
     */
    protected void showStatus(int status) {

        // With trace set, no branch returns early: a DONE result also runs the reset below, and
        // execution goes on through the later status checks.
        final boolean trace = SettingItem.traceEnabled;

        if(status == STATUS_DONE) {
            model.setEnabled(true);
            model.setName(getFirstValue());
            model.setValue(getSecondValue());
            model.setPath(getThirdValue());
            super.approve();
            if(!trace) 
                return;
        }
        progressBar.setValue(100);
        progressBar.setIndeterminate(false);
        getConfirmButton().setEnabled(false);
        getCancelButton().setEnabled(true);
        if(status == STATUS_NOT_FOUND) {
            showHtml(QResourceManager.getInstance().getString(strings[8]));
            if(!trace) 
                return;
        }
        if(status == STATUS_ERROR) {
            showHtml(QResourceManager.getInstance().getFormattedString(strings[7], getFirstValue()));
            if(!trace) 
                return;
        }
        if(status == STATUS_CANCELLED) {
            showHtml(QResourceManager.getInstance().getString(strings[9]));
        }
    }

    /**
     * Entries are used by index: 0–4 are markup pieces for showHtml, 5 and 6 are the pane's
     * content type and font key, 7–9 are message resource keys, and 10 is the link description.
     */
    private static final String[] strings;

    // decodes the card names, markup fragments and resource keys
    static 
    {
        formCard = unmaskString(toMaskedChars(""));
        progressCard = unmaskString(toMaskedChars(""));

        final String values[] = new String[11];
        values[0] = unmaskString(toMaskedChars(""));
        values[1] = unmaskString(toMaskedChars(""));
        values[2] = unmaskString(toMaskedChars(""));
        values[3] = unmaskString(toMaskedChars(""));
        values[4] = unmaskString(toMaskedChars(""));
        values[5] = unmaskString(toMaskedChars(""));
        values[6] = unmaskString(toMaskedChars(""));
        values[7] = unmaskString(toMaskedChars(""));
        values[8] = unmaskString(toMaskedChars(""));
        values[9] = unmaskString(toMaskedChars(""));
        values[10] = unmaskString(toMaskedChars(""));

        strings = values;
        
        // The key is decoded the same way as the constants above, then looked up in the resource
        // manager.
        progressLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
    }

            /**
             * Only a one-character input is XORed first with 0B011000, and longer inputs pass
             * through unchanged. The returned array is then changed in place by unmaskString.
             */
            private static char[] toMaskedChars(String stg)
            {
                char[] rv = stg.toCharArray();
                if (rv.length == 1)
                    rv[0] ^= 0B011000;
                return rv;
            }


            /**
             * XORs each char with the mask entry at i mod 5, cycling through the five values, so
             * index 6 uses mask[1]. Interning makes equal decoded strings share one instance.
             */
            private static String unmaskString(char[] mcs)
            {
                char[] mask = {0B01111110, 0B110100, 0B1110111, 0B100001, 0B11000};
                int no = mask.length;
                int len = mcs.length;
                for (int i = 0; i < len; i++)
                    mcs[i] = (char) (mcs[i] ^ mask[i % no]);
                return new String(mcs).intern();
            }

}
