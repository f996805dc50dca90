/*
 * Turns a toolbar action into a rectangle drawn on the page that holds the selected node.
 * actionPerformed makes this action the owner of the shared rectangle tool and activates it. When
 * that tool reports a finished selection, onSelection deactivates the tool and clears its owner.
 * It then sizes and clamps the dragged rectangle, builds a RectShape tied to the selected node,
 * adds it to the page and selects it. getTarget decides both whether the action is enabled and
 * which node the shape is tied to, so the selection must still be a non-page node inside a page
 * when the drag ends.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.RectShape;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class DrawRectangleTool extends BaseAction implements SelectionListener
{
	/**
	 * Decoded once at class load: index 1 becomes the action name, and indexes 0 and 2 become the
	 * icon paths.
	 */
	private static final String strings[] = { decode(""), decode(""), decode("") };

	/**
	 * Declared after strings, so static initialization has already decoded them when the private
	 * constructor runs.
	 */
	public static DrawRectangleTool INSTANCE = new DrawRectangleTool();

	private DrawRectangleTool()
	{
		super(strings[1]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		if (!isApplicable())
		{
			return;
		}
		ToolManager toolManager = ToolManager.getInstance();
		RectangleTool rel = toolManager.getRectangleTool();
		// Registers this action as the listener the rectangle tool reports to; onSelection clears
		// this owner again.
		rel.setOwner(this);
		toolManager.setTool(rel);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.overlay.SelectionListener#onSelection(com.lorrodor.shasta.overlay.SelectionEvent)
	 */
	public void onSelection(SelectionEvent e)
	{
		// Only a finished drag creates a shape; intermediate selection events are ignored.
		if (e.getMode() != SelectionEventType.COMPLETE)
		{
			return;
		}
		// The tool is reset and unowned before any early return, so losing the target still leaves
		// no rectangle tool active.
		ToolManager.getInstance().resetTool();
		ToolManager.getInstance().getRectangleTool().setOwner((SelectionListener) null);

		com.lorrodor.shasta.view.Node target = getTarget();
		if (target == null)
		{
			return;
		}
		Page pageView = (Page) target.findAncestor(Page.class);
		if (pageView == null)
		{
			return;
		}
		this.beginEdit();
		Rectangle rectangle = (Rectangle) e.getValue();
		// A drag smaller than 3 in either direction counts as a click, so a 2-wide drag becomes
		// 100 wide.
		if (rectangle.width < 3)
		{
			rectangle.width = 100;
		}
		if (rectangle.height < 3)
		{
			rectangle.height = 100;
		}
		//
		// Clip the new object so it always shows.
		//
		rectangle.x = Math.max(0, rectangle.x);
		rectangle.y = Math.max(0, rectangle.y);

		// After negative coordinates are raised to 0, the right and bottom edges are pulled inside
		// the page: on a 500-wide page, a 100-wide shape at x 450 moves to x 400.
		rectangle.x = Math.min(pageView.getWidth() - rectangle.width, rectangle.x);
		rectangle.y = Math.min(pageView.getHeight() - rectangle.height, rectangle.y);

		RectShape rectShape = new RectShape();
		rectShape.initFromContext((DocumentItem) pageView.getHostPanel());
		rectShape.setBounds(rectangle);
		rectShape.setFillColor(Color.GRAY);
		rectShape.setBorderColor(Color.BLACK);
		rectShape.setBorderWidth(0);
		rectShape.setAlpha(0.0F);
		// The selected node gets a ResetPositionAction behavior, and the shape's output and anchor
		// ports each get an entry keyed by that node's id, which links the new shape to the
		// target.
		ResetPositionAction rule = new ResetPositionAction();
		target.setBehavior(rule);
		NamedValueEntry toolNode = new NamedValueEntry(target.getNodeId());
		BasicTool ruleExecutor = new BasicTool();
		toolNode.setProfile(ruleExecutor);
		rectShape.getOutputPort().addChild(toolNode);
		NamedEntry timingNode = new NamedEntry(target.getNodeId());
		rectShape.getAnchorPort().addChild(timingNode);
		pageView.addChild(rectShape);

		// Listeners are notified and the new shape is selected while the edit opened by beginEdit
		// is still open.
		DocumentManager.getInstance().notifyUpdated(pageView);
		SelectionManager.getInstance().select(this, (Object) rectShape);
		endEdit();
	}

	@Override
	public boolean isApplicable()
	{
		// Enabled exactly when getTarget finds a node.
		com.lorrodor.shasta.view.Node target = getTarget();
		if (target == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Gets the selected viewNode when it is not a page itself but lies
	 * inside a page.
	 * 
	 * @return the selected non-page node, otherwise null
	 */
	public com.lorrodor.shasta.view.Node getTarget()
	{
		// A selection that is not a Node also gives null.
		Object selected = SelectionManager.getInstance().getSelection();
		if (selected instanceof com.lorrodor.shasta.view.Node)
		{
			com.lorrodor.shasta.view.Node target = (com.lorrodor.shasta.view.Node) selected;
			boolean isNotPage = target instanceof Page == false;
			if (isNotPage)
			{
				com.lorrodor.shasta.view.Node viewletRoot = target.findAncestor(Page.class);
				if (viewletRoot != null)
				{
					return target;
				}
			}
		}
		return null;
	}

	/** Restores a string stored in XOR-encoded form. */
	private static String decode(String text)
	{
		// XORs each character with one of five keys chosen by its index mod 5, so a second call
		// restores the input; the result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 64;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
