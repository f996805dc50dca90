/*
 * Prints each received bounds event to standard output using the event's toString form.
 */
package com.lorrodor.shasta.ui2;

class ConsoleLogListener implements BoxEventListener {
    final Presenter owner;

    ConsoleLogListener(Presenter redactor) {
        this.owner = redactor;
    }

    public void onBoxEvent(BoundsEvent e) {
        System.out.println(e);
    }
}
