package com.lorrodor.shasta.listing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.lorrodor.yodeler.component.QCardLayout;

/**
 * A combo box above a card panel: choosing an entry of the combo box shows the
 * card the entry names (see {@link PageSwitchListener}).
 */
class CardSwitchPanel extends JPanel {

    private final JComboBox combo;
    private final QCardLayout cardLayout;
    private final JPanel cardPanel;

    CardSwitchPanel() {
        super(new BorderLayout(0, 5));
        combo = new JComboBox();
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        combo.addItemListener(new PageSwitchListener(this));
        add(combo, BorderLayout.NORTH);
        add(cardPanel, BorderLayout.CENTER);
    }

    /** Adds a card and the combo box entry that shows it. */
    void addCard(CardItem item, Component card) {
        cardPanel.add(card, item.getName());
        combo.addItem(item);
    }

    static JComboBox getCombo(CardSwitchPanel panel) {
        return panel.combo;
    }

    static QCardLayout getCardLayout(CardSwitchPanel panel) {
        return panel.cardLayout;
    }

    static JPanel getCardPanel(CardSwitchPanel panel) {
        return panel.cardPanel;
    }
}
