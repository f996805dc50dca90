/*
 * Draws a rectangle widget over the selected node on a page and binds it to that node.
 * actionPerformed gives the shared RectangleTool to this action and activates it. When the tool
 * reports a COMPLETE selection, onSelection resets the tool, clamps the rectangle to the page and
 * adds a gray RectWidget whose second and third ports hold entries naming the target node.
 * findShape supplies the target both times, so the selection must still be a non-page node inside
 * a page when the selection completes.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.SelectionListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.RectWidget;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class DrawShapeAction extends BaseAction implements SelectionListener {
	private static final String[] strings = {
		unmask(""), unmask(""), unmask("")
	};
	/**
	 * Shared instance; the constructor is private.
	 */
	public static DrawShapeAction instance = new DrawShapeAction();
		
	private DrawShapeAction() {
		super(strings[1]);
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[0]);
	}

	// Text is stored masked; each char is XORed with a key that repeats every five chars.
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
			case 0: mask = 118; break;
			case 1: mask = 57; break;
			case 2: mask = 112; break;
			case 3: mask = 82; break;
			default: mask = 124; break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		
		if (!isApplicable())
			return;
		
		final ToolManager manager = ToolManager.getInstance();
		RectangleTool pan = manager.getRectangleTool();
		pan.setOwner(this);
		manager.setTool(pan);
	}
	
	@Override
	public boolean isApplicable() {
		return findShape() != null;
	}
	
	@Override
	public void onSelection(SelectionEvent event) {
		// Other event modes are ignored, so the tool stays set until a completed selection
		// arrives.
		if (event.getMode() != SelectionEventType.COMPLETE)
			return;

		// The tool is released before the target is checked, so a completion with no valid target
		// still ends the tool mode without drawing.
		ToolManager.getInstance().resetTool();
		RectangleTool pan = ToolManager.getInstance().getRectangleTool();
		pan.setOwner(null);
		
		Node target = findShape();
		if (target == null) {
			return;
		}
		
		Page page = (Page) target.findAncestor(Page.class);
		if (page == null) {
			return;
		}
		
		beginEdit();

		// The event's rectangle is modified in place.
		Rectangle r = (Rectangle) event.getValue();
		// Widths or heights under 3 become 100.
		if (r.width < 3)
			r.width = 100;
		if (r.height < 3)
			r.height = 100;
		
		r.x = Math.max(0, r.x);
		r.y = Math.max(0, r.y);
		
		// After the clamp to 0, the far edge is pulled inside the page. For example, on an
		// 800-wide page a 100-wide rectangle at x = 750 moves to x = 700.
		r.x = Math.min(page.getWidth() - r.width, r.x);
		r.y = Math.min(page.getHeight() - r.height, r.y);
		
		// Create a rect over the node and bind events.
		RectWidget rw = new RectWidget();
		rw.initFromContext((DocumentItem) page.getHostPanel());
		rw.setBounds(r);
		rw.setFillColor(Color.GRAY);
		rw.setLineColor(Color.BLACK);
		rw.setStrokeWidth(0);
		rw.setLineWidth(0.0F);
		
		ResetOffsetRule resetOffsetRule = new ResetOffsetRule();
		// Replaces whatever behavior the target had with a new ResetOffsetRule.
		target.setBehavior(resetOffsetRule);
		
		// Both entries carry the target's node id; only the move entry gets an OffsetClampTool
		// profile.
		NamedValueEntry move = new NamedValueEntry(target.getNodeId());
		OffsetClampTool offsetTool = new OffsetClampTool();
		move.setProfile(offsetTool);
		rw.getSecondPort().addChild(move);
		
		NamedEntry selectNode = new NamedEntry(target.getNodeId());
		rw.getThirdPort().addChild(selectNode);
		
		page.addChild(rw);
		
		final DocumentManager dm = DocumentManager.getInstance();
		dm.notifyUpdated(page);
		
		// The new widget becomes the dispatcher's current value after the page update is announced
		// and before endEdit.
		EventDispatcher.getInstance().setValue(this, rw);
		
		endEdit();
	}
	
	/**
	 * Returns the dispatcher's current value only when it is a Node that is not itself a Page and
	 * has a Page ancestor. Any other value gives null, which also makes isApplicable false.
	 */
	public Node findShape() {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		Object target = dispatcher.getValue();
		if (target instanceof Node) {
			Node cmp = (Node) target;
			if (cmp instanceof Page)
				return null;
			Page page = (Page) cmp.findAncestor(Page.class);
			if (page != null)
				return cmp;
		}
		return null;
	}

}
