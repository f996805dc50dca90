package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A panel that displays the user current quota usage, and dynamic changes
 * based on prospective account modifications.
 */
public class QuotaPanel extends JPanel {

    /**
     * The parent upload storage wizard dialog.
     */
    private WizardDialog owner;

    /**
     * The mode indicator passed to each card panel.
     */
    private int mode;

    /**
     * The layout manager.
     */
    private QCardLayout cards;

    /**
     * The initialization panel.
     */
    private IndeterminateProgressPanel initPanel;

    /**
     * The low storage usage panel.
     */
    private QuotaPanel2 usagePanel;

    /**
     * The near full upload storage panel.
     */
    private ProgressPanel2 nearFullPanel;

    /**
     * The full upload storage panel.
     */
    private LinkPanel fullPanel;

    /**
     * The activation prompt panel.
     */
    private LabelPanel activationPanel;

    /**
     * The data source attribute entry.
     */
    protected AttributedEntry source;

    /**
     * The card identifier of the initialization panel.
     */
    private static final String CARD_START;

    /**
     * The card identifier of the low usage panel.
     */
    private static final String CARD_USAGE;

    /**
     * The card identifier of the near full panel.
     */
    private static final String CARD_NEAR_FULL;

    /**
     * The card identifier of the full panel.
     */
    private static final String CARD_FULL;

    /**
     * The card identifier of the activation prompt panel.
     */
    private static final String CARD_ACTIVATION;

    /**
     * The title text.
     */
    private static final String TITLE_START;

    /**
     * The title text.
     */
    private static final String TITLE_USAGE;

    /**
     * Text used for this card.
     */
    private static final String INIT_TEXT;

    /**
     * Text used for this card.
     */
    private static final String NEAR_FULL_TEXT;

    /**
     * Text used for this card.
     */
    private static final String FULL_TEXT;

    /**
     * Text used for this card.
     */
    private static final String LIMIT_TEXT;

    /**
     * Text used for this card.
     */
    private static final String PROMPT_TEXT;

    /**
     * Text used for this card.
     */
    private static final String LABEL_TEXT;

    /**
     * Text used for this card.
     */
    private static final String ACTIVATION_TEXT;

    /**
     * Text used for this card.
     */
    private static final String HINT_TEXT;

    /**
     * Text used for this card.
     */
    private static final String BYTES_TEXT;

    /**
     * Text used for this card.
     */
    private static final String UNITS_TEXT;

    /**
     * Text used for this card.
     */
    private static final String WARN_TEXT;

    /**
     * Text used for this card.
     */
    private static final String ERROR_TEXT;

    /**
     * Text used for this card.
     */
    private static final String BUTTON_TEXT;

    /**
     * Text used for this card.
     */
    private static final String LINK_TEXT;

    /**
     * Text used for this card.
     */
    private static final String OK_TEXT;

    /**
     * Text used for this card.
     */
    private static final String CANCEL_TEXT;

    /**
     * Text used for this card.
     */
    private static final String UPGRADE_TEXT;

    /**
     * Text used for this card.
     */
    private static final String MANAGE_TEXT;

    /**
     * Text used for this card.
     */
    private static final String DETAIL_TEXT;

    /**
     * Text used for this card.
     */
    private static final String NOTE_TEXT;

    /**
     * Text used for this card.
     */
    private static final String FOOTER_TEXT;

    /**
     * The title text.
     */
    private static final String TITLE_TEXT;

    /**
     * The subtitle of the dialog text.
     */
    private static final String SUBTITLE_TEXT;

    /**
     * The caption of the dialog text.
     */
    private static final String CAPTION_TEXT;

    /**
     * The foreground color.
     */
    private static final Color FOREGROUND;

    /**
     * The white color.
     */
    private static final Color WHITE;

    /**
     * The outline color.
     */
    private static final Color OUTLINE;

    /**
     * The green status color.
     */
    private static final Color GREEN;

    /**
     * The yellow status color.
     */
    private static final Color YELLOW;

    /**
     * The red status color.
     */
    private static final Color RED;

    static {
        CARD_START = xorDecode(toXorChars("")); 
        CARD_USAGE = xorDecode(toXorChars("")); 
        CARD_NEAR_FULL = xorDecode(toXorChars("")); 
        CARD_FULL = xorDecode(toXorChars("")); 
        CARD_ACTIVATION = xorDecode(toXorChars("")); 
        TITLE_START = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        TITLE_USAGE = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        INIT_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        NEAR_FULL_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        FULL_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        LIMIT_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        PROMPT_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        LABEL_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        ACTIVATION_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        HINT_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        BYTES_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        UNITS_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        WARN_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        ERROR_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        BUTTON_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        LINK_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        OK_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        CANCEL_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        UPGRADE_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        MANAGE_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        DETAIL_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        NOTE_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        FOOTER_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        TITLE_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        SUBTITLE_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        CAPTION_TEXT = ResourceManager.getInstance().getString(xorDecode(toXorChars(""))); 
        WHITE = Color.WHITE;
        OUTLINE = Color.BLACK;;
        FOREGROUND = Color.BLACK;
        GREEN = new Color(8, 201, 3);
        YELLOW = new Color(255, 202, 32);
        RED = new Color(255, 31, 36);
    }

