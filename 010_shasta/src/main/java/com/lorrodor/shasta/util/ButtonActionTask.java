package com.lorrodor.shasta.util;

import com.lorrodor.shasta.action2.menu.MenuActionsAlt;

class ButtonActionTask
    implements Runnable {

    ButtonActionTask(CommandListener instance) {
        this.instance = instance;
    }

    final CommandListener instance;

    public void run() {
        MenuActionsAlt.instance.actionPerformed(null);
    }
}
