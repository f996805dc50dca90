/*
 * A check box action for the viewlet from getTextViewlet. Performing it calls alignCenter and
 * notifies DocumentManager, while isSelectedByDefault reports isCentered, so the menu and tool
 * items show the centered state. With no viewlet, performing does nothing and the check box shows
 * unchecked. The only instance is built by the static block after the strings table is filled.
 */
package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

/**
 * Check box action bound to the centered state of the active text viewlet.
 */

public class ResetAction extends ContextAction {
	/**
	 * Private; the name and both icon paths are read from the strings table.
	 */
	private ResetAction() {
		super(strings[2], null);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		RichTextViewlet doc = getTextViewlet();
		if (doc == null) {
			return;
		}
		doc.alignCenter();
		DocumentManager.getInstance().notifyUpdated(doc);
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#isSelectedByDefault()
	 */
	@Override
	public boolean isSelectedByDefault() {
		RichTextViewlet doc = getTextViewlet();
		if (doc == null) {
			return false;
		}
		return (doc.isCentered());
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#createMenuItem()
	 */
	@Override
	public JMenuItem createMenuItem() {
		// The check box form lets the menu show isSelectedByDefault as a tick.
		return createCheckBoxMenuItem();
	}
	/**
	 * @see com.lorrodor.shasta.action.BaseAction#createToolItem()
	 */
	@Override
	public ToolbarButton createToolItem() {
		// A selectable tool item lets the toolbar show the same centered state.
		return createSelectableItem();
	}

    public static ResetAction instance;

  /**
   * Fills slots 0, 1, 2 in order, then creates the instance, since the constructor reads all three
   * slots.
   */
  private final static String[] strings = new String[3];static {int keyIndex = 0;String prefix = "";int index = -1;
          while (true) {char[] chars = prefix.toCharArray();for (int i = 0; i < chars.length; i++) {int key;
          switch (i % 5) {case 0: key = 0x54; break;case 1: key = 0x3A; break;case 2: key = 0x07; break;case 3: key = 0x2F; break;default: key = 0x50; break;}
          chars[i] = (char)(chars[i] ^ key);}String val = new String(chars).intern();switch (index) {default:
          strings[keyIndex] = val;keyIndex = 1;prefix="";index = 0;continue;case 0:strings[keyIndex] = val;keyIndex = 2;
          prefix = "";index = 1;continue;case 1:strings[keyIndex] = val;break;}
          break;}
          instance = new ResetAction();}

}
