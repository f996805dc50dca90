package com.lorrodor.shasta.diagram;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.jdom.CDATA;
import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.sidebar.ConfigItemTool;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * A <code>ListBlock</code> is a block that contains a list of text.
 */
public class ListBlock extends Node {

	/** XML name of the expanded attribute.
	  */
	public static final String EXPANDED_ATTRIBUTE;

	/** XML name of the content attribute.
	  */
	public static final String CONTENT_ATTRIBUTE;

	/** XML name of the wrapped attribute.
	  */
	public static final String WRAPPED_ATTRIBUTE;

	/** XML name of the mode attribute.
	  */
	public static final String MODE_ATTRIBUTE;

	/** Kind name of the object.
	  */
	public static final String kindName;

	/** Name of the object.
	  */
	public static final String name;

	/** XML name of an item.
	  */
	public static final String itemElement;

	/** Description of the object.
	  */
	public static final String description;

	/** Default icon for the object.
	  */
	public static Icon defaultIcon;

	/** Mode index 0.
	  */
	public static final int MODE_NONE = 0;

	/** Mode index 1.
	  */
	public static final int MODE_SINGLE = 1;

	/** Mode index 2.
	  */
	public static final int MODE_MULTI = 2;

	/** Names for modes.
	  */
	public static final String[]	modeNames;

	/** Label font for the object.
	  */
	private static final Font labelFont;

	/** Default size of the object.
	  */
	private static final Dimension defaultSize;
	static {
		EXPANDED_ATTRIBUTE = decodeString(decodeChars(""));
		CONTENT_ATTRIBUTE = decodeString(decodeChars(""));
		WRAPPED_ATTRIBUTE = decodeString(decodeChars(""));
		MODE_ATTRIBUTE = decodeString(decodeChars(""));
		kindName = decodeString(decodeChars(""));
		itemElement = decodeString(decodeChars(""));
		name = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
		description = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
		defaultIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
		modeNames = new String[] {
							decodeString(decodeChars("")),
							decodeString(decodeChars("")),
							decodeString(decodeChars(""))
						};
		labelFont = UIManager.getFont(decodeString(decodeChars("")));
		defaultSize = new Dimension(250, 17);
	} // static

	/** The font name.
	  */
	private static String	fontName = decodeString(decodeChars(""));

	/** Items associated with the box.
	  */
	private LinkedList items = new LinkedList();

	/** Box is expanded.
	  */
	private boolean expanded = false;

	/** Box is wrapped.
	  */
	private boolean wrapped = false;

	/** Box is visible.
	  */
	private boolean visibleFlag = true;

	/** Index of the mode in <code>modeNames</code>.
	  */
	private int mode = 0;

	/** Content configuration.
	  */
	private ComponentStyle content;

	/** Constructor.
	  */
	public ListBlock() {
		setSize(defaultSize);
		setContent(ResourceCache.getInstance().getCachedSheet());
	} // Constructor

	/** Set the context for this shape.
	  * @param n the context node
	  */
	@Override
	public void attachTo(DocumentItem n) {
		super.attachTo(n);
		setContent(getContent());
	} // setContext

	/** Clones the object.
	  * @return the cloned object
	  */
	@Override
	public Object clone() {
		ListBlock clone = (ListBlock)super.clone();

		clone.items = new LinkedList();
		for (Iterator i = items.iterator(); i.hasNext(); )
			clone.items.add(i.next());
		clone.content = (ComponentStyle)content.clone();
		return clone;
	} // clone

	/** Gets the kind of object.
	  * @return the object's kind
	  */
	@Override
	public String getTypeName() {
		return kindName;
	} // getKind

	/** Returns the name of the item.
	  * @return the name
	  */
	@Override
	public String getName() {
		return name;
	} // getName

	/** Returns a short description of the item.
	  * @return the description
	  */
	@Override
	public String getDescription() {
		return description;
	} // getDescription

	/** Gets the default icon.
	  * @return the default icon
	  */
	@Override
	public Icon getIcon() {
		return defaultIcon;
	} // getDefaultIcon

	/** Restores the state of this item.
	  * @param pm the aggregated item panels
	  */
	@Override
	public void readProperties(PropertyHolder pm) {
		ConfigItemTool p;

		if ((p = (ConfigItemTool)pm.getProperty(ConfigItemTool.class)) != null)
			setContent(p.getConfigStore());
	} // restoreState

	/** Stores the state of this item.
	  * @param pm the aggregated item panels
	  */
	@Override
	public void writeProperties(PropertyHolder pm) {
		ConfigItemTool p;

		if ((p = (ConfigItemTool)pm.getProperty(ConfigItemTool.class)) != null)
			p.setItem(getContent());
	} // saveState

	/** Returns the list of items.
	  * @return the items
	  */
	public LinkedList getItems() {
		return items;
	} // getItems

	/** Sets the list of items.
	  * @param items the items
	  */
	public void setItems(LinkedList items) {
		this.items = items;
	} // setItems

	/** Returns whether or not the box is expanded.
	  * @return <code>true</code> if the box is expanded
	  */
	public boolean isExpanded() {
		return expanded;
	} // isExpanded

