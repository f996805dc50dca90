/*
 * Event queue that turns input into closing an action's menus: every KeyEvent, whatever its ID,
 * and each MOUSE_PRESSED event call the owner's dismissMenus and are never dispatched, while all
 * other events go through normal dispatch.
 */
package com.lorrodor.shasta.action.menu;

class GuardedEventQueue extends java.awt.EventQueue {
    private GuardedEventQueue(final com.lorrodor.shasta.action.BaseAction action) {
        owner = action;
    }

    @Override
    protected void dispatchEvent(final java.awt.AWTEvent event) {
        // Key presses and mouse presses close the menus instead of being dispatched.
        if (event instanceof java.awt.event.KeyEvent) {
            owner.dismissMenus();
        } else if ((event instanceof java.awt.event.MouseEvent)
            && ((java.awt.event.MouseEvent) event).getID() == java.awt.event.MouseEvent.MOUSE_PRESSED) {
            owner.dismissMenus();
        } else {
            super.dispatchEvent(event);
        }
    }

    /**
     * Overridden only to widen pop from protected to public so outside code can call it; the
     * behavior stays that of EventQueue.pop.
     */
    @Override
    public void pop() {
        super.pop();
    }

    final com.lorrodor.shasta.action.BaseAction owner;
}
