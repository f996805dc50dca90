/*
 * Builds a form with up to two numeric spinners, for start and end, for a LinkType rule, and
 * converts their values between seconds on screen and a Node's integer milliseconds. The
 * constructor decides which rows exist: the start row when the rule is trailing, and the end row
 * when it is both grouping and fixed. Every later method checks its spinner for null, so a row
 * that was never built is skipped, and its getter returns 0.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 
 * To view/edit the Rules Settings
 *
 */
public class TimeShiftPanel extends JPanel {
	
	/**
	 * Number pattern shared by both spinner editors.
	 */
	private static final String format = unmask(prepare(""));
	
	protected static UiMetrics style = UiMetrics.getInstance();
	
	protected static final String startLabel = QResourceManager.getInstance().getString(unmask(prepare("")));
	
	protected static final String endLabel = QResourceManager.getInstance().getString(unmask(prepare("")));
	
	protected static final String unitLabel = QResourceManager.getInstance().getString(unmask(prepare("")));
	
	private JSpinner endSpinner, startSpinner;
	/**
	 * Kept so the constructor can ask which rows this rule needs.
	 */
	private LinkType mode;

	/**
	 * To set the rule panels and their respective fields
	 * @param mode - Rule whose settings are opened to view/edit.
	 */
	public TimeShiftPanel(LinkType mode) {
		super(new GridBagLayout());
		// Read before any component is built, so a change to the shared flag during construction
		// has no effect here.
		boolean flowFlag = LinkType.cancelled;
		this.mode = mode;
		GridBagConstraints gbc = new GridBagConstraints();
		// Starts at -1 so the first gridy++ puts the first row at row 0, whichever rows are
		// present.
		gbc.gridy = -1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		// Applies to every row, spacing rows apart by the menu item height.
		gbc.insets.top = style.getMenuItemSize().height;
		{
			if (this.mode.isTrailing())
			{
				startSpinner = ComponentFactory.createSpinner();
				// Holds 0 to 9999 seconds in steps of 1, so saved values are never negative and at
				// most 9,999,000 ms.
				startSpinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
				JSpinner.NumberEditor sed = new JSpinner.NumberEditor(startSpinner, format);
				((JSpinner.DefaultEditor)sed).getTextField().setColumns(5);
				startSpinner.setEditor(sed);
		    	
		    	gbc.gridx = 0;
		    	gbc.gridy++;
		    	gbc.weightx = 0.0;
		    	gbc.insets.left = 0;
		    	add(new JLabel(startLabel), gbc);
		    	gbc.gridx++;
		    	gbc.insets.left = style.getIconGapSize().width;
		    	add(startSpinner, gbc);
		    	gbc.gridx++;
		    	// The unit label takes the spare width, which keeps the label and spinner on the
		    	// left.
		    	gbc.weightx = 1.0;
		    	gbc.insets.left = style.getCheckIconSize().width;
		    	add(new JLabel(unitLabel), gbc);
			}
		}
		
		if (this.mode.isGrouping() && this.mode.isFixed()) {
			endSpinner = ComponentFactory.createSpinner();        
			endSpinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
			JSpinner.NumberEditor eed = new JSpinner.NumberEditor(endSpinner, format);
			((JSpinner.DefaultEditor)eed).getTextField().setColumns(5);
			endSpinner.setEditor(eed);
	    	gbc.gridx = 0;
	    	gbc.gridy++;
	    	gbc.weightx = 0.0;
	    	gbc.insets.left = 0;
	    	add(new JLabel(endLabel), gbc);
	    	gbc.gridx++;
	    	gbc.insets.left = style.getIconGapSize().width;
	    	add(endSpinner, gbc);
	    	gbc.gridx++;
	    	gbc.weightx = 1.0;
	    	gbc.insets.left = style.getCheckIconSize().width;
	    	add(new JLabel(unitLabel), gbc);
		}
		
    	gbc.gridx = 0;
    	gbc.gridy++;
	    // A final glue row with full weight takes the spare space and pushes the rows to the top.
	    gbc.weightx = 1.0;
	    gbc.weighty = 1.0;
    	gbc.fill = GridBagConstraints.BOTH;
    	add(Box.createGlue(), gbc);
		if (flowFlag) {
			com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
		}
	}
	
	public void loadFrom(Node taskSettings) {
		// Milliseconds are shown as seconds, so 1500 becomes 1.5.
		if (this.startSpinner != null) startSpinner.setValue(new Double((1.0*taskSettings.getStart())/1000));
		if (this.endSpinner != null) endSpinner.setValue(new Double((1.0*taskSettings.getEnd())/1000));
	}
	
	public void saveTo(Node taskSettings) {
		// The int cast truncates, so 2.0004 s is stored as 2000 ms and fractions below a
		// millisecond are lost.
		if (this.startSpinner != null) taskSettings.setStart((int)(((Double)startSpinner.getValue()).doubleValue()*1000));
		if (this.endSpinner != null) taskSettings.setEnd((int)(((Double)endSpinner.getValue()).doubleValue()*1000));
	}
	
	/**
	 * Gives the same value saveTo would store for the end.
	 */
	public int getEndMillis() {
		if (this.endSpinner != null) return (int)(((Double)endSpinner.getValue()).doubleValue()*1000);
		return 0;
	}
	
	public void setEndMillis(int value) {
		if (this.endSpinner != null) endSpinner.setValue(new Double((1.0*value)/1000));
	}
	
	public int getStartMillis() {
		if (this.startSpinner != null) return (int)(((Double)startSpinner.getValue()).doubleValue()*1000);
		return 0;
	}
	
	public void setStartMillis(int value) {
		if (this.startSpinner != null) startSpinner.setValue(new Double((1.0*value)/1000));
	}

	/**
	 * Prepares an obfuscated string constant for unmasking.
	 */
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x4c;
		}
		return cs;
	}

	/**
	 * Restores an obfuscated string constant.
	 */
	private static String unmask(char[] cs) {
		// Each char is XORed with a key picked by its position mod 5, so the keys repeat every
		// five chars.
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 91;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 76;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
