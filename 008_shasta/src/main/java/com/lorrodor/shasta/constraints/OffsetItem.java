/*
 * Constraint that keeps the target widget at a fixed distance from its container, with level used
 * as the signed gap. apply moves the target to the source offset plus level, unless it is already
 * there or sits on another Page. matches accepts another OffsetItem whose target is this
 * container. duplicate creates the mirror constraint with the gap negated.
 */
package com.lorrodor.shasta.constraints;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Target;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class OffsetItem extends AbstractItem {
	private static final Logger LOG = LoggerFactory.getLogger(decodeChars(prepareChars("")));
	public static final String KEY = decodeChars(prepareChars(""));
	public static final String TITLE = QResourceManager.getInstance().getString(decodeChars(prepareChars("")));
	public static final Icon ICON = QResourceManager.getInstance().getImage(decodeChars(prepareChars("")));
	
	public OffsetItem() {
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
	 * True only when that is an OffsetItem whose resolved target is this container.
	 */
	@Override
	public boolean matches(AbstractItem that) {
		if(that instanceof OffsetItem) {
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
	 * Negating level gives the reverse relation as seen from the target, so a gap of 15 becomes
	 * -15. The container must be non-null.
	 */
	@Override
	public AbstractItem duplicate() {
		final AbstractItem item = new OffsetItem();
		item.setIndex(getContainer().getIndex());
		item.setLevel(getLevel() * -1);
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
		// Example: the source is at 100 and level is 15, so the target belongs at 115; a target
		// already at 115 makes apply return early.
		final int finalOffset1 = offset1 + getLevel();
		final int finalOffset2 = offset2;
		if(finalOffset1 == finalOffset2) {
			return;
		}
		setPosition(target, finalOffset2 + getLevel());
	}
	
	// Single-character literals get an extra XOR before the rotating key is applied.
	private static char[] prepareChars(String s) {
		final char[] c = s.toCharArray();
		if(c.length == 1) {
			c[0] ^= 0x76;
		}
		return c;
	}
	
	// XORs each character with a five-entry rotating key.
	private static String decodeChars(char[] s) {
		for(int i = 0; i < s.length; i++) {
			s[i] ^= (new int[] {0xC, 0x2C, 0x5C, 0x4E, 0x76})[i % 5];
		}
		return new String(s).intern();
	}
}