	/** Sets whether or not the box is expanded.
	  * @param expanded <code>true</code> if the box is expanded
	  */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	} // setExpanded

	/** Returns whether or not the box is wrapped.
	  * @return <code>true</code> if the box is wrapped
	  */
	public boolean isWrapped() {
		return wrapped;
	} // isWrapped

	/** Sets whether or not the box is wrapped.
	  * @param wrapped <code>true</code> if the box is wrapped
	  */
	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	} // setWrapped

	/** Returns whether or not the box is visible.
	  * @return <code>true</code> if the box is visible
	  */
	public boolean isVisibleFlag() {
		return visibleFlag;
	} // isVisibleFlag

	/** Sets whether or not the box is visible.
	  * @param visible <code>true</code> if the box is visible
	  */
	public void setVisibleFlag(boolean visible) {
		this.visibleFlag = visible;
	} // setVisibleFlag

	/** Returns the mode.
	  * @return the mode
	  */
	public int getMode() {
		return mode;
	} // getMode

	/** Sets the mode.
	  * @param mode the mode
	  */
	public void setMode(int mode) {
		this.mode = mode;
	} // setMode

	/** Returns the content configuration.
	  * @return the content configuration
	  */
	public ComponentStyle getContent() {
		return content;
	} // getContent

	/** Sets the content configuration.
	  * @param content the content configuration
	  */
	public void setContent(ComponentStyle content) {
		if (getDocument() != null)
			this.content = content = (ComponentStyle)getDocument().addItem(content);
		else
			this.content = content;
		refreshSize();
	} // setContent

	/** Refreshes the size of the shape based on the content.
	  */
	protected void refreshSize() {
		Dimension size;
		Dimension msize;

		if (content != null) {
			size = content.getSize();
			setMinimumSize(size);

			// Ensure that the object is at least the content's size
			msize = getSize();
			if (msize.width < size.width) 
				msize.width = size.width;
			if (msize.height < size.height)
				msize.height = size.height;
			setSize(msize);
		}
	} // refreshSize

	/** Copies the data to this object.
	  * @param obj the source
	  */
	@Override
	public void copyFrom(Node obj) {
		super.copyFrom(obj);

		if (obj instanceof ListBlock) {
			ListBlock blkObj = (ListBlock)obj;

			setItems((LinkedList)blkObj.getItems().clone());
			setExpanded(blkObj.isExpanded());
			setWrapped(blkObj.isWrapped());
			setMode(blkObj.getMode());
		}
	} // copyFrom

	/** Paints the item.
	  * @param g the graphics context
	  */
	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Rectangle br = getBounds();
		ImageUtils.paintCornerIcons(null, g, br,
			content.getNormalIcon(), content.getHoverIcon(),
			content.getPressedIcon(), content.getDisabledIcon(),
			content.getSelectedIcon(), content.getFocusIcon(),
			content.getRolloverIcon(), content.getActiveIcon(), content.getDimmedIcon());
		content.getPadding();

		String label;
		if (items != null && !items.isEmpty()) {
			label = (String)items.getFirst();
			g.setColor(content.getColor());

			Font font = content.getFont();
			if (LocaleManager.getInstance().isCjkLocale())
				font = new Font(fontName, Font.PLAIN, font.getSize());
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			g.drawString(label, br.x + 3, br.y + 3 + fm.getAscent());
		}
	} // paint

	/** Writes the item to an XML node.
	  * @param n the parent node
	  * @param e the element
	  */
	@Override
	public void writeItem(DocumentItem n, Element e) {
		super.writeItem(n, e);

		e.setAttribute(EXPANDED_ATTRIBUTE, Boolean.toString(expanded));
		e.setAttribute(WRAPPED_ATTRIBUTE, Boolean.toString(wrapped));
		e.setAttribute(MODE_ATTRIBUTE, modeNames[mode]);
		if (items != null) {
			for (Iterator i = items.iterator(); i.hasNext(); ) {
				String item = (String)i.next();
				Element child;

				child = new Element(itemElement);
				child.addContent(new CDATA(item));
				e.addContent(child);
			}
		}
		n.addItem(content);
		e.setAttribute(CONTENT_ATTRIBUTE, content.getId());
	} // writeXml
									 
	/** Reads the item from an XML node.
	  * @param n the parent node
	  * @param e the element
	  * @exception Exception if there is a problem reading the node
	  * @see #writeXml
	  */
	@Override
	public void readItem(DocumentItem n, Element e) throws Exception {
		super.readItem(n, e);

		expanded = XmlUtils.getAttributeBoolean(e, EXPANDED_ATTRIBUTE, false);
		wrapped = XmlUtils.getAttributeBoolean(e, WRAPPED_ATTRIBUTE, false);

		int newMode = -1;
		String strMode = e.getAttributeValue(MODE_ATTRIBUTE);
		if (strMode != null) {
			for (int i = 0; i < modeNames.length; i++)
				if (modeNames[i].equals(strMode)) {
					newMode = i;
					break;
				}
		}
		if (newMode == -1)
			newMode = MODE_NONE;
		mode = newMode;

		items = new LinkedList();
		List children = e.getChildren(itemElement);
		if (children != null) {
			for (Iterator i = children.iterator(); i.hasNext(); ) {
				Element child = (Element)i.next();
				String item;

				item = child.getTextTrim();
				items.add(item);
			}
		}
		String id = e.getAttributeValue(CONTENT_ATTRIBUTE);
		if (id != null) {
			content = (ComponentStyle)n.getItem(id);
			refreshSize();
		}
	} // readXml

    private static char[] decodeChars(String s) {
            char c[] = s.toCharArray();

            if (c.length == 1)
                    c[0] ^= 0x64;
            return c;
    } // decodeChars

    private static String decodeString(char c[]) {
            for (int j = 0, length = c.length; j < length; j++)
                    switch (j % 5) {
                    case 0:
                            c[j] ^= 0x6D;
                            break;
                    case 1:
                            c[j] ^= 0x0C;
                            break;
                    case 2:
                            c[j] ^= 0x6E;
                            break;
                    case 3:
                            c[j] ^= 0x5E;
                            break;
                    default:
                            c[j] ^= 0x64;
                    }
            return new String(c).intern();
    } // decodeString

} // class ListBlock
