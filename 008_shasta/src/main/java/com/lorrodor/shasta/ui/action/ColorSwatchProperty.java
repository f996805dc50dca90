/*
 * Edits the line color of the shape currently published by EventDispatcher through the inherited
 * ColorProperty machinery. When no PortedShape is published, it edits the shared settings object
 * held by ColorSettingsAction instead. getColorProperty resolves the target, and getColor,
 * setColor and getTarget all read it fresh on each call. A color change is applied between
 * createUndoEdit and discardUndoEdit, copied into the shared settings, and then announced through
 * DocumentManager.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action3.ColorSettingsAction;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorSwatchProperty extends ColorProperty
{
	/**
	 * Shared instance, assigned at the end of the static initializer once the string table it
	 * depends on has been filled.
	 */
	public static ColorSwatchProperty instance;
	
	protected ColorSwatchProperty()
	{
		super(strings[0], null);
	}
	
	public JPanel buildPanel()
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		// The label shows an icon looked up by the second table entry and carries the property's
		// tooltip.
		JLabel label = new JLabel(QResourceManager.getInstance().getImage(strings[1]));
		label.setOpaque(false);
		label.setToolTipText(this.getToolTip());
		panel.add(label);
		
		// A 2-pixel gap separates the icon from the checked item built by the superclass.
		panel.add(Box.createHorizontalStrut(2));
		panel.add(this.createCheckedItem());
		return panel;
	}
	
	@Override
	public Color getColor()
	{
		PortedShape model = getColorProperty();
		if(model != null)
			return model.getLineColor();
		
		// Reached only when getColorProperty returns null, which happens only if
		// ColorSettingsAction also has no settings object.
		return Color.BLACK;
	}
	
	@Override
	public void setColor(Color color)
	{
		PortedShape model = getColorProperty();
		if(model == null)
			return;
		
		// The color change runs between createUndoEdit and discardUndoEdit, so the order of these
		// three calls must be kept.
		createUndoEdit();
		
		model.setLineColor(color);
		
		discardUndoEdit();
		
		// The chosen color is also copied into the shared settings, so the settings follow the
		// last color picked. When no shape is selected, the model already is that settings object.
		ColorSettingsAction csa = ColorSettingsAction.instance;
		csa.getSettings().setLineColor(color);
		
		DocumentManager.getInstance().notifyUpdated(model);
	}
	
	@Override
	protected Node getTarget()
	{
		return getColorProperty();
	}
	
	/**
	 * A PortedShape published by EventDispatcher wins. Any other value, including null, falls back
	 * to ColorSettingsAction's settings, so callers get null only if those settings are null.
	 */
	protected PortedShape getColorProperty()
	{
		Object value = EventDispatcher.getInstance().getValue();
		if((value != null) && (value instanceof PortedShape))
		{
			return (PortedShape)value;
		}
		
		ColorSettingsAction csa = ColorSettingsAction.instance;
		return csa.getSettings();
	}
	
	// XOR-decodes the encoded string table
	private static final String[] strings;
	static {
		// Fills each table entry by XORing every character with a key picked by its index modulo
		// 5, then interns the result. For example, index 8 uses case 3. The instance is created
		// last because the constructor reads strings[0].
		int n, n2;
		int n3;
		char s;
		char[] array;
		strings = new String[2];
		String[] array2 = strings;
		int n4 = 0;
		char[] charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 27; 
				break;
			}
			case 1: {
				n5 = 37; 
				break;
			}
			case 2: {
				n5 = 1; 
				break;
			}
			case 3: {
				n5 = 119; 
				break;
			}
			default: {
				n5 = 27;
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 1;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 27; 
				break;
			}
			case 1: {
				n5 = 37; 
				break;
			}
			case 2: {
				n5 = 1; 
				break;
			}
			case 3: {
				n5 = 119; 
				break;
			}
			default: {
				n5 = 27; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		ColorSwatchProperty.instance = new ColorSwatchProperty();
	}
}
