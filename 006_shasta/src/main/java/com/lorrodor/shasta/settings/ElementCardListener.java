/*
 * Responds to the element combo's action by showing, in the host panel's card layout, the detail
 * card keyed by the selected Node's id as a string. A null selection leaves the current card in
 * place.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ElementCardListener
    implements ActionListener
{

    final ElementSelectionPanel host;

    ElementCardListener(final ElementSelectionPanel host)
    {
        this.host = host;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        final Node node = (Node) ElementSelectionPanel.getCombo(this.host).getSelectedItem();
        if (node != null)
        {
            ElementSelectionPanel.getCards(this.host).show(ElementSelectionPanel.getDetailPanel(this.host), String.valueOf(node.getNodeId()));
        }
    }
}
