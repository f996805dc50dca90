package com.lorrodor.shasta.editor.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Makes the selected element one pixel taller (Shift+Down).
 */
public class Toggles extends NudgeAction {

    public static final Toggles instance = new Toggles();

    private Toggles() {
        super(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK), 0, 0, 0, 1);
    }
}
