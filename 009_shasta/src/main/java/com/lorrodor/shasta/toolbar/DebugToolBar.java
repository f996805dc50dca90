/*
 * Builds the horizontal debug toolbar: an edit-item button, the float value panel, a font size
 * button and a chooser button, each pair split by a separator, under an icon loaded once for the
 * class. updateActions runs the inherited refresh and then refreshes the float value action as
 * well.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.kb.actions.FloatValueAction;
import com.lorrodor.shasta.command.actions.FontSizeAction;
import com.lorrodor.shasta.command.actions.ShowChooserAction;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

/**
 * DebugToolBar is the debug toolbar.
 *<br><br>
 *
 */
public class DebugToolBar extends ToolBar {
	/**
	 * An icon for the debug tool bar
	 */
	private static final Icon debugIcon;
	
    static {
	ResourceManager resourceManager = ResourceManager.getInstance();	    
	char[] caArray = "".toCharArray();
	// Each character is XORed with one of five masks picked by its index modulo 5; index 7, for
	// example, gives 7 % 5 = 2 and mask 0x65, and the pattern repeats every five characters.
	for (int i = 0; i < caArray.length;) {
	    int mask;
	    switch(i % 5) {
	    case 0 : mask = 0x24; break;
	    case 1 : mask = 0x76; break;
	    case 2 : mask = 0x65; break;
	    case 3 : mask = 0x77; break;
	    default: mask = 0x6; break;
	    }
	    caArray[i] ^= mask;
	    i = i + 1;
	}
	// The result is interned and resolved once through the shared ResourceManager; being static
	// final, the icon is shared by every DebugToolBar.
	debugIcon   = resourceManager.loadIcon(new String(caArray).intern());
    }
	/**
	 * Constructs a new default <code>DebugToolBar</code>.
	 */
	public DebugToolBar() {
		// Class initialization finishes before this constructor runs, so debugIcon is already set
		// when ToolBar places it in its label column.
		super(HORIZONTAL, debugIcon);
		// Order matters: addComponent and addSeparator take the next grid column from the button
		// panel's current component count.
		addComponent(EditItemAction.instance.createButton());
		addSeparator();
		addComponent(FloatValueAction.instance.getPanel());
		addSeparator();
		addComponent(FontSizeAction.instance.createToolbarButton());
		addSeparator();
		addComponent(ShowChooserAction.instance.createToolbarButton());
	}
	/**
	 * Updates the action counters
	 */
	@Override
	public void updateActions() {	
		// The base refresh covers the button panel and any overflow panel; the float value action
		// is then refreshed on its own.
		super.updateActions();
		// refresh float value action
		FloatValueAction.instance.updateState();
	}
}
