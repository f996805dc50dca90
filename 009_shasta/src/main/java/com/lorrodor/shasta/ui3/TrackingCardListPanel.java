package com.lorrodor.shasta.ui3;

/**
 * Card list that saves the current editor and loads the newly selected one
 * whenever the shown card changes.
 */
class TrackingCardListPanel extends CardListPanel {

    TrackingCardListPanel(OptionsDialog boss) {
        
        super();
        
        this.owner = boss;
    }
    final OptionsDialog owner;

    @Override
    public void showCard(String name) {

        if (OptionsDialog.getCurrentItem(owner) != null) {

            OptionsDialog.getCurrentItem(owner).saveTo(OptionsDialog.getCurrentDocument(owner));
        }
        
        EntityEditor selectedItem = OptionsDialog.getSelectedItem(owner);
        if (selectedItem != null) {

            selectedItem.loadFrom(OptionsDialog.getCurrentDocument(owner));
        }
        OptionsDialog.setCurrentItem(owner, selectedItem);

        // Ask the card list to show card with given name
        super.showCard(name);
    }
}
