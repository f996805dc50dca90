package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui.RuntimeFlags;
import com.lorrodor.shasta.ui.node.ItemSource;
import com.lorrodor.shasta.tree.node.ScoredViewlet;
import com.lorrodor.shasta.tree.node.StatsViewlet;
import com.lorrodor.shasta.tree.node.WebViewlet;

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
	public boolean isAvailable() {

		if (super.isAvailable() == false) {
			return false;
		}
		LinkedList<ItemSource> elements = RuntimeFlags.getInstance().getSelectedItems();
		if ((elements != null) && (elements.size() == 1)) {
			ItemSource item = elements.getFirst();

			if (item.isFolder()) {
				return true;
			}
			if (isFileItem(item)) {
				return true;
			}
			if (isLinkItem(item)) {
				return true;
			}
			if (ActivePanelTracker.instance.isAvailable()) {
				return true;
			}
			return false;
		}
		return false;
	}

	private boolean isLinkItem(ItemSource item) {
		return item instanceof StatsViewlet;
	}

	protected boolean isFileItem(ItemSource item) {

		if (item instanceof WebViewlet == false) {
			return false;
		}

		if (item instanceof ScoredViewlet) {
			if (((ScoredViewlet) item).isScored() == false) {
				return false;
			}
		}

		File file = ((WebViewlet) item).getFile();
		if (file != null) {
			if (file.exists() == false) {
				return false;
			}
		}
		if (DocumentManager.getInstance().findHandler(file).isSupported() == false) {
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		logDebug();
		execute();
	}

	@Override
	public void execute() {

		int mode = flowMode;
		if (isAvailable() == false) {
			return;
		}

		LinkedList<ItemSource> elements = RuntimeFlags.getInstance().getSelectedItems();

		ItemSource item = elements.getFirst();
		if (item.isFolder()) {
			RuntimeFlags.getInstance().select(item);
			if (mode == 0) {
				return;
			}
		}
		if (isFileItem(item)) {
			File file = ((WebViewlet) item).getFile();
			DocumentManager.getInstance().openFile(file);
			if (mode == 0) {
				return;
			}
		}
		if (isLinkItem(item)) {
			String url = ((StatsViewlet) item).getUrl();
			BrowserLauncher.getInstance().openUrl(url);
			if (mode == 0) {
				return;
			}
		}
		if (ActivePanelTracker.instance.isAvailable()) {
			ActivePanelTracker.instance.execute();
		}
	}

	// restores an obfuscated string literal
	private static String decode(String value) {

		char[] chars = value.toCharArray();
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
