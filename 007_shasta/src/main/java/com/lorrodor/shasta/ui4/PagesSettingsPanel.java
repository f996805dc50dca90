/*
 * Specializes the settings page for a page count. Its content is a PageCountPanel, and activate
 * and deactivate add the page count to the inherited mode and size storage, as an int under
 * strings[0] plus the page title plus strings[1]. The constructor passes name3 as the title, an
 * image and two resource strings, with no extended modes and no vertical fill. getParent wraps the
 * page in a BlankPageAction callback.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.JPanel;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

public class PagesSettingsPanel extends AbstractSettingsPanel {
	public static final String name3;
	private PageCountPanel pageCountPanel;
	private static final String strings[];
	static {
		name3 = decodeString("".toCharArray());
		String strings0[] = new String[]{
				decodeString("".toCharArray()),
				decodeString("".toCharArray()),
				decodeString("".toCharArray()),
				decodeString("".toCharArray()),
				decodeString("".toCharArray()),
				decodeString("".toCharArray())
		};
		strings = strings0;
	}

	public PagesSettingsPanel() {
		super(name3, QResourceManager.getInstance().getImage(strings[2]), QResourceManager.getInstance().getString(strings[4]), QResourceManager.getInstance().getString(strings[3]), false, false);
	}


	@Override
	public void activate() {
		super.activate();
		XmlPreferences preferences = XmlPreferences.getInstance();
		// A missing entry gives 1, the spinner's lowest value. pageCountPanel exists only after
		// createContent, so createPanel must run before activate.
		int pages = preferences.getIntOrDefault(strings[0] + getTitle() + strings[1], 1);
		pageCountPanel.setPageCount(pages);
	}


	@Override
	public void deactivate() {
		super.deactivate();
		XmlPreferences preferences = XmlPreferences.getInstance();
		// The base class saves mode and size first; then the spinner's current count is stored.
		preferences.setInt(strings[0] + getTitle() + strings[1], pageCountPanel.getPageCount());
	}


	public int getPageCount() {
		return pageCountPanel.getPageCount();
	}


	@Override
	protected JPanel createContent(TwoButtonDialog2 dialog, int pages) {
		pageCountPanel = new PageCountPanel(dialog, pages);
		return pageCountPanel;
	}


	public Callback getParent() {
		return new BlankPageAction(this);
	}

	@Override
	public String toString() {
		// Returns a fixed string rather than the description that the base class returns.
		return strings[5];
	}


	// Decodes an obfuscated string with a repeating five-character XOR key.
	private static String decodeString(char c[]) {
		// Each character is XORed with the key picked by its index modulo 5, changing the array in
		// place.
		for (int j = 0, len = c.length; j<len; j++) {
			char m = '\032';
			switch (j%5) {
			case 0 : m = 'm'; break;
			case 1 : m = ','; break;
			case 2 : m = '\020'; break;
			case 3 : m = '|'; break;
			case 4 : m = '\032';
			}
			c[j] = (char) ((int) c[j] ^ (int) m);
		}
		return new String(c).intern();
	}

}
