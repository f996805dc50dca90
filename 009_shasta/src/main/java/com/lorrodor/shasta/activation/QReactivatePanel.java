/*
 * Shows a license's licensee and key between two HTML link panes and reacts to link clicks. The
 * static block builds the resource keys with toChars and decodeString, then looks up the title,
 * description, link and label texts in ResourceManager. strings keeps the link target tested in
 * hyperlinkUpdate and the constraint used when the panel is added. The constructor builds the
 * layout through createPanel, which creates the two bold labels that setLicense later fills. A
 * click on the matching link passes the stored license to the dialog and advances it; other links
 * go to the shared HyperlinkHandler.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class QReactivatePanel extends QDefaultActivationPanel implements HyperlinkListener {

    //<editor-fold defaultstate="collapsed" desc="static">
    private static final String titleText;
    private static final String descriptionText;
    private static final String firstLinkText;
    private static final String secondLinkText;
    private static final String firstLabelText;
    private static final String secondLabelText;

    private static String[] strings;

    /**
     * A one-character string gets its character XORed with 0xe before decodeString applies its own
     * key; longer strings pass through unchanged.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();

        // short strings carry an extra mask on their first character
        if (chars.length == 1) {
            chars[0] ^= 0xe;
        }

        return chars;
    }

    /**
     * Cycles a five-value XOR key by position over the array, changing it in place, and interns
     * the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int code;

            switch (i % 5) {
                case 0:
                    code = 91;
                    break;

                case 1:
                    code = 74;
                    break;

                case 2:
                    code = 24;
                    break;

                case 3:
                    code = 46;
                    break;

                default:
                    code = 14;
            }

            chars[i] ^= code;
        }

        return new String(chars).intern();
    }

    //<editor-fold defaultstate="collapsed" desc="static init">
    static {
        // strings must be filled here, before any instance, because both the constructor and
        // hyperlinkUpdate index it.
        strings = new String[]{ decodeString(toChars("")),
                                decodeString(toChars(""))};

        titleText = ResourceManager.getInstance().getString(decodeString(toChars("")));
        descriptionText = ResourceManager.getInstance().getString(decodeString(toChars("")));
        firstLinkText = ResourceManager.getInstance().getString(decodeString(toChars("")));
        secondLinkText = ResourceManager.getInstance().getString(decodeString(toChars("")));
        firstLabelText = ResourceManager.getInstance().getString(decodeString(toChars("")));
        secondLabelText = ResourceManager.getInstance().getString(decodeString(toChars("")));
    }
    //</editor-fold>
    //</editor-fold>
    
    private QActivationDialog dialog;

    private QLicense license;
    private JLabel licenseKeyLabel;
    private JLabel licenseeLabel;
    
    public QReactivatePanel(QActivationDialog dialog, int gracePeriodLabels) {
        super(titleText, descriptionText, true /* helpButtonVisible */);

        this.dialog = dialog;

        // strings[1] serves as the layout constraint under which the built panel joins the content
        // panel.
        getContentPanel().add(createPanel(gracePeriodLabels), strings[1]);
    }

    /**
     * Lays out four grid rows: a link pane spanning both columns, licensee label and value, key
     * label and value, then a second spanning link pane. Column 1 takes the extra width while the
     * label column keeps its preferred size.
     */
    protected JPanel createPanel(int gracePeriodLabels) {
        boolean shortcut = QActivationManager.runAllBranches;

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.weightx = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 2;
        panel.add(ComponentFactory.createHtmlPane(firstLinkText, gracePeriodLabels, this), gbc);

        gbc.gridy++;
        gbc.gridwidth = 1;
        // Section spacing separates the first link pane from the value rows.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        gbc.insets.left = 0;
        gbc.weightx = 0d;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        JLabel label = new JLabel(firstLabelText);
        panel.add(label, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The theme's vertical gap is reused as the horizontal space between label and value.
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        licenseeLabel = new JLabel();
        licenseeLabel.setFont(licenseeLabel.getFont().deriveFont(Font.BOLD));

        panel.add(licenseeLabel, gbc);

        gbc.gridx = 0;
        gbc.gridy++;

        gbc.insets.left = 0;
        // Only 2 pixels above the key row keep it close to the licensee row.
        gbc.insets.top = 2;

        gbc.weightx = 0d;
        gbc.fill = GridBagConstraints.NONE;

        label = new JLabel(secondLabelText);
        panel.add(label, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        licenseKeyLabel = new JLabel();
        licenseKeyLabel.setFont(licenseKeyLabel.getFont().deriveFont(Font.BOLD));

        panel.add(licenseKeyLabel, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;

        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        panel.add(ComponentFactory.createHtmlPane(secondLinkText, gracePeriodLabels, this), gbc);

        // With the flag set, each panel built raises LoggerFactory.stopFlag by one.
        if (shortcut) {
            LoggerFactory.stopFlag++;
        }
        
        return panel;        
    }

    /**
     * The license must not be null, since its getters are called at once. The labels must already
     * exist, which the constructor ensures.
     */
    public void setLicense(QLicense license) {
        this.license = license;

        licenseeLabel.setText(license.getLicensee());
        licenseKeyLabel.setText(license.getLicenseKey());
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks are handled; hover enter and exit events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String url = HyperlinkHandler.getInstance().extractLinkTarget(event);

            // The target is compared only when present, so a link without one goes straight to the
            // shared handler.
            if (url != null && url.equals(strings[0])) {
                dialog.setLicense(license);
                dialog.advance();

                // With the flag set, a matching click also reaches the shared handler after the
                // dialog advances.
                if (!QActivationManager.runAllBranches) {
                    return;
                }
            }

            HyperlinkHandler.getInstance().hyperlinkUpdate(event);
        }
    }

}
