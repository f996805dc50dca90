/*
 * Builds a capture panel whose body is a Figure, and whose selection is kept in PreferenceStore
 * under a key built from the panel's name, so each named panel keeps its own value. buildContent
 * creates the Figure. load and save first run the superclass versions and then read or write the
 * selection through that key. The presenter is a SizeAction bound to this panel.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.ui.menu.PageAction;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import javax.swing.JPanel;

/**
 * A capture panel whose setting is stored in the preferences per panel name
 */
public class PreferredResolutionPanel extends AbstractCapturePanel {
	public static final String id = xorDecode("");
	private static final String[] resourceKeys = new String[] {
		xorDecode(""),
		xorDecode(""),
		xorDecode(""),
		xorDecode(""),
		xorDecode(""),
		xorDecode(""),
		xorDecode(""),
	};
	/**
	 * Null until buildContent runs; load, save and getSelection all dereference it, so the content
	 * must be built first.
	 */
	private Figure settingsPanel;
	
	/**
	 * Constructor for PreferredResolutionPanel
	 */
	public PreferredResolutionPanel() {
		// Initialize the super class using the appropriate attributes (i.e. icon, name, ...)
		super(
				PreferredResolutionPanel.id,
				QResourceManager.getInstance().getImage(PreferredResolutionPanel.resourceKeys[6]),
				QResourceManager.getInstance().getString(PreferredResolutionPanel.resourceKeys[3]),
				QResourceManager.getInstance().getString(PreferredResolutionPanel.resourceKeys[4]),
				QResourceManager.getInstance().getString(PreferredResolutionPanel.resourceKeys[5]),
				false,
				false);
	}

	@Override
	public void load() {
		super.load();
		// The key is resourceKeys[1] + name + resourceKeys[0], so a panel named Main gets a slot
		// distinct from every other name; with no stored value the selection defaults to 1.
		this.settingsPanel.setSelection(PreferenceStore.getInstance().getIntOrDefault(PreferredResolutionPanel.resourceKeys[1] + this.getName() + PreferredResolutionPanel.resourceKeys[0], 1));
	}

	@Override
	public void save() {
		super.save();
		// Writes under the same composed key that load reads, so a panel whose name changes will
		// load the default of 1 next time.
		PreferenceStore.getInstance().setInt(PreferredResolutionPanel.resourceKeys[1] + this.getName() + PreferredResolutionPanel.resourceKeys[0], this.settingsPanel.getSelection());
	}
	
	public int getSelection() {
		return this.settingsPanel.getSelection();
	}

	@Override
	protected JPanel buildContent(TwoButtonDialog dialog, int flags) {
		this.settingsPanel = new Figure(dialog, flags);
		return this.settingsPanel;
	}

	@Override
	public PageAction createPresenter() {
		return new SizeAction(this);
	}

	@Override
	public String toString() {
		return PreferredResolutionPanel.resourceKeys[2];
	}
	
	private static String xorDecode(String assign) {
		char[] delta = assign.toCharArray();
		int sigma = delta.length;
		// Takes a String rather than a prepared array; its toCharArray copy is XORed in place with
		// a key chosen by index mod 5 (index 3 gives 20), with no single-character step, then
		// interned.
		for(int lambda = 0; sigma > lambda; lambda++) {
			char target = delta[lambda];
			int choice = 0;
			switch(lambda % 5) {
			case 0:
				choice = 40;
				break;
			case 1:
				choice = 46;
				break;
			case 2:
				choice = 78;
				break;
			case 3:
				choice = 20;
				break;
			case 4:
				choice = 12;
				break;
			}
			char compiler = (char)choice;
			char assassin = (char)(target ^ compiler);
			delta[lambda] = assassin;
		}
		return new String(delta).intern();
	}
	
}
