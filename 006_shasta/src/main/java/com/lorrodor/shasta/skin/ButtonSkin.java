package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.NodeType;
import com.lorrodor.shasta.util.XmlHelper;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * This class represents a skinnable button. The properties of this child node
 * store properties like the font and color scheme of the button, as well as
 * image properties for how the button should look in all normal, focus, and
 * selected states. Each state also has hover and pressed variations.
 * 
 * The image properties of this class are all ImageFile instances.
 */
public class ButtonSkin extends SkinItem
{
	private static final String rootTag;
	private static final String nameAttr;
	private static final String fontElement;
	private static final String normalElement;
	private static final String focusElement;
	private static final String selectedElement;
	private static final String fontNameAttr;
	private static final String fontSizeAttr;
	private static final String boldAttr;
	private static final String italicAttr;
	private static final String insetsAttr;
	private static final String colorAttr;
	private static final String opaqueAttr;
	private static final String firstRefAttr;
	private static final String secondRefAttr;
	private static final String thirdRefAttr;
	
	private Font font;
	private java.awt.Insets insets;
	private Color color;
	private boolean opaque;
	
	private ImageFile normalIcon;
	private ImageFile normalHoverIcon;
	private ImageFile normalPressedIcon;
	
	private ImageFile focusIcon;
	private ImageFile focusHoverIcon;
	private ImageFile focusPressedIcon;
	
	private ImageFile selectedIcon;
	private ImageFile selectedHoverIcon;
	private ImageFile selectedPressedIcon;

	/** {@inheritDoc} **/
	@Override
	public NodeType getNodeType()
	{
		return PlainButtonKind.INSTANCE;
	}
	
	/** {@inheritDoc} **/
	@Override
	public Object clone()
	{
		ButtonSkin clone = (ButtonSkin)super.clone();

		HashMap items = clone.getItems();
		clone.normalIcon = (ImageFile)items.get(normalIcon.getName());
		clone.normalHoverIcon = (ImageFile)items.get(normalHoverIcon.getName());
		clone.normalPressedIcon = (ImageFile)items.get(normalPressedIcon.getName());

		clone.focusIcon = (ImageFile)items.get(focusIcon.getName());
		clone.focusHoverIcon = (ImageFile)items.get(focusHoverIcon.getName());
		clone.focusPressedIcon = (ImageFile)items.get(focusPressedIcon.getName());

		clone.selectedIcon = (ImageFile)items.get(selectedIcon.getName());
		clone.selectedHoverIcon = (ImageFile)items.get(selectedHoverIcon.getName());
		clone.selectedPressedIcon = (ImageFile)items.get(selectedPressedIcon.getName());

		return clone;
	}
	
	/** {@inheritDoc} **/
	@Override
	protected void readContent(org.jdom.Document doc) throws Exception
	{
		Element root = doc.getRootElement();

		if (!root.getName().equals(rootTag))
		{
			throw new Exception(errorPrefix + root.getName());
		}
		
		setTitle(root.getAttributeValue(nameAttr));
		
		Element child = root.getChild(fontElement);
		String fontName = XmlHelper.getAttributeString(child, fontNameAttr, "");
		int fontSize = XmlHelper.getAttributeInt(child, fontSizeAttr, 0);
		boolean bold = XmlHelper.getAttributeBoolean(child, boldAttr, false);
		boolean italic = XmlHelper.getAttributeBoolean(child, italicAttr, false);

		int fontStyle = Font.PLAIN;

		if (bold)
		{
			fontStyle |= Font.BOLD;
		}
		
		if (italic)
		{
			fontStyle |= Font.ITALIC;
		}

		font = new Font(fontName, fontStyle, fontSize);
		insets = XmlHelper.getAttributeInsets(child, insetsAttr);
		color = XmlHelper.getAttributeColor(child, colorAttr, Color.BLACK);
		opaque = XmlHelper.getAttributeBoolean(child, opaqueAttr, false);
		
		child = root.getChild(normalElement);
		normalIcon = (ImageFile)getChild(child.getAttributeValue(firstRefAttr));
		normalHoverIcon = (ImageFile)getChild(child.getAttributeValue(secondRefAttr));
		normalPressedIcon = (ImageFile)getChild(child.getAttributeValue(thirdRefAttr));
		
		child = root.getChild(focusElement);
		focusIcon = (ImageFile)getChild(child.getAttributeValue(firstRefAttr));
		focusHoverIcon = (ImageFile)getChild(child.getAttributeValue(secondRefAttr));
		focusPressedIcon = (ImageFile)getChild(child.getAttributeValue(thirdRefAttr));

		child = root.getChild(selectedElement);
		selectedIcon = (ImageFile)getChild(child.getAttributeValue(firstRefAttr));
		selectedHoverIcon = (ImageFile)getChild(child.getAttributeValue(secondRefAttr));
		selectedPressedIcon = (ImageFile)getChild(child.getAttributeValue(thirdRefAttr));
	}

