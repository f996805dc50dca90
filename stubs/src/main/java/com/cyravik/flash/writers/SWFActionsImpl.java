/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.writers;

import com.cyravik.flash.interfaces.SWFActions;

/** Passes every action on to the served actions it wraps. */
public class SWFActionsImpl extends com.anotherbigidea.flash.writers.SWFActionsImpl implements SWFActions {

    public SWFActionsImpl(com.anotherbigidea.flash.interfaces.SWFActions acts) {
        super(acts);
    }

    public SWFActionsImpl() {
        super();
    }

    /** The given action stream as this library's type: itself where it is one, else forwarded to. */
    public static SWFActions wrap(com.anotherbigidea.flash.interfaces.SWFActions acts) {
        if (acts == null || acts instanceof SWFActions) {
            return (SWFActions) acts;
        }
        return new SWFActionsImpl(acts);
    }
}
