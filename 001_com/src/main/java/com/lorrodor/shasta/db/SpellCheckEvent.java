/*
 * An event that carries only its source and signals a spell-check settings change.
 */
package com.lorrodor.shasta.db;

import java.util.EventObject;

public final class SpellCheckEvent extends EventObject
{
    public SpellCheckEvent(Object source)
    {
        super(source);
    }
}
