/*
 * A base for icon items in the node tree that takes its editor from its parent and its context
 * menu from its parent's type. Subclasses supply the label and icon. A new item starts with an
 * OffsetClampTool behavior and a z-order of 400. copyFrom moves identity, parent, placement and
 * style across from another item.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.arrange.SpacingRule;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.BoldItemMenu;
import com.lorrodor.shasta.menu.BoldHeaderSearchMenu;
import com.lorrodor.shasta.menu2.ActionMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.PropertiesMenu;

public abstract class IconItemBase extends Node {

	/**
	 * Copies id, name, host panel, parent, visibility, offset, span, position, z-order and style
	 * id; subclasses extend this to copy their own state.
	 */
	public void copyFrom(IconItemBase source) {
		setNodeId(source.getNodeId()); 
		setName(source.getName());
		setHostPanel(source.getHostPanel());
		setParent(source.getParent());
		setVisible(source.isVisible());
		setStartOffset(source.getStartOffset());
		setSpan(source.getSpan());
		setPosX(source.getPosX());
		setPosY(source.getPosY());
		setZOrder(source.getZOrder());
		setStyleId(source.getStyleId());
	}

	public IconItemBase() {
		OffsetClampTool layout = new OffsetClampTool();
		this.setBehavior(layout);
		setZOrder(400);
	}

	@Override
	public ToolBarPanel getEditor() {
		if (getParent() != null)
			return getParent().getEditor();
		else 
			return null;
	}

	public abstract String getLabel();

	public abstract Icon getIcon();
	
	@Override 
	public ContextPopupMenu getSelectionModel() {
		if (getParent() != null) {
			Node parent = getParent();
			if (parent instanceof Section2) {
				return ActionMenu.getInstance();
			} else if (parent instanceof ErrorDialogTask) {
				return PropertiesMenu.getInstance();
			} else if (parent instanceof GridTable) {
				return BoldHeaderSearchMenu.getInstance();
			} else if (parent instanceof SubmitControl) {
				return BoldItemMenu.getInstance();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public BaseAction getController() {
		return PropertyEditAction.instance;
	}
	
	@Override
	public List<SpacingRule> getDefaultBehaviors() {
		List<SpacingRule> list = new LinkedList<SpacingRule>();
		list.add(new NoopSizeRule());
		list.add(new OffsetClampTool());
		return list;
	}
}
