/*
 * Moves keyboard focus to the host panel's current button each time the listened-to component is
 * shown.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShow extends ComponentAdapter {
    final ControlPanel host;

    FocusOnShow(ControlPanel host) {
        super();
        this.host = host;
    }

    @Override
    public void componentShown(ComponentEvent ev) {
        ControlPanel.getCurrentButton(host).requestFocus();
    }
}
