/*
 * Base for connection dialogs that edit a settings entry's server, user and password, test them in
 * the background and report the outcome. Its content is a two-card panel: subclasses supply the
 * form card through createFormPanel and the field accessors, while this class builds the progress
 * card with a bar and a message pane. populate copies an OptionItem into the fields and shows the
 * form. approve switches to the progress card and starts a ConnectionWorker that is given this
 * dialog. showStatus then either stores the fields and closes through the parent approve, or shows
 * a message whose designated link returns to the form.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.LabeledPanel2;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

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

public abstract class BaseDialog extends TwoButtonDialog implements HyperlinkListener {
    /**
     * Label text shown above the progress bar, looked up through QResourceManager when the class
     * loads.
     */
    protected static final String headerText;
    /**
     * Card names used both when adding cards in createContent and when switching with
     * cardLayout.show, so each pair of uses must match.
     */
    protected static final String formCard;
    protected static final String progressCard;
    /**
     * Status codes accepted by showStatus; any other value only resets the progress bar and
     * buttons and shows no message.
     */
    protected static final int STATE_SUCCESS = 0;
    protected static final int STATE_EMPTY = 1;
    protected static final int STATE_FAILED = 2;
    protected static final int STATE_ERROR = 3;
    /**
     * Width LoginDialog2 passes when it builds its intro text area.
     */
    protected static final int PREFERRED_WIDTH = 400;
    protected String title;
    protected String description;
    /**
     * Entry kept by populate; save and showStatus write into it, so populate must run first.
     */
    protected OptionItem settings;
    protected QCardLayout cardLayout;
    protected JPanel cardPanel;
    protected JEditorPane messagePane;
    protected JProgressBar progressBar;
    /**
     * Decoded fragments, by position: message keys, the pane content type and font key, the link
     * description, and the pieces showMessage places around each message.
     */
    private static final String[] strings;

    /**
     * The two constructors differ only in the owner window type.
     */
    public BaseDialog(Dialog dialog, String title, String description, boolean modal) {
        super(dialog, title, modal, false);
        this.title = title;
        this.description = description;
        initLayout();
    }

    public BaseDialog(Frame frame, String title, String description, boolean modal) {
        super(frame, title, modal, false);
        this.title = title;
        this.description = description;
        initLayout();
    }

    protected abstract JComponent createFormPanel();

    protected abstract String getServer();

    protected abstract void setServer(String server);

    protected abstract String getUser();

    protected abstract void setUser(String user);

    protected abstract String getPassword();

    protected abstract void setPassword(String password);

    /**
     * Casts the entry to OptionItem, so other ProfileItem types throw ClassCastException; its
     * title, path and value hold the server, user and password. Showing the form card resets the
     * dialog if the progress card was left visible from an earlier attempt.
     */
    public void populate(ProfileItem item) {
        settings = (OptionItem)item;
        setServer(settings.getTitle());
        setUser(settings.getPath());
        setPassword(settings.getValue());

        cardLayout.show(cardPanel, formCard);
    }

    /**
     * Writes trimmed field values to the entry kept by populate, not to the item passed in, which
     * is not used here; settings starts null, so populate must have run first.
     */
    public void save(ProfileItem item) {
        settings.setTitle(getServer().trim());
        settings.setPath(getUser().trim());
        settings.setValue(getPassword().trim());
    }

    @Override
    protected JComponent createContent() {
        // createFormPanel is called here, so any subclass fields it assigns exist only after this
        // runs.
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(createFormPanel(), formCard);
        cardPanel.add(createProgressPanel(), progressCard);
        return cardPanel;
    }

    protected JComponent createProgressPanel() {
        JPanel panel;
        GridBagConstraints c;
        // One column: header label, progress bar, then a message pane that takes all spare height
        // because only it has weighty 1.
        panel = new JPanel(new GridBagLayout());

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(headerText), c);

        // GridBagLayout copies the constraints on add, so later changes to c affect only later
        // rows; this top inset also carries over to the message pane row.
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        progressBar = new JProgressBar();
        panel.add(progressBar, c);

        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;

        messagePane = new JEditorPane();
        // Read-only, unfocusable and transparent so the pane reads as a label; link clicks reach
        // this dialog's hyperlinkUpdate.
        messagePane.setContentType(strings[3]);
        messagePane.setFont(UIManager.getFont(strings[4]));
        messagePane.setOpaque(false);
        messagePane.setEditable(false);
        messagePane.setFocusable(false);
        messagePane.addHyperlinkListener(this);
        panel.add(messagePane, c);

        return panel;
    }

    @Override
    protected JComponent createHeader() {
        return new LabeledPanel2(title, description, DialogLinkOption.icon);
    }

    @Override
    protected JComponent createFooter() {
        return new JSeparator();
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only an activated link whose description equals strings[5] reacts; hover events and
        // other links are ignored. It re-enables confirm, which approve and showStatus disabled,
        // and returns to the form for another try.
        if ((event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) &&
            (event.getDescription().equals(strings[5]))) {
            getConfirmButton().setEnabled(true);
            cardLayout.show(cardPanel, formCard);
        }
    }

    @Override
    public void approve() {
        // Both buttons stay disabled while the worker runs; showStatus re-enables cancel when an
        // attempt does not succeed. Clearing the pane keeps an earlier attempt's text from showing
        // during this one.
        getConfirmButton().setEnabled(false);
        getCancelButton().setEnabled(false);
        progressBar.setIndeterminate(true);
        messagePane.setText("");
        cardLayout.show(cardPanel, progressCard);
        createWorker().start();
    }

    /**
     * Subclasses may override this to supply another worker; approve starts whatever is returned.
     */
    protected ConnectionWorker createWorker() {
        return new ConnectionWorker(this);
    }

    /**
     * Places the pane font's family and size between fixed fragments ahead of the message, so the
     * rendered text matches the pane font; each call replaces any earlier message.
     */
    protected void showMessage(String text) {
        Font font;
        StringBuffer line;
        font = messagePane.getFont();

        line = new StringBuffer();
        line.append(strings[7]);
        line.append(strings[8]);
        line.append(font.getFamily());
        line.append(strings[9]);
        line.append(font.getSize());
        line.append(strings[10]);
        line.append(text);
        line.append(strings[6]);
        messagePane.setText(line.toString());
    }

    protected void showStatus(int status) {
        boolean b;
        // b holds ProfileItem.enabled as read on entry; while it is false, each matched branch
        // returns right after it runs.
        b = ProfileItem.enabled;
        if (status == STATE_SUCCESS) {
            // On success the raw field values, not trimmed as in save, go to settings and the
            // entry is marked active. Calling super runs the parent approve, skipping this class's
            // override, which would start another worker.
            settings.setActive(true);
            settings.setTitle(getServer());
            settings.setPath(getUser());
            settings.setValue(getPassword());
            super.approve();
            if (!b) {
                return;
            }
        }
        // 0x64 is 100, the default maximum since no other range is set, so the bar stops animating
        // and shows full; confirm stays disabled and cancel, or the message link, is the way on.
        progressBar.setValue(0x64);
        progressBar.setIndeterminate(false);
        getConfirmButton().setEnabled(false);
        getCancelButton().setEnabled(true);
        // STATE_EMPTY and STATE_ERROR show fixed resource strings; STATE_FAILED formats its string
        // with the server name from getServer.
        if (status == STATE_EMPTY) {
            showMessage(QResourceManager.getInstance().getString(strings[1]));
            if (!b) {
                return;
            }
        }
        if (status == STATE_FAILED) {
            showMessage(QResourceManager.getInstance().getFormattedString(strings[0], getServer()));
            if (!b) {
                return;
            }
        }
        if (status == STATE_ERROR) {
            showMessage(QResourceManager.getInstance().getString(strings[2]));
        }
    }

