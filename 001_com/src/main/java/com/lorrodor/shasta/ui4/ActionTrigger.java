/*
 * Forwards every action event to the static resize prompt of the ActionPanel given at
 * construction, without using the event itself.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.dialogs.ActionPanel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionTrigger implements ActionListener {
    final ActionPanel owner;
    public ActionTrigger(ActionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        ActionPanel.promptResizeStatic(owner);
    }
}
