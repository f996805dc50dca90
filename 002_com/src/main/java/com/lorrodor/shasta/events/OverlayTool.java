package com.lorrodor.shasta.events;

import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.ResizableBox;

import java.awt.Rectangle;

import javax.swing.JComponent;

public class OverlayTool extends BaseTool implements BoxEventListener {
    private JComponent target;
    private ResizableBox overlay = new ResizableBox();

    public OverlayTool() {
        overlay.addBoxListener(this);
    }

    @Override
    public void attach(JComponent container) {
        target = container;
        target.add(overlay);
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
        target.remove(overlay);
        target.invalidate();
        target.repaint();
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, ToolStatus.COMPLETE));
    }

    @Override
    protected JComponent getComponent() {
        return target;
    }

    @Override
    public void onBoxEvent(BoundsEvent event) {
    }
}
