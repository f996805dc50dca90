/*
 * Swing form that edits a Target's leading and trailing space as decimal spinners. A row for X is
 * built only when the constraint is compressible, and a row for Y only when it is stretchable and
 * visible. Each row holds a label, a spinner and a unit label, and a glue row at the bottom takes
 * leftover height. The Target stores integers in thousandths, so loading divides by 1000 and
 * saving multiplies by 1000 and truncates. With no spinner for an axis, load and save skip it and
 * its getter returns 0.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.Target;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class PositionPanel extends JPanel
{
	protected static ThemeMetrics metrics = ThemeMetrics.getInstance();

	/**
	 * Filled once in the static block from QResourceManager and shared by every panel.
	 */
	protected static final String xLabel;
	protected static final String yLabel;
	protected static final String unitLabel;
	
	/**
	 * Decides in the constructor which rows exist; it is not read afterwards.
	 */
	private Constraint model;
	/**
	 * Null when the matching row was not built; every accessor checks for that before use.
	 */
	private JSpinner xSpinner;
	private JSpinner ySpinner;

	static {
		QResourceManager qm = QResourceManager.getInstance();
		xLabel = qm.getString(xorToString(xorChars("")));
		yLabel = qm.getString(xorToString(xorChars("")));
		unitLabel = qm.getString(xorToString(xorChars("")));		
	}
	
	private static final String numberPattern = xorToString(xorChars(""));
	
	public PositionPanel(Constraint constraint) {
		super(new GridBagLayout());
		int mode = LoggerFactory.stopFlag;
		model = constraint;
		GridBagConstraints gc = new GridBagConstraints();
		// Starts at -1 so the first gridy++ lands on row 0 whichever rows are built.
		gc.gridy = -1;		
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		
		if(model.isCompressible()) {
			xSpinner = ComponentFactory.createSpinner();
			// Range 0 to 9999 in steps of 1, which is 0 to 9,999,000 once saved in thousandths.
			SpinnerModel numModel = new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1));
			xSpinner.setModel(numModel);
			JSpinner.DefaultEditor ge = new JSpinner.NumberEditor(xSpinner, numberPattern);
			ge.getTextField().setColumns(5);
			xSpinner.setEditor(ge);	
			
			gc.gridx = 0;
			gc.gridy++;
			gc.weightx = 0;
			gc.insets.left = 0;
			add(new JLabel(xLabel), gc);
			
			gc.gridx++;
			gc.insets.left = ThemeMetrics.getInstance().getLineGap();
			add(xSpinner, gc);
			
			gc.gridx++;
			// The unit label's weight 1 makes column 2 take the spare width, keeping label and
			// spinner at their preferred sizes on the left.
			gc.weightx=1;
			gc.insets.left = metrics.getIconSize().width;	
			add(new JLabel(unitLabel), gc);			
		}

		if(model.isStretchable() && model.isVisible()) {
			ySpinner = ComponentFactory.createSpinner();
			SpinnerModel numModel = new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1));
			ySpinner.setModel(numModel);
			JSpinner.DefaultEditor ge = new JSpinner.NumberEditor(ySpinner, numberPattern);
			ge.getTextField().setColumns(5);
			ySpinner.setEditor(ge);	

			gc.gridx = 0;
			gc.gridy++;
			gc.weightx = 0;
			gc.insets.left = 0;
			add(new JLabel(yLabel), gc);
			
			gc.gridx++;
			gc.insets.left = ThemeMetrics.getInstance().getLineGap();
			add(ySpinner, gc);
			
			gc.gridx++;
			gc.weightx = 1;
			gc.insets.left = metrics.getIconSize().width;	
			add(new JLabel(unitLabel), gc);			
		}

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 1;
		// The glue's weighty of 1 takes all spare height, so the rows stay at the top.
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gc);
		
		if(mode != 0) {
			LoggerFactory.stopFlag++;
		}
	}
	
	public void loadFrom(Target item) {
		if(xSpinner != null) {
			// A leading space of 2500 shows as 2.5.
			xSpinner.setValue(new Double(((double)item.getLeadingSpace()/1000)));
		}
		if(ySpinner != null) {
			ySpinner.setValue(new Double(((double)item.getTrailingSpace()/1000)));
		}
	}
	
	public void saveTo(Target item) {
		if(xSpinner != null) {
			// The cast truncates: a spinner value of 1.2345 becomes 1234.5 and is stored as 1234.
			item.setLeadingSpace((int)(((Double)xSpinner.getValue()).doubleValue()*1000));
		}
		if(ySpinner != null) {
			item.setTrailingSpace((int)(((Double)ySpinner.getValue()).doubleValue()*1000));
		}
	}
	
	public int getYValue() {
		if(ySpinner != null) {
			// Same thousandths scale as saveTo, so it returns what saveTo would store for Y.
			return (int)(((Double)ySpinner.getValue()).doubleValue()*1000);
		}
		return 0;
	}
	
	public void setY(int y) {
		if(ySpinner != null) {
			ySpinner.setValue(new Double(((double)y/1000)));
		}		
	}
	
	public int getXValue() {
		if(xSpinner != null) {
			return (int)(((Double)xSpinner.getValue()).doubleValue()*1000);
		}
		return 0;		
	}
	
	public void setX(int x) {
		if(xSpinner != null) {
			xSpinner.setValue(new Double(((double)x/1000)));
		}		
	}
	
	
	// Decodes a string constant: a one-character string gets an extra XOR first.
	private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) { chars[0] = (char) ( chars[0] ^ 0x23) ; }
        return chars;
    }
	
	// XORs the characters with a repeating five-value key.
	private static String xorToString(final char[] str) {
        // The array is changed in place; this only touches the copy made by toCharArray in
        // xorChars.
        char[] original = str;
        final int keys[] =
           { 13, 11, 86, 6 , 35 };
        // j wraps at 5, so character i is XORed with keys[i % 5].
        for (int i=0,j=0, len = original.length ; i<len ; i++, j++) {
           if (j==5) { j = 0; }
           original[i]=(char)((int)original[i]^keys[j]);
        }
        return new String(original).intern();      
    }	
}
