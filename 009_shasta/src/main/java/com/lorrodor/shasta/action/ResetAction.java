/*
 * Reloads the selection manager's current item and then fires change event code 6 with that item,
 * so listeners can refresh. The label, tooltip and icons are set from the string table when the
 * shared instance is built in the static block.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.event.ActionEvent;

public class ResetAction extends EnabledWhenIdleAction
{
	public static ResetAction instance;

	/**
	 * Index 3 is the label and index 1 is a resource key for the tooltip. Indexes 0 and 2 are the
	 * paths of the normal and disabled icons.
	 */
	private static String[] strings = new String[] {
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString("")
		}
	;

	protected ResetAction()
	{
		super(strings[3]);
		// The tooltip comes from ResourceManager during class initialization, so the resources
		// must be available by then.
		setShortDescription(ResourceManager.getInstance().getString(strings[1]));
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	public void actionPerformed(ActionEvent e)
	{
		SelectionManager selMgr = SelectionManager.getInstance();
		// Acts on the current item rather than the selected list; with no current item, load()
		// throws.
		LibraryItem selectedItem = selMgr.getCurrent();

		selectedItem.load();

		// The event is fired only after load returns, so listeners see the reloaded state.
		ChangeEvent2 selEv = new ChangeEvent2(this, 6, selectedItem);
		SelectionManager.getInstance().fireEvent(selEv);
	}

	/*
	 * Decodes an XOR-obfuscated string constant.
	 */
	private static String decodeString(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0, ln = cs.length; i < ln; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 0x7b;
					break;
				case 1:
					mask = 0x06;
					break;
				case 2:
					mask = 0x4e;
					break;
				case 3:
					mask = 0x3e;
					break;
				default:
					mask = 0x4c;
					break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		return new String(cs).intern();
	}

	static
	{
		instance = new ResetAction();
	}
}
