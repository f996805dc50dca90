/*
 * Settings page that copies five check boxes to and from the FlagSet returned by a document's
 * getMargins. The constructor builds a titled group holding a header text and four boxes, and a
 * second titled group holding one box; loadFrom fills the boxes, saveTo writes them back, and
 * isValid accepts any document. The fourth box of the first group depends on the three above it:
 * their action events run updateEnabledState, which disables and clears it when none of them is
 * checked. Displayed strings come from QResourceManager, looked up once during class
 * initialisation with keys built by xorChars and xorDecode.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.FlagSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;

/** Settings panel for boolean feature toggles */
public final class FeatureTogglePanel extends JPanel implements SettingsPage, ActionListener
{

	/**
	 * Each label is resolved once, when the class is initialised; the key passed to getString is
	 * whatever xorDecode returns for the array built by xorChars.
	 */
	private static String miscTitle = QResourceManager.getInstance().getString(xorDecode(xorChars("")));
	private static String miscLabel = QResourceManager.getInstance().getString(xorDecode(xorChars("")));

	private static String toggleTitle = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static String headerLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static String soundLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static String vibrateLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static String flashLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static String lastLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));

	private static final String centerConstraint = xorDecode(xorChars(""));

	private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

	private JCheckBox soundCheck;
	private JCheckBox vibrateCheck;
	private JCheckBox flashCheck;
	private JCheckBox subToggle;

	private JCheckBox miscCheck;

	public FeatureTogglePanel(int heightInRows)
	{
		super();
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Rows start at 1 because gridy is incremented before the first add; the misc group gets a
		// top inset of the minimum button height, and the glue in the last row has weighty 1 so it
		// absorbs extra height and keeps both groups at the top.
		c.gridy++;
		this.add(createTogglePanel(heightInRows), c);
		c.gridy++;
		c.insets = new Insets(metrics.getMinimumButtonSize().height, 0, 0, 0);
		this.add(createMiscPanel(), c);
		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		this.add(Box.createGlue(), c);
	}

	public JPanel createTogglePanel(int heightInRows)
	{
		JPanel innerPanel = new JPanel(new GridBagLayout());
		innerPanel.setBorder(new EmptyBorder(metrics.getTabInsets()));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		innerPanel.add(DialogFactory.createTextArea(headerLabel, heightInRows), c);
		c.gridy++;
		// Only the first check box gets the 8-pixel gap below the header; GridBagLayout copies the
		// constraints on add, so resetting c afterwards does not affect it.
		c.insets.top = 8;
		soundCheck = new JCheckBox(soundLabel);
		soundCheck.addActionListener(this);
		innerPanel.add(soundCheck, c);
		c.gridy++;
		c.insets.top = 0;
		vibrateCheck = new JCheckBox(vibrateLabel);
		vibrateCheck.addActionListener(this);
		innerPanel.add(vibrateCheck, c);
		c.gridy++;
		flashCheck = new JCheckBox(flashLabel);
		flashCheck.addActionListener(this);
		innerPanel.add(flashCheck, c);
		c.gridy++;
		// No listener here: this box changes nothing else, it is only enabled, disabled or cleared
		// by updateEnabledState.
		subToggle = new JCheckBox(lastLabel);
		innerPanel.add(subToggle, c);

		JPanel outerPanel = new JPanel(new BorderLayout());
		Border border = BorderFactory.createTitledBorder(toggleTitle);
		outerPanel.setBorder(border);
		outerPanel.add(innerPanel);
		return outerPanel;
	}


	private JPanel createMiscPanel()
	{
		JPanel innerPanel = new JPanel(new GridBagLayout());
		innerPanel.setBorder(new EmptyBorder(metrics.getTabInsets()));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		miscCheck = new JCheckBox(miscLabel);
		innerPanel.add(miscCheck, c);
		JPanel outerPanel = new JPanel(new BorderLayout());
		Border border = BorderFactory.createTitledBorder(miscTitle);
		outerPanel.setBorder(border);
		outerPanel.add(innerPanel);
		return outerPanel;
	}

	public void onAttach(Document2 document)
	{
		updateEnabledState();
	}

	public void loadFrom(Document2 document)
	{
		FlagSet flags = document.getMargins();
		soundCheck.setSelected(flags.isSelected());
		vibrateCheck.setSelected(flags.isLocked());
		flashCheck.setSelected(flags.isExpanded());
		subToggle.setSelected(flags.isPropagated());
		miscCheck.setSelected(flags.isDeleted());
		// Runs after the flags are applied, so a stored propagated flag with the other three flags
		// false is shown unchecked and disabled, and the next saveTo writes it as false.
		updateEnabledState();
	}

	public void saveTo(Document2 document)
	{
		// Uses the same box-to-flag pairing as loadFrom, writing into the FlagSet object that
		// getMargins returns.
		FlagSet flags = document.getMargins();
		flags.setSelected(soundCheck.isSelected());
		flags.setLocked(vibrateCheck.isSelected());
		flags.setExpanded(flashCheck.isSelected());
		flags.setPropagated(subToggle.isSelected());
		flags.setDeleted(miscCheck.isSelected());
	}

	public boolean isValid(Document2 document)
	{
		return true;
	}

	public void onDetach(Document2 document)
	{
		// no op
	}

	public void actionPerformed(ActionEvent e)
	{
		updateEnabledState();
	}

	protected void updateEnabledState()
	{
		// With only sound checked the dependent box is enabled; once all three are unchecked it is
		// disabled and forced to false.
		boolean hasEnabledChild = soundCheck.isSelected() || vibrateCheck.isSelected() || flashCheck.isSelected();
		subToggle.setEnabled(hasEnabledChild);
		if (!hasEnabledChild) {
			subToggle.setSelected(false);
		}
	}

	/**
	 * Copies the input into a new array; only a single-character input gets one extra XOR on its
	 * char, any other length passes through unchanged.
	 */
	private static char[] xorChars(String input)
	{
		final char[] xorChars = input.toCharArray();
		if (xorChars.length == 1) {
			xorChars[0] ^= 21;
		}
		return xorChars;
	}

	/**
	 * Changes the array in place, XORing each char with one of five fixed keys chosen by its
	 * position modulo 5, then returns the interned String.
	 */
	private static String xorDecode(final char[] xorChars)
	{
		final char[] xrChars = xorChars;

		for (int i = 0, len = xrChars.length; i < len; i++) {
			char input = xrChars[i];
			switch (i % 5) {
				case 0:
					input ^= 'K';
					break;
				case 1:
					input ^= 82;
					break;
				case 2:
					input ^= 27;
					break;
				case 3:
					input ^= 83;
					break;
				default:
					input ^= 21;
					break;
			}
			xrChars[i] = input;
		}

		return new String(xrChars).intern();
	}
}
