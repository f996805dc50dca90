/*
 * Abstract two-button dialog that edits the host, login, password and remember flag of a BaseItem,
 * then runs an AccountWorker while showing progress. Its main area is a two-card panel: the form
 * card, built by the subclass through createFormPanel, and a progress card with a label, a
 * progress bar and an HTML pane. loadData must run before saveData, validateInput or showState,
 * because they all use the entry it stores. accept validates the input, locks the buttons,
 * switches to the progress card and starts the worker. showState then either commits through
 * super.accept or shows a result message, and activating a link in that message returns to the
 * form.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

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

public abstract class AuthDialog extends TwoButtonDialog2 implements HyperlinkListener
{
    /**
     * Text of the progress card's label, looked up from QResourceManager once in the static block.
     */
    protected static final String messageText;
    /**
     * Card keys: the form card and the progress card are added and shown under these two names.
     */
    protected static final String formCard = cad(toXorChars(""));
    protected static final String progressCard = cad(toXorChars(""));
    /**
     * Result codes for showState; any other value only stops the progress bar and resets the
     * buttons, with no message.
     */
    protected static final int STATE_STARTED = 0;
    protected static final int STATE_CANCELLED = 1;
    protected static final int STATE_FAILED = 2;
    protected static final int STATE_ABORTED = 3;
    /**
     * Equals 400; LoginDialog2 passes the same literal 0x190 as the width of its intro pane.
     */
    protected static final int TEXT_WIDTH = 0x190;
    protected String title;
    protected String description;
    /**
     * Entry being edited; in this class it is set only by loadData and written back by saveData
     * and showState.
     */
    protected BaseItem data;
    protected QCardLayout cardLayout;
    protected JPanel cardPanel;
    protected JEditorPane htmlPane;
    protected JProgressBar progressBar;
    /**
     * Eleven unmasked constants read by index: 0 is the link description that hyperlinkUpdate
     * reacts to, 1 the UIManager font key, 2 the pane's content type, 3 to 7 the pieces that
     * showHtml wraps around text, and 8 to 10 the resource keys for the aborted, cancelled and
     * failed messages.
     */
    private static final String[] strings;

    static {
        String as[] = new String[11];
        as[0] = cad(toXorChars(""));
        as[1] = cad(toXorChars(""));
        as[2] = cad(toXorChars(""));
        as[3] = cad(toXorChars(""));
        as[4] = cad(toXorChars(""));
        as[5] = cad(toXorChars(""));
        as[6] = cad(toXorChars(""));
        as[7] = cad(toXorChars(""));
        as[8] = cad(toXorChars(""));
        as[9] = cad(toXorChars(""));
        as[10] = cad(toXorChars(""));
        strings = as;
        messageText = QResourceManager.getInstance().getString(cad(toXorChars("")));
    }

    /**
     * title and description must be assigned before anything calls createTopComponent, which
     * passes them to the header.
     */
    public AuthDialog(Dialog dialog, String title, String description, boolean modal) {
        super(dialog, title, modal, false);
        this.title = title;
        this.description = description;
        layoutComponents();
    }

    public AuthDialog(Frame frame, String title, String description, boolean modal) {
        super(frame, title, modal, false);
        this.title = title;
        this.description = description;
        layoutComponents();
    }

    /**
     * Builds the subclass's input fields; createMainComponent adds the result as the form card.
     */
    protected abstract JComponent createFormPanel();

    /**
     * Accessors over the subclass's fields; loadData, saveData, validateInput and showState go
     * through them rather than touching components directly.
     */
    protected abstract String getHost();

    protected abstract void setHost(String s);

    protected abstract String getLogin();

    protected abstract void setLogin(String s);

    protected abstract String getPassword();

    protected abstract void setPassword(String s);

    protected abstract boolean isRememberSelected();

    protected abstract void setRemember(boolean flag);

    /**
     * Casts to BaseItem, so any other BaseEntry type throws ClassCastException. It maps label to
     * host, key to login, extra to password and enabled to remember. It then shows the form card,
     * so a dialog left on the progress card starts again on the form.
     */
    public void loadData(BaseEntry baseentry) {
        data = (BaseItem) baseentry;
        setHost(data.getLabel());
        setLogin(data.getKey());
        setPassword(data.getExtra());
        setRemember(data.isEnabled());
        cardLayout.show(cardPanel, formCard);
    }

    /**
     * Ignores its argument and writes into the entry kept by loadData, trimming each text; data is
     * null until loadData runs, so calling this first throws NullPointerException.
     */
    public void saveData(BaseEntry baseentry) {
        data.setLabel(getHost().trim());
        data.setKey(getLogin().trim());
        data.setExtra(getPassword().trim());
        data.setEnabled(isRememberSelected());
    }

    @Override
    protected JComponent createMainComponent() {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(createFormPanel(), formCard);
        cardPanel.add(createInfoPanel(), progressCard);
        return cardPanel;
    }

    /**
     * Three rows in one column: the message label, the progress bar below a title-gap inset, and
     * the HTML pane, which takes all spare height through weighty 1.0.
     */
    protected JComponent createInfoPanel() {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        // 18 is GridBagConstraints.NORTHWEST and fill 2 is HORIZONTAL.
        gridbagconstraints.anchor = 18;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        JLabel jlabel = new JLabel(messageText);
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
        progressBar = new JProgressBar();
        jpanel.add(progressBar, gridbagconstraints);
        gridbagconstraints.gridy++;
        // fill 1 is BOTH; insets.top keeps the title gap from the progress bar row, because the
        // constraints object is reused.
        gridbagconstraints.fill = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        htmlPane = new JEditorPane();
        htmlPane.setContentType(strings[2]);
        htmlPane.setFont(UIManager.getFont(strings[1]));
        // Read-only, unfocusable and transparent, so the pane acts as a message area whose links
        // still reach hyperlinkUpdate.
        htmlPane.setOpaque(false);
        htmlPane.setEditable(false);
        htmlPane.setFocusable(false);
        htmlPane.addHyperlinkListener(this);
        jpanel.add(htmlPane, gridbagconstraints);
        return jpanel;
    }

    @Override
    protected JComponent createTopComponent() {
        return new HeaderPanel(title, description, ContentSettingsDialog.defaultIcon);
    }

    @Override
    protected JComponent createBottomComponent() {
        return new JSeparator();
    }

    /**
     * Only an ACTIVATED link whose description equals strings[0] has an effect: it re-enables OK,
     * which showState disabled, and returns to the form so the user can retry.
     */
    public void hyperlinkUpdate(HyperlinkEvent hyperlinkevent) {
        if (hyperlinkevent.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED && hyperlinkevent.getDescription().equals(strings[0])) {
            getOkButton().setEnabled(true);
            cardLayout.show(cardPanel, formCard);
        }
    }

    /**
     * Does not close the dialog. After validation it locks both buttons, starts an indeterminate
     * bar, clears any earlier message and switches to the progress card, and only then starts the
     * worker. super.accept is deferred to showState(STATE_STARTED).
     */
    @Override
    public void accept() {
        if (!validateInput())
            return;
        getOkButton().setEnabled(false);
        getCancelButton().setEnabled(false);
        progressBar.setIndeterminate(true);
        htmlPane.setText("");
        cardLayout.show(cardPanel, progressCard);
        AccountWorker accountworker = createWorker();
        accountworker.start();
    }

    /**
     * Builds a combined name from the trimmed login and host and asks WorkspaceManager whether it
     * is unique among entries other than data; on a clash it shows an error and the dialog stays
     * on the form.
     */
    protected boolean validateInput() {
        String s = getHost().trim();
        String s1 = getLogin().trim();
        String s2 = (new StringBuilder()).append(s1).append("").append(s).toString();
        WorkspaceManager workspacemanager = WorkspaceManager.getInstance();
        if (!workspacemanager.isNameUniqueExcept(data, s2)) {
            Messages.showError(getParent());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hook for subclasses to supply a different worker; the worker receives this dialog.
     */
    protected AccountWorker createWorker() {
        return new AccountWorker(this);
    }

    /**
     * Concatenates strings[7], strings[6], the pane's font family, strings[3], its size,
     * strings[4], the text and strings[5], so messages render in the font set in createInfoPanel.
     */
    protected void showHtml(String s) {
        Font font = htmlPane.getFont();
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(strings[7]);
        stringbuffer.append(strings[6]);
        stringbuffer.append(font.getFamily());
        stringbuffer.append(strings[3]);
        stringbuffer.append(font.getSize());
        stringbuffer.append(strings[4]);
        stringbuffer.append(s);
        stringbuffer.append(strings[5]);
        htmlPane.setText(stringbuffer.toString());
    }

    /**
     * STATE_STARTED copies the untrimmed fields into data, marks it selected and calls
     * super.accept. Other codes set the bar to 0x64 (100, full for the default range), disable OK,
     * enable Cancel and then show a message: cancelled from strings[9], failed from strings[10]
     * formatted with the host, and aborted from strings[8]. Unless BaseEntry.debugMode is set,
     * each matched branch returns after its own step. Example: showState(STATE_FAILED) leaves the
     * bar full, OK off, Cancel on, and shows the failure text naming the host.
     */
    protected void showState(int i) {
        boolean flag = BaseEntry.debugMode;
        if (i == STATE_STARTED) {
            data.setSelected(true);
            data.setLabel(getHost());
            data.setKey(getLogin());
            data.setExtra(getPassword());
            super.accept();
            if (!flag)
                return;
        }
        progressBar.setValue(0x64);
        progressBar.setIndeterminate(false);
        getOkButton().setEnabled(false);
        getCancelButton().setEnabled(true);
        if (i == STATE_CANCELLED) {
            QResourceManager qresourcemanager = QResourceManager.getInstance();
            String s = qresourcemanager.getString(strings[9]);
            showHtml(s);
            if (!flag)
                return;
        }
        if (i == STATE_FAILED) {
            QResourceManager qresourcemanager1 = QResourceManager.getInstance();
            String s1 = qresourcemanager1.getFormattedString(strings[10], getHost());
            showHtml(s1);
            if (!flag)
                return;
        }
        if (i == STATE_ABORTED) {
            QResourceManager qresourcemanager2 = QResourceManager.getInstance();
            String s2 = qresourcemanager2.getString(strings[8]);
            showHtml(s2);
        }
    }

    /**
     * Masks only one-character input with a fixed char; empty or longer input comes back as its
     * unchanged char array for cad to process.
     */
    private static char[] toXorChars(String s) {
        char as[] = s.toCharArray();
        if (as.length == 1)
            as[0] ^= 'b';
        return as;
    }

    // Removes the XOR mask from an embedded string constant.
    private static String cad(char[] as) {
        int i = as.length;
        // The key repeats every five positions by j % 5: 115, 105, 68, 66, 98, so position 7 (7 %
        // 5 = 2) uses 68.
        for (int j = 0; j < i; j++)
            as[j] ^= (char) (j % 5 == 0 ? 115 : j % 5 == 1 ? 105 : j % 5 == 2 ? 68 : j % 5 == 3 ? 66 : 98);
        // intern returns the pooled instance, so equal constants share one String.
        return new String(as).intern();
    }
}
