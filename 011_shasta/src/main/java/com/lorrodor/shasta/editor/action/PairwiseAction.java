/*
 * Base for actions that apply an operation between one reference element and each other selected
 * element. actionPerformed takes the first Element2 in the selection as the base and passes every
 * later Element2 to applyPair with it, all inside a single beginEdit/endEdit pair. It then
 * notifies the selection store and the document. Subclasses supply only applyPair.
 */
package com.lorrodor.shasta.editor.action;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ActiveViews;

public abstract class PairwiseAction extends BaseAction
{
	//-----------------------------------------------------------------------
	// Class properties
	//-----------------------------------------------------------------------

	public final static String label 
		= ResourceManager.getInstance().getString(decode(""));
	
	//-----------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------

	protected PairwiseAction(String label)
	{
		super(label);
	}
	
	//-----------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------

	public void actionPerformed(ActionEvent event)
	{
		Page document = ActiveViews.getActiveView();
		
		// Without an active page nothing happens, and no edit is begun.
		if (document == null)
		{
			return;
		}
		
		LinkedList selection = ValueStore.getInstance().getValues();
		
		beginEdit();
		
		Element2 base = null;
		
		for (Iterator i = selection.iterator(); i.hasNext();)
		{
			// Values that are not Element2 are skipped; for a selection [A, text, B, C] the calls
			// are applyPair(A, B) and applyPair(A, C).
			Object next = i.next();
			
			if (next instanceof Element2)
			{
				Element2 item = (Element2)next;
				
				if (base == null)
				{
					base = item;
				}
				else
				{
					applyPair(base, item);
				}
			}
		}
		
		ValueStore.getInstance().notifyChange(this);
		DocumentManager.getInstance().notifyUpdated(document);
		
		endEdit();
	}
	
	/**
	 * @param base
	 * @param selection
	 */
	protected abstract void applyPair(Element2 base, Element2 selection);

	/**
	 * @return <code>true</code> if more than one element is selected.
	 */
	@Override
	public boolean isVisible()
	{
		// The size counts every selected value, including ones that are not Element2, so a visible
		// action does not guarantee that applyPair runs.
		return super.isVisible() && ValueStore.getInstance().getValues().size() >= 2;
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String input)
	{
		// Keys cycle by character position modulo 5.
		char[] chars = input.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			switch (i % 5)
			{
			case 0:
				chars[ i ] ^= 18;
				break;

			case 1:
				chars[ i ] ^= 71;
				break;

			case 2:
				chars[ i ] ^= 75;
				break;

			case 3:
				chars[ i ] ^= 83;
				break;

			default:
				chars[ i ] ^= 37;
				break;
			}
		}
		return new String(chars).intern();
	}
}
