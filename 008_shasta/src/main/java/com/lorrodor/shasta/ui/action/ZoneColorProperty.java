/*
 * Edits the zone foreground color of the TextViewlet that EventDispatcher currently publishes,
 * through the inherited ColorProperty machinery. When no TextViewlet is published, getColor
 * returns black and setColor does nothing. A change is applied between createUndoEdit and
 * discardUndoEdit and then announced through DocumentManager.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;

public class ZoneColorProperty extends ColorProperty
{
	public static ZoneColorProperty instance;
	
	private ZoneColorProperty()
	{
		super(name, null);
	}
	
	@Override
	public Color getColor()
	{
		TextViewlet model = getCurrentItem();
		if(model == null)
			return Color.BLACK;
		
		return model.getZoneForeground();
	}
	
	@Override
	public void setColor(Color color)
	{
		TextViewlet model = getCurrentItem();
		if(model == null)
			return;
		
		createUndoEdit();
		
		model.setZoneForeground(color);
		
		discardUndoEdit();
		
		DocumentManager.getInstance().notifyUpdated(model);
	}
	
	private TextViewlet getCurrentItem()
	{
		Object value = EventDispatcher.getInstance().getValue();
		// Any other published value, including null, yields null.
		if((value != null) && (value instanceof TextViewlet))
		{
			return (TextViewlet)value;
		}
		return null;
	}
	
	@Override
	protected Node getTarget()
	{
		return getCurrentItem();
	}
	
	// XOR-decodes the encoded name
	private static final String name;
	static {
		// Each character is XORed with a key picked by its index modulo 5. The name is interned
		// before the instance is built, because the constructor reads it.
		char[] blob = "".toCharArray();
		for (int i = 0, n = blob.length; i < n; i++) {
			blob[i] = (char) (blob[i] ^ 
				((char) ((i % 5) == 0 ? 58 : ((i % 5) == 1 ? 38 : ((i % 5) == 2 ? '\n' : ((i % 5) == 3 ? 114 : 77)))))
			);
		}
		
		name = new String(blob).intern();
		instance = new ZoneColorProperty();
	}
}
