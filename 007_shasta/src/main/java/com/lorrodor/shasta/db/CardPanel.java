/*
 * Holds three stacked cards in a QCardLayout and switches between them by key. The first card is
 * an empty panel, the second has a stats icon beside a history link, and the third has a news icon
 * beside two bold labels and a link. The constructor builds both content cards with helpers from
 * StartPagePanel and registers all three cards under keys built once in the static initializer.
 * The show methods select a card by one of those keys, and the setters write text into the third
 * card's labels, so they rely on the constructor having stored those fields.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.ui2.BasePanel;
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CardPanel extends JPanel {

	private static final long serialVersionUID = 7864222271931355215L;
	
	/**
	 * Card keys, built in the static block below by passing a literal through decodeString. Each
	 * key is used both when its card is added and when it is shown, so both places must name the
	 * same field.
	 */
	private static final String NEWS_CARD;
	private static final String EMPTY_CARD;
	private static final String SUMMARY_CARD;

	QCardLayout cardLayout = new QCardLayout();

	JPanel summaryPanel;

	JPanel newsPanel;

	BasePanel recentValueLabel;

	BasePanel tutorialsValueLabel;

	BasePanel news0ValueLabel;

	final StartPagePanel owner;

	public CardPanel(final StartPagePanel owner) {

		super();

		this.owner = owner;
		setLayout(cardLayout);
		setOpaque(false);

		summaryPanel = buildSummaryPanel(owner);
		newsPanel = buildNewsPanel(owner);

		JPanel emptyPanel = new JPanel();
		emptyPanel.setOpaque(false);
		add(emptyPanel, EMPTY_CARD);
		add(summaryPanel, SUMMARY_CARD);
		add(newsPanel, NEWS_CARD);

	}

	private JPanel buildSummaryPanel(StartPagePanel owner) {

		HyperlinkLabel moreHistoryLink = StartPagePanel.createLinkFor(owner, 
				StartPagePanel.getHistoryLinkText(), 
				owner); 

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = 10;
		JLabel iconLabel = new JLabel(StartPagePanel.getStatsIcon());
		panel.add(iconLabel, constraints);
		// Moving to column 1 with weightx 1 lets the link take all the spare width while the icon
		// keeps its natural size.
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(moreHistoryLink, constraints);
		// The glue row with weighty 1 absorbs the spare height, which keeps the icon and link
		// pinned to the top of the card.
		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		panel.add(Box.createVerticalGlue(), constraints);

		return panel;
	}

	private JPanel buildNewsPanel(StartPagePanel owner) {

		// These labels start empty and are filled later by setFirstValue and setSecondValue.
		news0ValueLabel = StartPagePanel.createLabelFor(owner, ""); 
		news0ValueLabel.setFont(StartPagePanel.getBaseFont(owner).deriveFont(Font.BOLD));
		tutorialsValueLabel = StartPagePanel.createLabelFor(owner, ""); 
		tutorialsValueLabel.setFont(StartPagePanel.getBaseFont(owner).deriveFont(Font.BOLD));
		recentValueLabel = StartPagePanel.createLinkFor(owner, 
		    StartPagePanel.getNewsTitle(),  
				owner); 

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.left = 10;
		JLabel iconLabel = new JLabel(StartPagePanel.getNewsIcon());
		panel.add(iconLabel, constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(tutorialsValueLabel, constraints);
		constraints.gridy++;
		// The constraints object is reused, so this 10-pixel top inset also carries over to the
		// rows added after it.
		constraints.insets.top = 10;
		panel.add(news0ValueLabel, constraints);		
		constraints.gridy++;
		constraints.insets.top = 10;
		panel.add(recentValueLabel, constraints);
		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		panel.add(Box.createVerticalGlue(), constraints);

		return panel;
	}

	/**
	 * Shows the empty card, which hides both content cards.
	 */
	public void showSummary() {
		cardLayout.show(this, EMPTY_CARD);
	}

	/**
	 * Shows the card with the stats icon and history link.
	 */
	public void showDetails() {
		cardLayout.show(this, SUMMARY_CARD);
	}

	/**
	 * Shows the card with the news icon, the two bold labels and the link.
	 */
	public void showStats() {
		cardLayout.show(this, NEWS_CARD);
	}
	
	/**
	 * Sets the bold label in row 0 of the news card, next to the icon.
	 */
	public void setFirstValue(String value) {
		tutorialsValueLabel.setText(value);
	}
	
	/**
	 * Sets the bold label in row 1 of the news card.
	 */
	public void setSecondValue(String value) {
		news0ValueLabel.setText(value);
	}
	
	/**
	 * Sets the link text in row 2 of the news card.
	 */
	public void setThirdValue(String value) {
		recentValueLabel.setText(value);
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(char[] chars) {

		// Each character is changed in place, using one of five values picked by its index mod 5.
		// Running the function twice restores the input. The caller's array is modified, and the
		// result is interned so that equal keys share one String.
		for (int i = 0, N = chars.length; i < N; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 75;
					break;
				case 1:
					chars[i] ^= 43;
					break;
				case 2:
					chars[i] ^= 81;
					break;
				case 3:
					chars[i] ^= 35;
					break;
				default:
					chars[i] ^= 45;
			}
		}
		return new String(chars).intern();

	}
	
	static {
		
		String s = ""; 
		NEWS_CARD = decodeString(s.toCharArray());
		
		s = ""; 
		EMPTY_CARD = decodeString(s.toCharArray());
		
		s = ""; 
		SUMMARY_CARD = decodeString(s.toCharArray());
		
	}

}
