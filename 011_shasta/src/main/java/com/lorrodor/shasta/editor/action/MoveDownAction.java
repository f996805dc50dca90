package com.lorrodor.shasta.editor.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Moves the selected elements down by one pixel (Down).
 */
public class MoveDownAction extends NudgeAction {

    public static final MoveDownAction instance = new MoveDownAction();

    private MoveDownAction() {
        super(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), 0, 1, 0, 0);
    }
}
