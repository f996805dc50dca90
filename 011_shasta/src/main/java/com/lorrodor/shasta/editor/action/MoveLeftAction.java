package com.lorrodor.shasta.editor.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Moves the selected elements left by one pixel (Left).
 */
public class MoveLeftAction extends NudgeAction {

    public static final MoveLeftAction instance = new MoveLeftAction();

    private MoveLeftAction() {
        super(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), -1, 0, 0, 0);
    }
}