// Strings are stored XOR-encoded and decoded when the class loads.
static
{
    progressCard = decodeString(toKeyedChars(""));
    formCard = decodeString(toKeyedChars(""));
    String astring[] = new String[11];
    astring[0] = decodeString(toKeyedChars(""));
    astring[1] = decodeString(toKeyedChars(""));
    astring[2] = decodeString(toKeyedChars(""));
    astring[3] = decodeString(toKeyedChars(""));
    astring[4] = decodeString(toKeyedChars(""));
    astring[5] = decodeString(toKeyedChars(""));
    astring[6] = decodeString(toKeyedChars(""));
    astring[7] = decodeString(toKeyedChars(""));
    astring[8] = decodeString(toKeyedChars(""));
    astring[9] = decodeString(toKeyedChars(""));
    astring[10] = decodeString(toKeyedChars(""));
    strings = astring;
    // headerText is resolved last, through QResourceManager, so the resource manager must be
    // usable when this class loads.
    headerText = QResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
}

/**
 * Arrays of exactly one character get an extra XOR with 0x07 before decodeString; longer ones pass
 * through unchanged.
 */
private static char[] toKeyedChars(String text) {
    char[] chars;
    chars = text.toCharArray();
    if (chars.length == 1) {
        chars[0] = (char)(chars[0] ^ 0x07);
    }
    return chars;
}

/**
 * Decodes in place: each character is XORed with one of five keys picked by its index mod 5, so
 * index 7 (7 % 5 = 2) uses 0x2b. The loop leaves through the return once i reaches the length, and
 * interning lets equal results share one instance.
 */
private static String decodeString(char[] text) {
    char[] chars;
    int length;
    int i;
    chars = text;
    length = chars.length;
    i = 0;
    do {
        if (length > i) {
            switch(i % 5) {
                case 0: chars[i] = (char)(chars[i] ^ 0x7a);
                break;
                case 1: chars[i] = (char)(chars[i] ^ 0x14);
                break;
                case 2: chars[i] = (char)(chars[i] ^ 0x2b);
                break;
                case 3: chars[i] = (char)(chars[i] ^ 0x5f);
                break;
                default: chars[i] = (char)(chars[i] ^ 0x07);
                break;
            }
            i = i + 1;
        }
        else {
            return new String(chars).intern();
        }
    } while(true);
}
}
