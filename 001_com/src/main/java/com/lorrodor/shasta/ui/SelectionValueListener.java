/*
 * Reacts to settled selection changes in a ShortcutEditPanel's item list. It shows the detail card
 * named after the selected node's id, then refreshes the panel's buttons.
 */
package com.lorrodor.shasta.ui;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.view.Node;

class SelectionValueListener implements ListSelectionListener
{
    final ShortcutEditPanel owner;

    SelectionValueListener(ShortcutEditPanel shortcutEditPanel)
    {
        owner = shortcutEditPanel;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // Events fired while the selection is still adjusting, such as during a drag, are skipped,
        // so the card switches once per final choice.
        if(!listselectionevent.getValueIsAdjusting())
        {
            Node node = (Node)ShortcutEditPanel.getItemList(owner).getSelectedValue();
            if(node != null)
            {
                QCardLayout cardswitcher = ShortcutEditPanel.getDetailLayout(owner);
                JPanel jpanel = ShortcutEditPanel.getDetailPanel(owner);
                // The card key is the decimal form of the node id, so id 42 shows the card named
                // "42".
                int i = node.getNodeId();
                cardswitcher.show(jpanel, String.valueOf(i));
            }
            // This runs even when the selection is cleared, so the buttons reflect an empty
            // selection too.
            ShortcutEditPanel.updateButtons(owner);
        }
    }
}
