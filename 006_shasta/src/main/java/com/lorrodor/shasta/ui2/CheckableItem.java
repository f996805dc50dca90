package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A stateful button that keeps a selected state through a toggle button model.
 */
public class CheckableItem extends ToolbarButton {

	public CheckableItem(Icon icon) {
		super(icon);
	}

	public CheckableItem(Action action) {
		super(action);
	}

	@Override
	protected void setUpDefaults() {
		super.setUpDefaults();
		setModel(new JToggleButton.ToggleButtonModel());
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// When selected, paint the rollover decoration over the whole button
		Dimension d = getSize();
		if (getModel().isSelected()) {
			getPressedPainter().paint(this, g, 0, 0, d.width, d.height);
		}
	}
}
