package com.lorrodor.shasta.editor.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Moves the selected elements up by one pixel (Up).
 */
public class MoveUpAction extends NudgeAction {

    public static final MoveUpAction instance = new MoveUpAction();

    private MoveUpAction() {
        super(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), 0, -1, 0, 0);
    }
}
