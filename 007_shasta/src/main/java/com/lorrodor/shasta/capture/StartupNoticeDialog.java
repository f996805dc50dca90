package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.SingleButtonDialog;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A one-time startup notice. This dialog can be permanently disabled by the
 * user, if the user indicates a request to no longer see this dialog.
 */

public final class StartupNoticeDialog extends SingleButtonDialog {
	/** serial version UID */
	private static final long serialVersionUID = -3720828621762196052L;

	private static final String title = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	private static final String messageText = QResourceManager.getInstance()
			.getString(xorDecode(toXorChars("")));

	/**
	 * Wrapping width.
	 */
	private static final int wrapWidth = 250;

	private static final String preferenceKey = xorDecode(toXorChars(""));

	private static final String[] keys = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };

	private JCheckBox dontShowCheckBox;

	/**
	 * Shows the notice unless the user has turned it off.
	 * 
	 * @param owner
	 *            the owner frame
	 */
	public static void showOnce(final Frame owner) {
		// if the user doesn't want to see this dialog, don't even bother
		final boolean show = !XmlPreferences.getInstance().getBooleanOrDefault(
				preferenceKey, false);
		if (!show) {
			return;
		}
		final StartupNoticeDialog dlg = new StartupNoticeDialog(owner);
		dlg.setAlwaysOnTop(true);
		WindowUtils.centerOnScreen(dlg);
		dlg.setVisible(true);
		if (dlg.dontShowCheckBox.isSelected()) {
			XmlPreferences.getInstance().setBoolean(preferenceKey, true);
		}
		dlg.dispose();
	}

	private StartupNoticeDialog(final Frame owner) {
		super((Frame) owner, title, true);
	}

	/**
	 * Constructs the main component, which places checkbox under other
	 * contents.
	 */
	@Override
	protected JComponent createMainComponent() {
		final QResourceManager rm = QResourceManager.getInstance();

		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gb = new GridBagConstraints();

		gb.gridx = 0;
		gb.gridy = 0;
		gb.anchor = GridBagConstraints.WEST;
		gb.fill = GridBagConstraints.HORIZONTAL;
		gb.weightx = 1;
		panel.add(
				ComponentFactory
						.createHtmlPane(rm.getString(keys[0]), wrapWidth),
				gb);

		gb.gridy++;
		gb.fill = GridBagConstraints.NONE;
		gb.weightx = 0;
		gb.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		gb.anchor = GridBagConstraints.CENTER;
		ImageIcon senseiIcon = rm.getImage(keys[1]);
		panel.add(new JLabel(senseiIcon), gb);

		gb.gridy++;
		gb.anchor = GridBagConstraints.WEST;
		dontShowCheckBox = new JCheckBox(messageText);
		panel.add(dontShowCheckBox, gb);

		return panel;
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 2;
		}
		return c;
	}

	private static String xorDecode(final char[] chars) {
		int y = 0;
		final int a = chars.length;
		while (y < a) {
			switch (y % 5) {
			case 0:
				;
				chars[y] ^= 28;
				break;
			case 1:
				chars[y] ^= 106;
				break;
			case 2:
				chars[y] ^= 33;
				break;
			case 3:
				chars[y] ^= 73;
				break;
			default:
				chars[y] ^= 2;
				break;
			}
			++y;
		}
		return new String(chars).intern();
	}

}
