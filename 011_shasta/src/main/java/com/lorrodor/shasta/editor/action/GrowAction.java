package com.lorrodor.shasta.editor.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Makes the selected element one pixel wider (Shift+Right).
 */
public class GrowAction extends NudgeAction {

    public static final GrowAction instance = new GrowAction();

    private GrowAction() {
        super(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK), 0, 0, 1, 0);
    }
}
