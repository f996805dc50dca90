/*
 * Action that reloads the current tree node held by AppModel and then notifies AppModel listeners
 * with that node. Its name, tooltip text and icon paths all come from the labels array built in
 * the static initializer.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

public class ReloadAction extends GuardedAction {
	public static ReloadAction INSTANCE;
	private static final String[] labels;
	static {
		// Four entries are filled before INSTANCE is created because the constructor reads every
		// one of them.
		String[] ss = new String[4];
	
		ss[0] = decodeString("".toCharArray());
		ss[1] = decodeString("".toCharArray());
		ss[2] = decodeString("".toCharArray());
		ss[3] = decodeString("".toCharArray());

		labels = ss;
		INSTANCE = new ReloadAction();
	}
	protected ReloadAction() {
        super(labels[0]);
        // labels[1] is a resource key, so the tooltip text comes from QResourceManager. labels[3]
        // and labels[2] are used directly as paths for the normal and disabled icons.
        setShortDescription(com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(labels[1]));


        setSmallIconFromPath(labels[3]);
        setDisabledIconFromPath(labels[2]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    	logExecution();
        AppModel um = AppModel.getInstance();
		TreeNode li=um.getCurrentItem();
		// The node is reloaded before the event fires, so listeners receive it in its refreshed
		// state.
		li.reload();
		// event code 6: item refreshed
		AppModel.getInstance().fireEvent(new ChangeEvent2(this, 6,li));
			
    }

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] chars) {
		// Keys cycle by index mod 5 through 72, 64, 80, 113 and 25.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
