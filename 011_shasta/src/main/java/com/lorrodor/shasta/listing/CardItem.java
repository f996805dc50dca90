package com.lorrodor.shasta.listing;

/**
 * An entry of a {@link CardSwitchPanel} combo box: the name of the card it
 * shows and the text the combo box lists for it.
 */
class CardItem {

    private final String name;
    private final String label;

    CardItem(String name, String label) {
        this.name = name;
        this.label = label;
    }

    /** The name the card was added under in the card panel. */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return label;
    }
}
