package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.TextViewlet;





import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.settings.ActionGroup;
import com.lorrodor.shasta.settings.IconNode;
import com.lorrodor.shasta.settings.PlaceholderAction;
import com.lorrodor.shasta.settings.ActionPosition;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.ExtentFit;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

/**
 * A class that provides basic support for composite shapes.
 */
public class CompositeShape extends CompositeBounds
{
	public static final String ATTR_ORIGIN_X = decodeString("");
	public static final String ATTR_ORIGIN_Y = decodeString("");
	public static final String ATTR_MARGIN = decodeString("");
	
	public static final String TOP_PORT_NAME = decodeString("");
	public static final String LEFT_PORT_NAME = decodeString("");
	public static final String RIGHT_PORT_NAME = decodeString("");
	public static final String BOTTOM_PORT_NAME = decodeString("");
	
	public static final String CHILDREN_TAG = decodeString("");
	public static final String ATTR_EXPANDED = decodeString("");
	public static final String ATTR_VISIBLE = decodeString("");
	
	private static final int SPACING = 10;

	private static final String FIRST_LABEL;

	private static final String SECOND_LABEL;

	private static final String THIRD_LABEL;

	private static final String FIRST_TOOLTIP;

	private static final String SECOND_TOOLTIP;

	private static final String THIRD_TOOLTIP;

	private static final String DESCRIPTION_FORMAT;
	
	// A single, shared instance of the default style for this class.
	private static final Behavior DEFAULT_STYLE; 
	
	// The x-coordinate of the origin of the shape.
	private int originX = 0;
	
	// The y-coordinate of the origin of the shape.
	private int originY = 0;
	
	// The margin of the shape.
	private int margin = 0;
	
	// The sequence belonging to the top port.
	private ActionSequence topPort;
	
	// The sequence belonging to the left port.
	private ActionSequence leftPort;

	// The sequence belonging to the right port. 	
	private ActionSequence rightPort;
	
	// The sequence belonging to the bottom port.	
	private ActionSequence bottomPort;
			
	// The list of children that belong to this node.
	private LinkedList children;
	
	// Indicates whether this shape is in expanded form or not.
	private boolean expanded;

	// Indicates whether this shape is visible or not.
	private boolean visible = true;
	
	// The keys assigned to the labels built by buildLayout.
	private final static String[] RESOURCE_KEYS;
	
	/**
	 * Constructor for CompositeShape.
	 */
	public CompositeShape()
	{
		super();
		topPort = new ActionSequence(this, TOP_PORT_NAME);
		leftPort = new ActionSequence(this, LEFT_PORT_NAME);
		rightPort = new ActionSequence(this, RIGHT_PORT_NAME);
		bottomPort = new ActionSequence(this, BOTTOM_PORT_NAME);
		children = new LinkedList();
		setBehavior(DEFAULT_STYLE);
	}

	@Override
	public Object clone()
	{
		int flag = LoggerFactory.stopFlag;

		CompositeShape shape = (CompositeShape) super.clone();
		shape.topPort = (ActionSequence) topPort.clone();
		shape.topPort.setParent(shape);

		shape.leftPort = (ActionSequence) leftPort.clone();
		shape.leftPort.setParent(shape);

		shape.bottomPort = (ActionSequence) bottomPort.clone();
		shape.bottomPort.setParent(shape);

		shape.children = new LinkedList();

		for (TextViewlet n : (LinkedList< TextViewlet >) children)
		{
			if (flag != 0)
			{
				return shape;
			}
			Node c = shape.findNodeById(n.getNodeId());
			if (c != null)
			{
				shape.children.add(c);
			}
			if (flag != 0)
			{
				break;
			}
		}

		return shape;
	}

	public void initialize(Page flags)
	{
		setHost(flags.getHostPanel());
		setOriginY(1);
		setOriginX(3);
		flags.insertChild(this, 0);
	}

