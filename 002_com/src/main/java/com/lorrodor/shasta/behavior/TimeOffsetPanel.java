package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Editor for adding the Start\End times to the generic parameters
 *
 */
public class TimeOffsetPanel extends JPanel
{
	protected static ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

	protected static final String startLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	protected static final String endLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	protected static final String unitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private static final String numberFormat = xorDecode(toXorChars(""));
	
	private Behavior settings;
	
	private JSpinner startSpinner;
	private JSpinner endSpinner;
	
	public TimeOffsetPanel(Behavior settings)
	{
		super( new GridBagLayout() );

		this.settings = settings;

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = -1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets.top = layoutMetrics.getTitleSpacing().height;

		if ( this.settings.supportsJoin() )
		{
			startSpinner = ComponentFactory.createSpinner();

			SpinnerNumberModel startSpModel = new SpinnerNumberModel(
				new Double(0.0),
				new Double(0.0),
				new Double(9999),
				new Double(1.0) );
			startSpinner.setModel(startSpModel);
			JSpinner.NumberEditor startEditor = new JSpinner.NumberEditor(startSpinner, numberFormat);
			((JSpinner.DefaultEditor)startEditor).getTextField().setColumns(5);
			startSpinner.setEditor(startEditor);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy++;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.insets.left = 0;
			add(new JLabel(startLabel), gridBagConstraints);
			gridBagConstraints.gridx++;
			gridBagConstraints.insets.left = layoutMetrics.getCheckBoxSpacing().width;
			add(startSpinner, gridBagConstraints);
			gridBagConstraints.gridx++;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets.left = layoutMetrics.getIconSize().width;
			add(new JLabel(unitLabel), gridBagConstraints);
		}
		
		if ( this.settings.supportsBreak() && this.settings.isExclusive() )
		{
			endSpinner = ComponentFactory.createSpinner();

			SpinnerNumberModel endSpModel = new SpinnerNumberModel(
				new Double(0.0),
				new Double(0.0),
				new Double(9999),
				new Double(1.0) );
			endSpinner.setModel(endSpModel);
			JSpinner.NumberEditor endEditor = new JSpinner.NumberEditor(endSpinner, numberFormat);
			((JSpinner.DefaultEditor)endEditor).getTextField().setColumns(5);
			endSpinner.setEditor(endEditor);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy++;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.insets.left = 0;
	        add(new JLabel(endLabel), gridBagConstraints);
			gridBagConstraints.gridx++;
			gridBagConstraints.insets.left = layoutMetrics.getCheckBoxSpacing().width;
	        add(endSpinner, gridBagConstraints);
			gridBagConstraints.gridx++;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets.left = layoutMetrics.getIconSize().width;
	        add(new JLabel(unitLabel), gridBagConstraints);
		}
		
        //Bottom-fill the space
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gridBagConstraints);
	}

	public void populate( Node target )
	{
		if ( startSpinner != null )
			startSpinner.setValue(new Double((double)target.getStartOffset() / 1000));
		if ( endSpinner != null )
			endSpinner.setValue(new Double((double)target.getSpan() / 1000));
	}

	public void applyTo( Node target )
	{
		if ( startSpinner != null )
			target.setStartOffset((int)(((Double)startSpinner.getValue()).doubleValue() * 1000));
		if ( endSpinner != null )
			target.setSpan((int)(((Double)endSpinner.getValue()).doubleValue() * 1000));
	}
	
	public int getEndTime()
	{
		if ( endSpinner != null )
			return (int)(((Double)endSpinner.getValue()).doubleValue() * 1000);
		else
			return 0;
	}
	
	public void setEndTime( int milliSeconds )
	{
		if ( endSpinner != null )
			endSpinner.setValue(new Double((double)milliSeconds / 1000));
	}
	
	public int getStartTime()
	{
		if ( startSpinner != null )
			return (int)(((Double)startSpinner.getValue()).doubleValue() * 1000);
		else
			return 0;
	}

	public void setStartTime( int milliSeconds )
	{
		if ( startSpinner != null )
			startSpinner.setValue(new Double((double)milliSeconds / 1000));
	}
	
	 private static char[] toXorChars(String anything) {
	        char[] chars = anything.toCharArray();
	        if (chars.length == 1) {
	            chars[0] ^= (char)0x49;
	        }
	        return chars;
	    }

	    // XORs each character with a repeating five-value key
	    private static String xorDecode(char[] elements) {
	        final String xorValues = "\u0007J\u0014\u0003I";
	        int i = 0, size = elements.length;
	        while(i++ < size) {
	            int mask = (xorValues.charAt((i - 1) % 5));
	            char newValue = (char)(elements[i-1] ^ mask);
	            elements[i-1] = newValue;
	        }
	        return new String(elements).intern();
	    }
}
