/*
 * Opens the single item selected in AppModel: a folder becomes the current item, a visible file
 * opens through DocumentManager, a StatsViewletItem opens its URL in the browser, and anything
 * else is handed to ImportAction2. isApplicable and beforeAction test these cases in the same
 * order, so an item enabled by one case is handled by that same case. When flowMode is zero only
 * the first matching case runs.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action2.ImportAction2;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletProperties;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.ViewletInfo;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

public class OpenFileAction extends SelectionAction {

	public static OpenFileAction instance;

	private final static String key;
	static {
		key = decode("");
		instance = new OpenFileAction();
	}

	public OpenFileAction() {
		super(key);
	}

	@Override
	public boolean isApplicable() {

		if (super.isApplicable() == false) {
			return false;
		}
		LinkedList<TreeNode> elements = AppModel.getInstance().getItems();
		// Exactly one item must be selected; a null list or any other size disables the action.
		if ((elements != null) && (elements.size() == 1)) {
			TreeNode item = elements.getFirst();

			if (item.isFolder()) {
				return true;
			}
			if (isFileItem(item)) {
				return true;
			}
			if (isLinkItem(item)) {
				return true;
			}
			if (ImportAction2.instance.isApplicable()) {
				return true;
			}
			return false;
		}
		return false;
	}

	private boolean isLinkItem(TreeNode item) {
		return item instanceof StatsViewletItem;
	}

	protected boolean isFileItem(TreeNode item) {

		if (item instanceof ViewletInfo == false) {
			return false;
		}

		// A ViewletProperties item counts only when isHidden() is true.
		if (item instanceof ViewletProperties) {
			if (((ViewletProperties) item).isHidden() == false) {
				return false;
			}
		}

		File file = ((ViewletInfo) item).getFile();
		// A file that is set but missing fails, while a null file skips this test and goes to the
		// handler lookup.
		if (file != null) {
			if (file.exists() == false) {
				return false;
			}
		}
		// The item also needs a DocumentManager handler whose isVisible() is true.
		if (DocumentManager.getInstance().findHandler(file).isVisible() == false) {
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		logExecution();
		// All work is in beforeAction, which re-checks isApplicable because the selection can
		// change between enabling and clicking.
		beforeAction();
	}

	@Override
	public void beforeAction() {

		int mode = flowMode;
		if (isApplicable() == false) {
			return;
		}

		LinkedList<TreeNode> elements = AppModel.getInstance().getItems();

		TreeNode item = elements.getFirst();
		if (item.isFolder()) {
			AppModel.getInstance().setCurrentItem(item);
			if (mode == 0) {
				return;
			}
		}
		if (isFileItem(item)) {
			File file = ((ViewletInfo) item).getFile();
			DocumentManager.getInstance().openFile(file);
			if (mode == 0) {
				return;
			}
		}
		if (isLinkItem(item)) {
			String url = ((StatsViewletItem) item).getStatsUrl();
			BrowserLauncher.getInstance().openUrl(url);
			if (mode == 0) {
				return;
			}
		}
		// Delegation happens only when ImportAction2 itself reports it applies.
		if (ImportAction2.instance.isApplicable()) {
			ImportAction2.instance.beforeAction();
		}
	}

	// restores an obfuscated string literal
	private static String decode(String value) {

		char[] chars = value.toCharArray();
		// Each char is XORed with a mask picked by its index modulo 5, and the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 111;
					break;
				default:
					mask = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