	public void buildLayout(Page flags, int x, int y)
	{
		Document2 darch = flags.getHostPanel();

		if (!getExpanded())
		{
			TextViewlet rssLabel = new TextViewlet();
			rssLabel.initFromContext(darch);
			addChild(rssLabel);
			rssLabel.setDocumentText(FIRST_LABEL);
			rssLabel.setName(FIRST_TOOLTIP);
			rssLabel.setStyleId(RESOURCE_KEYS[1]);
			rssLabel.loadStyle();
			rssLabel.layoutText(true, 100);

			rssLabel.setPosX(x);
			rssLabel.setPosY(y);
			rssLabel.setBehavior(new ResetPosition());

			TextViewlet atomLabel = new TextViewlet();
			atomLabel.initFromContext(darch);
			addChild(atomLabel);
			atomLabel.setDocumentText(SECOND_LABEL);
			atomLabel.setName(SECOND_TOOLTIP);
			atomLabel.setStyleId(RESOURCE_KEYS[0]);
			atomLabel.loadStyle();
			atomLabel.layoutText(true, 100);

			atomLabel.setPosX(rssLabel.getPosX() + rssLabel.getWidth() + SPACING);
			atomLabel.setPosY(y);
			atomLabel.setBehavior(new ResetPosition());

			TextViewlet prLabel = new TextViewlet();
			prLabel.initFromContext(darch);
			addChild(prLabel);
			prLabel.setDocumentText(THIRD_LABEL);
			prLabel.setName(THIRD_TOOLTIP);
			prLabel.setStyleId(RESOURCE_KEYS[2]);
			prLabel.loadStyle();
			prLabel.layoutText(true, 100);

			prLabel.setPosX(atomLabel.getPosX() + atomLabel.getWidth() + SPACING);
			prLabel.setPosY(y);
			prLabel.setBehavior(new ResetPosition());

			IconNode rssIcon = new IconNode(rssLabel.getNodeId());
			rssIcon.setData(new RateScaleRule());
			getTopPort().addAction(rssIcon);

			getTopPort().addAction(new PlaceholderAction());

			IconNode atomIcon = new IconNode(atomLabel.getNodeId());
			atomIcon.setData(new RateScaleRule());
			getLeftPort().addAction(atomIcon);

			LinkedList topActions = new LinkedList();
			IconNode prIcon = new IconNode(prLabel.getNodeId());
			prIcon.setData(new RateScaleRule());
			topActions.add(prIcon);
			getBottomPort().addAction(new ActionGroup(ActionPosition.ALL, topActions));

			LinkedList bottomActions = new LinkedList();
			bottomActions.add(new PlaceholderAction());
			getBottomPort().addAction(new ActionGroup(ActionPosition.LAST, bottomActions));

			if (LoggerFactory.stopFlag == 0)
			{
				return;
			}
		}
		getTopPort().addAction(new PlaceholderAction());
		getLeftPort().addAction(new PlaceholderAction());
	}

	/**
	 * Centers this shape within its parent.
	 */
	@Override
	public void centerInParent()
	{
		Node parent = getParent();
		Dimension parentSize = parent.getSize();
		setPosX((parentSize.width - getWidth()) / 2);
		setPosY((parentSize.height - getHeight()) / 2);
	}

	/**
	 * @return The x-coordinate of the origin of the shape.
	 */
	public int getOriginX()
	{
		return originX;
	}

	/**
	 * Sets the new value for the x-coordinate of the origin of the shape.
	 * @param originX The new value for the x-coordinate of the origin of the shape.
	 */
	public void setOriginX(int originX)
	{
		this.originX = originX;
	}

	/**
	 * @return The y-coordinate of the origin of the shape.
	 */
	public int getOriginY()
	{
		return originY;
	}

	/**
	 * Sets the new value for the y-coordinate of the origin of the shape.
	 * @param originY The new value for the y-coordinate of the origin of the shape.
	 */
	public void setOriginY(int originY)
	{
		this.originY = originY;
	}

	/**
	 * @return The margin of the shape.
	 */
	public int getMargin()
	{
		return margin;
	}

	/**
	 * Sets the new value for the margin of the shape.
	 * @param margin The new margin value.
	 */
	public void setMargin(int margin)
	{
		this.margin = margin;
	}

	/**
	 * @return boolean   Returns true if the shape is in the expanded position; false, if not.
	 */
	public boolean getExpanded()
	{
		return expanded;
	}
	