	/** {@inheritDoc} **/
	@Override
	protected void writeContent(org.jdom.Document doc) throws Exception
	{
		Element root = new Element(rootTag);
		doc.setRootElement(root);

		root.setAttribute(nameAttr, getTitle());
		
		Element child = new Element(fontElement);
		root.addContent(child);
		child.setAttribute(fontNameAttr, font.getFontName());
		child.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
		child.setAttribute(boldAttr, Boolean.toString(font.isBold()));
		child.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
		child.setAttribute(insetsAttr, XmlHelper.insetsToString(insets));
		child.setAttribute(colorAttr, XmlHelper.colorToHex(color));

		child = new Element(normalElement);
		root.addContent(child);
		removeChild(normalIcon);
		child.setAttribute(firstRefAttr, normalIcon.getName());
		removeChild(normalHoverIcon);
		child.setAttribute(secondRefAttr, normalHoverIcon.getName());
		removeChild(normalPressedIcon);
		child.setAttribute(thirdRefAttr, normalPressedIcon.getName());
		
		child = new Element(focusElement);
		root.addContent(child);
		removeChild(focusIcon);
		child.setAttribute(firstRefAttr, focusIcon.getName());
		removeChild(focusHoverIcon);
		child.setAttribute(secondRefAttr, focusHoverIcon.getName());
		removeChild(focusPressedIcon);
		child.setAttribute(thirdRefAttr, focusPressedIcon.getName());

		child = new Element(selectedElement);
		root.addContent(child);
		removeChild(selectedIcon);
		child.setAttribute(firstRefAttr, selectedIcon.getName());
		removeChild(selectedHoverIcon);
		child.setAttribute(secondRefAttr, selectedHoverIcon.getName());
		removeChild(selectedPressedIcon);
		child.setAttribute(thirdRefAttr, selectedPressedIcon.getName());
	}
	
	/** 
	 * Returns what color the skinnable button text should use.
	 * 
	 * @return 
	 *    the text color of the skinnable button
	 */
	public Color getColor()
	{
		return color;
	}

	/** 
	 * Returns the font of the skinnable button as a Font object from Java.
	 * 
	 * @return 
	 *    the font used by the skinnable button
	 */
	public Font getFont()
	{
		return font;
	}

	/** 
	 * Returns what margins to use around the edges of the skinnable button. 
	 * 
	 * @return 
	 *    the margins used for the skinnable button
	 */
	public java.awt.Insets getInsets()
	{
		return insets;
	}

	/** 
	 * Returns true if the button is marked as opaque, and false if not. 
	 * 
	 * @return 
	 *    true if the button is opaque
	 */
	public boolean isOpaque()
	{
		return opaque;
	}

