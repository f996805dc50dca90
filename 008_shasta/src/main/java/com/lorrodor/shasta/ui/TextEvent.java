package com.lorrodor.shasta.ui;

import java.util.EventObject;

/**
 * A java object event carrying a text.
 */
@SuppressWarnings({"serial"})
public class TextEvent extends EventObject {
    /**
     * The object's text.
     */
    String text;

    public TextEvent(final Object source, final String text) {
        super(source);
        this.text = text;
    }

    /**
     * Returns the object's text.
     *
     * @return the object's text
     */
    public String getText() {
        return text;
    }
}
