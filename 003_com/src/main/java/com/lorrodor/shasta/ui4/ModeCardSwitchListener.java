package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * An item listener that switches the active panel. Called
 * when a different item is selected in a combo box holding
 * different modes.
 */
final class ModeCardSwitchListener implements ItemListener
{
    final ModeAndSizePanel panel;

    /**
     * Constructs a new listener for the given panel.
     *
     * @param panel the containing resolution panel
     */
    ModeCardSwitchListener(ModeAndSizePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        JComboBox modeCombo;
        DisplayMode mode;


        if(e.getStateChange() == ItemEvent.SELECTED)
        {
            modeCombo = ModeAndSizePanel.getModeCombo(this.panel);
            mode = (DisplayMode)modeCombo.getSelectedItem();
            if(mode == null) return;

            ModeAndSizePanel.getCardLayout(this.panel).show(
                    ModeAndSizePanel.getCardPanel(this.panel), mode.getKey());
        }
    }
}
