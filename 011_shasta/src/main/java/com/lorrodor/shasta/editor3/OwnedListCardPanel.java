package com.lorrodor.shasta.editor3;

class OwnedListCardPanel extends ListCardPanel
{
	// Back reference to the owner
	final ItemListDialog owner;
	
	/**
	 * Constructor
	 * @param owner  The owning dialog.
	 */
	OwnedListCardPanel(ItemListDialog owner)
	{
		super();
		
		// Set back reference
		this.owner = owner;
	}
	
	/**
	 * Shows a card. Handles storage and retrieval of settings.
	 * @param name  The name of the card to show.
	 */
	@Override
	public void showCard(String name)
	{
		// Store settings from current page
		SettingsPage currentPage = ItemListDialog.getCurrent(owner);
		if (currentPage != null)
		{
			currentPage.saveSettings(ItemListDialog.getTarget(owner));
		}
		
		// Load settings into new page
		SettingsPage newPage = ItemListDialog.getSelectedItemOf(owner);
		if (newPage != null)
		{
			newPage.loadSettings(ItemListDialog.getTarget(owner));
		}
		
		// Update current page
		ItemListDialog.setCurrent(owner, newPage);
		
		// Continue with regular action
		super.showCard(name);
	}
}
