/*
 * Connects a StyleDialogAction to a TripleValueSetting, mapping the dialog's fill, stroke and
 * effect styles to the setting's first, second and third ShapeStyle. The dialog opens only after
 * SchemeManager confirms the scheme is saved. applyAttributes then writes all three styles back in
 * one step, refreshes the caption and marks the document loaded. The caption, fired as a property
 * change, gives the setting's title followed by the three formatted styles, separated by the
 * setting's first two labels.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action4.StyleDialogAction;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.event.ActionEvent;

public class TripleValueAction extends StyleDialogAction {
	private static final String[] labels = {
		decode(""),
		decode("")
    };
	
	final TripleValueSetting settings;
	
	public TripleValueAction(TripleValueSetting settings) {
		this.settings = settings;
	}
	
	public void actionPerformed(ActionEvent event) {
		if (SchemeManager.getInstance().ensureSaved()) {
			super.actionPerformed(event);
		}
	}
	
	protected void applyAttributes(ShapeStyle primary, ShapeStyle secondary, ShapeStyle tertiary) {
		// The three styles are stored in the setting as given, through the static assign methods.
		TripleValueSetting.assignFirst(settings, primary);
		TripleValueSetting.assignSecond(settings, secondary);
		TripleValueSetting.assignThird(settings, tertiary);
		updateLabel();
		settings.getSection().getDocument().setLoaded(true);
	}
	
	protected void beginStateChange() {
	}

	protected void endStateChange() {
	}
	
	protected ShapeStyle getFill() {
		return TripleValueSetting.readFirst(settings);
	}
	
	protected ShapeStyle getStroke() {
		return TripleValueSetting.readSecond(settings);
	}
	
	protected ShapeStyle getEffect() {
		return TripleValueSetting.readThird(settings);
	}
	
	public boolean isApplicable() {return true;}

	public void refresh() {
		super.updateState();
		updateLabel();
	}
	
	private void updateLabel() {
		// The order is fixed: title, fill, label one, stroke, label two, effect, each separated by
		// a single space.
		final StringBuffer b = new StringBuffer();
		b.append(TripleValueSetting.getTitle3());
		b.append(" ");
		b.append(formatValue(getFill()));
		b.append(" ");
		b.append(TripleValueSetting.getLabelOne());
		b.append(" ");
		b.append(formatValue(getStroke()));
		b.append(" ");
		b.append(TripleValueSetting.getLabelTwo());
		b.append(" ");
		b.append(formatValue(getEffect()));
		firePropertyChange(labels[1], null, b.toString());
	}
	
	private String formatValue(ShapeStyle style) {
		// Formats one style as the upper-case hex fill color, a space, the opacity scaled to a
		// percentage followed by a suffix and the third label, then the hex line color, a space,
		// the thickness and the fourth label. An opacity of 0.5 becomes 50 after the
		// multiplication and before floatToString formats it.
		final StringBuffer b = new StringBuffer();
		b.append(XmlUtils.colorToHex(style.getFillColor()).toUpperCase());
		b.append(" ");
		b.append(XmlUtils.floatToString(style.getOpacity() * 100f));
		b.append(labels[0]);
		b.append(TripleValueSetting.getLabelThree());
		b.append(" ");
		b.append(XmlUtils.colorToHex(style.getLineColor()).toUpperCase());
		b.append(" ");
		b.append(XmlUtils.intToString(style.getThickness()));
		b.append(TripleValueSetting.getLabelFour());
		return b.toString();
	}
	
	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(String s) {
		final char[] c = s.toCharArray();
		// Each character is XORed with one of five fixed values chosen by its index mod 5, and the
		// result is interned.
		for (int n = 0; n < c.length; n++) {
			int key;
			switch (n % 5) {
			case 0: key = 49; break;
			case 1: key = 22; break;
			case 2: key = 66; break;
			case 3: key = 57; break;
			default: key = 10; break;
			}
			c[n] = (char)(c[n] ^ key);
		}
		return new String(c).intern();
	}
}
