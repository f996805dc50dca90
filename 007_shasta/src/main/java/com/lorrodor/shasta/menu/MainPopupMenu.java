/*
 * Builds a standalone context menu directly on ContextPopupMenu rather than on AbstractPopupMenu,
 * so it repeats none of the shared block. It has four top-level action items, a separator, then
 * five UpdatingMenu submenus labelled from static label fields. Every entry comes from a singleton
 * action's createMenuItem, so state lives in those singletons, and ContextPopupMenu.show refreshes
 * any that are BaseActions before display. The one instance is made when the class loads.
 */
package com.lorrodor.shasta.menu;


import com.lorrodor.shasta.actions.ActionRegistry;
import com.lorrodor.shasta.action4.AbstractAlignAction;
import com.lorrodor.shasta.action.common.BringForwardAction;
import com.lorrodor.shasta.action.common.BoldAction;
import com.lorrodor.shasta.action.common.CaptureFrame;
import com.lorrodor.shasta.action.common.CaptureStartAction;
import com.lorrodor.shasta.action.common.CaptureStopAction;
import com.lorrodor.shasta.action.common.CaptureUI;
import com.lorrodor.shasta.ui4.CaptureView;
import com.lorrodor.shasta.action.common.CaptureWindow;
import com.lorrodor.shasta.action.common.CloseFileAction;
import com.lorrodor.shasta.action.common.FileIO;
import com.lorrodor.shasta.action.common.FileSettingsPanel;
import com.lorrodor.shasta.action.common.Flags;
import com.lorrodor.shasta.actions.FlagHolder;
import com.lorrodor.shasta.action.common.GroupBreakAction;
import com.lorrodor.shasta.action.common.GroupCreateAction;
import com.lorrodor.shasta.actions.GroupLayoutAction;
import com.lorrodor.shasta.action.common.ItalicAction;
import com.lorrodor.shasta.actions.ItemSetA;
import com.lorrodor.shasta.actions.ItemSetC;
import com.lorrodor.shasta.actions2.AlignCenterAction;
import com.lorrodor.shasta.action3.AlignLeftAction;
import com.lorrodor.shasta.action.common.AlignRightAction;
import com.lorrodor.shasta.action.common.NewFileAction;
import com.lorrodor.shasta.action.common.OpenFileAction;
import com.lorrodor.shasta.action.common.OrderMenuAction;
import com.lorrodor.shasta.action.common.PasteAction;
import com.lorrodor.shasta.actions.RemoveAction;
import com.lorrodor.shasta.action.common.SaveFileAction;
import com.lorrodor.shasta.actions.ShiftDownAction;
import com.lorrodor.shasta.actions.ShiftUpAction;
import com.lorrodor.shasta.action.common.StrikeAction;
import com.lorrodor.shasta.action.common.SubscriptAction;
import com.lorrodor.shasta.action.common.UnderlineAction;
import com.lorrodor.shasta.actions.VerticalCenterAction;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.LinkAllAction;
import com.lorrodor.shasta.action.extra.ZoomAction;
import com.lorrodor.shasta.ui2.UpdatingMenu;

public class MainPopupMenu extends ContextPopupMenu {
	private static MainPopupMenu INSTANCE = new MainPopupMenu();

	/**
	 * Declared to return ContextPopupMenu, so callers see only the base type's methods such as
	 * showAt and refresh.
	 */
	public static ContextPopupMenu getInstance() {
		return INSTANCE;
	}

	@Override
	protected void populate() {
		final boolean testBreak = (breakFlag != 0);
		// These top-level items match, class for class and in order, the four that
		// BoldHeaderPopupMenu lists under its header.
		add(ItemSetC.instance.createMenuItem());
		add(ItemSetA.instance.createMenuItem());
		add(PasteAction.instance.createMenuItem());
		add(RemoveAction.instance.createMenuItem());
		addSeparator();

		// Four items, the last of which comes from ActionRegistry.instance and is used here like
		// any other action singleton.
		UpdatingMenu orderSubmenu = new UpdatingMenu(OrderMenuAction.label);
		orderSubmenu.add(ShiftUpAction.instance.createMenuItem());
		orderSubmenu.add(ShiftDownAction.instance.createMenuItem());
		orderSubmenu.add(BringForwardAction.instance.createMenuItem());
        orderSubmenu.add(ActionRegistry.instance.createMenuItem());
		add(orderSubmenu);

		// A separator inside the submenu puts six items above and three below; AlignLeftAction and
		// AlignCenterAction are the same singletons AbstractPopupMenu uses, with separate menu
		// items.
		UpdatingMenu styleSubMenu = new UpdatingMenu(FlagHolder.label);
		styleSubMenu.add(BoldAction.instance.createMenuItem());
		styleSubMenu.add(ItalicAction.instance.createMenuItem());
		styleSubMenu.add(UnderlineAction.instance.createMenuItem());
		styleSubMenu.add(StrikeAction.instance.createMenuItem());
		styleSubMenu.add(SubscriptAction.instance.createMenuItem());
		styleSubMenu.add(VerticalCenterAction.instance.createMenuItem());
		styleSubMenu.addSeparator();
		styleSubMenu.add(AlignLeftAction.INSTANCE.createMenuItem());
		styleSubMenu.add(AlignCenterAction.INSTANCE.createMenuItem());
		styleSubMenu.add(AlignRightAction.instance.createMenuItem());
		add(styleSubMenu);

		// Six items; CaptureUI sits among these, apart from the three-item submenu that follows.
		UpdatingMenu fileSubmenu = new UpdatingMenu(FileIO.label);
		fileSubmenu.add(NewFileAction.instance.createMenuItem());
		fileSubmenu.add(OpenFileAction.instance.createMenuItem());
		fileSubmenu.add(SaveFileAction.instance.createMenuItem());
		fileSubmenu.add(FileSettingsPanel.instance.createMenuItem());
		fileSubmenu.add(CaptureUI.instance.createMenuItem());
		fileSubmenu.add(CloseFileAction.instance.createMenuItem());
		add(fileSubmenu);

		UpdatingMenu captureSubmenu = new UpdatingMenu(CaptureView.label);
		captureSubmenu.add(CaptureStartAction.instance.createMenuItem());
		captureSubmenu.add(CaptureFrame.instance.createMenuItem());
		captureSubmenu.add(CaptureStopAction.instance.createMenuItem());
		add(captureSubmenu);

		// Five items, a separator, then ZoomAction and LinkAllAction; this submenu is the last
		// entry added to the menu.
		UpdatingMenu optionsSubmenu = new UpdatingMenu(AbstractAlignAction.label);
		optionsSubmenu.add(GroupCreateAction.instance.createMenuItem());
		optionsSubmenu.add(GroupBreakAction.instance.createMenuItem());
		optionsSubmenu.add(GroupLayoutAction.instance.createMenuItem());
		optionsSubmenu.add(CaptureWindow.instance.createMenuItem());
		optionsSubmenu.add(Flags.instance.createMenuItem());
		optionsSubmenu.addSeparator();
		optionsSubmenu.add(ZoomAction.instance.createMenuItem());
		optionsSubmenu.add(LinkAllAction.INSTANCE.createMenuItem());

		add(optionsSubmenu);
        if (testBreak) {
            BaseAction.invocationCount++;
        }
	}
}
