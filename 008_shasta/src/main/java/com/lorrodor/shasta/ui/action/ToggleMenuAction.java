/*
 * Applies right alignment to the text model returned by the inherited getCurrentModel and
 * announces the change through DocumentManager. The check-box menu item and the selectable toolbar
 * item both take their checked state from isSelectedByDefault, which asks the model whether it is
 * right aligned. With no current model, the action does nothing and shows as unselected.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleMenuAction extends ModelBaseAction
{
	public static ToggleMenuAction instance;
	
	/**
	 * Reads strings65, so the static initializer must fill the table before it constructs the
	 * instance.
	 */
	private ToggleMenuAction()
	{
		super(strings65[2], null);
		setSmallIconFromPath(strings65[1]);
		setDisabledIconFromPath(strings65[0]);
	}
	
	@Override
	public boolean isSelectedByDefault()
	{
		TextViewlet model = getCurrentModel();
		if(model == null)
			return false;
		return model.isRightAligned();
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		
		TextViewlet model = getCurrentModel();
		if(model == null)
			return;
		
		// Every click sets right alignment rather than toggling it.
		model.setRightAligned();
		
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
	private static final String[] strings65;
	static {
		// Each of the three entries is built by XORing every character with a key chosen by index
		// modulo 5 (index 12 uses case 2). Each entry is interned, and the instance is created
		// after all three are stored.
		int n, n2;
		int n3;
		char s2;
		char[] array;
		strings65 = new String[3];
		String[] array2 = strings65;
		int n4 = 0;
		char[] charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s2 = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 78; 
				break;
			}
			case 1: {
				n5 = 65; 
				break;
			}
			case 2: {
				n5 = 123; 
				break;
			}
			case 3: {
				n5 = 12; 
				break;
			}
			default: {
				n5 = 40; 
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
				n5 = 78; 
				break;
			}
			case 1: {
				n5 = 65; 
				break;
			}
			case 2: {
				n5 = 123; 
				break;
			}
			case 3: {
				n5 = 12; 
				break;
			}
			default: {
				n5 = 40; 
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
				n5 = 78; 
				break;
			}
			case 1: {
				n5 = 65; 
				break;
			}
			case 2: {
				n5 = 123; 
				break;
			}
			case 3: {
				n5 = 12; 
				break;
			}
			default: {
				n5 = 40; 
				break;
			}
			}
			array[n3] = (char)(s2 ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		ToggleMenuAction.instance = new ToggleMenuAction();
	}
}
