/*
 * Builds a Swing form of up to two seconds-valued spinners for a behavior: a start row when the
 * behavior is exclusive and a duration row when it is both a collection and editable. loadFrom and
 * saveTo copy a node's start offset and span between the spinners and the node, converting
 * milliseconds to seconds and back, and each accessor skips a spinner that was never created.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class TimingPanel extends JPanel {
	protected static ThemeMetrics layoutMetrics;
	private Behavior shb;
	private JSpinner sp1;
	private JSpinner sp2;
	
	protected static final String firstLabel;
	protected static final String secondLabel;
	protected static final String unitLabel;
	
	/**
	 * Decimal format pattern shared by both spinner editors.
	 */
	private static final String numberPattern = decodeString(toMaskedChars(""));
	
	static {
		layoutMetrics = ThemeMetrics.getInstance();

		QResourceManager rm = QResourceManager.getInstance();
		firstLabel = rm.getString(decodeString(toMaskedChars("")));
		secondLabel = rm.getString(decodeString(toMaskedChars("")));
		unitLabel = rm.getString(decodeString(toMaskedChars("")));
	}
	
	public TimingPanel(Behavior sh) {
		super(new GridBagLayout());
		boolean single = Behavior.skipRemaining;
		shb = sh;
		GridBagConstraints cons = new GridBagConstraints();
		// Starts at -1 so each row's increment makes the first added row 0 and the next one 1,
		// whether or not the start row was added.
		cons.gridy = -1;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

		if (shb.isExclusive()) {
			sp1 = DialogFactory.createSpinner();
			// Values are Double seconds from 0 to 9999 in steps of 1, which is why the getters
			// cast to Double.
			sp1.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
			
			JSpinner.NumberEditor nel1 = new JSpinner.NumberEditor(sp1, numberPattern);
			nel1.getTextField().setColumns(5);
			sp1.setEditor(nel1);
			
			cons.gridx = 0;
			cons.gridy++;
			cons.weightx = 0.0;
			cons.insets.left = 0;
			add(new JLabel(firstLabel), cons);
			cons.gridx++;
			cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
			add(sp1, cons);
			cons.gridx++;
			// Only the trailing unit label takes horizontal weight, so extra width goes to the
			// right end of the row.
			cons.weightx = 1.0;
			cons.insets.left = ThemeMetrics.getInstance().getTitleGap();
			add(new JLabel(unitLabel), cons);
		}
		if (shb.isCollection() && shb.isEditable()) {
			sp2 = DialogFactory.createSpinner();
			sp2.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
			
			JSpinner.NumberEditor nel2 = new JSpinner.NumberEditor(sp2, numberPattern);
			nel2.getTextField().setColumns(5);
			sp2.setEditor(nel2);
			
			cons.gridx = 0;
			cons.gridy++;
			cons.weightx = 0.0;
			cons.insets.left = 0;
			add(new JLabel(secondLabel), cons);
			cons.gridx++;
			cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
			add(sp2, cons);
			cons.gridx++;
			cons.weightx = 1.0;
			cons.insets.left = ThemeMetrics.getInstance().getTitleGap();
			add(new JLabel(unitLabel), cons);
		}
		// Glue below the rows takes all spare vertical space, keeping the rows at the top.
		cons.gridx = 0;
		cons.gridy++;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), cons);
		if (single) {
			LoggerFactory.stopFlag++;
		}
	}
	
	/**
	 * Milliseconds become seconds by dividing by 1000.0, so 1234 ms shows as 1.234 before the
	 * editor's pattern formats it.
	 */
	public void loadFrom(Node v) {
		if (sp1 != null)
			sp1.setValue(new Double(v.getStartOffset() / 1000.0));
		if (sp2 != null)
			sp2.setValue(new Double(v.getSpan() / 1000.0));
	}
	
	/**
	 * Seconds are multiplied by 1000 and truncated by the int cast, so 2.5 becomes 2500 and 0.0019
	 * becomes 1.
	 */
	public void saveTo(Node v) {
		if (sp1 != null)
			v.setStartOffset((int)(((Double)(sp1.getValue())).doubleValue() * 1000.0));
		if (sp2 != null)
			v.setSpan((int)(((Double)(sp2.getValue())).doubleValue() * 1000.0));			
	}
	
	/**
	 * Returns 0 when the duration row was not built.
	 */
	public int getSecondMillis() {
		return sp2 != null ? (int)(((Double)sp2.getValue()).doubleValue() * 1000.0) : 0;
	}
	
	public void setSecondMillis(int time) {
		if (sp2 != null)
			sp2.setValue(new Double(time / 1000.0));
	}
	
	public int getFirstMillis() {
		return sp1 != null ? (int)(((Double)sp1.getValue()).doubleValue() * 1000.0) : 0;
	}
	
	public void setFirstMillis(int time) {
		if (sp1 != null)
			sp1.setValue(new Double(time / 1000.0));
	}

	private static char[] toMaskedChars(String s) {
		char c[];
		
		c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 15;
			return c;
		}
					
		return c;
	}
	
	/**
	 * XORs each character in place with one of five keys picked by index modulo 5 and interns the
	 * result.
	 */
	private static String decodeString(char[] c) {
		for (int i = 0, n = c.length; i < n; i++) {
			switch (i % 5) {
				case 0: c[i] ^= 16;
					break;
				case 1: c[i] ^= 98;
					break;
				case 2: c[i] ^= 88;
					break;
				case 3: c[i] ^= 37;
					break;
				default: c[i] ^= 15;
			}
		}
		
		return new String(c).intern();
	}
}
