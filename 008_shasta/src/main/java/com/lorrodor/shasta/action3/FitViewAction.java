/*
 * Lets the user drag out a rectangle on the current page and inserts a text figure there.
 * actionPerformed makes this action the owner of the shared rectangle tool and switches the tool
 * on. The tool then reports the drag to onSelection. onSelection waits for a finished selection,
 * resets the tool, and builds a TextViewlet sized and clamped to the page. The singleton is
 * created in the static block after the string table, because the constructor reads that table.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Page;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class FitViewAction extends BaseAction
	implements SelectionListener
{
	/**
	 * Singleton, assigned at the end of the static initializer once strings is filled.
	 */
	public static FitViewAction instance;

	private static final String[] strings;
	static
	{
		// Decode the string table.
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[6];
		for (int i0=0; i0<decoded.length; i0++)
		{
			char[] chars = encoded[i0].toCharArray();
			// Each character is XORed with one of five key values, chosen by its index modulo 5,
			// and the result is interned.
			for (int i1=0; i1<chars.length; i1++)
				chars[i1] ^= i1 % 5 == 0 ? 57 : i1 % 5 == 1 ? 91 : i1 % 5 == 2 ? 16 : i1 % 5 == 3 ? 117 : 54;
			decoded[i0] = new String(chars).intern();
		}
		strings = decoded;

		instance = new FitViewAction();
	}

	private FitViewAction()
	{
		super(strings[3], strings[0]);

		setShortDescription(QResourceManager.getInstance().getString(strings[5]) + strings[2] + StringUtils2.describeKeyStroke(getAccelerator()));
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[4]);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		logExecution();

		// With no current page there is nowhere to place a figure, so the active tool is left as
		// it was.
		if (getCurrentSettings() != null)
		{
			ToolManager stateMgr = ToolManager.getInstance();

			// Add self as event listener.
			RectangleTool dispatcher = stateMgr.getRectangleTool();
			// Owning the tool is what routes its selection events to onSelection below.
			dispatcher.setOwner(this);
			stateMgr.setTool(dispatcher);
		}
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	@Override
	public void onSelection(SelectionEvent event)
	{
		// Check status code.
		if (event.getMode() != SelectionEventType.COMPLETE)
			return;

		ToolManager stateMgr = ToolManager.getInstance();

		// Reset state.
		stateMgr.resetTool();
		// Detaching the owner keeps later rectangle selections from reaching this action once it
		// has finished.
		stateMgr.getRectangleTool().setOwner((SelectionListener)null);

		Rectangle rect = (Rectangle)event.getValue();

		Page page = getCurrentSettings();
		if (page != null)
		{
			beginEdit();

			Document2 doc = page.getHostPanel();

			TextViewlet figure = new TextViewlet();
			figure.initializeNoWrap(doc);
			page.addChild(figure);

			// A click or a drag under 3 pixels gets a default 100-pixel side, so a plain click
			// yields a 100x100 box.
			if (rect.width < 3)
				rect.width = 100;
			if (rect.height < 3)
				rect.height = 100;

			// Adjust location.
			rect.x = Math.max(0, rect.x);
			rect.y = Math.max(0, rect.y);
			// The upper clamp runs after the lower one. For an 800x600 page and a rect at x=750,
			// y=-10 sized 100x50, y becomes 0 and stays 0, and x becomes min(700, 750) = 700.
			rect.x = Math.min(page.getWidth()-rect.width, rect.x);
			rect.y = Math.min(page.getHeight()-rect.height, rect.y);

			figure.setBounds(rect);

			// Fire events.
			EventDispatcher.getInstance().setValue(this, figure);

			// Runs the drop-tool action with a synthetic event once the new figure has been
			// published.
			DropToolAction.instance.actionPerformed(new ActionEvent(this, 0, ""));

			endEdit();
		}
	}
}
