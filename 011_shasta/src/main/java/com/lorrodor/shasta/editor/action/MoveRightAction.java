package com.lorrodor.shasta.editor.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Moves the selected elements right by one pixel (Right).
 */
public class MoveRightAction extends NudgeAction {

    public static final MoveRightAction instance = new MoveRightAction();

    private MoveRightAction() {
        super(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), 1, 0, 0, 0);
    }
}
