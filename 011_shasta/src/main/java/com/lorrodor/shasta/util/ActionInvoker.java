package com.lorrodor.shasta.util;

/** Runnable bound to a CommandServer that triggers the export action. */
class ActionInvoker implements Runnable {
    ActionInvoker( CommandServer owner ) { this.owner = owner; }
    final CommandServer owner;
    public void run() {
        com.lorrodor.shasta.lb.export.ExportAllAction.INSTANCE.actionPerformed(null );
    }
}
