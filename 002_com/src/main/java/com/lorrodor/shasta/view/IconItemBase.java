package com.lorrodor.shasta.view;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import com.lorrodor.shasta.action3.BaseAction;
import com.lorrodor.shasta.action8.SelectionDialogAction;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.BoldItemMenu;
import com.lorrodor.shasta.menu.BoxRenderer;
import com.lorrodor.shasta.menu.IconRenderer;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.TextRenderer;

public abstract class IconItemBase extends ComponentNode {

	public void copyFrom(IconItemBase source) {
		setId(source.getId()); 
		setName(source.getName());
		setHostContainer(source.getHostContainer());
		onApplyStyle(source.getParent());
		setVisible(source.isVisible());
		setLeftMargin(source.getLeftMargin());
		setRightMargin(source.getRightMargin());
		setPosX(source.getPosX());
		setPosY(source.getPosY());
		setZOrder(source.getZOrder());
		setText(source.getText());
	}

	public IconItemBase() {
		OffsetClampTool layout = new OffsetClampTool();
		this.setLayout(layout);
		setZOrder(400);
	}

	@Override
	public ToolBarPanel getActiveController() {
		if (getParent() != null)
			return getParent().getActiveController();
		else 
			return null;
	}

	public abstract String getLabel();

	public abstract Icon getIcon();
	
	@Override 
	public ContextPopupMenu getExtraModel() {
		if (getParent() != null) {
			ComponentNode parent = getParent();
			if (parent instanceof Section2) {
				return IconRenderer.getInstance();
			} else if (parent instanceof Section) {
				return TextRenderer.getInstance();
			} else if (parent instanceof GridTable) {
				return BoxRenderer.getInstance();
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
	public BaseAction getNodeModel() {
		return SelectionDialogAction.ACTION;
	}
	
	@Override
	public List<Behavior> getDefaultLayouts() {
		List<Behavior> list = new LinkedList<Behavior>();
		list.add(new NoopSizeRule());
		list.add(new OffsetClampTool());
		return list;
	}
}
