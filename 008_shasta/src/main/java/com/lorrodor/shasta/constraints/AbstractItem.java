/*
 * Base class for layout constraints, each owned by a container Target and pointing by integer
 * index at another widget on the same Page; subclasses move or resize that widget in apply. The
 * index -1 means "no target": findTarget then returns null and saveTo omits the index attribute.
 * After the widgets are reflowed, arrange remaps the stored index, and loadFrom/saveTo persist
 * index and level as XML attributes.
 */
package com.lorrodor.shasta.constraints;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Reflowable;
import com.lorrodor.shasta.view.Target;

import java.util.HashSet;
import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class AbstractItem implements XmlSerializer, Cloneable, Reflowable {
	private static final String INDEX_KEY = "";
	private static final String LEVEL_KEY = "";
	/**
	 * Static and shared by every item. When true, arrange keeps going after remapping an index,
	 * and the FillItem and TopAnchorItem apply methods go on to resize after repositioning.
	 */
	public static boolean updating = false;
	
	private Target container;
	private int index;
	private int level;
	
	public AbstractItem() {
		this.index = -1;
	}
	
	public AbstractItem(int index) {
		this.index = index;
	}
	
	/**
	 * Negative offsets are clamped, so -5 is stored as 0. The offset is measured from the target's
	 * Page ancestor.
	 */
	protected void setPosition(Target target, int offset) {
		Page top = (Page) target.findAncestor(Page.class);
		target.setOffsetFrom(top, Math.max(0, offset));
	}
	
	/**
	 * The other object must be an instance of this object's runtime class. Only container identity
	 * and index are compared; level is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if(!getClass().isInstance(o)) {
			return false;
		}
		final AbstractItem other = (AbstractItem) o;
		if(container != other.container) {
			return false;
		}
		if(index != other.index) {
			return false;
		}
		return true;
	}
	
	/**
	 * Uses Object.clone, so the copy shares the same container reference. If the exception is
	 * reported, the method returns null.
	 */
	@Override
	public AbstractItem clone() {
		AbstractItem item = null;
		try {
			item = (AbstractItem) super.clone();
		} catch(CloneNotSupportedException e) {
			ExceptionReporter.getInstance().report(e);
		}
		return item;
	}
	
	/**
	 * flow maps an old index to its widget after a reflow. For example, index 3 mapped to a widget
	 * now at 5 becomes 5 and returns, unless updating is set. When removed is true and the widget
	 * was not found, or updating is set, the index is cleared to -1, even if it was just remapped.
	 */
	@Override
	public void arrange(Map<Integer, Target> flow, boolean removed) {
		Target widget = flow.get(getIndex());
		if(widget != null) {
			setIndex(widget.getIndex());
			if(!updating) {
				return;
			}
		}
		if(removed) {
			setIndex(-1);
		}
	}

	public Target getContainer() {
		return container;
	}

	public void setContainer(Target container) {
		this.container = container;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public abstract String getKey();
	
	public abstract String getTitle();
	
	public abstract Icon getIcon();
	
	public abstract void apply();
	
	public abstract boolean matches(AbstractItem item);
	
	public abstract AbstractItem duplicate();
	
	/**
	 * By default an item reports no width units and ignores the set.
	 */
	public int getWidthUnits(HashSet<Integer> units) {
		return 0;
	}
	
	/**
	 * Resolves the index through the container's Page ancestor. It returns null if the index is
	 * -1, the container is null, or there is no Page.
	 */
	public Target findTarget() {
		if(index != -1) {
			final Target container = getContainer();
			if(container != null) {
				final Page top = (Page) container.findAncestor(Page.class);
				if(top != null) {
					return top.getWidget(index);
				}
			}
		}
		return null;
	}

	@Override
	public void loadFrom(DocumentItem project, Element e) throws Exception {
		// Missing attributes fall back to -1 for index and 0 for level.
		index = XmlUtils.getAttributeInt(e, INDEX_KEY, -1);
		level = XmlUtils.getAttributeInt(e, LEVEL_KEY, 0);
	}

	@Override
	public void saveTo(DocumentItem project, Element e) {
		// An unset index is not written, so reloading it yields -1 again through the default;
		// level is always written.
		if(index != -1) {
			e.setAttribute(INDEX_KEY, Integer.toString(index));
		}
		e.setAttribute(LEVEL_KEY, Integer.toString(level));
	}
}
