/*
 * Keeps the owner's card area in step with its page combo. On each combo action it shows the card
 * named by the selected node's id, which is the name the cards were added under. An empty
 * selection leaves the visible card as it was.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CardSwitchListener implements ActionListener
{
  final PageSelectionPanel owner;

  CardSwitchListener(PageSelectionPanel owner) { this.owner = owner; }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    Node movie = (Node)PageSelectionPanel.getPageCombo(owner).getSelectedItem();
    if (movie == null) return;

    PageSelectionPanel.getCardLayout(owner).show(PageSelectionPanel.getCardPanel(owner),
                                   String.valueOf(movie.getId()));
  }
}
