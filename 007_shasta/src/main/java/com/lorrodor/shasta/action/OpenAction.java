/*
 * Opens the stats URL of a selected ViewletStatsNode in the browser, through BrowserLauncher.
 * isApplicable requires the base check plus a selection of exactly one such node. execute repeats
 * that check before reading the selection, so a call made after the check stops holding does
 * nothing.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.info.item.TreeItem;
import com.lorrodor.shasta.info.item.ViewletStatsNode;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class OpenAction extends BaseAction {
	public final static OpenAction INSTANCE;
	
	// SYMBOLIC CONSTANTS
	
	private static final String URL_KEY = decode("");

	static {
		// Static initializers run in textual order, so URL_KEY is already set when the constructor
		// passes it to super.
		INSTANCE = new OpenAction();
	}
	
	protected OpenAction() {
		super(URL_KEY);
	}

	@Override
	public boolean isApplicable() {
		if (!super.isApplicable()) {
			return false;
		}
		
		LinkedList selection = Navigator.getInstance().getSelection();
		if (selection == null || selection.size() != 1) {
			return false;
		}
		TreeItem source = (TreeItem) selection.getFirst();
		if (!(source instanceof ViewletStatsNode)) {
			return false;
		}
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		recordExecution();
		execute();
	}

	@Override
	public void execute() {
		if (!isApplicable()) {
			return;
		}
		LinkedList selection = Navigator.getInstance().getSelection();
		TreeItem node = (TreeItem) selection.getFirst();
		
		if (node instanceof ViewletStatsNode) {
			String url = ((ViewletStatsNode) node).getStatsUrl();
			BrowserLauncher.getInstance().launch(url);
		}
	}
	
	// XOR-DECODES AN EMBEDDED STRING
	private static String decode(String string) {
		char [] chars = string.toCharArray();
		int i, key;
		for (i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 77;
				break;
			}
			// The key cycles by index mod 5, so index 7 uses 7. Applying the same XOR twice
			// restores the input.
			chars [i] = (char) (chars [i] ^ key);
		}
		return new String(chars).intern();
	}
}
