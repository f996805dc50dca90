/*
 * Label and combo box listing display resolutions from QSystemUtilities, followed by a shared
 * default entry. The resolution that is current at construction serves both as the filter
 * reference and as the initial selection. The showAll flag chooses between every system mode and
 * only those that match the current colour depth and refresh rate. Helper classes reach the flag,
 * the current resolution and the texts through the static accessors, and must call
 * refreshResolutions after setShowAll for the combo to change.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ResolutionPanel extends JPanel
{
	private static final String customResolutionName = decodeChars(toKeyedChars(""));

	static {
		labelText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		titleText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		tooltipText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		headingText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		messageText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		warningText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		errorText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		hintText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		noteText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		footerText = QResourceManager.getInstance().getString(decodeChars(toKeyedChars("")));
		// default resolution
		defaultResolution = new QResolution(customResolutionName, -1, -1, -1, -1);
	}

	public ResolutionPanel(int bpp)
	{
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// label
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel(labelText), gbc);
		// combo box
		gbc.gridx++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// A weightx of 1.0 gives the combo all the spare width, while the label keeps its
		// preferred size.
		gbc.weightx = 1.0;
		gbc.insets.left = ModeSelectorPanel.getMetrics().getTightSpacing().width;
		resolutionCombo = new JComboBox();
		add(resolutionCombo, gbc);
		// adjust layout
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		// Glue in row 1, spanning both columns, takes the spare height so that row 0 stays at the
		// top.
		add(Box.createGlue(), gbc);

		// Assigned only here, so every later repopulation filters against the mode that was
		// current at construction.
		currentResolution = QSystemUtilities.getCurrentResolution();
		resolutionCombo.setRenderer(new ResolutionCellRenderer(this));

		showAll = false;
		populateResolutions();

		// The listener is added after the first fill, so the setModel and setSelectedItem calls
		// made there do not reach it.
		resolutionCombo.addItemListener(new CheckStateListener(this));
	}

	public QResolution getSelectedResolution()
	{
		return (QResolution)resolutionCombo.getSelectedItem();
	}

	private void populateResolutions()
	{
		boolean master = AbstractSettingsPanel.enabledGlobally;
		// get list
		List<QResolution> list = QSystemUtilities.getSystemResolutions();
		List<QResolution> filtered = new LinkedList<QResolution>();
		fill:
		{
			// check if to show all resolutions
			if( showAll )
			{
				// add all
				for( QResolution mode : list )
				{
					filtered.add(mode);
					if( master )
					{
						return;
					}
				}
			}
			if( !showAll || master )
			{
				// filter list
				for( QResolution mode : list )
				{
					// check color depth and refresh rate
					int modeBpp = mode.getColorDepth();
					if( master )
					{
						break fill;
					}
					if( modeBpp == currentResolution.getColorDepth() && mode.getRefreshRate() == currentResolution.getRefreshRate() )
					{
						filtered.add(mode);
					}
				}
			}
			// sort the resulting list
			sortResolutions(filtered);
			// add default resolution
			filtered.add(defaultResolution);
		}

		// The model is rebuilt from a snapshot of filtered, and then the resolution captured at
		// construction is selected.
		resolutionCombo.setModel(new DefaultComboBoxModel(filtered.toArray()));
		resolutionCombo.setSelectedItem(currentResolution);
	}

	private void sortResolutions(List<QResolution> list)
	{
		Collections.sort(list, new ResolutionPanelComparator(this));
	}

	static QResolution getDefaultResolution()
	{
		return defaultResolution;
	}

	static boolean setShowAll(ResolutionPanel panel, boolean showAll)
	{
		// Only stores and returns the flag; the combo keeps its old entries until
		// refreshResolutions is called.
		return panel.showAll = showAll;
	}

	static boolean isShowAll(ResolutionPanel panel)
	{
		return panel.showAll;
	}

	static void refreshResolutions(ResolutionPanel panel)
	{
		panel.populateResolutions();
	}

	static String getTooltipText()
	{
		return tooltipText;
	}

	static String getTitleText()
	{
		return titleText;
	}

	static String getHeadingText()
	{
		return headingText;
	}

	static String getMessageText()
	{
		return messageText;
	}

	static String getWarningText()
	{
		return warningText;
	}

	static String getErrorText()
	{
		return errorText;
	}

	static String getHintText()
	{
		return hintText;
	}

	static String getNoteText()
	{
		return noteText;
	}

	static QResolution getCurrentResolution(ResolutionPanel panel)
	{
		return panel.currentResolution;
	}

	static String getFooterText()
	{
		return footerText;
	}

	private JComboBox resolutionCombo;
	private boolean showAll;
	private QResolution currentResolution;
	private static final long serialVersionUID = 8584490881514720813L;
	private static final String labelText;
	private static final String titleText;
	private static final String tooltipText;
	private static final String headingText;
	private static final String messageText;
	private static final String warningText;
	private static final String errorText;
	private static final String hintText;
	private static final String noteText;
	private static final String footerText;
	private static final QResolution defaultResolution;

	/**
	 * A one-char string has its char XORed with 'Z'; strings of any other length are returned
	 * unchanged.
	 */
	private static char[] toKeyedChars(String str) {
		char[] chars = str.toCharArray();
		int idx = 0;
		if(chars.length == 1) {
			char c;
			c = chars[idx];
			c ^= 'Z';
			chars[idx] = c;
		}
		return chars;
	}

	/**
	 * Each char is XORed in place with one of five keys chosen by its index mod 5 (index 6 uses
	 * 7), and the resulting string is interned.
	 */
	private static String decodeChars(char[] buf) {
		char[] out = buf;
		int len = out.length;
		int i = 0;
		while(len > i) {
			int c = out[i];
			switch(i % 5) {
			case 0: /* '\0' */
				c ^= 0x7d;
				break;
			case 1: /* '\001' */
				c ^= 7;
				break;
			case 2: /* '\002' */
				c ^= 0x68;
				break;
			case 3: /* '\003' */
				c ^= 0x1c;
				break;
			default:
				c ^= 0x5a;
				break;
			}
			out[i] = (char)c;
			i++;
		}
		return (new String(out)).intern();
	}
}
