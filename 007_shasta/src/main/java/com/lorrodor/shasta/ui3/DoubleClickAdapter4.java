/*
 * Mouse listener for a FrameRateDialog that queues a DoubleClickAcceptTask on the event dispatch
 * thread after a double click.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickAdapter4 extends MouseAdapter {
    final FrameRateDialog owner;

    DoubleClickAdapter4(FrameRateDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * Handles double clicks.
     *
     * @param ev mouse click event
     */
    @Override
    public void mouseClicked(final MouseEvent ev) {
       // A click count of two or more counts as a double click; single clicks are ignored.
       if(ev.getClickCount() > 1) {
          SwingUtilities.invokeLater(new DoubleClickAcceptTask(this));
       }
    }
}
