/*
 * Empty panel whose Binder methods ignore the given ConfigItem, so they neither read nor write
 * anything.
 */
package com.lorrodor.shasta.database;

import javax.swing.JPanel;

import com.lorrodor.shasta.elements.ConfigItem;

class QuietPanel extends JPanel implements Binder {
    private QuietPanel() {
    }

    public void readFrom(ConfigItem item) {}
    public void writeTo(ConfigItem item) {}

    QuietPanel(AccessMarker marker) {
        this();
    }
}
