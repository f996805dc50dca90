package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.DocumentType;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * This class represents a skinnable image made of three images, each stored
 * as an ImageFile child node. Each image is available both as an Icon and as
 * a BufferedImage.
 */
public class ImageSkin extends SkinItem
{
	private static final String rootTag;
	private static final String nameAttr;
	private static final String firstAttr;
	private static final String secondAttr;
	private static final String thirdAttr;

	private ImageFile firstImage;
	private ImageFile secondImage;
	private ImageFile thirdImage;
	
	/** {@inheritDoc} **/
	@Override
	public DocumentType getType()
	{
		return ImageSkinKind.INSTANCE;
	}

	/** {@inheritDoc} **/
	@Override
	public Object clone()
	{
		ImageSkin clone = (ImageSkin)super.clone();

		HashMap items = clone.getItems();
		clone.firstImage = (ImageFile)items.get(firstImage.getName());
		clone.secondImage = (ImageFile)items.get(secondImage.getName());
		clone.thirdImage = (ImageFile)items.get(thirdImage.getName());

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
		
		setName2(root.getAttributeValue(nameAttr));
		
		firstImage = (ImageFile)getItem(root.getAttributeValue(firstAttr));
		secondImage = (ImageFile)getItem(root.getAttributeValue(secondAttr));
		thirdImage = (ImageFile)getItem(root.getAttributeValue(thirdAttr));
	}

	/** {@inheritDoc} **/
	@Override
	protected void writeContent(org.jdom.Document doc) throws Exception
	{
		Element root = new Element(rootTag);
		doc.setRootElement(root);

		root.setAttribute(nameAttr, getName2());
		removeItem(firstImage);
		root.setAttribute(firstAttr, firstImage.getName());
		removeItem(secondImage);
		root.setAttribute(secondAttr, secondImage.getName());
		removeItem(thirdImage);
		root.setAttribute(thirdAttr, thirdImage.getName());
	}

	/** 
	 * Returns the icon from the first image this skinnable image has as its
	 * primary image.
	 * 
	 * @return 
	 *    the first image the skinnable image has
	 */
	public Icon getFirstIcon()
	{
		return firstImage.getIcon();
	}
	
	/** 
	 * Returns the icon from the second image this skinnable image has as its
	 * secondary image.
	 * 
	 * @return 
	 *    the second image the skinnable image has
	 */
	public Icon getSecondIcon()
	{
		return secondImage.getIcon();
	}
	
	/** 
	 * Returns the icon from the third image this skinnable image has.
	 * 
	 * @return 
	 *    the third image the skinnable image has
	 */
	public Icon getThirdIcon()
	{
		return thirdImage.getIcon();
	}

	/** 
	 * Returns the image for the first image this skinnable image has as its
	 * primary image. 
	 * 
	 * @return 
	 *    the first image the skinnable image has
	 */
	public BufferedImage getFirstImage()
	{
		return firstImage.getImage();
	}

	/** 
	 * Returns the image for the second image this skinnable image has as its
	 * secondary image. 
	 * 
	 * @return 
	 *    the second image the skinnable image has
	 */
	public BufferedImage getSecondImage()
	{
		return secondImage.getImage();
	}

	/** 
	 * Returns the image for the third image this skinnable image has.
	 * 
	 * @return 
	 *    the third image the skinnable image has
	 */
	public BufferedImage getThirdImage()
	{
		return thirdImage.getImage();
	}

	static
	{
		errorPrefix = decode("");
		firstAttr = decode("");
		nameAttr = decode("");
		thirdAttr = decode("");
		rootTag = decode("");
		secondAttr = decode("");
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
				case 0:key = 108;break;
				case 1:key = 95;break;
				case 2:key = 5;break;
				case 3:key = 18;break;
				default:key = 118;break;
			}
			codepoints[y] = (char)(codepoints[y] ^ key);
		}
		return new String(codepoints).intern();
	}
	
	private static final String errorPrefix;
}
