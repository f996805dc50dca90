/*
 * A wizard page that starts activation on a background thread each time it is shown, unless one is
 * still running, and shows an indeterminate progress card while it runs. When the thread posts its
 * status back, showStatus switches to the status card, sets header and message text by status
 * code, and enables the dialog's back and next buttons. Clicking a link in the status text either
 * restarts the dialog, for one particular target, or passes the click to the shared hyperlink
 * handler. All label texts are resolved once in the static initializer.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.HtmlTextPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
*QCompletedPanel extends QDefaultActivationPanel
*That panel runs the activation, shows a progress card
*while it is running and the result when it has finished.
*/
public class QCompletedPanel extends QDefaultActivationPanel implements
        HyperlinkListener {
	/**
	 * The card names are used both when the cards are added and when they are shown, so each pair
	 * must match.
	 */
	private static final String statusCardName;
    private static final String progressCardName;
    /**
     * Appended after each failure message, separated by a space.
     */
    private static final String productName;
    private static final String initialStatusText;
    private static final String activatedStatusText;
    private static final String failedTitle;
    private static final String failedNote;

    private static final String completedTitle;
    private static final String activatingMessage;
    private static final String activatingNote;
    private static final String progressLabelText;
    private static final String invalidKeyMessage;
    private static final String expiredMessage;
    private static final String limitReachedMessage;
    private static final String networkErrorMessage;
    private static final String unknownErrorMessage;
    private QActivationDialog dialog;
    private JPanel cardPanel;
    private QCardLayout cardLayout;
    private JPanel statusPanel;
    private HtmlTextPane statusLabel;
    private JPanel progressPanel;
    private JProgressBar progressBar;
    /**
     * Checked with isAlive so that a second activation is not started while one is running.
     */
    private Thread activationThread;
    private static String [] strings;

    public QCompletedPanel(QActivationDialog dialog, int status) {
        // The header starts with the failure texts; startActivation replaces them before the page
        // is shown.
        super(failedTitle, failedNote, false);
        this.dialog = dialog;

        this.getContentPanel().add(createCardPanel(status), strings[1]);
    }

    @Override
    public void setVisible(boolean visible) {
        // The progress card is selected before super.setVisible, so it is already showing when the
        // page appears; hiding the page does not stop the thread.
        if (visible) {
            startActivation();
        }

        super.setVisible(visible);
    }

    protected void startActivation() {
        // Showing the page again during an activation does nothing; showing it after the thread
        // has finished starts a new activation.
        if ((activationThread == null) || !activationThread.isAlive()) {
            setHeaderTitle(activatingMessage);
            setHeaderSubtitle(activatingNote);
            cardLayout.show(cardPanel, progressCardName);
            // Passing a null marker selects the package-visible constructor.
            activationThread = new QCompletedPanel$ActivationThread(this, null);
            activationThread.start();
        }
    }

    /**
     * Runs on the event dispatch thread through QCompletedPanel$SetStatusRunnable. For example,
     * status 3 sets the failure header and the text limitReachedMessage + " " + productName.
     */
    protected void showStatus(int status) {
        update: {
            if (status == 0) {
                setHeaderTitle(initialStatusText);
                setHeaderSubtitle(activatedStatusText);
                statusLabel.setText(completedTitle);
                if (!QActivationManager.runAllBranches) {
                    break update;
                }
            }

            // Any non-zero status gets the failure header; values outside 1 to 5 keep the previous
            // status text.
            setHeaderTitle(failedTitle);
            setHeaderSubtitle(failedNote);

            if (status == 1) {
                statusLabel.setText(invalidKeyMessage + " " + productName);
                if (!QActivationManager.runAllBranches) {
                    break update;
                }
            }

            if (status == 2) {
                statusLabel.setText(expiredMessage + " " + productName);
                if (!QActivationManager.runAllBranches) {
                    break update;
                }
            }

            if (status == 3) {
                statusLabel.setText(limitReachedMessage + " " + productName);
                if (!QActivationManager.runAllBranches) {
                    break update;
                }
            }

            if (status == 4) {
                statusLabel.setText(networkErrorMessage + " " + productName);
                if (!QActivationManager.runAllBranches) {
                    break update;
                }
            }

            if (status == 5) {
                statusLabel.setText(unknownErrorMessage + " " + productName);
            }
        }

        // Enabled after every status, so the user can leave the page whatever the result.
        dialog.getBackButton().setEnabled(true);
        dialog.getNextButton().setEnabled(true);
        cardLayout.show(cardPanel, statusCardName);
    }

    protected JPanel createCardPanel(int status) {
        cardPanel = new JPanel();
        cardLayout = new QCardLayout();
        cardPanel.setLayout(cardLayout);

        statusPanel = createStatusPanel(status);
        progressPanel = createProgressPanel();

        cardPanel.add(statusPanel, statusCardName);
        cardPanel.add(progressPanel, progressCardName);

        return cardPanel;
    }

    protected JPanel createStatusPanel(int status) {
        JPanel statusPanel = new JPanel(new GridBagLayout());
        GridBagConstraints layoutConstraints = new GridBagConstraints();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.anchor = GridBagConstraints.NORTHWEST;

        // The initial text is the network error message followed directly by productName;
        // showStatus replaces it, and this panel receives the link events.
        statusLabel = ComponentFactory.createHtmlPane(networkErrorMessage +
                productName, status, this);
        statusPanel.add(statusLabel, layoutConstraints);

        return statusPanel;
    }

    /**
     * Row 0 holds the label, row 1 holds the progress bar with a 40-pixel margin on top, left and
     * right, and row 2 holds glue that takes the spare height and pushes the other rows to the
     * top.
     */
    protected JPanel createProgressPanel() {
        JPanel statusPanel = new JPanel(new GridBagLayout());
        GridBagConstraints layoutConstraints = new GridBagConstraints();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.anchor = GridBagConstraints.NORTHWEST;

        statusPanel.add(new JLabel(progressLabelText), layoutConstraints);

        layoutConstraints.gridy = layoutConstraints.gridy + 1;
        // A fresh GridBagConstraints starts with zero insets, so each += 40 gives a margin of 40.
        layoutConstraints.insets.top += 40;
        layoutConstraints.insets.left += 40;
        layoutConstraints.insets.right += 40;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        statusPanel.add(progressBar, layoutConstraints);

        layoutConstraints.gridy = layoutConstraints.gridy + 1;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        // A new Insets object clears the margins for the glue row.
        layoutConstraints.insets = new Insets(0, 0, 0, 0);

        statusPanel.add(Box.createVerticalGlue(), layoutConstraints);

        return statusPanel;
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks are handled; hover enter and exit events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String url = HyperlinkHandler.getInstance().
                         extractLinkTarget(event);
            // A target equal to strings[0] restarts the dialog instead of being opened; null or
            // other targets go to the hyperlink handler.
            if ((url != null) && url.equals(strings[0])) {
                dialog.restart();

                if (!QActivationManager.runAllBranches) {
                    return;
                }
            }

            HyperlinkHandler.getInstance().hyperlinkUpdate(event);
        }
    }

    // Gives the activation thread access to the owning dialog.
    static QActivationDialog getDialog(QCompletedPanel panel) {
        // Lets the activation thread read the license from the owning dialog.
        return panel.dialog;
    }

    static {
        // Card names and keys are set first, then each text is looked up once and kept in a final
        // field.
        String [] strings = new String[2];

        progressCardName = decode(prepare(""));
        statusCardName = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        QCompletedPanel.strings = strings;

    	productName = ResourceManager.getInstance().
            getString(decode(prepare("")));

        initialStatusText = ResourceManager.getInstance().
            getString(decode(prepare("")));

        activatedStatusText = ResourceManager.getInstance().
            getString(decode(prepare("")));

        completedTitle = ResourceManager.getInstance().
            getString(decode(prepare("")));

        activatingMessage = ResourceManager.getInstance().
            getString(decode(prepare("")));

        activatingNote = ResourceManager.getInstance().
            getString(decode(prepare("")));

        progressLabelText = ResourceManager.getInstance().
            getString(decode(prepare("")));

        failedTitle = ResourceManager.getInstance().
            getString(decode(prepare("")));

        failedNote = ResourceManager.getInstance().
            getString(decode(prepare("")));

        invalidKeyMessage = ResourceManager.getInstance().
            getString(decode(prepare("")));

        expiredMessage = ResourceManager.getInstance().
            getString(decode(prepare("")));

        limitReachedMessage = ResourceManager.getInstance().
            getString(decode(prepare("")));

        networkErrorMessage = ResourceManager.getInstance().
            getString(decode(prepare("")));

        // This message is formatted with the title from the settings.
        unknownErrorMessage = ResourceManager.getInstance().
            formatString(decode(prepare("")),
                         SettingsLoader.getInstance().getSettings().getTitle());
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets an extra XOR with 0x12 before decode.
        if (chars.length == 1) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decode(char[] chars) {
        // The mask cycles with the position; for example, position 4 falls to the default and uses
        // mask 18.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
