/*
 * Shows either the main component alone or main and a secondary component together in a split
 * pane. The constructor's position puts the secondary on the left, right or bottom. The split pane
 * is built once and the secondary goes into it at once, but the split pane reaches the panel only
 * when setInSplit(true) moves main into it. Divider offsets are measured from the edge where the
 * secondary sits.
 */
package com.lorrodor.shasta.bb.dnd;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** Panel holding a main component and a secondary one that can be shown beside it in a split pane. */
public class SectionHolder extends JPanel {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int BOTTOM = 2;
	private JComponent main;
	private JComponent secondary;
	private JSplitPane split;
	private boolean inSplit;
	private int position;
	private static String layoutConstraint = "".intern();

	/**
	 * The resize weight always gives extra space to main's side. BOTTOM splits vertically with
	 * weight 1, which favours the top. LEFT uses weight 0, which favours the right. RIGHT uses
	 * weight 1, which favours the left. The holder starts with main alone.
	 */
	public SectionHolder(JComponent main, JComponent secondary, int position) {
		super(new BorderLayout());
		this.main = main;
		this.position = position;
		if (position == SectionHolder.BOTTOM) {
			split = new FlatSplitPane(FlatSplitPane.VERTICAL_SPLIT);
			split.setResizeWeight(1);
			if (LoggerFactory.stopFlag == 0) {
				setSecondary(secondary);
				inSplit = false;
				add(this.main, layoutConstraint);
				return;
			}
		}
		if (position == SectionHolder.LEFT) {
			split = new FlatSplitPane(FlatSplitPane.HORIZONTAL_SPLIT);
			split.setResizeWeight(0);
			if (LoggerFactory.stopFlag == 0) {
				setSecondary(secondary);
				inSplit = false;
				add(this.main, layoutConstraint);
				return;
			}
		}
		if (position == SectionHolder.RIGHT) {
			split = new FlatSplitPane(FlatSplitPane.HORIZONTAL_SPLIT);
			split.setResizeWeight(1);
		}
		setSecondary(secondary);
		inSplit = false;
		add(this.main, layoutConstraint);
	}

	public JComponent getMain() {
		return main;
	}

	public JComponent getSecondary() {
		return secondary;
	}

	/**
	 * Only takes the secondary out of the split pane; the field keeps it, so getSecondary still
	 * returns it and setSecondary can put it back.
	 */
	public JComponent detachSecondary() {
		split.remove(secondary);
		return secondary;
	}

	public void setSecondary(JComponent secondary) {
		this.secondary = secondary;
		if (position == SectionHolder.BOTTOM) {
			split.setBottomComponent(this.secondary);
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		if (position == SectionHolder.LEFT) {
			split.setLeftComponent(this.secondary);
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		if (position == SectionHolder.RIGHT) {
			split.setRightComponent(this.secondary);
		}
	}

	/**
	 * On true, main leaves this panel and goes to the split side opposite the secondary, and the
	 * split pane takes its place. On false, main comes back out of the split pane. A call with the
	 * current state does nothing.
	 */
	public void setInSplit(boolean set) {
		if (inSplit == set)
			return;
		inSplit = set;
		if (set) {
			remove(main);
			placement: {
				if (position == SectionHolder.LEFT) {
					split.setRightComponent(main);
					if (LoggerFactory.stopFlag == 0)
						break placement;
				}
				if (position == SectionHolder.RIGHT) {
					split.setLeftComponent(main);
					if (LoggerFactory.stopFlag == 0)
						break placement;
				}
				if (position == SectionHolder.BOTTOM) {
					split.setTopComponent(main);
				}
			}
			add(split, layoutConstraint);
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		split.remove(main);
		remove(split);
		add(main, layoutConstraint);
	}

	public boolean isInSplit() {
		return inSplit;
	}

	public JSplitPane getSplitPane() {
		return split;
	}

	/**
	 * LEFT returns the divider location. RIGHT and BOTTOM count from the far edge: a width of 800,
	 * a location of 600 and a divider size of 5 give 800 - (600 - 5) = 205.
	 */
	public int getDividerOffset() {
		if (position == SectionHolder.LEFT) {
			return split.getDividerLocation();
		}
		if (position == SectionHolder.RIGHT) {
			return split.getSize().width - (split.getDividerLocation() - split.getDividerSize());
		}
		if (position == SectionHolder.BOTTOM) {
			return split.getSize().height - (split.getDividerLocation() - split.getDividerSize());
		}
		return 0;
	}

	/**
	 * Grows the secondary's side to its minimum width (LEFT, RIGHT) or height (BOTTOM) when the
	 * current offset is smaller. The offsets read the split pane's current size, so they are
	 * meaningful only after layout.
	 */
	public void enforceMinimumSize() {
		Dimension dim = secondary.getMinimumSize();
		if (position == SectionHolder.LEFT || position == SectionHolder.RIGHT) {
			if (dim.width <= getDividerOffset()) {
				return;
			}
			setDividerOffset(dim.width);
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		if (position == SectionHolder.BOTTOM) {
			if (dim.height > getDividerOffset()) {
				setDividerOffset(dim.height);
			}
		}
	}

	/**
	 * Turns a far-edge offset into a divider location: for RIGHT, an offset of 200 in an 800-pixel
	 * split with a 5-pixel divider gives 800 - 200 - 5 = 595.
	 */
	protected void setDividerOffset(int offset) {
		if (position == SectionHolder.LEFT) {
			split.setDividerLocation(offset);
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		if (position == SectionHolder.RIGHT) {
			offset = split.getSize().width - offset - split.getDividerSize();
			split.setDividerLocation(offset);
			if (LoggerFactory.stopFlag == 0)
				return;
		}
		if (position == SectionHolder.BOTTOM) {
			offset = split.getSize().height - offset - split.getDividerSize();
			split.setDividerLocation(offset);
			return;
		}
	}
}
