/*
 * A two-button page setup dialog. The header shows the current document's width and height through
 * a format string. The content comes from a CaptureViewlet created in createContent, and the
 * page-size and option accessors use it, so they need createContent to have run first. approve
 * validates the viewlet's input, applies it, and only then closes.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.MessagePanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class PageSetupDialog extends TwoButtonDialog {
	private static final String title;
	private static final String header;
	private static final String sizeFormat;
	private static final int panelHeight = 300;
	/**
	 * Null until createContent creates it.
	 */
	private CaptureViewlet settings;

	static {
		QResourceManager resources = QResourceManager.getInstance();
		// sizeFormat is used as a format pattern directly, not as a resource key.
		sizeFormat = decode(prepare(""));
		title = resources.getString(decode(prepare("")));
		header = resources.getString(decode(prepare("")));
	}
	
	public PageSetupDialog(Frame frame) {
		super(frame, title);
	}
	
	public void setPageSize(Dimension size) {
		settings.setPageSize(size);
	}
	
	public Dimension getPageSize() {
		return settings.getPageSize();
	}
	
	public void setOptionEnabled(boolean flag) {
		settings.getOption().setSelected(flag);
	}
	
	public boolean isOptionEnabled() {
		return settings.getOption().isSelected();
	}
	
	public CaptureViewlet getSettings() {
		return settings;
	}
	
	@Override
	protected JComponent createHeader() {
		// The cast requires the open document to be a Document2.
		Document2 project = (Document2) DocumentManager.getInstance().getDocument();
		// Width and height fill the first and second format arguments, so an 800 by 600 document
		// passes 800 and then 600.
		String size = QResourceManager.getInstance().getFormattedString(sizeFormat,
			new Integer[] {Integer.valueOf(project.getWidth()), Integer.valueOf(project.getHeight())});
		return new MessagePanel(header, size);
	}
	
	@Override
	protected JComponent createFooter() {
		return new JSeparator();
	}
	
	@Override
	protected JComponent createContent() {
		settings = new CaptureViewlet();
		JPanel contentPanel = settings.createPanel(this, panelHeight);
		settings.refresh();
		return contentPanel;
	}
	
	@Override
	public void approve() {
		// Invalid input keeps the dialog open and applies nothing.
		if (!settings.validateInput()) {
			return;
		}
		settings.apply();
		super.approve();
	}

	private static char[] prepare(String s) {
		// Only a one-character input is altered here, XORed with 0x3d.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3d;
		}
		return chars;
	}

	// Reverses the XOR encoding of the string literals
	private static String decode(char[] chars) {
		// Each char is XORed in place with a key chosen by index modulo 5. For example, index 3
		// selects key 15.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 61;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
