/*
 * Creates a rectangle on the page that contains the selected layer, using a region captured from
 * the user. Invoking the action only registers it as the listener of the capture dispatcher. The
 * shape is built later, in onCompletion, when a COMPLETE capture event arrives. At that point the
 * shape gets sized and clamped to the page, tied to the selected layer's index by a title and a
 * named link, added to the page, and made the current selection.
 */
package com.lorrodor.shasta.ui.action;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action6.DefaultBehavior;
import com.lorrodor.shasta.action6.ResetPositionAction;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.dialogs.NamedLink;
import com.lorrodor.shasta.dialogs.TitledItem;
import com.lorrodor.shasta.document.DocumentEditor;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.tools.CaptureDispatcher;
import com.lorrodor.shasta.capture.CaptureEvent;
import com.lorrodor.shasta.capture.CaptureEventListener;
import com.lorrodor.shasta.tools.CaptureEventType;
import com.lorrodor.shasta.tools.StateManager;
import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.RectangleShape;
import com.lorrodor.shasta.view.Target;

public class DrawRectangleAction extends ShastaAction implements CaptureEventListener
{
	public static DrawRectangleAction instance;

	private static final String[] NAMES;

	/**
	 * NAMES is assigned before the instance is built because the constructor reads it.
	 */
	static
	{
		String[] names = new String[3];
		names[0] = decode("");
		names[1] = decode("");
		names[2] = decode("");
		NAMES = names;
		instance = new DrawRectangleAction();
	}

	/**
	 * Decodes an XOR-encoded string.
	 */
	private static String decode(String value)
	{
		// Each character is XORed with a key chosen by its index modulo 5, cycling through five
		// keys, so index 5 reuses the first key.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 100;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * constructor
	 */
	private DrawRectangleAction()
	{
		super(NAMES[2]);

		setSmallIconByName(NAMES[0]);
		setDisabledIconByName(NAMES[1]);
	}

	/**
	 * actionPerformed
	 *
	 * @param arg0 ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		logName();

		if (!canEnable())
			return;

		StateManager state = StateManager.getInstance();
		CaptureDispatcher dispatcher = state.getDispatcher();
		// The listener is set on the dispatcher the state manager already holds, and that same
		// dispatcher is then handed back to it.
		dispatcher.setListener(this);
		state.setDispatcher(dispatcher);
	}

	@Override
	public void onCompletion(CaptureEvent event)
	{
		// Capture events of any other kind are ignored, and the listener stays registered.
		if (event.getKind() != CaptureEventType.COMPLETE)
			return;

		// The state is reset and this listener detached before the selection checks, so the
		// capture ends even when no rectangle ends up being created.
		StateManager.getInstance().reset();
		StateManager.getInstance().getDispatcher().setListener(null);

		Target selected = getSelectedLayer();
		if (selected == null)
			return;

		Page page = (Page) selected.findAncestor(Page.class);
		if (page == null)
			return;

		createUndoEdit();

		Rectangle bounds = (Rectangle) event.getData();
		// Any side under 3 is replaced by 100. A 2 x 40 capture becomes 100 x 40.
		if (bounds.width < 3)
			bounds.width = 100;
		if (bounds.height < 3)
			bounds.height = 100;

		// Negatives are raised to 0 first, and then the origin is pulled back so the far edge fits
		// on the page. With a page 800 wide, a width of 100 and x = 750, x becomes min(700, 750) =
		// 700.
		bounds.x = Math.max(0, bounds.x);
		bounds.y = Math.max(0, bounds.y);
		bounds.x = Math.min(page.getWidth() - bounds.width, bounds.x);
		bounds.y = Math.min(page.getHeight() - bounds.height, bounds.y);

		RectangleShape item = new RectangleShape();
		item.load((DocumentEditor) page.getEditor());

		item.setBounds(bounds);
		item.setFillColor(Color.GRAY);
		item.setBorderColor(Color.BLACK);
		item.setLineWidth(0);
		item.setAlpha(0.0F);

		selected.applyStyle(new ResetPositionAction());

		// The title and the named link both carry the selected layer's index, which ties the new
		// shape to that layer.
		TitledItem title = new TitledItem(selected.getIndex());
		title.setBehavior(new DefaultBehavior());
		item.getTitles().add(title);

		NamedLink link = new NamedLink(selected.getIndex());
		item.getNamedLinks().add(link);

		page.addChild(item);
		DocumentManager.getInstance().notifyUpdated(page);

		// The new rectangle becomes the dispatcher's current value, so later selection-based
		// actions see it.
		EventDispatcher.getInstance().setValue(this, item);

		discardUndoEdit();
	}

	/**
	 * canEnable
	 *
	 * @return boolean
	 */
	@Override
	public boolean canEnable()
	{
		// The action is enabled only while getSelectedLayer finds a suitable target.
		return getSelectedLayer() != null;
	}

	/**
	 * getSelectedLayer
	 *
	 * @return Widget
	 */
	public Target getSelectedLayer()
	{
		// A Page itself is rejected, and so is any Target that has no Page ancestor.
		Object model = EventDispatcher.getInstance().getValue();

		if (model instanceof Target)
		{
			Target widget = (Target) model;
			if (!(widget instanceof Page) &&
					widget.findAncestor(Page.class) != null)
				return widget;
		}
		return null;
	}
}
