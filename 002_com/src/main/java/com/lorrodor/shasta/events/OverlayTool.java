/*
 * Tool that places a ResizableBox over the target container and registers for its box events.
 * detach removes the box and dispatches a COMPLETE UpdateEvent through ToolManager.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.overlay.AbstractTool;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.ResizableBox;

import java.awt.Rectangle;

import javax.swing.JComponent;

public class OverlayTool extends AbstractTool implements BoxEventListener {
    private JComponent target;
    private ResizableBox overlay = new ResizableBox();

    public OverlayTool() {
        overlay.addBoxListener(this);
    }

    @Override
    public void attach(JComponent container) {
        target = container;
        target.add(overlay);
        // Computes a rectangle inset 20 px from each side: bounds of 400x300 give 360x260 at
        // (20,20).
        Rectangle r = target.getBounds();
        r.setLocation(20, 20);
        r.width -= 40;
        r.height -= 40;
        target.invalidate();
        target.revalidate();
        target.repaint();
    }

    @Override
    public void detach() {
        // Needs attach to have run first, since target is only assigned there.
        target.remove(overlay);
        target.invalidate();
        target.repaint();
        ToolManager.getInstance().dispatch(new UpdateEvent(this, this, EventPhase.COMPLETE));
    }

    @Override
    protected JComponent getComponent() {
        return target;
    }

    @Override
    public void onBoxEvent(BoundsEvent event) {
    }
}
