/*
 * Derives a text viewlet's span from its left-margin value times a per-minute rate taken from the
 * document's minimum-items interval, floors it at the document's maximum-items value, and lets a
 * badge with a longer span override the result. Reporting isCollection as false keeps TimingPanel
 * from building a duration spinner for it.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.CurveSettings;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Sets the duration of a text viewlet from its tick count and the document's
 * timing interval, never shorter than the minimum step. If the linked node lasts
 * longer, the viewlet takes its duration.
 *
 */
public class RateScaleRule extends Behavior {
	private static final String descrForInverseScaling;
	private static final String titleForInverseScaling;
	
	static {
		QResourceManager rm = QResourceManager.getInstance();

		titleForInverseScaling = transformText(transformChars(""));
		
		descrForInverseScaling = rm.getString(transformText(transformChars("")));
	}

	/**
	 * Filled from the first static block, which runs earlier because static initializers execute
	 * in textual order.
	 */
	public static final String name, description;
	static {
		String s, d;
		{
			s = titleForInverseScaling;
			d = descrForInverseScaling;

			name = s;
			description = d;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return description;
	}

	@Override
	public boolean isCollection() {
		return false;
	}

	/**
	 * Only TextViewlet nodes change. The badge check runs last, so a badge span of 8000 replaces a
	 * computed 5000.
	 */
	@Override
	public void apply(Node v) {
		int scale;
		if(v instanceof TextViewlet) {
			TextViewlet viewlet = (TextViewlet)v;
			Document2 doc = viewlet.getHostPanel();
			CurveSettings cfg = doc.getSections();
			scale = cfg.getMaxItems();
			if(doc != null) {
				int sc = computeStep(viewlet, doc);
				if(sc < scale)
					sc = scale;
				v.setSpan(sc);
			}
			if(viewlet.getBadge() != null && viewlet.getBadge().getSpan() > viewlet.getSpan())
				v.setSpan(viewlet.getBadge().getSpan());
		}
	}
	
	/**
	 * Rate is 60000 divided by the interval, truncated: an interval of 15000 gives 4, so a left
	 * margin of 3 yields 12. Intervals above 60000 give a rate of 0, leaving the floor to decide;
	 * an interval of 0 makes the division infinite, which the int cast turns into
	 * Integer.MAX_VALUE.
	 */
	private int computeStep(TextViewlet viewlet, Document2 doc) {
		int interval = doc.getSections().getMinItems();
		double d = 1.0 / (interval / 60000.0);
		int rate = (int)d;
		int i = viewlet.getLeftMargin();
		return i * rate;
	}

	private static String transformText(char[] chars) {
        for (int i = 0, strLen = chars.length; i < strLen; ++i) {
 
            switch (i%5) {
            case 0:chars[i] ^= 52;
                break;
            case 1:chars[i] ^= 26;
                break;
            case 2:chars[i] ^= 12;
                break;
            case 3:chars[i] ^= 96;
                break;
            default :chars[i] ^= 45;
            }
 
        }
        return new String(chars).intern();
    }
	
	private static char[] transformChars(String str) {
        char[] chars = str.toCharArray();
        
        if (chars.length == 1) {
            chars[0] ^= 45;
            return chars;
        }
        
        return chars;
    }
}
