/*
 * Passes every action event to ActionPanel.applyOptionsStatic for the panel fixed at construction,
 * ignoring the event's own details.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.dialogs.ActionPanel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionDelegateListener implements ActionListener {
    final ActionPanel panel;

    public ActionDelegateListener(ActionPanel actionPanel) {
        panel = actionPanel;
    }

    public void actionPerformed(ActionEvent e) {
        ActionPanel.applyOptionsStatic(panel);
    }
}
