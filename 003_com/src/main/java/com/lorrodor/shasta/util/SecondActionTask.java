package com.lorrodor.shasta.util;

/**
 * Runnable that, when run, fires the shared CommonAction instance with a null event, and keeps the
 * creating listener in owner.
 */
final class SecondActionTask implements Runnable {
    final CommandListener owner;

    SecondActionTask(CommandListener cl) {
        this.owner = cl;
    }

    @Override
    public void run() {
        com.lorrodor.shasta.actions.common.CommonAction.instance.actionPerformed(null);
    }
}
