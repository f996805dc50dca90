/*
 * A lazily created singleton toolbar that lays out buttons from the action singletons in one
 * GridBagLayout row, in groups split by vertical separators, with glue taking the rest. It listens
 * to Config change events. On each one it walks its components and asks each button's BaseAction
 * to update its state.
 */
package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions.CloseDocumentAction;
import com.lorrodor.shasta.actions.DeleteAction;
import com.lorrodor.shasta.actions.DetachAction;
import com.lorrodor.shasta.actions.ExportAction;
import com.lorrodor.shasta.actions.ImportCommand;
import com.lorrodor.shasta.actions.DeleteCommand;
import com.lorrodor.shasta.actions.MoveFilesAction;
import com.lorrodor.shasta.actions.ViewModeMenuAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class Toolbar extends JPanel implements ItemEventListener
{
	private static Toolbar instance = null;

	public static Toolbar getInstance()
	{
		// Created on first call; later calls return the same instance.
		if (instance == null) {
			instance = new Toolbar();
		}

		return instance;
	}

	protected Toolbar()
	{
		// Registering in the constructor means every later Config event triggers refresh.
		Config.getInstance().addListener(this);

		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// gridx is advanced before each add so every item takes the next column; the first button
		// lands in column 1.
		c.gridx++;
		addComponent(ImportCommand.INSTANCE.createToolItem(), c);
        c.gridx++;
        addComponent(DeleteCommand.INSTANCE.createToolItem(), c);
        c.gridx++;

        addSeparator(c);
        c.gridx++;

		addComponent(DetachAction.instance.createToolItem(), c);
		c.gridx++;
        addComponent(CloseDocumentAction.instance.createToolItem(), c);
        c.gridx++;

        addSeparator(c);
        c.gridx++;

		addComponent(ExportAction.instance.createToolItem(), c);
		c.gridx++;
        addComponent(MoveFilesAction.instance.createToolItem(), c);
        c.gridx++;
        addComponent(DeleteAction.INSTANCE.createToolItem(), c);
        c.gridx++;

        addSeparator(c);
        c.gridx++;

		addComponent(ViewModeMenuAction.instance.createToolItem(), c);
 		c.gridx++;

        // Only the trailing glue has horizontal weight, so it takes the spare width and keeps the
        // buttons packed at the left.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(Box.createHorizontalGlue(), c);
	}


	/**
	 * Every field is reset because the same constraints object is shared with addSeparator, which
	 * sets fill, weighty and insets differently.
	 */
	private void addComponent(Component component, GridBagConstraints c)
	{
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets.top = 1;
		c.insets.bottom = 2;
		// Only column 0 gets a 3-pixel left margin; later buttons sit flush against their
		// neighbor.
		if (c.gridx == 0) {
			c.insets.left = 3;
		}
		else {
			c.insets.left = 0;
		}
		c.weighty = 0;
		add(component, c);
	}


	/**
	 * Separators fill the row height, inset 3 pixels at top and bottom and 2 on the left.
	 */
	private void addSeparator(GridBagConstraints c)
	{
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 1;
		c.insets.top = 3;
		c.insets.bottom = 3;
		c.insets.left = 2;
		add(new JSeparator(JSeparator.VERTICAL), c);
	}


	@Override
	public void onEvent(ChangeEvent2 e)
	{
		// Any change event refreshes all buttons, whatever its type.
		refresh();
	}


	public void refresh()
	{
		refreshButtons(this);
	}


	// Refreshes the action of every button, descending into nested containers.
	private void refreshButtons(Container panel)
	{
		int cont = Config.guard;
		Component[] components = panel.getComponents();
		for (int x = 0; x < components.length; x++) {
			Component component = components[x];
			if (component instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) component;
				// Buttons whose action isn't a BaseAction are left as they are.
				if (b.getAction() instanceof BaseAction) {
					BaseAction action = (BaseAction) b.getAction();
					action.updateState();
				}
				// AbstractButton is itself a Container; when cont is 0, the loop moves on after a
				// button instead of descending into it.
				if (cont == 0) {
					continue;
				}
			}

			// Nested containers are searched recursively, so buttons placed inside sub-panels are
			// refreshed too.
			if (component instanceof Container)
			{
				refreshButtons((Container) component);
			}

			if (cont != 0) {
				 return;
			}
		}
	}
}
