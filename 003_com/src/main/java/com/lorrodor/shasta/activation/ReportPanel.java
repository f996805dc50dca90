/*
 * Shows the outcome of an activation attempt as a step panel with two cards: a message card
 * holding an HTML status pane, and a detail card holding a captioned grid of license and host
 * values. A static initializer fills every caption, message and format text once per class load,
 * reading most of them through QResourceManager. The constructor stores the owning dialog and
 * mode, then builds both cards. The owner's type, internet or phone dialog, decides which extra
 * grid rows exist and which description text is used. updateView reads the owner's result code,
 * picks titles and status text, fills labels through refreshLabels and flips the card layout,
 * while hyperlinkUpdate routes activated links.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.settings2.SettingsLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ReportPanel extends ActivationStepPanel implements HyperlinkListener
{

    /**
     * Title set by showTrialText; this and the static texts below are filled once by the static
     * initializer and shared by all instances.
     */
    private static String trialTitleKey;

    private static String trialTextKey;

    private static String trialLinkKey;

    private static String licenseTitleKey;

    private static String licenseTextKey;

    private static String licenseLinkKey;

    /**
     * Status sentences for result codes 1 to 5 in updateView, each shown followed by a space and
     * stateSuffix.
     */
    private static String stateTextOne;

    private static String stateTextTwo;

    private static String stateTextThree;

    private static String stateTextFour;

    /**
     * Unlike its siblings, built with getFormattedString from the product settings title.
     */
    private static String stateTextFive;

    private static String stateSuffix;

    /**
     * Row captions for the detail grid, in the order used by buildDetailPanel; hostKey also titles
     * the grid's border.
     */
    private static String productKey;

    private static String versionKey;

    private static String licenseNameKey;

    private static String licenseEmailKey;

    private static String licenseKeyKey;

    private static String hostKey;

    private static String dateKey;

    private static String licenseDateKey;

    private static String remainingSuffix;

    private static String remainingText;

    /**
     * Message-format patterns that refreshLabels fills with the owner's version and level numbers.
     */
    private static String pagesUsedFormat;

    private static String pagesLeftFormat;

    /**
     * Built from constants[2] at the end of the static initializer and shared by all instances;
     * SimpleDateFormat is not thread-safe, so formatting must stay on one thread.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Card names: cardEntry selects the message card and cardStatus the detail card.
     */
    private static String cardEntry;

    private static String cardStatus;

    /**
     * Dialog that owns this step; its runtime type decides the extra rows and texts, and it
     * supplies the result code, version, level and profile.
     */
    private ActivationDialogBase owner;

    private JPanel cardPanel;

    private QCardLayout cardLayout;

    private JPanel topPanel;

    private HtmlTextPane statusField;

    private JPanel detailPanel;

    /**
     * Passed to ComponentFactory when the status pane is built, so it has to be set before
     * buildCards runs.
     */
    private int mode;

    /**
     * Value labels of the detail grid; the Internet-only ones (licenseNameLabel,
     * licenseEmailLabel, licenseKeyLabel, dateLabel) stay null for other owners.
     */
    JLabel usedCountLabel;

    HtmlTextPane remainingField;

    JLabel licenseNameLabel;

    JLabel licenseEmailLabel;

    JLabel licenseKeyLabel;

    JLabel productLabel;

    JLabel hostLabel;

    JLabel dateLabel;

    JLabel footerLabel;

    /**
     * Last result code read from the owner in updateView; -1 until the first call.
     */
    int state = -1;

    /**
     * Three texts filled by the static initializer: index 0 is compared with activated links, and
     * index 2 is the date pattern.
     */
    private static String[] constants;

    // Decodes the encoded string table and loads the resource texts.
    static
    {
        // Runs as a small state machine: step picks which field receives the current decoded text
        // and which step comes next, starting at 2 and ending only when the inner loop leaves
        // through break l1. The outer order is 2, 3, 4, 5, -1, 0, 1.
        String[] strings = new String[3];
        // cursor always refers to strings, so every write through it lands in the array that
        // becomes constants.
        String[] cursor = strings;
        int index = 0;
        String input = "";
        int step = 2;
        l1:
        while(true)
        {
            // Each pass pushes the current input through encodeXor and then decodeXor, and the
            // result goes to the slot chosen by step.
            String decoded = decodeXor(encodeXor(input));
            switch(step)
            {
            case 0:
                cursor[index] = decoded;
                cursor = strings;
                index = 2;
                input = "";
                step = 1;
                continue;
            case 1:
            {
                // Last outer step: constants is published before the inner loop starts, because
                // the inner loop's final step needs constants[2].
                cursor[index] = decoded;
                constants = strings;
                QResourceManager resources = QResourceManager.getInstance();
                String input2 = "";
                // The inner machine starts at -1, whose default branch loads trialTitleKey, then
                // runs steps 0 to 20 in order; each step looks up one resource text by its decoded
                // key.
                int step2 = -1;
                while(true)
                {
                    String decoded2 = decodeXor(encodeXor(input2));
                    switch(step2)
                    {
                    case 0:
                        trialTextKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 1;
                        continue;
                    case 1:
                        trialLinkKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 2;
                        continue;
                    case 2:
                        licenseTitleKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 3;
                        continue;
                    case 3:
                        licenseTextKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 4;
                        continue;
                    case 4:
                        licenseLinkKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 5;
                        continue;
                    case 5:
                        stateTextOne = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 6;
                        continue;
                    case 6:
                        stateTextTwo = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 7;
                        continue;
                    case 7:
                        stateTextThree = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 8;
                        continue;
                    case 8:
                        stateTextFour = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 9;
                        continue;
                    case 9:
                        // no product settings when their file cannot be read (SettingsLoader answers null)
                        stateTextFive = resources.getFormattedString(decoded2, SettingsLoader.getInstance().getSettings() == null
                                    ? null : SettingsLoader.getInstance().getSettings().getTitle());
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 10;
                        continue;
                    case 10:
                        stateSuffix = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 11;
                        continue;
                    case 11:
                        productKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 12;
                        continue;
                    case 12:
                        versionKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 13;
                        continue;
                    case 13:
                        licenseNameKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 14;
                        continue;
                    case 14:
                        licenseEmailKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 15;
                        continue;
                    case 15:
                        licenseKeyKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 16;
                        continue;
                    case 16:
                        hostKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 17;
                        continue;
                    case 17:
                        dateKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 18;
                        continue;
                    case 18:
                        licenseDateKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 19;
                        continue;
                    case 19:
                        remainingSuffix = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 20;
                        continue;
                    case 20:
                        remainingText = resources.getString(decoded2);
                        // constants[2] was written in outer step 1, so the date format can be
                        // built here; break l1 leaves both loops and ends the initializer.
                        dateFormat = new SimpleDateFormat(constants[2]);
                        break l1;
                    default:
                        trialTitleKey = resources.getString(decoded2);
                        resources = QResourceManager.getInstance();
                        input2 = "";
                        step2 = 0;
                        continue;
                    }
                }
            }
            // Never reached by falling out of case 1, because that case's inner loop exits only
            // through break l1.
            case 2:
                pagesUsedFormat = decoded;
                input = "";
                step = 3;
                continue;
            case 3:
                cardStatus = decoded;
                input = "";
                step = 4;
                continue;
            case 4:
                pagesLeftFormat = decoded;
                input = "";
                step = 5;
                continue;
            case 5:
                cardEntry = decoded;
                input = "";
                step = -1;
                continue;
            // Reached with step -1 after case 5; fills strings[0] and moves on to step 0.
            default:
                cursor[index] = decoded;
                cursor = strings;
                index = 1;
                input = "";
                step = 0;
                continue;
            }
        }
    }

    public ReportPanel(ActivationDialogBase owner, int mode)
    {
        super(null, null);
        this.owner = owner;
        // owner and mode must be stored before buildCards, since buildMessagePanel reads mode and
        // buildDetailPanel checks the owner's type.
        this.mode = mode;
        getBody().add(buildCards());
    }

    /**
     * Sets the trial title and a description for the owner's dialog type: an internet owner gets
     * trialTextKey and stops there when instanceCount is zero; otherwise the phone check still
     * runs, and a phone owner gets trialLinkKey.
     */
    private void showTrialText()
    {
        setTitle(trialTitleKey);
        if (owner instanceof InternetActivationDialog)
        {
            setDescription(trialTextKey);
            if (instanceCount == 0)
                return;
        }
        if (owner instanceof PhoneActivationDialog)
            setDescription(trialLinkKey);
    }

    /**
     * Same pattern as showTrialText, using the license texts.
     */
    private void showLicenseText()
    {
        setTitle(licenseTitleKey);
        if (owner instanceof InternetActivationDialog)
        {
            setDescription(licenseTextKey);
            if (instanceCount == 0)
                return;
        }
        if (owner instanceof PhoneActivationDialog)
            setDescription(licenseLinkKey);
    }

    /**
     * Build panel elements
     *
     * @return the panel holding both cards
     */
    protected JPanel buildCards()
    {
        // Both cards share one QCardLayout, and updateView switches between them by the names
        // cardEntry and cardStatus.
        cardPanel = new JPanel();
        cardLayout = new QCardLayout();
        cardPanel.setLayout(cardLayout);
        topPanel = buildMessagePanel();
        detailPanel = buildDetailPanel();
        cardPanel.add(topPanel, cardEntry);
        cardPanel.add(detailPanel, cardStatus);
        return cardPanel;
    }

    private JPanel buildMessagePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        // One cell that fills all space in both directions and is anchored top-left, so the status
        // pane takes the whole card.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Passes mode and this panel, which is a HyperlinkListener, to the factory.
        statusField = ComponentFactory.createHtmlPane(null, mode, this);
        panel.add(statusField, constraints);
        return panel;
    }

    private JPanel buildDetailPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every cell; GridBagLayout copies constraints on
        // add, so later changes do not move cells already placed.
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setBorder(ComponentFactory.createTitledBorder(hostKey));
        // Every row repeats one pattern: a caption at column 0 with no left inset and no extra
        // width, then a value at column 1 with the theme's label spacing and all extra width;
        // gridy moves down one row per pair.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // Set once, so every row gets the same top gap.
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        constraints.insets.left = 0;
        panel.add(new JLabel(productKey), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        usedCountLabel = new JLabel();
        panel.add(usedCountLabel, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        panel.add(new JLabel(versionKey), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        remainingField = ComponentFactory.createHtmlPane(null, this);
        panel.add(remainingField, constraints);
        // Internet owners get three more rows here and a fourth further down, giving nine rows in
        // all against five for other owners. The matching labels stay null otherwise, so any code
        // that touches them must use the same type check.
        if (owner instanceof InternetActivationDialog)
        {
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            panel.add(new JLabel(licenseNameKey), constraints);
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
            licenseNameLabel = new JLabel();
            panel.add(licenseNameLabel, constraints);
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            panel.add(new JLabel(licenseEmailKey), constraints);
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
            licenseEmailLabel = new JLabel();
            panel.add(licenseEmailLabel, constraints);
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            panel.add(new JLabel(licenseKeyKey), constraints);
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
            licenseKeyLabel = new JLabel();
            panel.add(licenseKeyLabel, constraints);
        }
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        panel.add(new JLabel(hostKey), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        productLabel = new JLabel();
        panel.add(productLabel, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        panel.add(new JLabel(dateKey), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        hostLabel = new JLabel();
        panel.add(hostLabel, constraints);
        // The fourth Internet-only row, holding dateLabel.
        if (owner instanceof InternetActivationDialog)
        {
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            panel.add(new JLabel(licenseDateKey), constraints);
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
            dateLabel = new JLabel();
            panel.add(dateLabel, constraints);
        }
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        panel.add(new JLabel(remainingSuffix), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        footerLabel = new JLabel();
        panel.add(footerLabel, constraints);
        return panel;
    }

    /**
     * Fills the detail card from ActivationManager's license record and machine id, and from the
     * owner's profile and version numbers.
     */
    private void refreshLabels()
    {
        ActivationRecord record = ActivationManager.getInstance().getLicense();
        String hostId = ActivationManager.getInstance().getMachineId();
        // The machine id is shown only in its StringCipher-encrypted form, in hostLabel.
        String key = StringCipher.encrypt(hostId);
        String productName = record.normalizeKey();
        Date date = record.getDate();
        productLabel.setText(productName);
        hostLabel.setText(key);
        int used = -1;
        int left = -1;
        // Guarded by the same type check that created these labels in buildDetailPanel.
        if (owner instanceof InternetActivationDialog)
        {
            // A missing record date leaves dateLabel with null text instead of a formatted date.
            dateLabel.setText(date != null ? dateFormat.format(date) : null);
            ActivationSettings config = ((InternetActivationDialog)owner).getProfile();
            licenseNameLabel.setText(config.getUserName());
            licenseEmailLabel.setText(config.getCompany());
            licenseKeyLabel.setText(config.getSerial());
        }
        int majorVersion = owner.getVersion();
        int minorVersion = owner.getLevel();
        // A value of -1 or below skips the update, so the label keeps its previous text.
        if (majorVersion > -1)
            usedCountLabel.setText(QResourceManager.getInstance()
                    .getFormattedString(pagesUsedFormat, majorVersion));
        if (minorVersion > -1)
        {
            String remaining = QResourceManager.getInstance().getFormattedString(
                        pagesLeftFormat, minorVersion);
            // Example: version 3 and level 5 give pagesLeftFormat filled with 5, then a space and
            // remainingText; level 3 with version 3 gets no suffix.
            if (minorVersion > majorVersion)
                remaining = remaining + " " + remainingText;
            remainingField.setText(remaining);
        }
    }

    public void updateView()
    {
        int count = instanceCount;
        state = owner.getResult();
        // Codes 6, 0 and -1 show the trial texts and the detail card. When instanceCount is not
        // zero, control falls through to the license branch, so the message card ends up shown
        // under the license title.
        if (state == 6 || state == 0 || state == -1)
        {
            showTrialText();
            refreshLabels();
            cardLayout.show(cardPanel, cardStatus);
            if (count == 0)
                return;
        }
        // Codes 1 to 5 each set the status pane to their text plus a space and stateSuffix, then
        // show the message card. When instanceCount is not zero the later checks still run, but
        // state holds only one value, so they all miss and the final show gives the same card.
        showLicenseText();
        if (state == 1)
        {
            statusField.setText(stateTextOne + " " + stateSuffix);
            if (count == 0)
            {
                cardLayout.show(cardPanel, cardEntry);
                return;
            }
        }
        if (state == 2)
        {
            statusField.setText(stateTextTwo + " " + stateSuffix);
            if (count == 0)
            {
                cardLayout.show(cardPanel, cardEntry);
                return;
            }
        }
        if (state == 3)
        {
            statusField.setText(stateTextThree + " " + stateSuffix);
            if (count == 0)
            {
                cardLayout.show(cardPanel, cardEntry);
                return;
            }
        }
        if (state == 4)
        {
            statusField.setText(stateTextFour + " " + stateSuffix);
            if (count == 0)
            {
                cardLayout.show(cardPanel, cardEntry);
                return;
            }
        }
        if (state == 5)
            statusField.setText(stateTextFive + " " + stateSuffix);
        // Any other code, for example 7, shows the message card with the license title and leaves
        // the status pane unchanged.
        cardLayout.show(cardPanel, cardEntry);
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event)
    {
        // Only clicks are handled; entered and exited events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            String action = LinkHandler.getInstance().extractLink(event);
            // A link equal to constants[0] moves the owner to the page named by its panel key.
            // Other links, and this one too when instanceCount is not zero, go to LinkHandler's
            // default handling.
            if (action != null && action.equals(constants[0]))
            {
                String productName = owner.getPanelKey();
                owner.showPage(productName);
                if (instanceCount == 0)
                    return;
            }
            LinkHandler.getInstance().hyperlinkUpdate(event);
        }
    }

    /**
     * Works on a new char array from toCharArray and XORs the char with 118 only when the string
     * has exactly one char; longer strings pass through unchanged.
     */
    private static char[] encodeXor(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 118;
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, 59, 80, 95, 49, 118,
     * chosen by i % 5; index 7, for example, uses 95. The result is interned, so equal texts share
     * one String instance.
     */
    private static String decodeXor(char[] chars)
    {
        final int length = chars.length;
        char[] buf = chars;
        for (int i = 0; i < length; i++)
        {
            char ch = buf[i];
            int token;
            switch (i % 5)
            {
            case 0:
                token = 59;
                break;
            case 1:
                token = 80;
                break;
            case 2:
                token = 95;
                break;
            case 3:
                token = 49;
                break;
            default:
                token = 118;
                break;
            }
            buf[i] = (char)(ch ^ token);
        }
        return (new String(buf)).intern();
    }

}
