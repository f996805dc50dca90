package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/*
 * Dialog to edit three style values
 */

public class SettingsDialog extends ThreeButtonDialog
{
	private static final int panelWidth = 350;

	private static final String title;
	private static final String firstLabel;
	private static final String secondLabel;
	private static final String thirdLabel;
	private static final String hostLabel;
	private static final String portLabel;
	private static final String userLabel;
	private static final String passwordLabel;
	private static final String timeoutLabel;
	private static final String retryLabel;

    private ColorChooserDialog handler;

    private ColorPickerPanel firstField;

    private ColorPickerPanel secondField;

    private ColorPickerPanel thirdField;

	// create a dialog depending upon the parent type
	
    public SettingsDialog(Frame parent)
	{
		super(parent, title, true, false);
        layoutComponents();
	}

	// create a dialog depending upon the parent type

    public SettingsDialog(Dialog parent)
	{
		super(parent, title, true, false);
        layoutComponents();
	}

	// create a panel with picker rows

    @Override
	protected JComponent createMainComponent()
	{
        JPanel panel = new JPanel();

		firstField = new ColorPickerPanel(this, firstLabel);
		secondField = new ColorPickerPanel(this, secondLabel);
		thirdField = new ColorPickerPanel(this, thirdLabel);

		// creating main panel constraints

        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		// adding first line to a dialog
		
		panel.add(firstField, constraints);
		
		// adding second line to a dialog
		
		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		panel.add(secondField, constraints);

		// adding last line to a dialog
		
		constraints.gridy++;
		
		panel.add(thirdField, constraints);
		
		// widening the panel to a fixed width

		panel.setPreferredSize(new Dimension(panelWidth,
				panel.getPreferredSize().height));

		return panel;
	}

	// set the first value

	public void setFirstValue( ShapeStyle value ) 
	{
        firstField.setColor(value);
	}

	// get the first value

	public ShapeStyle getFirstValue()
	{
        return firstField.getColor();
	}

	// set the second value

	public void setSecondValue( ShapeStyle value ) 
	{
        secondField.setColor( value );
	}

	// get the second value

	public ShapeStyle getSecondValue()
	{
        return secondField.getColor();
	}

	// set the third value

	public void setThirdValue( ShapeStyle value ) 
	{
        thirdField.setColor( value );
	}

	// get the third value

	public ShapeStyle getThirdValue()
	{
        return thirdField.getColor();
	}

	static
	{
		title = QResourceManager.getInstance().getString(decode(""));
		firstLabel = QResourceManager.getInstance().getString(decode(""));
		secondLabel = QResourceManager.getInstance().getString(decode(""));
		thirdLabel = QResourceManager.getInstance().getString(decode(""));
		hostLabel = QResourceManager.getInstance().getString(decode(""));
		userLabel = QResourceManager.getInstance().getString(decode(""));
		passwordLabel = QResourceManager.getInstance().getString(decode(""));
		portLabel = QResourceManager.getInstance().getString(decode(""));
		timeoutLabel = QResourceManager.getInstance().getString(decode(""));
		retryLabel = QResourceManager.getInstance().getString(decode(""));
	}

	// reveal a protected resource key

	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 33;
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	static String getHostLabel()
	{
		return(hostLabel);
	}

	static String getPortLabel()
	{
		return(portLabel);
	}

	static String getUserLabel()
	{
		return(userLabel);
	}

	static String getPasswordLabel()
	{
		return(passwordLabel);
	}

	static String getTimeoutLabel()
	{
		return(timeoutLabel);
	}

	static String getRetryLabel()
	{
		return(retryLabel);
	}

	// access to the chooser dialog shared by the picker rows

	static ColorChooserDialog getHandler(SettingsDialog dialog)
	{
		return(dialog.handler);
	}

	static ColorChooserDialog setHandler(SettingsDialog dialog, ColorChooserDialog handler)
	{
		dialog.handler = handler;
		return(handler);
	}
}
