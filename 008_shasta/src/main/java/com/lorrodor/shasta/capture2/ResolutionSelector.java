/*
 * Shows a labelled combo box of display resolutions and remembers the resolution that was current
 * when it was built. populateResolutions fills the combo from QSystemUtilities, sorts the entries
 * with an Engine comparator, appends a shared default entry and tries to reselect the current
 * resolution. The showAllResolutions switch chooses between every system resolution and only those
 * matching the current colour depth and refresh rate. It is flipped, and the list rebuilt, through
 * static package-private accessors that take the selector as an argument; the renderer and item
 * listener are also given this instance.
 */
package com.lorrodor.shasta.capture2;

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

class ResolutionSelector extends JPanel {
	private static final String emptyKey = xorDecode(xorPrepare(""));
	private static final String labelText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String nameText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String colorDepthText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String hintText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String refreshRateText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String noneText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String customText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String autoText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String defaultText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	private static final String titleText = QResourceManager.getInstance().getString(xorDecode(xorPrepare("")));
	/**
	 * Marker entry with -1 in all four numeric fields; it is appended after sorting, so the
	 * comparator never sees it and it ends the list.
	 */
	private static final QResolution defaultResolution = new QResolution(emptyKey, -1, -1, -1, -1);
    private JComboBox resolutionCombo;
	private boolean showAllResolutions;
	/**
	 * Captured once in the constructor; repopulating reuses this value rather than asking the
	 * system again.
	 */
	private QResolution currentResolution;

	public ResolutionSelector(int flags) {
	    super(new GridBagLayout());
	    GridBagConstraints constraints = new GridBagConstraints();
	    constraints.gridx = 0;
	    constraints.gridy = 0;
	    constraints.anchor = GridBagConstraints.WEST;
	    this.add(new JLabel(labelText), constraints);
	    constraints.gridx++;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1;
	    // The same constraints object is reused, so this left gap also applies to the glue row
	    // below.
	    constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
	    this.resolutionCombo = new JComboBox();
	    this.add(this.resolutionCombo, constraints);
	    constraints.gridx = 0;
	    constraints.gridy++;
	    constraints.weightx = 1;
	    constraints.weighty = 1;
	    constraints.gridwidth = 2;
	    constraints.fill = GridBagConstraints.BOTH;
	    // The glue spans both columns and takes all extra space, keeping the label and combo on
	    // the top row.
	    this.add(Box.createGlue(), constraints);
	    this.currentResolution = QSystemUtilities.getCurrentResolution();
	    this.resolutionCombo.setRenderer(new ResolutionCellRenderer(this));
	    this.showAllResolutions = false;
	    this.populateResolutions();
	    // Registered only after the first population, so the initial model change and selection do
	    // not reach the ToggleItemListener.
	    this.resolutionCombo.addItemListener(new ToggleItemListener(this));
    }

	public QResolution getSelectedResolution() {
        // May return the shared default entry, which callers can tell apart by comparing with
        // getDefaultResolution().
        return (QResolution)resolutionCombo.getSelectedItem();
    }

