/*
 * Applies left alignment to the text model returned by the inherited getCurrentModel and announces
 * the change through DocumentManager. Both the check-box menu item and the selectable toolbar item
 * follow isSelectedByDefault, which reports whether that model is already left aligned. With no
 * current model, the action does nothing and shows as unselected.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ResetMenuAction extends ModelBaseAction
{
	public static ResetMenuAction instance;
	
	/**
	 * Reads strings63, so the static initializer must fill the table before it constructs the
	 * instance.
	 */
	private ResetMenuAction()
	{
		super(strings63[1], null);
		setSmallIconFromPath(strings63[2]);
		setDisabledIconFromPath(strings63[0]);
	}
	
	@Override
	public boolean isSelectedByDefault()
	{
		TextViewlet model = getCurrentModel();
		if(model == null)
			return false;
		return model.isLeftAligned();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		
		TextViewlet model = getCurrentModel();
		if(model == null)
			return;
		
		// Every click sets left alignment and does not toggle it, so a second click leaves the
		// model as it is.
		model.setLeftAligned();
		
		DocumentManager.getInstance().notifyUpdated(model);
	}
	
	@Override
	public JMenuItem createMenuItem()
	{
		return createCheckBoxMenuItem();
	}
	
	@Override
	public ToolbarButton createToolItem()
	{
		return createSelectableItem();
	}
	
	// XOR-decodes the encoded string table
	private static final String[] strings63;
	static {
		// Each of the three entries is built by XORing every character with a key picked by index
		// modulo 5 (index 9 uses the default key). Each entry is interned before the instance is
		// created.
		int n, n2;
		int n3;
		char s2;
		char[] array;
		strings63 = new String[3];
		String[] array2 = strings63;
		int n4 = 0;
		char[] charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s2 = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 99; 
				break;
			}
			case 1: {
				n5 = 91; 
				break;
			}
			case 2: {
				n5 = 13; 
				break;
			}
			case 3: {
				n5 = 124; 
				break;
			}
			default: {
				n5 = 67; 
				break;
			}
			}
			array[n3] = (char)(s2 ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 1;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s2 = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 99; 
				break;
			}
			case 1: {
				n5 = 91; 
				break;
			}
			case 2: {
				n5 = 13; 
				break;
			}
			case 3: {
				n5 = 124; 
				break;
			}
			default: {
				n5 = 67; 
				break;
			}
			}
			array[n3] = (char)(s2 ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 2;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s2 = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 99; 
				break;
			}
			case 1: {
				n5 = 91; 
				break;
			}
			case 2: {
				n5 = 13; 
				break;
			}
			case 3: {
				n5 = 124; 
				break;
			}
			default: {
				n5 = 67; 
				break;
			}
			}
			array[n3] = (char)(s2 ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		ResetMenuAction.instance = new ResetMenuAction();
	}
}
