/*
 * Split pane that uses the basic split pane UI whatever the look and feel is, with a 4-pixel
 * divider and no border on either the divider or the pane.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * This JSplitPane installs a BasicSplitPaneUI with a thin divider
 * and no border.
 */
public class FlatSplitPane extends JSplitPane {
    public FlatSplitPane() {
        super();
    }

    public FlatSplitPane(int newOrientation) {
        super(newOrientation);
    }

    public FlatSplitPane(int newOrientation, boolean newContinuousLayout) {
        super(newOrientation, newContinuousLayout);
    }

    public FlatSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newLeftComponent, newRightComponent);
    }

    public FlatSplitPane(int newOrientation, boolean newContinuousLayout, Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
    }

    public void updateUI() {
        // Ignores the current look and feel and installs BasicSplitPaneUI; the divider adjustments
        // are made in setUI.
        setUI((SplitPaneUI) BasicSplitPaneUI.createUI(this));
        revalidate();
    }

    public void setUI(SplitPaneUI newUI) {
        // Skips the setup when the same UI is installed again. The cast below means that any UI
        // which is not a BasicSplitPaneUI throws ClassCastException.
        if (ui != newUI) {
            super.setUI(newUI);

            BasicSplitPaneDivider divider = ((BasicSplitPaneUI) newUI).getDivider();
            divider.setBorder(null);
            divider.setDividerSize(4);
            // The pane border is cleared after super.setUI because installing the UI can set one.
            setBorder(null);
        }
    }
}
