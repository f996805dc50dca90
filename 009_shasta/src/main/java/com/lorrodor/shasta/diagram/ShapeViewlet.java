/*
 * A diagram node that holds a line width, fill colour, line colour and line style, plus two Branch
 * children for start and end ports. paint chooses the stored values or a fixed grey dashed
 * fallback, uses the width as an alpha composite around paintBody, may draw the event icon at a
 * cached hotspot, then strokes paintOverlay when the style is positive; subclasses supply body,
 * overlay and hotspot. writeItem and readItem store the four values as attributes and the port
 * branches as child elements, and readItem builds new branches before reading them. clone gives
 * the copy its own re-parented port branches.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.XmlUtils;

public class ShapeViewlet extends Node implements Contentful
{
	/**
	 * Attribute and element names used by writeItem and readItem; each is built once at class load
	 * by passing its characters through toXorChars and then decodeXorString.
	 */
	public static final String 
	    COLOR_FILL_ATTR = decodeXorString(toXorChars("")),
 		COLOR_LINE_ATTR = decodeXorString(toXorChars(""));
	
	public static final String 
	    LINE_STYLE_ATTR = decodeXorString(toXorChars("")),
		LINE_STYLE_VALUE_ATTR = decodeXorString(toXorChars("")),
		START_PORTS_TAG = decodeXorString(toXorChars("")),
		END_PORTS_TAG = decodeXorString(toXorChars(""));

	/**
	 * START_ICON holds a looked-up string, while getStartIcon returns END_ICON and getEndIcon
	 * returns HOVER_ICON.
	 */
	public static final String START_ICON = ResourceManager.getInstance().getString(decodeXorString(toXorChars(""))); 
	public static final Icon END_ICON = ResourceManager.getInstance().loadIcon(decodeXorString(toXorChars("")));
	
	public static final Icon HOVER_ICON = ResourceManager.getInstance().loadIcon(decodeXorString(toXorChars("")));
	/**
	 * Drawn by paint only when the application shows event icons and at least one port branch has
	 * children.
	 */
	public static final Icon EVENT_ICON = ResourceManager.getInstance().loadIcon(decodeXorString(toXorChars("")));
	
	/**
	 * paint also uses this as the body's alpha: exactly 1 leaves the composite alone, 0.5 paints
	 * the body half transparent, and 0 together with a line style of 0 triggers the fallback look.
	 */
	private float lineWidth = 1f; // 1f is normal
	private Color fillColor = Color.WHITE;
	private Color lineColor = Color.BLACK;
	/**
	 * 0 means paint skips the overlay; setLineStyle also uses this value as the dash stroke's
	 * width.
	 */
	private int lineStyle = 0;
	
	/**
	 * One pixel wide, dashed 3 on and 3 off; used only by the fallback outline in paint.
	 */
	protected static final BasicStroke DASH_STROKE = 
        new BasicStroke(1f, 
                		BasicStroke.CAP_SQUARE, 
                		BasicStroke.JOIN_MITER, 
                		3f, 
                		new float[] { 3.0f }, 
						0f);

	// Ports
	private Branch startPorts = new Branch(this, START_PORTS_TAG); 
	/**
	 * Both port branches are returned by getChildren and saved as child elements named by
	 * Branch.getName.
	 */
	private Branch endPorts = new Branch(this, END_PORTS_TAG); 

	/** Event point */
	private transient Point hotspot;
	
	/** Cached stroke for drawing dashes */
	private transient Stroke dashStroke;
	
	/**
	 * Default constructor.
	 */
	public ShapeViewlet()
	{
		super();

		// A fresh shape starts at 6 by 6.
		setSize(new Dimension(6, 6));
	}

	@Override
	public Object clone()
	{
		ShapeViewlet o = (ShapeViewlet) super.clone();
		
		// setParent points each cloned branch at the copy, so the copy's ports belong to the copy
		// and not to the source shape.
		o.startPorts = (Branch) this.startPorts.clone();
		o.startPorts.setParent(o);

		o.endPorts = (Branch) this.endPorts.clone();
		o.endPorts.setParent(o);

		if (this.hotspot != null)
		{
			o.hotspot = (Point)this.hotspot.clone();
		}

		return o;
	}

	/**
	 * @return Returns the lineWidth.
	 */
	public float getLineWidth()
	{
		return lineWidth;
	}
	
	/**
	 * @param lineWidth The lineWidth to set.
	 */
	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}
	
	/**
	 * @return Returns the fillColor.
	 */
	public Color getFillColor()
	{
		return fillColor;
	}
	
	/**
	 * @param fillColor The fillColor to set.
	 */
	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}
	
	/**
	 * @return Returns the lineColor.
	 */
	public Color getLineColor()
	{
		return lineColor;
	}
	
	/**
	 * @param lineColor The lineColor to set.
	 */
	public void setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
	}
	
	/**
	 * @return Returns the lineStyle.
	 */
	public int getLineStyle()
	{
		return lineStyle;
	}
	
	/**
	 * @param lineStyle The lineStyle to set.
	 */
	public void setLineStyle(int lineStyle)
	{
		this.lineStyle = lineStyle;
		// Rebuilt on every call: a style of 2 gives a 2-pixel-wide stroke dashed 1 on and 1 off,
		// with miter limit 3.
		dashStroke = new BasicStroke(this.lineStyle, 
                					 BasicStroke.CAP_SQUARE, 
                					 BasicStroke.JOIN_MITER, 
                					 3,
                					 new float[] { 1 }, 
        							 0);
	}
	
	@Override
	public List getChildren()
	{
		// A new list on every call, so changing it does not replace the port fields.
		List children = new LinkedList();
		
		children.add(startPorts);
		children.add(endPorts);
		
		return children;
    }

	/**
	 * @return Returns the startPorts.
	 */
	public Branch getStartPorts()
	{
		return startPorts;
	}
	
	/**
	 * @param startPorts The startPorts to set.
	 */
	public void setStartPorts(Branch startPorts)
	{
		this.startPorts = startPorts;
	}
	
	/**
	 * @return Returns the endPorts.
	 */
	public Branch getEndPorts()
	{
		return endPorts;
	}
	
	/**
	 * @param endPorts The endPorts to set.
	 */
	public void setEndPorts(Branch endPorts)
	{
		this.endPorts = endPorts;
	}
	
	/**
	 * @return Returns the link info.
	 */
	public FileLinkNode getLinkInfo()
	{
		return (FileLinkNode)findChild(FileLinkNode.class);
	}
	
	public void setLinkInfo(FileLinkNode node)
	{
		// Clearing first means this setter leaves at most one FileLinkNode attached.
		clearLinkInfo();
		attachChild(node);
	}
	
	public void clearLinkInfo()
	{
		// getLinkInfo can return null, so removal happens only when a link exists.
		FileLinkNode node = getLinkInfo();
		if (node != null)
		{
			removeChild(node);
		}
	}
	
	@Override
	public void paint(Graphics g)
	{
		float lw;
		Color fc;
		int ls;
		Stroke ds;
		Color lc;
		
		Graphics2D g2d = (Graphics2D) g;
		
        // When style and width are both 0 and stopFlag is 0, the shape would be invisible, so it
        // is drawn grey at alpha 0.5 with a black 1-pixel dashed outline from DASH_STROKE.
        if (this.getLineStyle() == 0 && this.getLineWidth() == 0 && LoggerFactory.stopFlag == 0)
        {
            // No line style and zero alpha: draw a faint dashed outline instead.
            lw = 0.5f;
            fc = Color.GRAY;
            ls = 1;
            ds = DASH_STROKE;
            lc = Color.BLACK;
        }
        else
        {
            lw = getLineWidth();
            fc = getFillColor();
            ls = getLineStyle();
            ds = getDashStroke();
            lc = getLineColor();
        }

		if (fc != null)
		{
			g.setColor(fc);
		}
		
		// The composite is switched only when the alpha is not 1 and is afterwards set to plain
		// opaque SRC_OVER.
		if (lw != 1f)
		{
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, lw));
		}
		
		paintBody(g);
			
		// Restore composite
		if (lw != 1f)
		{
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		}
		
		QViewletBuilderApp app = QViewletBuilderApp.getViewletBuilderApp();
		if (app.getViewEventIcons() && (startPorts.getChildren().size() > 0 || endPorts.getChildren().size() > 0))
		{
			if (hotspot == null)
			{
				hotspot = getHotspotPoint();
			}
			
			// The icon sits 3 pixels past the hotspot: a shape at (10, 20) with hotspot (0, 0)
			// draws it at (13, 23).
			int x = getX() + hotspot.x + 3;
			int y = getY() + hotspot.y + 3;
			
			EVENT_ICON.paintIcon(null, g, x, y);
		}
		
		// The overlay is painted last, with the line colour and chosen stroke still set on g
		// afterwards.
		if (ls > 0)
		{
			g.setColor(lc);
			g2d.setStroke(ds);
			
			paintOverlay(g);
		}
	}
	
	protected void paintBody(Graphics g)
	{
	}
	
	protected void paintOverlay(Graphics g)
	{
	}
	
	protected Stroke getDashStroke()
	{
		return dashStroke;
	}

	/**
	 * Copies fill color, alpha, line color and line style from another shape.
	 * 
	 * @param as
	 */
	public void copyFrom(Contentful as)
	{
		// Only another ShapeViewlet is copied from; null or other types leave this shape
		// unchanged, and setLineStyle also rebuilds the dash stroke.
		if (as != null && as instanceof ShapeViewlet)
		{
			ShapeViewlet sl = (ShapeViewlet)as;
			
			setFillColor(sl.getFillColor());
			setLineWidth(sl.getLineWidth());
			setLineColor(sl.getLineColor());
			setLineStyle(sl.getLineStyle());
		}
	}

	@Override
	public void writeItem(DocumentItem node, Element element)
	{
		super.writeItem(node, element);

		// Width, fill colour, line colour and style go out in this order under four attributes,
		// and readItem reads the same four attributes in the same order.
		element.setAttribute(COLOR_FILL_ATTR, XmlUtils.floatToString(getLineWidth()));
		element.setAttribute(COLOR_LINE_ATTR, XmlUtils.colorToHex(getFillColor()));
		element.setAttribute(LINE_STYLE_ATTR, XmlUtils.colorToHex(getLineColor()));
		element.setAttribute(LINE_STYLE_VALUE_ATTR, Integer.toString(getLineStyle()));
		
		// Save the start ports.
		if (startPorts != null)
		{
			Element e = new Element(startPorts.getName());
			startPorts.writeItem(node, e);
			element.addContent(e);
		}
		
        // Save the end ports.
        if (endPorts != null)
        {
            Element e = new Element(endPorts.getName());
            endPorts.writeItem(node, e);
            element.addContent(e);
        }
	}

	@Override
	public void readItem(DocumentItem node, Element element) throws Exception
	{
		super.readItem(node, element);

		// Missing attributes fall back to width 1, grey fill, black line and style 0; the grey
		// fill differs from the constructor's white.
		setLineWidth(XmlUtils.getAttributeFloat(element, COLOR_FILL_ATTR, 1f));
		setFillColor(XmlUtils.parseColorOrDefault(element.getAttributeValue(COLOR_LINE_ATTR), Color.GRAY));
		setLineColor(XmlUtils.parseColorOrDefault(element.getAttributeValue(LINE_STYLE_ATTR), Color.BLACK));
		setLineStyle(XmlUtils.getAttributeInt(element, LINE_STYLE_VALUE_ATTR, 0));
		
		// Recreate the start ports.
		startPorts = new Branch(this, START_PORTS_TAG);
		Element e = element.getChild(startPorts.getName());
		if (e != null)
		{
			startPorts.readItem(node, e);
		}
		
        // Recreate the end ports.
        endPorts = new Branch(this, END_PORTS_TAG);
        e = element.getChild(endPorts.getName());
        if (e != null)
        {
            endPorts.readItem(node, e);
        }
	}

	@Override
	public ToolBarPanel getToolPanel()
	{
		ToolBarPanel tb;
		
		// A shape inside a ViewPanel uses its parent's tool panel; any other shape uses the
		// switcher's N view.
		if (getParent() != null && getParent() instanceof ViewPanel)
		{
			tb = getParent().getToolPanel();
		}
		else
		{
			tb = ViewSwitcher.getInstance().getNView();
		}
		
		return tb;
	}

	@Override
	public com.lorrodor.shasta.menu.ContextPopupMenu getPopupMenu()
	{
		if (getParent() != null && getParent() instanceof ViewPanel)
		{
			return getParent().getPopupMenu();
		}
		// Same rule as getToolPanel: the parent ViewPanel's menu, otherwise the shared insert
		// menu.
		return com.lorrodor.shasta.menu2.InsertMenu.getInstance();
	}

	@Override
	public Icon getStartIcon()
	{
		return END_ICON;
	}

	@Override
	public Icon getEndIcon()
	{
		return HOVER_ICON;
	}
	
	/**
	 * Offset of the event icon from the shape's origin.
	 * 
	 * @return
	 */
	protected Point getHotspotPoint()
	{
		// Default offset (0, 0); because paint caches the first result, later changes in an
		// override are not seen by that shape.
		return new Point(0, 0);
	}
	
	// A single-character constant gets an extra XOR on its first character.
	private static char[] toXorChars(String s)
	{
		char[] c = s.toCharArray();

		// Only a one-character input is changed here; decodeXorString then XORs that character
		// again with its index-0 key.
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ (char) 2);
		}

		return c;
	}

	// XORs each character with a key chosen by its position modulo 5.
	private static String decodeXorString(char[] c)
	{

		// Keys cycle 36, 18, 95, 30, 2 by index, modifying the array in place; interning makes
		// equal results share one String instance.
		for (int ix = 0; ix < c.length; ++ix)
		{

			switch (ix % 5)
			{
			case 0:
				c[ix] = (char) (c[ix] ^ (char) 36);
				break;
			case 1:
				c[ix] = (char) (c[ix] ^ (char) 18);
				break;
			case 2:
				c[ix] = (char) (c[ix] ^ (char) 95);
				break;
			case 3:
				c[ix] = (char) (c[ix] ^ (char) 30);
				break;
			default:
				c[ix] = (char) (c[ix] ^ (char) 2);
				break;
			}
		}

		return new String(c).intern();
	}
}
