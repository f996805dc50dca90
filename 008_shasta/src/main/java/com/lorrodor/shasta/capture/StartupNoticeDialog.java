/*
 * Shows a notice dialog at startup with an HTML message, an image and a checkbox, unless a boolean
 * preference says to skip it. showIfNeeded checks that preference and shows the modal dialog
 * centered and on top. After the dialog closes, it writes true into the preference if the checkbox
 * was ticked.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.SingleButtonDialog;
import com.lorrodor.shasta.util.ScreenUtil;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StartupNoticeDialog extends SingleButtonDialog {
	
	private static final String title;
	private static final String checkBoxLabel;
	
	private static final String preferenceKey = unscramble(toScrambledChars(""));
	
	static {
		QResourceManager rm = QResourceManager.getInstance();
		title = rm.getString(unscramble(toScrambledChars("")));
		checkBoxLabel = rm.getString(unscramble(toScrambledChars("")));
		
	}
	
	private JCheckBox showAgainBox;
	
	/**
	 * Resource keys: index 0 names the image and index 1 the message text.
	 */
	private static final String[] messages = {
	 unscramble(toScrambledChars("")),
	 unscramble(toScrambledChars(""))};
	/**
	 * Width passed to ComponentFactory.createHtmlPane for wrapping the notice text.
	 */
	private static final int wrapWidth = 250;
	
	public static void showIfNeeded(Frame owner) {
		// A missing preference counts as false, so the notice keeps appearing until it is switched
		// off.
		if(PreferenceStore.getInstance().getBooleanOrDefault(preferenceKey, false)) return;
		StartupNoticeDialog dialog = new StartupNoticeDialog(owner);
		dialog.setAlwaysOnTop(true);
		ScreenUtil.centerOnScreen(dialog);
		// The dialog is modal, so this call blocks until it is closed; only then can the checkbox
		// be read.
		dialog.setVisible(true);
		// A ticked showAgainBox stores true, which makes later calls return at the first line;
		// leaving it unticked writes nothing.
		if(dialog.showAgainBox.isSelected()) PreferenceStore.getInstance().setBoolean(preferenceKey, true);
		dialog.dispose();
		dialog = null;
	}
	
	private StartupNoticeDialog(Frame owner) {
		super(owner, title, true);
	}
	
	@Override
	protected JComponent createContent() {
		QResourceManager rm = QResourceManager.getInstance();
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		// The notice fills row 0 across the full width; later rows reset fill and weight and sit
		// below it.
		JComponent notice = ComponentFactory.createHtmlPane(rm.getString(messages[1]), wrapWidth);
		contentPane.add(notice, gc);
		gc.gridy++;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		// gc is reused, so this panel gap also separates the checkbox row from the icon.
		gc.insets.top = layoutMetrics.getPanelGap().height;
		gc.anchor = GridBagConstraints.CENTER;
		ImageIcon icon = rm.getImage(messages[0]);
		JLabel iconLabel = new JLabel(icon);
		contentPane.add(iconLabel, gc);
		gc.gridy++;
		gc.anchor = GridBagConstraints.WEST;
		showAgainBox = new JCheckBox(checkBoxLabel);
		contentPane.add(showAgainBox, gc);
		return contentPane;
	}
	
	/**
	 * Only a one-character input is altered, by XOR with 113; other inputs pass through as a new
	 * array.
	 */
	private static char[] toScrambledChars(String content) {
		char[] chars = content.toCharArray();
		if(chars.length == 1) chars[0] ^= 113;
		return chars;
	 }
	 // Decodes a string with a repeating five-key XOR.
	 private static String unscramble(char[] chars) {
		for(int i = 0, n = chars.length; i < n; i++) {
			int ki;
			switch(i % 5) {
			  case 0: ki = 103; break;
			  case 1: ki = 113; break;
			  case 2: ki = 69; break;
			  case 3: ki = 81; break;
			  default: ki = 113; break;
			}
			chars[i] ^= ki;
		}
		return new String(chars).intern();
	  }

}
