/*
 * Event whose source is the ButtonDialog that fired it; getDialog casts the source back to that
 * type.
 */
package com.lorrodor.shasta.dialog;

import java.util.EventObject;

public class DialogEvent extends EventObject {

    public DialogEvent(ButtonDialog source) {
        super(source);
    }

    public ButtonDialog getDialog() {
        return (ButtonDialog) getSource();
    }
}
