/*
 * Holds a pair of icon buttons that switch its owner panel between display states. It keeps three
 * CardLayout cards, each with the two buttons for the states that are not active. Each button's
 * action command is also a card name, and actionPerformed passes it on to the owner's setState,
 * while the owner calls showShowCard, showSplitCard or showHideCard to flip to the matching card.
 * Buttons sit in a row or a column, depending on the layout given at construction.
 */
package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconButton;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

class ViewSwitcher extends JPanel implements ActionListener {

	private TabbedPanel owner;

	/**
	 * TabbedPanel passes LAYOUT_COLUMN for bottom and side placement, and the single-argument
	 * constructor uses LAYOUT_ROW.
	 */
	public static final int LAYOUT_ROW = 0;
	public static final int LAYOUT_COLUMN = 1;

	private static final String CMD_HIDE;
	private static final Icon hideIcon;
	private static final Icon hideHoverIcon;
	private static final String CMD_SPLIT;
	private static final Icon splitIcon;
	private static final Icon splitHoverIcon;
	private static final String CMD_SHOW;
	private static final Icon showIcon;
	private static final Icon showHoverIcon;


	/**
	 * Fixed at construction; wrapButtons reads it for every card it builds.
	 */
	private int layout;
	private CardLayout cards;


	public ViewSwitcher (TabbedPanel owner) {
		this(owner, LAYOUT_ROW);
	}

	/**
	 * Builds all three cards at once, each with new button instances because a component has only
	 * one parent. It starts on the CMD_SHOW card, matching TabbedPanel's initial MODE_CONTENT.
	 */
	public ViewSwitcher (TabbedPanel owner, int layout) {
		this.owner = owner;
		this.layout = layout;

		cards = new CardLayout();

		setLayout(cards);

		add(wrapButtons(createHideButton(), createSplitButton()), CMD_SHOW);
		add(wrapButtons(createShowButton(), createSplitButton()), CMD_HIDE);
		add(wrapButtons(createHideButton(), createShowButton()), CMD_SPLIT);

		cards.show(this, CMD_SHOW);
	}


	private JPanel wrapButton (JButton b) {
		final JPanel p = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		if (layout == LAYOUT_ROW) {
			c.gridx = 0;
			c.gridy = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0; 
			p.add(Box.createGlue(), c);

			c.gridx++;
			c.fill = GridBagConstraints.NONE; 
			c.anchor = GridBagConstraints.CENTER; 
			c.insets.top = 3;
			c.insets.bottom = 3;
			c.insets.left = 3;
			c.insets.right = 4;
			c.weightx = 0.0; 
			p.add(b, c);
			if (TabbedPanel.guard == 0) {
				return p;
			}
		}

		if (layout == LAYOUT_COLUMN) {
			c.gridx = 0;
			c.gridy = 0;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.CENTER; 
			c.insets.top = 3;
			c.insets.bottom = 3;
			c.insets.left = 3;
			c.insets.right = 3;
			c.weightx = 0.0; 
			p.add(b, c);

			c.gridy++;
			c.fill = GridBagConstraints.VERTICAL;
			c.weighty = 1.0; 
			p.add(Box.createGlue(), c);

		}

		return p;
	}

	/**
	 * In a row, weighted glue in column 0 pushes b1 and b2 to the right edge, and b2's left inset
	 * is zero, so they sit 3 pixels apart. In a column the order flips to b2 above b1, and
	 * trailing glue with weighty 1.0 pushes both to the top. Any other layout value yields an
	 * empty panel.
	 */
	private JPanel wrapButtons (JButton b1, JButton b2) {
		final JPanel p = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		if (layout == LAYOUT_ROW) {
			c.gridx = 0;
			c.gridy = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0; 
			p.add(Box.createGlue(), c);

			c.gridx++;
			c.fill = GridBagConstraints.NONE; 
			c.anchor = GridBagConstraints.CENTER; 
			c.insets.top = 3;
			c.insets.bottom = 3;
			c.insets.left = 3;
			c.insets.right = 3;
			c.weightx = 0.0; 
			p.add(b1, c);

			c.gridx++;
			c.insets.left = 0;
			p.add(b2, c);
			if (TabbedPanel.guard == 0) {
				return p;
			}
		}

		if (layout == LAYOUT_COLUMN) {
			c.gridx = 0;
			c.gridy = 0;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.CENTER; 
			c.insets.top = 4;
			c.insets.bottom = 3;
			c.insets.left = 3;
			c.insets.right = 3;
			c.weighty = 0.0; 
			p.add(b2, c);

			c.gridy++;
			c.insets.top = 0;
			p.add(b1, c);

			c.gridy++;
			c.fill = GridBagConstraints.VERTICAL;
			c.weighty = 1.0; 
			p.add(Box.createGlue(), c);

		}

		return p;
	}


