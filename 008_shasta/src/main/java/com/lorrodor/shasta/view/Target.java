/*
 * Models a node in a tree of targets that is laid out, painted, hit-tested and saved to XML. Each
 * target owns a child list kept sorted by z-order, a behavior bound back to it, and an optional
 * list of links to other targets. The add and move methods route through insertSorted, and
 * applyStyle records the parent. relayout measures the target and applies behaviors up to the
 * enclosing Page, applies links across the graph they reach, measures again and finally resets
 * every descendant's behavior. writeItem and readItem walk the same structure recursively,
 * creating children through ProjectManager and behaviors and links through their registries by
 * element name.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action6.Constraint;
import com.lorrodor.shasta.action6.DefaultBehavior;
import com.lorrodor.shasta.action6.LinkedPositionSync;
import com.lorrodor.shasta.action6.NoOpAction;
import com.lorrodor.shasta.action6.ResetPositionAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.constraints.AbstractItem;
import com.lorrodor.shasta.constraints.BottomAnchorItem;
import com.lorrodor.shasta.constraints.ConstraintManager;
import com.lorrodor.shasta.constraints.FillItem;
import com.lorrodor.shasta.constraints.OffsetItem;
import com.lorrodor.shasta.constraints.TopAnchorItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.ColorScheme;
import com.lorrodor.shasta.style.StyleManager;
import com.lorrodor.shasta.toolbar.ToolBar;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextUtil;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Base class for graphical nodes in the document model.
 */
public class Target implements Cloneable, XmlSerializer {

	/**
	 * Priority levels double as z-order values: a new target starts at PRIORITY_CRITICAL, and
	 * insertSorted keeps each child list in ascending order of this value.
	 */
	public static final int PRIORITY_NONE = 0;
	public static final int PRIORITY_LOW = 100;
	public static final int PRIORITY_NORMAL = 200;
	public static final int PRIORITY_HIGH = 300;
	public static final int PRIORITY_URGENT = 400;
	public static final int PRIORITY_CRITICAL = 500;
	public static final int PRIORITY_MAX = 1000;
	public static final int PRIORITY_LIMIT = 10000;

	/**
	 * Starts at -1, and writeItem refuses to save while it is still -1. visit and computeDepth key
	 * their visited sets on this value, so two targets sharing an index count as one target there.
	 */
	private int index;
	/**
	 * An empty value means unnamed, and getName7 then falls back to the class name.
	 */
	private String name;
	private DocumentItem model;
	private Target parent;

	/**
	 * Kept in ascending z-order by insertSorted, so later entries are painted after earlier ones
	 * and are hit-tested first.
	 */
	private ArrayList<Target> children;
	private boolean visible;
	private boolean locked;
	private boolean selectable;
	private boolean focusable;
	private boolean enabled;
	/**
	 * Offsets read by isVisibleAt, getOffsetFrom and computeDepth. readItem replaces negative
	 * stored values with 0.
	 */
	private int leadingSpace;
	private int trailingSpace;

	private int x, y;
	private int width, height;
	/**
	 * Lower bound that setWidth and setHeight enforce. clone copies it so that a copy does not
	 * share the Dimension with the original.
	 */
	private Dimension minSize;
	private int zOrder;

	private String styleName;

	/**
	 * An extra position offset that is never written to XML. It stays null until set, and
	 * getShiftedBounds treats null as no shift.
	 */
	private Dimension shift;

	/**
	 * setBehavior binds this to the target, and clone binds the copied behavior to the copy.
	 */
	private Constraint behavior;
	/**
	 * Stays null until the first addLink, a setLinks call or a links element found by readItem, so
	 * every reader here tests for null first.
	 */
	private List<AbstractItem> links;

	/**
	 * These attribute and tag names are assigned once, in the static block at class load.
	 */
	public static final String ID_ATTR;
	public static final String NAME_ATTR;
	public static final String VISIBLE_ATTR;
	public static final String LOCKED_ATTR;
	public static final String LEADING_SPACE_ATTR;
	public static final String TRAILING_SPACE_ATTR;
	public static final String EMPTY_PREFIX = "";
	public static final String EMPTY_SUFFIX = "";
	public static final String WIDTH_ATTR;
	public static final String HEIGHT_ATTR;
	public static final String SELECTABLE_ATTR;
	public static final String FOCUSABLE_ATTR;
	public static final String STYLE_ATTR;
	public static final String BEHAVIOR_TAG;
	public static final String LINKS_TAG;

	private static final Logger LOG;

	private static final Icon ICON_NORMAL;
	private static final Icon ICON_HOVER;
	private static final Icon ICON_DISABLED;

	/**
	 * MessageFormat pattern filled by describe with the display name and the two formatted spaces.
	 */
	private static final String INFO_FORMAT;

	private static final Constraint DEFAULT_BEHAVIOR;

	/**
	 * Ten message strings built in the static block and indexed directly by the logging and error
	 * paths.
	 */
	private static final String[] messages;

	/**
	 * Defaults to visible, unlocked, selectable, focusable and enabled, with index -1. The
	 * NoOpAction goes through setBehavior so that its node is set.
	 */
	public Target () {
		index = -1;
		name = "";
		model = null;
		parent = null;
		children = new ArrayList<Target>();
		visible = true;
		locked = false;
		selectable = true;
		focusable = true;
		enabled = true;
		leadingSpace = 0;
		trailingSpace = 0;
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		minSize = new Dimension(0, 0);
		zOrder = Target.PRIORITY_CRITICAL;
		styleName = "";
		setBehavior(new NoOpAction());
	}

	public void load(DocumentItem model) {
		// The model's version becomes this target's index.
		setIndex(model.getVersion());
		setModel(model);
	}

