/*
 * Creates GroupShape items through ItemAction from a CaptureItem that canCreateItem prepares and
 * createItem then builds. m_pending carries that state between the two calls, so canCreateItem
 * must run first. The pending item's enabled flag and button type are either fixed, when the
 * application label equals one table entry, or taken from stored preferences and edited in an
 * ItemChooserDialog, whose result is saved back. A static block produces both preference keys and
 * a four-entry string table, then creates instance.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.ButtonType;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.dialog4.CaptureItem;
import com.lorrodor.shasta.dialog4.ItemChooserDialog;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.util.SelectionResolver;

public class PageSetupAction extends ItemAction {
    @Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	@Override
	protected Class getTargetClass() {
		return GroupShape.class;
	}

	@Override
	protected String getItemName() {
		return GroupShape.DEFAULT_TITLE;
	}

	@Override
	protected boolean canCreateItem() {
		PageDocument document = SelectionResolver.getActiveDocument();
		// Starts from a fresh CaptureItem each time, so nothing from an earlier attempt carries
		// over unless it was saved to preferences.
		m_pending = new CaptureItem();
		m_pending.setName("");
		// For this label the item is fixed as disabled with type ITEM_F, and no dialog is shown.
		// When ItemAction.reentrant is set, control falls through and the preference values
		// replace both.
		if (Application.getInstance().getLabel().equals(strings33[3])) {
			m_pending.setEnabled(false);
			m_pending.setType(ButtonType.ITEM_F);
			if (!ItemAction.reentrant) {
				return true;
			}
		}
		// The document's locked state is the default when no enabled flag is stored.
		m_pending.setEnabled(Preferences.getInstance().getBoolean(prefSizeKey, document
				.isLocked()));
		m_pending.setType(ButtonType.forKey(Preferences.getInstance().getString(
				prefStyleKey)));
		ItemChooserDialog dialog = new ItemChooserDialog(Application
				.getInstance().getFrame());
		dialog.setValue(m_pending);
		boolean ok = dialog.showModal();
		dialog.dispose();
		// Cancelling returns false and leaves the preferences untouched.
		if (!ok)
			return false;
		m_pending = dialog.getValue();
		// Saved so that the next dialog starts from this choice, which the preference lookups
		// above read back.
		saveSettings(m_pending);
		return true;
	}

	@Override
	protected ContainerShape createItem(Page page) {
		// Builds from m_pending, which stays null until canCreateItem has run once.
		return m_pending.build(page);
	}

	private void saveSettings(CaptureItem item) {
		Preferences prefs = Preferences.getInstance();
		prefs.setBoolean(prefSizeKey, item.isEnabled());
		prefs.setAttributeValue(prefStyleKey, item.getType().getKey());
	}

	public static PageSetupAction instance;
	private static final String prefSizeKey;
	private static final String prefStyleKey;
	private CaptureItem m_pending;
	private static final String[] strings33;
	static {
		String[] strings = new String[4];
		int i = 0;
		String str = "";
		// j starts at 3, so the first two passes give the size and style keys; then j = -1 fills
		// slots 0, 1 and 2, and case 2 leaves the loop. The finals and instance are set
		// afterwards, since the constructor reads strings33.
		int j = 3;
		String sizeKey = null;
		String styleKey = null;
		while (true) {
			// XOR-decode the string with the class key
			char[] chars = str.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 82;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			String decodedStr = new String(chars).intern();
			switch (j) {
			case 0:
				strings[i] = decodedStr;
				i = 2;
				str = "";
				j = 1;
				continue;
			case 1:
				strings[i] = decodedStr;
				i = 3;
				str = "";
				j = 2;
				continue;
			case 2:
				strings[i] = decodedStr;
				break;
			case 3:
				sizeKey = decodedStr;
				str = "";
				j = 4;
				continue;
			case 4:
				styleKey = decodedStr;
				str = "";
				j = -1;
				continue;
			default:
				strings[i] = decodedStr;
				i = 1;
				str = "";
				j = 0;
				continue;
			}
			break;
		}
		prefSizeKey = sizeKey;
		prefStyleKey = styleKey;
		strings33 = strings;
		instance = new PageSetupAction();
	}

	public PageSetupAction() {
		super(strings33[1]);
		setSmallIconFromPath(strings33[2]);
		setDisabledIconFromPath(strings33[0]);
	}
}
