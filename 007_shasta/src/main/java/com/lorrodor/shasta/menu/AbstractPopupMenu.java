/*
 * Supplies the middle block shared by several context menus. populate adds four edit items and a
 * separator, then three submenus. Each submenu is an UpdatingMenu labelled from a static field and
 * filled from singleton actions. Subclasses override populate, add their own entries, and call
 * super.populate() where this block should appear, so the order of those calls fixes where it
 * lands.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action2.ReplaceAction;
import com.lorrodor.shasta.action2.ConvertAction;
import com.lorrodor.shasta.action4.CopyAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.actions2.AlignCenterAction;
import com.lorrodor.shasta.action3.AlignLeftAction;
import com.lorrodor.shasta.action3.GroupAlignAction;
import com.lorrodor.shasta.action2.ShapeAction;
import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.action4.PasteAction;
import com.lorrodor.shasta.actions.RemoveAction;
import com.lorrodor.shasta.actions.ShiftDownAction;
import com.lorrodor.shasta.actions.ShiftUpAction;
import com.lorrodor.shasta.appearance.PageSetupDocument;
import com.lorrodor.shasta.appearance.actions.WeightChangerAction;
import com.lorrodor.shasta.appearance.actions.TopNodeInsertAction;
import com.lorrodor.shasta.ui2.UpdatingMenu;

/**
 * Partially populate a context menu.
 */
public abstract class AbstractPopupMenu extends ContextPopupMenu {
	/**
	 * Runs from the ContextPopupMenu constructor, before any subclass field initializers, so it
	 * may touch only static action instances such as these.
	 */
	@Override
	protected void populate() {
		add(CutAction.INSTANCE.createMenuItem());
		add(CopyAction.instance.createMenuItem());
		add(PasteAction.instance.createMenuItem());
		add(RemoveAction.instance.createMenuItem());
		addSeparator();

		// Items inside these submenus still get refreshed, because ContextPopupMenu.updateActions
		// recurses into each JMenu's sub-elements.
		UpdatingMenu orderMenu = new UpdatingMenu(SelectionAction.label);
		orderMenu.add(ShiftUpAction.instance.createMenuItem());
		orderMenu.add(ShiftDownAction.instance.createMenuItem());
		orderMenu.add(ConvertAction.instance.createMenuItem());
        orderMenu.add(ReplaceAction.instance.createMenuItem());
		add(orderMenu);

		UpdatingMenu styleMenu = new UpdatingMenu(ShapeAction.label4);
		styleMenu.add(AlignLeftAction.INSTANCE.createMenuItem());
		styleMenu.add(AlignCenterAction.INSTANCE.createMenuItem());
		styleMenu.add(GroupAlignAction.instance.createMenuItem());
		add(styleMenu);

		UpdatingMenu documentMenu = new UpdatingMenu(PageSetupDocument.TITLE);
		documentMenu.add(TopNodeInsertAction.INSTANCE.createMenuItem());
		documentMenu.add(WeightChangerAction.INSTANCE.createMenuItem());
		add(documentMenu);
	}
}
