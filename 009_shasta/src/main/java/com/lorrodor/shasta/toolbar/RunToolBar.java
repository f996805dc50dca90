/*
 * Builds the horizontal run toolbar: edit-item, popup dialog, a highlight color chooser and a
 * position button, each split by a separator, followed by the chooser and item value buttons side
 * by side. The toolbar's icon comes from a key built with a five-mask XOR cycle and is loaded
 * once, when the class is initialized.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.kb.actions.EditItemAction;
import com.lorrodor.shasta.kb.actions.HighlightColorAction;
import com.lorrodor.shasta.kb.actions.ItemValueAction;
import com.lorrodor.shasta.kb.actions.PopupDialogAction;
import com.lorrodor.shasta.command.actions.PositionAction;
import com.lorrodor.shasta.command.actions.ShowChooserAction;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

/**
 * RunToolBar is the run toolbar.
 *<br><br>
 *
 */
public class RunToolBar extends ToolBar {
	/**
	 * An icon for the run tool bar
	 */
	private static final Icon runIcon;

	static {
		ResourceManager resourceManager = ResourceManager.getInstance();
		char[] caArray = "".toCharArray();
		// The mask is chosen by index modulo 5; indexes 0 and 1 both use 0x3b, so index 6 gives 6
		// % 5 = 1 and the same 0x3b.
		for (int i = 0; i < caArray.length;) {
			int mask;
			switch(i % 5) {
				case 0 : mask = 0x3b; break;
				case 1 : mask = 0x3b; break;
				case 2 : mask = 0x59; break;
				case 3 : mask = 0x70; break;
				default: mask = 0x2f; break;
			}
			caArray[i] ^= mask;
			i = i + 1;
		}
		// Loaded once and held in a static final field, so every RunToolBar shares this icon.
		runIcon    = resourceManager.loadIcon(new String(caArray).intern());
	}
	/**
	 * Constructs a new default <code>RunToolBar</code>.
	 */
	public RunToolBar() {
		super(HORIZONTAL, runIcon);
		addComponent(EditItemAction.instance.createButton());
		addSeparator();
		addComponent(PopupDialogAction.instance.createButton());
		addSeparator();
		// The color chooser is added as a component rather than a button; updateActions refreshes
		// it only if it contains buttons whose action is a BaseAction.
		addComponent(HighlightColorAction.INSTANCE.createColorChooser());
		addSeparator();
		addComponent(PositionAction.INSTANCE.createButton());
		addSeparator();
		addComponent(ShowChooserAction.instance.createToolbarButton());
		// No separator before this button, so the chooser and item value buttons form one group at
		// the end, the first moved to the overflow popup.
		addComponent(ItemValueAction.instance.createButton());
	}
}
