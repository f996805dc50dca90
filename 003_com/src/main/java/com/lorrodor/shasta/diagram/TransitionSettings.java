/*
 * Holds the settings of a transition, such as timing, fades, resize mode and start and end
 * targets, and writes them to or reads them from attributes of an XML element. The attribute names
 * are final constants built once in the static initializer, and writeXml and readXml use the same
 * names, so a written element can be read back. Targets are stored in XML by id only and are
 * resolved again through the document node on read.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.Document;
import com.lorrodor.shasta.document.MovieSource;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;
import org.jdom.Element;

public class TransitionSettings implements XmlSerializer, Cloneable
{
	public final static String SPEED_ATTR;
	public final static String DURATION_ATTR;
	public final static String CENTERED_ATTR;
	public final static String AUTO_ADVANCE_ATTR;
	public final static String FADE_IN_ATTR;
	public final static String FADE_OUT_ATTR;
	public final static String KEEP_ASPECT_ATTR;
	public final static String TYPE_ATTR;
	public final static String SLIDE_DISTANCE_ATTR;
	public final static String PERCENTAGE_ATTR;
	public final static String START_ATTR;
	public final static String END_ATTR;
	public final static String SETTINGS_ATTR;

	static
	{
		// Thirteen slots are filled one per pass, slot 0 first and then 1 through 12 in order. The
		// loop exits after slot 12, so every slot is set before the constant assignments below.
		String[] temp = new String[13]; int i = -1; String x = "";
		
		while (true)
		{
			char[] chars = x.toCharArray();
			for (int c = 0, len = chars.length; c < len; c++)
			{
				switch(c % 5) 
				{
					case 0: chars[c] = (char)(chars[c] ^ 0x6E); break;
					case 1: chars[c] = (char)(chars[c] ^ 0x2B); break;
					case 2: chars[c] = (char)(chars[c] ^ 0x66); break;
					case 3: chars[c] = (char)(chars[c] ^ 0x36); break;
					default: chars[c] = (char)(chars[c] ^ 0x1F); break;
				}
			}
			switch(i) 
			{
				case 0: temp[1] = new String(chars).intern(); x = ""; i = 1; continue;
				case 1: temp[2] = new String(chars).intern(); x = ""; i = 2; continue;
				case 2: temp[3] = new String(chars).intern(); x = ""; i = 3; continue;
				case 3: temp[4] = new String(chars).intern(); x = ""; i = 4; continue;
				case 4: temp[5] = new String(chars).intern(); x = ""; i = 5; continue;
				case 5: temp[6] = new String(chars).intern(); x = ""; i = 6; continue;
				case 6: temp[7] = new String(chars).intern(); x = ""; i = 7; continue;
				case 7: temp[8] = new String(chars).intern(); x = ""; i = 8; continue;
				case 8: temp[9] = new String(chars).intern(); x = ""; i = 9; continue;
				case 9: temp[10] = new String(chars).intern(); x = ""; i = 10; continue;
				case 10: temp[11] = new String(chars).intern(); x = ""; i = 11; continue;
				case 11: temp[12] = new String(chars).intern(); break;
				default: temp[0] = new String(chars).intern(); x = ""; i = 0; continue;
			}
			break;
		}

		// Slots are not in declaration order. Each constant takes a fixed slot, and changing this
		// mapping changes which XML attribute name each setting uses.
		END_ATTR = temp[0];
		SETTINGS_ATTR = temp[1];
		SLIDE_DISTANCE_ATTR = temp[2];
		SPEED_ATTR = temp[3];
		DURATION_ATTR = temp[4];
		FADE_OUT_ATTR = temp[5];
		FADE_IN_ATTR = temp[6];
		AUTO_ADVANCE_ATTR = temp[7];
		START_ATTR = temp[8];
		KEEP_ASPECT_ATTR = temp[9];
		TYPE_ATTR = temp[10];
		PERCENTAGE_ATTR = temp[11];
		CENTERED_ATTR = temp[12];
	}

	/**
	 * These field defaults apply to new objects; readXml uses its own fallbacks when an attribute
	 * is missing.
	 */
	private int speed = 0;
	private int duration = 0;
	private boolean centered;
	private boolean autoAdvance = false;
	private boolean fadeIn = false;
	private boolean fadeOut = false;
	private boolean keepAspect = false;
	private ResizeMode type = ResizeMode.NONE;
	private int slideDistance = 0;
	private int percentage = 100;
	private MovieSource startTarget;
	private MovieSource endTarget;
	/**
	 * Frames per second; getFrameDelay turns this into milliseconds per frame.
	 */
	private int frameRate = 18;
	
	@Override
	public Object clone()
	{
		try
		{
			// Object.clone makes a shallow copy, so the copy shares the same MovieSource targets.
			// Because this class implements Cloneable, Object.clone does not throw here and the
			// null return is not reached.
			return super.clone();
		}
		catch (CloneNotSupportedException cns) {}

		return null;
	}

	public boolean getAutoAdvance() { return autoAdvance; }
	public void setAutoAdvance(boolean value) { autoAdvance = value; }

	public boolean getFadeIn() { return fadeIn; }
	public void setFadeIn(boolean value) { fadeIn = value; }

	public boolean getKeepAspect() { return keepAspect; }
	public void setKeepAspect(boolean value) { keepAspect = value; }

	public boolean getFadeOut() { return fadeOut; }
	public void setFadeOut(boolean value) { fadeOut = value; }

	public int getSpeed() { return speed; }
	public void setSpeed(int value) { speed = value; }

	public int getDuration() { return duration; }
	public void setDuration(int value) { duration = value; }

	public boolean getCentered() { return centered; }
	public void setCentered(boolean value) { centered = value; }

	public ResizeMode getType() { return type; }
	public void setType(ResizeMode value) { type = value; }

	public int getSlideDistance() { return slideDistance; }
	public void setSlideDistance(int value) { slideDistance = value; }
	
	public int getPercentage() { return percentage; }
	public void setPercentage(int value) { percentage = value; }

	public MovieSource getStartTarget() { return startTarget; }
	public void setStartTarget(MovieSource value) { startTarget = value; }

	public MovieSource getEndTarget() { return endTarget; }
	public void setEndTarget(MovieSource value) { endTarget = value; }

	public int getDefaultType() { return 6; }
	
	public int getFrameRate()
	{
		return frameRate;
	}

	public void setFrameRate(int value)
	{
		frameRate = value;
	}
	
	public int getFrameDelay()
	{
		// Rounds up, so a frame is never shorter than the rate asks: at 18 frames per second,
		// 1000/18 is 55.6, which gives 56 ms. A rate of 0 divides to infinity, which the int cast
		// turns into Integer.MAX_VALUE.
		return 	(int)(Math.ceil(1000.0 / getFrameRate()));
	}
	
	@Override
	public void writeXml(Document node, Element element)
	{
		element.setAttribute(SPEED_ATTR, Integer.toString(speed));
		element.setAttribute(DURATION_ATTR, Integer.toString(duration));
		element.setAttribute(CENTERED_ATTR, Boolean.toString(centered));
		element.setAttribute(AUTO_ADVANCE_ATTR, Boolean.toString(autoAdvance));
		element.setAttribute(FADE_IN_ATTR, Boolean.toString(fadeIn));
		element.setAttribute(FADE_OUT_ATTR, Boolean.toString(fadeOut));
		element.setAttribute(KEEP_ASPECT_ATTR, Boolean.toString(keepAspect));
		element.setAttribute(TYPE_ATTR,  XmlUtils.enumToString(type));
		
		// Slide distance and percentage are written only for the mode that uses them, so other
		// modes leave these attributes out.
		if (type == ResizeMode.SLIDE)
		{
			element.setAttribute(SLIDE_DISTANCE_ATTR, Integer.toString(slideDistance));
		}
		
		if (type == ResizeMode.PERCENTAGE)
		{
			element.setAttribute(PERCENTAGE_ATTR, Integer.toString(percentage));
		}
		
		// Each target is passed to removeChild on the node and is then recorded only by its id.
		if (startTarget != null)
		{
			node.removeChild(startTarget);
			element.setAttribute(START_ATTR, startTarget.getId());
		}

		if (endTarget != null)
		{
			node.removeChild(endTarget);
			element.setAttribute(END_ATTR, endTarget.getId());
		}
	}

	@Override
	public void readXml(Document node, Element element) throws Exception
	{
		speed = XmlUtils.getAttributeInt(element, SPEED_ATTR, 0);
		duration = XmlUtils.getAttributeInt(element, DURATION_ATTR, 0);
		centered = XmlUtils.getAttributeBoolean(element, CENTERED_ATTR, false);
		autoAdvance = XmlUtils.getAttributeBoolean(element, AUTO_ADVANCE_ATTR, false);
		fadeIn = XmlUtils.getAttributeBoolean(element, FADE_IN_ATTR, false);
		fadeOut = XmlUtils.getAttributeBoolean(element, FADE_OUT_ATTR, false);
		keepAspect = XmlUtils.getAttributeBoolean(element, KEEP_ASPECT_ATTR, false);
		// A missing type attribute falls back to NONE, which skips both optional reads below.
		type = (ResizeMode)XmlUtils.getAttributeEnum(element, TYPE_ATTR, ResizeMode.NONE);
		
		// These fallbacks differ from the field defaults: a missing slide distance reads as 1 and
		// a missing percentage as 50, instead of 0 and 100. For other modes, the previous values
		// stay unchanged.
		if (type == ResizeMode.SLIDE)
		{
			slideDistance = XmlUtils.getAttributeInt(element, SLIDE_DISTANCE_ATTR, 1);
		}

		if (type == ResizeMode.PERCENTAGE)
		{
			percentage = XmlUtils.getAttributeInt(element, PERCENTAGE_ATTR, 50);
		}
		
		// Targets are looked up on the node by their stored ids. The casts throw
		// ClassCastException if the child found is not a MovieSource.
		startTarget = (MovieSource)node.getChild(element.getAttributeValue(START_ATTR));
		endTarget = (MovieSource)node.getChild(element.getAttributeValue(END_ATTR));
	}		
}
