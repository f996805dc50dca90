/*
 * Panel with no contents whose readFrom and writeTo do nothing with the ConfigItem they receive.
 */
package com.lorrodor.shasta.database;

import javax.swing.JPanel;

import com.lorrodor.shasta.elements.ConfigItem;

class SilentPanel extends JPanel implements Binder {
    private SilentPanel() {
    }

    public void readFrom(ConfigItem item) {}
    public void writeTo(ConfigItem item) {}

    SilentPanel(AccessMarker marker) {
        this();
    }
}
