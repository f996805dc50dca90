/*
 * Action that selects the page before the current one in the active root container, passing itself
 * as the source to the SelectionManager. It is applicable only while editing is enabled, a current
 * page exists and that page is not the container's first item.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;

import java.awt.event.ActionEvent;

public class PreviousItemAction extends BaseAction {

	
	public static PreviousItemAction instance;
	// decodes the masked strings, then creates the shared instance
	static {
		String[] d = new String[4];
		for(int n = 0; n < d.length; n++) {
			char[] c = "".toCharArray();
			for(int i = 0; i < c.length; i++) {
				c[i] = (char)(c[i]^keyChar(i % 5));
			}
			d[n] = new String(c).intern();
		}
		strings = d;
		// The constructor is private and reads strings, so the single instance is built here,
		// after strings is set.
		instance = new PreviousItemAction();
	}
	
	private static final String[] strings;
	
	private PreviousItemAction() {
		super(strings[2], strings[3]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);
	}
	
	public void actionPerformed(ActionEvent e) {
		execute();
	}
	
	public void execute() {
		ItemContainer g = SelectionResolver.getActiveRoot();
		if(g != null && g.getChildCount() > 0) {
			Page current = EnvironmentUtils.getCurrentPage();
			// The index is clamped to 0: with the current page at index 3 this selects index 2,
			// while at index 0 it selects index 0 again.
			int i = g.indexOf(current)-1;
			if(i < 0) {
				i = 0;
			}
			Page n = g.getItemAt(i);
			if(n != null) {
				SelectionManager.getInstance().select(this, n);
			}
		}
	}
	
	public boolean isApplicable() {
		if (isEditingEnabled()) {
			Page current = EnvironmentUtils.getCurrentPage();
			if (current != null) {
				ItemContainer g = SelectionResolver.getActiveRoot();
				if (g.getChildCount() > 0 && g.getItemAt(0) != current) {
					return true;
				}
			}
		}
		return false;
	}
	private static char keyChar(final int switchDig) {
		return (char)(switch (switchDig) {
		    case 0   -> 111;
		    case 1   -> 126;
		    case 2   -> 55;
		    case 3   -> 94;
		    default  -> 34;
		});
	}
}