    /**
     * Formats the storage amounts.
     */
    private static NumberFormat sizeFormat = null;

    static {
        sizeFormat = NumberFormat.getNumberInstance();
        sizeFormat.setMinimumFractionDigits(1);
        sizeFormat.setMaximumFractionDigits(1);
        if (sizeFormat instanceof DecimalFormat) {
            ((DecimalFormat)sizeFormat).setDecimalSeparatorAlwaysShown(true);
        }
    }

    /**
     * Constructs an upload storage quota panel.
     *
     * @param owner the parent wizard dialog window.
     * @param mode the mode indicator passed to each card panel.
     */
    public QuotaPanel(WizardDialog owner, int mode) {
        super();

        this.owner = owner;
        this.mode = mode;

        // Layout the cards
        this.cards = new QCardLayout();
        setLayout(cards);
        this.initPanel = new IndeterminateProgressPanel(this, this.mode);
        add(initPanel, CARD_START);
        this.usagePanel = new QuotaPanel2(this, this.mode);
        add(usagePanel, CARD_USAGE);
        this.nearFullPanel = new ProgressPanel2(this, this.mode);
        add(nearFullPanel, CARD_NEAR_FULL);
        this.fullPanel = new LinkPanel(this, this.mode);
        add(fullPanel, CARD_FULL);
        this.activationPanel = new LabelPanel(this, this.mode);
        add(activationPanel, CARD_ACTIVATION);
        cards.show(this, CARD_START);
    }

    /**
     * Loads the quota panel.
     *
     * @param source the data source attribute entry.
     */
    public void load(AttributedEntry source) {
        this.source = source;

        // Display the default panel
        cards.show(this, CARD_START);

        // Start in indeterminate state
        JProgressBar progressBar = initPanel.getProgressBar();
        progressBar.setMaximum(100);
        progressBar.setIndeterminate(true);

        // Fetch information asynchronously
        UsageFetchThread thread = new UsageFetchThread(this, source);
        thread.start();
    }

    /**
     * Displays an error message.
     *
     * @param e the exception.
     */
    protected void showError(Exception e) {

        // Reset the progress bar
        JProgressBar progressBar = initPanel.getProgressBar();
        progressBar.setIndeterminate(false);
        progressBar.setValue(0);
        JOptionPane.showMessageDialog(this, e.getMessage());
    }

    /**
     * Updates the upload storage quota panel.
     *
     * @param account the user account information.
     * @param bytesNew the number of new bytes of storage.
     * @param replacing true if replacing the file already exists.
     * @param bytesOld the existing of bytes of storage for the replacement file.
     */
    protected void updateUsage(QUserAccountInfo account,
                               long bytesNew,
                               boolean replacing,
                               long bytesOld) {

        // Complete the progress bar
        JProgressBar progressBar = initPanel.getProgressBar();
        progressBar.setIndeterminate(false);
        progressBar.setValue(100);

        // Initialize
        long bytesFuture = 0;
        float percentComplete;

        // Compute the future usage
        if (replacing) {

            // Overwrite file
            bytesFuture = account.getBytesUsed() + (bytesNew - bytesOld);
        }
        else {

            // Add to the pile
            bytesFuture = account.getBytesUsed() + bytesNew;
        }

        // The hard limit is 100%
        if (bytesFuture >= account.getBytesAvailable() &&
                (replacing || account.getBytesUsed() < account.getBytesAvailable())) {
            bytesFuture = account.getBytesAvailable();
        }

        // Compute percent complete
        percentComplete = (float)bytesFuture / (float)account.getBytesAvailable();

        // Check for activation prompt
        if (account.isClassic() && !QActivationManager.getInstance().isActivated()) {
            owner.getNextButton().setEnabled(false);
            cards.show(this, CARD_ACTIVATION);
            owner.updateDefaultButton();
            return;
        }

        // Low storage usage
        if (percentComplete < 0.80f) {
            owner.getNextButton().setEnabled(true);
            usagePanel.updateAccount(account, bytesNew, bytesFuture, percentComplete, replacing);
            cards.show(this, CARD_USAGE);
            owner.updateDefaultButton();
            return;
        }

        // Nearly full upload storage
        if (percentComplete <= 1.0f) {
            owner.getNextButton().setEnabled(true);
            nearFullPanel.updateAccount(account, bytesNew, bytesFuture, percentComplete, replacing);
            cards.show(this, CARD_NEAR_FULL);
        }

        // Full upload storage
        else {
            owner.getNextButton().setEnabled(false);
            fullPanel.updateAccount(account, bytesNew, bytesFuture, percentComplete, replacing);
            cards.show(this, CARD_FULL);
        }

        // Notify the owner
        owner.updateDefaultButton();
    }

