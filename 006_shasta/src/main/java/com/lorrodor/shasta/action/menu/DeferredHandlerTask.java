/*
 * Runnable that, when run, calls dismissMenus on the menu field of the MenuHost given at
 * construction.
 */
package com.lorrodor.shasta.action.menu;

class DeferredHandlerTask implements Runnable {
    @Override
    public void run() {
        owner.menu.dismissMenus();
    }

    DeferredHandlerTask(final MenuHost action) {
        owner = action;
    }

    final MenuHost owner;
}
