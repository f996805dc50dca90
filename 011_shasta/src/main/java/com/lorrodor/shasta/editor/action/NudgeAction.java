package com.lorrodor.shasta.editor.action;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.KeyStroke;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.events.ModeEvent;
import com.lorrodor.shasta.events.ResizeFrame;

/**
 * A keyboard action of the selection frame (events.ResizeFrame binds eight of
 * them): the arrow keys move the selected elements by one pixel, the arrow keys
 * with Shift make a single resizable element one pixel wider, narrower, taller
 * or shorter. The change goes through the frame as a mouse drag does (begin
 * and commit events to its listeners).
 */
abstract class NudgeAction extends BaseAction {

    private final int dx;
    private final int dy;
    private final int dw;
    private final int dh;

    NudgeAction(KeyStroke key, int dx, int dy, int dw, int dh) {
        this.dx = dx;
        this.dy = dy;
        this.dw = dw;
        this.dh = dh;
        // the key of this action in the frame's action map (bindTo)
        setName(getClass().getName());
        setAccelerator(key);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!(event.getSource() instanceof ResizeFrame)
                || ValueStore.getInstance().isEmpty()) {
            return;
        }
        ResizeFrame frame = (ResizeFrame) event.getSource();
        LinkedList selected = new LinkedList(ValueStore.getInstance().getValues());
        if (dw != 0 || dh != 0) {
            if (selected.size() != 1) {
                return;
            }
            Element2 element = (Element2) selected.getFirst();
            if (!element.isResizable()) {
                return;
            }
            frame.notifyListeners(new ModeEvent(frame, 1));
            Rectangle bounds = element.getBounds();
            bounds.width = Math.max(1, bounds.width + dw);
            bounds.height = Math.max(1, bounds.height + dh);
            element.setBounds(bounds);
            frame.select(selected);
        } else {
            frame.notifyListeners(new ModeEvent(frame, 1));
            frame.moveTo(frame.getX() + dx, frame.getY() + dy);
        }
        frame.commit();
    }
}