    /**
     * Returns a megabyte amount string representation.
     *
     * @param bytesCount the byte count.
     */
    protected static String formatMegabytes(long bytesCount) {

        // Convert to MB
        double megabytesCount = (double)bytesCount / (1024.0 * 1024.0);

        // Format
        return sizeFormat.format(megabytesCount);
    }

    /**
     * Getter method.
     */
    static String getStartTitle() {
        return TITLE_START;
    }

    /**
     * Getter method.
     */
    static String getUsageTitle() {
        return TITLE_USAGE;
    }

    /**
     * Sets the mode indicator of the panel and returns it.
     *
     * @param quotaPanel the parent panel.
     * @param mode the mode indicator to set.
     */
    static int setMode(QuotaPanel quotaPanel, int mode) {

        quotaPanel.mode = mode;
        return quotaPanel.mode;
    }

    /**
     * Getter method.
     */
    static String getInitText() {
        return INIT_TEXT;
    }

    /**
     * Getter method.
     */
    static String getLimitText() {
        return LIMIT_TEXT;
    }

    /**
     * Getter method.
     */
    static String getNearFullText() {
        return NEAR_FULL_TEXT;
    }

    /**
     * Getter method.
     */
    static String getFullText() {
        return FULL_TEXT;
    }

    /**
     * Getter method.
     */
    static String getActivationText() {
        return ACTIVATION_TEXT;
    }

    /**
     * Getter method.
     */
    static String getHintText() {
        return HINT_TEXT;
    }

    /**
     * Getter method.
     */
    static String getBytesText() {
        return BYTES_TEXT;
    }

    /**
     * Getter method.
     */
    static String getUnitsText() {
        return UNITS_TEXT;
    }

    /**
     * Getter method.
     */
    static String getWarnText() {
        return WARN_TEXT;
    }

    /**
     * Getter method.
     */
    static String getErrorText() {
        return ERROR_TEXT;
    }

    /**
     * Getter method.
     */
    static String getButtonText() {
        return BUTTON_TEXT;
    }

    /**
     * Getter method.
     */
    static String getLinkText() {
        return LINK_TEXT;
    }

    /**
     * Getter method.
     */
    static String getOkText() {
        return OK_TEXT;
    }

    /**
     * Getter method.
     */
    static String getCancelText() {
        return CANCEL_TEXT;
    }

    /**
     * Getter method.
     */
    static String getUpgradeText() {
        return UPGRADE_TEXT;
    }

    /**
     * Getter method.
     */
    static String getManageText() {
        return MANAGE_TEXT;
    }

    /**
     * Getter method.
     */
    static String getDetailText() {
        return DETAIL_TEXT;
    }

    /**
     * Getter method.
     */
    static String getNoteText() {
        return NOTE_TEXT;
    }

    /**
     * Getter method.
     */
    static String getFooterText() {
        return FOOTER_TEXT;
    }

    /**
     * Getter method.
     */
    static Color getForegroundColor() {
        return FOREGROUND;
    }

    /**
     * Getter method.
     */
    static Color getWhiteColor() {
        return WHITE;
    }

    /**
     * Getter method.
     */
    static Color getOutlineColor() {
        return OUTLINE;
    }

    /**
     * Getter method.
     */
    static Color getGreenColor() {
        return GREEN;
    }

    /**
     * Getter method.
     */
    static Color getYellowColor() {
        return YELLOW;
    }

    /**
     * Getter method.
     */
    static Color getRedColor() {
        return RED;
    }

    /**
     * Getter method.
     */
    static String getTitleText() {
        return TITLE_TEXT;
    }

    /**
     * Getter method.
     */
    static String getSubtitleText() {
        return SUBTITLE_TEXT;
    }

    /**
     * Getter method.
     */
    static String getCaptionText() {
        return CAPTION_TEXT;
    }

    /**
     * Converts the string to a character array, masking a single-character string.
     *
     * @param s the encoded string.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 'V');
        return chars;
    }

    /**
     * Applies the XOR mask to the character array and returns the interned string.
     *
     * @param characters the obfuscated character array.
     */
    private static String xorDecode(char[] characters) {
        int sz = characters.length;
        for (int i=0; i < sz; i++) {
            switch (i % 5) {
                case 0: characters[i] = (char)(characters[i] ^ 50); break;
                case 1: characters[i] = (char)(characters[i] ^ 30); break;
                case 2: characters[i] = (char)(characters[i] ^ 39); break;
                case 3: characters[i] = (char)(characters[i] ^ 77); break;
                default: characters[i] = (char)(characters[i] ^ 86);
            }
        }

        return (new String(characters)).intern();
    }
}
