/*
 * Wraps an image-picking panel in a dialog with OK, cancel and a toggle button that shows or hides
 * the panel's preview. Each toggle stores the preview state in PreferenceStore, and createContent
 * reads it back, so the dialog opens in the last state used. Callers pass the element through
 * setElement and then read the chosen image, path text, format and items, all of which are
 * delegated to the panel.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Dialog to choose an image, with a preview that can be shown or hidden.
 * 
 */
public final class OptionsDialog extends BaseDialog implements ActionListener {

	/**
	 * Preference key for the stored preview state; the default when nothing is stored is false,
	 * which means collapsed.
	 */
	private static final String preferenceKey = decrypt("");
	
	/**
	 * Three decoded keys; the button row uses them as labels, and index 1 is also the resource key
	 * for hideText.
	 */
	private static final String[] strings;
	
	static {
		String[] out = new String[3];
		String one = decrypt("")
				.intern();

		out[0] = one;
		
		String two = decrypt("")
		.intern();

			String three = decrypt("")
			.intern();

			out[1] = two;
			out[2] = three;

			strings = out;
		}

	private static final String title = QResourceManager.getInstance()
	.getString(decrypt(""));

	private static final String showText = QResourceManager.getInstance()
			.getString(decrypt(""));

	private static final String hideText = QResourceManager.getInstance()
			.getString(strings[1]);

	private JButton okButton;

	private JButton cancelButton;

	private JButton toggleButton;

	private ImagePickerPanel imagePanel;

	public OptionsDialog(Dialog frame) {
		super(frame, title);
		this.setResizable(false);
	}

	public OptionsDialog(Frame frame) {
		super(frame, title);
		this.setResizable(false);
	}

	@Override
	protected JComponent createContent() {

		this.imagePanel = new ImagePickerPanel();

		PreferenceStore prefs = PreferenceStore.getInstance();
		boolean expanded = prefs.getBooleanOrDefault(OptionsDialog.preferenceKey, false);

		// setExpanded writes the toggle button's text, so the button row must already exist when
		// this runs.
		setExpanded(expanded);

		return this.imagePanel;
	}

	public void setElement(PageView2 element, boolean enableUrl, boolean enableFormat) {
		this.imagePanel.setDocument(element, enableUrl, enableFormat);
		// Packs after loading because the enabled URL and format controls can change the preferred
		// size.
		pack();
	}

	public boolean isImageChanged() {
		return this.imagePanel.isImageChanged();
	}

	public BufferedImage getSelectedImage() {
		return this.imagePanel.getSelectedImage();
	}

	public String getPathText() {
		return this.imagePanel.getPathText();
	}

	public DisplayMode getSelectedFormat() {
		return this.imagePanel.getSelectedFormat();
	}

	public List<Node> getItems() {
		return this.imagePanel.getItems();
	}

	@Override
	protected JComponent createButtonPanel() {

		AbstractButton[] buttons = new AbstractButton[3];

		JPanel panel = DialogFactory.buttonRow(new String[] { strings[1], strings[2],
				strings[0] }, this, buttons);

		// The casts follow the label order: index 0 is the toggle, index 1 is OK and index 2 is
		// cancel.
		this.toggleButton = (JButton) buttons[0];

		this.okButton = (JButton) buttons[1];
		this.cancelButton = (JButton) buttons[2];

		// Makes Enter press OK.
		this.getRootPane().setDefaultButton(this.okButton);

		return panel;
	}

	public void actionPerformed(ActionEvent e) {

		int v = RichTextDialog.flags;
		Object source = e.getSource();

		// When RichTextDialog.flags is zero, handling stops after OK or cancel and never reaches
		// the toggle check.
		if (source == this.okButton) {
			confirm();
			if (v == 0) {
				return;
			}
		}

		if (source == this.cancelButton) {
			this.cancel();
			if (v == 0) {
				return;
			}
		}

		if (source == this.toggleButton) {
			// Flips the preview: if it is visible it collapses, otherwise it expands.
			if (this.imagePanel.isPreviewVisible()) {
				setExpanded(false);
				if (v != 0) {
					setExpanded(true);
				}
			} else {
				setExpanded(true);
			}

			pack();
		}

	}

	/**
	 * Sets preview visibility, switches the toggle label between hide and show, packs, and saves
	 * the value for later dialogs.
	 */
	private void setExpanded(boolean value) {

		this.imagePanel.setPreviewVisible(value);
		this.toggleButton.setText(value ? OptionsDialog.hideText : OptionsDialog.showText);

		this.pack();

		PreferenceStore prefs = PreferenceStore.getInstance();
		prefs.setBoolean(OptionsDialog.preferenceKey, value);

	}

	@Override
	public void setVisible(boolean visible) {

		if (visible) {
			// Focus is requested before the dialog is shown.
			this.okButton.requestFocus();
		}

		super.setVisible(visible);

	}

	/* decoding of obfuscated string constants */

	private static final char[] toXorChars(String input) {
		// Single-character inputs are XORed with this value before the indexed XOR in decrypt.
		final char xor = 17;
		char[] chars = input.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= xor;
		}

		return chars;
	}

	/**
	 * XORs each character with one of five constants chosen by index mod 5, then interns the
	 * result.
	 */
	private static final String decrypt(final String input) {
		final char[] ints2 = toXorChars(input);

		final int length = ints2.length;

		for (int i = 0; i < length; i++) {
			char ch = ints2[i];
			int k = i % 5;
			switch (k) {
			case 0:
				ch ^= '\f';
				break;
			case 1:
				ch ^= '4';
				break;
			case 2:
				ch ^= 'V';
				break;
			case 3:
				ch ^= '%';
				break;
			default:
				ch ^= 17;
			}
			ints2[i] = ch;
		}

		return new String(ints2).intern();
	}

}
