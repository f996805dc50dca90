/*
 * A wizard step showing three numbered sections. Each section has a bold heading beside a
 * hyperlink area; the first two sections have label and value rows beneath them, and the third has
 * a key input field. The constructor chooses the title and description by the runtime type of the
 * parent. refreshValues fills the four value labels from the parent's ActivationInfo, the
 * application description and the decrypted machine id. getKeyText returns what the user typed.
 * Like ActivationDetailsPanel, the texts are resolved in a static block with its own five-value
 * XOR key.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.StringDecryptor;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActivationPanel extends IconStepPanel
	{
	private static final String rowTitleFormat;
	private static final String headerTitle;
	private static final String headerMessage;
	private static final String noticeTitle;
	private static final String noticeMessage;
	
	private static final String typeLabelA;
	private static final String typeLabelB;
	private static final String row2Value;
	private static final String row3Value;
	private static final String row2Label;
	private static final String row3Label;
	private static final String row4Label;
	private static final String row5Label;
	private static final String unknownValueText;
	private ActivationContext parent;
	private int mode;
	
	private JLabel valueLabel1;
	private JLabel valueLabel2;
	private JLabel valueLabel3;
	private JLabel valueLabel4;
	private JTextField keyField;
	
	public ActivationPanel(ActivationContext parent, int mode)
		{
		// The title and description start as null. If the parent is neither a TrialActivation nor
		// an ActivationDialog2, they stay null.
		super(null, null);
		this.parent = parent;
		this.mode = mode;
		if (this.parent instanceof TrialActivation)
			{
			setTitle(headerTitle);
			setDescription(headerMessage);
			// When the parent is a TrialActivation and ActivationManager.flag is 0, construction
			// ends here and the ActivationDialog2 check is skipped. In every path, buildPanel is
			// called exactly once.
			if (ActivationManager.flag == 0) {
				getContentPanel().add(buildPanel(), contentPosition);
				return;
			}
			}
		if (this.parent instanceof ActivationDialog2)
			{
			setTitle(noticeTitle);
			setDescription(noticeMessage);
			}
		getContentPanel().add(buildPanel(), contentPosition);
		}
	
	private Component buildPanel()
		{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		// Column 0 holds the bold section headings. The hyperlink areas and the key field span
		// columns 1 and 2. Detail rows put their label in column 1 and their value in column 2.
		// insets.left is 0 for headings and a small gap for everything else. insets.top is a
		// section gap on heading rows and a row gap on detail rows.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets.left = 0;
		c.insets.top = LayoutSizes.getSectionGap().height;
		// The argument 1 is the section number, formatted through rowTitleFormat. The later
		// headings pass 2 and 3.
		String title2 = QResourceManager.getInstance().getFormattedString(rowTitleFormat, 1);
		JLabel title = new JLabel(title2);
		// The bold font is derived from this panel's own font.
		title.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(title, c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.gridwidth = 2;
		c.insets.left = LayoutSizes.getSmallGap().width;
		// The first section's text depends on the parent's type. mode is passed unchanged to every
		// hyperlink area.
		panel.add(ComponentFactory.createHyperlinkArea(parent instanceof TrialActivation ? typeLabelA : typeLabelB, mode), c);
		
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.insets.top = LayoutSizes.getRowGap().height;
		panel.add(new JLabel(row2Label), c);
		
		c.gridx++;
		c.weightx = 1.0;
		// All four value labels start empty and are filled only by refreshValues.
		valueLabel1 = new JLabel();
		panel.add(valueLabel1, c);
		
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.insets.left = 0;
		c.insets.top = LayoutSizes.getSectionGap().height;
		String title3 = QResourceManager.getInstance().getFormattedString(rowTitleFormat, 2);
		JLabel title4 = new JLabel(title3);
		title4.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(title4, c);
		
		c.gridx = 1;
		c.weightx = 1;
		c.gridwidth = 2;
		c.insets.left = LayoutSizes.getSmallGap().width;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createHyperlinkArea(row2Value, mode), c);
		
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.insets.top = LayoutSizes.getRowGap().height;
		panel.add(new JLabel(row3Label), c);
		
		c.gridx++;
		c.weightx = 1.0;
		valueLabel2 = new JLabel();
		panel.add(valueLabel2, c);
		
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0.0;
		c.gridwidth = 1;
		panel.add(new JLabel(row4Label), c);
		
		c.gridx++;
		c.weightx = 1.0;
		valueLabel3 = new JLabel();
		panel.add(valueLabel3, c);
		
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0.0;
		c.gridwidth = 1;
		panel.add(new JLabel(row5Label), c);
		
		c.gridx++;
		c.weightx = 1.0;
		valueLabel4 = new JLabel();
		panel.add(valueLabel4, c);
		
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.insets.left = 0;
		c.insets.top = LayoutSizes.getSectionGap().height;
		String title5 = QResourceManager.getInstance().getFormattedString(rowTitleFormat, 3);
		JLabel title6 = new JLabel(title5);
		title6.setFont(getFont().deriveFont(Font.BOLD));
		panel.add(title6, c);
		
		c.gridx = 1;
		c.weightx = 1;
		c.gridwidth = 2;
		c.insets.left = LayoutSizes.getSmallGap().width;
		panel.add(ComponentFactory.createHyperlinkArea(row3Value, mode), c);
		
		c.gridx = 1;
		c.gridy++;
		c.weightx = 1.0;
		// The key field spans both columns to the right of the headings, under the third section.
		c.gridwidth = 2;
		c.insets.top = LayoutSizes.getRowGap().height;
		keyField = new JTextField(25);
		panel.add(keyField, c);
		
		return panel;
		}
	
	/**
	 * valueLabel1 through valueLabel4 sit beside row2Label through row5Label. valueLabel1 always
	 * shows the fixed unknownValueText. The others show the application description, the key from
	 * the parent's ActivationInfo, and the machine id after StringDecryptor.decrypt.
	 */
	public void refreshValues()
		{
		ActivationInfo info = parent.getActivationInfo();
		String machineId = ActivationManager.getInstance().getMachineId();
		machineId = StringDecryptor.decrypt(machineId);
		String key = info.getKey();
		valueLabel1.setText(unknownValueText);
		valueLabel2.setText(BaseApplication.getInstance().getFullDescription());
		valueLabel3.setText(key);
		valueLabel4.setText(machineId);
		}
	
	/**
	 * Returns the raw field text, with no trimming and no conversion of empty text to null.
	 */
	public String getKeyText()
		{
		return keyField.getText();
		}
	
	private static final String contentPosition;

	/**
	 * contentPosition and rowTitleFormat are used directly as decoded. Every other value is looked
	 * up through QResourceManager.
	 */
	static
		{
		contentPosition = xorDecode(toXorChars(""));
		rowTitleFormat = xorDecode(toXorChars(""));
		headerTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		headerMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		noticeTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		noticeMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		typeLabelA = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		typeLabelB = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		row2Value = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		row3Value = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		row2Label = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		row3Label = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		row4Label = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		row5Label = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		unknownValueText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		}

	/**
	 * Only a one-character input is pre-XORed with 'R'. Inputs of any other length come back
	 * unchanged.
	 */
	private static char[] toXorChars(String input)
		{
		char[] c = input.toCharArray();
		if (c.length == 1)
			c[0] = (char) (c[0] ^ 'R');
		return c;
		}
	
	/**
	 * The key depends on i % 5: 0 uses 0x40, 1 uses 0x6C, 2 uses 0x46, 3 uses 0x71 and 4 uses
	 * 0x52. For example, index 9 gives 9 % 5 = 4 and uses 0x52.
	 */
	private static String xorDecode(char[] c)
		{
		int key = 0;
		// XOR each char with a repeating five-value key:
		for (int i = 0, len = c.length; i < len; i++)
			{
			if (i % 5 == 4)
				key = 0x52;		// 'R'
			else if (i % 5 == 0)
				key = 0x40;		// '@'
			else if (i % 5 == 1)
				key = 0x6C;		// 'l'
			else if (i % 5 == 3)
				key = 0x71;		// 'q'
			else if (i % 5 == 2)
				key = 0x46;		// 'F'
			c[i] = (char) (c[i] ^ key);
			}
		String result = new String(c).intern();
		return result;
		}
	}
