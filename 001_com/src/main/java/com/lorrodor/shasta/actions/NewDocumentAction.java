/*
 * Lets the user fill in a new WebPageEntry in its editor and adds it to ProjectList. The list is
 * saved only when the editor is confirmed. The three strings, built in a static block, supply the
 * name handed to BaseAction and the two icon paths.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui7.WebPageEntry;
import com.lorrodor.shasta.ui7.ProjectList;

import java.awt.event.ActionEvent;

public final class NewDocumentAction extends BaseAction {
	
	public NewDocumentAction() {
		super(strings[2]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);
	}

	public void actionPerformed(ActionEvent e) {
		logExecution();
		
		WebPageEntry doc = new WebPageEntry();
		// The entry is added and saved only when showEditor returns true. On a cancel, nothing is
		// stored.
		if(doc.showEditor(BaseApplication.getInstance().getFrame())) {
			ProjectList.getInstance().addItem(doc);
			ProjectList.getInstance().save();
		}
	}
	
	
	//string constants
	
	private final static String[] strings;
	
	static {
		// Each block runs the same XOR loop, with keys 0x10, 0xd, 0xd, 0x53, 0x7f chosen by
		// position mod 5, and interns the result.
		strings = new String[3];
		
		{
			char[] buf = "".toCharArray();
			int l = buf.length;
			for(int i=0; i<l; i++){
				char c = buf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x10);
						break;
					case 1:
						c = (char)(c ^ 0xd);
						break;
					case 2:
						c = (char)(c ^ 0xd);
						break;
					case 3:
						c = (char)(c ^ 0x53);
						break;
					case 4:
						c = (char)(c ^ 0x7f);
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
						c = (char)(c ^ 0x10);
						break;
					case 1:
						c = (char)(c ^ 0xd);
						break;
					case 2:
						c = (char)(c ^ 0xd);
						break;
					case 3:
						c = (char)(c ^ 0x53);
						break;
					case 4:
						c = (char)(c ^ 0x7f);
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
						c = (char)(c ^ 0x10);
						break;
					case 1:
						c = (char)(c ^ 0xd);
						break;
					case 2:
						c = (char)(c ^ 0xd);
						break;
					case 3:
						c = (char)(c ^ 0x53);
						break;
					case 4:
						c = (char)(c ^ 0x7f);
						break;
				}
				buf[i] = c;
			}
			strings[2] = new String(buf).intern();
		}
	}
	
	/**
	 * This must stay after the static block, because the constructor reads strings and static
	 * initializers run in textual order. Declared earlier, it would see null.
	 */
	public static final NewDocumentAction instance = new NewDocumentAction();


}
