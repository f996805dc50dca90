package com.lorrodor.shasta.util;

/** Runnable bound to a CommandServer that triggers a menu action. */
class AltActionInvoker implements Runnable {
    AltActionInvoker( CommandServer owner ) { this.owner = owner; }
    final CommandServer owner;
    public void run() {
        com.lorrodor.shasta.action.menu.MenuActions.ACTION.actionPerformed(null );
    }
}
