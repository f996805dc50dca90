package com.lorrodor.shasta.model;



import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.layout2.ConstraintsBehavior;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * The interactivity item shape.  This shape may contain an image and can not be resized.
 * Its index is its position among the items of the parent group node.
 *
 */
public class ItemViewlet extends Node
{
	public static final String NAME = decode(unmask(""));
	
	// localized description and label format.
	private static final String DESCRIPTION = QResourceManager.getInstance().getString(decode(unmask("")));
	
	private static final String LABEL_FORMAT = QResourceManager.getInstance().getString(decode(unmask("")));
	
	private static final Icon ICON = QResourceManager.getInstance().getImage(decode(unmask("")));
	
	private static final String DEFINITION_ATTR = decode(unmask(""));
	private static final String KIND_ATTR       = decode(unmask(""));
	
	private ImageFile definition;
	
	private ItemKind kind;
	
	/**
	 * Default construct for an interactive item. Define behavior and kind.
	 */
	public ItemViewlet()
	{
		// initialize variables.
		this.definition = null;
		
		// this field specifies that the item is non-resizable.
		setFocusable(false);
		
		// set the renderer.
		setBehavior(new ConstraintsBehavior());
		
		// default kind.
		this.kind = ItemKind.OTHER;
	}
	
	@Override
	public void initFromContext(DocumentItem parent)
	{
		// call super.
		super.initFromContext(parent);
		
		// add definition and copy reference.
		if (getDefinition() != null)
			setDefinition(getDefinition());
	}
	
	@Override
	public Object clone()
	{
		// call super for clone.
		ItemViewlet clone = (ItemViewlet)super.clone();

		// return clone.
		return clone;
	}
	
	@Override
	public String getClassName()
	{
		return NAME;
	}
	
	@Override
	public String getDefaultName()
	{
		return DESCRIPTION;
	}
	
	public GroupNode getParentViewlet()
	{
		return (GroupNode)getParent();
	}
	
	@Override
	public int getWidth()
	{
		// set the size of the preview.
		if (this.definition != null)
		{
			return this.definition.getSize().width;
		}else{
			return 0;
		}
	}
	
	@Override
	public int getHeight()
	{
		// set the size of the preview.
		if (this.definition != null)
		{
			return this.definition.getSize().height;
		}else{
			return 0;
		}
	}
	
	public ImageFile getDefinition()
	{
		return this.definition;
	}
	
	public void setDefinition(ImageFile definition)
	{
		// set definition and copy reference.
		this.definition = (ImageFile)getHostPanel().addItem(definition);
	}
	
	public ItemKind getKind()
	{
		return this.kind;
	}
	
	public void setKind(ItemKind kind)
	{
		this.kind = kind;
	}

	@Override
	public void activateTree()
	{
		this.getDefinition().getImage();
	}
	
	@Override
	public void deactivateTree()
	{
		this.getDefinition().clearCache();
	}

	@Override
	public void writeItem(final DocumentItem node, Element element)
	{
		// call super.
		super.writeItem(node, element);
		
		// store definition.
		if (this.definition != null)
		{
			// remove image file.
			node.removeItem(this.definition);
			element.setAttribute(DEFINITION_ATTR, this.definition.getName());
		}
		
		// set kind.
		if (this.kind != ItemKind.OTHER)
			element.setAttribute(KIND_ATTR, XmlValueConverter.enumToString(this.kind));
	}
	
	@Override
	public void readItem(final DocumentItem node, final Element element) throws Exception
	{
		// call super.
		super.readItem(node, element);
		
		// get definition.
		setDefinition((ImageFile)node.getItem(element.getAttributeValue(DEFINITION_ATTR)));
		
		// get kind.
		this.kind = (ItemKind)XmlValueConverter.getAttributeEnum(element, KIND_ATTR, ItemKind.OTHER);
	}
	
	@Override
	public Icon getIcon()
	{
		return ICON;
	}
	
	public int getIndex()
	{
		return getParentViewlet().getItems().indexOf(this);
	}
	
	@Override
	public String getName()
	{
		return MessageFormat.format(LABEL_FORMAT, getIndex()+1, TextFormat.formatMillisDecimal(getParent().getStartOffset()+getStartOffset()), TextFormat.formatMillisDecimal(getSpan()));
	}
	
	@Override
	public boolean isFocusable()
	{
		return false;
	}
	
	// a single character gets an extra mask.
	private static char[] unmask(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x52;
		return chars;
	}
	
	// decodes a masked string.
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 65;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 82;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
