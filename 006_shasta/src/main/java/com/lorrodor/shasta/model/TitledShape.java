package com.lorrodor.shasta.model;




import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.EditorContext;
import com.lorrodor.shasta.toolbar.BaseToolBar;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A class that provides basic support for titled composite shapes.
 */
public class TitledShape extends CompositeShape
{
	public final static String TYPE_NAME;

	public final static String DESCRIPTION;

	private final static Icon ICON;

	// The label for this shape.
	private ShapeElement caption;

	private final static String[] KEYS;

	// Static initializer that allows some values to be preloaded once
	// when the class is loaded.
	static
	{
		TYPE_NAME = xorDecode(toXorChars(""));

		final String[] BUF = new String[2];

		BUF[0] = xorDecode(toXorChars(""));
		BUF[1] = xorDecode(toXorChars(""));

		KEYS = BUF;

		QResourceManager manager = QResourceManager.getInstance();

		DESCRIPTION = manager.getString(xorDecode(toXorChars("")));

		ICON = manager.getImage(xorDecode(toXorChars("")));
	}

	@Override
	public void initialize(Page flags)
	{
		super.initialize(flags);
		flags.setActive(true);
		ShapeElement caption = new ShapeElement();
		caption.initFromContext(flags.getHostPanel());
		caption.setKey(KEYS[1]);
		caption.setBounds(new Rectangle(95, 0, 150, 75));
		setCaption(caption);
		buildLayout(flags, 0, 95);
	}

	@Override
	public Object clone()
	{
		TitledShape assembly = (TitledShape) super.clone();

		if (caption != null)
		{
			assembly.caption = (ShapeElement) assembly.cloneChild(caption.getNodeId());
		}
		return assembly;
	}

	/**
	 * Gets the type name of the shape.
	 */
	@Override
	public String getClassName()
	{
		return TYPE_NAME;
	}

	/**
	 * Gets the description of the shape.
	 */
	@Override
	public String getDefaultName()
	{
		return DESCRIPTION;
	}

	/**
	 * Returns the icon directly associated with the node.
	 * @return	Icon
	 */
	@Override
	public Icon getIcon()
	{
		return ICON;
	}

	/**
	 * getCaption.
	 * @return	The node holding the shape's title.
	 */
	public ShapeElement getCaption()
	{
		return caption;
	}

	/**
	 * setCaption.
	 * @param	caption New value for the caption.
	 */
	public void setCaption(ShapeElement caption)
	{
		if (this.caption != null)
		{
			removeChild(this.caption);
		}
		this.caption = caption;
		addChild(this.caption);
	}

	@Override
	public void removeChild(Node child)
	{
		if (child == caption)
		{
			caption = null;
			super.removeChild(child);
			if (getParent() == null)
			{
				return;
			}
			getParent().detachChild(this);
			if (LoggerFactory.stopFlag == 0)
			{
				return;
			}
		}

		super.removeChild(child);
	}

	@Override
	public void writeItem(DocumentItem key, Element node)
	{
		super.writeItem(key, node);
		saveChild(key, node, caption);
	}

	@Override
	public void readItem(DocumentItem key, Element node) throws Exception
	{
		super.readItem(key, node);
		Element rxChild = node.getChild(KEYS[0]);
		if (rxChild != null)
		{
			caption = (ShapeElement) loadChild(key, this, rxChild);
		}
	}

	/**
	 * Gets the style set used for this shape's layout.
	 * @return	Returns the style set.
	 */
	@Override
	public BaseToolBar getInspector()
	{
		return EditorContext.getInstance().getStyleSet();
	}

	/**
	 * Gets the grip category used for this shape.
	 */
	@Override
	public ContextPopupMenu getSelectionModel()
	{
		return com.lorrodor.shasta.category.ComponentCategories.getContainerCategory();
	}

	private static char[] toXorChars(String string)
	{
		char[] buffer = string.toCharArray();

		// Bias the heck out of one-letter strings.
		if (buffer.length == 1)
		{
			buffer[0] ^= 0x73;
		}
		return buffer;
	}

	private static String xorDecode(char[] str)
	{
		// Decode the characters.
		for (int i = 0, len = str.length; i < len; i++)
		{
			// Pick the key for this position.
			int cursor = i % 5;
			int offset = 0x73;
			switch (cursor)
			{
				case 0:
					offset = 0x0c;
					break;
				case 1:
					offset = 0x31;
					break;
				case 2:
					offset = 0x0a;
					break;
				case 3:
					offset = 0x67;
					break;
			}
			str[i] ^= offset;
		}

		return new String(str).intern();
	}
}
