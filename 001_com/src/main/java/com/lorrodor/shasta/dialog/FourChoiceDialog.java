package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
* FourChoiceDialog implements the dialog that prompts to select one of four options.
* 
* @see DialogFactory
* @see BaseDialog
*/
public final class FourChoiceDialog extends BaseDialog implements ActionListener
{
	public static final int FIRST_OPTION=0;
	public static final int SECOND_OPTION=1;
	public static final int THIRD_OPTION=2;
	public static final int FOURTH_OPTION=3;
	
	/** The width used to wrap the message text. */
	private static final int WRAP_WIDTH=200;
	
	private JButton firstButton; /** The first dialog button. */
	private JButton secondButton; /** The second dialog button. */
	private JButton thirdButton; /** The third dialog button. */
	private JButton fourthButton; /** The fourth dialog button. */
	
	/** The message to display in the dialog. */
	private String message;
	
	/** The option selected by the user. */
	private int selectedOption;
	
	private static final String[] strings={decode(""), decode(""), decode(""), decode(""), decode("")};
	
	
	public FourChoiceDialog(Frame owner, String title, String message)
	{
		super(owner, title, true, false);
		
		this.message=message;
		
		selectedOption=FIRST_OPTION;
		
		initLayout();
	}
	
	/**
	* XOR-decodes a stored string.
	*/
	private static String decode(String text)
	{
		char[] chars;
		int key;
		
		chars=text.toCharArray();
		for (int index=0; index<chars.length; index++)
		{
			switch (index%5)
			{
				case 0:
					key=11;
					break;
				case 1:
					key=3;
					break;
				case 2:
					key=126;
					break;
				case 3:
					key=4;
					break;
				default:
					key=31;
					break;
			}
			chars[index]=(char)(chars[index]^key);
		}
		return new String(chars).intern();
	}
	
	/**
	* Gets the selected option.
	* 
	* @return The selected option which can be FIRST_OPTION, SECOND_OPTION, THIRD_OPTION, FOURTH_OPTION.
	*/
	public int getSelectedOption()
	{
		return selectedOption;
	}
	
	/**
	* Returns the first dialog button.
	* 
	* @return The reference of the first JButton.
	*/
	public JButton getFirstButton()
	{
		return firstButton;
	}
	
	/**
	* Returns the second dialog button.
	* 
	* @return The reference of the second JButton.
	*/
	public JButton getSecondButton()
	{
		return secondButton;
	}
	
	
	/**
	* Returns the third dialog button.
	*
	* @return The reference of the third JButton.
	*/
	public JButton getThirdButton()
	{
		return thirdButton;
	}
	
	/**
	* Returns the fourth dialog button.
	*
	* @return The reference of the fourth JButton.
	*/
	public JButton getFourthButton()
	{
		return fourthButton;
	}
	
	
	public void setVisible(boolean visible)
	{
		if (visible) getFirstButton().requestFocus();
		super.setVisible(visible);
	}
	
	
	protected JComponent createButtonPanel()
	{
		int flow;
		AbstractButton[] buttons;
		JPanel buttonPanel;
		
		flow=LoggerFactory.stopFlag;
		
		buttons=new AbstractButton[4];
		buttonPanel=DialogFactory.buttonRow(new String[]{strings[3], strings[0], strings[2], strings[1]}, this, buttons);
		firstButton=(JButton)buttons[0];
		secondButton=(JButton)buttons[1];
		thirdButton=(JButton)buttons[2];
		fourthButton=(JButton)buttons[3];
		
		getRootPane().setDefaultButton(firstButton);
		
		if (BaseAction.toggled)
		{
			flow++;
			LoggerFactory.stopFlag=flow;
		}
		
		return buttonPanel;
	}
	
	/**
	* Creates the dialog's main message panel.
	* 
	* @return The Swing component to be used for the main message panel.
	*/
	@Override
	protected JComponent createContent()
	{
		int flow;
		JPanel mainPanel;
		JLabel iconLabel;
		GridBagConstraints constraints;
		Icon icon;
		
		flow=LoggerFactory.stopFlag;
		
		mainPanel=new JPanel(new GridBagLayout());
		
		constraints=new GridBagConstraints();
		
		constraints.gridx=0;
		constraints.gridy=0;
		
		constraints.weightx=0.0;
		constraints.weighty=0.0;
		
		constraints.fill=GridBagConstraints.NONE;
		constraints.anchor=GridBagConstraints.NORTHWEST;
		
		constraints.insets.bottom=10;
		
		icon=UIManager.getIcon(strings[4]);
		iconLabel=new JLabel(icon);
		
		mainPanel.add(iconLabel, constraints);
		
		constraints.gridx++;
		constraints.weightx=1.0;
		constraints.insets.left=10;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		
		mainPanel.add(DialogFactory.createTextArea(message, WRAP_WIDTH), constraints);
		
		if (flow!=0)
			BaseAction.toggled=!BaseAction.toggled;
		
		return mainPanel;
	}
	
	
	public void actionPerformed(ActionEvent event)
	{
		int flow;
		Object source;
		
		flow=LoggerFactory.stopFlag;
		
		source=event.getSource();
		
		if (source==firstButton)
		{
			selectedOption=FIRST_OPTION;
			approve();
			
			if (flow==0)
				return;
		}
		
		if (source==secondButton)
		{
			selectedOption=SECOND_OPTION;
			approve();
			
			if (flow==0) return;
		}
		
		if (source==thirdButton)
		{
			selectedOption = THIRD_OPTION;
			approve();
			
			if (flow == 0)
				return;
		}
		
		if (source==fourthButton)
		{
			selectedOption = FOURTH_OPTION;
			cancel();
		}
		
	}
}
