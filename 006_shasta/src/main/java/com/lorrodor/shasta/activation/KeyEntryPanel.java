/*
 * Builds an IconPanel page where the user types an activation key. The constructor lays out a
 * prompt, a caption, a text field and a hint in one column. readKey, setKey and validateKey then
 * move the key between the field and an ActivationData. prepareChars and unmask restore the
 * captions and constants when the class loads.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class KeyEntryPanel extends IconPanel {
	
    /**
     * Unmasked constants. Index 0 is the constraint used to add the panel to the body, and index 1
     * is compared with the application label to pick the hint.
     */
    private static final String[] strings = {
            unmask(prepareChars("")),
            unmask(prepareChars(""))
    };

	/**
	 * Each caption is looked up once during class initialization, by passing an unmasked key to
	 * the shared resource manager, and stays fixed afterwards.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String windowTitle = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String keyPrompt = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String keyLabelText = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String invalidKeyMessage = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String validHint = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	private static final String invalidHint = QResourceManager.getInstance().getString(unmask(prepareChars("")));
	
    private int mode;
    private JTextField keyField;

    public KeyEntryPanel(BaseDialog owner, int aMode) {
	   super(dialogTitle, windowTitle);
       mode = aMode;
       // buildPanel also creates keyField, so the key methods work only after the constructor has
       // finished.
       JComponent contentPanel = getBody();
       contentPanel.add(buildPanel(), strings[0]);
   }	
	
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		// The FocusTask is queued only when showing, so it runs after the show request and any
		// events already pending.
		if (value) {
			SwingUtilities.invokeLater(new FocusTask(this));
		}
	}
	
	private Component buildPanel() {

        JPanel sub = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();

        con.gridx = 0;
        con.gridy = 0;
        con.weightx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.anchor = GridBagConstraints.NORTHWEST;
        sub.add(DialogFactory.createTextArea(keyPrompt, mode), con);
        
        con.gridx = 0;
        con.gridy++;
        // One GridBagConstraints is reused for every row, so insets, weight and fill carry over
        // unless they are reset.
        con.insets.left = 0;
        con.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        con.weightx = 0;
        con.fill = GridBagConstraints.NONE;
        sub.add(new JLabel(keyLabelText), con);
        
        con.gridx = 0;
        con.gridy++;
        con.weightx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.insets.top = ThemeMetrics.getInstance().getTitleGap();
        keyField = new JTextField(25);
        sub.add(keyField, con);
              
        con.gridy++;
        con.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        // The hint is chosen once at build time, so a later change of the application label does
        // not update it.
        String hint = Application.getInstance().getLabel().equals(strings[1]) ? validHint : invalidHint;
        sub.add(DialogFactory.createTextArea(hint, mode), con);
        
        return sub;
	}
	
	public ActivationData readKey() {
		// The input is trimmed and lower-cased, so " AbC-12 " becomes "abc-12".
		String key = keyField.getText().trim().toLowerCase();
		return new ActivationData(key);
	}
	
	public void setKey(ActivationData key) {
		keyField.setText(key.getLicenseKey());
	}
	
    /**
     * Returns true only when validate reports VALID. Any other result shows the error dialog,
     * parented to this panel, before returning false.
     */
    public boolean validateKey() {
        ActivationData key = readKey();
        boolean valid = false;
        if (key != null) {
            valid = key.validate() == ActivationResult.VALID;
        }
        
        if (!valid) {
            showInvalidKeyError();
        }
        
        return valid;
    }

    private void showInvalidKeyError() {
        Dialogs.showError(invalidKeyMessage, this);
    }	

    /**
     * Static and package-private, so classes in this package can reach the field without a public
     * getter.
     */
    static JTextField getKeyField(KeyEntryPanel panel) {
        return panel.keyField;
    }

    // Resource keys and constants are stored masked; these two steps restore them.
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character array gets this extra XOR with 1. Empty or longer input passes
        // through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The XOR key cycles by position, so index 7 gives 7 % 5 = 2 and uses the key 25.
            switch (index % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
