/*
 * A diagram node that draws one line of text over a three-part icon background taken from a
 * ButtonTheme style. setText and setTextStyle both call updateSize, which measures the text with
 * the frame's graphics and sizes the node to fit icons, margins and text; setTextStyle first
 * routes the style through the owning document when there is one. paintState picks left, middle
 * and right icons by state, tiles the middle across the width and centres the text horizontally.
 * writeItem saves the text, the style's name and the decoration branch, and readItem restores the
 * text, looks the style up by name and rebuilds the decoration.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.PickerAction;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ExtendedMenu;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.sidebar.PrimaryTool;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.ImageUtils;

public class TextShape extends Node
{
	/**
	 * Returned by getTypeName.
	 */
	public static final String TYPE_ID = decodeXorString(toXorChars(""));
	
	/**
	 * Both the initial text and what getLabel returns, whatever the current text is.
	 */
	public static final String DEFAULT_LABEL = ResourceManager.getInstance().getString(decodeXorString(toXorChars("")));
	public static final String RESOURCE_PATH = ResourceManager.getInstance().getString(decodeXorString(toXorChars("")));
	
	public static Icon DEFAULT_ICON = ResourceManager.getInstance().loadIcon(decodeXorString(toXorChars("")));

	/**
	 * paintState only checks HOVER and SELECTED; any other value, NORMAL included, gets the normal
	 * icon set.
	 */
	public static final int STATE_NORMAL = 1;
	public static final int STATE_HOVER = 2;
	public static final int STATE_SELECTED = 3;
	
	public static final String 
		LABEL_ATTR = decodeXorString(toXorChars("")),
		DECORATION_NODE_NAME = decodeXorString(toXorChars("")),
		STYLE_ATTR = decodeXorString(toXorChars(""));
	
	private String text = DEFAULT_LABEL;
	/**
	 * updateSize and paintState read its icons and margin directly, so it must be non-null
	 * whenever they run.
	 */
	private ButtonTheme textStyle;
	/**
	 * The only entry in getChildren, saved as a child element named by Branch.getName.
	 */
	private Branch decoration = new Branch(this, DECORATION_NODE_NAME); 
	
	/**
	 * Default constructor.
	 */
	public TextShape()
	{
		super();

		// No document is attached yet, so the cached bundle is stored as is and the size computed
		// from it.
		setTextStyle(ResourceCache.getInstance().getCachedBundle());
	}

	@Override
	public void attachTo(DocumentItem node)
	{
		super.attachTo(node);

		// Re-setting the current style after attaching routes it through the new document's
		// addItem, so the node holds what the document returns.
		setTextStyle(getTextStyle());
	}

	@Override
	public Object clone()
	{
		TextShape o = (TextShape) super.clone();
		
		// The copy gets its own decoration, re-parented to it, and its own clone of the style.
		o.decoration = (Branch) this.decoration.clone();
		o.decoration.setParent(o);
		
		o.textStyle = (ButtonTheme)this.textStyle .clone();

		return o;
	}
	
	@Override
	public String getTypeName()
	{
		return TYPE_ID;
	}
	
	@Override
	public String getLabel()
	{
		return DEFAULT_LABEL;
	}

	public String getResourcePath()
	{
		return RESOURCE_PATH;
	}
	
	public Icon getIcon()
	{
		return DEFAULT_ICON;
	}
	
	public String getText()
	{
		return text;
	}
	
	/** 
	 * Sets the text and recomputes the size.
	 * 
	 * @param str
	 */
	public void setText(String str)
	{
		text = str;
		
		updateSize();
	}

	@Override
	public List getChildren()
	{
		List children = new LinkedList();
		
		children.add(decoration);
		
		return children;
    }

	/**
	 * @return Returns the decoration.
	 */
	public Branch getDecoration()
	{
		return decoration;
	}
	
	/**
	 * @param decoration The decoration to set.
	 */
	public void setDecoration(Branch decoration)
	{
		this.decoration = decoration;
	}
	
	@Override
	public void readProperties(PropertyHolder props)
	{
		// Without a PrimaryTool property the style stays unchanged.
		PrimaryTool f = (PrimaryTool)props.getProperty(PrimaryTool.class);
		if (f != null)
		{
			setTextStyle(f.getPrimaryItem());
		}
	}

	@Override
	public void writeProperties(PropertyHolder props)
	{
		PrimaryTool f = (PrimaryTool)props.getProperty(PrimaryTool.class);
		if (f != null)
		{
			f.setPrimaryItem(getTextStyle());
		}
	}
	
	public ButtonTheme getTextStyle()
	{
		return textStyle;
	}

	/** 
	 * Sets the text style, resolved through the owning document when there is one.
	 * 
	 * @param store
	 */
	public void setTextStyle(ButtonTheme store)
	{
		if (getDocument() != null)
		{
			// The node keeps whatever addItem returns, unless stopFlag is non-zero, in which case
			// the passed style is kept.
			this.textStyle = (ButtonTheme)getDocument().addItem(store);
			if (LoggerFactory.stopFlag != 0)
			{
				this.textStyle = store;
			}
		}
		else
		{
			this.textStyle = store;
		}
		
		updateSize();
	}
	
	protected void updateSize()
	{
		Dimension size = new Dimension();
		
		// The left icon gives the height, and left plus right icon widths give one width
		// candidate.
		Icon leftIcon = textStyle.getNormalIcon();
		Icon rightIcon = textStyle.getPressedIcon();
		Insets insets = textStyle.getMargin();
		
		int labelWidth = 0;
		
		if (text != null && textStyle != null)
		{
			// Measuring uses a copy of the application frame's graphics, disposed once the width
			// is read, so the frame must be able to supply a Graphics.
			Graphics2D g = (Graphics2D) Application.getInstance().getFrame().getGraphics().create();
			g.setFont(textStyle.getFont());
			FontMetrics fm = g.getFontMetrics();
			
            if (this.textStyle.isBordered())
            {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }

			labelWidth = fm.stringWidth(text);
			
			g.dispose();
		}
		
		// Width is the larger of the icon pair and margins plus text: icons 8 and 8, margins 5 and
		// 5, text 40 gives max(16, 50) = 50.
		size.width = Math.max(leftIcon.getIconWidth() + rightIcon.getIconWidth(), insets.left + insets.right + labelWidth);
		size.height = leftIcon.getIconHeight();

		setSize(size);
		
		// Grow the current size to fit, and match the height exactly.
		Dimension min = getSize();
		if (min.width < size.width)
		{
			min.width = size.width;
		}
		
		if (min.height != size.height)
		{
			min.height = size.height;
		}

		setSize(min);
	}

	@Override
	public void paint(Graphics g)
	{
		paintState(g, STATE_NORMAL);
	}
	
	/**
	 * Paints the background icons for the given state, then the centered text.
	 * 
	 * @param state
	 */
	public void paintState(Graphics g, int state)
	{
		// The base node paints first, so the icons and text are drawn on top of it.
		super.paint(g);
		
		int x = getX();
		int y = getY();
		
		Icon left = textStyle.getNormalIcon();
		Icon middle = textStyle.getHoverIcon();
		Icon right = textStyle.getPressedIcon();
		
		if (state == STATE_HOVER)
		{
			left = textStyle.getSelectedIcon();
			middle = textStyle.getSelectedHoverIcon();
			right = textStyle.getSelectedPressedIcon();
		}
		else if (state == STATE_SELECTED)
		{
			left = textStyle.getDisabledIcon();
			middle = textStyle.getDisabledHoverIcon();
			right = textStyle.getDisabledPressedIcon();
		}
		
		Insets insets = textStyle.getMargin();
		
		// The middle fills what the end icons leave, clamped at 0: width 50 with 8-pixel ends
		// tiles 34 pixels, while a narrower node paints only the ends.
		int midWidth = getWidth() - (left.getIconWidth() + right.getIconWidth());
		if (midWidth < 0)
		{
			midWidth = 0;
		}
			
		left.paintIcon(null, g, x, y);
		if (midWidth > 0)
		{
			ImageUtils.tileIconHorizontally(null, g, middle, x + left.getIconWidth(), y, midWidth);
		}
		right.paintIcon(null, g, x + left.getIconWidth() + midWidth, y);
		
		// In a CJK locale the text uses FONT_NAME, plain, at the style font's size, and the
		// antialiasing hints are skipped.
		boolean preferJapanese = LocaleManager.getInstance().isCjkLocale();
		
		g.setColor(textStyle.getColor());

		Font font = textStyle.getFont();
		if (preferJapanese)
		{
			font = new Font(this.FONT_NAME, Font.PLAIN, font.getSize());
		}

		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();

		Rectangle bounds = getBounds();
		
		if (!preferJapanese && textStyle.isBordered())
		{
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		
		int stringWidth = fm.stringWidth(text);
		// Half the spare width centres the text: bounds 50 and text 40 give dx 5; text wider than
		// the node gives a negative dx and spills left.
		int dx = (bounds.width - stringWidth) / 2;
		
		int stringX = bounds.x + dx;
		// The baseline sits one ascent below the top margin, so the glyphs start at the margin.
		int stringY = bounds.y + insets.top + fm.getAscent();
			
		g.drawString(text, stringX, stringY);
	}
	
	@Override
	public void writeItem(DocumentItem node, Element element)
	{
		super.writeItem(node, element);

		// The text goes under STYLE_ATTR and the style's name under LABEL_ATTR, the pairing
		// readItem reads back; the style is passed to removeItem before its name is written.
		element.setAttribute(STYLE_ATTR, getText());
		
		node.removeItem(textStyle);
		element.setAttribute(LABEL_ATTR, textStyle.getName());
		
		// Save the decoration.
		if (decoration != null)
		{
			Element e = new Element(decoration.getName());
			decoration.writeItem(node, e);
			element.addContent(e);
		}
	}

	@Override
	public void readItem(DocumentItem node, Element element) throws Exception
	{
		super.readItem(node, element);
		
		// setText measures with the style held before reading, since the stored style is looked up
		// only afterwards.
		setText(element.getAttributeValue(STYLE_ATTR, ""));
		
		String paintableLabel = element.getAttributeValue(LABEL_ATTR);
		if (paintableLabel != null)
		{
			// The style changes only when the attribute is present, and is assigned directly, so
			// updateSize does not run for it here.
			textStyle = (ButtonTheme)node.getItem(paintableLabel);
		}
		
		// Recreate the decoration.
		decoration = new Branch(this, DECORATION_NODE_NAME);
		Element e = element.getChild(decoration.getName());
		if (e != null)
		{
			decoration.readItem(node, e);
		}
	}
	
	@Override
	public ToolBarPanel getToolPanel()
	{
		return ViewSwitcher.getInstance().getIView();
	}
	
	@Override
	public ContextPopupMenu getPopupMenu()
	{
		return ExtendedMenu.getInstance();
	}
	
	@Override
	public BaseAction getEditorKind()
	{
		return PickerAction.instance;
	}

	// A single-character constant gets an extra XOR on its first character.
	private static char[] toXorChars(String s)
	{
		char[] c = s.toCharArray();

		// Only a one-character input is changed here, with key 116; decodeXorString then applies
		// its index-0 key 55.
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ (char) 116);
		}

		return c;
	}

	// XORs each character with a key chosen by its position modulo 5.
	private static String decodeXorString(char[] c)
	{

		// Keys cycle 55, 28, 18, 100, 116 by index, changing the array in place before the result
		// is interned.
		for (int ix = 0; ix < c.length; ++ix)
		{

			switch (ix % 5)
			{
			case 0:
				c[ix] = (char) (c[ix] ^ (char) 55);
				break;
			case 1:
				c[ix] = (char) (c[ix] ^ (char) 28);
				break;
			case 2:
				c[ix] = (char) (c[ix] ^ (char) 18);
				break;
			case 3:
				c[ix] = (char) (c[ix] ^ (char) 100);
				break;
			default:
				c[ix] = (char) (c[ix] ^ (char) 116);
				break;
			}
		}

		return new String(c).intern();
	}
	
	/**
	 * Read only by paintState for CJK locales.
	 */
	private static String FONT_NAME = decodeXorString(toXorChars(""));
}
