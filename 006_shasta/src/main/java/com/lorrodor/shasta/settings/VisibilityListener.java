/*
 * Shows the owning TimingPanel's spinner panel only when the behavior chosen in its combo box is
 * both a collection and editable, and hides it otherwise. The behavior is found by using the
 * combo's selected item as a key into the panel's name map.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.layout2.Behavior;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComboBox;

class VisibilityListener
        implements ActionListener
{
    final TimingPanel owner;

    VisibilityListener(TimingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        Map itemsByName = TimingPanel.getItemsByName(this.owner);
        JComboBox panelCombo = TimingPanel.getComboBox(this.owner);
        Object selMode = panelCombo.getSelectedItem();
        Behavior behavior = (Behavior) itemsByName.get(selMode);

        // When the map has no behavior for the selected item, the spinner panel keeps its current
        // visibility.
        if (behavior == null)
        {
            return;
        }

        boolean isVisible = behavior.isCollection() && behavior.isEditable();
        TimingPanel.getSpinnerPanel(this.owner).setVisible(isVisible);
    }
}
