/*
 * Settings page that hosts an ImageBrowserPanel inside a LabeledPanel. It reports completion only
 * when the base page is complete and the browser holds items, and createAction returns a
 * PageListBuilder bound to this page. Its id, resource keys and panel title are set in the static
 * block before any instance exists.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ListPage
	extends AbstractSettingsPanel
{
	/**
	 * Looked up through QResourceManager once at class load and shared by every instance.
	 */
	private static final String panelTitle;


	public static final String pageId;
	private ImageBrowserPanel model;
	private static final String[] strings;

	public ListPage() {
		super(
			pageId,
			QResourceManager.getInstance().getImage(strings[1]),
			QResourceManager.getInstance().getString(strings[0]),
			QResourceManager.getInstance().getString(strings[3]),
			QResourceManager.getInstance().getString(strings[2]),
			false, true);
	}

	@Override
	public boolean isComplete() {
		return !super.isComplete() ? false : model.hasItems();
	}

	public Vector getItems() {
		return model.getItems();
	}

	@Override
	protected JPanel createContent(TwoButtonDialog dialog, int initialSize) {
		// model stays null until this runs, so isComplete and getItems need the content created
		// first.
		model = new ImageBrowserPanel(dialog, false);
		ImageIcon icon = QResourceManager.getInstance().getImage(strings[5]);
		return new LabeledPanel(panelTitle, icon, model);
	}

	@Override
	public ViewletAction createAction() {
		return new PageListBuilder(this);
	}

	@Override
	public String toString() {
		return strings[4];
	}

	static {
		pageId = decode("");
		String[] values = {"", "", "", "", "", ""};
		for(int i = 0, l = values.length; i < l; i++)
			values[i] = decode(values[i]);
		strings = values;
		// Calls QResourceManager during static initialization, so the resource manager must be
		// usable by the time this class loads.
		panelTitle = QResourceManager.getInstance().getString(decode(""));
	}

	// Undoes the XOR scrambling of the string constants.
	private static String decode(String s) {
		// A one-char string gets an extra XOR with 5 before the five-position key cycle, and the
		// result is interned.
		char[] a = s.toCharArray();
		if(a.length == 1)
			a[0] ^= 5;
		for(int j = 0, n = a.length; j < n; j++) {
			int k;
			switch(j % 5) {
			case 0:
				k = 115;
				break;
			case 1:
				k = 99;
				break;
			case 2:
				k = 17;
				break;
			case 3:
				k = 64;
				break;
			default:
				k = 5;
				break;
			}
			a[j] = (char) (a[j] ^ k);
		}
		return (new String(a)).intern();
	}
}
