package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.command.BaseAction;
import com.lorrodor.shasta.ui.action.BackAction;
import com.lorrodor.shasta.ui.action.CompareAction;
import com.lorrodor.shasta.action.CopyAction;
import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.ui.action.ForwardAction;
import com.lorrodor.shasta.ui.action.RefreshAction;
import com.lorrodor.shasta.ui.action.RenameAction;
import com.lorrodor.shasta.action.SyncAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Singleton panel that contains the toolbar buttons.  It registers itself with
 * the navigator so that the buttons are refreshed on navigation events.
 */
public class ToolBarPanel extends JPanel implements ShastaEventListener {
	private static ToolBarPanel instance = null;
	
	/**
	 * Returns the single instance of the panel, creating it on first use
	 */
	public static ToolBarPanel getInstance() {
		if (instance == null)
			instance = new ToolBarPanel ();
		
		return instance;
	}

	/**
	 * Constructor
	 */
	protected ToolBarPanel() {
		
		// place a listener in the navigator
		Navigator.getInstance().addListener(this);

		final GridBagConstraints c = new GridBagConstraints();
		setLayout(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 0;
		
		// first button
		c.gridx++;
        addItem(BackAction.instance.getToolBarButton(), c);

        // second button
		c.gridx++;
        addItem(ForwardAction.instance.getToolBarButton(), c);

		// separator
		c.gridx++;
        addSeparator(c);

		// third button
		c.gridx++;
        addItem(CompareAction.instance.getToolBarButton(), c);

		// fourth button
		c.gridx++;
        addItem(RefreshAction.instance.getToolBarButton(), c);
        
		// separator
		c.gridx++;
        addSeparator(c);

		// file manipulation buttons
        c.gridx++;
        addItem(SyncAction.instance.getToolBarButton(), c);
        
        c.gridx++;
        addItem(CopyAction.instance.getToolBarButton(), c);

        c.gridx++;
        addItem(DeleteAction.INSTANCE.getToolBarButton(), c);
        
		// separator
		c.gridx++;
        addSeparator(c);

		// rename button
		c.gridx++;
        addItem(RenameAction.instance.getToolBarButton(), c);

		// glue
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(Box.createHorizontalGlue(), c);
	}
	
	/**
	 * Adds an item to the column and updates the grid constraints for the
	 * next item.
	 */
	private void addItem(Component item, GridBagConstraints c) {
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets.top = 1;
        c.insets.bottom = 2;
        
        if (c.gridx == 0)
        	c.insets.left = 3;
        else
        	c.insets.left = 0;
        	
        c.weighty = 0;
        add(item, c);
	}
	
	/**
	 * Adds a separator to the column and updates the grid constraints for the
	 * next item.
	 */
	private void addSeparator(GridBagConstraints c) {
		c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 1;
        c.insets.top = 3;
        c.insets.bottom = 3;
        c.insets.left = 2;
        add(new JSeparator(SwingConstants.VERTICAL), c);
	}

	/**
	 * Refreshes the buttons when the navigator reports an event.
	 * 
	 * @param event the navigation event
	 */
	public void handleEvent(NavigationEvent event) {
		refresh();
	}
	
	/**
	 * Refreshes the state of the buttons
	 */
	public void refresh() {
		updateButtons(this);
	}

	/**
	 * Recursively walks through the container and refreshes every button whose
	 * action is a BaseAction.  Components which are not buttons are searched
	 * in turn.
	 */
	private void updateButtons(Container panel) {
		Component comp;
		BaseAction action;
		AbstractButton button;
		
		// iterate through components
		Component[] components = panel.getComponents();
		for (int i = 0; i < components.length; i++) {
			comp = components[i];
			
			// if the component is an action button then call refresh on the action
			if (comp instanceof AbstractButton) {
				button = (AbstractButton) comp;
				if (button.getAction() instanceof BaseAction) {
					action = (BaseAction) button.getAction();
					action.refresh();
				}
			}

			// if the component is a panel, recurse
			else if (comp instanceof Container)
				updateButtons((Container) comp);
		}
	}
}
