/*
 * Settings page that chooses an AudioQuality for a Document2: four radio buttons in one
 * ButtonGroup pick the low, mid, high or off tier, and optionBox turns a low, mid or high tier
 * into its stereo variant. loadFrom pushes the document's layout into the controls through
 * applyMode and reads a second flag from the document's style; saveTo goes the other way through
 * currentMode. actionPerformed, registered on all four radio buttons, keeps optionBox disabled
 * while the off button is selected. The layout is a single GridBagLayout column in which each
 * button is followed by its summary text.
 */
package com.lorrodor.shasta.ui6;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class GeneralPage extends JPanel implements SettingsPage, ActionListener
{
	/**
	 * Every label below is looked up in QResourceManager once, when the class loads, because the
	 * fields are static.
	 */
	private static final String logPrefix = fromXorChars(toXorChars(""));
	static final Logger logger = LogManager.getLogger(fromXorChars(toXorChars("")));
	private static String modeHeader = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static String checkboxLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static String secondCheckboxLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static String footerLabel = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();
	private JRadioButton firstButton;
	private JRadioButton secondButton;
	private JRadioButton thirdButton;
	private JRadioButton fourthButton;
	private JCheckBox optionBox;
	private JCheckBox secondOptionBox;

	/**
	 * The widget value is passed as the width of every text area created on this page.
	 */
	public GeneralPage(int widget)
	{
		super();
		
		int knoxville = LoggerFactory.stopFlag;
		// The ButtonGroup keeps at most one of the four tier buttons selected at a time.
		ButtonGroup group = new ButtonGroup();
		setLayout(new GridBagLayout());
		
		// One constraints object is reused for every row: each row increments gridy and overwrites
		// weightx, fill and insets, so any field a row does not set carries over from the row
		// above.
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1.0;
		con.weighty = 0.0;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.fill = GridBagConstraints.HORIZONTAL;
		add(DialogFactory.createTextArea(modeHeader, widget), con);
		
		con.gridy++;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		// This Insets object is created once; later rows change its top and left in place instead
		// of replacing it.
		con.insets = new Insets(metrics.getSmallGapSize().height, 0, 0, 0);
		firstButton = new JRadioButton(AudioQuality.LOW_MONO.getTitle());
		firstButton.addActionListener(this);
		group.add(firstButton);
		add(firstButton, con);
		
		con.gridy++;
		con.weightx = 1.0;
		con.insets.top = 0;
		// Summaries are indented by the radio button width so the text lines up with the button
		// label rather than the button circle.
		con.insets.left = metrics.getRadioButtonWidth();
		con.fill = GridBagConstraints.HORIZONTAL;
		add(DialogFactory.createTextArea(AudioQuality.LOW_MONO.getSummary(), widget), con);
		
		con.gridy++;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		// Each later tier button sits the tight gap plus 5 pixels below the summary above it.
		con.insets.top = metrics.getTightGapSize().height + 5;
		con.insets.left = 0;
		secondButton = new JRadioButton(AudioQuality.MID_MONO.getTitle());
		secondButton.addActionListener(this);
		group.add(secondButton);
		add(secondButton, con);
		
		con.gridy++;
		con.weightx = 1.0;
		con.insets.top = 0;
		con.insets.left = metrics.getRadioButtonWidth();
		con.fill = GridBagConstraints.HORIZONTAL;
		add(DialogFactory.createTextArea(AudioQuality.MID_MONO.getSummary(), widget), con);
		
		con.gridy++;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		con.insets.top = metrics.getTightGapSize().height + 5;
		con.insets.left = 0;
		thirdButton = new JRadioButton(AudioQuality.HIGH_MONO.getTitle());
		thirdButton.addActionListener(this);
		
		group.add(thirdButton);
		add(thirdButton, con);
		// HIGH_MONO is the preselected default until loadFrom applies the document's value.
		thirdButton.setSelected(true);
		
		con.gridy++;
		con.weightx = 1.0;
		con.insets.top = 0;
		con.insets.left = metrics.getRadioButtonWidth();
		con.fill = GridBagConstraints.HORIZONTAL;
		add(DialogFactory.createTextArea(AudioQuality.HIGH_MONO.getSummary(), widget), con);
		
		con.gridy++;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		con.insets.top = metrics.getTightGapSize().height + 5;
		con.insets.left = 0;
		fourthButton = new JRadioButton(AudioQuality.OFF.getTitle());
		fourthButton.addActionListener(this);
		group.add(fourthButton);
		add(fourthButton, con);
		
		con.gridy++;
		con.weightx = 1.0;
		con.insets.top = 0;
		con.insets.left = metrics.getRadioButtonWidth();
		con.fill = GridBagConstraints.HORIZONTAL;
		add(DialogFactory.createTextArea(AudioQuality.OFF.getSummary(), widget), con);
		
		con.gridy++;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		con.insets.top = metrics.getTightGapSize().height + 5;
		con.insets.left = 0;
		// optionBox has no listener; its state is read only by currentMode and set by applyMode.
		optionBox = new JCheckBox(checkboxLabel);
		add(optionBox, con);
		
		con.gridy++;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		con.insets.top = metrics.getTightGapSize().height + 5;
		con.insets.left = 0;
		secondOptionBox = new JCheckBox(secondCheckboxLabel);
		add(secondOptionBox, con);
		
		con.gridy++;
		con.weightx = 1.0;
		con.insets.top = 0;
		con.insets.left = metrics.getRadioButtonWidth();
		con.fill = GridBagConstraints.HORIZONTAL;
		add(DialogFactory.createTextArea(footerLabel, widget), con);
		
		// The glue takes all spare vertical space (weighty 1.0), which keeps the rows packed at
		// the top.
		con.gridy++;
		con.weightx = 1.0;
		con.weighty = 1.0;
		con.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), con);
		
		if (knoxville != 0)
		{
			BaseAction.toggled = !BaseAction.toggled;
		}
	}

	/**
	 * Combines the tier button with optionBox: for example, the second button with optionBox
	 * checked gives MID_STEREO, and unchecked gives MID_MONO. When no low, mid or high button is
	 * selected, the else branch gives OFF whatever optionBox shows.
	 */
	private AudioQuality currentMode()
	{
		int knoxville = LoggerFactory.stopFlag;
		AudioQuality m;
		
		selection:
		{
			if (firstButton.isSelected())
			{
				m = optionBox.isSelected() ? AudioQuality.LOW_STEREO : AudioQuality.LOW_MONO;
				
				if (knoxville == 0)
					break selection;
			}
			if (secondButton.isSelected())
			{
				m = optionBox.isSelected() ? AudioQuality.MID_STEREO : AudioQuality.MID_MONO;
				
				if (knoxville == 0)
					break selection;
			}
			if (thirdButton.isSelected())
			{
				m = optionBox.isSelected() ? AudioQuality.HIGH_STEREO : AudioQuality.HIGH_MONO;
				
				if (knoxville != 0)
					m = AudioQuality.OFF;
			}
			else
			{
				m = AudioQuality.OFF;
			}
		}
		
		logger.debug(logPrefix + m);
		
		return m;
	}

	/**
	 * Reverses currentMode: it selects the button for the mode's tier and checks optionBox only
	 * for the three stereo values, so LOW_STEREO selects the first button with optionBox checked.
	 */
	private void applyMode(AudioQuality m)
	{
		int knoxville = LoggerFactory.stopFlag;
		
		if (m == AudioQuality.LOW_MONO || m == AudioQuality.LOW_STEREO)
		{
			firstButton.setSelected(true);
			
			if (knoxville == 0)
			{
				optionBox.setSelected(
					m == AudioQuality.LOW_STEREO || m == AudioQuality.MID_STEREO || m == AudioQuality.HIGH_STEREO);
				return;
			}
		}
		if (m == AudioQuality.MID_MONO || m == AudioQuality.MID_STEREO)
		{
			secondButton.setSelected(true);
			
			if (knoxville == 0)
			{
				optionBox.setSelected(
					m == AudioQuality.LOW_STEREO || m == AudioQuality.MID_STEREO || m == AudioQuality.HIGH_STEREO);
				return;
			}
		}
		if (m == AudioQuality.HIGH_MONO || m == AudioQuality.HIGH_STEREO)
		{
			thirdButton.setSelected(true);
			
			if (knoxville == 0)
			{
				optionBox.setSelected(
					m == AudioQuality.LOW_STEREO || m == AudioQuality.MID_STEREO || m == AudioQuality.HIGH_STEREO);
				return;
			}
		}
		// OFF selects the fourth button and disables optionBox; the statement below then leaves
		// optionBox unchecked, because OFF is not a stereo value.
		if (m == AudioQuality.OFF)
		{
			fourthButton.setSelected(true);
			optionBox.setEnabled(false);
		}
		
		optionBox.setSelected(
			m == AudioQuality.LOW_STEREO || m == AudioQuality.MID_STEREO || m == AudioQuality.HIGH_STEREO);
	}

	public void onAttach(Document2 document)
	{}

	/**
	 * The layout value is applied before the second checkbox is set; the two are independent.
	 */
	public void loadFrom(Document2 document)
	{
		applyMode(document.getLayout());
		secondOptionBox.setSelected(document.getStyle().isSecondOption());
	}

	/**
	 * Writes the mode from currentMode and the second checkbox back into the same document fields
	 * that loadFrom read.
	 */
	public void saveTo(Document2 document)
	{
		document.setLayout(currentMode());
		document.getStyle().setSecondOption(secondOptionBox.isSelected());
	}

	/**
	 * This page never blocks saving.
	 */
	public boolean isValid(Document2 document)
	{
		return true;
	}

	public void onDetach(Document2 document)
	{}

	/**
	 * Fires when any tier button is clicked, so optionBox is disabled exactly while the off button
	 * is selected; invalidate and repaint refresh the panel after the change.
	 */
	public void actionPerformed(ActionEvent e)
	{
		optionBox.setEnabled(!fourthButton.isSelected());
		invalidate();
		repaint();
	}
	/**
	 * Only a one-character input has its character XORed with a fixed value; input of any other
	 * length comes back as an unchanged character array.
	 */
	private static char[] toXorChars(String s) {
		char[] out = s.toCharArray(); if (out.length == 1) {out[0] ^= 77;} return out;
	}
	// XORs the characters with a repeating five-value key and interns the result.
	private static String fromXorChars(char[] cs) {
		int i = 0; int n = cs.length; while (i < n) {switch(i % 5) {case 0: cs[i] ^= 46; break; case 1: cs[i] ^= 22; break; case 2: cs[i] ^= 79; break; case 3: cs[i] ^= 12; break; default: cs[i] ^= 77; break;} ++i;} return new String(cs).intern();
	}
}
