package com.lorrodor.shasta.editor.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Makes the selected element one pixel shorter (Shift+Up).
 */
public class StreamCloser extends NudgeAction {

    public static final StreamCloser instance = new StreamCloser();

    private StreamCloser() {
        super(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK), 0, 0, 0, -1);
    }
}
