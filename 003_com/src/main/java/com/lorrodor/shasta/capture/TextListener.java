package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the text mode radio buttons of a {@link ClickTextWheelPanel}:
 * a change of mode updates which of the panel's options are enabled.
 */
final class TextListener
        implements ActionListener
{
    final ClickTextWheelPanel owner;

    TextListener(ClickTextWheelPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ClickTextWheelPanel.refresh(owner);
    }
}