	@Override
	public Object clone() {
		Target that = null;
		try {
			// super.clone copies every field shallowly, including parent, so the copy still refers
			// to the original parent even though that parent's child list does not contain it. The
			// lines below replace the shared parts.
			that = (Target) super.clone();
		} catch (CloneNotSupportedException e) {
			ExceptionReporter.getInstance().report(e);
		}
		// The behavior is cloned and then pointed at the copy, so that applying it moves the copy
		// rather than the original.
		that.behavior = (Constraint) this.behavior.clone();
		that.behavior.setNode(that);
		that.minSize = (Dimension) this.minSize.clone();
		that.children = new ArrayList<Target>();
		for (int i = 0; i < this.children.size(); i++) {
			// Each child is cloned recursively and added through addChild, which sets the child's
			// parent to the copy and reapplies z-order sorting.
			that.addChild((Target) children.get(i).clone());
		}
		// A null links list stays null in the copy. Otherwise each item is cloned, and addLink
		// sets its container to the copy.
		if (links != null) {
			that.links = new LinkedList<AbstractItem>();
			for (AbstractItem item: links) {
				that.addLink(item.clone());
			}
		}
		return that;
	}

	public String getClassName() {
		return getClass().getName();
	}

	public String getTypeName() {
		return getClass().getName();
	}