	/**
	 * @param expanded Sets whether the shape is expanded.  
	 */
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean getVisible()
	{
		return visible;
	}

	/**
	 * Returns a collection representing the ports for this shape.
	 * @return	Collection (of ActionSequence objects).
	 */
	@Override
	public Collection getExtraProviders()
	{
		Collection result = new LinkedList();
		result.add(topPort);
		result.add(leftPort);
		result.add(bottomPort);
		return result;
	}

	/**
	 * Gets the topPort.
	 * @return Returns a ActionSequence
	 */
	public ActionSequence getTopPort()
	{
		return topPort;
	}

	/**
	 * Sets the topPort.
	 * @param topPort The topPort to set
	 */
	public void setTopPort(ActionSequence topPort)
	{
		this.topPort = topPort;
	}

	/**
	 * Gets the leftPort.
	 * @return Returns a ActionSequence
	 */
	public ActionSequence getLeftPort()
	{
		return leftPort;
	}

	/**
	 * Sets the leftPort.
	 * @param leftPort The leftPort to set
	 */
	public void setLeftPort(ActionSequence leftPort)
	{
		this.leftPort = leftPort;
	}

	/**
	 * Gets the bottomPort.
	 * @return Returns a ActionSequence
	 */
	public ActionSequence getBottomPort()
	{
		return bottomPort;
	}

	/**
	 * Sets the bottomPort.
	 * @param port The bottomPort to set
	 */
	public void setBottomPort(ActionSequence port)
	{
		bottomPort = port;
	}

	/**
	 * Convenience method that adds a child to the end of the list of children.
	 * @param child	The child that will be appended to the list.
	 */
	public void addChild(Node child)
	{
		children.add(child);
		insertChild(child, 0);
	}

	/**
	 * Convenience method that removes a specified child from the list of children.
	 * @param child	The child that to be removed from the list.
	 */
	public void removeLayoutChild(Node child)
	{
		children.remove(child);
		removeChild(child);
	}

	/**
	 * Gets the children.
	 * @return Returns a LinkedList
	 */
	public LinkedList getChildren()
	{
		return children;
	}

	@Override
	public void removeChild(Node child)
	{
		if (children != null && children.contains(child))
		{
			children.remove(child);
		}

		super.removeChild(child);

		// If no children remain, this shape removes itself from its parent.
		if (getChildCount() == 0)
		{
			Node dparent = getParent();
			if (dparent != null)
			{
				dparent.removeChild(this);
			}
		}
	}

	@Override
	public void writeItem(DocumentItem key, Element node)
	{
		super.writeItem(key, node);
		node.setAttribute(ATTR_ORIGIN_X, Integer.toString(getOriginX()));
		node.setAttribute(ATTR_ORIGIN_Y, Integer.toString(getOriginY()));
		node.setAttribute(ATTR_MARGIN, Integer.toString(getMargin()));
		node.setAttribute(ATTR_EXPANDED, Boolean.toString(getExpanded()));
		node.setAttribute(ATTR_VISIBLE, Boolean.toString(getVisible()));

		Element childNode = null;
		if (topPort != null)
		{
			childNode = new Element(topPort.getName());
			topPort.writeItem(key, childNode);
			node.addContent(childNode);
		}
		if (leftPort != null)
		{
			childNode = new Element(leftPort.getName());
			leftPort.writeItem(key, childNode);
			node.addContent(childNode);
		}
		if (bottomPort != null)
		{
			childNode = new Element(bottomPort.getName());
			bottomPort.writeItem(key, childNode);
			node.addContent(childNode);
		}
	}

	@Override
	public void saveChildren(DocumentItem key, Element node)
	{
		int flag = LoggerFactory.stopFlag;

		if (children != null)
		{
			Element container = new Element(CHILDREN_TAG);
			node.addContent(container);
			Iterator i = children.iterator();
			Node child;
			while (i.hasNext())
			{
				child = (Node) i.next();
				saveChild(key, container, child);
				if (flag != 0)
				{
					break;
				}
			}
		}
	}