	/** 
	 * Returns the icon to use when skinning the button into the 'normal' state.
	 * 
	 * @return 
	 *    the 'normal' state icon used when skinning a button
	 *    
	 * @see #getFocusIcon()
	 * @see #getSelectedIcon()
	 */
	public Icon getNormalIcon()
	{
		return normalIcon.getIcon();
	}

	/** 
	 * Returns the icon to use when skinning the button into the 'normal hover'
	 * state.
	 * 
	 * @return 
	 *    the 'normal hover' state icon used when skinning a button
	 */
	public Icon getNormalHoverIcon()
	{
		return normalHoverIcon.getIcon();
	}

	/** 
	 * Returns the icon to use when skinning the button into the 'normal pressed'
	 * state.
	 * 
	 * @return 
	 *    the 'normal pressed' state icon used when skinning a button
	 */
	public Icon getNormalPressedIcon()
	{
		return normalPressedIcon.getIcon();
	}

	/** 
	 * Returns the icon to use when skinning the button into the 'focus' state.
	 * 
	 * @return 
	 *    the 'focus' state icon used when skinning a button
	 *    
	 * @see #getFocusHoverIcon()
	 * @see #getFocusPressedIcon()
	 */
	public Icon getFocusIcon()
	{
		return focusIcon.getIcon();
	}
	
	/** 
	 * Returns the icon to use when skinning the button into the 'focus hover'
	 * state.
	 * 
	 * @return 
	 *    the 'focus hover' state icon used when skinning a button
	 */
	public Icon getFocusHoverIcon()
	{
		return focusHoverIcon.getIcon();
	}

	/** 
	 * Returns the icon to use when skinning the button into the 'focus pressed'
	 * state.
	 * 
	 * @return 
	 *    the 'focus pressed' state icon used when skinning a button
	 */
	public Icon getFocusPressedIcon()
	{
		return focusPressedIcon.getIcon();
	}

	/** 
	 * Returns the icon to use when skinning the button into the 'selected'
	 * state.
	 * 
	 * @return 
	 *    the 'selected' state icon used when skinning a button
	 */
	public Icon getSelectedIcon()
	{
		return selectedIcon.getIcon();
	}

	/** 
	 * Returns the icon to use when skinning the button into the 'selected hover'
	 * state.
	 * 
	 * @return 
	 *    the 'selected hover' state icon used when skinning a button
	 */
	public Icon getSelectedHoverIcon()
	{
		return selectedHoverIcon.getIcon();
	}

	/** 
	 * Returns the icon to use when skinning the button into the 'selected pressed'
	 * state.
	 * 
	 * @return 
	 *    the 'selected pressed' state icon used when skinning a button
	 */
	public Icon getSelectedPressedIcon()
	{
		return selectedPressedIcon.getIcon();
	}

	static
	{
		errorPrefix = decode("");
		fontSizeAttr = decode("");
		focusElement = decode("");
		selectedElement = decode("");
		boldAttr = decode("");
		fontElement = decode("");
		firstRefAttr = decode("");
		nameAttr = decode("");
		opaqueAttr = decode("");
		secondRefAttr = decode("");
		insetsAttr = decode("");
		thirdRefAttr = decode("");
		colorAttr = decode("");
		fontNameAttr = decode("");
		italicAttr = decode("");
		rootTag = decode("");
		normalElement = decode("");
	}

	/**
	 * Decodes an obfuscated string constant by XOR-ing each character with a
	 * repeating five-value key.
	 */
	private static String decode(String input)
	{
		char[] codepoints = input.toCharArray();
		for (int y = 0; codepoints.length > y; y++)
		{
			int key;
			switch (y % 5)
			{
				case 0:key = 84;break;
				case 1:key = 93;break;
				case 2:key = 48;break;
				case 3:key = 50;break;
				default:key = 113;break;
			}
			codepoints[y] = (char)(codepoints[y] ^ key);
		}
		return new String(codepoints).intern();
	}
	
	private static final String errorPrefix;
}
