/*
 * Builds a single-row toolbar of buttons made by shared action instances, grouped by vertical
 * separators and followed by glue that takes the spare width. It is a lazily created singleton
 * that registers itself with the Navigator in its constructor, so change events the Navigator
 * delivers reach onEvent, which refreshes the toolbar. A refresh walks the component tree and asks
 * each button's BaseAction to recompute its state.
 */
package com.lorrodor.shasta.browser;



import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions.CloseDocumentAction;
import com.lorrodor.shasta.browser.actions.CutItem;
import com.lorrodor.shasta.actions.DeleteAction;
import com.lorrodor.shasta.actions.DeleteAction2;
import com.lorrodor.shasta.actions.ExportAction;
import com.lorrodor.shasta.actions.ProcessAction;
import com.lorrodor.shasta.browser.actions.ViewAction;
import com.lorrodor.shasta.browser.actions.ZipItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public final class ToolBarPanel
	extends JPanel
	implements ItemEventListener
{
	/**
	 * Set on the first getInstance call and returned on every later call.
	 */
	private static ToolBarPanel instance = null;

	public static ToolBarPanel getInstance()
	{
		if(instance == null)
		{
			instance = new ToolBarPanel();
		}
		return instance;
	}

	protected ToolBarPanel()
	{
		Navigator.getInstance().addListener(this);
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridx++;
		addAligned(ProcessAction.instance.createToolItem(), constraints);

		constraints.gridx++;
		addAligned(DeleteAction.instance.createToolItem(), constraints);

		constraints.gridx++;
		addSeparator(constraints);

		constraints.gridx++;
		addAligned(CloseDocumentAction.instance.createToolItem(), constraints);

		constraints.gridx++;
		addAligned(CutItem.instance.createToolItem(), constraints);

		constraints.gridx++;
		addSeparator(constraints);

		constraints.gridx++;
		addAligned(DeleteAction2.instance.createToolItem(), constraints);

		constraints.gridx++;
		addAligned(ExportAction.instance.createToolItem(), constraints);

		constraints.gridx++;
		addAligned(ZipItem.instance.createToolItem(), constraints);

		constraints.gridx++;
		addSeparator(constraints);

		constraints.gridx++;
		addAligned(ViewAction.instance.createToolItem(), constraints);

		constraints.gridx++;
		// The glue is the only cell with a nonzero weightx, so it takes all the extra width and
		// keeps the buttons packed to the left.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		add(Box.createHorizontalGlue(), constraints);
	}

	private void addAligned(Component component, GridBagConstraints constraints)
	{
		// Every constraint field is reset here because the one constraints object is shared with
		// addSeparator, which changes fill, weighty and the insets.
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets.top = 1;
		constraints.insets.bottom = 2;
		if(constraints.gridx == 0)
		{
			constraints.insets.left = 3;
		}
		else
		{
			constraints.insets.left = 0;
		}
		constraints.weighty = 0;
		add(component, constraints);
	}

	private void addSeparator(GridBagConstraints constraints)
	{
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0;
		// Vertical fill with weighty 1 lets the separator stretch to the full height of the row.
		constraints.weighty = 1;
		constraints.insets.top = 3;
		constraints.insets.bottom = 3;
		constraints.insets.left = 2;
		add(new JSeparator(SwingConstants.VERTICAL), constraints);
	}

	public void onEvent(ChangeEvent2 event)
	{
		// The event's contents are ignored, and any change triggers a full refresh.
		refresh();
	}

	public void refresh()
	{
		updateActions(this);
	}

	// Buttons update their action state; other containers are searched recursively.
	private void updateActions(Container container)
	{
		Component[] components = container.getComponents();
		for(int i = 0; i < components.length; i++)
		{
			Component component = components[i];
			// A button is not searched further, and a button whose action is not a BaseAction is
			// left unchanged.
			if(component instanceof AbstractButton)
			{
				AbstractButton button = (AbstractButton)component;
				if(button.getAction() instanceof BaseAction)
				{
					((BaseAction)button.getAction()).updateState();
				}
			}
			else if(component instanceof Container)
			{
				// The recursion reaches buttons nested inside panels or other containers.
				updateActions ((Container)component);
			}
		}
	}
}
