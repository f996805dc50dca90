/*
 * When the choice combo changes, shows the card named after the selected Node's id as a string;
 * for example, id 7 shows card "7". A null selection leaves the current card in place.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueCardListener implements ActionListener
{
	final ChoicePanel owner;
	ValueCardListener(ChoicePanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent action)
	{
		Node entry = (Node)ChoicePanel.getChoice(owner).getSelectedItem();
        if (entry != null) ChoicePanel.getCards(owner).show(ChoicePanel.getCardPanel(owner), String.valueOf(entry.getNodeId()));
    }
}
