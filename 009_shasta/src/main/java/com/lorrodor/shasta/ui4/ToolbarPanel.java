package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.action.DeleteSelectedAction;
import com.lorrodor.shasta.ui4.action.PropertiesAction;
import com.lorrodor.shasta.ui4.action.CopyAction;
import com.lorrodor.shasta.ui4.action.MoveAction;
import com.lorrodor.shasta.ui4.action.HelpAction;
import com.lorrodor.shasta.action.FileActionHandler;
import com.lorrodor.shasta.action.ResetAction;
import com.lorrodor.shasta.action2.BaseAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Toolbar panel holding the action buttons.
 */
public class ToolbarPanel extends JPanel implements RowListener {

	
	/** The singleton instance. */
	private static ToolbarPanel instance = null;
	
	
	/**
	 * Returns the singleton instance of the panel.
	 *  
	 * @return the singleton instance
	 */
	public static ToolbarPanel getInstance() {
		if (instance == null) {
			instance = new ToolbarPanel();
		}
		return instance;
	}
	
	/*
	 * Creates the toolbar and registers it for selection events.
	 */
	protected ToolbarPanel() {
		
		SelectionManager.getInstance().addListener(this);
		
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		// Add the file action button. 
		constraints.gridx++;
		addComponent(FileActionHandler.INSTANCE.createToolbarButton(), constraints);

		// Add the delete action button. 
		constraints.gridx++;
		addComponent(DeleteAction.instance.createToolbarButton(), constraints);
		
		// Add a separator. 
		constraints.gridx++;
		addSeparator(constraints);

		// Add the properties action button. 
		constraints.gridx++;
		addComponent(PropertiesAction.INSTANCE.createToolbarButton(), constraints);

		// Add the reset action button. 
		constraints.gridx++;
		addComponent(ResetAction.instance.createToolbarButton(), constraints);
		
		// Add another separator. 
		constraints.gridx++;
		addSeparator(constraints);

		// Add the copy action button. 
		constraints.gridx++;
		addComponent(CopyAction.INSTANCE.createToolbarButton(), constraints);

		// Add the move action button. 
		constraints.gridx++;
		addComponent(MoveAction.INSTANCE.createToolbarButton(), constraints);

		// Add the delete selected action button. 
		constraints.gridx++;
		addComponent(DeleteSelectedAction.INSTANCE.createToolbarButton(), constraints);
		
		// Add another separator. 
		constraints.gridx++;
		addSeparator(constraints);

		// Add the help action button. 
		constraints.gridx++;
		addComponent(HelpAction.INSTANCE.createToolbarButton(), constraints);
		
		// Add a filler on the right.
		constraints.gridx++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		add(Box.createHorizontalGlue(), constraints);
	}

	/**
	 * Adds a component to the toolbar.
	 * 
	 * @param component the component to be added
	 * @param constraints the grid bag constraints
	 */
	private void addComponent(Component component, GridBagConstraints constraints) {
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets.top = 1;
		constraints.insets.bottom = 2;

		// Give the first component a left inset, and the rest no left inset.
		if (constraints.gridx == 0) {
			constraints.insets.left = 3;
		} else {
			constraints.insets.left = 0;
		}

		// Add the component.
		constraints.weighty = 0;
		add(component, constraints);
	}

	
	/**
	 * Add a separator component to the toolbar.
	 * 
	 * @param constraints the grid bag constraints
	 */
	private void addSeparator(GridBagConstraints constraints) {
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.insets.top = 3;					// gap above
		constraints.insets.bottom = 3;				// gap below
		constraints.insets.left = 2;				// gap to the left
		add(new JSeparator(JSeparator.VERTICAL), constraints);
	}

	//--- RowListener implementation --------------------------------------
	
	/**
	 * Handles a selection event.
	 * 
	 * @param e the event
	 */
	public void handleEvent(ChangeEvent2 e) {
		refreshActions();
	}

	/**
	 * Updates the enabled status of the actions.
	 */
	public void refreshActions() {
		updateButtons(this);
	}

	/**
	 * Refreshes the actions of the buttons in the component hierarchy 
	 * starting with the given container.
	 * 
	 * @param parent the container
	 */
	private void updateButtons(Container parent) {
		int guard = SelectionManager.guard;
		
		// Loop through the component list recursively.
		Component[] componentList = parent.getComponents();
		for (int i = 0; i < componentList.length; i++) {
			Component c = componentList[i];
			if (c instanceof AbstractButton) {
				// If the component is a button with a refreshable action, refresh it.
				AbstractButton b = (AbstractButton) c;
				if (b.getAction() instanceof BaseAction) {
					((BaseAction) b.getAction()).refresh();
				}
				if (guard == 0) {
					continue;
				}
			}

			// Other containers are searched for nested buttons.
			if (c instanceof Container) {
				updateButtons((Container) c);
			}
			
			if (guard != 0)
				break;
		}
	}

}
