package com.lorrodor.shasta.info;

import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.action2.QAction;
import com.lorrodor.shasta.action.ContextMenuAction;
import com.lorrodor.shasta.action.CopyAction;
import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.action.DeleteSelectedAction;
import com.lorrodor.shasta.action.MoveAction;
import com.lorrodor.shasta.action.PlayCurrentAction;
import com.lorrodor.shasta.action.ReloadAction;
import com.lorrodor.shasta.action.ViewMenuAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Tool bar panel.
 */
public class ToolBar extends JPanel implements ItemEventListener {

	/** Single instance of this class. */
	private static ToolBar instance = null;

	/**
	 * Return the single instance of this class.
	 * @return Tool bar instance.
	 */
	public static ToolBar getInstance() {
		if (instance == null)
			instance = new ToolBar();
		return instance;
	}

	/**
	 * Construct a new instance.
	 */
	protected ToolBar() {

		// Register listener.
		AppModel.getInstance().addListener(this);

		// Create this panel.
		setLayout(new GridBagLayout());

		// Create constraints for the grid bag layout.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		// Add menu button.
		++constraints.gridx;
		addField(ContextMenuAction.instance.createCheckBox(), constraints);

		// Add "Delete" button.
		++constraints.gridx;
		addField(DeleteAction.INSTANCE.createCheckBox(), constraints);

		// Add a separator.
		++constraints.gridx;
		addSeparator(constraints);

		// Add "Play" button.
		++constraints.gridx;
		addField(PlayCurrentAction.INSTANCE.createCheckBox(), constraints);

		// Add "Refresh" button.
		++constraints.gridx;
		addField(ReloadAction.INSTANCE.createCheckBox(), constraints);

		// Add a separator.
		++constraints.gridx;
		addSeparator(constraints);

		// Add "Copy" button.
		++constraints.gridx;
		addField(CopyAction.INSTANCE.createCheckBox(), constraints);

		// Add "Move" button.
		++constraints.gridx;
		addField(MoveAction.INSTANCE.createCheckBox(), constraints);

		// Add "Delete selected" button.
		++constraints.gridx;
		addField(DeleteSelectedAction.instance.createCheckBox(), constraints);

		// Add a separator.
		++constraints.gridx;
		addSeparator(constraints);

		// Add "Display mode" button.
		++constraints.gridx;
		addField(ViewMenuAction.INSTANCE.createCheckBox(), constraints);

		// Add spring.
		++constraints.gridx;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0f;
		add(Box.createHorizontalGlue(), constraints);
	}

	/**
	 * Add component to the panel.
	 * @param component Component.
	 * @param constraints Grid bag constraints.
	 */
	private void addField(Component component,
			GridBagConstraints constraints) {

		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0f;
		constraints.weighty = 0.0f;
		constraints.insets.top = 1;
		constraints.insets.bottom = 2;
		if (constraints.gridx == 0) {
			constraints.insets.left = 3;
		} else {
			constraints.insets.left = 0;
		}
		constraints.weighty = 0.0f;
		add(component, constraints);
	}

	/**
	 * Add separator.
	 * @param constraints Grid bag constraints.
	 */
	private void addSeparator(GridBagConstraints constraints) {
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0f;
		constraints.weighty = 1.0f;
		constraints.insets.top = 3;
		constraints.insets.bottom = 3;
		constraints.insets.left = 2;
		add(new JSeparator(JSeparator.VERTICAL), constraints);
	}

	/*
	 * Listen to changes in the items.
	 */
	@Override
	public void onEvent(ChangeEvent2 event) {
		refreshActions();
	}

	/**
	 * Update all {@link QAction} instances in this panel.
	 */
	public void refreshActions() {
		updateActions(this);
	}

	/**
	 * Update all {@link QAction} instances contained in the given parent.
	 * @param parent Parent container.
	 */
	private void updateActions(Container parent) {

		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				if (button.getAction() instanceof QAction) {
					((QAction) button.getAction()).updateState();
				}
			} else if (component instanceof Container) {
				updateActions((Container) component);
			}
		}
	}
}
