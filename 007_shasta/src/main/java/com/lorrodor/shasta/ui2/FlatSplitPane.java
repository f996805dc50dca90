/*
 * Split pane that always uses a new BasicSplitPaneUI instead of the look and feel's own, with a
 * 4-pixel divider and no border on the pane or on the divider. setUI keeps the divider, and
 * setEnabled later enables or disables it. While the pane is disabled, its mouse listeners are
 * removed and kept in an array, and they are added back when it is enabled again.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane that always uses {@link BasicSplitPaneUI} with a thin,
 * borderless divider.
 */
public final class FlatSplitPane extends JSplitPane {

	private static final long serialVersionUID =
		-2209551617593318221L;

	public FlatSplitPane() {
		super();
	}

	/**
	 * @param newOrientation
	 */
	public FlatSplitPane(int newOrientation) {
		super(newOrientation);
	}

	/**
	 * @param newOrientation
	 * @param newContinuousLayout
	 */
	public FlatSplitPane(int newOrientation,
		boolean newContinuousLayout) {
		super(newOrientation, newContinuousLayout);
	}

	/**
	 * @param newOrientation
	 * @param newLeftComponent
	 * @param newRightComponent
	 */
	public FlatSplitPane(int newOrientation,
		Component newLeftComponent,
		Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
	}

	/**
	 * @param newOrientation
	 * @param newContinuousLayout
	 * @param newLeftComponent
	 * @param newRightComponent
	 */
	public FlatSplitPane(
		int newOrientation,
		boolean newContinuousLayout,
		Component newLeftComponent,
		Component newRightComponent) {
		super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
	}

	private BasicSplitPaneDivider divider;
	// listeners removed while disabled
	private MouseListener[] mouseListeners;

	/**
	 * @see javax.swing.JSplitPane#updateUI()
	 */
	@Override
	public void updateUI() {
		// JSplitPane's constructors call updateUI, so the divider field is set before any
		// constructor here returns.
		setUI((SplitPaneUI) BasicSplitPaneUI.createUI(this));
		revalidate();
	}

	/**
	 * @see javax.swing.JSplitPane#setUI(javax.swing.plaf.SplitPaneUI)
	 */
	@Override
	public void setUI(SplitPaneUI ui) {

		// Passing the UI that is already installed does nothing.
		if (this.ui != ui) {
			super.setUI(ui);
			// The cast requires a BasicSplitPaneUI; any other UI passed here throws
			// ClassCastException.
			this.divider =
				((BasicSplitPaneUI) ui).getDivider();
			this.divider.setBorder(null);
			setDividerSize(4);
			setBorder(null);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// divider is set by setUI, which must have run before this call.
		this.divider.setEnabled(enabled);
		if (!enabled) {
			this.mouseListeners = getMouseListeners();
			for (MouseListener listener : this.mouseListeners) {
				removeMouseListener(listener);
			}
		}
		if (enabled) {
			// A null array means nothing was saved, so enabling a pane that is already enabled
			// leaves its listeners unchanged.
			if (this.mouseListeners != null) {
				for (MouseListener listener : this.mouseListeners) {
					addMouseListener(listener);
				}
				this.mouseListeners = null;
			}
		}
		super.setEnabled(enabled);

	}

}
