package com.lorrodor.shasta.timeline;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Mouse listener of the title label: hands the label's mouse events on to
 * the listeners of the selection panel (e.g. its open/close toggle).
 */
class HoverHandler implements MouseListener {

    final SelectionPanel owner;

    HoverHandler(SelectionPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        forward(evt);
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        forward(evt);
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        forward(evt);
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
        forward(evt);
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        forward(evt);
    }

    private void forward(MouseEvent evt) {
        Point p = SwingUtilities.convertPoint((Component) evt.getSource(), evt.getPoint(), owner);
        MouseEvent e = new MouseEvent(owner, evt.getID(), evt.getWhen(), evt.getModifiersEx(),
                p.x, p.y, evt.getClickCount(), evt.isPopupTrigger(), evt.getButton());
        for (MouseListener l : owner.getMouseListeners()) {
            switch (evt.getID()) {
                case MouseEvent.MOUSE_CLICKED:
                    l.mouseClicked(e);
                    break;
                case MouseEvent.MOUSE_PRESSED:
                    l.mousePressed(e);
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    l.mouseReleased(e);
                    break;
                case MouseEvent.MOUSE_ENTERED:
                    l.mouseEntered(e);
                    break;
                case MouseEvent.MOUSE_EXITED:
                    l.mouseExited(e);
                    break;
                default:
                    break;
            }
        }
    }
}
