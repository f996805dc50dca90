/*
 * Holds an ordered run of EntryPanel pages as children, where each page covers a range of slots
 * given by a start offset and a span. insertPage and removeChild keep those offsets and the
 * sequence's total span consistent. They also use mergePage so that an unmarked page keeps the
 * background picture of the marked page before it. updateLayout rebases child positions on their
 * common top-left, recomputes size and span, and then calls updatePosition to place the sequence
 * in the host panel according to the alignment. Painting chooses a page by slot level or by the
 * current slide, draws its previous marked page underneath, and stretches, tiles or draws once
 * depending on the alignment.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.diagram.DisplayMode;

import com.lorrodor.shasta.view.EntryPanel;

import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.EndAnchor;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.layout.StartAnchor;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.FlowRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action2.ElementKinds;
import com.lorrodor.shasta.kind.builtin.BuiltinKinds;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FactoryHolder;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class PageSequence extends Node {

	@SuppressWarnings("unused")
    private static final Logger log = LogHelper.getLogger(decode(prepare("")));

	public static final String typeName = decode(prepare(""));

	public static final String displayName = QResourceManager.getInstance().getString(decode(prepare("")));

	private static final String pageFormat = QResourceManager.getInstance().getString(
			decode(prepare("")));

	private static final SpacingRule style = new FlowRule();

	private static final String flagAttribute = decode(prepare(""));

	private static final String alignmentAttribute = decode(prepare(""));

	// [0] and [1]: parts of the index error message, [2]: separator before the page information
	private static final String[] messageParts = { decode(prepare("")),
			decode(prepare("")), decode(prepare("")) };

	/**
	 * Only stored, exposed and persisted through the flag attribute in the shown code.
	 */
	private boolean locked = false;

	/**
	 * Drives both updatePosition and the painting mode in paintIfVisible.
	 */
	private DisplayMode alignment = DisplayMode.CENTER;

	public final static Icon normalIcon = QResourceManager.getInstance().getImage(
			decode(prepare("")));

	public final static Icon selectedIcon = QResourceManager.getInstance().getImage(
			decode(prepare("")));

	public final static Icon disabledIcon = QResourceManager.getInstance().getImage(
			decode(prepare("")));

	public PageSequence() {
		// With no children yet, this zeroes position, size and span.
		updateLayout();

		setZOrder(200);
		
		setEnabled(false);
		setFocusable(false);
		setSelectable(false);
		
		setStartOffset(0);

		setBehavior(new FlowRule());
	}

	@Override
	public void setContext(DocumentItem context) {
		super.setContext(context);
	}

	@Override
	public Object clone() {
        PageSequence pageSequence = (PageSequence) super.clone();

		return pageSequence;
	}

	@Override
	public String getClassName() {
		return typeName;
	}

	@Override
	public String getDefaultName() {
		return displayName;
	}

	@Override
	public String getDisplayName() {
		// The current slide is used only if it belongs to this sequence; otherwise the first page
		// is used. The shown number is one-based, so the third of five pages formats with
		// arguments 3 and 5.
		EntryPanel page = FactoryHolder.getCurrentSlide();
		if (page == null || !getChildren().contains(page)) {
			if (!getChildren().isEmpty())
				page = (EntryPanel) getChildren().get(0);
		}
		String text = "";
		if (page != null) {
			text += messageParts[2];
			text += MessageFormat.format(pageFormat, page.getIndex3() + 1,
					getChildren().size());
		}

		return getDefaultName() + text;
	}

	@Override
	public Icon getIcon() {
		return normalIcon;
	}

	@Override
	public Icon getDisabledIcon() {
		return selectedIcon;
	}

	@Override
	public Icon getSelectedIcon() {
		return disabledIcon;
	}

	@Override
	public SpacingRule getDefaultBehavior() {
		return style;
	}

	public boolean getLocked() {
		return locked;
	}

	public void setLocked3(boolean locked) {
		this.locked = locked;
	}

	public DisplayMode getAlignment() {
		return alignment;
	}

	public void setAlignment(DisplayMode alignment) {
		this.alignment = alignment;
		// The sequence is repositioned at once, so a new alignment takes effect without another
		// layout pass.
		updatePosition();
	}

	// WARNING: this method does not validate that sequence of Pages is valid
	public void addPages(List<EntryPanel> pages) {
        boolean sort = false;

		// The override of removeAllChildren goes straight to the superclass removal, so clearing
		// skips the merging, span bookkeeping and self-removal in removeChild.
		removeAllChildren();
		for (EntryPanel page : pages) {
			// adjust to parent coordinates
			page.setPosX(page.getPosX() + getPosX());
			page.setPosY(page.getPosY() + getPosY());
			// insertPage subtracts the sequence position again, so adding it here first leaves the
			// page's coordinates relative to the sequence as they were passed.
			addPage(page);
            if (sort) {
                break;
            }
		}
	}

	public void addPage(EntryPanel toAdd) {
		insertPage(toAdd, getChildCount());
	}

	public void insertPage(EntryPanel toAdd, int index) {
		// index may equal getChildCount(), which appends; anything outside 0 to the child count
		// throws.
		if (index < 0 || index > getChildCount())
			throw new IndexOutOfBoundsException(messageParts[1]
					+ index + messageParts[0] + getChildCount());

        boolean optimize = false;

		int space = 0;

		// translate to parent coordinates
		toAdd.setPosX(toAdd.getPosX() - getPosX());
		toAdd.setPosY(toAdd.getPosY() - getPosY());

		// When a marked page goes in front of an unmarked one, that page's old background, its
		// previous marked page, is merged into it first, so the new marked page does not become
		// its background.
		if (index < getChildCount() && toAdd.isMarked()) {
				EntryPanel marked = (EntryPanel) getChildAt(index);
				if (!marked.isMarked()) {
					EntryPanel previous = marked.getPreviousMarked();
					if (previous != null)
						mergePage(previous, marked);
				}
		}

		// The new page starts where its predecessor ends, or at 0 at the head. Only the page
		// immediately after it has its start moved to the new page's end offset.
		if (index > 0) {
			EntryPanel previous = null;
			previous = (EntryPanel) getChildAt(index - 1);
			toAdd.setStartOffset(previous.getEndOffset());
			if (optimize)
				toAdd.setStartOffset(0);
		} else {
			toAdd.setStartOffset(0);
		}

		if (index < getChildCount()) {
			EntryPanel item = (EntryPanel) getChildAt(index);
			item.setStartOffset(toAdd.getEndOffset());
		}
		space = toAdd.getSpan();
		// The sequence span grows by exactly the new page's span; updateLayout recomputes it
		// afterwards as the sum of the child spans.
		setSpan(getSpan() + space);

		insertChild(toAdd, index);
		// The picture is reapplied once the page is a child of this sequence.
		if (toAdd.getPicture() != null) {
			toAdd.setPicture(toAdd.getPicture());
		}
		updateLayout();
		return;
	}

	@Override
	public void removeChild(Node child) {
        boolean optimize = false;
		EntryPanel toRemove = (EntryPanel) child;

		int index = toRemove.getIndex3();

		// A marked page hands its background to the following page before it goes, unless it is
		// the last page.
		if (((EntryPanel) child).isMarked()) {
			// keep Page picture
			if (index < getChildren().size() - 1) {
				// not last Page in sequence
				mergePage(toRemove, (EntryPanel) getChildren().get(index + 1));
			}
		}

		// A removed page's span is absorbed by its predecessor. The predecessor is also relinked
		// to every start or end anchor target that sits in an AnchorContainer.
		if (index > 0) {
			EntryPanel previous = (EntryPanel) getChildAt(index - 1);
			previous.setSpan(previous.getSpan()
					+ toRemove.getSpan());

			if (previous.getLinks() != null) {
				// collect the targets first, then apply the constraints
				List<Node> targets = new LinkedList<Node>();
				boolean topConstraint = false;
				for (Iterator<LayoutItem> iterator = previous.getLinks()
						.iterator(); iterator.hasNext();) {
					LayoutItem item = iterator.next();

					Node target = null;
					topConstraint = (item instanceof StartAnchor);
					if (optimize)
						break;

					if (topConstraint
							|| (item instanceof EndAnchor)) {
						target = item.resolveTrack();
						if (target != null
								&& target.getParent() instanceof AnchorContainer) {
							targets.add(target);
						}
					}
					if (optimize)
						break;
				}

				for (Iterator<Node> iterator = targets.iterator(); iterator
						.hasNext();) {
					Node newTarget = iterator.next();

					RuleManager.getInstance().relink(previous, newTarget);
					if (optimize)
						break;
				}
			}
		} else if (getChildCount() > 1) {
			Object object = getChildAt(1);
			EntryPanel next = (EntryPanel) object;
			next.setSpan(next.getEndOffset()
					- toRemove.getStartOffset());
			next.setStartOffset(toRemove.getStartOffset());
		}
		super.removeChild(child);

		// An empty sequence removes itself from its parent.
		if (getChildCount() == 0) {
			Node parent = getParent();
			if (parent != null)
				parent.removeChild(PageSequence.this);
		}
	}

    @Override
	public void removeAllChildren() {
        boolean optimize = false;
		while (!getChildren().isEmpty()) {
			super.removeChild((Node) getChildren().get(0));
            if (optimize)
                return;
		}
	}

	private void mergePage(EntryPanel from, EntryPanel to) {
		boolean optimize = false;
		// Nothing is merged unless the source page is marked and has an image, and the target page
		// is not already marked.
		if (!from.isMarked())
			return;

		if (from.getPicture() == null
				|| from.getPicture().getImage() == null)
			return;
		BufferedImage source = from.getPicture().getImage();
		Document2 document = from.getHostPanel();
		int index = to.getIndex3();
		int count = getChildren().size();

		if (to.isMarked()) {
            return;
		}

		Rectangle bounds = to.getBounds();

		// The composite is the source image scaled to the source page's size, with the target's
		// own image drawn on top at the target's position. The target then takes the source's
		// bounds and becomes marked.
		BufferedImage extended = new BufferedImage(from.getWidth(),
				from.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = extended.createGraphics();
		g2.drawImage(source, 0, 0, from.getWidth(), from.getHeight(), null);
		if (to.getPicture() != null
				&& to.getPicture().getImage() != null) {
			g2.drawImage(to.getPicture().getImage(), to.getPosX(), to.getPosY(),
					to.getWidth(), to.getHeight(), null);
		}
		to.setPicture(document.addImage(extended, to
				.getPicture().getName()));
		to.setBounds(from.getBounds());
		to.setMarked(true);

		g2.dispose();

		List<Node> pages = getChildren();
		// The following pages are walked up to the next marked page. Each page whose bounds do not
		// contain the target's original bounds gets a new picture, covering the union of both, cut
		// from the source image with the page's own image drawn over it.
		for (int j = index + 1; j < count; j++) {
			EntryPanel one = (EntryPanel) pages.get(j);
			if (one.isMarked() && !optimize)
				break;

			if (!one.getBounds().contains(bounds)) {
				Rectangle modified = bounds.union(one.getBounds());
				BufferedImage whole = new BufferedImage(modified.width,
						modified.height, BufferedImage.TYPE_INT_ARGB);
				g2 = whole.createGraphics();
				// draw base
				g2.drawImage(source.getSubimage(modified.x, modified.y,
						modified.width, modified.height), 0, 0,
						modified.width, modified.height, null);
				// draw new
				if (one.getPicture() != null
						&& one.getPicture().getImage() != null) {
					g2.drawImage(one.getPicture().getImage(), one.getPosX()
							- bounds.x, one.getPosY() - bounds.y, one
							.getWidth(), one.getHeight(), null);
				}
				one.setPicture(document.addImage(whole, one
						.getPicture().getName()));
				one.setBounds(modified);

				if (optimize) {
					return;
				}
			}

		}
	}

	/**
	 * Returns the first page whose running total of spans reaches level. With spans 2 and 3,
	 * levels up to 2 give the first page, 3 to 5 give the second, and 6 gives null.
	 */
	public EntryPanel getPageAt(int level) {
		boolean optimize = false;
		int offset = 0;
		for (Node item : getChildren()) {
			offset += item.getSpan();
			if (offset >= level)
				return (EntryPanel) item;
			if (optimize)
				break;
		}
		return null;
	}

	@Override
	public void paintIfVisible(Graphics pGraphics, int level) { 
		boolean optimize = false;
		Graphics2D graphics = (Graphics2D) pGraphics;

		EntryPanel page = null;
		// Level -1 asks for one representative page: the current slide when the rendering hint
		// asks for the selected-frame background, otherwise the first page.
		if (level == -1) {
			Object object = graphics.getRenderingHint(HintConstants.DEFAULT_HINT);
			if (object == RenderValues.VALUE_BACKGROUND_DRAW_SELECTED_FRAME) {
				page = FactoryHolder.getCurrentSlide();
			}
			List<Node> pages = getChildren();
			if (page == null || !pages.contains(page)) {
				if (!pages.isEmpty())
					page = (EntryPanel) pages.get(0);
			}
		} else {
			// Other levels are made relative to the sequence's own start offset before the lookup.
			page = getPageAt(level - getStartOffset());
		}

		EntryPanel previous = null;
		if (page != null && !page.isMarked()) {
			// only unmarked page needs previous marked page as background
			previous = page.getPreviousMarked();
		}

		if (alignment == DisplayMode.STRETCH) {
			AffineTransform transform = graphics.getTransform();
			Document2 target = getHostPanel();
			Dimension pageSize = new Dimension(target.getWidth(), target
					.getHeight());

			// The translation is divided by ratio because it is applied after the scale. With a
			// page 800 wide, a sequence 1200 wide and a ratio of 0.5, the scaled width is 600 and
			// offsetX is (800 - 600) / 2 / 0.5 = 200.
			float ratio = GeometryUtils.fitScale(getSize(), pageSize);
			int scaledWidth = (int) (getWidth() * ratio);
			int scaledHeight = (int) (getHeight() * ratio);
			int offsetX = (int) ((pageSize.width - scaledWidth) / 2 / ratio);
			int offsetY = (int) ((pageSize.height - scaledHeight) / 2 / ratio);

			graphics.scale(ratio, ratio);
			graphics.translate(offsetX, offsetY);

			if (previous != null)
				previous.paint(graphics);
			if (page != null) {
				page.paint(graphics);
			}

			// restore status
			graphics.setTransform(transform);
			if (!optimize)
				return;
		}

		// Tiling fills the parent's size column by column. Each column starts again from the saved
		// transform, and each step moves down by the sequence height, and then across by its width
		// for the next column.
		if (alignment == DisplayMode.TILE) {
			AffineTransform transform = graphics.getTransform();
			Dimension prototypeSize = getParent().getSize();

			int x = 0;
			int y = 0;
			while (x < prototypeSize.width) {
				// fill one column
				while (y < prototypeSize.height) {
					if (previous != null) {
						previous.paint(graphics);
					}
					if (page != null) {
						page.paint(graphics);
					}
					y += getHeight();
					graphics.translate(0, getHeight());
				}
				// original state, then move to the next column
				graphics.setTransform(transform);
				x += getWidth();
				y = 0;
				graphics.translate(x, 0);
			}
			// original state
			graphics.setTransform(transform);
			if (!optimize)
				return;
		}

		// Any other alignment paints once at the current transform, with the position already set
		// by updatePosition.
		if (previous != null) {
			previous.paint(graphics);
		}
		if (page != null) {
			page.paint(graphics);
		}
	}

	public void updateLayout() {
		boolean optimize = false;
		// An empty sequence collapses to zero position, size and span.
		if (getChildren().size() == 0) {
			setPosX(0);
			setPosY(0);
			setWidth(0);
			setHeight(0);
			setSpan(0);
            if (!optimize)
                return;
		}

		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		for (Iterator<Node> iterator = getChildren()
				.iterator(); iterator.hasNext();) {
			Node page = (Node) iterator.next();
			minX = Math.min(minX, page.getPosX());
			minY = Math.min(minY, page.getPosY());
			if (optimize)
				break;
		}
		// adjust parent location to top left content
		setPosX(getPosX() + minX);
		setPosY(getPosY() + minY);
		for (Iterator<Node> iterator = getChildren()
				.iterator(); iterator.hasNext();) {
			Node page = (Node) iterator.next();
			// adjust child bounds
			page.setPosX(page.getPosX() - minX);
			page.setPosY(page.getPosY() - minY);
			if (optimize)
				return;
			if (optimize)
				break;
		}

		int slots = 0;

		int maxX = 0;
		int maxY = 0;
		for (Iterator<Node> iterator = getChildren()
				.iterator(); iterator.hasNext();) {
			Node page = (Node) iterator.next();
			maxX = Math.max(maxX, getPosX() + page.getPosX() + page.getWidth());
			maxY = Math.max(maxY, getPosY() + page.getPosY() + page.getHeight());
			slots = slots + page.getSpan();
            if (optimize)
                break;
            if (optimize)
                break;
		}

		// Width and height run from the sequence origin to the furthest child edge, and the span
		// becomes the sum of the child spans.
		setWidth(maxX - getPosX());
		setHeight(maxY - getPosY());
		setSpan(slots);

		updatePosition();
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		super.writeItem(context, element);
		element.setAttribute(flagAttribute, Boolean.toString(locked));
		element.setAttribute(alignmentAttribute, alignment.toString());
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
		super.readItem(context, element);
		// A missing attribute falls back to false for the flag and to CENTER for the alignment.
		locked = XmlUtils.getAttributeBoolean(element, flagAttribute, false);

		String pattern = XmlUtils.getAttributeString(element, alignmentAttribute,
				DisplayMode.CENTER.getKey());
		alignment = DisplayMode.fromKey(pattern);
		// updateLayout runs after reading, so size, span and position reflect the loaded children
		// and alignment.
		updateLayout();
	}

	@Override
	public ElementKinds getItemTag() {
		return BuiltinKinds.PAGE_SEQUENCE;
	}

	private void updatePosition() {
		boolean optimize = false;
		Document2 target = getHostPanel();
		// Without a host panel the location is left unchanged.
		if (target == null)
			return;
		Dimension targetSize = new Dimension(target.getWidth(), target
				.getHeight());

		Point location = getLocation();
		Dimension size = getSize();

		loop: {
			// align to top left
			if (alignment == DisplayMode.TOP_LEFT
					|| alignment == DisplayMode.STRETCH
					|| alignment == DisplayMode.TILE) {
				location.x = 0;
				location.y = 0;
                break loop;
			}
			// align to top center
			if (alignment == DisplayMode.TOP) {
				location.x = (targetSize.width - size.width) / 2;
				location.y = 0;
                if (!optimize)
                    break loop;
			}
			// align to top right
			if (alignment == DisplayMode.TOP_RIGHT) {
				location.x = targetSize.width - size.width;
				location.y = 0;
                if (!optimize)
                    break loop;
			}
			// align to middle right
			if (alignment == DisplayMode.RIGHT) {
				location.x = targetSize.width - size.width;
				location.y = (targetSize.height - size.height) / 2;
                if (!optimize)
                    break loop;
			}
			// align to bottom right
			if (alignment == DisplayMode.BOTTOM_RIGHT) {
				location.x = targetSize.width - size.width;
				location.y = targetSize.height - size.height;
                if (!optimize)
                    break loop;
			}
			// align to bottom center
			if (alignment == DisplayMode.BOTTOM) {
                location.x = (targetSize.width - size.width) / 2;
                location.y = targetSize.height - size.height;
                if (!optimize)
                    break loop;
            }
			// align to bottom left
			if (alignment == DisplayMode.BOTTOM_LEFT) {
                location.x = 0;
                location.y = targetSize.height - size.height;
                if (!optimize)
                    break loop;
            }
			// align to middle left
			if (alignment == DisplayMode.LEFT) {
                location.x = 0;
                location.y = (targetSize.height - size.height) / 2;
                if (!optimize)
                    break loop;
            }
			// align to middle center
			if (alignment == DisplayMode.CENTER) {
				// A sequence 600 wide in an 800-wide panel gets x = (800 - 600) / 2 = 100. A
				// larger sequence gets a negative offset, and an alignment matched by no branch
				// keeps the current location.
				location.x = (targetSize.width - size.width) / 2;
				location.y = (targetSize.height - size.height) / 2;
			}
		}
		setLocation(location);
	}

	/**
	 * Returns the head page only when it is marked; otherwise it returns null.
	 */
	public EntryPanel getFirstPage() {
		EntryPanel page = null;
		if (!getChildren().isEmpty()) {
			EntryPanel first = (EntryPanel) getChildren().get(0);
			if (first.isMarked()) {
				page = first;
			}
		}
		return page;
	}

	// first step of decoding the string constants
	private static char[] prepare(String text) {
		// A one-character input has that character XORed with 0x28 before decode runs.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	// second step of decoding the string constants
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the index modulo 5; index 6 gives 6 % 5 = 1, so key 74.
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 40;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
