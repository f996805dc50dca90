package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.JTextField;

/**
 * Folder opening listener.
 */
class FolderOpenListener implements ActionListener {
	/**
	 * Owning component.
	 */
	final FolderPathPanel owner;

	/**
	 * Prefix of the error message.
	 */
	private final static String errorPrefix = decode("");

	/**
	 * Creates a new instance.
	 * 
	 * @param option
	 *            the option panel.
	 */
	FolderOpenListener(FolderPathPanel option) {
		this.owner = option;
	}

	/**
	 * Opens the parent folder of the shown path.
	 * 
	 * @param e
	 *            the event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String filespec;
		JTextField urlField;

		// Get the file spec from the path field.
		urlField = FolderPathPanel.getPathField(owner);
		filespec = urlField.getText();

		// Open the parent folder.
		try {
			filespec = StringUtils2.encodeSpaces(filespec);
			URI uri = new URI(filespec);
			File dir = new File(uri).getParentFile();
			BrowserLauncher.getInstance().open(dir.toURL());
		} catch (Exception e2) {
			FolderPathPanel.getLogger().error(errorPrefix + filespec, e2);
		}
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 * 
	 * @param text
	 *            the masked text.
	 * @return the interned string.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 72;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 54;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
