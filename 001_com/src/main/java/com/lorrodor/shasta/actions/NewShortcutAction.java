/*
 * Lets the user fill in a new SkipOption in its editor and adds it to ProjectList. The list is
 * saved only when the editor is confirmed. The constructor takes its name and icon paths from
 * strings built in the static block below.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.ui7.SkipOption;

import java.awt.event.ActionEvent;

public final class NewShortcutAction extends BaseAction {
	
	public NewShortcutAction() {
		super(strings[2]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[1]);
	}

	public void actionPerformed(ActionEvent e) {
		logExecution();
		
		SkipOption op = new SkipOption();
		// Only a true result from showEditor adds and saves the option. On a cancel, the list is
		// untouched.
		if(op.showEditor(BaseApplication.getInstance().getFrame())) {
			ProjectList.getInstance().addItem(op);
			ProjectList.getInstance().save();
		}
	}
	
	private final static String[] strings;
	
	static {
		// Each block applies the XOR keys 0x51, 0x21, 0xf, 0x38, 0x50 by position mod 5 and
		// interns the result.
		strings = new String[3];
		
		{
			char[] buf = "".toCharArray();
			int l = buf.length;
			for(int i=0; i<l; i++){
				char c = buf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x51);
						break;
					case 1:
						c = (char)(c ^ 0x21);
						break;
					case 2:
						c = (char)(c ^ 0xf);
						break;
					case 3:
						c = (char)(c ^ 0x38);
						break;
					case 4:
						c = (char)(c ^ 0x50);
						break;
				}
				buf[i] = c;
			}
			strings[0] = new String(buf).intern();
		}
		
		{
			char[] buf = "".toCharArray();
			int l = buf.length;
			for(int i=0; i<l; i++){
				char c = buf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x51);
						break;
					case 1:
						c = (char)(c ^ 0x21);
						break;
					case 2:
						c = (char)(c ^ 0xf);
						break;
					case 3:
						c = (char)(c ^ 0x38);
						break;
					case 4:
						c = (char)(c ^ 0x50);
						break;
				}
				buf[i] = c;
			}
			strings[1] = new String(buf).intern();
		}
		
		{
			char[] buf = "".toCharArray();
			int l = buf.length;
			for(int i=0; i<l; i++){
				char c = buf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x51);
						break;
					case 1:
						c = (char)(c ^ 0x21);
						break;
					case 2:
						c = (char)(c ^ 0xf);
						break;
					case 3:
						c = (char)(c ^ 0x38);
						break;
					case 4:
						c = (char)(c ^ 0x50);
						break;
				}
				buf[i] = c;
			}
			strings[2] = new String(buf).intern();
		}
		
	}
	
	/**
	 * This must follow the static block, because the constructor reads strings and static
	 * initializers run in textual order.
	 */
	public static final NewShortcutAction instance = new NewShortcutAction();
}
