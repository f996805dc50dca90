/*
 * Builds a tooltip that shows a file item's thumbnail above a two-column table. Eight
 * resource-loaded captions sit on the left, and the item's values sit on the right: file name,
 * display path, author, rating, readable size, pixel resolution and two formatted dates. All
 * content is added as child labels in the constructor. updateUI removes the UI delegate, so the
 * tooltip itself only fills its background and its size comes from the GridBagLayout. The captions
 * and the date format are static, resolved once when the class loads and shared by all instances.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ResolutionSize;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.ComponentNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A tooltip component displaying a image and some data.
 */
public class DetailToolTip
	extends JToolTip
{
	public DetailToolTip(final ViewletFileItem uientry)
	{
		super();

		// The owner's reentry depth is read before any child is built. When it is nonzero, the
		// shared component counter is incremented once the layout is done.
		int depth = StartPage.reentryDepth;					

		setBorder(new CompoundBorder(LineBorder.createBlackLineBorder(), new EmptyBorder(10, 10, 10, 10)));
		setOpaque(true);
		setBackground(UIManager.getColor(backgroundColorKey));
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The image spans both columns in row 0, above the caption and value rows.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTH;
		
		JLabel image = new JLabel(uientry.getIcon());
		image.setBorder(LineBorder.createBlackLineBorder());
		
		add(image, constraints);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		// A 6-pixel top gap separates the first row from the image; later rows reset it to 0.
		constraints.insets.top = 6;
		
		add(new JLabel(firstLabelText), constraints);
		
		constraints.gridy++;
		constraints.insets.top = 0;
		
		add(new JLabel(secondLabelText), constraints);

		constraints.gridy++;

		add(new JLabel(thirdLabelText), constraints);

		constraints.gridy++;

		add(new JLabel(fourthLabelText), constraints);

		constraints.gridy++;

		add(new JLabel(fifthLabelText), constraints);

		constraints.gridy++;

		add(new JLabel(sixthLabelText), constraints);

		constraints.gridy++;

		add(new JLabel(seventhLabelText), constraints);

		constraints.gridy++;

		add(new JLabel(eighthLabelText), constraints);

		// Values fill column 1 starting again at row 1, so each value lines up with the caption
		// added for the same row.
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.insets.top = 6;
		constraints.insets.left = 4;
		// A null file, author or date becomes an empty label instead of failing.
		add(new JLabel(uientry.getFile() == null ? "" : uientry.getFile().getName()),
				constraints);

		constraints.gridy++;
		constraints.insets.top = 0;
		add(new JLabel(FileUtils.getDisplayPath(uientry.getFile())),
				constraints);

		constraints.gridy++;
		constraints.insets.top = 0;
		add(new JLabel(uientry.getAuthor() == null ? "" : uientry.getAuthor()),
				constraints);

		constraints.gridy++;
		// The rating is an int, so it is always shown, including 0.
		add(new JLabel(Integer.toString(uientry.getRating())),
				constraints);

		constraints.gridy++;
		add(new JLabel(FileUtils.getReadableSize(uientry.getFile())),
				constraints);
		
		constraints.gridy++;
		// Width and height are formatted together through ResolutionSize.
		add(new JLabel(new ResolutionSize(uientry.getWidth(), uientry.getHeight()).toString()),
				constraints);

		constraints.gridy++;
		add(new JLabel(uientry.getDate2() == null ? "" : dateFormat.format(uientry
				.getDate2())),
				constraints);

		constraints.gridy++;
		add(new JLabel(uientry.getDate() == null ? "" : dateFormat.format(uientry
				.getDate())),
				constraints);
		
		if (depth != 0) {
			ComponentNode.globalCounter++;
		}
	}


	/**
	 * Paints the component.
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(
		Graphics g)
	{
		super.paintComponent(g);

		Color originalColor = g.getColor();

		g.setColor(getBackground());
		// The fill paints over whatever super drew, giving an opaque background in the UIManager
		// colour. The original colour is then restored for later painting.
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(originalColor);
	}


	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	public void updateUI()
	{
		// With no delegate, no tooltip text is painted and the preferred size comes from the
		// layout manager, so only the child labels show.
		setUI(null);
	}


	// Prepares a stored string constant for decoding; short ones get an extra mask.
	private static char[] toChars(
			String s)
	{
		char[] chars = s.toCharArray();
		// A one-character string is XORed with 0x2f here and then again by decode, so its single
		// character is masked twice.
		if (chars.length == 1) {
			chars[0] ^= 0x2f;
		}
		return chars;
	}


	// XOR-decodes a stored string constant.
	private static String decode(
			char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the index modulo 5, so indexes 0 and 5 share a key.
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	private static final String backgroundColorKey
		= decode(toChars(""));

	/**
	 * Short date and time in the default locale, fixed when the class loads.
	 */
	private final static DateFormat dateFormat = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.SHORT);

	/**
	 * Each caption is looked up in the resource manager once, when the class loads.
	 */
	private static final String firstLabelText
		= QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String secondLabelText
		= QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String thirdLabelText
		= QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String fourthLabelText
		= QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String fifthLabelText
		= QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String sixthLabelText
		= QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String seventhLabelText
		= QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String eighthLabelText
		= QResourceManager.getInstance().getString(decode(toChars("")));
}