    private void populateResolutions() {
    	// A non-zero flag cuts the loops short after the first resolution
    	int flag = AbstractCapturePanel.layoutFlag;
        List<QResolution> systemResolutions = QSystemUtilities.getSystemResolutions();
        LinkedList resolutions = new LinkedList();
        appendDefault: {
            filtered: {
                // With the flag at zero and all resolutions requested, every system resolution is
                // copied and the filtering loop is skipped by breaking out of the filtered block.
                if (this.showAllResolutions) {
                    for (QResolution resolution : systemResolutions) {
                        resolutions.add(resolution);
                        if (flag != 0) {
                            return;
                        }
                    }
                    if (flag == 0) {
                        break filtered;
                    }
                }
                for (QResolution resolution : systemResolutions) {
                    int colorDepth = resolution.getColorDepth();
                    if (flag != 0) {
                        break appendDefault;
                    }
                    // Keeps only entries whose colour depth and refresh rate both equal the
                    // current ones; with a current 32-bit, 60 Hz mode, 16-bit or 75 Hz entries are
                    // dropped.
                    if (colorDepth == this.currentResolution.getColorDepth() && resolution.getRefreshRate() == this.currentResolution.getRefreshRate()) {
                        resolutions.add(resolution);
                    }
                }
            }
            this.sortResolutions(resolutions);
            resolutions.add(defaultResolution);
        }
        // A DefaultComboBoxModel built from an array selects its first item; setSelectedItem then
        // moves to the current resolution only if an equal entry exists, since a non-editable
        // JComboBox ignores items not in its list.
        this.resolutionCombo.setModel(new DefaultComboBoxModel(resolutions.toArray()));
        this.resolutionCombo.setSelectedItem(this.currentResolution);
    }

	private void sortResolutions(List<QResolution> resolutions) {
        Collections.sort(resolutions, new Engine(this));
    }
	
	/* Accessor Methods */
	
	/* package */ static QResolution getDefaultResolution() {
		return ResolutionSelector.defaultResolution;
	}
	
	/* package */ static boolean setShowAllResolutions(ResolutionSelector selector, boolean showAll) {
		// Only stores the flag and returns it; the combo keeps its old entries until
		// repopulateResolutions is called.
		selector.showAllResolutions = showAll;
		return selector.showAllResolutions;
	}
	
	/* package */ static boolean isShowAllResolutions(ResolutionSelector selector) {
		return selector.showAllResolutions;
	}
	
	/* package */ static void repopulateResolutions(ResolutionSelector selector) {
		selector.populateResolutions();
	}
	
	/* package */ static String getColorDepthText() {
		return ResolutionSelector.colorDepthText;
	}
	
	/* package */ static String getNameText() {
		return ResolutionSelector.nameText;
	}
	
	/* package */ static String getHintText() {
		return ResolutionSelector.hintText;
	}
	
	/* package */ static String getRefreshRateText() {
		return ResolutionSelector.refreshRateText;
	}
	
	/* package */ static String getNoneText() {
		return ResolutionSelector.noneText;
	}
	
	/* package */ static String getCustomText() {
		return ResolutionSelector.customText;
	}
	
	/* package */ static String getAutoText() {
		return ResolutionSelector.autoText;
	}
	
	/* package */ static String getDefaultText() {
		return ResolutionSelector.defaultText;
	}
	
	/* package */ static QResolution getCurrentResolutionOf(ResolutionSelector selector) {
		return selector.currentResolution;
	}
	
	/* package */ static String getTitleText() {
		return ResolutionSelector.titleText;
	}
	
	/* String decoding */
	
	private static char[] xorPrepare(String assign) {
		char[] delta = assign.toCharArray();
		int sigma = delta.length;
		if(sigma != 1) {
			return delta;
		}
		// Only a one-character input is altered; together with the first xorDecode key of 81, its
		// net XOR is 95 ^ 81 = 14.
		delta[0] = (char)(delta[0] ^ 95);
		return delta;
	}
	
	private static String xorDecode(char[] assign) {
		char[] delta = assign;
		int sigma = delta.length;
		// XORs each character in place with the key for its index mod 5 (index 6 gives 1, key 97),
		// then interns the result so equal strings share one instance.
		for(int lambda = 0; sigma > lambda; lambda++) {
			char target = delta[lambda];
			int choice = 0;
			switch(lambda % 5) {
			case 0:
				choice = 81;
				break;
			case 1:
				choice = 97;
				break;
			case 2:
				choice = 53;
				break;
			case 3:
				choice = 94;
				break;
			case 4:
				choice = 95;
				break;
			}
			char compiler = (char)choice;
			char assassin = (char)(target ^ compiler);
			delta[lambda] = assassin;
		}
		return new String(delta).intern();
	}
	
}
