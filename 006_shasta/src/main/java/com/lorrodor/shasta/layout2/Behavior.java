/*
 * Abstract base for layout behaviors that plug into SpacingRule, XML serialization and id
 * remapping. The static create factory turns a stored class name into a fresh subclass instance.
 * It logs a warning for an unknown name and returns NullAction for unknown or null names. The
 * no-argument apply inherited from SpacingRule forwards to apply(Node) with the owning node, and
 * distribute forwards to update. The default apply, update, readItem and writeItem do nothing, so
 * subclasses override only what they need. The public static skipRemaining flag is read by
 * subclasses inside their loops.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.model.ElementUpdater;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.DebugLog;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

public abstract class Behavior extends SpacingRule implements XmlSerializer, Cloneable, ElementUpdater {

	/**
	 * Logger name goes through transformChars and then transformText, the same path that builds
	 * the create table.
	 */
	private static final Logger log = DebugLog.getLogger(transformText(transformChars("")));

	/**
	 * ChainBehavior and ConstraintsBehavior check this first in apply and return without changing
	 * anything when it is false.
	 */
	private boolean enabled = true;

	@Override
	public Object clone() {
		// SpacingRule.clone reports a failed copy
		return (Behavior) super.clone();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Each match builds a new instance, so behaviors never share list state. The unknown-name
	 * warning is assembled from strings[19], the name and strings[9].
	 */
	public static Behavior create(String className) {
		if (className != null) {
			if (className.equals(strings[13])) return new NullAction();
			if (className.equals(strings[5])) return new ResetPosition();
			if (className.equals(strings[18])) return new RateScaleRule();
			if (className.equals(strings[2])) return new DistanceScaler();
			if (className.equals(strings[16])) return new ChainLayout();
			if (className.equals(strings[17])) return new OffsetRule();
			if (className.equals(strings[0])) return new PackRelative();
			if (className.equals(strings[12])) return new ExtentFit();
			if (className.equals(strings[8])) return new ExtentFit();
			if (className.equals(strings[15])) return new ReferenceSync();
			if (className.equals(strings[11])) return new BoundsRule();
			if (className.equals(strings[4])) return new PrecedingRule();
			if (className.equals(strings[1])) return new FollowingRule();
			if (className.equals(strings[7])) return new ChainBehavior();
			if (className.equals(strings[3])) return new ConstraintsBehavior();
			if (className.equals(strings[14])) return new ReferenceSyncStrict();
			if (className.equals(strings[6])) return new ClearExtent();
			if (className.equals(strings[10])) return new ClearPosition();
			log.warn(strings[19] + className + strings[9]);
		}
		return new NullAction();
	}

	public Behavior createDefault() {
		return new NullAction();
	}

	public abstract String getName();

	public abstract String getLabel();

	/**
	 * Defaults of true for all four flags; ChainBehavior overrides isCollection and isExclusive to
	 * false, ConstraintsBehavior only isExclusive.
	 */
	public boolean isCollection() {
		return true;
	}

	public boolean isConditional() {
		return true;
	}

	public boolean isEditable() {
		return true;
	}

	public boolean isExclusive() {
		return true;
	}

	public void apply(Node node) {
	}

	// SpacingRule: the rule of view.Node is applied to the node it belongs to
	@Override
	public void apply() {
		apply(getNode());
	}

	/**
	 * Static, so it is one value for every behavior in the process. ChainBehavior and
	 * ConstraintsBehavior copy it into a local at method entry, so a change made during a call
	 * does not alter that call's loops.
	 */
	public static boolean skipRemaining = false;

	// XmlSerializer ////////

	@Override
	public void readItem(DocumentItem context, Element element) {
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
	}

	// ElementUpdater ////////

	@Override
	public void update(Map<Integer, Node> mapping, boolean remove) {
	}

	@Override
	public void distribute(Map<Integer, Node> mapping, boolean remove) {
		// Both update entry points share one implementation, so subclasses override update only.
		update(mapping, remove);
	}
	
	/**
	 * Only a one-character input is altered, by XOR with 32; any other length passes through
	 * unchanged.
	 */
	private static char[] transformChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 32);
		}
		return chars;
	}

	/**
	 * Rewrites the given array in place, with keys chosen by index modulo 5, then interns the
	 * result.
	 */
	private static String transformText(char text[]) {
		for (int i = 0, n = text.length; i < n; i++) {
			char c = text[i];
			switch (i % 5) {
				case 0 :
					c = (char) (c ^ 43);
					break;
				case 1 :
					c = (char) (c ^ 86);
					break;
				case 2 :
					c = (char) (c ^ 22);
					break;
				case 3 :
					c = (char) (c ^ 1);
					break;
				default :
					c = (char) (c ^ 32);
					break;
			}
			text[i] = c;
		}
		return new String(text).intern();
	}

	private static final String[] strings;
	static {
		// Twenty entries, filled once at class load; create reads them by index, so their order
		// must stay fixed.
		String text[] = new String[20];
		int i = 0;
		String string = "";
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		text[i++] = transformText(transformChars(string));
		strings = text;
	}
}
