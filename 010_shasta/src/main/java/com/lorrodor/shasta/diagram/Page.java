/*
 * Models a page as a diagram node that takes its width and height from the ItemContainer that owns
 * it, paints a background colour under its children, and keeps a lazily rendered thumbnail that is
 * registered as a resource in the page's Bundle. Each page also carries a highlight flag, a text
 * note and three ElementNode slots (top, middle, bottom). writeItem and readItem round-trip all of
 * these through a JDOM element. The static quickMode flag is shared by every page and cuts short
 * the loops in getTitle, shiftItemsBelow and moveAwayFromOverlap. Any call that reaches getWidth
 * or getHeight, such as painting or rendering a thumbnail, needs the page to have an ItemContainer
 * parent first.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.selectionpanel.ActionTracker;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ModalDialogAction;
import com.lorrodor.shasta.actions2.ColorSetting;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.MainMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.SpacingRule2;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Element;

public class Page extends Node {
	/**
	 * Assigned once in the static block from a logger name built by decodeString.
	 */
	protected static Logger logger;

	public static final String typeId;
	public static final String displayName;
	public static final Icon icon;
	public static final Icon largeIcon;
	public static final Dimension defaultSize;

	/**
	 * Used as the initial length of every new page.
	 */
	public static final int defaultScale = 1000;

	public static final String colorAttr;
	public static final String flagAttr;
	public static final String noteElement;

	// slots for page elements
	public static final String topSlotName;
	public static final String middleSlotName;
	public static final String bottomSlotName;

	public static final String imageAttr;

	/**
	 * Two helper strings. Index 0 stands in for newlines in the note's CDATA when writing, and is
	 * turned back into newlines when reading. Index 1 is the name given to a newly created
	 * thumbnail resource.
	 */
	static private final String[] literals;

	static {
		// Each constant is built by passing a literal through toKeyedChars and then decodeString.
		// The slot names must be ready here because the instance fields below use them to name the
		// slots.
		colorAttr = decodeString(toKeyedChars("")); //$NON-NLS-1$
		flagAttr = decodeString(toKeyedChars("")); //$NON-NLS-1$
		topSlotName = decodeString(toKeyedChars("")); //$NON-NLS-1$
		noteElement = decodeString(toKeyedChars("")); //$NON-NLS-1$
		imageAttr = decodeString(toKeyedChars("")); //$NON-NLS-1$
		typeId = decodeString(toKeyedChars("")); //$NON-NLS-1$
		bottomSlotName = decodeString(toKeyedChars("")); //$NON-NLS-1$
		middleSlotName = decodeString(toKeyedChars("")); //$NON-NLS-1$
		String[] strings = new String[2];
		strings[0] = decodeString(toKeyedChars("")); //$NON-NLS-1$
		strings[1] = decodeString(toKeyedChars("")); //$NON-NLS-1$
		literals = strings;
		logger = LogConfig.getLogger(decodeString(toKeyedChars(""))); //$NON-NLS-1$
		// load resources
		QResourceManager resources = QResourceManager.getInstance();
		// The display name and both icons are looked up in the shared resource manager, using keys
		// built the same way.
		displayName = resources.getString(decodeString(toKeyedChars(""))); //$NON-NLS-1$
		resources = QResourceManager.getInstance();
		icon = resources.getImage(decodeString(toKeyedChars(""))); //$NON-NLS-1$
		resources = QResourceManager.getInstance();
		largeIcon = resources.getImage(decodeString(toKeyedChars(""))); //$NON-NLS-1$
		// This is the bounding box that renderImage scales the page into when it makes thumbnails.
		defaultSize = new Dimension(128, 96);
	}

	/**
	 * A null colour makes paint skip the background fill and writeItem leave out the colour
	 * attribute.
	 */
	private Color backgroundColor = Color.WHITE;
	private boolean highlighted = false;
	/**
	 * readItem resets this to empty before reading, so a page loaded without a note element never
	 * keeps an earlier note.
	 */
	private String note = ""; //$NON-NLS-1$
	/**
	 * Each slot is created with this page as its parent and a fixed static name. writeItem and
	 * readItem use that name as the XML child element name.
	 */
	private ElementNode topSlot = new ElementNode(this, topSlotName);
	private ElementNode middleSlot = new ElementNode(this, middleSlotName);
	private ElementNode bottomSlot = new ElementNode(this, bottomSlotName);
	/**
	 * Created on demand by getThumbnail and cleared in clone. While it is null, refreshThumbnail
	 * does nothing.
	 */
	private CachedImage cachedImage;

	/**
	 * Shared by all pages. When set, the loops that check it stop after their first step.
	 */
	public static boolean quickMode;

	/**
	 * Pages are neither movable nor resizable, since their size comes from the owner. The
	 * SpacingRule2 constraint is the one resetLayout looks for.
	 */
	public Page() {
		setLength(defaultScale);
		setMovable(false);
		setResizable(false);
		setStyleId(typeId);
		setConstraint(new SpacingRule2());
	}

	@Override
	public void attachTo(DocumentItem host) {
		super.attachTo(host);
	}

	@Override
	public Object clone() {
		// super.clone is followed by deep copies of the three slots. Each copy is reparented to
		// the clone so the two pages never share slot nodes. The image reference is dropped so the
		// clone renders and registers its own thumbnail.
		Page clone = (Page)super.clone();
		clone.cachedImage = null; // clear image reference
		clone.topSlot = (ElementNode)topSlot.clone();
		clone.topSlot.setParent(clone);
		clone.middleSlot = (ElementNode)middleSlot.clone();
		clone.middleSlot.setParent(clone);
		clone.bottomSlot = (ElementNode)bottomSlot.clone();
		clone.bottomSlot.setParent(clone);
		return clone;
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#getTypeName()
	 */
	@Override
	public String getTypeName() {
		return typeId;
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#getDisplayName()
	 */
	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void applyStyle(Section appearance) {
		// Only a ColorSetting child of the section has any effect. Without one, the current
		// background is kept.
		ColorSetting colorSection = (ColorSetting)appearance.findChild(ColorSetting.class);
		if (colorSection != null) {
			setBackgroundColor(colorSection.getColor());
		}
	}

	@Override
	public void writeStyle(Section appearance) {
		ColorSetting colorSection = (ColorSetting)appearance.findChild(ColorSetting.class);
		if (colorSection != null) {
			colorSection.setColor(getBackgroundColor());
		}
	}

	public ItemContainer getOwnerGroup() {
		// Casts the parent, so this returns null for a detached page and throws if the parent is
		// not an ItemContainer.
		return (ItemContainer)getParent();
	}

	@Override
	public List<ElementNode> getElementNodes() {
		// A new list is built on each call, so changing it does not replace any slot. The order is
		// always top, middle, bottom.
		List<ElementNode> slots = new LinkedList<ElementNode>();
		slots.add(topSlot);
		slots.add(middleSlot);
		slots.add(bottomSlot);
		return slots;
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#getTitle()
	 */
	@Override
	public String getTitle() {
		// The == check matches only when super.getTitle() returns the very same String object as
		// getDisplayName(), not merely an equal one. In that case a GroupShape child's title is
		// returned directly unless quickMode is set. In quick mode the code falls through, and the
		// position in the owner replaces the title when one is found. For example, index 2 gives
		// the display name followed by " 3".
		String title = super.getTitle();
		if (title == getDisplayName()) {
			// a group's title takes precedence
			GroupShape groupShape = (GroupShape)findChild(GroupShape.class);
			if (groupShape != null) {
				title = groupShape.getTitle();
				if (!quickMode) return title;
			}
			// try to use position in group
			ItemContainer ownerGroup = getOwnerGroup();
			if (ownerGroup != null) {
				int index = ownerGroup.indexOf(this);
				if (index != -1) {
					title = getDisplayName() + " " //$NON-NLS-1$
						+ (index + 1);
				}
			}
		}
		return title;
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#getWidth()
	 */
	@Override
	public int getWidth() {
		// Delegates to the owner group, so this throws when the page has no parent. setWidth and
		// setHeight deliberately store nothing.
		return getOwnerGroup().getWidth();
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#setWidth(int)
	 */
	@Override
	public void setWidth(int width) {
		// ignored
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#getHeight()
	 */
	@Override
	public int getHeight() {
		return getOwnerGroup().getHeight();
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#setHeight(int)
	 */
	@Override
	public void setHeight(int height) {
		// ignored
	}

	/**
	 * @param paperColor
	 * 		The backgroundColor to set.
	 */
	public void setBackgroundColor(Color paperColor) {
		this.backgroundColor = paperColor;
	}

	/**
	 * @return Returns the backgroundColor.
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public AlignedImagePanel getTitleBlock() {
		// Returns the first AlignedImagePanel among the children, as found by findChild.
		return (AlignedImagePanel)findChild(AlignedImagePanel.class);
	}

	/**
	 * Any existing title block is removed first, so a null argument just clears it. The given
	 * panel is cloned, so the caller's instance is never attached. The copy is bound to this
	 * page's document and reset to start 0 and length 0 before it is added.
	 */
	public void setTitleBlock(AlignedImagePanel titleBlock) {
		clearTitleBlock();
		if (titleBlock != null) {
			titleBlock = (AlignedImagePanel)titleBlock.clone();
			titleBlock.attachTo(getDocument());
			titleBlock.setStart(0);
			titleBlock.setLength(0);
			addChild(titleBlock);
		}
	}

	public void clearTitleBlock() {
		AlignedImagePanel titleBlock = getTitleBlock();
		if (titleBlock != null) {
			removeChild(titleBlock);
		}
	}

	public CachedImage getThumbnail() {
		// The first call renders the page, names the image with literals[1] and inserts it into
		// the document, which must be a Bundle. It then caches whatever object insertResource
		// returns, which may not be the one passed in. Later calls return that cached resource.
		if (cachedImage == null) {
			// create thumbnail
			BufferedImage image = renderImage();
			CachedImage thumbnail = new CachedImage(image);
			thumbnail.setName(literals[1]);
			cachedImage = (CachedImage)((Bundle)getDocument()).insertResource(thumbnail, false);
		}
		return cachedImage;
	}

	public void refreshThumbnail() {
		// Only re-renders a thumbnail that already exists; it never creates one.
		if (cachedImage != null) {
			// update cached image
			BufferedImage image = renderImage();
			cachedImage.setImage(image);
		}
	}

	public BufferedImage renderImage() {
		// create image for page
		Dimension imageSize = GeometryUtils.scaleToFit(getSize(), defaultSize);
		BufferedImage image = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.
			TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.scale(imageSize.getWidth() / getWidth(), imageSize.getHeight() / getHeight());
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		paint(graphics);
		graphics.dispose();
		return image;
	}

	public FileNode getSidebar() {
		return (FileNode)findChild(FileNode.class);
	}

	/**
	 * The old sidebar is removed before the new one is added. resetLayout runs the spacing rule
	 * and returns 0, so the page length is set to the sidebar's length whenever that length is
	 * positive.
	 */
	public void setSidebar(FileNode sidebar) {
		clearSidebar();
		addChild(sidebar);
		if (resetLayout() < sidebar.getLength()) {
			setLength(sidebar.getLength());
		}
	}

	public void clearSidebar() {
		FileNode sidebar = getSidebar();
		if (sidebar != null) {
			removeChild(sidebar);
		}
	}

	/**
	 * @return Returns the highlighted.
	 */
	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * @param highlighted
	 * 		The highlighted to set.
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * @return Returns the note.
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note
	 * 		The note to set.
	 */
	public void setNote(String note) {
		this.note = note;
	}

	public int resetLayout() {
		// Runs maxPosition only while the constraint is still a SpacingRule2. Either way the
		// result is 0.
		Constraint shiftRule = getConstraint();
		if (shiftRule instanceof SpacingRule2) {
			((SpacingRule2)shiftRule).maxPosition(this);
		}
		return 0;
	}

	public ElementNode getTopSlot() {
		return topSlot;
	}

	public void setTopSlot(ElementNode topSlot) {
		this.topSlot = topSlot;
	}

	public ElementNode getMiddleSlot() {
		return middleSlot;
	}

	public void setMiddleSlot(ElementNode middleSlot) {
		this.middleSlot = middleSlot;
	}

	public ElementNode getBottomSlot() {
		return bottomSlot;
	}

	public void setBottomSlot(ElementNode bottomSlot) {
		this.bottomSlot = bottomSlot;
	}

	/**
	 * Notifies the content model whether it can have children.
	 * @return true if it can have children, false if not
	 */
	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public boolean isActiveAt(int pageNum) {
		// A page number of -1 marks a synthetic call, such as paint(Graphics), and is always
		// active. With a start of 3 and an end of 5, pages 3 to 5 are active and page 6 is not.
		boolean synthetic = (pageNum == -1);
		if (synthetic) {
			return true;
		} else if (getLength() == 0) {
			// a zero duration has no upper bound
			return pageNum >= getStart();
		} else {
			return (pageNum >= getStart()) && (pageNum <= getEnd());
		}
	}

	@Override
	public void paint(Graphics graphics) {
		// Passing -1 makes the page and its items count as active regardless of page number.
		paint(graphics, -1);
	}

	@Override
	public void paint(Graphics graphics, int pageNum) {
		Graphics2D graphics2d = (Graphics2D)graphics;
		// draw background
		if (backgroundColor != null) {
			// The fill covers the page's own size from the origin. It is drawn before super.paint
			// so the children appear on top of it.
			Dimension bounds = getSize();
			graphics2d.setPaint(backgroundColor);
			graphics2d.fillRect(0, 0, bounds.width, bounds.height); // does not use getBounds()
		}
		super.paint(graphics, pageNum);
	}

	public MotionPath getFooter() {
		return (MotionPath)findChild(MotionPath.class);
	}

	@Override
	public void writeItem(DocumentItem document, Element element) {
		// Attributes are added after the superclass has written its own content. The highlight
		// flag is always written, but the colour only when it is non-null.
		super.writeItem(document, element);
		if (backgroundColor != null) {
			element.setAttribute(colorAttr, XmlUtils.colorToHex(backgroundColor));
		}
		element.setAttribute(flagAttr, Boolean.toString(highlighted));
		// save cache
		if (cachedImage != null) {
			// The cached image is taken out of the document's items and only its name is stored.
			// readItem later finds it again with getItem on that name.
			document.removeItem(cachedImage);
			element.setAttribute(imageAttr, cachedImage.getName());
		}
		if (note != null) {
			Element noteElement1 = new Element(noteElement);
			element.addContent(noteElement1);
			// Newlines are swapped for literals[0] inside the CDATA, and readItem performs the
			// reverse replacement.
			noteElement1.addContent(new CDATA(note.replace("\n", literals[0]))); //$NON-NLS-1$
		}
		// Each non-null slot becomes a child element named after the slot and filled by the slot's
		// own writeItem.
		if (topSlot != null) {
			Element topSlotElement = new Element(topSlot.getName());
			topSlot.writeItem(document, topSlotElement);
			element.addContent(topSlotElement);
		}
		if (middleSlot != null) {
			Element middleSlotElement = new Element(middleSlot.getName());
			middleSlot.writeItem(document, middleSlotElement);
			element.addContent(middleSlotElement);
		}
		if (bottomSlot != null) {
			Element bottomSlotElement = new Element(bottomSlot.getName());
			bottomSlot.writeItem(document, bottomSlotElement);
			element.addContent(bottomSlotElement);
		}
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		// A missing colour attribute keeps the current colour, and a missing flag defaults to
		// false. The image id is resolved through the document, which must already hold that item.
		super.readItem(document, element);
		String color = element.getAttributeValue(colorAttr);
		if (color != null) {
			setBackgroundColor(XmlUtils.parseColor(color));
		}
		highlighted = XmlUtils.getAttributeBoolean(element, flagAttr, false);
		// load cache
		String imageId = element.getAttributeValue(imageAttr);
		if (imageId != null) {
			cachedImage = (CachedImage)document.getItem(imageId);
		}
		// load note
		note = ""; //$NON-NLS-1$
		Element noteElement1 = element.getChild(noteElement);
		if (noteElement1 != null) {
			note = noteElement1.getText().replace(literals[0], "\n"); //$NON-NLS-1$
		}
		// load slots
		Element topSlotElement = element.getChild(topSlot.getName());
		if (topSlotElement != null) {
			topSlot.readItem(document, topSlotElement);
		}
		Element middleSlotElement = element.getChild(middleSlot.getName());
		if (middleSlotElement != null) {
			middleSlot.readItem(document, middleSlotElement);
		}
		Element bottomSlotElement = element.getChild(bottomSlot.getName());
		if (bottomSlotElement != null) {
			bottomSlot.readItem(document, bottomSlotElement);
		}
	}

	@Override
	public ToolBarPanel getToolPanel() {
		// The first ContainerShape child supplies the tool panel. Without one, the ViewSwitcher's
		// shared view is used.
		ContainerShape shape = (ContainerShape)findChild(ContainerShape.class);
		ToolBarPanel f = (shape != null) ? shape.getToolPanel() : ViewSwitcher
			.getInstance().getOView();
		return f;
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#getPopupMenu()
	 */
	@Override
	public ContextPopupMenu getPopupMenu() {
		// use the shape's border if there is one
		ContainerShape shape = (ContainerShape)findChild(ContainerShape.class);
		return (shape != null) ? shape.getPopupMenu() : MainMenu.getInstance();
	}

	@Override
	public BaseAction getEditorKind() {
		return ModalDialogAction.INSTANCE;
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.diagram.Node#getIcon()
	 */
	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public Icon getLargeIcon() {
		return largeIcon;
	}

	public void shiftItemsBelow(RichTextViewlet viewlet) {
		// The tracker position is taken as the level, and nothing happens at level 0 or below. In
		// normal mode, the first loop finds the latest end among other header or inner-type
		// RichTextViewlets starting at that level. The shift is then the viewlet's end minus that
		// value: an end of 12 against others ending at 8 and 10 gives 2.
		final boolean single = quickMode;

		int level = ActionTracker.getInstance().getPosition();
		if (level > 0) {
			// latest end of the other expanding items on this level
			int maxOffset = 0;
			int shiftLength;
			Iterator<?> i = getChildren().iterator();
			while (true) {
				if (i.hasNext()) {
					Node shape = (Node)i.next();
					// Holds 1 or 0 here only to mark whether the child is a RichTextViewlet. With
					// quickMode set, the loop stops at the first child, and this marker remains as
					// the shift. Only an empty child list reaches the subtraction below.
					shiftLength = shape instanceof RichTextViewlet ? 1 : 0;
					if (single) break;
					if (shiftLength != 0) {
						RichTextViewlet callout = (RichTextViewlet)shape;
						if ((callout.isInnerType() || callout.isHeader()) && callout != viewlet
								&& callout.getStart() == level) {
							maxOffset = Math.max(maxOffset, callout.getEnd());
						}
					}
					if (!single) continue;
				}
				// determine amount to shift by
				shiftLength = viewlet.getEnd() - maxOffset;
				break;
			}

			if (shiftLength > 0) {
				// shift content on same level
				Iterator<?> i2 = getChildren().iterator();
				do {
					if (!i2.hasNext()) {
						return;
					}
					Node shape = (Node)i2.next();
					boolean keepInPlace = false;
					if (shape instanceof RichTextViewlet) {
						RichTextViewlet callout = (RichTextViewlet)shape;
						keepInPlace = (callout.isHeader() || callout.isInnerType())
							&& callout.getStart() == level;
					}
					if (!keepInPlace) {
						// title blocks and items with a shift rule are not moved
						if (shape instanceof AlignedImagePanel) {
							keepInPlace = true;
						} else if (shape.getConstraint() instanceof ShiftLengthAction) {
							keepInPlace = true;
						}
					}
					if (!keepInPlace) {
						// For a MotionPath, its first CurvePoint is moved. In normal mode the
						// path's own start is left alone. In quick mode the path's start is also
						// moved, and the do-while ends after this first child.
						if (shape instanceof MotionPath) {
							CurvePoint point = ((MotionPath)shape).getFirst();
							point.setStart(point.getStart()
								+ shiftLength);
							if (!single) continue;
						}
						shape.setStart(shape.getStart() + shiftLength);
					}
				} while (!single);
			}
		}
	}

	protected void moveAwayFromOverlap(Node viewlet) {
		final boolean single = quickMode;
		// The viewlet steps 20 right and 20 down until no node below this page has exactly its
		// bounds. The wrap checks use the bounds taken after the step: at x 90 with width 20 on a
		// 100-wide page, the step gives x 110, the right edge 130 exceeds 100, and x resets to 0.
		// quickMode allows only one step.
		Node overlap = findOverlapping(this, viewlet.getBounds());
		while (overlap != null) {
			viewlet.setX(viewlet.getX() + 20);
			viewlet.setY(viewlet.getY() + 20);
			// wrap back to the left edge when past the page width
			Rectangle b = viewlet.getBounds();
			int limit = b.x + b.width;
			if (limit > getWidth()) {
				viewlet.setX(0);
			}
			// wrap back to the top edge when past the page height
			limit = b.y + b.height;
			if (limit > getHeight()) {
				viewlet.setY(0);
			}
			overlap = findOverlapping(this, viewlet.getBounds());
			if (single) break;
		}
	}

	/**
	 * Finds a node of the tree below parent whose bounds are the given ones.
	 */
	protected Node findOverlapping(Node parent, Rectangle bounds) {
		// The search is depth-first and pre-order. It compares bounds by exact equality rather
		// than intersection, and returns null when nothing matches.
		Iterator<Node> children = parent.getChildren().iterator();
		while (children.hasNext()) {
			Node child = children.next();
			if (child.getBounds().equals(bounds))
				return child;
			Node found = findOverlapping(child, bounds);
			if (found != null)
				return found;
		}
		return null;
	}

	private static char[] toKeyedChars(String key) {
		// A one-character key has its char XORed with 0x60 here. Longer keys pass through
		// unchanged.
		char[] keyChars = key.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] ^= 0x60;
		}
		return keyChars;
	}

	private static String decodeString(char[] keyChars) {
		// Works in place on the given array. Each char is XORed with one of five constants chosen
		// by its index modulo 5. The result is interned, so equal constants share one String
		// object.
		char[] buf = keyChars;
		int len = buf.length;
		for(int i = 0; i < len; i++) {
			switch(i % 5) {
			case 0:
				buf[i] ^= 0x17;
				break;
			case 1:
				buf[i] ^= 0x79;
				break;
			case 2:
				buf[i] ^= 0x7d;
				break;
			case 3:
				buf[i] ^= 0x21;
				break;
			default:
				buf[i] ^= 0x60;
				break;
			}
		}
		String str = new String(buf);
		return str.intern();
	}
}
