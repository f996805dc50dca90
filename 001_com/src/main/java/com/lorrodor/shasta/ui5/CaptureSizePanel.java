/*
 * Builds a Swing panel where the user picks a capture sizing mode from a combo box, with that
 * mode's options shown in a card layout beneath it. The constructor stores the int type and the
 * extras flag, then calls createContent, which builds the sub-panels, fills the combo with
 * ViewMode items and registers each card under the mode's key. The getters read the combo's
 * current selection to decide which sub-panel supplies the size, resolution or app info. The smart
 * capture panel exists only when extras are shown on a smart capture system, so every method that
 * touches it checks it for null first.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.IconLabelPanel;
import com.lorrodor.shasta.ui2.ThemedComboBox;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public final class CaptureSizePanel extends JPanel  {
	
	/**
	 * Each resource string is looked up once, when the class loads, using a key decoded by
	 * xorString.
	 */
	private static final String titleText = QResourceManager.getInstance().getString(CaptureSizePanel.xorString(CaptureSizePanel.xorChars("")));

	private static final String header = QResourceManager.getInstance().getString(CaptureSizePanel.xorString(CaptureSizePanel.xorChars("")));
	private static final String caption = QResourceManager.getInstance().getString(CaptureSizePanel.xorString(CaptureSizePanel.xorChars("")));

	private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

	/** decoded icon key and combo box name */
	private static final String[] labels = {
		CaptureSizePanel.xorString(CaptureSizePanel.xorChars("")),
		CaptureSizePanel.xorString(CaptureSizePanel.xorChars("")),
	};
	
	/**
	 * Decides whether the modes after SECOND are offered. It must be set before createContent
	 * runs, because that method reads it.
	 */
	private boolean showExtras;

	private JComboBox  modeCombo;
	private JPanel cardPanel;
	private QCardLayout cardLayout;
	
	private SizeSpinnerPanel defaultPanel;
	private ResolutionPanel2 fixedPanel;
	private CaptureAppPanel smartPanel;
	private ResolutionPanel customPanel;

    /**
     * The raw int type, passed on to the sub-panels and the header text area. It is not a
     * ViewMode.
     */
    private int mode;

	
	
	/**
	 * Both fields are assigned before either branch calls createContent, which depends on them.
	 */
	public CaptureSizePanel(int type, boolean show2, boolean border) {
		mode = type;
		showExtras = show2;

		JPanel result;
		
		if(border) {
			ImageIcon icon = QResourceManager.getInstance().getImage(labels[0]);
			result = new IconLabelPanel(titleText, icon, createContent());
		}
		else
			result = createContent();

		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(result, c);

		// Pins the height to the preferred height and leaves the widths free. For example, a
		// preferred height of 120 sets both the minimum and maximum height to 120, so parent
		// layouts can stretch the panel only sideways.
		Dimension size = getPreferredSize();
		setMaximumSize(new Dimension(getMaximumSize().width, size.height));
		setMinimumSize(new Dimension(getMinimumSize().width, size.height));
	}

	public boolean checkInput() {
		// The check fails only when all three hold: a smart capture system, THIRD selected and no
		// app chosen. It then shows the caption dialog and returns false.
		if(QSystemUtilities.isSmartCaptureSystem() && getMode() == ViewMode.THIRD && getAppInfo() == null) {
			Dialogs.showInfo(caption);
			return false;
		}

		return true;
	}
	
	public ViewMode getMode() {
		// The cast holds because createContent adds only ViewMode items to the combo.
		return (ViewMode)modeCombo.getSelectedItem();
	}
	
	public void setMode(ViewMode mode) {
		modeCombo.setSelectedItem(mode);
		// The mode's key must match a card registered in createContent. Cards after SECOND exist
		// only when showExtras was true.
		cardLayout.show(cardPanel, mode.getKey());
	}
	
	public QResolution getResolution() {
		if(getMode() == ViewMode.SIXTH)
			return customPanel.getSelectedResolution();
		else
			return null;
	}
	
	public Dimension getPanelSize() {
		ViewMode mode = getMode();
		
		// SECOND reads the fixed panel, and THIRD reads the smart panel when it exists. Every
		// other case, including THIRD without a smart panel, falls back to the spinner panel.
		if(mode == ViewMode.SECOND)
			return fixedPanel.getSelectedSize();
		else if(mode == ViewMode.THIRD && null != smartPanel)
			return smartPanel.getChosenSize();
		else
			return defaultPanel.getRequestedSize();
	}
	
	public void setPanelSize(Dimension aSize) {
		// The same size is pushed into each existing sub-panel, so switching modes later shows a
		// consistent value.
		fixedPanel.selectSize(aSize);
		defaultPanel.setRequestedSize(aSize);
		
		if(null != smartPanel)
			smartPanel.setChosenSize(aSize);
	}
	
	public QApplicationInfo getAppInfo() {
		if(getMode() == ViewMode.THIRD && null != smartPanel)
			return smartPanel.getSelectedApp();
		else
			return null;
	}
		
	/**
	 * Reports the smart panel's checked state, and false when there is no smart panel.
	 */
	public boolean isModified() {
		if(null != smartPanel)
			return smartPanel.isChecked();
		else
			return false;
	}
	
	public void setSmartCapture(boolean value) {
		if(null != smartPanel)
			smartPanel.setChecked(value);
	}
	
    /**
     * The array is changed in place. The key cycles by index, so index 7 gives 7%5=2, which uses
     * 68. Interning makes equal results share one String instance.
     */
    private static String xorString(char[] value)
    {
    	// undo the position-dependent XOR applied to the stored strings
    	for (int i=0, l=value.length; i<l; i++) {
    		int k = i%5;
    		int val = k==0 ? 90 : k==1 ? 99 : k==2 ? 68 : k==3 ? 123 : 40;
			value[i] ^= (char)val;
		}
		
        return new String(value).intern();
    }

    private static char[] xorChars(String value)
    {
        char[] temp = value.toCharArray();
        // Only a one-character input is flipped first. Combined with the key for index 0, that
        // character's net XOR is 90^40=114. Longer inputs pass through unchanged.
        if(temp.length == 1)
            temp[0] = (char)(temp[0] ^ 40);
        return temp;
    }
	
	protected JPanel createContent() {
        // create panel to hold dropdown and resolution
        defaultPanel = new SizeSpinnerPanel();

        fixedPanel = new ResolutionPanel2(mode);

        modeCombo = null;
		// On the Aqua look and feel a ThemedComboBox is used, unless BasePanel.testMode is set, in
		// which case a plain JComboBox replaces it.
		if(com.lorrodor.yodeler.util.QSystemUtilities.isAquaLookAndFeel()) {
			modeCombo = new ThemedComboBox();
			if(BasePanel.testMode)
				modeCombo = new JComboBox();
		}
        else {
			modeCombo = new JComboBox();
		}

        
		modeCombo.setName(labels[1]);
        modeCombo.setRenderer(new IconTextCellRenderer());

		// FIRST and SECOND are always offered. The order of the addItem calls sets the order of
		// the list.
		modeCombo.addItem(ViewMode.FIRST);
		modeCombo.addItem(ViewMode.SECOND);

        if(showExtras) {
            // THIRD and FIFTH are added only on smart capture systems, so combo indexes differ
            // between systems.
            if(QSystemUtilities.isSmartCaptureSystem())
                    smartPanel = new CaptureAppPanel(mode);

            customPanel = new ResolutionPanel(mode);

            if(QSystemUtilities.isSmartCaptureSystem())
                    modeCombo.addItem(ViewMode.THIRD);
            modeCombo.addItem(ViewMode.FOURTH);
            if(QSystemUtilities.isSmartCaptureSystem())
                    modeCombo.addItem(ViewMode.FIFTH);
            modeCombo.addItem(ViewMode.SIXTH);
        }

        // Fixes the minimum size at the preferred size so the GridBag layout cannot squeeze the
        // combo.
        modeCombo.setMinimumSize(modeCombo.getPreferredSize());
        // The selection is made before the listener is added, so this initial choice does not
        // notify it.
        modeCombo.setSelectedIndex(0);
        modeCombo.addActionListener(new ViewSelectionListener(this));

        // prepare card layout
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        // The card keys come from ViewMode.getKey and must stay in step with setMode.
        cardPanel.add(defaultPanel, ViewMode.FIRST.getKey());
        cardPanel.add(fixedPanel, ViewMode.SECOND.getKey());
        if(showExtras) {
                if(QSystemUtilities.isSmartCaptureSystem())
                        cardPanel.add(smartPanel, ViewMode.THIRD.getKey());
                // FOURTH and FIFTH have no options, so empty panels act as their cards.
                cardPanel.add(new JPanel(), ViewMode.FOURTH.getKey());
                if(QSystemUtilities.isSmartCaptureSystem())
                        cardPanel.add(new JPanel(), ViewMode.FIFTH.getKey());
                cardPanel.add(customPanel, ViewMode.SIXTH.getKey());
        }

        JPanel core = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
        // Row 0 holds the header text, row 1 the combo with a small gap above it, and row 2 the
        // card panel 5 pixels lower.
        core.add(DialogFactory.createTextArea(header, mode), c);
		
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets.top = metrics.getSmallGapSize().height;
		core.add(modeCombo, c);
		
		c.gridy++;
		c.insets.top = 5;
		core.add(cardPanel, c);
		
		return core;
	}
	
    /**
     * These static accessors give same-package code, such as ViewSelectionListener, access to the
     * private combo and card parts.
     */
    static JComboBox getModeCombo(CaptureSizePanel panel)
    {
        return panel.modeCombo;
    }

    static JPanel getCardPanel(CaptureSizePanel panel)
    {
        return panel.cardPanel;
    }

    static QCardLayout getCardLayout(CaptureSizePanel panel)
    {
        return panel.cardLayout;
    }

    static LookAndFeelMetrics getMetrics()
    {
        return metrics;
    }

}
