/*
 * Singleton action that takes the item group from getItems3 of the current document and passes it
 * to PrintManager.printDocument. isApplicable only asks whether any active document exists.
 * actionPerformed does the stricter checks and returns silently when the DocumentManager document
 * is null, is not a Document2, or has no item group. Any failure during lookup or printing goes to
 * ExceptionReporter instead of propagating out of the event handler.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preview.PrintManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;

public class CopyAction extends BaseAction {
	
	public static CopyAction instance;

	/**
	 * Slots 1 and 2 go to the BaseAction constructor, slot 0 becomes the small icon and slot 3 the
	 * disabled icon.
	 */
	private CopyAction() {
		super(strings[1], strings[2]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[3]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		logExecution();

		if (!isApplicable()) {
			return;
		}
		// Everything inside is guarded by the catch below, so the handler never throws.
		try {

			DocumentItem selectedTree = DocumentManager.getInstance().getDocument();
			if (selectedTree == null) {
				return;
			}

			if (!(selectedTree instanceof Document2)) {
				return;
			}
			
			ItemGroup page = ((Document2)selectedTree).getItems3();
			if (page == null) {
				return;
			}
			
			PrintManager.getInstance().printDocument(page);
			
		} catch (Exception e1) {
			ExceptionReporter.getInstance().report(e1);
		}

	}
	
	@Override
	public boolean isApplicable() {
		
		// Enablement depends only on getActiveDocument. The action can therefore be enabled for a
		// document that actionPerformed then skips because it is not a Document2 or has no item
		// group.
		Object activeView = getActiveDocument();
		
		return activeView != null;
	}

	private static final String[] strings;
	static {
		String[] strings1 = new String[4];
		String[] strings2 = strings1;
		int j1 = 0;
		String string1 = "";
		int i1 = -1;
		// Fills slots 0 to 3 in order as i1 moves through -1, 0, 1 and 2. Each string is XORed per
		// character with a key chosen by index modulo 5, then interned.
		for (;;) {
			String string2 = string1;
			char[] charArray1 = string2.toCharArray();
			int i2 = charArray1.length;
			char[] charArray2 = charArray1;
			for (int i3 = 0; i2 > i3; ++i3) {
				char[] charArray3 = charArray2;
				int i4 = i3;
				char c1 = charArray3[i4];
				char c2;
				switch (i3 % 5) {
				case 0:
					c2 = ' ';
					break;
				case 1:
					c2 = '\006';
					break;
				case 2:
					c2 = '\021';
					break;
				case 3:
					c2 = '\013';
					break;
				default:
					c2 = '\\';
				}
				charArray3[i4] = (char)(c1 ^ c2);
			}
			string2 = new String(charArray2).intern();
			switch (i1) {
			case 0:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 2;
				string1 = "";
				i1 = 1;
				continue;
			case 1:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 3;
				string1 = "";
				i1 = 2;
				continue;
			case 2:
				strings2[j1] = string2;
				break;
			default:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 1;
				string1 = "";
				i1 = 0;
				continue;
			}
			break;
		}
		strings = strings1;
		// Created after the table is assigned because the constructor indexes into it.
		instance = new CopyAction();
	}
	
}
