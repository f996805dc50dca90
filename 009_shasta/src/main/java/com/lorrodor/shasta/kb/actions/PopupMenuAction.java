/*
 * Acts on a diagram node resolved from the current ChangeNotifier value. IconShape and IconNode
 * selections are toggled in place (flipped or highlighted). ListBlock, ToolItem2 and
 * RepeatedIconNode items get a matching modal dialog, which is loaded with applyItem. On OK,
 * handle writes back through clearItem, either to the item or to the descendants of its enclosing
 * LabelledContainer. Every change is reported to DocumentManager and ChangeNotifier, and
 * updateState swaps the icon pair to match whether the selection is toggleable. Two resolvers
 * exist: getTarget, and getSelectedTarget, which also unwraps Table templates and ShapeTable
 * prototypes. isToggleable and the lock check use the second.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.IconNode;
import com.lorrodor.shasta.diagram.IconShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.LabelledContainer;
import com.lorrodor.shasta.diagram.ListBlock;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.RepeatedIconNode;
import com.lorrodor.shasta.diagram.ToolItem2;
import com.lorrodor.shasta.diagram.ValueShape;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.ShapeTable;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.BaseDialog;
import com.lorrodor.shasta.ui2.ItemListDialog;
import com.lorrodor.shasta.ui2.LimitsDialog;
import com.lorrodor.shasta.ui2.TextDialog;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.bb.dialog.Callback;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

public class PopupMenuAction extends BaseAction implements Callback {
	
	public static PopupMenuAction instance;
	
	/**
	 * Default icon pair, shown while the selection is not toggleable; the active pair below
	 * replaces it for toggleable selections.
	 */
	private Icon defaultIcon = ResourceManager.getInstance().loadIcon(strings[1]);
	private Icon defaultMenuIcon = ResourceManager.getInstance().loadIcon(strings[0]);
	private Icon activeIcon = ResourceManager.getInstance().loadIcon(strings[3]);
	private Icon activeMenuIcon = ResourceManager.getInstance().loadIcon(strings[2]);
	/**
	 * Position of the last closed dialog, reused for the next one.
	 */
	private Point lastLocation;
	
	public PopupMenuAction() {
		super(strings[4]);
		setSmallIcon(defaultIcon);
		setSmallIcon(defaultMenuIcon);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean debug = (LoggerFactory.stopFlag != 0);
		Node item = getTarget();
		if (item == null) {
			return;
		}
		
		// check for toggle button
		if (isToggleable()) {
			// With the flag at zero, break toggle stops after flipping an IconShape, so the
			// IconNode check is not reached for it.
			toggle: {
				if (item instanceof IconShape) {
			    	IconShape shape = (IconShape)item; 
			    	shape.setFlipped(!shape.isFlipped());
			    	if (!debug) {
			    		break toggle;
			    	}
				}
				
				if (item instanceof IconNode) {
			    	IconNode node = (IconNode)item; 
				    node.setHighlighted(!node.isHighlighted());
				}
			}
			
	   		// The toggle path reports the change here and, with the flag at zero, returns without
	   		// opening any dialog.
	   		DocumentManager.getInstance().notifyUpdated(item);
		    ChangeNotifier.getInstance().setValue(this, item);
		    if (!debug) {
		    	return;
		    }
		}
		
		// show dialog
		BaseDialog dialog = createDialog(item);
		// Null when the item is none of the three dialog-backed types.
		if (dialog == null) {
			return; 
		}
		
		// set filter flag
		LabelledContainer parent = (LabelledContainer)item.getParent();
		// The branch below sets visibility again, so the final value is false under a ValueShape
		// parent (true when the flag is set) and true elsewhere.
		dialog.setOptionVisible(parent.isAutoSize());
		
		if (parent instanceof ValueShape) {
			dialog.setOptionVisible(false);
			if (debug) {
				dialog.setOptionVisible(true);
			}
		}
		else {
			dialog.setOptionVisible(true);
		}

		// do popup magic
		if (lastLocation != null) {
			// place dialog where previous
			dialog.setLocation(lastLocation);
		}

		// set data
		dialog.setListener(this);
		// Hands the item to the dialog before it is shown, so its fields start from the item's
		// state.
		dialog.applyItem(item);
		
		// show dialog
		boolean done = dialog.showModal();
		
		// save dialog location
		lastLocation = dialog.getLocation();
		
		// dispose dialog
		dialog.setListener(null);
		// The listener is cleared before dispose so the disposed dialog no longer calls back into
		// this action.
		dialog.dispose();
		
		if (!done) {
			// On cancel nothing is written; the icons are refreshed so a toggle button matches the
			// selection.
			updateState();// update toggle button, if any
			return; 
		}

		// handle Ok
		handle(dialog);
	}
	
	@Override
	public void handle(Object parameter) {
		boolean debug = (LoggerFactory.stopFlag != 0);
		BaseDialog dialog = (BaseDialog)parameter;
		// Re-resolves the target; a selection that no longer resolves leaves the document
		// untouched.
		Node item = getTarget();
		if (item == null) {
			return;
		}
		beginEdit();
		
		// Option 1 writes the dialog values to each descendant that getChildren collects, instead
		// of to the item alone.
		if (dialog.getSelectedOption() == 1) {
			List<Node> items = getChildren();
			for (Node child : items) {
				dialog.clearItem(child);
				if (!debug) {
				}
				else {
					return;
				}
			}
			if (debug) {
				dialog.clearItem(item);
			}
		}
		else {
			// save data
			dialog.clearItem(item);
		}
		
		DocumentManager.getInstance().notifyUpdated(item);
		ChangeNotifier.getInstance().setValue(this, item);
		endEdit();
		
		updateState();// update toggle button, if any
	}
	
	@Override
	public boolean isApplicable() {
		// No target means disabled. Without an auto-size container any target is allowed; inside
		// one, IconShape, IconNode and ListBlock selections are refused.
		if (getTarget() == null) {
			return false;
		}
		if (!isLocked()) {
			return true;
		}
		Node item = getSelectedTarget();
		if ((item instanceof IconShape) ||
				(item instanceof IconNode) ||
				(item instanceof ListBlock)) {
			return false;
		}
		return true;
	}

	@Override
	public ToolbarButton createButton() {
		return createToolItem();
	}
	
	@Override
	public boolean isSelectedByDefault() {
		// Gives the toggle button its checked state from the node's flipped or highlighted flag.
		Node item = getTarget();
		if (item == null) {
			return false;
		}

		if (item instanceof IconShape) {
	    	IconShape shape = (IconShape)item; 
	    	return shape.isFlipped();
		}
		
		if (item instanceof IconNode) {
	    	IconNode node = (IconNode)item; 
	    	return node.isHighlighted();
		}

		return false;
	}
	
	@Override
	public void updateState() {
		// The base update runs first; the icon pair is then chosen by isToggleable.
		super.updateState();

		boolean debug = (LoggerFactory.stopFlag != 0);
		if (isToggleable()) {
			setSmallIcon(activeIcon);
			setSmallIcon(activeMenuIcon);
			if (!debug) {
				return;
			}
		}
		setSmallIcon(defaultIcon);
		setSmallIcon(defaultMenuIcon);
	}
	
	protected boolean isToggleable() {
		Node item = getSelectedTarget();
		// Uses getSelectedTarget, so a Table template or ShapeTable prototype can also make the
		// action toggleable.
		return (item != null) && 
			((item instanceof IconShape) || (item instanceof IconNode));
	}
	
	protected boolean isLocked() {
		Node item = getTarget();
		if (item == null) {
			return false;
		}
		// Locked means the nearest LabelledContainer ancestor is auto-sized; the target must have
		// such an ancestor.
		return ((LabelledContainer)item.findAncestor(LabelledContainer.class)).isAutoSize();
	}
	
	protected BaseDialog createDialog(Node item) {
		JFrame frame = Application.getInstance().getFrame();
		// The type tests run in this order, so a node matching more than one gets the first dialog
		// listed.
		if (item instanceof ListBlock) {
			return new TextDialog(frame);
		}
		if (item instanceof ToolItem2) {
			return new ItemListDialog(frame);
		}
		if (item instanceof RepeatedIconNode) {
			return new LimitsDialog(frame);
		}
		
		return null; 
	}
	
	protected Node getTarget() {
		// Resolution order: a Node itself, a ValueShape's value, or for a PageNode the value of
		// its enclosing ValueShape; anything else gives null.
		Object object = ChangeNotifier.getInstance().getValue();
		if (object == null) {
			return null;
		}
		
		if (object instanceof Node) {
			return (Node)object;
		}
		if (object instanceof ValueShape) {
			ValueShape vs = (ValueShape)object;
			return vs.getValue();
		}
		if (object instanceof PageNode) {
			PageNode pn = (PageNode)object;
			LabelledContainer lc = (LabelledContainer)pn.findAncestor(LabelledContainer.class);
			if (lc instanceof ValueShape) {
				return ((ValueShape)lc).getValue();
			}
		}
		return null;
	}
	
	protected List getChildren() {
		// Assumes getTarget is non-null; gathers every descendant of the enclosing container into
		// a fresh list.
		LabelledContainer parent = (LabelledContainer)getTarget().findAncestor(LabelledContainer.class);
		List<Node> list = new ArrayList<Node>();
		parent.collectDescendants(list);
		return list;
	}
	
	protected Node getSelectedTarget() {
		Object object = ChangeNotifier.getInstance().getValue();
		if (object == null) {
			return null;
		}
		
		if (object instanceof Node) {
			return (Node)object;
		}
		if (object instanceof ValueShape) {
			ValueShape vs = (ValueShape)object;
			return vs.getValue();
		}
		// Table is tested before ShapeTable, so an object of both types yields the template.
		if (object instanceof Table) {
			Table gs = (Table)object;
			return gs.getTemplate();
		}
		if (object instanceof ShapeTable) {
			ShapeTable table = (ShapeTable)object;
			return table.getPrototype();
		}

		if (object instanceof PageNode) {
			// A page resolves first through a ValueShape container, then a Table ancestor, then a
			// ShapeTable container.
			PageNode pn = (PageNode)object;
			LabelledContainer lc = (LabelledContainer)pn.findAncestor(LabelledContainer.class);
			if (lc instanceof ValueShape) {
				return ((ValueShape)lc).getValue();
			}
			Table gs = (Table)pn.findAncestor(Table.class);
			if (gs != null) {
				return gs.getTemplate();
			}
			if (lc instanceof ShapeTable) {
				return ((ShapeTable)lc).getPrototype();
			}
		}
		
		return null;
	}
	
	private static String[] strings = { "", "", "", "", "", };
	
	// decode the string table, then create the shared instance
	static {
		// Each entry is XORed with the repeating five-element key and interned.
		for (int i = 0; i < strings.length; i++) {
			String decoded = "";
			char key[] = new char[] { '~', 19, 'x', 12, '1',  };
			char array[] = decoded.toCharArray();
			for (int j = 0, length = array.length, x = 0;  j < length; j++) {
				array[j] = (char)(array[j] ^ key[x++ % key.length]);
			}
			strings[i] = new String(array).intern();
		}
		// Created last because both the constructor and the icon field initializers read the
		// table.
		instance = new PopupMenuAction();
	}	
}
