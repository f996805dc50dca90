/*
 * Builds the horizontal SCM toolbar: a repositories button, a separator, then the commit and
 * conflict resolution buttons as one group. The icon key is built from masked characters in the
 * static initializer and the icon is loaded once for the class.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.command.actions.CommitAction;
import com.lorrodor.shasta.command.actions.RepositoriesAction;
import com.lorrodor.shasta.command.actions.ResolveConflictsAction;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

/**
 * ScmToolBar is an SCM tool bar.
 *<br><br>
 *
 */
public class ScmToolBar extends ToolBar {
	/**
	 * An icon for the scm tool bar
	 */
    private static final Icon scmIcon;
	
    static {
	ResourceManager resourceManager = ResourceManager.getInstance();	    
	char[] caArray = "".toCharArray();
	// Each character is XORed with a mask picked by index modulo 5; index 3 takes 0x3f, and any
	// index past 4 reuses the cycle.
	for (int i = 0; i < caArray.length;) {
	    int mask;
	    switch(i % 5) {
	    case 0 : mask = 0x47; break;
	    case 1 : mask = 0x7e; break;
	    case 2 : mask = 0x63; break;
	    case 3 : mask = 0x3f; break;
	    default: mask = 0x6d; break;
	    }
	    caArray[i] ^= mask;
	    i = i + 1;
	}
	// Static final, so the icon is resolved once and shared by every ScmToolBar.
	scmIcon = resourceManager.loadIcon(new String(caArray).intern());
    }
	/**
	 * Constructs a new default <code>ScmToolBar</code>.
	 */
	public ScmToolBar() {
		// Passing the icon to super puts it in a label column to the left of the buttons.
		super(HORIZONTAL, scmIcon);
		addComponent(RepositoriesAction.instance.createToolbarButton());
		addSeparator();
		// Commit and resolve conflicts sit together without a separator, so they fall into the
		// overflow popup before the repositories button.
		addComponent(CommitAction.instance.createToolbarButton());
		addComponent(ResolveConflictsAction.instance.createToolbarButton());
	}
}
