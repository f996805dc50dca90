package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.ShapeEditAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.appearance.FontSetting;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.menu2.CompactMenu;
import com.lorrodor.shasta.menu2.IdleHandler;
import com.lorrodor.shasta.util.ColorUtil;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.jdom.Element;
import com.lorrodor.shasta.view.ShapeStyle;

/**
 * A node that paints a shape model using fill, stroke and text styles
 * and draws its name as a caption.
 */
public final class CaptionNode extends Node implements SlotHolder
{
	public static final String typeName = decodeString(toKeyChars(""));
	public static final String title = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
	public static final Icon icon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
	public static final String indexAttribute = decodeString(toKeyChars(""));
	public static final String flagName = decodeString(toKeyChars(""));
	
	public static final String fillElement = decodeString(toKeyChars(""));
	public static final String strokeElement = decodeString(toKeyChars(""));
	public static final String textElement = decodeString(toKeyChars(""));
	
	private static final String[] childNames = {
		decodeString(toKeyChars("")),
		decodeString(toKeyChars("")),
		decodeString(toKeyChars(""))
	};
	
	private static final Dimension padding = new Dimension(3, 3);
	private static Font font = UIManager.getFont(decodeString(toKeyChars(""))).deriveFont(Font.BOLD);
	private static Color darkColor = Color.BLACK;
	private static Color lightColor = Color.WHITE;
	
	// models
	
	/**
	 * Node's fill style
	 */
	private ShapeStyle fill = new ShapeStyle();
	
	/**
	 * Node's stroke (outline) style
	 */
	private ShapeStyle stroke = new ShapeStyle();


	/**
	 * Caption text style
	 */
	private ShapeStyle text = new ShapeStyle();
	
	/**
	 * Model to use
	 */
	private BaseNode model;

	// associated content
	
	/**
	 * Associated content pane
	 */
	private ContentPane selection;

	private transient boolean visible4 = true;


	public CaptionNode()
	{
		super();
		setBehavior(new BasicTool());
		setZOrder(400);
	}
	
	public CaptionNode(BaseNode model)
	{
		this();
		// set size & style from a model shape
		setModel(model);
	}
	
	/**
	 * Clones and returns the current node.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		CaptionNode clone = (CaptionNode) super.clone();
		clone.model = (BaseNode) model.clone();
		return clone;
	}
	

	@Override
	public void initFromContext(DocumentItem context)
	{
		super.initFromContext(context);
		// also apply to model if present
		if (model != null)
			model.initFromContext(context);
	}
	
	
	@Override
	public String getClassName()
	{
		return typeName;
	}
	
	@Override
	public String getDefaultName()
	{
		return title;
	}
	

	@Override
	public Icon getSelectedIcon()
	{
		return icon;
	}
	

	/**
	 * @return Returns the model.
	 */
	public BaseNode getModel()
	{
		return model;
	}


	/**
	 * Sets the model and takes over its bounds and minimum size.
	 * @param model The model to set.
	 */
	public void setModel(BaseNode model)
	{
		this.model = model;
		// assign bounds and minimal size
		setBounds(model.getBounds());
		setMinimumSize(this.model.getMinimumSize());
	}


	/**
	 * @return the selection
	 */
	public ContentPane getSelection()
	{
		return selection;
	}


	/**
	 * @param selection the selection to set
	 */
	public void setSelection(ContentPane selection)
	{
		this.selection = selection;
	}


	/**
	 * Returns the fill style.
	 * 
	 * @return Returns the fill.
	 */
	public ShapeStyle getFirst()
	{
		return fill;
	}


	/**
	 * Sets the fill style
	 * 
	 * @param fill The fill to set.
	 */
	public void setFirst(ShapeStyle fill)
	{
		this.fill = fill;
	}


	/**
	 * Returns the stroke (outline) style.
	 * 
	 * @return Returns the stroke.
	 */
	public ShapeStyle getSecond()
	{
		return stroke;
	}


	/**
	 * Sets the stroke (outline) style
	 * 
	 * @param stroke The stroke to set.
	 */
	public void setSecond(ShapeStyle stroke)
	{
		this.stroke = stroke;
	}


	public ShapeStyle getThird()
	{
		return text;
	}


	public void setThird(ShapeStyle text)
	{
		this.text = text;
	}

	public boolean isVisible4()
	{
		return visible4;
	}


	/**
	 * Sets this node's {@link #visible4} flag, which controls drawing of the name.
	 * @param flag The flag to set.
	 */
	public void setVisible4(boolean flag)
	{
		this.visible4 = flag;
	}

	// style methods
	
	@Override
	public void onStyleLoaded(Properties2 style)
	{
		FontSetting setting = (FontSetting) style.getItem(FontSetting.class);
		setFirst(setting.getFirst());
		setSecond(setting.getSecond());
		setThird(setting.getThird());
	}

	@Override
	public void onStyleUnloaded(Properties2 style)
	{
		FontSetting setting = (FontSetting) style.getItem(FontSetting.class);
		setting.setFirst(getFirst());
		setting.setSecond(getSecond());
		setting.setThird(getThird());
	}


	// our behaviors
	

	/**
	 * @return the behaviors
	 * @see Node#getDefaultBehaviors()
	 */
	@Override
	public List<SpacingRule> getDefaultBehaviors()
	{
		List<SpacingRule> behaviors = new LinkedList<SpacingRule>();
		behaviors.add(new ValueOnlyAction());
		behaviors.add(new BasicTool());
		return behaviors;
	}

	// i/o methods
	
