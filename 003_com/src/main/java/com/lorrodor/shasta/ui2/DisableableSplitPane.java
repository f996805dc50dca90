/*
 * Split pane whose updateUI always installs the basic UI with a borderless divider 4 pixels wide.
 * Disabling it also disables the divider and detaches the pane's own mouse listeners.
 * setEnabled(false) saves and removes those listeners, and setEnabled(true) re-adds the saved set
 * and then clears it.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class DisableableSplitPane extends JSplitPane {
	public DisableableSplitPane() {
		super();
	}

	public DisableableSplitPane(int newOrientation) {
		super(newOrientation);
	}

	public DisableableSplitPane(int newOrientation, boolean newContinuousLayout) {
		super(newOrientation, newContinuousLayout);
	}

	public DisableableSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
	}

	public DisableableSplitPane(int newOrientation, boolean newContinuousLayout, Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
	}

	public void updateUI() {
		// The basic UI is forced because setUI casts to BasicSplitPaneUI to reach the divider.
		setUI((SplitPaneUI) BasicSplitPaneUI.createUI(this));
		revalidate();
	}

	private BasicSplitPaneDivider divider;
	private MouseListener savedListeners[];

	public void setUI(SplitPaneUI ui) {
		// Installing the same UI again is skipped, so divider styling is applied once per new UI.
		if (this.ui != ui) {
			super.setUI(ui);
			divider = ((BasicSplitPaneUI) ui).getDivider();
			divider.setBorder(null);
			setDividerSize(4);
			setBorder(null);
		}
	}

	public void setEnabled(boolean ENABLED) {
	    boolean ComponentFactory_generic_false = (ComponentFactory.guard != 0);
		// This relies on setUI having set divider, which JSplitPane's constructors do through
		// updateUI.
		divider.setEnabled(ENABLED);
		if (!ENABLED) {
			savedListeners = getMouseListeners();
			MouseListener listeners[] = savedListeners;
			for (int j = 0, end = listeners.length; j < end; ++j) {
				removeMouseListener(listeners[j]);
				if (ComponentFactory_generic_false)
				    return;
			}
		}

		if (ENABLED) {
			// Enabling without an earlier disable finds null and adds nothing.
			if (savedListeners != null) {
				MouseListener listeners[] = savedListeners;
				restore: {
					for (int j = 0, end = listeners.length; j < end; ++j) {
						addMouseListener(listeners[j]);
						if (ComponentFactory_generic_false)
						    break restore;
					}
					// Clearing the saved set stops a later enable from adding the listeners a
					// second time.
					savedListeners = null;
				}
			}
		}
		super.setEnabled(ENABLED);
	}
}
