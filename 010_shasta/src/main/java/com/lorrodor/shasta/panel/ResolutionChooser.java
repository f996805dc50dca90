/*
 * Shows a labelled combo box of display resolutions and reports the one chosen. The constructor
 * records the system's current resolution first. refreshResolutions then lists either every system
 * resolution or only those matching the current color depth and refresh rate, sorts them with
 * ResolutionComparator, appends a shared default entry and reselects the current resolution. The
 * renderer and item listener are given this chooser and reach its private state and texts through
 * the static package helpers. These helpers can also toggle showAllResolutions and rebuild the
 * list.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.theme.UiMetrics;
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

class ResolutionChooser extends JPanel {
	private static final String labelText;
	private static final String allResolutionsText;
	private static final String customText;
	private static final String standardText;
	private static final String noneText;
	private static final String defaultText;
	private static final String autoText;
	private static final String helpText;
	private static final String titleText;
	private static final String fallbackText;
	/**
	 * Entry appended after the sorted list, built in the static block with -1 for each numeric
	 * argument.
	 */
	private static final QResolution defaultResolution;
	/**
	 * Resolution active when the chooser was built, used both as the filter key and as the item
	 * selected after each rebuild.
	 */
	private QResolution currentResolution;
	private JComboBox resolutionCombo;
	private boolean showAllResolutions;
	private static final String encodedText = xorToString(toXorChars(""));

	public ResolutionChooser(int depth) {
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// 17 is GridBagConstraints.WEST, and fill 2 below is HORIZONTAL, so the combo stretches
		// while the label keeps its width.
		gbc.anchor = 17;
		add(new JLabel(labelText), gbc);
		++gbc.gridx;
		gbc.fill = 2;
		gbc.weightx = 1.0;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		resolutionCombo = new JComboBox();
		add(resolutionCombo, gbc);
		// A glue cell spanning both columns with fill BOTH takes the spare space, keeping the row
		// at the top.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.fill = 1;
		add(Box.createGlue(), gbc);
		// Must be read before refreshResolutions, which filters and selects by it.
		currentResolution = QSystemUtilities.getCurrentResolution();
		resolutionCombo.setRenderer(new ResolutionCellRenderer(this));
		showAllResolutions = false;
		refreshResolutions();
		// Added after the first fill so that the initial setModel and setSelectedItem calls do not
		// reach the listener.
		resolutionCombo.addItemListener(new ComboItemListener(this));
	}

	public QResolution getSelectedResolution() {
		return (QResolution) resolutionCombo.getSelectedItem();
	}

	private void refreshResolutions() {
		// Each flag check exits the loops early; with the flag at zero, the list is built, sorted
		// and given the default entry.
		int sf = AbstractOptionsPanel.stopFlag;
		List<QResolution> allResolutions = QSystemUtilities.getSystemResolutions();
		List<QResolution> myResolutions = new LinkedList<QResolution>();
		sorting: {
			filtering: {
				if (showAllResolutions) {
					for (QResolution res : allResolutions) {
						myResolutions.add(res);
						if (sf != 0) {
							return;
						}
					}
					if (sf == 0) {
						break filtering;
					}
				}
				for (QResolution res2 : allResolutions) {
					int depth = res2.getColorDepth();
					if (sf != 0) {
						break sorting;
					}
					// Keeps only modes matching both the depth and the refresh rate of the current
					// one; with depth 32 at 60 Hz current, a depth 32 mode at 75 Hz is dropped.
					if (depth == this.currentResolution.getColorDepth() && res2.getRefreshRate() == this.currentResolution.getRefreshRate()) {
						myResolutions.add(res2);
					}
					if (sf != 0) {
						break;
					}
				}
			}
			this.sortResolutions(myResolutions);
			// Appended after sorting so the default entry sits at the end, outside the
			// comparator's order.
			myResolutions.add(ResolutionChooser.defaultResolution);
		}
		resolutionCombo.setModel(new DefaultComboBoxModel(myResolutions.toArray()));
		// If the current resolution is not in the new model, JComboBox leaves the model's first
		// item selected.
		resolutionCombo.setSelectedItem(this.currentResolution);
	}

	private void sortResolutions(List<QResolution> resolutions) {
		Collections.sort(resolutions, new ResolutionComparator(this));
	}

	static QResolution getDefaultResolution() {
		return ResolutionChooser.defaultResolution;
	}

	static boolean setShowAllResolutions(ResolutionChooser chooser, boolean show) {
		chooser.showAllResolutions = show;
		return show;
	}

	static boolean isShowAllResolutions(ResolutionChooser chooser) {
		return chooser.showAllResolutions;
	}

	static void refreshResolutions(ResolutionChooser chooser) {
		chooser.refreshResolutions();
	}

	static String getStandardText() {
		return ResolutionChooser.customText;
	}

	static String getAllResolutionsText() {
		return ResolutionChooser.allResolutionsText;
	}

	static String getCustomText() {
		return ResolutionChooser.standardText;
	}

	static String getNoneText() {
		return ResolutionChooser.noneText;
	}

	static String getDefaultText() {
		return ResolutionChooser.defaultText;
	}

	static String getAutoText() {
		return ResolutionChooser.autoText;
	}

	static String getHelpText() {
		return ResolutionChooser.helpText;
	}

	static String getTitleText() {
		return ResolutionChooser.titleText;
	}

	static QResolution getCurrentResolution(ResolutionChooser chooser) {
		return chooser.currentResolution;
	}

	static String getFallbackText() {
		return ResolutionChooser.fallbackText;
	}

	static {
		QResourceManager rm = QResourceManager.getInstance();
		labelText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		allResolutionsText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		customText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		standardText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		noneText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		defaultText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		autoText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		helpText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		titleText = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		fallbackText = rm.getString(xorToString(toXorChars("")));
		// Uses encodedText, which is initialized earlier because static initializers run in
		// textual order.
		defaultResolution = new QResolution(encodedText, -1, -1, -1, -1);
	}

	private static char[] toXorChars(final String text) {
		final char[] charArray;
		final char[] mc = charArray = text.toCharArray();
		// A one-character input is XORed with '<' here and then again with the key in xorToString.
		if (charArray.length == 1) {
			mc[0] ^= '<';
		}
		return mc;
	}

	// Decodes a string scrambled with a five-character XOR key.
	private static String xorToString(final char[] mc) {
		// Works in place on the given array, so the char at index 7 uses key position 2; interning
		// makes equal texts share one String.
		for (int s = mc.length, i = 0; i < s; ++i) {
			mc[i] ^= "TY?$<".charAt(i % 5);
		}
		return new String(mc).intern();
	}
}
