/*
 * Stacks three transparent cards in one panel and lets the owning StartPage switch between them:
 * an empty card, a card with a quiz icon beside a link pane, and a card with a stats icon above
 * two text panes. The show methods go by key, not by creation order. showFirstCard shows the empty
 * card, showSecondCard the icon-and-link card and showThirdCard the stats card. Both text panes
 * are built in the constructor, so setFirstValue and setSecondValue work right after construction.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HtmlTextPane;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CardInfoPanel
	extends JPanel
{
	public CardInfoPanel(
			final StartPage o)
	{
		super();

		owner = o;

		// cardLayout is a field initializer, so it already exists when the constructor body
		// reaches this line.
		setLayout(cardLayout);

		setOpaque(false);

		firstPanel = createFirstPanel();
		secondPanel = createSecondPanel();
		JPanel thirdPanel = new JPanel();
		thirdPanel.setOpaque(false);
		
		// The first key maps to the empty panel, the second to the link panel and the third to the
		// stats panel.
		add(thirdPanel, firstCardKey);
		add(firstPanel, secondCardKey);
		add(secondPanel, thirdCardKey);
	}


	private JPanel createFirstPanel()
	{
		HtmlTextPane textArea
			= StartPage.createLinkPane(owner, StartPage.getSampleTitle(), owner);

		JPanel panel = new JPanel(new GridBagLayout());

		panel.setOpaque(false);

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = 10;

		panel.add(new JLabel(StartPage.getQuizIcon()), constraints);
		constraints.gridx++;
		// Only the text column takes spare width; the icon column keeps its natural size.
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(textArea, constraints);

		constraints.gridy++;
		// The glue row takes all spare height, so the icon and text stay pinned to the top.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.VERTICAL;
		
		panel.add(Box.createVerticalGlue(), constraints);
		
		return panel;
	}


	private JPanel createSecondPanel()
	{
		firstValue = StartPage.createTextPane(owner, "");
		// The bold font is derived from the owner's base font, so the heading keeps that family
		// and size.
		firstValue.setFont(StartPage.getBaseFont(owner).deriveFont(Font.BOLD));
		secondValue = StartPage.createLinkPane(owner, StartPage.getDefaultErrorText(), owner);

		JPanel panel = new JPanel(new GridBagLayout());

		panel.setOpaque(false);

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = 10;

		panel.add(new JLabel(StartPage.getViewStatsIcon()), constraints);

		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(firstValue, constraints);

		constraints.gridy++;
		// The constraints object is reused, so this 10-pixel top gap also applies to the glue row
		// below.
		constraints.insets.top = 10;

		panel.add(secondValue, constraints);

		constraints.gridy++;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.VERTICAL;
		
		panel.add(Box.createVerticalGlue(), constraints);
		
		return panel;
	}


	public void showFirstCard()
	{
		cardLayout.show(this, firstCardKey);
	}
	

	public void showSecondCard()
	{
		cardLayout.show(this, secondCardKey);
	}


	public void showThirdCard()
	{
		cardLayout.show(this, thirdCardKey);
	}


	public void setFirstValue(String text)
	{
		firstValue.setText(text);
	}
	
	
	public void setSecondValue(String text)
	{
		secondValue.setText(text);
	}


	// XOR-decodes a stored string constant.
	private static String decode(
			String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the character index modulo 5, so indexes 0, 5 and 10 share a
			// key.
			switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal decoded strings are the same object.
		return new String(chars).intern();
	}


	final StartPage owner;
	QCardLayout cardLayout = new QCardLayout();

	JPanel firstPanel;
	JPanel secondPanel;

	HtmlTextPane firstValue;
	HtmlTextPane secondValue;

	private static final String firstCardKey
		= decode("");
	private static final String secondCardKey
		= decode("");
	private static final String thirdCardKey
		= decode("");
}
