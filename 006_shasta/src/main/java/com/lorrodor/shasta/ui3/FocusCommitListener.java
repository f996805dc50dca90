/*
 * Focus listener that, whenever the watched component loses focus, reads the color from the
 * dialog's hex ColorField and commits it through setSelectedColor.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusCommitListener extends FocusAdapter  {
    final ColorChooserDialog owner;

    FocusCommitListener(ColorChooserDialog dialog)
    {
        super();

        // save reference to parent
        this.owner = dialog;
    }

    /**
     * Fires on every focus loss, even when the text is unchanged, so the same color may be set
     * again.
     */
    @Override
    public void focusLost(FocusEvent event)
    {
        // commit new color
        this.owner.setSelectedColor(ColorChooserDialog.getHexField(this.owner).getColor());
    }
}
