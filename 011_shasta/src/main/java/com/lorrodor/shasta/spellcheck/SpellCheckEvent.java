/*
 * Change notification that carries only its source object.
 */
package com.lorrodor.shasta.spellcheck;

import java.util.EventObject;

public class SpellCheckEvent extends EventObject {

    public SpellCheckEvent(Object source) {
        super(source);
    }
}
