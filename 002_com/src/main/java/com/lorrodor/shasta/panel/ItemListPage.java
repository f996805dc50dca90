/*
 * Settings page whose content is an ItemListPanel wrapped in a LabeledPanel with its own title and
 * icon. Activating the page refreshes the panel's buttons, and the page counts as complete only
 * once the base page is complete and the list holds items. getItems exposes the list contents, and
 * getOptionsPanel returns a new FixedCaptureStarter bound to this page. Texts and images come from
 * QResourceManager under keys decoded at class load.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ItemListPage
	extends AbstractSettingsPanel
{
	public static final String pageId;

	private ItemListPanel model;
	private static final String[] strings;

	public ItemListPage() {
		super(
			pageId,
			QResourceManager.getInstance().getImage(strings[2]),
			QResourceManager.getInstance().getString(strings[3]),
			QResourceManager.getInstance().getString(strings[4]),
			QResourceManager.getInstance().getString(strings[1]),
			false, true);
	}

	@Override
	protected JPanel createContent(TwoButtonDialog dialog, int initialSize) {
		// The icon and title use keys separate from those passed to the superclass in the
		// constructor.
		ImageIcon icon = QResourceManager.getInstance().getImage(strings[5]);
		String title = QResourceManager.getInstance().getString(strings[6]);
		model = new ItemListPanel(dialog, false);
		return new LabeledPanel(title, icon, model, true);
	}

	@Override
	public void activate() {
		super.activate();
		// Runs after the base activation, so the panel's buttons are recomputed each time the page
		// is shown.
		model.updateButtons();
	}

	@Override
	public boolean isComplete() {
		return !super.isComplete() ? false : model.hasItems();
	}

	public Vector getItems() {
		return model.getItems();
	}

	@Override
	public ViewletAction getOptionsPanel() {
		return new FixedCaptureStarter(this);
	}

	@Override
	public String toString() {
		return strings[0];
	}

	static {
		// Decoded in the static block, so pageId and strings are ready before the constructor
		// passes them to super.
		pageId = decode("");
		String[] values = {"", "", "", "", "", "", ""};
		for(int i = 0, l = values.length; i < l; i++)
			values[i] = decode(values[i]);
		strings = values;
	}

	// Undoes the XOR scrambling of the string constants.
	private static String decode(String s) {
		// Uses the same five-position key cycle as the other pages, with its own keys and no extra
		// step for one-char strings.
		char[] a = s.toCharArray();
		for(int j = 0, n = a.length; j < n; j++) {
			int k;
			switch(j % 5) {
			case 0:
				k = 61;
				break;
			case 1:
				k = 41;
				break;
			case 2:
				k = 111;
				break;
			case 3:
				k = 116;
				break;
			default:
				k = 44;
				break;
			}
			a[j] = (char) (a[j] ^ k);
		}
		return (new String(a)).intern();
	}
}
