package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.config.ProfileItem;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel with a warning label and a text field that must not be empty
 */
class RequiredTextPanel extends FormPanel
{
	private static final String warning;
	
	private JTextField input;
	
	static 
	{
		QResourceManager manager = QResourceManager.getInstance();
		warning = manager.getString(fromXorChars(""));
	}
	
	/**
	 * Construction
	 */
	public RequiredTextPanel()
	{
		setLayout(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		
		JLabel info = new JLabel(warning);
		info.setForeground(Color.RED);
		add(info, gc);
		
		gc.gridy++;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		input = new JTextField();
		add(input, gc);
		
		gc.gridy++;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gc);
	}
	
	/**
	 * Update UI with source data
	 * 
	 * @param src Model data
	 */
	@Override
	public void load(ToolItem src)
	{
		super.load(src);
		ProfileItem mdl = (ProfileItem)src;
		input.setText(mdl.getValue());
	}
	
	/**
	 * Update target with source UI data
	 * 
	 * @param dest Model data
	 */
	@Override
	public void store(ToolItem dest)
	{
		super.store(dest);
		ProfileItem mdl = (ProfileItem)dest;
		mdl.setValue(input.getText());
	}
	
	/**
	 * Validate before saving
	 * 
	 * @param src Model data
	 * @return False if the text field is empty
	 */
	@Override
	public boolean verify(ToolItem src)
	{
		if (StringUtils2.isEmpty(input.getText()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private static String fromXorChars(String value)
	{
		String key = "8zY\u001bj";
		char[] chars = value.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++)
		{
			chars[i] ^= key.charAt(i % 5);
		}
		
		return new String(chars).intern();
	}
}
