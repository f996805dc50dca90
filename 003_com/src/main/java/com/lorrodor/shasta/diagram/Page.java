/*
 * A diagram node that takes its fixed size from its parent Group's content area and holds a
 * background colour, a hidden flag, free text and three ActionGroup children that it owns.
 * Optional border, caption, decoration and layout children are not kept in fields; they are found
 * by class among the node's children each time they are needed. The page can render itself into a
 * small scaled bitmap, cached as a context resource and refreshed in place. writeXml and readXml
 * store its fields as attributes and child elements in matching order. adjustPosition moves
 * timeline positions of contents when a text viewlet grows. Static name constants are built at
 * class load by the two private character helpers at the end of the class.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.OptionsAction;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.document.DocumentContext;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.PeakStartRule;
import com.lorrodor.shasta.menu.MenuBase;
import com.lorrodor.shasta.menu.PopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ColorSetting;
import com.lorrodor.shasta.settings.SettingsSection;
import com.lorrodor.shasta.toolbar.AppServices;
import com.lorrodor.shasta.toolbar.InspectorModel;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Element;

/**
 * A page.
 * <p>
 * parents: Group<br>
 * children: ActionGroup<br> 
 */
public class Page extends Node
{
	protected static Logger log = DebugLog.getLogger(xorDecode(toXorChars("")));

	public static final String typeName = xorDecode(toXorChars(""));
	public static final String displayName = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	public static final Icon icon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
	public static final Icon smallIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
	/**
	 * Bounding box for renderImage; the page size is scaled to fit inside it.
	 */
	public static final Dimension defaultSize = new Dimension(128, 96);
	/**
	 * Duration given to the page on every attachContext call.
	 */
	public static final int maxLimit = 1000;
	public static final String colorAttribute = xorDecode(toXorChars(""));
	public static final String flagAttribute = xorDecode(toXorChars(""));
	public static final String textElement = xorDecode(toXorChars(""));
	public static final String firstChildName = xorDecode(toXorChars(""));
	public static final String secondChildName = xorDecode(toXorChars(""));
	public static final String thirdChildName = xorDecode(toXorChars(""));
	public static final String imageAttribute = xorDecode(toXorChars(""));
	private Color background = Color.WHITE;
	private boolean hidden = false;
	private String text = "";
	/**
	 * Each page creates its own three groups with this page as owner; clone replaces them with
	 * copies.
	 */
	private ActionGroup first = new ActionGroup(this, firstChildName);
	private ActionGroup second = new ActionGroup(this, secondChildName);
	private ActionGroup third = new ActionGroup(this, thirdChildName);
	/**
	 * Cached rendering, created lazily by getRenderedImage, cleared in clone and written by id in
	 * writeXml.
	 */
	private BitmapSource image;
	/**
	 * Static, so it changes getLabel and adjustPosition for every page at once.
	 */
	public static boolean debugMode =  false;
	
	/**
	 * xor decoded string literals.
	 */
	private static final String[] strings = makeStrings(new String[] {
	"", ""});

	{
		// Runs before the constructor body of every page, so each page starts fixed in place with
		// a PeakStartRule, which relayout checks for.
		setResizable(false);
		setMovable(false);
		setName(typeName);
		setConstraint(new PeakStartRule());
	}

	/**
	 * Constructor.
	 */
	public Page()
	{
	}

	@Override
	public void attachContext(DocumentContext context)
	{
		super.attachContext(context);
		// Set after the inherited attach, so any earlier duration is replaced by maxLimit whenever
		// a context is attached.
		setDuration(maxLimit);
	}
	
	@Override
	public Object clone()
	{
		Page that = (Page)super.clone();
		// The copy starts with no cached image and renders its own on first request.
		that.image = null;
		// Each group is cloned and re-owned by the copy so that edits to one page's groups do not
		// reach the other page.
		that.first = (ActionGroup)this.first.clone();
		that.first.setOwner(that);
		that.second = (ActionGroup)this.second.clone();
		that.second.setOwner(that);
		that.third = (ActionGroup)this.third.clone();
		that.third.setOwner(that);
		return that;
	}

