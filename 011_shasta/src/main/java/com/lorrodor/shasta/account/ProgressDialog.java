/*
 * Abstract two-button dialog that edits an item's user name, host and password and then checks
 * them in the background while showing progress. createContent places a subclass-built form and a
 * progress panel in a card layout. loadData copies the item into the form and shows the form card.
 * approve switches to the wait card and starts a ConnectionWorker. showStep then either commits
 * the entries and closes (step 0) or shows a result message in the editor pane with only Cancel
 * enabled. Activating a link whose description matches a fixed text returns the user to the form
 * so they can retry.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.util.LoggerFactory;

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

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

public abstract class ProgressDialog extends TwoButtonDialog
                                implements HyperlinkListener 
{
    protected static final String waitLabelText;
    protected static final String contentCard;
    protected static final String waitCard;
    /**
     * showStep compares against the literal values 0 to 3 that these constants hold: 0 commits the
     * entries and approves, while 1, 2 and 3 each show a different message.
     */
    protected static final int STEP_START = 0;
    protected static final int STEP_SUCCESS = 1;
    protected static final int STEP_FAILURE = 2;
    protected static final int STEP_TIMEOUT = 3;
    protected static final int PANEL_WIDTH = 400;
    protected String title;
    protected String description;
    /**
     * Set by loadData, so saveData and showStep fail with a NullPointerException if loadData has
     * not been called first.
     */
    protected ItemBase data;
    /**
     * Switches between the form card and the wait card, keyed by contentCard and waitCard.
     */
    protected QCardLayout cardLayout;
    protected JPanel cardPanel;
    protected JEditorPane editorPane;
    protected JProgressBar progressBar;
    /**
     * Indices 0 to 2 are message keys for steps 2, 3 and 1, index 3 is the link description that
     * returns to the form, indices 4 to 8 are fragments wrapped around each message, index 9 is
     * the UIManager font key and index 10 is the editor content type.
     */
    private static String[] texts;

    static 
    {
        final String[] values = new String[11];
        waitCard = decodeString(toXorChars(""));
        contentCard = decodeString(toXorChars(""));
        values[0] = decodeString(toXorChars(""));
        values[1] = decodeString(toXorChars(""));
        values[2] = decodeString(toXorChars(""));
        values[3] = decodeString(toXorChars(""));
        values[4] = decodeString(toXorChars(""));
        values[5] = decodeString(toXorChars(""));
        values[6] = decodeString(toXorChars(""));
        values[7] = decodeString(toXorChars(""));
        values[8] = decodeString(toXorChars(""));
        values[9] = decodeString(toXorChars(""));
        values[10] = decodeString(toXorChars(""));
        texts = values;
        waitLabelText = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    }

    public ProgressDialog(final Dialog owner, final String title,
                                        final String description,
                                                final boolean modal) 
    {
        super(owner, title, modal, false);
        // title and description are assigned before initLayout so that any create method it
        // triggers, such as createHeader, sees them rather than null.
        this.title = title;
        this.description = description;
        initLayout();
    }

    public ProgressDialog(final Frame owner, final String title,
                                        final String description,
                                                final boolean modal) 
    {
        super(owner, title, modal, false);
        this.title = title;
        this.description = description;
        initLayout();
    }

    protected abstract JComponent createFormPanel();

    protected abstract String getUserName();

    protected abstract void setUserName(final String value);

    protected abstract String getHost();

    protected abstract void setHost(final String value);

    protected abstract String getPassword();

    protected abstract void setPassword(final String value);

    public void loadData(final NamedItem item) 
    {
        // The cast requires an ItemBase; the item's title maps to the user name, its path to the
        // host and its value to the password.
        this.data = (ItemBase)item;
        this.setUserName(this.data.getTitle());
        this.setHost(this.data.getPath());
        this.setPassword(this.data.getValue());
        // Showing the form card resets a reused dialog that was last left on the wait card.
        this.cardLayout.show(this.cardPanel, ProgressDialog.contentCard);
    }

    public void saveData(final NamedItem item) 
    {
        // All three values are trimmed before being stored back into the item.
        this.data.setTitle(this.getUserName().trim());
        this.data.setPath(this.getHost().trim());
        this.data.setValue(this.getPassword().trim());
    }

    @Override
    protected JComponent createContent() {
        this.cardLayout = new QCardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        // The form card is added first, so it is the one shown until another card is selected.
        this.cardPanel.add(this.createFormPanel(), ProgressDialog.contentCard);
        this.cardPanel.add(this.createProgressPanel(), ProgressDialog.waitCard);
        return this.cardPanel;
    }

    protected JComponent createProgressPanel() 
    {
        final JPanel p = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(new JLabel(ProgressDialog.waitLabelText), c);
        ++c.gridy;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        p.add(this.progressBar = new JProgressBar(), c);
        ++c.gridy;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        // With weighty set to 1.0, the message pane takes all remaining vertical space below the
        // label and the bar.
        c.weighty = 1.0;
        (this.editorPane = new JEditorPane()).setContentType(ProgressDialog.texts[10]);
        this.editorPane.setFont(UIManager.getFont(ProgressDialog.texts[9]));
        this.editorPane.setOpaque(false);
        this.editorPane.setEditable(false);
        this.editorPane.setFocusable(false);
        // Links in the message text are routed to hyperlinkUpdate, which is how a shown message
        // can send the user back to the form.
        this.editorPane.addHyperlinkListener(this);
        p.add(this.editorPane, c);
        return p;
    }

    @Override
    protected JComponent createHeader()
    {
        final HeaderPanel panel = new HeaderPanel(this.title, this.description, DialogItem.primaryIcon);
        return panel;
    }

    @Override
    protected JComponent createFooter() 
    {
        return new JSeparator();
    }

    public void hyperlinkUpdate(final HyperlinkEvent e) 
    {
        // Only activation events count, not hover events, and only for the one link description;
        // any other link is ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getDescription().equals(ProgressDialog.texts[3])) {
            // Re-enabling Confirm undoes the disabling done in showStep, so a retry can call
            // approve again.
            this.getConfirmButton().setEnabled(true);
            this.cardLayout.show(this.cardPanel, ProgressDialog.contentCard);
        }
    }

    @Override
    public void approve() 
    {
        // Both buttons are disabled while the worker runs so the check cannot be started twice or
        // cancelled midway.
        this.getConfirmButton().setEnabled(false);
        this.getCancelButton().setEnabled(false);
        this.progressBar.setIndeterminate(true);
        // Clearing the text removes any message left over from a previous attempt.
        this.editorPane.setText("".intern());
        this.cardLayout.show(this.cardPanel, ProgressDialog.waitCard);
        final ConnectionWorker worker = this.createWorker();
        worker.start();
    }

    /**
     * Override point that lets subclasses supply a different worker; the worker is given this
     * dialog.
     */
    protected ConnectionWorker createWorker() {
        return new ConnectionWorker(this);
    }

    protected void showMessage(final String errorMsg) 
    {
        // The message is wrapped with the editor pane's own font family and size so that it
        // renders in the dialog font rather than the content type's default. For example, with a
        // 12-point font the size fragment receives 12.
        final Font font = this.editorPane.getFont();
        final StringBuffer sb = new StringBuffer();
        sb.append(ProgressDialog.texts[5]);
        sb.append(ProgressDialog.texts[4]);
        sb.append(font.getFamily());
        sb.append(ProgressDialog.texts[6]);
        sb.append(font.getSize());
        sb.append(ProgressDialog.texts[8]);
        sb.append(errorMsg);
        sb.append(ProgressDialog.texts[7]);
        this.editorPane.setText(sb.toString());
    }

    protected void showStep(final int step) 
    {
        // While stopFlag is nonzero, each matched branch carries on into the later checks instead
        // of returning.
        final boolean fallThrough = (LoggerFactory.stopFlag != 0);
        if (step == 0) {
            // The raw field values are stored untrimmed here, unlike in saveData, and the item is
            // marked as enabled.
            this.data.setEnabled(true);
            this.data.setTitle(this.getUserName());
            this.data.setPath(this.getHost());
            this.data.setValue(this.getPassword());
            // Calls TwoButtonDialog.approve directly, skipping this class's override, which would
            // otherwise start another worker.
            super.approve();
            if (!fallThrough) {
                return;
            }
        }
        // Any step other than 0 ends with a full, determinate progress bar and only Cancel
        // enabled; a step outside 0 to 3 shows no message at all.
        this.progressBar.setValue(100);
        this.progressBar.setIndeterminate(false);
        this.getConfirmButton().setEnabled(false);
        this.getCancelButton().setEnabled(true);
        if (step == 1) {
            final String msg = ResourceManager.getInstance().getString(ProgressDialog.texts[2]);
            this.showMessage(msg);
            if (!fallThrough) {
                return;
            }
        }
        if (step == 2) {
            // The user name is passed untrimmed as the format argument.
            final String msg = ResourceManager.getInstance().formatString(ProgressDialog.texts[0], (Object)this.getUserName());
            this.showMessage(msg);
            if (!fallThrough) {
                return;
            }
        }
        if (step == 3) {
            final String msg = ResourceManager.getInstance().getString(ProgressDialog.texts[1]);
            this.showMessage(msg);
        }
    }

    // Single-character constants get an extra XOR before the main decoding pass.
    private static final char[] toXorChars(final String name) {
        final char[] values = name.toCharArray();
        if (values.length == 1) {
            final char[] array = values;
            final int n = 0;
            array[n] ^= 'f';
        }
        return values;
    }

    // Reverses the repeating five-key XOR applied to the string constants.
    private static final String decodeString(final char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            chars[i] ^= (char)((i % 5 == 0) ? 26 : ((i % 5 == 1) ? 76 : ((i % 5 == 2) ? 86 : ((i % 5 == 3) ? 73 : 102))));
        }
        return new String(chars).intern();
    }
}
