/*
 * Page that wraps a RecordTablePanel in a labelled row and exposes that panel's items. Its title,
 * icon and texts come from resource keys that decodeString produces at class load by XORing each
 * character with a key chosen by its position.
 */
package com.lorrodor.shasta.listing;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;

public class DetailPanel extends BasePanel
{

	/**
	 * Created only in buildPanel, and both onShow and getItems dereference it, so they need
	 * buildPanel to have run first.
	 */
	private RecordTablePanel model;
	public static final String title;

	public DetailPanel()
	{
		// Static initialization has already filled title and strings before this runs, so the keys
		// are ready for the ResourceManager lookups.
		super(title, ResourceManager.getInstance().loadIcon(strings[3]), ResourceManager.getInstance().getString(strings[1]), ResourceManager.getInstance().getString(strings[0]), ResourceManager.getInstance().getString(strings[2]), false, true);
	}


	protected JPanel buildPanel(PageChooserDialog dialog, int configuration)
	{
		ImageIcon icon = ResourceManager.getInstance().loadIcon(strings[4]);
		String title = ResourceManager.getInstance().getString(strings[5]);
		model = new RecordTablePanel(dialog, false);
		return new LabeledRowPanel(title, icon, model, true);
	}

	public void onShow(PageChooserDialog dialog)
	{
		super.onShow(dialog);
		// Refreshes the table's buttons each time the page is shown, after the base class has done
		// its own setup.
		model.refreshButtons();
	}

	public Vector getItems()
	{
		return model.getItems();
	}

	private static String decodeString(String string)
	{
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int k;
			switch (i % 5)
			{
			case 0:
				k = 5;
				break;
			case 1:
				k = 98;
				break;
			case 2:
				k = 60;
				break;
			case 3:
				k = 123;
				break;
			default:
				k = 106;
				break;
			}
			// Each character is XORed with a key picked by its position modulo 5, so running the
			// routine twice restores the input; the result is interned.
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	private static String[] strings = new String[6]; 
	static {
		title = decodeString("");
		strings[0] = decodeString("");
		strings[1] = decodeString("");
		strings[2] = decodeString("");
		strings[3] = decodeString("");
		strings[4] = decodeString("");
		strings[5] = decodeString("");
	}

}
