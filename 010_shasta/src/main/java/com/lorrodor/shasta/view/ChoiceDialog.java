package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.LabeledPanel2;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.BaseDialog3;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * Lets the user select one of two options
 */
public class ChoiceDialog extends BaseDialog3
{
	private static final String title;
	private static final String subtitle;
	
	private static final String firstOptionLabel;
	private static final String firstFieldHint;
	private static final String secondOptionLabel;
	private static final String secondFieldHint;
	
	private static final int FIELD_WIDTH = 350;
	
	private JRadioButton firstRadio;
	private JRadioButton secondRadio;
	
	static 
	{
		title = QResourceManager.getInstance().getString(fromXorChars(""));
		subtitle = QResourceManager.getInstance().getString(fromXorChars(""));
		firstOptionLabel = QResourceManager.getInstance().getString(fromXorChars(""));
		firstFieldHint = QResourceManager.getInstance().getString(fromXorChars(""));
		secondOptionLabel = QResourceManager.getInstance().getString(fromXorChars(""));
		secondFieldHint = QResourceManager.getInstance().getString(fromXorChars(""));
	}
	
	/**
	 * Construction
	 * 
	 * @param owner Parent dialog
	 */
	public ChoiceDialog(Dialog owner)
	{
		super(owner, title);
	}
	
	/**
	 * Construction
	 * 
	 * @param owner Parent frame
	 */
	public ChoiceDialog(Frame owner)
	{
		super(owner, title);
	}
	
	/**
	 * Create dialog UI
	 * 
	 * @return UI component
	 */
	@Override
	protected JComponent createContent()
	{
		firstRadio = new JRadioButton(firstOptionLabel);
		firstRadio.setFont(firstRadio.getFont().deriveFont(Font.BOLD));
		firstRadio.setSelected(true);
		secondRadio = new JRadioButton(secondOptionLabel);
		secondRadio.setFont(secondRadio.getFont().deriveFont(Font.BOLD));
		
		ButtonGroup radiogroup = new ButtonGroup();
		radiogroup.add(firstRadio);
		radiogroup.add(secondRadio);
		
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		form.add(firstRadio, gc);
		
		gc.gridy++;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.top = layoutMetrics.getRelatedGap().height;
		gc.insets.left = layoutMetrics.getIndent();
		form.add(UiFactory.createTextArea(firstFieldHint, FIELD_WIDTH), gc);
		
		gc.gridy++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = layoutMetrics.getGroupGap().height;
		gc.insets.left = 0;
		form.add(secondRadio, gc);
		
		gc.gridy++;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.top = layoutMetrics.getRelatedGap().height;
		gc.insets.left = layoutMetrics.getIndent();
		form.add(UiFactory.createTextArea(secondFieldHint, FIELD_WIDTH), gc);
		
		return form;
	}
	
	/**
	 * Returns an indication if the first radio button has been selected
	 * 
	 * @return Boolean indication 
	 */
	public boolean isFirstSelected()
	{
		return firstRadio.isSelected();
	}
	
	/**
	 * Create dialog header
	 * 
	 * @return UI component
	 */
	@Override
	protected JComponent createHeader()
	{
		return new LabeledPanel2(title, subtitle, SettingItem.ICON);
	}
	
	/**
	 * Create dividing line between main panel and footer
	 * 
	 * @return UI component
	 */
	@Override
	protected JComponent createSeparator()
	{
		return new JSeparator();
	}
	
	private static String fromXorChars(String value)
	{
		String key = "%_\u000e\t\u0007";
		char[] chars = value.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++)
		{
			chars[i] ^= key.charAt(i % 5);
		}
		
		return new String(chars).intern();
	}
}
