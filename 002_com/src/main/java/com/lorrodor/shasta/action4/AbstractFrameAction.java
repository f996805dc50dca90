/*
 * Toggles the enclosing Page of each ComponentNode among the EventDispatcher's current values to
 * the state the subclass reports through isApplicable, and records the change as one undoable
 * edit. actionPerformed takes a FrameState of each page before and after the toggle, collecting
 * them into two parallel lists for FrameStateEdit, then refreshes ApplyAction and ClearAction.
 * isDefaultSelected reports whether those pages already hold that state. The action is shown as a
 * checkbox in menus and toolbars.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.command.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.ui2.IconButton2;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;

public abstract class AbstractFrameAction extends BaseAction
{
	/**
	 * Supplies the value that actionPerformed writes to each page and that isDefaultSelected
	 * compares against.
	 */
	protected abstract boolean isApplicable();
	
	protected AbstractFrameAction(String name, String desc)
	{
		super(name, desc);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{	
		logDescription();
		// With no current page the action does nothing.
		if (!canBeEnabled())
		{
			return;
		}
		
		EventDispatcher ed = EventDispatcher.getInstance();
		LinkedList oldStates = new LinkedList();
		LinkedList newStates = new LinkedList();
						
		for (Iterator iterator = ed.getValues().iterator(); iterator.hasNext(); )
		{
			Object object = iterator.next();
			
			if (object != null && object instanceof ComponentNode)
			{
				Page frame = (Page)((ComponentNode)object).findAncestorOfType(Page.class);
				
				if (frame != null)
				{
					// Snapshots are taken just before and just after setToggled, so oldStates and
					// newStates stay index-aligned; a page reached from two selected nodes gets
					// two entries in each list.
					oldStates.add(new FrameState(frame));

					frame.setToggled(isApplicable());

					newStates.add(new FrameState(frame));

					
					DocumentManager.getInstance().notifyUpdated(frame);

				}
			}
		}
		
		// Both actions re-evaluate their state only after every page has been changed.
		ApplyAction.instance.updateState();
		ClearAction.instance.updateState();
		

		FrameStateEdit stateEdit = new FrameStateEdit(this, oldStates, newStates);
		stateEdit.commit();
	}
	
	@Override
	public boolean isDefaultSelected()
	{
		for (Iterator iterator = EventDispatcher.getInstance().getValues().iterator(); iterator.hasNext(); )
		{
			Object object = iterator.next();
			if (object instanceof ComponentNode)
			{
				if (object != null && object instanceof ComponentNode)
				{
					Page frame = (Page)((ComponentNode)object).findAncestorOfType(Page.class);
					
					if (frame == null)
					{
						continue;
					}
					
					boolean value = frame.isToggled();		
					if (value != isApplicable())
					{
						return false;
					}
				}				
			}
		}

		// Also true when no value has a Page ancestor, for example an empty selection.
		return true;
	}
	
	@Override
	public boolean canBeEnabled()
	{
		return getCurrentPage() != null;
	}
	
	@Override
	public JMenuItem createMenuItem()
	{
		return createCheckBoxMenuItem();
	}
	
	@Override
	public IconButton2 createToggleButton()
	{
		return createCheckBoxButton();
	}
}
