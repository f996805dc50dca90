/*
 * Shows a report form for a caught Throwable and swaps between four cards (input, progress,
 * success and failure) held in one CardSwitcher. buildLayout relies on the base class building the
 * content, then pre-fills the e-mail field from the activation config and shows the input card.
 * When cancel runs on the input card, it moves to the progress card and starts a ReportSender.
 * Package-level static accessors let other code in the package read the address, the details and
 * the error, and push the result back through showResult. That result re-enables the cancel button
 * and shows a result card. Canceling from a result card stores the typed e-mail address before
 * closing.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.activation.ActivationConfig;
import com.lorrodor.shasta.activation.ActivationConfigStore;
import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.CardSwitcher;
import com.lorrodor.shasta.ui.LayoutMetrics;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.BaseDialog3;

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

/**
 * Dialog that collects details about the exception and lets the user submit it.
 */
public class ErrorDialog extends BaseDialog3 {
    /**
     * Card names are the keys given both to cards.add and to cardLayout.show, so each card must be
     * added under the same constant that is later shown.
     */
    private static final String inputCard = xorDecode(toXorChars(""));
    private static final String progressCard = xorDecode(toXorChars(""));
    private static final String successCard = xorDecode(toXorChars(""));
    private static final String failureCard = xorDecode(toXorChars(""));
    /**
     * Texts are resolved once from QResourceManager when the class loads; title has to be static
     * because it is passed to super(...) before any instance field exists.
     */
    private static String title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static String messageText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static String detailsText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static String pathText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static String progressText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static String successText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static String failureText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    /**
     * Shared wrap width passed to every createSizedHtmlPane call, so the text on all four cards
     * wraps at the same width.
     */
    private static final int labelWidth = 300;
    /**
     * Set by both constructors and read only through getError.
     */
    private Throwable error;
    private JPanel cards;
    private CardSwitcher cardLayout;
    private JTextField addressField;
    private JTextArea detailsArea;

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            the parent dialog
     * @param error
     *            the exception to report
     */
    public ErrorDialog(Dialog parent, Throwable error) {
        super(parent, title);
        this.error = error;
    }

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            the parent frame
     * @param error
     *            the exception to report
     */
    public ErrorDialog(Frame parent, Throwable error) {
        super(parent, title);
        this.error = error;
    }

    /**
     * Needs createContent to have run inside super.buildLayout, because addressField and cards are
     * assigned only there; otherwise setText would throw a NullPointerException.
     */
    @Override
    protected void buildLayout() {
        super.buildLayout();

        addressField.setText(ActivationConfigStore.getInstance().getConfig().getEmail());

        cardLayout.show(cards, inputCard);
    }

    @Override
    protected JComponent createContent() {
        // Kept in a field so that cancel and showResult can later switch cards and ask which card
        // is visible.
        cardLayout = new CardSwitcher();
        this.setLayout(cardLayout);
        cards = new JPanel(cardLayout);

        cards.add(createInputPanel(), inputCard);
        cards.add(createProgressPanel(), progressCard);
        cards.add(createSuccessPanel(), successCard);
        cards.add(createFailurePanel(), failureCard);

        return cards;
    }