	@Override
	public String getTypeName()
	{
		return typeName;
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Apply editable properties of a section.
	 */
	@Override
	public void applyProperties(SettingsSection section)
	{
		// Only a ColorSetting child is read; without one the background stays as it is.
		ColorSetting setting = (ColorSetting)section.findChild(ColorSetting.class);
		if (setting != null)
		{
			this.setBackground(setting.getColor());
		}
	}

	/**
	 * Export editable properties to a section.
	 */
	@Override
	public void exportProperties(SettingsSection section)
	{
		// Mirrors applyProperties: the colour is written only if the section has a ColorSetting
		// child.
		ColorSetting setting = (ColorSetting)section.findChild(ColorSetting.class);
		if (setting != null)
		{
			setting.setColor(this.getBackground());
		}
	}

	public Group getContainer()
	{
		// The parent must be a Group or the cast fails; with no parent this returns null and
		// getWidth and getHeight then throw NullPointerException.
		return (Group)getParent();
	}

	/**
	 * Get immediate children.
	 */
	@Override
	public List<ActionGroup> getChildren()
	{
		// A new list on each call in the fixed order first, second, third; changing it does not
		// change the page.
		List<ActionGroup> list = new LinkedList<ActionGroup>();
		list.add(this.first);
		list.add(this.second);
		list.add(this.third);
		return list;
	}

	@Override
	public String getLabel()
	{
		String label = super.getLabel();
		// The fallback runs only when the inherited label is the very same String object as
		// displayName; an equal but distinct string is returned unchanged.
		if (label == getDisplayName())
		{
			LabeledGroup labeled = (LabeledGroup)this.findChild(LabeledGroup.class);
			if (labeled != null)
			{
				label = labeled.getLabel();
				// With debugMode off a LabeledGroup child's label wins; with it on, the position
				// number below replaces it when one is found.
				if (!debugMode)
				{
					return label;
				}
			}
			Group group = getContainer();
			if (group != null)
			{
				int pos = group.indexOf(this);
				if (pos != -1)
				{
					// Position is one-based: a page at index 2 in its group is labelled with the
					// display name followed by " 3".
					label = this.getDisplayName() + ' ' + (pos + 1);
				}
			}
		}
		return label;
	}

	@Override
	public int getWidth()
	{
		// Width and height always follow the container's content area, which is why the setters
		// below do nothing.
		return getContainer().getContentWidth();
	}

	@Override
	public void setWidth(int width)
	{
		// This size is fixed.
	}

	@Override
	public int getHeight()
	{
		return getContainer().getContentHeight();
	}

	@Override
	public void setHeight(int height)
	{
		// This size is fixed.
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public Color getBackground()
	{
		return this.background;
	}

	/**
	 * Get border image.
	 */
	public ImageViewlet2 getBorder()
	{
		return (ImageViewlet2)findChild(ImageViewlet2.class);
	}

	/**
	 * Set border image.
	 */
	public void setBorder(ImageViewlet2 image)
	{
		// Removes the old border first; a null argument only clears it.
		clearBorder();
		if (image != null)
		{
			// A clone is added, not the caller's object, placed at start 0 with duration 0.
			ImageViewlet2 that = (ImageViewlet2)image.clone();
			that.attachContext((DocumentContext)getContext());
			that.setStart(0);
			that.setDuration(0);
			this.addChild(that);
		}
	}

	/**
	 * Remove border image.
	 */
	public void clearBorder()
	{
		ImageViewlet2 border = getBorder();
		if (border != null)
		{
			removeChild(border);
		}
	}

	public BitmapSource getRenderedImage()
	{
		// First call renders, wraps and registers the bitmap with the context, and keeps whatever
		// addResource returns; later calls return that cached object without rendering again.
		if (this.image == null)
		{
			BufferedImage buffer = renderImage();
			BitmapSource bitmap = new BitmapSource(buffer);
			bitmap.setName(strings[0]);
			this.image = (BitmapSource)(getContext().addResource(bitmap, false));
		}
		return this.image;
	}

	public void refreshImage()
	{
		// Does nothing until getRenderedImage has created the cached image; otherwise it repaints
		// into the same BitmapSource.
		if (this.image != null)
		{
			BufferedImage buffer = renderImage();
			image.setImage(buffer);
		}
	}

	public BufferedImage renderImage()
	{
		// The buffer has the fitted size, and the graphics are scaled by fitted size over page
		// size per axis: if the fit yields 128x96 for a 640x480 page, both factors are 0.2.
		Dimension size = GeometryUtils.scaleToFit(getSize(), defaultSize);
		BufferedImage buffer = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = buffer.createGraphics();
		g2d.scale(size.getWidth() / getWidth(), size.getHeight() / getHeight());
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		// paint fills only the background and what paintBackground of the superclass draws.
		paint(g2d);
		g2d.dispose();
		return buffer;
	}

	/**
	 * Get caption.
	 */
	public ImageShape getCaption()
	{
		return (ImageShape)findChild(ImageShape.class);
	}

	/**
	 * Set caption.
	 */
	public void setCaption(ImageShape caption)
	{
		this.clearCaption();
		this.addChild(caption);
		// relayout returns 0, so the page duration becomes the caption's duration whenever that is
		// greater than 0; the caption must not be null.
		if (relayout() < caption.getDuration())
		{
			setDuration(caption.getDuration());
		}
	}

	/**
	 * Clear caption.
	 */
	public void clearCaption()
	{
		ImageShape caption = getCaption();
		if (caption != null)
		{
			removeChild(caption);
		}
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int relayout()
	{
		Constraint constraint = getConstraint();
		// Calls maxChildEnd only for a PeakStartRule, the initializer's default, and returns 0 in
		// every case.
		if (constraint instanceof PeakStartRule)
		{
			((PeakStartRule)constraint).maxChildEnd(this);
		}
		return 0;
	}

	public ActionGroup getFirst()
	{
		return first;
	}

	public void setFirst(ActionGroup first)
	{
		// The group is stored as given; unlike in clone, its owner is not changed here.
		this.first = first;
	}

	public ActionGroup getSecond()
	{
		return second;
	}

	public void setSecond(ActionGroup second)
	{
		this.second = second;
	}

	public ActionGroup getThird()
	{
		return third;
	}

	public void setThird(ActionGroup third)
	{
		this.third = third;
	}
	
	@Override
	public boolean isEmpty()
	{
		// A page never counts as empty, whatever its contents.
		return false;
	}

	/**
	 * Check whether a position lies within this page; -1 always does.
	 */
	@Override
	public boolean isValidIndex(int start)
	{
		if (start == -1)
		{
			return true;
		}
		// Start is inclusive and so is the end; a zero duration leaves no upper bound, so with
		// start 10 and duration 0 any index from 10 up is valid.
		return (start >= this.getStart()) && (this.getDuration() == 0 || (start <= this.getEnd()));
	}

	@Override
	public void paint(Graphics g)
	{
		// Scroll -1 is passed on to paintBackground.
		paintBackground(g, -1);
	}

	@Override
	public void paintBackground(Graphics g, int scroll)
	{
		Graphics2D g2d = (Graphics2D)g;
		// With a null background no fill is drawn, but the inherited background still paints.
		if (this.background != null)
		{
			Dimension d = getSize();
			g2d.setPaint(this.background);
			g2d.fillRect(0, 0, d.width, d.height);
		}
		super.paintBackground(g, scroll);
	}

	public LinkChain getDecoration()
	{
		return (LinkChain)findChild(LinkChain.class);
	}

	@Override
	public void writeXml(DocumentContext context, Element element)
	{
		super.writeXml(context, element);
		// Colour is written only when set; hidden is always written.
		if (this.background != null)
		{
			element.setAttribute(colorAttribute, XmlUtils.colorToHex(this.background));
		}
		element.setAttribute(flagAttribute, Boolean.toString(hidden));
		if (image != null)
		{
			// The cached image is removed from the context's children, then referenced by its id.
			context.removeChild(this.image);
			element.setAttribute(imageAttribute, image.getId());
		}
		if (text != null)
		{
			Element child = new Element(textElement);
			element.addContent(child);
			// Newlines are replaced by the token in strings[1]; readXml turns the token back into
			// newlines.
			child.addContent(new CDATA(text.replace("\n", strings[1])));
		}
		if (first != null)
		{
			// Each group is written as an element named by its current label, the name readXml
			// looks for.
			Element child = new Element(this.first.getLabel());
			this.first.writeXml(context, child);
			element.addContent(child);
		}
		if (second != null)
		{
			Element child = new Element(this.second.getLabel());
			this.second.writeXml(context, child);
			element.addContent(child);
		}
		if (third != null)
		{
			Element child = new Element(this.third.getLabel());
			this.third.writeXml(context, child);
			element.addContent(child);
		}
	}

	@Override
	public void readXml(DocumentContext context, Element element) throws Exception
	{
		super.readXml(context, element);
		String string = element.getAttributeValue(colorAttribute);
		// A missing colour attribute keeps the current background.
		if (string != null)
		{
			this.setBackground(XmlUtils.parseColor(string));
		}
		// A missing flag attribute reads as false.
		this.hidden = XmlUtils.getAttributeBoolean(element, flagAttribute, false);
		String id = element.getAttributeValue(imageAttribute);
		if (id != null)
		{
			// The id is resolved through the context, so the bitmap must already be registered
			// there.
			this.image = ((BitmapSource)(context.getChild(id)));
		}
		// Text is reset first, so a missing text element leaves an empty string, not the previous
		// text.
		this.text = "";
		Element child = element.getChild(textElement);
		if (child != null)
		{
			this.text = child.getText().replace(strings[1], "\n");
		}
		// Groups are looked up by their current labels; a group with no matching element keeps its
		// state.
		child = element.getChild(this.first.getLabel());
		if (child != null)
		{
			this.first.readXml(context, child);
		}
		child = element.getChild(this.second.getLabel());
		if (child != null)
		{
			this.second.readXml(context, child);
		}
		child = element.getChild(this.third.getLabel());
		if (child != null)
		{
			this.third.readXml(context, child);
		}
	}

	@Override
	public InspectorModel getTextStyle()
	{
		// The first LayoutGroup child supplies the style; without one the application default is
		// used.
		LayoutGroup layoutGroup = (LayoutGroup)findChild(LayoutGroup.class);
		if (layoutGroup != null)
		{
			return layoutGroup.getTextStyle();
		}
		return AppServices.getInstance().getDefaultInspectorModel();
	}

	/**
	 * Get palette.
	 */
	@Override
	public PopupMenu getPaletteType()
	{
		// Same lookup as getTextStyle, falling back to the default menu.
		LayoutGroup layoutGroup = (LayoutGroup)findChild(LayoutGroup.class);
		if (layoutGroup != null)
		{
			return layoutGroup.getPaletteType();
		}
		return MenuBase.getDefaultMenu();
	}

	@Override
	public BaseAction getCategory()
	{
		return OptionsAction.instance;
	}

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	@Override
	public Icon getSmallIcon()
	{
		return smallIcon;
	}

	/**
	 * Shift the unmarked nodes by how far the sender ends past the other
	 * text viewlets starting at the current position.
	 */
	public void adjustPosition(TextViewlet sender)
	{
		boolean back = debugMode;
		// Nothing moves at timeline position 0 or below.
		int level = getContext().getTimeline().getPosition();
		if (level > 0)
		{
			// top collects the latest end among other inside or vertical text viewlets that start
			// exactly at the current position.
			int top = 0;
			int shift = 0;
			// Cleared only in debug mode, when the scan stops at the first node and shift is not
			// recomputed.
			boolean scanned = true;
			for (Node node : this.getContents())
			{
				boolean link = node instanceof TextViewlet;
				if (back)
				{
					// only the first node is looked at
					shift = link ? 1 : 0;
					scanned = false;
					break;
				}
				if (link)
				{
					TextViewlet viewlet = (TextViewlet)node;
					if ((viewlet.isInside() || viewlet.isVertical()) && viewlet != sender && viewlet.getStart() == level)
					{
						top = Math.max(top, viewlet.getEnd());
					}
				}
			}
			if (scanned)
			{
				// Example: position 5, other matching viewlets ending at 12 and 15, sender ending
				// at 20 gives top 15 and shift 5; with no matching viewlets top stays 0 and shift
				// equals the sender's end.
				shift = sender.getEnd() - top;
			}
			if (shift > 0)
			{
				for (Node node : this.getContents())
				{
					boolean link = false;
					if (node instanceof TextViewlet)
					{
						TextViewlet viewlet = (TextViewlet)node;
						// Matching text viewlets, including the sender, stay where they are.
						if ((viewlet.isVertical() || viewlet.isInside()) && viewlet.getStart() == level)
						{
							link = true;
						}
					}
					if (!link)
					{
						// Border images and nodes held by a DurationRule are also left in place.
						if (node instanceof ImageViewlet2 || node.getConstraint() instanceof DurationRule)
						{
							link = true;
						}
					}
					if (!link)
					{
						if (node instanceof LinkChain)
						{
							// For a LinkChain its members are moved instead of the chain itself,
							// and the chain is then skipped.
							for (Node other : ((LinkChain)node).getContents())
							{
								other.setStart(other.getStart() + shift);
								if (back)
								{
									return;
								}
							}
							if (!back)
							{
								continue;
							}
						}
						// Any other node moves later by shift, e.g. a start of 30 becomes 35 in
						// the example above.
						node.setStart(node.getStart() + shift);
					}
					if (back)
					{
						break;
					}
				}
			}
		}
	}

	



/**
 * xor encryption/decryption.
 */
private static char[] toXorChars(final String string)
{
	// Returns the string's characters; only a one-character string is changed, by XOR with 0x51,
	// and longer strings pass through unchanged.
	char[] chars = string.toCharArray();
	if (chars.length == 1)
	{
		chars[0] = (char)(chars[0] ^ 0x51);
	}
	return chars;
}

/**
 * xor decryption, returning an interned string.
 */
private static String xorDecode(final char[] chars)
{
	// Changes the given array in place: each char is XORed with one of five masks picked by index
	// modulo 5, so index 7 uses the mask for case 2.
	for (int i = 0, length = chars.length; i < length; i++)
	{
		int mask;
		switch (i % 5)
		{
		case 0:
			mask = 0x32;
			break;
		case 1:
			mask = 0x3a;
			break;
		case 2:
			mask = 0x42;
			break;
		case 3:
			mask = 0x36;
			break;
		default:
			mask = 0x51;
			break;
		}
		chars[i] = (char)(chars[i] ^ mask);
	}
	// The result is interned, so equal results are the same String object.
	return new String(chars).intern();
}

/**
 * decrypt encoded strings.
 */

private static String[] makeStrings(final String[] encodedStrings)
{
	// Overwrites the given array's entries and returns that same array.
	String[] strings = encodedStrings;
	for (int i = 0, length = strings.length; i < length; i++)
	{
		strings[i] = xorDecode(toXorChars(strings[i]));
	}
	return strings;
}

}
