/*
 * Closes the current document through DocumentManager, passing it a SessionCloseListener built
 * around this action. actionPerformed logs the call and goes straight to beforeAction without an
 * applicability check. The static initializer builds the two constructor strings and creates the
 * shared instance.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class ReloadAction extends BaseAction {
	public static ReloadAction instance;
	
	private ReloadAction() {
		// Both strings go to BaseAction, so this constructor runs only after strings has been
		// assigned.
		super(strings[0], strings[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		beforeAction();
	}

	@Override
	public void beforeAction() {
        // The listener receives this action, so the close carries a reference back to it.
        SessionCloseListener event = new SessionCloseListener(this);
        DocumentManager.getInstance().closeDocument(event);
	}
	private static final String[] strings;
	static {
		// Two passes fill decoded[0] and then decoded[1], using the masks 50, 82, 67, 127 and 55.
		// Unlike the export actions, there is no extra step for one-character input.
		String[] decoded = new String[2];
		int fieldIndex = 0;
		String inputString = "";
		int state = -1;
		while(true)
		{
			char[] chars = inputString.toCharArray();
			int max = chars.length;
			char c;
			for (int i = 0; max > i; i++)
			{

				switch(i % 5)
				{
				case 0:
					c = 50;
					break;
				case 1:
					c = 82;
					break;
				case 2:
					c = 67;
					break;
				case 3:
					c = 127;
					break;
				default:
					c = 55;
				}
                chars[i] = (char) (chars[i] ^ c);
				max = chars.length;
			}
			String s = new String(chars).intern();
			switch(state)
			{
				case 0:
					break;
				default:
					decoded[fieldIndex] = s;
					fieldIndex = 1;
					inputString = "";
					state = 0;
					continue;
			}
			decoded[fieldIndex] = s;
			strings = decoded;
			instance = new ReloadAction();
			break;
		}
	}
}
