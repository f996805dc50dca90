/*
 * Lets the user drag out a rectangle on the current page and adds a TextViewlet there.
 * actionPerformed installs the shared rectangle tool with this action as its owner. On a COMPLETE
 * selection, onSelection resets the tool and clears the owner, then fixes the size and position of
 * the rectangle. Inside beginEdit and endEdit it adds the box, publishes it through
 * EventDispatcher and runs DropToolAction. The labels, description key and icon paths come from
 * the strings array, which a static block fills before the instance is built.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class InsertImageAction extends BaseAction implements SelectionListener
{
	public static InsertImageAction instance;
	
	private InsertImageAction()
	{
		// The constructor reads entries 5, 2, 0, 1, 4 and 3, so strings must be fully filled
		// before the instance is created.
		super(strings[5], strings[2]);
		
		// The short description is made of three parts: a resource lookup, the separator in
		// strings[1], and the text of the accelerator key.
		setShortDescription(QResourceManager.getInstance().getString(strings[0]) + strings[1] + StringUtils2.describeKeyStroke(getAccelerator()));
		
		setSmallIconFromPath(strings[4]);
		setDisabledIconFromPath(strings[3]);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// log description (developer mode only)
		logExecution();
		
		// Without a current page, nothing is installed, so no selection event can come back to
		// this action.
		if (getCurrentSettings() != null)
		{
			ToolManager toolManager = ToolManager.getInstance();
			RectangleTool tool = toolManager.getRectangleTool();
			// wait for user to draw rectangle using pan tool
			tool.setOwner(this);
			toolManager.setTool(tool);
		}
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	@Override
	public void onSelection(SelectionEvent evt)
	{
		// Partial selection events are ignored; only a finished rectangle inserts a box.
		if (evt.getMode() != SelectionEventType.COMPLETE)
		{
			return;
		}
		
		// The tool is reset and its owner cleared first, so later selections no longer reach this
		// action.
		ToolManager.getInstance().resetTool();
		ToolManager.getInstance().getRectangleTool().setOwner(null);
		Rectangle rectangle = (Rectangle) evt.getValue();
		
		// get current page
		Page page = getCurrentSettings();
		if (page == null)
		{
			// This returns before beginEdit, so no edit is left open.
			return;
		}
		
		beginEdit();
		
		Document2 project = page.getHostPanel();
		TextViewlet richTextBox = new TextViewlet();
		richTextBox.initFromContext(project);
		// The box is added to the page before its bounds are set.
		page.addChild(richTextBox);
		
		// Treats a tiny drag, such as a click, as a default size. For example, a 2x50 drag becomes
		// 100x50.
		if (rectangle.width < 3)
		{
			rectangle.width = 100;
		}
		if (rectangle.height < 3)
		{
			rectangle.height = 100;
		}
		
		// keep the box on the page
		rectangle.x = Math.max(0, rectangle.x);
		rectangle.y = Math.max(0, rectangle.y);
		rectangle.x = Math.min(page.getWidth() - rectangle.width, rectangle.x);
		rectangle.y = Math.min(page.getHeight() - rectangle.height, rectangle.y);
		
		richTextBox.setBounds(rectangle);
		
		// publish the new box
		EventDispatcher.getInstance().setValue(this, richTextBox);
		// run the drop tool action
		DropToolAction.instance.actionPerformed(new ActionEvent(this, 0, ""));
		
		endEdit();
	}
	
	private static final String[] strings;
	/**
	 * Runs six passes, each XORing the current text with keys that cycle by position mod 5. state
	 * starts at -1, so the default case fills index 0. States 0 to 3 then fill indices 1 to 4, and
	 * state 4 fills index 5 and ends the loop.
	 */
	static
	{
		String[] array = new String[6];
		String[] tmp = array;
		{
			int index = 0;
			int state = -1;
			String encoded = "";
			while (true)
			{
				int stateTemp = state;
				// decode the current string
				final char string[] = encoded.toCharArray();
				for (int pos = 0; pos < string.length; pos++)
				{
					int key;
					switch (pos % 5)
					{
						case 0:
							key = 28;
							break;
						case 1:
							key = 98;
							break;
						case 2:
							key = 22;
							break;
						case 3:
							key = 91;
							break;
						default:
							key = 76;
					}
					string[pos] = (char) (string[pos] ^ key);
				}
				final String offString2 = new String(string).intern();
				switch (stateTemp)
				{
					case 0:
						tmp[index] = offString2;
						tmp = array;
						index = 2;
						encoded = "";
						state = 1;
						break;
					case 1:
						tmp[index] = offString2;
						tmp = array;
						index = 3;
						encoded = "";
						state = 2;
						break;
					case 2:
						tmp[index] = offString2;
						tmp = array;
						index = 4;
						encoded = "";
						state = 3;
						break;
					case 3:
						tmp[index] = offString2;
						tmp = array;
						index = 5;
						encoded = "";
						state = 4;
						break;
					case 4:
						tmp[index] = offString2;
						break;
					default:
						tmp[index] = offString2;
						tmp = array;
						index = 1;
						encoded = "";
						state = 0;
				}
				if (stateTemp == 4)
				{
					break;
				}
			}
		}
		strings = array;
		// Created last, because the constructor reads the strings array.
		instance = new InsertImageAction();
	}
}