	public String getDisplayName() {
		return getName7();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName7() {
		// The result is never the stored empty name. For example, an unnamed Target returns its
		// class name from getTypeName.
		if (StringUtils2.isEmpty(name)) {
			return getTypeName();
		} else {
			return name;
		}
	}

	public void setName(String value) {
		// The trimmed value is compared with getName7, so setting the current name, or the
		// class-name fallback on an unnamed target, leaves the field unchanged. A different value
		// is stored untrimmed, and a null value throws at trim.
		if (!getName7().equals(value.trim())) {
			this.name = value;
		}
	}

	public DocumentItem getModel() {
		return model;
	}

	public void setModel(DocumentItem model) {
		this.model = model;
	}

	public BaseDocument getEditor() {
		// Returns the model only when it is a BaseDocument, and null for any other model.
		if (model instanceof BaseDocument) {
			return (BaseDocument) model;
		}
		return null;
	}

	public void setEditor(BaseDocument editor) {
		this.model = editor;
	}

	public Target getParent() {
		return parent;
	}

	public void applyStyle(Target target) {
		// applyStyle only sets the parent reference. insertChild passes the new parent, and the
		// remove methods pass null.
		this.parent = target;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isLocked() {
		// Locking is inherited: the result is true if this target or any ancestor has its own flag
		// set. setLocked and writeItem deal only with the own flag.
		return locked || (getParent() != null && getParent().isLocked());
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isStretchable() {
		return false;
	}

	public boolean isPaintable() {
		return true;
	}

	public boolean isTransparent() {
		return false;
	}

	public int getLeadingSpace() {
		return leadingSpace;
	}

	public void setLeadingSpace(int leadingSpace) {
		this.leadingSpace = leadingSpace;
	}

	public int getTrailingSpace() {
		return trailingSpace;
	}

	public void setTrailingSpace(int trailingSpace) {
		this.trailingSpace = trailingSpace;
	}

	public int getTotalSpace() {
		return getLeadingSpace() + getTrailingSpace();
	}

	public boolean isVisibleAt(int offset) {
		// An invisible target is hidden at every offset.
		if (!isVisible()) {
			return false;
		}

		// An offset of -1 means no particular offset, and paint uses it to draw everything.
		if (offset == -1) {
			return true;
		}
		final int LEADING = getLeadingSpace();
		// With no trailing space the range is open-ended: leading 10 and trailing 0 give
		// visibility for any offset of 10 or more. With leading 10 and trailing 5, the total is
		// 15, so offsets 10 through 15 inclusive are visible.
		if (getTrailingSpace() == 0) {
			return offset >= LEADING;
		}
		final int TOTAL = getTotalSpace();
		return offset >= LEADING && offset <= TOTAL;
	}

	public Constraint getBehavior() {
		return behavior;
	}

	public void setBehavior(Constraint behavior) {
		// A null behavior throws at setNode.
		this.behavior = behavior;
		this.behavior.setNode(this);
	}

	public List<AbstractItem> getLinks() {
		return links;
	}

	public void setLinks(List<AbstractItem> links) {
		this.links = links;
	}

	public void addLink(AbstractItem item) {
		// Creates the list on first use. Each added item gets this target as its container.
		if (this.links == null) {
			this.links = new LinkedList<AbstractItem>();
		}
		item.setContainer(this);
		links.add(item);
	}

	public void removeLink(AbstractItem item) {
		if (this.links != null) {
			links.remove(item);
		}
	}

	/**
	 * Checks whether an item of the given class may be attached to this target.
	 */
	public boolean canAttach(Class c, Target thatTarget) {
		// findAncestor also matches this target itself, so the check below rejects only targets
		// that lie inside a PageLayout2 without being one.
		if (!(this instanceof PageLayout2) && findAncestor(PageLayout2.class) != null) {
			return false;
		}

		// A DefaultBehavior refuses top and bottom anchor items. A ResetPositionAction refuses
		// every item class. All other cases return true.
		if (this.getBehavior() instanceof DefaultBehavior) {
			if (c == BottomAnchorItem.class) {
				return false;
			}
			if (c == TopAnchorItem.class) {
				return false;
			}
		}

		if (this.getBehavior() instanceof ResetPositionAction) {
			return false;
		}

		return true;
	}

	public List<Constraint> getBehaviorList() {
		// Holds only the one shared default behavior.
		List<Constraint> list = new LinkedList<Constraint>();
		list.add(getDefaultBehavior());
		return list;
	}

	/**
	 * Performs a relayout on the entire page containing this target.
	 */
	public void relayout() {
		final Page PAGE = (Page) findAncestor(Page.class);
		// A target that is not inside a Page is not laid out.
		if (PAGE == null) {
			return;
		}

		// First pass: measure, apply behaviors up the ancestor chain, then apply links reachable
		// from this target.
		preLayout();
		resetVisited();

		// A second preLayout measures again, so the results reflect the positions the links just
		// moved.
		preLayout();

		// Gathers every descendant of the page, but not the page itself. Links are applied from
		// each one with a single shared visited set, so each index is processed once across the
		// whole page.
		final java.util.List<Target> ALL_DESCENDANTS = new LinkedList<Target>();
		PAGE.collectDescendants(ALL_DESCENDANTS);

		final HashSet<Integer> VISITED_SET = new HashSet<Integer>();
		for (Target desc : ALL_DESCENDANTS) {
			desc.visit(VISITED_SET);
		}

		// Measures the page once more after links across the whole page have been applied.
		PAGE.preLayout();

		// collectDescendants skips targets that are already listed, so this call only appends
		// descendants missing from the first pass.
		PAGE.collectDescendants(ALL_DESCENDANTS);

		// Resets the behavior of every collected descendant once layout is finished.
		for (Target desc : ALL_DESCENDANTS) {
			desc.getBehavior().reset();
		}
	}

	/**
	 * Measures this target, applies the behaviors of it and its ancestors and
	 * then measures the page.
	 */
	protected void preLayout() {
		final Page PAGE = (Page) findAncestor(Page.class);
		if (PAGE == null) {
			return;
		}

		// Order matters: the subtree is measured first, then the ancestors' behaviors are applied,
		// then the whole page is measured.
		measure();
		notifyAncestors();
		PAGE.measure();
	}

	protected void measure() {
		// Post-order traversal: children are measured before this target's own behavior is
		// applied, so the behavior sees their results.
		for (Target child : children) {
			child.measure();
		}
		behavior.apply();
	}

	protected void notifyAncestors() {
		Target target = this;
		// findAncestor counts the target itself, so the page's own behavior is applied. The walk
		// stops at the first target that has no Page at or above it.
		while (target != null && target.findAncestor(Page.class) != null) {
			target.getBehavior().apply();
			target = target.getParent();
		}
	}

	/**
	 * Applies the links of this target and of every target reachable through
	 * them, visiting each target once.
	 */
	protected void resetVisited() {
		visit(new HashSet<Integer>());
	}

	protected void visit(HashSet<Integer> visited) {
		// The index is recorded before recursing, so link cycles end. All links are applied before
		// any linked target is visited, and links whose findTarget is null are skipped.
		if (visited.contains(getIndex())) {
			return;
		}
		visited.add(getIndex());

		if (this.links != null) {
			for (AbstractItem link : links) {
				link.apply();
			}
			for (AbstractItem link : links) {
				Target link2 = link.findTarget();
				if (link2 != null) {
					link2.visit(visited);
				}
			}
		}
	}

	public String describe() {
		// In development mode the index is prepended to the formatted description.
		String str = MessageFormat.format(INFO_FORMAT, getDisplayName(),
				TextUtil.formatSeconds(getLeadingSpace()), TextUtil.formatSeconds(getTrailingSpace()));
		if (AppConfig.getInstance().isDevelopmentMode()) {
			str = messages[3] + getIndex() + " " + str;
		}
		return str;
	}

	public int getOffsetFrom(Target ancestor) {
		// Sums the leading space of this target and of each ancestor below the given one, and
		// excludes the ancestor itself. Example: own 5 plus parent 20, with the grandparent as
		// ancestor, gives 25. If the ancestor is not on the chain, the sum runs to the root.
		int offset = 0;
		Target local = this;
		while (local != null) {
			if (local == ancestor) {
				break;
			}
			offset += local.getLeadingSpace();
			local = local.getParent();
		}
		return offset;
	}

	public void setOffsetFrom(Target ancestor, int offset) {
		// Starting from the parent, this subtracts each ancestor's leading space, including the
		// given ancestor's own, and stores what remains. Example: 25 minus parent 20 minus
		// ancestor 3 gives 2.
		Target local = this;
		while (true) {
			local = local.getParent();
			if (local == null) {
				break;
			}
			offset -= local.getLeadingSpace();
			if (local == ancestor) {
				break;
			}
		}
		setLeadingSpace(offset);
	}

	/**
	 * Subtracts the leading space of every ancestor up to and including the given
	 * one from the initial value.
	 */
	public int offsetBefore(Target ancestor, int initialCountdown) {
		// The same arithmetic as setOffsetFrom, except that the result is returned rather than
		// stored. Example: countdown 50, with parent 10 as the ancestor, returns 40.
		int offset = initialCountdown;
		Target local = this;
		while (true) {
			local = local.getParent();
			if (local == null) {
				break;
			}
			offset -= local.getLeadingSpace();
			if (local == ancestor) {
				break;
			}
		}
		return offset;
	}

	public int getDepth() {
		// Each call starts a fresh visited set, so depth is measured from this target alone.
		return computeDepth(this, new HashSet<Integer>());
	}

	/**
	 * Follows the links of this target and returns the largest depth reached,
	 * visiting each target once.
	 */
	protected int computeDepth(Target root, HashSet<Integer> visited) {
		// Starts at 0, so every negative contribution is floored to 0. Already visited targets and
		// targets without links also contribute 0.
		int maxDepth = 0;
		if (visited.contains(this.getIndex())) {
			return 0;
		}
		visited.add(this.getIndex());
		if (this.links == null || this.links.isEmpty()) {
			return 0;
		}

		for (AbstractItem item : this.links) {
			Target item2 = item.findTarget();
			if (item2 == null) {
				continue;
			}

			// The contribution depends on the link kind. A fill adds the target's trailing space,
			// a bottom anchor subtracts this target's trailing space, an offset passes through,
			// and a top anchor adds the target's trailing space minus this one's. Example of a top
			// anchor: linked depth 0, linked trailing 30, own trailing 10 gives 20. Other link
			// kinds are ignored.
			if (item instanceof FillItem) {
				maxDepth = Math.max(maxDepth, item2.computeDepth(root, visited) + item2.getTrailingSpace());
				continue;
			}

			if (item instanceof BottomAnchorItem) {
				maxDepth = Math.max(maxDepth, item2.computeDepth(root, visited) - this.getTrailingSpace());
				continue;
			}

			if (item instanceof OffsetItem) {
				maxDepth = Math.max(maxDepth, item2.computeDepth(root, visited));
				continue;
			}

			if (item instanceof TopAnchorItem) {
				maxDepth = Math.max(maxDepth, item2.computeDepth(root, visited)
						+ item2.getTrailingSpace() - this.getTrailingSpace());
				continue;
			}
		}

		return maxDepth;
	}

	public int getLeadingPad() {
		// The behavior's span, or 0 when there is no behavior.
		int prev = 0;
		if (behavior != null) {
			prev = behavior.getSpan();
		}
		return prev;
	}

	public int getTrailingPad() {
		// The behavior's distance, or 0 when there is no behavior.
		int next = 0;
		if (behavior != null) {
			next = behavior.getDistance();
		}
		return next;
	}

	/**
	 * Create a bounding rectangle based on the x, y, width, height coordinates.
	 */
	public Rectangle getBounds() {
		// Builds a new Rectangle on each call, so callers may change it without affecting this
		// target.
		return new Rectangle(getX2(), getY2(), getWidth2(), getHeight2());
	}

	/**
	 * Updates the x,y, width, height values using the bounding rectangle
	 */
	public void setBounds(Rectangle bounds) {
		setX(bounds.x);
		setY(bounds.y);
		setWidth(bounds.width);
		setHeight(bounds.height);
	}

	public Point getLocation2() {
		return new Point(getX2(), getY2());
	}

	public void setLocation(Point point) {
		setX(point.x);
		setY(point.y);
	}

	/**
	 * The shift is an additional offset of the position that is not saved.
	 */
	public Dimension getShift() {
		return shift;
	}

	public void setShift(Dimension shift) {
		this.shift = shift;
	}

	public Rectangle getShiftedBounds() {
		// Translates by the shift's width and height. Example: bounds at (10,10) with shift (3,-2)
		// yield (13,8).
		if (shift == null) {
			return getBounds();
		}

		Rectangle shifted = getBounds();
		shifted.translate(shift.width, shift.height);
		return shifted;
	}

	public Dimension getSize() {
		return new Dimension(getWidth2(), getHeight2());
	}

	public void setSize(Dimension dim) {
		setWidth(dim.width);
		setHeight(dim.height);
	}

	public int getX2() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY2() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth2() {
		return width;
	}

	public void setWidth(int width) {
		// Clamped to the minimum: with a minimum width of 20, setWidth(5) stores 20, and negative
		// values are raised the same way.
		if (width < getMinSize().width) {
			width = getMinSize().width;
		}
		this.width = width;
	}

	public int getHeight2() {
		return height;
	}

	public void setHeight(int height) {
		// Clamped to minSize.height in the same way as width.
		if (height < getMinSize().height) {
			height = getMinSize().height;
		}
		this.height = height;
	}

	public int getZOrder() {
		return zOrder;
	}

	/**
	 * Assigns the z-order and re-inserts this target into its parent's children,
	 * which are kept sorted by z-order.
	 * 
	 * @param value
	 */
	public void setZOrder(int value) {
		// A changed value on an attached target is taken out of the parent's list and reinserted
		// at its old index. insertSorted then moves it to wherever the new order requires, and
		// applyStyle sets the parent again.
		if (value != this.zOrder) {
			this.zOrder = value;

			if (this.parent != null && this.children != null) {
				// Adjust ordering again
				final int INDEX = this.parent.children.indexOf(this);
				if (INDEX != -1) {
					this.parent.children.remove(INDEX);
					this.parent.insertChild(this, INDEX);
				}
			}
		} else {
			this.zOrder = value;
		}
	}

	public Dimension getMinSize() {
		return minSize;
	}

	public void setMinSize(Dimension minSize) {
		this.minSize = minSize;
	}

	public void center() {
		// Integer division is used. The result is negative when this target is larger than its
		// parent, and nothing happens without a parent.
		Target parent = getParent();
		if (parent != null) {
			Dimension parentDim = parent.getSize();
			setX((parentDim.width - getWidth2()) / 2);
			setY((parentDim.height - getHeight2()) / 2);
		}
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void loadStyle() {
		// Resolves the style name through the style catalog, and the hook runs only when a scheme
		// is found.
		ColorScheme scheme = StyleManager.getInstance().getCatalog().findPage(this.getStyleName());
		if (scheme != null) {
			onStyleLoaded(scheme);
		}
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void onStyleLoaded(ColorScheme scheme) {
	}

	public void unloadStyle() {
		// Resolves the style name the same way as loadStyle, and calls the unload hook only when a
		// scheme is found.
		ColorScheme scheme = StyleManager.getInstance().getCatalog().findPage(this.getStyleName());
		if (scheme != null) {
			onStyleUnloaded(scheme);
		}
	}

	public void onStyleUnloaded(ColorScheme scheme) {
	}

	/**
	 * Returns the ultimate ancestor of the graph where this vertex resides
	 */
	public Target getRoot() {
		// Recurses through parents until one has no parent, and returns this target when it has
		// none itself.
		return getParent() == null ? this : getParent().getRoot();
	}

	public List<Target> getChildren() {
		// Returns the live list, so direct edits bypass z-order sorting and parent assignment.
		return children;
	}

	public int getChildCount() {
		return children.size();
	}

	public void addChild(Target child) {
		insertChild(child, getChildCount());
	}

	public void insertChild(Target child, int index) {
		// A null child is ignored. The final position may differ from the index because of
		// z-order, and the child is not removed from any previous parent.
		if (child == null) {
			return;
		}

		insertSorted(child, index);
		child.applyStyle(this);
	}

	public void removeChild(Target child) {
		if (child == null) {
			return;
		}

		// The child's parent is cleared even when it was not in this list.
		children.remove(child);
		child.applyStyle((Target) null);
	}

	public void removeChildAt(int index) {
		// ArrayList.get throws for an index outside the list, before anything is removed.
		Target child = children.get(index);
		children.remove(index);
		child.applyStyle((Target) null);
	}

	public void removeAllChildren() {
		// Always removes the first entry, so the loop ends once the list is empty.
		while (!children.isEmpty()) {
			removeChild(children.get(0));
		}
	}

	public int indexOfChild(Target child) {
		return children.indexOf(child);
	}

	public boolean hasChild(Target child) {
		return children.contains(child);
	}

	public Target getChildAt(int index) {
		return (Target) children.get(index);
	}

	/**
	 * Inserts the child as close to the preferred index as the z-order of the
	 * children allows.
	 * 
	 * @param child
	 * @param preferredIndex
	 */
	private void insertSorted(Target child, int preferredIndex) {
		// An out-of-range index is clamped. Example: z-orders [100,200,300], child 250, preferred
		// 0: the upward scan passes 100 and 200 and inserts at 2. With preferred 3 and child 150,
		// the downward scan passes 300 and 200, and the child is inserted at 1. Equal z-orders
		// stop both scans, so the child keeps its preferred place among peers.
		if (preferredIndex < 0) {
			preferredIndex = 0;
		}
		if (preferredIndex > children.size()) {
			preferredIndex = children.size();
		}

		/* See if we can go further downward */
		int validIndex = preferredIndex;
		for (int i = preferredIndex - 1; i >= 0
				&& children.get(i).getZOrder() > child.getZOrder(); --i) {
			validIndex = i;
		}
		preferredIndex = validIndex;

		/* See if we can go further upward */
		if (preferredIndex != children.size()) {
			validIndex = preferredIndex;
			for (int i = preferredIndex; i < children.size()
					&& children.get(i).getZOrder() < child.getZOrder(); ++i) {
				validIndex = i + 1;
			}
			preferredIndex = validIndex;
		}

		children.add(preferredIndex, child);
	}

	/**
	 * Moves the child target to the position preceding nextChild, or to the end
	 * if nextChild is null or not a child.
	 * 
	 * @param nextChild
	 */
	public void moveBefore(Target child, Target nextChild) {
		// The child is removed first, so nextChild's index is read after removal. A target that
		// was not in the list is still inserted, but its parent is not set.
		if (child == nextChild) {
			return;
		}
		children.remove(child);

		int nextIndex = getChildCount();
		if (nextChild != null) {
			int nextIndex2 = children.indexOf(nextChild);
			if (nextIndex2 != -1) {
				nextIndex = nextIndex2;
			}
		}
		insertSorted(child, nextIndex);
	}

	public void moveToEnd(Target child) {
		// Absent children are ignored. The final place is still limited by z-order, so a target
		// with a low z-order may stop before higher ones.
		int prevIndex = children.indexOf(child);
		if (prevIndex == -1) {
			return;
		}
		children.remove(prevIndex);
		final int NEW_INDEX = getChildCount();
		insertSorted(child, NEW_INDEX);
	}

	public void moveForward(Target child) {
		// Absent children and the last child are left alone. insertSorted may return the child to
		// its old index when the neighbour's z-order is different.
		int prevIndex = children.indexOf(child);
		if (prevIndex == -1) {
			return;
		}
		if (prevIndex >= children.size() - 1) {
			/* Can't move forward when at the end */
			return;
		}

		children.remove(prevIndex);
		final int NEW_INDEX = prevIndex + 1;
		insertSorted(child, NEW_INDEX);
	}

	public void moveBackward(Target child) {
		// Does nothing for the first child or an absent one (index 0 or -1).
		int prevIndex = children.indexOf(child);
		if (prevIndex > 0) {
			children.remove(prevIndex);
			final int NEW_INDEX = prevIndex - 1;
			insertSorted(child, NEW_INDEX);
		}
	}

	public void moveToStart(Target child) {
		int prevIndex = children.indexOf(child);
		// Does nothing for the first child or an absent one. z-order may keep the child after
		// lower entries.
		if (prevIndex > 0) {
			children.remove(prevIndex);
			final int NEW_INDEX = 0;
			insertSorted(child, NEW_INDEX);
		}
	}

	/**
	 * @param collection
	 *          Accumulator for hit targets
	 * @param position
	 *          Position to be tested with
	 * @return Whether any children contained the position
	 */
	public boolean collectHit(Collection collection, Point position) {
		// Scans children from last to first, the topmost first, and stops at the first hit. This
		// target adds itself only after a descendant hit, so the collection runs from innermost
		// outward, and a target with no children returns false.
		boolean hit = false;
		ListIterator<Target> childIterator = children.listIterator(children.size());
		while (childIterator.hasPrevious()) {
			Target descendant = childIterator.previous();
			hit = descendant.collectHit(collection, position);
			if (hit) {
				break;
			}
		}
		if (hit) {
			collection.add(this);
		}
		return hit;
	}

	public Rectangle getUnionBounds() {
		// Returns null when there are no children. A child that returns null counts as an empty
		// rectangle at the origin, and Rectangle's union keeps that point, which can pull the
		// result toward (0,0).
		Rectangle assembledBounds = null;

		for (Target child : children) {
			Rectangle childBounds = child.getUnionBounds();
			if (childBounds == null) {
				childBounds = new Rectangle(0, 0, 0, 0);
			}

			if (assembledBounds == null) {
				assembledBounds = (Rectangle) childBounds.clone();
			} else {
				assembledBounds = (Rectangle) assembledBounds.createUnion(childBounds);
			}
		}

		return assembledBounds;
	}

	public Target findChild(Class classType) {
		// Checks direct children only, in list order.
		for (int i = 0; i < children.size(); ++i) {
			Target child = (Target) children.get(i);
			if (classType.isInstance(child)) {
				return child;
			}
		}
		return null;
	}

	public java.util.List listChildren(Class classType) {
		java.util.List list = new LinkedList();
		for (int i = 0; i < children.size(); ++i) {
			Target child = (Target) children.get(i);
			if (classType.isInstance(child)) {
				list.add(child);
			}
		}
		return list;
	}

	public Target findChildByName(String name) {
		for (Target child : children) {
			if (child.getName7().equals(name)) {
				return child;
			}
		}
		return null;
	}

	public Target findDescendantById(int id) {
		// Depth-first pre-order search over descendants. This target itself is never matched.
		for (Target child : children) {
			if (child.getIndex() == id) {
				return child;
			}

			Target result = child.findDescendantById(id);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Fetches this target or the nearest ancestor that is an instance of the
	 * specified ancestorType. If no such exists, then return null.
	 * 
	 * @param ancestorType
	 */
	public Target findAncestor(Class ancestorType) {
		// The type test includes this target, so a Page asking for Page.class gets itself.
		if (ancestorType.isInstance(this)) {
			return this;
		}

		if (getParent() == null) {
			return null;
		} else {
			return getParent().findAncestor(ancestorType);
		}
	}

	public Target getAncestorBelow(Target target) {
		// Returns the target on this chain whose parent is the given one, or null when it is not
		// an ancestor. With a null argument, this returns the root, because the root's parent is
		// also null.
		if (getParent() == target) {
			return this;
		}
		if (getParent() == null) {
			return null;
		}
		return getParent().getAncestorBelow(target);
	}

	public boolean containsDescendant(Target target) {
		// Counts the target itself as contained.
		if (this == target) {
			return true;
		}

		for (int i = 0; i < children.size(); ++i) {
			Target child = (Target) children.get(i);
			if (child.containsDescendant(target)) {
				return true;
			}
		}
		return false;
	}

	public Collection<ContainerNode> getSubPanels() {
		return null;
	}

	public void paint(Graphics g) {
		// Passes -1 so that visibility does not depend on an offset.
		if (isVisible()) {
			paintLevel(g, -1);
		}
	}

	/**
	 * Paints the children if this target is visible at the level
	 * 
	 * @param g
	 * @param level
	 */
	public void paintLevel(Graphics g, int level) {
		// In the base class, painting a level only paints the children.
		if (isVisibleAt(level)) {
			paintChildren(g, level);
		}
	}

	public void prepareChildren() {
		for (Target child : children) {
			child.prepareChildren();
		}
	}

	public void finishChildren() {
		for (Target child : children) {
			child.finishChildren();
		}
	}

	public void paintChildren(Graphics g, int level) {
		// Children are drawn in list order, so higher z-orders end up on top.
		for (int i = 0; i < children.size(); ++i) {
			Target child = (Target) children.get(i);
			if (child.isVisibleAt(level)) {
				child.paintLevel(g, level);
			}
		}
	}

	/**
	 * Writes this target, its behavior, links and children into the element
	 */
	@Override
	public void writeItem(DocumentItem document, Element targetElem) {
		// An unassigned index aborts saving with a RuntimeException.
		if (getIndex() == -1) {
			throw new RuntimeException(messages[2]);
		}

		targetElem.setAttribute(ID_ATTR, Integer.toString(getIndex()));
		// getName7 falls back to the class name, so an unnamed target writes its class name here.
		// readItem passes that value back to setName, which ignores it, so the stored name stays
		// empty.
		if (getName7() != null) {
			targetElem.setAttribute(NAME_ATTR, getName7());
		}
		targetElem.setAttribute(VISIBLE_ATTR, Boolean.toString(isVisible()));
		targetElem.setAttribute(LOCKED_ATTR, Boolean.toString(locked));

		targetElem.setAttribute(LEADING_SPACE_ATTR, Integer.toString(getLeadingSpace()));
		targetElem.setAttribute(TRAILING_SPACE_ATTR, Integer.toString(getTrailingSpace()));

		// X and Y are written under the EMPTY_PREFIX and EMPTY_SUFFIX names, and readItem reads
		// them back under the same names.
		targetElem.setAttribute(EMPTY_PREFIX, Integer.toString(getX2()));
		targetElem.setAttribute(EMPTY_SUFFIX, Integer.toString(getY2()));
		targetElem.setAttribute(WIDTH_ATTR, Integer.toString(getWidth2()));
		targetElem.setAttribute(HEIGHT_ATTR, Integer.toString(getHeight2()));
		targetElem.setAttribute(STYLE_ATTR, this.styleName);

		// A behavior with content is stored in a wrapper element, otherwise only
		// its name is stored as an attribute
		Element behaviorElem = new Element(this.behavior.getName());
		this.behavior.readItem(document, behaviorElem);
		if (!behaviorElem.getChildren().isEmpty() || !behaviorElem.getAttributes().isEmpty()) {
			Element behaviorWrapperElem = new Element(BEHAVIOR_TAG);
			targetElem.addContent(behaviorWrapperElem);

			behaviorWrapperElem.addContent(behaviorElem);
		} else {
			targetElem.setAttribute(BEHAVIOR_TAG, this.behavior.getName());
		}

		// A non-null links list is written even when it is empty, and each link is saved under an
		// element named by its key.
		if (links != null) {
			Element linksElem = new Element(LINKS_TAG);
			targetElem.addContent(linksElem);

			for (AbstractItem link : links) {
				Element linkElem = new Element(link.getKey());
				link.saveTo(document, linkElem);
				linksElem.addContent(linkElem);
			}
		}
		saveChildren(document, targetElem);
	}

	public void saveChildren(DocumentItem document, Element targetElem) {
		// Children are saved in list order, which is their z-order.
		for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
			saveChild(document, targetElem, getChildAt(childIndex));
		}
	}

	protected Element saveChild(DocumentItem document, Element targetElem, Target child) {
		// The element is named by ProjectManager for the child's class, and loadChild maps that
		// name back to a class.
		ProjectManager pm = ProjectManager.getInstance();
		String className = pm.nameForClass(child.getClass());

		Element childElem = new Element(className);

		try {
			child.writeItem(document, childElem);
			targetElem.addContent(childElem);
		} catch (Exception exc) {
			if (document instanceof BaseDocument) {
				((BaseDocument) document).addShape(child);
			}
			LOG.error(messages[9], exc);
		}
		return childElem;
	}

	/**
	 * Reads this target, its behavior, links and children from the element
	 */
	@Override
	public void readItem(DocumentItem document, Element targetElem) throws Exception {
		// A missing id defaults to 0 rather than -1, so writeItem will accept the result.
		this.setIndex(XmlUtils.getAttributeInt(targetElem, ID_ATTR, 0));
		// Goes through setName, so a class-name fallback written by writeItem leaves the name
		// empty.
		this.setName(targetElem.getAttributeValue(NAME_ATTR, EMPTY_PREFIX));
		this.setModel(document);
		this.setVisible(XmlUtils.getAttributeBoolean(targetElem, VISIBLE_ATTR, true));
		this.setLocked(XmlUtils.getAttributeBoolean(targetElem, LOCKED_ATTR, false));

		int leadingSpace = 0;
		int trailingSpace = 0;

		leadingSpace = XmlUtils.getAttributeInt(targetElem, LEADING_SPACE_ATTR, 0);
		trailingSpace = XmlUtils.getAttributeInt(targetElem, TRAILING_SPACE_ATTR, 0);

		// Negative stored spaces are logged and replaced with 0.
		if (leadingSpace < 0) {
			LOG.error(messages[5] + index + messages[7] + leadingSpace + messages[8]);
			leadingSpace = 0;
		}

		if (trailingSpace < 0) {
			LOG.error(messages[4] + index + messages[6] + trailingSpace + messages[8]);
			trailingSpace = 0;
		}

		this.setLeadingSpace(leadingSpace);
		this.setTrailingSpace(trailingSpace);

		this.setX(XmlUtils.getAttributeInt(targetElem, EMPTY_PREFIX, 0));
		this.setY(XmlUtils.getAttributeInt(targetElem, EMPTY_SUFFIX, 0));
		// Width and height go through the setters, so they are clamped to the minSize this target
		// has at this point.
		this.setWidth(XmlUtils.getAttributeInt(targetElem, WIDTH_ATTR, 0));
		this.setHeight(XmlUtils.getAttributeInt(targetElem, HEIGHT_ATTR, 0));
		this.setStyleName(targetElem.getAttributeValue(STYLE_ATTR, EMPTY_PREFIX));

		// A wrapper element takes precedence over the attribute form. When the registry returns
		// null for a name, the current behavior is kept.
		Element behaviorWrapperElem = targetElem.getChild(BEHAVIOR_TAG);
		if (behaviorWrapperElem != null) {
			List<?> temp = behaviorWrapperElem.getChildren();
			if (!temp.isEmpty()) {
				// Only the first element of the wrapper holds the behavior
				Element behaviorElem = (Element) temp.get(0);

				LinkedPositionSync lib = LinkedPositionSync.getInstance();
				Constraint constraint = lib.create(behaviorElem.getName());
				if (constraint != null) {
					constraint.writeItem(document, behaviorElem);
					setBehavior(constraint);
				}
			}
		} else if (targetElem.getAttribute(BEHAVIOR_TAG) != null) {
			// Without a wrapper element the behavior is stored as a simple attribute
			String attrValue = targetElem.getAttributeValue(BEHAVIOR_TAG);
			LinkedPositionSync lib = LinkedPositionSync.getInstance();
			Constraint constraint = lib.create(attrValue);
			if (constraint != null) {
				setBehavior(constraint);
			}
		}

		// Replaces any existing links. Elements whose names ConstraintManager cannot map are
		// skipped.
		Element linksElem = targetElem.getChild(LINKS_TAG);
		if (linksElem != null) {
			this.links = new LinkedList<AbstractItem>();
			for (Object temp : linksElem.getChildren()) {
				Element linkElem = (Element) temp;
				AbstractItem link = ConstraintManager.getInstance().createRuleByName(
						linkElem.getName());
				if (link != null) {
					link.loadFrom(document, linkElem);
					addLink(link);
				}
			}
		}
		// Every child element, including the behavior and links elements, is offered to loadChild.
		// Only those that classForName maps to a class become children.
		loadChildren(document, targetElem);
	}

	public void loadChildren(DocumentItem document, Element targetElem) throws Exception {
		for (Element childElem : (List<Element>) targetElem.getChildren()) {
			loadChild(document, this, childElem);
		}
	}

	protected Target loadChild(DocumentItem document, Target parent, Element childElem) throws Exception {
		String childName = (childElem).getName();
		ProjectManager manager = ProjectManager.getInstance();
		// Instantiation needs an accessible no-argument constructor. The child is attached before
		// loading, so its parent is already set while it reads itself.
		Class<?> childClass = manager.classForName(childName);
		if (childClass != null) {
			Target child = (Target) childClass.newInstance();
			parent.addChild(child);

			try {
				child.load(document, childElem);
			} catch (Exception exc) {
				if (document instanceof BaseDocument) {
					((BaseDocument) document).addShape(child);
				}
				LOG.error(messages[0], exc);
			}
			return child;
		}
		return null;
	}

	public static Target findByBounds(Target local, Rectangle bounds) {
		// Depth-first search for a descendant whose bounds exactly equal the given rectangle. The
		// starting target is not tested.
		for (Target child : local.getChildren()) {
			Rectangle childBounds = child.getBounds();
			if (childBounds.equals(bounds)) {
				return child;
			}
			Target temp = Target.findByBounds(child, bounds);
			if (temp != null) {
				return temp;
			}
		}
		return null;
	}

	/**
	 * Searches in the parent chain for the first occurrence of a dispatcher.
	 * Returns null if none found.
	 */
	public ToolBar getDispatcher() {
		// Takes its result from the parent's getDispatcher, which it calls twice. In the base
		// class alone the chain ends in null at the root, so a non-null result comes only from an
		// ancestor that supplies one.
		return (getParent() == null || getParent().getDispatcher() == null ? null : getParent()
				.getDispatcher());
	}

	public com.lorrodor.shasta.menu.ContextPopupMenu getAccessory() {
		return null;
	}

	public com.lorrodor.shasta.decor.ShastaAction getDecorator() {
		return null;
	}

	/**
	 * @return Icon object representing the normal state
	 */
	public Icon getNormalIcon() {
		return ICON_NORMAL;
	}

	public Icon getHoverIcon() {
		return ICON_HOVER;
	}

	public Icon getDisabledIcon() {
		return ICON_DISABLED;
	}

	public static int count = 0;

	public Constraint getDefaultBehavior() {
		return DEFAULT_BEHAVIOR;
	}

	@Override
	public String toString() {
		// Type name and index, joined by a stored separator.
		return getTypeName() + messages[1] + getIndex();
	}

	public void registerIn(Map<Integer, Target> targetLookup, boolean compress) {
		// The behavior is handled first, then the items of every sub-panel, then the links, all
		// with the same lookup and flag. getSubPanels returns null in the base class.
		if (behavior != null) {
			behavior.layoutChildren(targetLookup, compress);
		}

		Collection<ContainerNode> panels = getSubPanels();
		if (panels != null) {
			for (ContainerNode panel : panels) {
				List<com.lorrodor.shasta.dialogs.Item> list = panel.getChildren();
				for (com.lorrodor.shasta.dialogs.Item child : list) {
					child.arrange(targetLookup, compress);
				}
			}
		}
		if (links != null) {
			for (AbstractItem item : links) {
				item.arrange(targetLookup, compress);
			}
		}
	}
	public static void collectAll(Collection list, Collection all) {
		// Adds each item and then all of its descendants, skipping items already present. contains
		// is a linear scan when the collection is a list.
		for (Target item : (Collection<Target>) list) {
			if (all.contains(item) == false) {
				all.add(item);
			}
			collectAll(item.getChildren(), all);
		}
	}

	public void collectDescendants(java.util.List<Target> all) {
		// Excludes this target itself. Each contains check scans the list, so the cost grows
		// quadratically with the number of descendants.
		for (Target child : getChildren()) {
			if (all.contains(child) == false) {
				all.add(child);
			}
			child.collectDescendants(all);
		}
	}

	// Turns the stored constant into characters, flipping a bit of one-character values
	private static char[] maskedChars(String value) {
		// toCharArray returns a new array, so unmask can change it in place.
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 8;
		}
		return chars;
	}

	// Reverses the repeating XOR mask applied to the stored constants
	private static String unmask(char[] chars) {
		// The key cycles through five fixed values by position modulo 5. XOR is its own inverse,
		// and the result is interned so equal names share one instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs once when the class loads and assigns every name, message, logger, icon and format.
		// The resource lookups need QResourceManager to be usable when Target is first loaded.
		STYLE_ATTR = unmask(maskedChars(""));
		LINKS_TAG = unmask(maskedChars(""));
		LOCKED_ATTR = unmask(maskedChars(""));
		ID_ATTR = unmask(maskedChars(""));
		HEIGHT_ATTR = unmask(maskedChars(""));
		NAME_ATTR = unmask(maskedChars(""));
		FOCUSABLE_ATTR = unmask(maskedChars(""));
		SELECTABLE_ATTR = unmask(maskedChars(""));
		TRAILING_SPACE_ATTR = unmask(maskedChars(""));
		WIDTH_ATTR = unmask(maskedChars(""));
		VISIBLE_ATTR = unmask(maskedChars(""));
		BEHAVIOR_TAG = unmask(maskedChars(""));
		LEADING_SPACE_ATTR = unmask(maskedChars(""));

		String[] TMP = new String[10];
		TMP[0] = unmask(maskedChars(""));
		TMP[1] = unmask(maskedChars(""));
		TMP[2] = unmask(maskedChars(""));
		TMP[3] = unmask(maskedChars(""));
		TMP[4] = unmask(maskedChars(""));
		TMP[5] = unmask(maskedChars(""));
		TMP[6] = unmask(maskedChars(""));
		TMP[7] = unmask(maskedChars(""));
		TMP[8] = unmask(maskedChars(""));
		TMP[9] = unmask(maskedChars(""));
		messages = TMP;

		LOG = LogHelper.getLogger(unmask(maskedChars("")));

		ICON_NORMAL = QResourceManager.getInstance().getImage(unmask(maskedChars("")));
		ICON_HOVER = QResourceManager.getInstance().getImage(unmask(maskedChars("")));
		ICON_DISABLED = QResourceManager.getInstance().getImage(unmask(maskedChars("")));

		INFO_FORMAT = QResourceManager.getInstance().getString(unmask(maskedChars("")));

		// A single shared instance is returned by every getDefaultBehavior call. Unlike the
		// per-target behaviors, it is never bound to a node here.
		DEFAULT_BEHAVIOR = new NoOpAction();
	}
}
