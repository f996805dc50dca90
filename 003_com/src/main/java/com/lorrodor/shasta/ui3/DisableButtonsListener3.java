/*
 * Action listener that disables the owning PageRangeDialog's range end and range start fields when
 * it fires, reaching them through the dialog's static accessors.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableButtonsListener3 implements ActionListener
{
    final PageRangeDialog owner;

    DisableButtonsListener3(PageRangeDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        PageRangeDialog.getRangeEndField(owner).setEnabled(false);
        PageRangeDialog.getRangeStartField(owner).setEnabled(false);
    }
}
