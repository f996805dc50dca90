package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.PropertyUndoableEdit;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.Page;

import java.awt.Rectangle;

/**
 * Draws the highlight box of HighlightAction: post() hands the drawing to the
 * rectangle tool; the rectangle drawn on the current page becomes a copy of
 * HighlightAction's pen (its fill, opacity, stroke colour and width), as
 * 008 action3.ShapeTool and 006 actions3.InsertShapeAction do with their shapes.
 */
class EventBus implements SelectionListener
{
	static final EventBus instance = new EventBus();

	void post()
	{
		ToolManager manager = ToolManager.getInstance();
		RectangleTool tool = manager.getRectangleTool();
		tool.setOwner(this);
		manager.setTool(tool);
	}

	@Override
	public void onSelection(SelectionEvent event)
	{
		if (event.getMode() != SelectionEventType.COMPLETE)
			return;

		ToolManager manager = ToolManager.getInstance();
		manager.resetTool();
		manager.getRectangleTool().setOwner((SelectionListener) null);

		HighlightAction action = HighlightAction.instance;
		Page page = action.getCurrentSettings();
		if (page == null)
			return;

		PropertyUndoableEdit edit = new PropertyUndoableEdit(action, page);

		BaseNode box = (BaseNode) action.getPen().clone();
		box.initFromContext((DocumentItem) page.getHostPanel());
		box.setBounds((Rectangle) event.getValue());
		page.addChild(box);

		DocumentManager.getInstance().notifyUpdated(page);
		SelectionManager.getInstance().select(action, box);
		edit.postEdit();
	}
}
