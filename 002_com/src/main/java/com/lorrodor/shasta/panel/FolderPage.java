/*
 * Settings page that wraps a FolderOptionsPanel. createContent builds the panel, activate loads
 * its delay and option flag from PreferenceStore, and deactivate writes them back. listFiles,
 * isOptionEnabled and getOptionValue forward to the panel. Each preference key joins a fixed
 * prefix, getPageKey() and a suffix, so every page key has its own stored values. model is null
 * until createContent runs, so the methods that use it need the content built first.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class FolderPage
	extends AbstractSettingsPanel
{
	private static Logger log;
	public static final String pageId;

	private FolderOptionsPanel model;
	private static final String[] strings;

	public FolderPage() {
		super(
			pageId,
			QResourceManager.getInstance().getImage(strings[4]),
			QResourceManager.getInstance().getString(strings[7]),
			QResourceManager.getInstance().getString(strings[6]),
			QResourceManager.getInstance().getString(strings[5]),
			false, true);
	}

	@Override
	public void activate() {
		super.activate();
		// When nothing is stored yet, the delay defaults to 2000 and the flag defaults to true.
		model.setDelay(PreferenceStore.getInstance().getInt(
			strings[2]
			+ getPageKey()
			+ strings[1], 2000));
		model.setOptionEnabled(PreferenceStore.getInstance().getBoolean(
			strings[2]
			+ getPageKey()
			+ strings[0], true));
	}

	@Override
	public void deactivate() {
		super.deactivate();
		PreferenceStore.getInstance().putInt(
			strings[2]
			+ getPageKey()
			+ strings[1], (int) model.getDelay());
		PreferenceStore.getInstance().putBoolean(
			strings[2]
			+ getPageKey()
			+ strings[0], model.isOptionEnabled());
	}

	@Override
	protected JPanel createContent(TwoButtonDialog dialog, int initialSize) {
		model = new FolderOptionsPanel(dialog);
		model.setOwner(this);
		return model;
	}

	public File[] listFiles() {
		// Passes this page's getSize() to the panel's file scan.
		return model.scanFiles(getSize());
	}

	public boolean isOptionEnabled() {
		return model.isOptionEnabled();
	}

	public double getOptionValue() {
		return model.getDelay();
	}

	@Override
	public ViewletAction getOptionsPanel() {
		// Each call builds a new ImageFilesBuilder bound to this page.
		return new ImageFilesBuilder(this);
	}

	@Override
	public boolean isComplete() {
		// The page is complete only when the base page is complete and the panel reports ready.
		return !super.isComplete() ? false : model.isReady();
	}

	@Override
	public String toString() {
		return strings[3];
	}

	static {
		// Runs once at class load, before any constructor reads pageId or strings.
		pageId = decode("");
		String[] values = {"", "", "", "", "", "", "", ""};
		for(int i = 0, l = values.length; i < l; i++)
			values[i] = decode(values[i]);
		strings = values;
		log = LoggerFactory.getLogger(decode(""));
	}

	// Undoes the XOR scrambling of the string constants.
	private static String decode(String s) {
		// Each char is XORed with a key that cycles every five positions, so index 7 uses the key
		// for 7 % 5 = 2, which is 13. A one-char string is also XORed with 0x50 first, and the
		// result is interned.
		char[] a = s.toCharArray();
		if(a.length == 1)
			a[0] ^= 0x50;
		for(int j = 0, n = a.length; j < n; j++) {
			int k;
			switch(j % 5) {
			case 0:
				k = 64;
				break;
			case 1:
				k = 67;
				break;
			case 2:
				k = 13;
				break;
			case 3:
				k = 101;
				break;
			default:
				k = 80;
				break;
			}
			a[j] = (char) (a[j] ^ k);
		}
		return (new String(a)).intern();
	}
}
