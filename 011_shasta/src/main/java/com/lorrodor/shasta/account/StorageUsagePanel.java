/*
 * Shows the storage quota check for the upgrade page as a card layout with loading, small, medium,
 * full and error cards. startUsageLoad records the item, shows the loading card with an
 * indeterminate bar and starts a FileSizeCheckThread. updateUsage turns the account figures into a
 * usage ratio, picks the card, and sets the owning StorageDialog's Next and default buttons.
 * showError stops the bar and reports the exception instead. Static members hold the decoded card
 * names, the resource texts, the colors and a one-decimal number format, reached through
 * package-private getters and formatMegabytes.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class StorageUsagePanel extends JPanel {

    /**
     * Keys under which the constructor adds the five cards and under which layout.show later
     * selects them.
     */
    private static final String cardLoading = decodeXor(toXorChars(""));
    private static final String cardSmall = decodeXor(toXorChars(""));
    private static final String cardMedium = decodeXor(toXorChars(""));
    private static final String cardFull = decodeXor(toXorChars(""));
    private static final String cardError = decodeXor(toXorChars(""));

    private static final String plainKey = decodeXor(toXorChars(""));
    private static final String plainName = decodeXor(toXorChars(""));
    private static final String plainTag = decodeXor(toXorChars(""));
    private static final String plainCode = decodeXor(toXorChars(""));
    private static final String plainLabel = decodeXor(toXorChars(""));
    private static final String plainTitle = decodeXor(toXorChars(""));
    private static final String plainValue = decodeXor(toXorChars(""));

    /**
     * Display texts looked up once from ResourceManager during class initialization and exposed
     * through the package-private getters further down.
     */
    private static final String loadingText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String waitText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String titleText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String smallText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String mediumText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String fullText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String overQuotaText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String closeText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String unitText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String statusText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String labelText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String buttonText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String hintText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String detailText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String footerNoteText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String headerNoteText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String captionText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String upgradeText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String buyText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String quotaText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String tipText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String helpText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));
    private static final String retryText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeXor(toXorChars("")));

    /**
     * Fixed colors handed out by the color getters below.
     */
    private static final java.awt.Color okColor = new java.awt.Color(8, 201, 3);
    private static final java.awt.Color warnColor = new java.awt.Color(255, 202, 32);
    private static final java.awt.Color errorColor = new java.awt.Color(255, 31, 36);
    private static final java.awt.Color textColor = java.awt.Color.BLACK;
    private static final java.awt.Color borderColor = java.awt.Color.BLACK;
    private static final java.awt.Color backgroundColor = java.awt.Color.WHITE;

    /**
     * Null until the static initializer at the end of the class sets it; class initialization
     * completes before formatMegabytes can run.
     */
    private static java.text.NumberFormat numberFormat = null;

    /**
     * A single-character input gets one extra XOR before decodeXor applies its cycling key; other
     * inputs are returned as they are.
     */
    private static final char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 0x7D;
        }
        return chars;
    }

    // Decodes an embedded string with a repeating five-character XOR key.
    private static final String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 111; break;
                case 1: key = 86; break;
                case 2: key = 11; break;
                case 3: key = 85; break;
                default: key = 125; break;
            }
            chars[i] ^= (char) key;
        }
        // Interning makes equal decoded names share one instance.
        return new String(chars).intern();
    }

    /**
     * Lets updateUsage switch the dialog's Next button and refresh its default button.
     */
    private StorageDialog owner;
    private com.lorrodor.yodeler.component.QCardLayout layout;
    private ProgressBarPanel loadingCard;
    private UsageSummaryPanel smallCard;
    private StatusPanel mediumCard;
    private UpgradePromptPanel fullCard;
    private LevelPanel errorCard;
    /**
     * Holds the panelWidth given to the constructor and passes it unchanged to every card;
     * setCardIndex can overwrite it later, but cards already built keep the int they received.
     */
    private int cardIndex;

    /**
     * Item passed to the latest startUsageLoad call.
     */
    protected ItemBase currentState;

    /**
     * Builds all five cards up front and starts on the loading card.
     */
    public StorageUsagePanel(StorageDialog dialog, int panelWidth) {
        owner = dialog;
        cardIndex = panelWidth;

        layout = new com.lorrodor.yodeler.component.QCardLayout();
        setLayout(layout);

        loadingCard = new ProgressBarPanel(this, cardIndex);
        add(loadingCard, cardLoading);

        smallCard = new UsageSummaryPanel(this, cardIndex);
        add(smallCard, cardSmall);

        mediumCard = new StatusPanel(this, cardIndex);
        add(mediumCard, cardMedium);

        fullCard = new UpgradePromptPanel(this, cardIndex);
        add(fullCard, cardFull);

        errorCard = new LevelPanel(this, cardIndex);
        add(errorCard, cardError);

        layout.show(this, cardLoading);
    }

    /**
     * showPage calls this each time the upgrade page is shown. It resets to the loading card and
     * an indeterminate bar, starts a new FileSizeCheckThread, and returns right after starting it.
     */
    public void startUsageLoad(ItemBase item) {
        currentState = item;
        layout.show(this, cardLoading);

        JProgressBar bar = loadingCard.getProgressBar();
        // A maximum of 100 matches setValue(100) in updateUsage, which fills the bar when the
        // figures arrive.
        bar.setMaximum(100);
        bar.setIndeterminate(true);

        new FileSizeCheckThread(this, item).start();
    }

    /**
     * Stops the animation, empties the bar and shows the exception message in a plain box. The
     * loading card stays visible and the Next button is left as it was.
     */
    protected void showError(Exception e) {
        JProgressBar bar = loadingCard.getProgressBar();
        bar.setIndeterminate(false);
        bar.setValue(0);

        JOptionPane.showMessageDialog(this, e.getMessage());
    }

    /**
     * Picks the card from ratio = projected bytes used / bytes available. Below 0.8 shows the
     * small card, 0.8 up to but not including 1.0 shows the medium card, and 1.0 or more shows the
     * full card with Next disabled. For example, 600 MB used plus a 100 MB file out of 1000 MB
     * gives 0.7 (small card), and 850 MB plus 100 MB gives 0.95 (medium card).
     */
    protected void updateUsage(QUserAccountInfo accountInfo, long fileSize, boolean replacing, long previousSize) {
        boolean compiledFlag = (LoggerFactory.stopFlag != 0);

        JProgressBar bar = loadingCard.getProgressBar();
        bar.setIndeterminate(false);
        bar.setValue(100);

        long newUsed;
        // While stopFlag is zero, a replacement adds only the size difference: 600 MB used with a
        // 100 MB file replacing 60 MB gives 640 MB. With stopFlag nonzero, the full fileSize is
        // added, as in the non-replacing branch.
        if (replacing) {
            newUsed = accountInfo.getBytesUsed() + (fileSize - previousSize);
            if (compiledFlag) {
                newUsed = accountInfo.getBytesUsed() + fileSize;
            }
        } else {
            newUsed = accountInfo.getBytesUsed() + fileSize;
        }

        // The division runs in float. Zero bytes available gives Infinity, or NaN when nothing is
        // used either; both fail every < test below and land on the full card.
        float ratio = (float) newUsed / accountInfo.getBytesAvailable();

        // A classic account without activation gets the error card with Next disabled. With
        // stopFlag zero the method stops here; otherwise the ratio checks below still run and may
        // replace that card and re-enable Next.
        if (accountInfo.isClassic()) {
            com.lorrodor.shasta.activation.QActivationManager manager =
                com.lorrodor.shasta.activation.QActivationManager.getInstance();
            if (!manager.isActivated()) {
                owner.getNextButton().setEnabled(false);
                layout.show(this, cardError);
                if (!compiledFlag) {
                    owner.updateDefaultButton();
                    return;
                }
            }
        }

        if (ratio < 0.8f) {
            owner.getNextButton().setEnabled(true);
            smallCard.updateAccount(accountInfo, fileSize, newUsed, ratio);
            layout.show(this, cardSmall);
            if (!compiledFlag) {
                owner.updateDefaultButton();
                return;
            }
        }

        if (ratio < 1.0f) {
            owner.getNextButton().setEnabled(true);
            mediumCard.updateAccount(accountInfo, fileSize, newUsed, ratio);
            layout.show(this, cardMedium);
            // With stopFlag nonzero, the medium card is replaced at once by the full card and Next
            // is disabled again.
            if (compiledFlag) {
                owner.getNextButton().setEnabled(false);
                fullCard.updateAccount(accountInfo, fileSize, newUsed, ratio);
                layout.show(this, cardFull);
            }
        } else {
            owner.getNextButton().setEnabled(false);
            fullCard.updateAccount(accountInfo, fileSize, newUsed, ratio);
            layout.show(this, cardFull);
        }

        // The paths that reach this line, as well as the early returns above, refresh the dialog's
        // default button after Next has been set.
        owner.updateDefaultButton();
    }

    /**
     * Divides by 1048576 (2^20) and prints exactly one fraction digit with the separator always
     * shown: 1572864 bytes gives 1.5 and 5242880 gives 5.0, written with the default locale's
     * separator.
     */
    protected static String formatMegabytes(long bytes) {
        return numberFormat.format(bytes / 1048576.0d);
    }

    /**
     * Static setter for cardIndex that returns the value written.
     */
    static int setCardIndex(StorageUsagePanel panel, int val) {
        panel.cardIndex = val;
        return val;
    }

    /**
     * Package-level access to the shared texts and colors.
     */
    static String getLoadingText() { return loadingText; }
    static String getWaitText() { return waitText; }
    static String getTitleText() { return titleText; }
    static String getSmallText() { return smallText; }
    static String getMediumText() { return mediumText; }
    static String getFullText() { return fullText; }
    static String getOverQuotaText() { return overQuotaText; }
    static String getCloseText() { return closeText; }
    static String getUnitText() { return unitText; }
    static String getStatusText() { return statusText; }
    static String getLabelText() { return labelText; }
    static String getButtonText() { return buttonText; }
    static String getHintText() { return hintText; }
    static String getDetailText() { return detailText; }
    static String getFooterNoteText() { return footerNoteText; }
    static String getHeaderNoteText() { return headerNoteText; }
    static String getCaptionText() { return captionText; }
    static String getQuotaText() { return quotaText; }
    static String getUpgradeText() { return upgradeText; }
    static String getBuyText() { return buyText; }
    static java.awt.Color getTextColor() { return textColor; }
    static java.awt.Color getBackgroundColor() { return backgroundColor; }
    static java.awt.Color getBorderColor() { return borderColor; }
    static java.awt.Color getOkColor() { return okColor; }
    static java.awt.Color getWarnColor() { return warnColor; }
    static java.awt.Color getErrorColor() { return errorColor; }
    static String getTipText() { return tipText; }
    static String getHelpText() { return helpText; }
    static String getRetryText() { return retryText; }

    static {
        // The default locale's number format is used, so grouping and the separator follow that
        // locale. The instanceof check is needed because only DecimalFormat offers
        // setDecimalSeparatorAlwaysShown.
        numberFormat = java.text.NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        if (numberFormat instanceof java.text.DecimalFormat) {
            ((java.text.DecimalFormat) numberFormat).setDecimalSeparatorAlwaysShown(true);
        }
    }
}
