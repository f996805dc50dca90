/*
 * On each card switch, saves the current SettingsSection and loads the selected one through the
 * owning SettingsDialog's target settings, before the base class shows the named card.
 */
package com.lorrodor.shasta.settings2;

class SelectableCardListPanel extends CardListPanel {

	final SettingsDialog owner;

	SelectableCardListPanel(SettingsDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void showCard(String name) {
		//
		// leave previous:
		if (null != SettingsDialog.currentItemOf(owner)) {
			// Writing first means the newly selected section reads settings that already include
			// the previous page's edits.
			SettingsDialog.currentItemOf(owner).writeTo(SettingsDialog.targetSettingsOf(owner));
		}
		//
		// enter new:
		SettingsSection selected = SettingsDialog.selectedItemOf(owner);
		if (null != selected) {
			selected.readFrom(SettingsDialog.targetSettingsOf(owner));
		}
		SettingsDialog.setCurrentItem(owner, selected);
		super.showCard(name);
	}

}
