/*
 * Split pane that always installs the basic UI and restyles its divider as a borderless, 2-pixel,
 * white strip. Each constructor only stores the owner after the JSplitPane setup. updateUI creates
 * a BasicSplitPaneUI, and setUI applies the divider styling whenever the UI actually changes.
 */
package com.lorrodor.shasta.db;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class DividerStyledSplitPane extends JSplitPane {

	private static final long serialVersionUID = -4341002394651639059L;

	final StartPagePanel owner;

	public DividerStyledSplitPane(final StartPagePanel owner) {
		super();
		this.owner = owner;
	}

	public DividerStyledSplitPane(final StartPagePanel owner, int newOrientation) {
		super(newOrientation);
		this.owner = owner;
	}

	public DividerStyledSplitPane(final StartPagePanel owner, int newOrientation, boolean newContinuousLayout) {
		super(newOrientation, newContinuousLayout);
		this.owner = owner;
	}

	public DividerStyledSplitPane(final StartPagePanel owner, int newOrientation, Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
		this.owner = owner;
	}

	public DividerStyledSplitPane(final StartPagePanel owner, int newOrientation, boolean newContinuousLayout,
			Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
		this.owner = owner;
	}

	@Override
	public void updateUI() {

		// Creating BasicSplitPaneUI directly, instead of asking UIManager, means the cast in setUI
		// holds under any installed look and feel.
		SplitPaneUI newUI = (SplitPaneUI) BasicSplitPaneUI.createUI(this);
		setUI(newUI);
		
		revalidate();

	}

	@Override
	public void setUI(SplitPaneUI newUI) {

		// The identity check skips restyling when the same UI is set again. JSplitPane's
		// constructor calls updateUI, so this can run before the owner field is assigned.
		if (ui != newUI) {
			super.setUI(newUI);
			BasicSplitPaneUI ui = (BasicSplitPaneUI) newUI;
			BasicSplitPaneDivider divider = ui.getDivider();
			divider.setBorder(null);
			divider.setDividerSize(2);
			divider.setBackground(Color.WHITE);
			setBorder(null);
		}

	}

}