    /**
     * Builds a single-column form by reusing one GridBagConstraints and stepping gridy down a row
     * each time, so insets, weights and fill carry over to the next row unless they are
     * reassigned.
     */
    protected JPanel createInputPanel() {
        boolean inverted = ExceptionReporter.enabled;

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(UiFactory.createSizedHtmlPane(messageText, labelWidth), gbc);

        gbc.gridy++;
        // Twice the paragraph gap separates the intro text from the address prompt; with a gap
        // height of 8, that is 16 pixels.
        gbc.insets.top = 2 * LayoutMetrics.getParagraphGap().height;
        panel.add(UiFactory.createSizedHtmlPane(detailsText, labelWidth), gbc);

        gbc.gridy++;
        // A related gap keeps the address field close to its prompt.
        gbc.insets.top = LayoutMetrics.getRelatedGap().height;
        addressField = new JTextField();
        panel.add(addressField, gbc);

        gbc.gridy++;
        // An unrelated gap sets the address group apart from the details prompt that follows.
        gbc.insets.top = LayoutMetrics.getUnrelatedGap().height;
        panel.add(UiFactory.createSizedHtmlPane(pathText, labelWidth), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        // This is the only row with weighty 1, so any extra dialog height goes to the details text
        // area.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = LayoutMetrics.getRelatedGap().height;
        // Four rows and ten columns set only the preferred size; word wrapping keeps long input
        // inside the scroll pane's width instead of scrolling sideways.
        detailsArea = new JTextArea(4, 10);
        detailsArea.setLineWrap(true);
        detailsArea.setWrapStyleWord(true);
        // Pads the typed text by 1 pixel at the top and bottom and 3 pixels at the left and right.
        detailsArea.setBorder(new EmptyBorder(1, 3, 1, 3));
        panel.add(new JScrollPane(detailsArea), gbc);

        if (AppSettings.checkCount != 0) {
            ExceptionReporter.enabled = !inverted;
        }

        return panel;
    }

    /**
     * Builds the progress card as a message above an indeterminate bar, followed by a glue row
     * that absorbs the spare height.
     */
    private JPanel createProgressPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(UiFactory.createSizedHtmlPane(progressText, labelWidth), gbc);

        gbc.gridy++;
        gbc.insets.top = 2 * LayoutMetrics.getParagraphGap().height;
        JProgressBar progressBar = new JProgressBar();
        // Indeterminate mode animates without needing a known amount of work.
        progressBar.setIndeterminate(true);
        panel.add(progressBar, gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // The glue row keeps the insets.top of the bar row, and its weighty of 1 pushes the
        // message and bar to the top.
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    /**
     * The success and failure cards share one shape: a sized message line over a glue row that
     * takes the leftover space.
     */
    private JPanel createSuccessPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(UiFactory.createSizedHtmlPane(successText, labelWidth), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    private JPanel createFailurePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(UiFactory.createSizedHtmlPane(failureText, labelWidth), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    /**
     * Runs in two phases: on the input card it starts sending, and when the input card is not
     * showing it saves the address as the e-mail and closes through super.cancel.
     */
    @Override
    public void cancel() {
        // check which card is visible
        String activeCard = cardLayout.getCardName(cardLayout.getVisibleCard());
        if (activeCard.equals(inputCard)) {
            // submit the report in the background
            cardLayout.show(cards, progressCard);
            // Disabling cancel stops a second press from starting another sender while the
            // progress card is up; showResult turns it back on.
            getCancelButton().setEnabled(false);

            new ReportSender(this).start();
            if (!ExceptionReporter.enabled) {
                return;
            }
        }
        // store changed settings
        ActivationConfig ac = ActivationConfigStore.getInstance().getConfig();
        ac.setEmail(addressField.getText());
        ActivationConfigStore.getInstance().setConfig(ac);

        super.cancel();
    }

    /**
     * Re-enables cancel so the user can close once sending ends; a false result shows the failure
     * card.
     */
    private void showResult(boolean success) {
        getCancelButton().setEnabled(true);
        if (success) {
            cardLayout.show(cards, successCard);
            if (!ExceptionReporter.enabled) {
                return;
            }
        }
        cardLayout.show(cards, failureCard);
    }

    /**
     * These package-level static accessors give other classes in the package the dialog's fields,
     * and showResultFor lets them reach the private showResult.
     */
    static JTextField getAddressField(ErrorDialog errorDialog) {
        return errorDialog.addressField;
    }

    static JTextArea getDetailsArea(ErrorDialog errorDialog) {
        return errorDialog.detailsArea;
    }

    static Throwable getError(ErrorDialog errorDialog) {
        return errorDialog.error;
    }

    static void showResultFor(ErrorDialog errorDialog, boolean success) {
        errorDialog.showResult(success);
    }

    /**
     * Copies the string into a new char array; a one-character input is first XORed with 9, so
     * after xorDecode applies 29 at index 0 the net change is 9 ^ 29 = 20.
     */
    private static char[] toXorChars(String raw)
    {
        char[] chars = raw.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(9 ^ chars[0]);

        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5; for example, index 7 gives
     * 7 % 5 = 2, which selects the case 2 key.
     */
    private static String xorDecode(char[] value)
    {
        for (int i = 0, len = value.length; i < len; i++)
        {
            int k = 0;
            switch (i % 5)
            {
            case 0:
                k = 29;
                break;

            case 1:
                k = 104;
                break;

            case 2:
                k = 83;
                break;

            case 3:
                k = 71;
                break;

            case 4:
                k = 9;
                break;
            }

            value[i] = (char) (value[i] ^ k);
        }

        // Interning makes equal results share one String instance.
        return new String(value).intern();
    }
}
