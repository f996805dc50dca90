/*
 * Assembles the horizontal file toolbar as three groups of action buttons, split by two
 * separators: creating, opening, closing and saving; printing and page layout; then mail, web
 * browser and directory actions. The toolbar's icon is loaded once in the static initializer from
 * a key built by masking characters. Buttons appear in call order, because each add takes the next
 * grid column from the button panel's count. When the toolbar is too narrow, OverflowListener
 * moves components from the end of that order into the popup first, so the last group is hidden
 * before the first.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.command.action.CloseAction;
import com.lorrodor.shasta.command.action.DirectoryAction;
import com.lorrodor.shasta.command.action.MailerAction;
import com.lorrodor.shasta.command.action.NewAction;
import com.lorrodor.shasta.command.action.NewComponentAction;
import com.lorrodor.shasta.command.action.NewPageAction;
import com.lorrodor.shasta.command.action.OpenAction;
import com.lorrodor.shasta.command.action.PageBreaksAction;
import com.lorrodor.shasta.command.action.PageNumbersAction;
import com.lorrodor.shasta.command.action.PageSetupAction;
import com.lorrodor.shasta.command.action.PrintAction;
import com.lorrodor.shasta.command.action.PrintPreviewAction;
import com.lorrodor.shasta.command.action.PrintViewAction;
import com.lorrodor.shasta.command.action.ReopenAction;
import com.lorrodor.shasta.command.action.SaveAction;
import com.lorrodor.shasta.command.action.SaveAsAction;
import com.lorrodor.shasta.command.action.WebBrowserAction;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

/**
 * FileToolBar is the file tool bar.
 *<br><br>
 *
 */
public class FileToolBar extends ToolBar {
	/**
	 * An icon for the file tool bar
	 */
    private static final Icon fileIcon;
	
    static {
	ResourceManager resourceManager = ResourceManager.getInstance();	    
	char[] caArray = "".toCharArray();
	// The masks cycle by index modulo 5, so the characters at indexes 0, 5 and 10 are all XORed
	// with 0x13, and index 4 takes the default 0x0b.
	for (int i = 0; i < caArray.length;) {
	    int mask;
	    switch(i % 5) {
	    case 0 : mask = 0x13; break;
	    case 1 : mask = 0x4a; break;
	    case 2 : mask = 0x2e; break;
	    case 3 : mask = 0x6b; break;
	    default: mask = 0xb; break;
	    }
	    caArray[i] ^= mask;
	    i = i + 1;
	}
	// The icon is resolved once per class load and shared by every FileToolBar through this static
	// final field.
	fileIcon   = resourceManager.loadIcon(new String(caArray).intern());
    }
	/**
	 * Constructs a new default <code>FileToolBar</code>.
	 */
	public FileToolBar() {
		// Passing the icon to super makes ToolBar add it as a label before the button panel, so it
		// stays on the left and is never moved to the overflow popup.
		super(HORIZONTAL, fileIcon);
		// add components to tool bar
		addComponent(NewAction.INSTANCE.createButton());
		addComponent(NewPageAction.INSTANCE.createButton());
		addComponent(NewComponentAction.INSTANCE.createButton());
		addComponent(OpenAction.INSTANCE.createButton());
		addComponent(CloseAction.INSTANCE.createButton());
		addComponent(ReopenAction.INSTANCE.createButton());
		addComponent(SaveAction.INSTANCE.createButton());
		addComponent(SaveAsAction.INSTANCE.createButton());
 		// A separator takes a grid column like a button; in the overflow popup it is shown as a
 		// horizontal JSeparator.
 		addSeparator();
		addComponent(PrintAction.INSTANCE.createButton());
		addComponent(PrintViewAction.INSTANCE.createButton());
		addComponent(PageSetupAction.INSTANCE.createButton());
		addComponent(PageBreaksAction.INSTANCE.createButton());
		addComponent(PageNumbersAction.INSTANCE.createButton());
		addComponent(PrintPreviewAction.INSTANCE.createButton());
		addSeparator();
		// These three buttons come last and so are the first ones moved into the overflow popup
		// when width runs short.
		addComponent(MailerAction.INSTANCE.createButton());
		addComponent(WebBrowserAction.INSTANCE.createButton());
		addComponent(DirectoryAction.INSTANCE.createButton());
	}
}
