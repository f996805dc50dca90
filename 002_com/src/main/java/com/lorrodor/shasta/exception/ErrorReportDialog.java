/*
 * Runs a report form that switches between four cards in one card layout: input, progress, success
 * and failure. The email field is prefilled from the stored activation settings. Pressing confirm
 * on the input card shows the progress card, disables the button and hands the email, message and
 * error to a ReportSendThread. The thread reads the dialog through the package-private static
 * accessors, and setResult lets the sending side switch to a result card. Confirming again from a
 * result card writes the email back into the activation settings before the inherited approve
 * runs.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ErrorReportDialog extends TwoButtonDialog {
    /**
     * Localized texts, looked up once in the static initializer and shared by every instance;
     * nothing in this class reassigns them after class load.
     */
    private static String title;
    private static String introLabel;
    private static String emailLabel;
    private static String messageLabel;
    private static String progressLabel;
    private static String successLabel;
    private static String failureLabel;

    /**
     * Card names serve as the constraints when createContent adds the panels, as keys for show,
     * and as the value approve compares with the current card.
     */
    private static final String inputCard;
    private static final String progressCard;
    private static final String successCard;
    private static final String failureCard;

    private static final int LABEL_WIDTH = 300;

    private Throwable error;
    private JPanel cards;
    /**
     * Assigned in createContent; approve and showResult switch cards through it, so it must exist
     * before either runs.
     */
    private QCardLayout cardLayout;
    /**
     * Built in createInputPanel, prefilled in initLayout, and read both by ReportSendThread and by
     * approve.
     */
    private JTextField emailField;
    private JTextArea messageArea;

    static {
        successCard = unmask(toChars(""));
        progressCard = unmask(toChars(""));
        inputCard = unmask(toChars(""));
        failureCard = unmask(toChars(""));

        title = QResourceManager.getInstance().getString(unmask(toChars("")));
        introLabel = QResourceManager.getInstance().getString(unmask(toChars("")));
        emailLabel = QResourceManager.getInstance().getString(unmask(toChars("")));
        messageLabel = QResourceManager.getInstance().getString(unmask(toChars("")));
        progressLabel = QResourceManager.getInstance().getString(unmask(toChars("")));
        successLabel = QResourceManager.getInstance().getString(unmask(toChars("")));
        failureLabel = QResourceManager.getInstance().getString(unmask(toChars("")));
    }

    public ErrorReportDialog(Dialog owner, Throwable error) {
        super(owner, title);
        this.error = error;
    }

    public ErrorReportDialog(Frame owner, Throwable error) {
        super(owner, title);
        this.error = error;
    }

    @Override
    protected void initLayout() {
        // emailField, cards and cardLayout are only assigned in createContent, so that method must
        // have run before the lines below dereference them.
        super.initLayout();

        ActivationSettings config =
                ActivationManager2.getInstance().getSettings();
        // The email reuses the company value of the activation settings, and approve stores the
        // edited text under the same setting.
        emailField.setText(config.getCompany());

        cardLayout.show(cards, inputCard);
    }

    @Override
    protected JComponent createContent() {
        cardLayout = new QCardLayout();
        setLayout(cardLayout);

        cards = new JPanel(cardLayout);
        cards.add(createInputPanel(), inputCard);
        cards.add(createProgressPanel(), progressCard);
        cards.add(createSuccessPanel(), successCard);
        cards.add(createFailurePanel(), failureCard);

        return cards;
    }

    /**
     * Stacks five rows in one GridBag column: intro, email label, email field, message label and
     * message area. Only the last row has vertical weight, so extra height goes to the message.
     */
    protected JPanel createInputPanel() {
        boolean reportingEnabled = ExceptionReporter.reportingEnabled;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        panel.add(ComponentFactory.createTextArea(introLabel, LABEL_WIDTH), c);

        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getLargeGap() * 2;
        panel.add(ComponentFactory.createTextArea(emailLabel, LABEL_WIDTH), c);

        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        emailField = new JTextField();
        panel.add(emailField, c);

        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getTitleGap();
        panel.add(ComponentFactory.createTextArea(messageLabel, LABEL_WIDTH), c);

        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        // Four rows by ten columns is only the preferred size; with fill BOTH and weighty 1 the
        // scroll pane grows with the dialog. Word wrap avoids horizontal scrolling.
        messageArea = new JTextArea(4, 10);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setBorder(new EmptyBorder(1, 3, 1, 3));
        panel.add(new JScrollPane(messageArea), c);

        // Toggles the shared reporter flag while the node counter is non-zero.
        if (Node.globalCounter != 0) {
            ExceptionReporter.reportingEnabled = !reportingEnabled;
        }

        return panel;
    }

    /**
     * The bar is indeterminate because the send reports no measurable progress; the glue row takes
     * the extra height and keeps the text and bar at the top.
     */
    private JPanel createProgressPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        panel.add(ComponentFactory.createTextArea(progressLabel, LABEL_WIDTH), c);

        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getLargeGap() * 2;
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        panel.add(progressBar, c);

        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    private JPanel createSuccessPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        panel.add(ComponentFactory.createTextArea(successLabel, LABEL_WIDTH), c);

        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    private JPanel createFailurePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        panel.add(ComponentFactory.createTextArea(failureLabel, LABEL_WIDTH), c);

        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    @Override
    public void approve() {
        // A send starts only when the input card is showing. Disabling the button stops a second
        // press from starting another thread until showResult enables it again.
        if (cardLayout.getNameAt(cardLayout.getCurrentIndex()).equals(inputCard)) {
            cardLayout.show(cards, progressCard);
            getConfirmButton().setEnabled(false);
            // The thread copies the field texts in its constructor, on this calling thread, before
            // start.
            new ReportSendThread(this).start();
            if (!ExceptionReporter.reportingEnabled) {
                return;
            }
        }
        ActivationSettings config =
            ActivationManager2.getInstance().getSettings();
        // Reached from a result card, or from the input card when the reporter flag is set. The
        // email is saved so the next dialog prefills it.
        config.setCompany(emailField.getText());
        ActivationManager2.getInstance().setSettings(config);

        super.approve();
    }

    private void showResult(boolean successful) {
        // Re-enables the button that approve disabled, so the next press, now on a result card,
        // takes the save-and-approve path.
        getConfirmButton().setEnabled(true);
        if (successful) {
            cardLayout.show(cards, successCard);
            if (!ExceptionReporter.reportingEnabled) {
                return;
            }
        }
        cardLayout.show(cards, failureCard);
    }

    /**
     * Package-private static accessors give ReportSendThread in this package access to private
     * fields; setResult routes into showResult.
     */
    static JTextField getEmailField(ErrorReportDialog dialog) {
        return dialog.emailField;
    }

    static JTextArea getMessageArea(ErrorReportDialog dialog) {
        return dialog.messageArea;
    }

    static Throwable getError(ErrorReportDialog dialog) {
        return dialog.error;
    }

    static void setResult(ErrorReportDialog dialog, boolean successful) {
        dialog.showResult(successful);
    }

    // Decodes an obfuscated string literal.
    private static char[] toChars(String s) {
        // Only a one-character input gets this extra XOR; any other length passes through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, so indexes 0, 5 and 10
     * share the first key and index 7 uses the third. Interning makes equal results share one
     * instance.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