	/**
	 * Each factory makes a new IconButton that reports to this switcher, with the card name as
	 * action command so actionPerformed can route by it.
	 */
	private JButton createHideButton () {
		final JButton b = new IconButton(hideIcon, hideHoverIcon);
		b.addActionListener(this);
		b.setActionCommand(CMD_HIDE);
		return b;
	}
	private JButton createSplitButton () {
		final JButton b = new IconButton(splitIcon, splitHoverIcon);
		b.addActionListener(this);
		b.setActionCommand(CMD_SPLIT);
		return b;
	}
	private JButton createShowButton () {
		final JButton b =
				new IconButton(showIcon, showHoverIcon);
		b.addActionListener(this);
		b.setActionCommand(CMD_SHOW);
		return b;
	}

	/**
	 * Compares the command with each card name in turn; with guard zero it stops after the first
	 * match.
	 */
	@Override
	public void actionPerformed (ActionEvent evt) {
		if (evt.getActionCommand().equals(CMD_HIDE)) {
			owner.setState(TabbedPanel.STATE_HIDDEN);
			if (TabbedPanel.guard == 0) {
				return;
			}
		}
		if (evt.getActionCommand().equals(CMD_SPLIT)) {
			owner.setState(TabbedPanel.STATE_COLLAPSED);
			if (TabbedPanel.guard == 0) {
				return;
			}
		}
		if (evt.getActionCommand().equals(CMD_SHOW)) {
			owner.setState(TabbedPanel.STATE_SHOWN);
		}
	}


	/**
	 * These only change which card is visible and fire no action events, so calling them from
	 * setMode does not reach actionPerformed.
	 */
	public void showShowCard () {
		cards.show(this, CMD_SHOW);
	}

	public void showSplitCard () {
		cards.show(this, CMD_SPLIT);
	}

	public void showHideCard () {
		cards.show(this, CMD_HIDE);
	}


	static {
		// Card names are set here, before any constructor runs, because each constructor uses them
		// to add and show cards; the resource manager is fetched again before each icon load.
		CMD_HIDE = toXorString(toXorChars(""));
		CMD_SPLIT = toXorString(toXorChars(""));
		CMD_SHOW = toXorString(toXorChars(""));
		QResourceManager manager = QResourceManager.getInstance();
		hideIcon = manager.getImage(toXorString(toXorChars("")));
		manager = QResourceManager.getInstance();
		hideHoverIcon = manager.getImage(toXorString(toXorChars("")));
		manager = QResourceManager.getInstance();
		splitIcon = manager.getImage(toXorString(toXorChars("")));
		manager = QResourceManager.getInstance();
		splitHoverIcon = manager.getImage(toXorString(toXorChars("")));
		manager = QResourceManager.getInstance();
		showIcon = manager.getImage(toXorString(toXorChars("")));
		manager = QResourceManager.getInstance();
		showHoverIcon = manager.getImage(toXorString(toXorChars("")));
	}
	// Unmasks the first character of a single-character constant.
	private static char[] toXorChars (String text) {
		// Strings of any other length come back unchanged, as a new array from toCharArray.
		char[] tmp = text.toCharArray();
		if (tmp.length == 1) {
			tmp[0] = (char) (tmp[0] ^ 'd');
		}
		return tmp;
	}
	// XOR-decodes a string constant with a repeating five-value key.
	private static String toXorString (char[] chars) {
		// Changes the given array in place and interns the result; the key depends only on the
		// index modulo 5, so the initial key is overwritten before use.
		char key = 'd';
		int size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0 :
					key = (char) 40;
					break;
				case 1 :
					key = (char) 116;
					break;
				case 2 :
					key = (char) 49;
					break;
				case 3 :
					key = (char) 32;
					break;
				default :
					key = (char) 100;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
