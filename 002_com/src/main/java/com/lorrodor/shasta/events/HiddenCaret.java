/*
 * A DefaultCaret whose focus handlers do nothing, so gaining or losing focus never changes its
 * visibility.
 */
package com.lorrodor.shasta.events;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

/**
 * Caret that ignores focus changes.
 */
class HiddenCaret extends DefaultCaret {

    public HiddenCaret() {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
