package com.lorrodor.shasta.editor.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Makes the selected element one pixel narrower (Shift+Left).
 */
public class ShrinkAction extends NudgeAction {

    public static final ShrinkAction instance = new ShrinkAction();

    private ShrinkAction() {
        super(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK), 0, 0, -1, 0);
    }
}
