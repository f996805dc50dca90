/*
 * Constraint that makes the target widget end where its container starts, by moving the target,
 * resizing it, or both. It is the counterpart of BottomAnchorItem: matches accepts one whose
 * target is this container, and duplicate creates one. The static updating flag decides whether a
 * positionable target is also resized after being moved.
 */
package com.lorrodor.shasta.constraints;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Target;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class FillItem extends AbstractItem {
	private static final Logger LOG = LoggerFactory.getLogger(decodeChars(prepareChars("")));
	public static final String KEY = decodeChars(prepareChars(""));
	public static final String TITLE = QResourceManager.getInstance().getString(decodeChars(prepareChars("")));
	public static final Icon ICON = QResourceManager.getInstance().getImage(decodeChars(prepareChars("")));
	
	public FillItem() {
	}
	
	@Override
	public String getKey() {
		return KEY;
	}
	
	@Override
	public String getTitle() {
		return TITLE;
	}
	
	@Override
	public Icon getIcon() {
		return ICON;
	}
	
	/**
	 * True only when that is a BottomAnchorItem whose resolved target is this container.
	 */
	@Override
	public boolean matches(AbstractItem that) {
		if(that instanceof BottomAnchorItem) {
			final Target container = getContainer();
			if(container != null) {
				if(container == that.findTarget()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the inverse BottomAnchorItem for this container; getContainer must not be null.
	 */
	@Override
	public AbstractItem duplicate() {
		final AbstractItem item = new BottomAnchorItem();
		item.setIndex(getContainer().getIndex());
		return item;
	}
	
	@Override
	public void apply() {
		final Target source = getContainer();
		final Target target = findTarget();
		if(target == null) {
			return;
		}
		final Page sourcePage = (Page) source.findAncestor(Page.class);
		final Page targetPage = (Page) target.findAncestor(Page.class);
		if(sourcePage != targetPage) {
			return;
		}
		final int offset1 = target.getOffsetFrom(sourcePage);
		final int offset2 = source.getOffsetFrom(sourcePage);
		final int finalOffset1 = offset1 + target.getTrailingSpace();
		final int finalOffset2 = offset2;
		// For a movable and positionable target, the position is the source offset minus the
		// target's trailing space. For example, source 200 and trailing 50 give 150.
		if(target.getBehavior().isMovable()) {
			if(target.getBehavior().isPositionable()) {
				setPosition(target, finalOffset2 - target.getTrailingSpace());
				// Unless updating is set, moving the target is the whole adjustment and no resize
				// follows.
				if(!AbstractItem.updating) {
					return;
				}
			}
		}
		// The new trailing space is measured from the target's offset captured before any move,
		// and is clamped at 0. For example, a target at 120 and a source at 200 give 80, and a
		// source at 100 gives 0.
		if(target.getBehavior().isResizable()) {
			target.setTrailingSpace(Math.max(finalOffset2 - offset1, 0));
		}
	}
	
	// Single-character literals get an extra XOR before the rotating key is applied.
	private static char[] prepareChars(String s) {
		final char[] c = s.toCharArray();
		if(c.length == 1) {
			c[0] ^= 0x62;
		}
		return c;
	}
	
	// XORs each character with a five-entry rotating key.
	private static String decodeChars(char[] s) {
		for(int i = 0; i < s.length; i++) {
			s[i] ^= (new int[] {0x6B, 0x28, 0x26, 0x35, 0x62})[i % 5];
		}
		return new String(s).intern();
	}
}