	@Override
	public void writeItem(DocumentItem context, Element element)
	{
		// call ancestor's method
		super.writeItem(context, element);
		// save each style
		Element colors = new Element(fillElement);
		element.addContent(colors);
		fill.writeItem(context, colors);
		colors = new Element(strokeElement);
		element.addContent(colors);
		stroke.writeItem(context, colors);
		colors = new Element(textElement);
		element.addContent(colors);
		text.writeItem(context, colors);
		// save model
		if (model.getNodeId() != -1)
			saveChild(context, element, model);
		
		// save selection if any
		if (selection != null)
			element.setAttribute(indexAttribute, Integer.toString(selection.getNodeId()));
	}
	

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception
	{
		// call ancestor's method
		super.readItem(context, element);
		// load each style
		Element colors = element.getChild(fillElement);
		if (colors != null)
			fill.readItem(context, colors);
		colors = element.getChild(strokeElement);
		if (colors != null)
			stroke.readItem(context, colors);
		colors = element.getChild(textElement);
		if (colors != null)
			text.readItem(context, colors);
	}

	@Override
	public void afterLoad(DocumentItem context, Element element)
	{
		int index = XmlValueConverter.getAttributeInt(element, indexAttribute, -1);
		// get owner page
		if (index != -1)
		{
			PageLayout page = (PageLayout) findAncestor(PageLayout.class);
			if (page != null)
				selection = (ContentPane) page.findNodeById(index);
		}
	}
	

	@Override
	public void loadChildren(DocumentItem context, Element element) throws Exception
	{
		// try loading a rectangle shape
		Element base = element.getChild(childNames[1]);
		if (base != null)
		{
			model = new RectangleShape();
			model.readItem(context, base);
		}
		// try loading an ellipse
		base = element.getChild(childNames[2]);
		if (base != null)
		{
			model = new EllipseNode();
			model.readItem(context, base);
		}
		// try loading a polygon
		base = element.getChild(childNames[0]);
		if (base != null)
		{
			model = new PolygonItem();
			model.readItem(context, base);
		}
		// init a child if not an instance yet
		if (model == null)
			model = new RectangleShape();
		
		// set minimal size as model's desired
		setMinimumSize(model.getMinimumSize());
	}

	
	// user paint methods
	

	/**
	 * Paints the caption using fill style.
	 * 
	 * @param g A {@link Graphics} instance
	 */
	@Override
	public void paintIfVisible(Graphics g, int layer)
	{
		paintStyle(g, fill);
	}
	

	/**
	 * Paints the caption using stroke style.
	 * 
	 * @param g A {@link Graphics} instance
	 */
	public void paintStroke(Graphics g)
	{
		paintStyle(g, stroke);
	}
	

	/**
	 * Paints the caption using text style.
	 * 
	 * @param g A {@link Graphics} instance
	 */
	public void paintText(Graphics g)
	{
		paintStyle(g, text);
	}
	

	/**
	 * Draws the model with the given style, then the node's name.
	 * @param g A {@link Graphics} instance
	 * @param shapeStyle Shape style to use
	 */
	private void paintStyle(Graphics g, ShapeStyle shapeStyle)
	{
		Color color = shapeStyle.getFillColor();
		float fillOpacity = shapeStyle.getOpacity();
		int strokeWidth = shapeStyle.getThickness();
		model.setFillColor(color);
		model.setOpacity(fillOpacity);
		model.setStrokeColor(shapeStyle.getLineColor());
		model.setStrokeWidth(strokeWidth);
		model.setBounds(getBounds());
		model.paint(g);
		// don't draw name if running in preview mode
		if (getParent() != null && getParent() instanceof PreviewMode)
			return;
		
		int startX = getPosX();
		// draw the name
		g.setFont(font);
		if (strokeWidth == 0 && fillOpacity == 0.0 || fillOpacity < 0.35)
			g.setColor(darkColor);
		else if (ColorUtil.isDark(color))
			g.setColor(lightColor);
		else
			g.setColor(darkColor);
		
		FontMetrics metrics = g.getFontMetrics();
		int height = metrics.getMaxAscent();
		int startY = getPosY() + height;
		startX += padding.width;
		if (visible4)
			g.drawString(getName(), startX, startY);
	}

	// SlotHolder implementation
	
	/**
	 * @return the compact menu if a selection is set, the idle handler otherwise
	 * @see SlotHolder#getSelectionModel()
	 */
	@Override
	public ContextPopupMenu getSelectionModel()
	{
		ContextPopupMenu result;
		if (selection != null)
			result = CompactMenu.getInstance();
		else
			result = IdleHandler.getInstance();
		
		return result;
	}


	/**
	 * @return the controller
	 */
	@Override
	public BaseAction getController()
	{
		return ShapeEditAction.instance;
	}

	// string constants are stored XOR-encoded
	private static char[] toKeyChars(String p)
	{
		char[] keys = p.toCharArray();
		if (keys.length == 1)
			keys[0] = (char) (0x7f ^ keys[0]);
		
		return keys;
	}

	private static String decodeString(char[] keys)
	{
	    char[] string = keys;
	    for (int count = string.length, i = 0; i < count; i++)
	    {
	      int mod = 4;
	      switch (i % 5) {
	      case 0 : mod = 4; break;
	      case 1 : mod = 4; break;
	      case 2 : mod = 5; break;
	      case 3 : mod = 67; break;
	      case 4 : mod = 127; break;
	      }
	      string[i] = (char) (string[i] ^ mod);
	    }
	    return new String(string).intern();
	}
}
