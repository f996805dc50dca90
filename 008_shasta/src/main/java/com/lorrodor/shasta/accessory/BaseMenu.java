/*
 * Builds a shared popup menu of style, clipboard, view-scale and document actions, and is the base
 * that the other menus in this package extend by calling this populate first and then appending
 * their own items. A static block looks up a label from the resource manager and then creates the
 * single instance, so the label is set before the constructor runs. The constructor calls the
 * superclass populate directly. Most items come from a shared action instance's createMenuItem,
 * and two come from the current session window.
 */
package com.lorrodor.shasta.accessory;

import com.lorrodor.shasta.menu.ContextPopupMenu;

import com.lorrodor.shasta.action2.CopyAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.action2.DispatchingAction;
import com.lorrodor.shasta.action4.ArrangeAction;
import com.lorrodor.shasta.action2.PasteAction;
import com.lorrodor.shasta.ui.action.SelectAllAction;
import com.lorrodor.shasta.command.view.ActualSizeAction;
import com.lorrodor.shasta.command.view.FitToWindowAction;
import com.lorrodor.shasta.menu.DialogActionHandler;
import com.lorrodor.shasta.ui.action.DocumentPickAction;
import com.lorrodor.shasta.ui.action.SelectedDocumentAction;
import com.lorrodor.shasta.action8.FillColorAction;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.main.MainWindow;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

public class BaseMenu extends ContextPopupMenu {

	/**
	 * Looked up once in the static block and visible to subclasses.
	 */
	protected static final String label;

	/**
	 * Created at the end of the static block, after label has been assigned.
	 */
	private static final BaseMenu instance;

	static {
		QResourceManager resources = QResourceManager.getInstance();
		// Each character is XORed in place with one of five keys, chosen by its position modulo 5,
		// and the result is used as the resource key.
		char[] chars = "".toCharArray();
		int n = chars.length;
		for (int i = 0; n > i; ++i) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 0x31;
				break;
			case 1:
				chars[i] ^= 0x70;
				break;
			case 2:
				chars[i] ^= 0x76;
				break;
			case 3:
				chars[i] ^= 0x1;
				break;
			default:
				chars[i] ^= 0x1b;
				break;
			}
		}
		// intern returns the pooled canonical copy of the transformed key.
		label = resources.getString(new String(chars).intern());
		instance = new BaseMenu();
	}

	/**
	 * Calls the superclass populate explicitly, so the override below is not the one dispatched
	 * here.
	 */
	protected BaseMenu() {
		super.populate();
	}

	public static BaseMenu getInstance() {
		return instance;
	}

	/**
	 * Appends items in fixed groups split by separators: a bold style item, clipboard and
	 * select-all actions, the session's primary and secondary items, a fit/actual-size pair, then
	 * document actions. Every subclass populate calls this first and appends after it, so
	 * reordering here shifts every derived menu.
	 */
	@Override
	protected void populate() {
		boolean flag = ContextPopupMenu.breakFlag != 0;

		JMenuItem changeStyleItem = DialogActionHandler.instance.createMenuItem();
		Font font = changeStyleItem.getFont();
		// deriveFont returns a new Font, so the bold version has to be set back on the item.
		changeStyleItem.setFont(font.deriveFont(Font.BOLD));
		add(changeStyleItem);

		addSeparator();
		add(CopyAction.instance.createMenuItem());
		add(CutAction.INSTANCE.createMenuItem());
		add(PasteAction.instance.createMenuItem());
		add(SelectAllAction.instance.createMenuItem());

		addSeparator();

		// The session is read each time populate runs, so an application session must exist by
		// then.
		MainWindow mainModel = MainApplication.getApplication().getSession();
		add(mainModel.getPrimaryMenuItem());
		addSeparator();
		add(mainModel.getSecondaryMenuItem());

		addSeparator();

		JMenuItem fitItem = FitToWindowAction.instance.createMenuItem();
		JMenuItem actualItem = ActualSizeAction.instance.createMenuItem();
		// Actual size starts selected, and the ButtonGroup keeps at most one of the two selected.
		actualItem.setSelected(true);
		ButtonGroup group = new ButtonGroup();
		group.add(fitItem);
		group.add(actualItem);
		add(fitItem);
		add(actualItem);

		addSeparator();
		add(DispatchingAction.instance.createMenuItem());
		add(FillColorAction.instance.createMenuItem());
		add(ArrangeAction.instance.createMenuItem());
		add(SelectedDocumentAction.instance.createMenuItem());
		addSeparator();
		add(DocumentPickAction.instance.createMenuItem());
		if (Node.globalCounter != 0)
			ContextPopupMenu.breakFlag = flag ? 0 : 1;
	}
}
