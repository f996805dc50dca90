package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.util.ComponentUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Holds a tool bar component while it is moved to the overflow popup; a click
 * on its button closes the popup. As the overflow items of the other tool bars
 * (002 help.PopupItemPanel, 006 toolbar.PopupItemPanel).
 */
class OverflowItem extends JPanel implements ActionListener {

	private Component component;
	private AbstractButton button;
	final ToolBar owner;

	OverflowItem(ToolBar owner, Component component) {
		super();
		this.owner = owner;
		this.component = component;
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		add(this.component, gbc);
		button = (AbstractButton) ComponentUtils.findComponent(this.component, AbstractButton.class);
		if (button != null) {
			button.addActionListener(this);
		}
	}

	/**
	 * Called when the component goes back to the tool bar: stops listening to its button.
	 */
	public void restore() {
		if (button != null) {
			button.removeActionListener(this);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (ToolBar.getPopup(owner) != null && ToolBar.getPopup(owner).isShowing()) {
			ToolBar.getPopup(owner).hide();
		}
	}
}
