/*
 * Modal, resizable two-button dialog whose content is a TablePanel, sized to 500x325 and
 * positioned. The panel's boolean is read from Settings under PREFERENCE_KEY, with the current
 * document's locked state passed as the second argument, and getItems returns the panel's rows.
 */
package com.lorrodor.shasta.picker;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;

public class TableDialog extends TwoButtonDialog	
	{
	// == static declaration ==
	private final static String	TITLE = ResourceManager.getInstance().getString(decodeString(toXorChars("".intern())));
	private final static String	PREFERENCE_KEY = decodeString(toXorChars("".intern()));
	
	
	private TablePanel	tablePanel;

	public TableDialog(Frame frame)
		{
		super(frame, TITLE, true);

		setSize(new Dimension(500, 325));
		positionDialog();
		setResizable(true);
		}

	/**
	 * tablePanel is set only in createContentComponent, so the content must have been built before
	 * this is called.
	 */
	public Vector getItems()
		{ return tablePanel.getRows(); }
	
	// === dialog ============================================================================================================================
	
	@Override
	protected JComponent createContentComponent()
		{
		// The current document is cast to PageDocument, so one must be open. A null document fails
		// at isLocked, and any other document type fails at the cast.
		PageDocument	doc = (PageDocument) DocumentManager.getInstance().getDocument();
		tablePanel = new TablePanel(this, Settings.getInstance().getBooleanOr(PREFERENCE_KEY, doc.isLocked()));
		
		return tablePanel;
		}
	
	// === static ============================================================================================================================
	
	/**
	 * Converts the value to chars; a value shorter than two chars has its first char flipped.
	 */
	private static char[] toXorChars(String value)
		{
		// toCharArray returns a new array, which decodeString rewrites in place; empty or longer
		// values pass through unchanged.
		char[]	array = value.toCharArray();
		if (array.length == 1)
			array[0] ^= 102;
		return array;
		}
	
	private static String decodeString(char[] chars)
		{
		// Each char is XORed with a key picked by its index modulo 5, and the result is interned;
		// index 7, for example, falls in case 2.
		char[]	array = chars;
		for (int i = 0, xLen = array.length; i < xLen; i++)
			{
			switch (i % 5)
				{
				case 0	: array[i] = (char) (array[i] ^ 53);
				break;
				
				case 1	: array[i] = (char) (array[i] ^ 80);
				break;
				
				case 2	: array[i] = (char) (array[i] ^ 17);
				break;
				
				case 3	: array[i] = (char) (array[i] ^ 43);
				break;
				
				default	: array[i] = (char) (array[i] ^ 102);
				}
			}
		
		return new String(array).intern();
		}
	}
