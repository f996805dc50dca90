/*
 * Creates a DocumentGroup zone whose view comes from a ViewBuilder chosen by the user. isRemovable
 * fills the settings field, either with defaults or with stored preferences edited in a
 * ListChoiceDialog. It saves the confirmed choice to PreferenceStore, and createZone then builds
 * the view from that field. The two keys round-trip the flag and the DataKind path between runs.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.actions3.AbstractZoneAction;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.DataKind;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.ui3.ListChoiceDialog;
import com.lorrodor.shasta.ui4.ViewBuilder;

public class StyleSettingsAction extends AbstractZoneAction {
	private static final String fontKey = decodeStrings("".toCharArray());
	private static final String fontSizeKey = decodeStrings("".toCharArray());
	/**
	 * Written by isRemovable and read by createZone; it stays null until isRemovable has run.
	 */
	private ViewBuilder settings;
	public static StyleSettingsAction instance;
	
	public StyleSettingsAction() {
		super(strings29[1]);
		setSmallIconFromPath(strings29[2]);
		setDisabledIconFromPath(strings29[0]);
	}
	
	/**
	 * Stores the flag under fontKey and the kind's path under fontSizeKey; isRemovable reads both
	 * back.
	 */
	private void saveSettings(final ViewBuilder settings) {
		PreferenceStore pref = PreferenceStore.getInstance();
		pref.setBoolean(fontKey, settings.isFlag());
		pref.setString(fontSizeKey, settings.getType().getPath());
	}
	
	@Override
	public boolean isApplicable() {
		// Enabled only while editing is allowed and a current page exists.
		return isEditingEnabled() && getCurrentSettings() != null;
	}
	
	@Override
	protected Class<? extends PageLayout> getZoneClass() {
		return DocumentGroup.class;
	}

	@Override
	protected String getZoneName() {
		return DocumentGroup.resourceTitle;
	}

	@Override
	protected boolean isRemovable() {
		Document2 document = getActiveSession().getHostPanel();
		
		settings = new ViewBuilder();
		settings.setName("");
		// When the application label matches strings29[3], the settings start with flag false and
		// DEFAULT kind; with mode 0 they are used as is, with no dialog.
		if (Application.getInstance().getLabel().equals(strings29[3])) {
			settings.setFlag(false);
			settings.setType(DataKind.DEFAULT);
			if (mode == 0) {
				return true;
			}
		}

		// Otherwise the stored flag wins, falling back to the document's locked state when no
		// value is stored; this also overwrites the defaults set above when mode is not 0.
		settings.setFlag(PreferenceStore.getInstance().getBooleanOrDefault(
			fontKey, document.isLocked()));

		settings.setType(DataKind.fromPath(
			PreferenceStore.getInstance().getString(fontSizeKey)));
		
		ListChoiceDialog dialog = new ListChoiceDialog(Application.getInstance().getFrame());
		dialog.setChoice(settings);
		boolean result = dialog.showModal();
		dialog.dispose();
		
		// Cancel returns false and leaves settings holding the pre-dialog values.
		if (!result) {
			return false;
		}
		
		settings = dialog.getChoice();

		saveSettings(settings);

		return true;
	}
	
	@Override
	protected PageLayout createZone(final Page target) {
		// Builds the zone from whatever settings the last isRemovable call left.
		return settings.createView(target);
	}
	
	private static final String strings29[] =
			{decodeStrings("".toCharArray()), decodeStrings("".toCharArray()),
					decodeStrings("".toCharArray()),
					decodeStrings("".toCharArray())};

	static {
		// Runs after strings29, which the constructor indexes for its key and icon paths.
		instance = new StyleSettingsAction();
	}
	
	// Reverses the XOR obfuscation applied to the string constants.
	private static String decodeStrings(char source[]) {
		// Each char is XORed in place with one of five keys chosen by index % 5.
		for (int index = 0; index < source.length; index++) {
			switch (index % 5) {
			case 0:
				source[index] = (char) (source[index] ^ 0x77);
				break;
			case 1:
				source[index] = (char) (source[index] ^ 0x14);
				break;
			case 2:
				source[index] = (char) (source[index] ^ 0x7b);
				break;
			case 3:
				source[index] = (char) (source[index] ^ 0x2a);
				break;
			default:
				source[index] = (char) (source[index] ^ 0x6f);
				break;
			}
		}
		return new String(source).intern();
	}
}
