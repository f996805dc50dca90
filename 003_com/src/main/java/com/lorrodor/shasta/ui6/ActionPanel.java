/*
 * Builds a section panel whose body stacks an HTML header, a white bordered box with two icons
 * above two labels, an HTML footer and a row of buttons. Every text, icon and key is fetched once
 * from QResourceManager in the static blocks. The option button appears only when the application
 * property named by keys[0] is true, and its label and tooltip depend on whether RecentItems
 * reports a document entry. The previous button opens a fixed link through
 * ResourceActionListener2. The next button goes through PanelSecondaryListener, which reaches the
 * owning OptionsDialog2 through getModel, cancels it and then fires the shared options action.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ActionButtonPanel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ActionPanel extends SectionPanel
{
	/** Members */
	private OptionsDialog2 model;
	/**
	 * Pixel width handed to both createHtmlPane calls, so the header and footer are laid out
	 * against the same width.
	 */
	private int width;

	// -- Constructor --
	
	public ActionPanel(OptionsDialog2 owner, int width)
	{
		// title and subtitle are static fields that are already filled, because class
		// initialization finishes before any constructor runs.
		super(title, subtitle, false);
		
		// State
		this.model = owner;
		// Both fields are set before the body is built, because createContentPanel reads width and
		// the button listeners later reach model through getModel.
		this.width = width;
		
		// Panel
		getBody().add(createContentPanel(), keys[3]);
	}
	
	/**
	 * Lays out four rows in a single column, with y incremented after each row so the rows follow
	 * in order. Only the info box row has weighty 1, so it takes any extra height while the
	 * header, footer and buttons keep their preferred heights.
	 */
	protected JComponent createContentPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		
		int y = 0;
		
		// Header
		g.gridx = 0;
		g.gridy = y++;
		g.weightx = 1;
		g.fill = GridBagConstraints.HORIZONTAL;
		p.add(ComponentFactory.createHtmlPane(headerText, width), g);
		
		// Body
		g.gridy = y++;
		// One GridBagConstraints is reused for every row, so an inset set here carries into later
		// rows until it is overwritten. The footer replaces it with the section spacing, and the
		// button row inherits that same top gap because it never resets insets.top.
		g.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		g.weightx = 1;
		g.weighty = 1;
		g.fill = GridBagConstraints.BOTH;
		p.add(createInfoPanel(), g);
		
		// Footer
		g.gridy = y++;
		g.weightx = 1;
		g.weighty = 0;
		g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		g.fill = GridBagConstraints.HORIZONTAL;
		p.add(ComponentFactory.createHtmlPane(footerText, width), g);

		// Buttons
		g.gridy = y++;
		g.weightx = 1;
		g.weighty = 0;
		g.fill = GridBagConstraints.HORIZONTAL;
		p.add(createButtons(), g);
		
		return p;
	}

	/**
	 * Builds up to three buttons left to right: the optional options button, then previous, then
	 * next. When the options button is skipped, gridx is not advanced, so previous takes column 0.
	 */
	protected JComponent createButtons()
	{
		// options
		ActionButtonPanel opButton = null;
		// The feature flag decides whether the options button exists at all. When the flag is
		// true, RecentItems picks between the primary and the alternate label and tooltip, and
		// both variants share the same icon and SubmitListener.
		if(Application.getInstance().isPropertyTrue(keys[0]))
		{
			if(!RecentItems.getInstance().hasDocumentEntry())
				opButton = new ActionButtonPanel(OptionsDialog.icon, primaryButtonLabel, primaryButtonTooltip);
			else
				opButton = new ActionButtonPanel(OptionsDialog.icon, alternateButtonLabel, alternateButtonTooltip);
			opButton.addActionListener(new SubmitListener(this));
		}

		// Previous
		ActionButtonPanel prevButton = new ActionButtonPanel(QResourceManager.getInstance().getImage(keys[2]), previousButtonLabel, previousButtonTooltip);
		ResourceActionListener2 prevLinkListener = new ResourceActionListener2(this);
		prevButton.addActionListener(prevLinkListener);
		
		// Next
		ActionButtonPanel nextButton = new ActionButtonPanel(QResourceManager.getInstance().getImage(keys[1]), nextButtonLabel, nextButtonTooltip);
		PanelSecondaryListener nextLinkListener = new PanelSecondaryListener(this);
		nextButton.addActionListener(nextLinkListener);
		
		// Layout
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		
		g.gridx = 0;
		g.gridy = 0;
		// The right inset of 10 is never reset, so it applies to every button, and next also gets
		// a left inset of 10. The gap between options and previous is therefore 10 (10 + 0), while
		// the gap between previous and next is 20 (10 + 10).
		g.insets.right = 10;
		if(opButton != null)
		{
			p.add(opButton, g);
			g.gridx++;
		}
		p.add(prevButton, g);
			g.gridx++;
			g.insets.left = 10;
		p.add(nextButton, g);
		
		return p;
	}
	
	/**
	 * Builds a 2x2 grid inside a one-pixel line in the control shadow color with 7 px of padding
	 * on each side. Row 0 holds the icons and row 1 holds the labels, and the right column sits
	 * one title gap away from the left.
	 */
	protected JComponent createInfoPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		Color bg = Color.WHITE;
		p.setBackground(bg);
		CompoundBorder cb = new CompoundBorder(new LineBorder(SystemColor.controlShadow, 1), new EmptyBorder(7, 7, 7, 7));
		p.setBorder(cb);
		GridBagConstraints g = new GridBagConstraints();
		
		// Label
		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 1;
		g.anchor = GridBagConstraints.NORTH;
		p.add(new JLabel(leftIcon, SwingConstants.CENTER), g);
		g.gridx++;
		g.insets.left = ThemeMetrics.getInstance().getTitleGap();
		p.add(new JLabel(rightIcon, SwingConstants.CENTER), g);
		// Before the second row, gridx returns to 0 and the left inset goes back to 0, so only the
		// right column keeps the title gap. The new top inset of 7 separates the labels from the
		// icons.
		g.gridx = 0;
		g.gridy++;
		g.insets.top = 7;
		g.insets.left = 0;
		p.add(new JLabel(leftLabel, SwingConstants.CENTER), g);
		g.gridx++;
		g.insets.left = ThemeMetrics.getInstance().getTitleGap();
		p.add(new JLabel(rightLabel, SwingConstants.CENTER), g);
		
		return p;
	}
	
	// -- Resource Handlers --
	
	/**
	 * References.
	 * <table summary="">
	 * <tr><td>[0]	Feature flag</td></tr>
	 * <tr><td>[1]	Next icon</td></tr>
	 * <tr><td>[2]	Previous icon</td></tr>
	 * <tr><td>[3]	Content constraint</td></tr>
	 * </table>
	 */
	private static final String[] keys;
	/**
	 * Each of the four slots is filled through prepare and then decode, matching the indices 0 to
	 * 3 that the constructor and createButtons read.
	 */
	static
	{
		keys = new String[4];
		keys[0] = decode(prepare(""));
		keys[1] = decode(prepare(""));
		keys[2] = decode(prepare(""));
		keys[3] = decode(prepare(""));
	}

	/** Strings */
	private static final String title;
	private static final String subtitle;
	private static final String headerText;
	private static final String footerText;
	private static final String leftLabel;
	private static final String rightLabel;
	private static final Icon leftIcon;
	private static final Icon rightIcon;
	private static final String primaryButtonLabel;
	private static final String primaryButtonTooltip;
	private static final String alternateButtonLabel;
	private static final String alternateButtonTooltip;
	private static final String previousButtonLabel;
	private static final String previousButtonTooltip;
	private static final String nextButtonLabel;
	private static final String nextButtonTooltip;

	static
	{
		// r is re-read from getInstance before every lookup, so each string and icon comes from
		// whatever instance getInstance returns at that moment.
		QResourceManager r = QResourceManager.getInstance();
		title = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		subtitle = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		headerText = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		footerText = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		leftLabel = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		rightLabel = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		leftIcon = r.getImage(decode(prepare("")));
		r = QResourceManager.getInstance();
		rightIcon = r.getImage(decode(prepare("")));
		r = QResourceManager.getInstance();
		primaryButtonLabel = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		primaryButtonTooltip = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		alternateButtonLabel = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		alternateButtonTooltip = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		previousButtonLabel = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		previousButtonTooltip = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		nextButtonLabel = r.getString(decode(prepare("")));
		r = QResourceManager.getInstance();
		nextButtonTooltip = r.getString(decode(prepare("")));
	}

	// Keys
	// Flips the single character of one-character keys before decoding
	private static char[] prepare(String s)
	{
		char[] c = s.toCharArray();
		// Empty and longer inputs pass through unchanged. A single character is XORed here and
		// then again by decode with its index-0 value.
		if (c.length == 1) c[0] ^= 0x4D;
        return c;
	}
	// Decodes an obfuscated resource key
	private static String decode(char[] c)
	{
        // XORs each character with one of five values chosen by its index modulo 5, so the pattern
        // repeats every five characters. Because XOR undoes itself, applying the same cycle twice
        // restores the input. intern returns the pooled instance, so equal keys share one String.
        for (int ik = 0; ik < c.length; ik++) c[ik] ^= (ik % 5) == 0 ? 60 : (ik % 5) == 1 ? 73 : (ik % 5) == 2 ? 41 : (ik % 5) == 3 ? 28 : 77;
        return new String(c).intern();
	}

	// Access
	static OptionsDialog2 getModel(ActionPanel d) {return d.model;}
}
