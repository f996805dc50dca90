/*
 * Implements Binder with readFrom and writeTo that do nothing, giving callers an empty panel they
 * can bind like any other.
 */
package com.lorrodor.shasta.database;

import javax.swing.JPanel;

import com.lorrodor.shasta.elements.ConfigItem;

class PlaceholderPanel extends JPanel implements Binder {

    PlaceholderPanel() {
        super();
    }

    public void readFrom(ConfigItem item) {
        // deliberately empty
    }

    public void writeTo(ConfigItem item) {
        // deliberately empty
    }
}
