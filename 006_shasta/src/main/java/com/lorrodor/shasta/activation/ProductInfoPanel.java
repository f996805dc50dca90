/*
 * Shows the current activation state as caption and value pairs inside an IconPanel frame. The
 * constructor builds five labelled rows whose value labels start empty. refreshLabels then fills
 * those labels with the machine id, the normalized key, the issue date, the days-remaining text
 * and an optional stored message, taken from ActivationManager and AppPreferences. It must be
 * called after construction, and called again for the labels to show later changes.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.CipherUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProductInfoPanel extends IconPanel {

    /**
     * Unmasked constants. Index 0 is the preference key for the optional message, index 1 is the
     * constraint used when adding to the body, and index 2 is the date pattern.
     */
    private static final String[] strings = {
            unmask(prepareChars("")),
            unmask(prepareChars("")),
            unmask(prepareChars(""))
    };

	private static final String dialogTitle = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String dialogHeading = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String nameCaption = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String versionCaption = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String keyCaption = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String statusCaption = QResourceManager.getInstance().getString(unmask(prepareChars("")));
    private static final String expiryCaption = QResourceManager.getInstance().getString(unmask(prepareChars("")));
    /**
     * Shared by every instance and built from strings[2] during class initialization, so the
     * pattern is fixed at run time.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(strings[2]);

    private ActivationDialogBase owner;

    /**
     * Package-private so code in this package can reach the value labels. Each label is null until
     * buildPanel runs.
     */
    JLabel productLabel;
    JLabel licenseeLabel;
    JLabel keyLabel;
    JLabel expiryLabel;
    JLabel messageLabel;
    
    public ProductInfoPanel(ActivationDialogBase owner, int aMode) {
       super(dialogTitle, dialogHeading);
       this.owner = owner;
    	JComponent contentPanel = getBody();
    	contentPanel.add(buildPanel(), strings[1]);    	
   }

    /**
     * Each row puts a caption in column 0 with weight 0 and its value in column 1 with weight 1,
     * so extra width goes only to the values.
     */
    private Component buildPanel() {

        JPanel sub = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();

        sub.setBorder(DialogFactory.createTitledBorder(versionCaption));
        con.gridx = 0;
        con.gridy = 0;
        con.weightx = 0;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.anchor = GridBagConstraints.WEST;
        con.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        con.insets.left = 0;

        sub.add(new JLabel(nameCaption), con);
        con.gridx++;
        con.weightx = 1.0;
        // Only the value column gets the gap. The caption's left inset is reset to 0 at each row
        // because the constraints object is reused.
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        productLabel = new JLabel();
        sub.add(productLabel, con);

        con.gridx = 0;
        con.gridy++;
        con.weightx = 0;
        con.insets.left = 0;
        sub.add(new JLabel(versionCaption), con);
        con.gridx++;
        con.weightx = 1.0;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        licenseeLabel = new JLabel();
        sub.add(licenseeLabel, con);

        con.gridx = 0;
        con.gridy++;
        con.weightx = 0;
        con.insets.left = 0;
        sub.add(new JLabel(keyCaption), con);
        con.gridx++;
        con.weightx = 1.0;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        keyLabel = new JLabel();
        sub.add(keyLabel, con);

        con.gridx = 0;
        con.gridy++;
        con.weightx = 0;
        con.insets.left = 0;
        sub.add(new JLabel(statusCaption), con);
        con.gridx++;
        con.weightx = 1.0;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        expiryLabel = new JLabel();
        sub.add(expiryLabel, con);
        
        con.gridx = 0;
        con.gridy++;
        con.weightx = 0;
        con.insets.left = 0;
        sub.add(new JLabel(expiryCaption), con);
        con.gridx++;
        con.weightx = 1.0;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        messageLabel = new JLabel();
        sub.add(messageLabel, con);

        return sub;
    }
    
    /**
     * Reads the activation once and fills every value label from it and from the manager. A null
     * activation would throw at normalizeKey, so one must exist before this is called.
     */
    public void refreshLabels() {
        ActivationData ai = ActivationManager.getInstance().getActivation();
        String activatedKey = ActivationManager.getInstance().getMachineId();
        activatedKey = CipherUtil.formatId(activatedKey);
        String applicationKey = ai.normalizeKey();
        Date issueDate = ai.getIssueDate();

        licenseeLabel.setText(applicationKey);
        keyLabel.setText(activatedKey);        
        // With no issue date the label is set to null, which clears it instead of leaving a stale
        // date.
        expiryLabel.setText(issueDate != null ? dateFormat.format(issueDate) : null);
        productLabel.setText(ActivationManager.getInstance().getDaysRemainingText());
        // Clearing first stops a message from an earlier refresh from lingering when the
        // preference is now absent.
        messageLabel.setText("");

        String message = AppPreferences.getInstance().getString(strings[0]);
        if (message != null) {
        	messageLabel.setText(message);
        }
    }

    // Resource keys and constants are stored masked; these two steps restore them.
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        // A one-character array gets an extra XOR with 0x67 before unmask. Empty or longer input
        // is returned untouched.
        if (chars.length == 1) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Each position is XORed with one of five keys picked by index % 5, so index 9 gives 9
            // % 5 = 4 and falls to the default key 103.
            switch (index % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned so that equal results share one pooled String.
        return new String(chars).intern();
    }

}
