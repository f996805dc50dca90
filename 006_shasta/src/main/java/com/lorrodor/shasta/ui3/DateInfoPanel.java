/*
 * Read-only panel that shows a ViewletSetting resource's modification date and time and its
 * description inside a titled section. The constructor builds the label grid once, and updateInfo
 * only sets the text of the three value labels. The captions and both date formats are static and
 * are filled in a static block at class load, so every instance shares the same SimpleDateFormat
 * objects.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ViewletSetting;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DateInfoPanel extends JPanel
{
	private static final String dateCaption;
	private static final String timeCaption;
	private static final String detailsCaption;
	private static final String sectionTitle;

	private static final SimpleDateFormat dateFormat;
	private static final SimpleDateFormat timeFormat;
	
	private static final String[] formatPatterns;
	
	private JLabel dateValueLabel;
	private JLabel timeValueLabel;
	private JLabel detailValueLabel;
	
	public DateInfoPanel()
	{
		super();
		
		buildLayout();
	}

	/**
	 * Called from the constructor, so the value labels exist before any call to updateInfo.
	 */
	protected void buildLayout()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints contentConstraints = new GridBagConstraints();
		
		// Info section
		contentConstraints.gridx = 0;
		contentConstraints.gridy = 0;
		contentConstraints.weightx = 1.0;
		contentConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(createInfoSection(), contentConstraints);
		
		// Add filler to push everything to top of panel
		contentConstraints.gridy++;
		contentConstraints.weightx = 1.0;
		contentConstraints.weighty = 1.0;
		contentConstraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), contentConstraints);
	}
	
	protected Component createInfoSection()
	{
		JPanel innerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints innerConstraints = new GridBagConstraints();
		
		// Row 0, column 0
		innerConstraints.gridx = 0;
		innerConstraints.gridy = 0;
		innerConstraints.weightx = 0.0;
		innerConstraints.weighty = 0.0;
		innerConstraints.anchor = GridBagConstraints.WEST;
		innerPanel.add(new JLabel(dateCaption), innerConstraints);
		
		// Saved date field
		innerConstraints.gridx++;
		// The date and time values use weightx 0.25 against 0.85 for the details value, so most
		// extra width goes to the description.
		innerConstraints.weightx = 0.25;
		innerConstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		dateValueLabel = new JLabel();
		innerPanel.add(dateValueLabel, innerConstraints);
		
		// Row 1, column 0
		innerConstraints.gridx = 0;
		innerConstraints.gridy++;
		innerConstraints.weightx = 0.0;
		innerConstraints.insets.left = 0;
		innerConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		innerPanel.add(new JLabel(timeCaption), innerConstraints);
		
		// Saved time field
		innerConstraints.gridx++;
		innerConstraints.weightx = 0.25;
		innerConstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		timeValueLabel = new JLabel();
		innerPanel.add(timeValueLabel, innerConstraints);
		
		// Row 0, columns 3-4
		innerConstraints.gridx = 3;
		innerConstraints.gridy = 0;
		innerConstraints.weightx = 0.0;
		innerConstraints.insets.left = 0;
		// The time row set the top inset to the row gap; it is cleared here because this pair sits
		// on row 0.
		innerConstraints.insets.top = 0;
		innerPanel.add(new JLabel(detailsCaption), innerConstraints);
		innerConstraints.gridx++;
		innerConstraints.weightx = 0.85;
		innerConstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		detailValueLabel = new JLabel();
		innerPanel.add(detailValueLabel, innerConstraints);

		// Provide a title
		return new TitledPanel(sectionTitle, innerPanel, false, true);
	}
	
	public void updateInfo( ViewletSetting modelSource)
	{
		// Get a reference to the current movie
		BaseNode movie = modelSource.getResource();
		
		// Grab the modification date-time info
		Date modMoment = modelSource.getDate();
		// With no date, the date and time labels keep the text they last showed; only the details
		// text is always replaced.
		if (modMoment != null)
		{
			dateValueLabel.setText(dateFormat.format(modMoment));
			timeValueLabel.setText(timeFormat.format(modMoment));
		}
		
		// Show the movie's description
		detailValueLabel.setText(movie.getDescription());
	}

	// Captions come from the resource manager, format patterns are decoded directly
	static
	{
		String resName;
		QResourceManager qResourceManager = QResourceManager.getInstance();
		
		// Each resource name passes through maskedChars and then unmask before it is looked up.
		resName = unmask(maskedChars(""));
		dateCaption = qResourceManager.getString(resName);
		resName = unmask(maskedChars(""));
		timeCaption = QResourceManager.getInstance().getString(resName);
		resName = unmask(maskedChars(""));
		detailsCaption = QResourceManager.getInstance().getString(resName);
		resName = unmask(maskedChars(""));
		sectionTitle = QResourceManager.getInstance().getString(resName);

		formatPatterns = new String[2];
		formatPatterns[0] = unmask(maskedChars(""));
		formatPatterns[1] = unmask(maskedChars(""));
		// The patterns are used crosswise: index 1 builds the date format and index 0 builds the
		// time format.
		dateFormat = new SimpleDateFormat(formatPatterns[1]);
		timeFormat = new SimpleDateFormat(formatPatterns[0]);
	}

	/** First step of unmasking an encoded key: single characters get an extra flip */
	private static char[] maskedChars( String text)
	{
		// Only a one-character input gets the extra XOR; any other length comes back unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x1c;
		return chars;
	}

	/** Unmasks an encoded key with a repeating five-value XOR pattern */
	private static String unmask( char[] chars)
	{
		// Each character is XORed with the key chosen by its index modulo 5, and the interned
		// string is returned.
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 72;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 28;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
