/*
 * Holds playback options (duration, pause, looping, fades, direction, resize mode with its value,
 * optional start and end SWF assets, frame rate) and saves them as attributes on a JDOM element.
 * writeItem and readItem mirror each other through the static key constants; assets are stored by
 * name and resolved back through the DocumentItem on read. clone gives a shallow copy that shares
 * the asset references.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.view.ResizeMode;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;
import org.jdom.Element;

public class TransitionSettings implements XmlSerializer, Cloneable {


	private int duration = 0;
	private int pause = 0;
	private boolean loop;
	private boolean fadeIn = false;
	private boolean fadeOut = false;
	private boolean reverse = false;
	private boolean random = false;
	private ResizeMode mode = ResizeMode.NONE;
	/**
	 * slideValue only matters in SLIDE mode and percentage only in PERCENTAGE mode; each is
	 * written and read only in its own mode.
	 */
	private int slideValue = 0;
	private int percentage = 100;
	private SwfAsset startEffect;
	private SwfAsset endEffect;
	/**
	 * Not part of writeItem or readItem, so a loaded object keeps whatever rate it already had, 18
	 * when new.
	 */
	private int frameRate = 18;


	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the copy shares startEffect and endEffect
			// with this object.
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public boolean isFadeIn() { return fadeIn; }
	public void setFadeIn(boolean fadeIn) { this.fadeIn = fadeIn; }

	public boolean isFadeOut() { return fadeOut; }
	public void setFadeOut(boolean fadeOut) { this.fadeOut = fadeOut; }

	/** Whether the movie fades at all (in or out). */
	public boolean isFadingAllowed() { return fadeIn || fadeOut; }

	public boolean isRandom() { return random; }
	public void setRandom(boolean random) { this.random = random; }

	public boolean isReverse() { return reverse; }
	public void setReverse(boolean reverse) { this.reverse = reverse; }


	public int getDuration() { return duration; }
	public void setDuration(int duration) { this.duration = duration; }

	public int getPause() { return pause; }
	public void setPause(int pause) { this.pause = pause; }

	public boolean isLoop() { return loop; }
	public void setLoop(boolean loop) { this.loop = loop; }


	public ResizeMode getMode() { return mode; }
	public void setMode(ResizeMode mode) { this.mode = mode; }

	public int getSlideValue() { return slideValue; }
	public void setSlideValue(int slideValue) { this.slideValue = slideValue; }

	public int getPercentage() { return percentage; }
	public void setPercentage(int percentage) { this.percentage = percentage; }


	public SwfAsset getStartEffect() { return startEffect; }
	public void setStartEffect(SwfAsset startEffect) { this.startEffect = startEffect; }

	public SwfAsset getEndEffect() { return endEffect; }
	public void setEndEffect(SwfAsset endEffect) { this.endEffect = endEffect; }


	public int getTypeId() { return 6; }

	public int getFrameRate() { return frameRate; }
	public void setFrameRate(int frameRate) { this.frameRate = frameRate; }
	/**
	 * Milliseconds per frame, rounded up: at 18 fps, 1000/18 = 55.56 gives 56. A rate of 0 divides
	 * to infinity, which the int cast clamps to Integer.MAX_VALUE; a negative rate gives a
	 * negative delay.
	 */
	public int getFrameDelay() { return (int)Math.ceil(1000 / (double)getFrameRate()); }


	// XML
	@Override
	public void writeItem(DocumentItem item, Element parent) {
		// Every scalar is written unconditionally, so a later read gets explicit values rather
		// than its defaults.
		parent.setAttribute(TransitionSettings.durationKey, Integer.toString(duration));
		parent.setAttribute(TransitionSettings.pauseKey, Integer.toString(pause));
		parent.setAttribute(TransitionSettings.loopKey, Boolean.toString(loop));
		parent.setAttribute(TransitionSettings.fadeInKey, Boolean.toString(fadeIn));
		parent.setAttribute(TransitionSettings.fadeOutKey, Boolean.toString(fadeOut));
		parent.setAttribute(TransitionSettings.reverseKey, Boolean.toString(reverse));
		parent.setAttribute(TransitionSettings.randomKey, Boolean.toString(random));
		parent.setAttribute(TransitionSettings.modeKey, XmlUtils.enumToString(mode));
		// The value for the other mode stays in memory but is left out of the XML.
		if (mode == ResizeMode.SLIDE) parent.setAttribute(TransitionSettings.slideValueKey, Integer.toString(slideValue));
		if (mode == ResizeMode.PERCENTAGE) parent.setAttribute(TransitionSettings.percentageKey, Integer.toString(percentage));
		if (startEffect != null) {
			// The asset is removed from item before its name is recorded; readItem later looks it
			// up by that name with item.getItem.
			item.removeItem(startEffect);
			parent.setAttribute(TransitionSettings.startEffectKey, startEffect.getName());
		}

		if (endEffect != null) {
			item.removeItem(endEffect);
			parent.setAttribute(TransitionSettings.endEffectKey, endEffect.getName());
		}
	}

	@Override
	public void readItem(DocumentItem item, Element parent) throws Exception {
		duration = XmlUtils.getAttributeInt(parent, TransitionSettings.durationKey, 0);
		pause = XmlUtils.getAttributeInt(parent, TransitionSettings.pauseKey, 0);
		loop = XmlUtils.getAttributeBoolean(parent, TransitionSettings.loopKey, false);
		fadeIn = XmlUtils.getAttributeBoolean(parent, TransitionSettings.fadeInKey, false);
		fadeOut = XmlUtils.getAttributeBoolean(parent, TransitionSettings.fadeOutKey, false);
		reverse = XmlUtils.getAttributeBoolean(parent, TransitionSettings.reverseKey, false);
		random = XmlUtils.getAttributeBoolean(parent, TransitionSettings.randomKey, false);
		// A missing mode attribute falls back to NONE, in which case neither mode-specific value
		// is read.
		mode = (ResizeMode)XmlUtils.getAttributeEnum(parent, TransitionSettings.modeKey, ResizeMode.NONE);

		// Read defaults (1 and 50) differ from the field initializers (0 and 100). Outside its
		// mode a field keeps its previous value: an object holding percentage 80 that reads SLIDE
		// still has percentage 80.
		if (mode == ResizeMode.SLIDE) slideValue = XmlUtils.getAttributeInt(parent, TransitionSettings.slideValueKey, 1);
		if (mode == ResizeMode.PERCENTAGE) percentage = XmlUtils.getAttributeInt(parent, TransitionSettings.percentageKey, 50);

		// JDOM's getAttributeValue yields null when the attribute is absent; the lookup result is
		// cast to SwfAsset, so an item of another type throws ClassCastException.
		startEffect = (SwfAsset)item.getItem(parent.getAttributeValue(TransitionSettings.startEffectKey));
		endEffect = (SwfAsset)item.getItem(parent.getAttributeValue(TransitionSettings.endEffectKey));
	}


	// Decodes an XOR-masked string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// Keys cycle with index mod 5 (27, 112, 23, 127, 120), so index 5 wraps back to key
			// 27; the result is interned so equal constants share one String.
			switch (index % 5) {
				case 0: key = 27; break;
				case 1: key = 112; break;
				case 2: key = 23; break;
				case 3: key = 127; break;
				default: key = 120; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Declared after the methods that read them, but as static fields they are set during class
	 * initialization, before any instance can call writeItem or readItem.
	 */
	static public final String
            settingsKey = decode(""),
            durationKey = decode(""),
            pauseKey = decode(""),
            fadeInKey = decode(""),
            fadeOutKey = decode(""),
            reverseKey = decode(""),
            randomKey = decode(""),
            modeKey = decode(""),
            slideValueKey = decode(""),
            percentageKey = decode(""),
            startEffectKey = decode(""),
            endEffectKey = decode(""),
            loopKey = decode("");
}