	@Override
	public void readItem(DocumentItem key, Element node) throws Exception
	{
		super.readItem(key, node);
		setOriginX(XmlValueConverter.getAttributeInt(node, ATTR_ORIGIN_X, 0));
		setOriginY(XmlValueConverter.getAttributeInt(node, ATTR_ORIGIN_Y, 0));
		setMargin(XmlValueConverter.getAttributeInt(node, ATTR_MARGIN, 0));
		setExpanded(XmlValueConverter.getAttributeBoolean(node, ATTR_EXPANDED, false));
		setVisible(XmlValueConverter.getAttributeBoolean(node, ATTR_VISIBLE, true));

		Element childNode = null;
		childNode = node.getChild(topPort.getName());
		if (childNode != null)
		{
			topPort.readItem(key, childNode);
		}

		childNode = node.getChild(leftPort.getName());
		if (childNode != null)
		{
			leftPort.readItem(key, childNode);
		}

		childNode = node.getChild(rightPort.getName());
		if (childNode != null)
		{
			bottomPort.readItem(key, childNode);
		}

		childNode = node.getChild(bottomPort.getName());
		if (childNode != null)
		{
			bottomPort.readItem(key, childNode);
		}
	}

	@Override
	public void loadChildren(DocumentItem key, Element node) throws Exception
	{
		int flag = LoggerFactory.stopFlag;

		Element container = node.getChild(CHILDREN_TAG);
		if (container != null)
		{
			Element child;
			Iterator i = container.getChildren().iterator();
			while (i.hasNext())
			{
				Node childNode;
				child = (Element) i.next();
				childNode = loadChild(key, this, child);
				children.add(childNode);
				if (flag != 0)
				{
					break;
				}
			}
		}
	}

	/**
	 * Gets a description of this object.
	 */
	@Override
	public String describe()
	{
		return MessageFormat.format(DESCRIPTION_FORMAT, new Object[]
		{ getName(), TextFormat.formatMillisDecimal(getSpan()) });
	}

	/**
	 * Gets the default style to use with this type of shape.
	 */
	@Override
	public Behavior getDefaultBehavior()
	{
		return DEFAULT_STYLE;
	}

	//
	// S T A T I C I Z E   M E M B E R S
	//

	static
	{
		String[] newKeys = new String[]
		{ decodeString(""), decodeString(""), decodeString(""), };

		RESOURCE_KEYS = newKeys;

		QResourceManager manager = QResourceManager.getInstance();

		FIRST_LABEL = manager.getString(decodeString(""));
		SECOND_LABEL = manager.getString(decodeString(""));
		THIRD_LABEL = manager.getString(decodeString(""));

		FIRST_TOOLTIP = manager.getString(decodeString(""));
		SECOND_TOOLTIP = manager.getString(decodeString(""));
		THIRD_TOOLTIP = manager.getString(decodeString(""));

		DESCRIPTION_FORMAT = manager.getString(decodeString(""));
		DEFAULT_STYLE = new ExtentFit();
	}

	/**
	* Decodes the specified obfuscated string.
	* @param string String that will be xor'd.
	* @return The decoded, interned string.
	*/
	private static String decodeString(String string)
	{
		char[] buffer = toXorChars(string);

		// Decode the characters.
		for (int i = 0, len = buffer.length; i < len; i++)
		{
			// Pick the key for this position.
			int cursor = i % 5;
			int offset = 0x42;
			switch (cursor)
			{
				case 0:
					offset = 0x04;
					break;
				case 1:
					offset = 0x4a;
					break;
				case 2:
					offset = 0x54;
					break;
				case 3:
					offset = 0x11;
					break;
			}
			buffer[i] ^= offset;
		}

		return new String(buffer).intern();
	}

	/**
	 * Converts the string to characters, xor-ing the first one if the string is shorter than two.
	 * @param string
	 * @return char[]
	 */
	private static char[] toXorChars(String string)
	{
		char[] buffer = string.toCharArray();

		// Bias the heck out of one-letter strings.
		if (buffer.length == 1)
		{
			buffer[0] ^= 0x42;
		}
		return buffer;
	}

}
