/*
 * Builds a size-selection bar around a combo of view modes and a card panel that shows the editor
 * for the chosen mode. createContent creates the editors and the combo. A basic bar offers two
 * modes, while an extended bar also creates an application panel and a resolution chooser and
 * offers four more modes, two of which show empty cards. Getters such as getSelectedSize and
 * getSelectedApp read the current mode and ask the matching editor. applyMode and applySize push
 * values in, and validateSelection checks the application mode.
 */
package com.lorrodor.shasta.panel;


import com.lorrodor.shasta.ui5.ViewMode;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class GaugeBar extends JPanel {
    
    // Constants
    private static final String title;
    private static final String headerText;
    private static final String errorMessage;
    
    static {
        // Title, header and error texts are looked up once at class load through the resource
        // manager.
        QResourceManager rm = QResourceManager.getInstance();
        title = rm.getString(decodeString(toXorChars("")));
        headerText = rm.getString(decodeString(toXorChars("")));
        errorMessage = rm.getString(decodeString(toXorChars("")));
    }
    
    /**
     * Shared with SizePanel and AppWindowPanel through getTheme for gaps and spacing.
     */
    private static final ThemeMetrics theme = ThemeMetrics.getInstance();
    private static final String iconName = decodeString(toXorChars(""));
    
    // Members
    private boolean extended;
    private JComboBox modeCombo;
    private JPanel cardPanel;
    private QCardLayout cardLayout;
    private SizePanel sizePanel;
    private ResolutionEditorPanel fixedSizePanel;
    private AppWindowPanel appPanel;
    private ResolutionChooser regionPanel;
    /**
     * Passed to the resolution editor, application panel, resolution chooser and header text area
     * built in createContent.
     */
    private int monitorIndex;
    
    // ==
    
    public GaugeBar(int monitorIndex, boolean bExtended, boolean bTitled) {
        super();
        
        // Both fields are set before createContent runs, because it reads them to choose the modes
        // and to build the monitor-specific editors.
        this.monitorIndex = monitorIndex;
        this.extended = bExtended;
        
        JPanel panel = null;
        // A titled bar wraps the content in an IconTitledPanel with the title and icon; otherwise
        // the content panel is added directly.
        if (bTitled) {
            ImageIcon icon = QResourceManager.getInstance().getImage(iconName);
            panel = new IconTitledPanel(title, icon, createContent());
        } else {
            panel = createContent();
        }
        
        setLayout(new GridBagLayout());
        
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        
        add(panel, gc);
        
        // Minimum and maximum heights are pinned to the preferred height while their widths are
        // kept, so layouts can stretch the bar sideways but not vertically.
        Dimension size = getPreferredSize();
        setMaximumSize(new Dimension(getMaximumSize().width, size.height));
        setMinimumSize(new Dimension(getMinimumSize().width, size.height));
    }
    
    // ==
    
    public boolean validateSelection() {
        
        // Only the third mode needs a choice beyond the combo. Without a selected application, the
        // error dialog is shown and false is returned, while every other mode passes.
        if (getSelectedMode() == ViewMode.THIRD) {
            if (getSelectedApp() == null) {
                Dialogs.showError(errorMessage);
                return false;
            }
        }
        
        return true;
    }
    
    // ==
    
    public ViewMode getSelectedMode() {
        // createContent selects index 0, so this is null only if the selection was cleared later.
        return (ViewMode)modeCombo.getSelectedItem();
    }
    
    public void applyMode(ViewMode mode) {
        // setSelectedItem fires no item event when the mode is already selected, so the card is
        // also shown here directly.
        modeCombo.setSelectedItem(mode);
        cardLayout.show(cardPanel, mode.getKey());
    }
    
    public QResolution getCustomResolution() {
        // Only the sixth mode yields a resolution; every other mode returns null.
        if (getSelectedMode() == ViewMode.SIXTH) {
            return regionPanel.getSelectedResolution();
        }
        return null;
    }
    
    public Dimension getSelectedSize() {
        ViewMode mode = getSelectedMode();
        // The second mode reads the fixed-resolution editor, and the third reads the application
        // panel's custom size, which is null until one is set. Every remaining mode, including the
        // fourth to sixth, reads SizePanel.
        if (mode == ViewMode.SECOND) {
            return fixedSizePanel.getSelectedSize();        
        } else if (mode == ViewMode.THIRD) {
            return appPanel.getCustomSize();
        } else {
            return sizePanel.getSizeValue();
        }
    }
    
    public void applySize(Dimension dimension) {
        // The same dimension goes to every size editor, and SizePanel clamps it to its limits.
        // appPanel exists only on extended bars, hence the null check.
        fixedSizePanel.selectResolutionSize(dimension);
        sizePanel.setSizeValue(dimension);
        if (appPanel != null) {
        	appPanel.setCustomSize(dimension);
        }
    }
    
    public QApplicationInfo getSelectedApp() {
        // Returns null in every mode but the third, even if an application is selected in the
        // hidden panel.
        if (getSelectedMode() == ViewMode.THIRD) {
            return appPanel.getSelectedApp();
        }
        return null;
    }
    
    public boolean isOptionSelected() {
        // Delegates to the application panel, which createContent creates only when extended is
        // true.
        return appPanel.isOptionSelected();
    }
    
    public void setOptionSelected(boolean optionSelected) {
        appPanel.setOptionSelected(optionSelected);
    }
    
    // ==
    
    protected JPanel createContent() {
        
        sizePanel = new SizePanel();
        fixedSizePanel = new ResolutionEditorPanel(monitorIndex);
        
        // Examine whether can choose from extended modes
        modeCombo = new JComboBox();
        modeCombo.setRenderer(new com.lorrodor.shasta.ui5.IconTextCellRenderer());
        modeCombo.addItem(ViewMode.FIRST);
        modeCombo.addItem(ViewMode.SECOND);
        // The extended editors are created inside the same check that adds their modes, so a basic
        // bar has neither.
        if (extended) {
            appPanel = new AppWindowPanel(monitorIndex);
            regionPanel = new ResolutionChooser(monitorIndex);
            modeCombo.addItem(ViewMode.THIRD);
            modeCombo.addItem(ViewMode.FOURTH);
            modeCombo.addItem(ViewMode.FIFTH);
            modeCombo.addItem(ViewMode.SIXTH);
        }
        // This is taken after all items are added, so the combo keeps at least the width its items
        // need.
        modeCombo.setMinimumSize(modeCombo.getPreferredSize());
        
        // The first mode is selected before the listener is attached, so building the bar triggers
        // no mode switch.
        modeCombo.setSelectedIndex(0);
        modeCombo.addItemListener(new CardSwitchListener(this));
        
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        // Card names are the ViewMode keys, the same names applyMode passes to show. The fourth
        // and fifth modes get empty panels.
        cardPanel.add(sizePanel, ViewMode.FIRST.getKey());
        cardPanel.add(fixedSizePanel, ViewMode.SECOND.getKey());
        if (extended) {
            cardPanel.add(appPanel, ViewMode.THIRD.getKey());
            cardPanel.add(new JPanel(), ViewMode.FOURTH.getKey());
            cardPanel.add(new JPanel(), ViewMode.FIFTH.getKey());
            cardPanel.add(regionPanel, ViewMode.SIXTH.getKey());
        }
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        
        panel.add(DialogFactory.createTextArea(headerText, monitorIndex), gc);
        
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        // The combo sits below the header text, spaced by the theme's label spacing, and the card
        // panel follows 5 pixels lower.
        gc.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
        panel.add(modeCombo, gc);
        
        gc.gridy++;
        gc.insets.top = 5;
        panel.add(cardPanel, gc);
        
        return panel;
    }
    
    // Package accessors
    
    static JComboBox getModeCombo(GaugeBar bar) {
        // These package-level accessors let other classes in this package reach the combo, card
        // panel and card layout of a given bar.
        return bar.modeCombo;
    }
    
    static JPanel getCardPanel(GaugeBar bar) {
        return bar.cardPanel;
    }
    
    static QCardLayout getCardLayout(GaugeBar bar) {
        return bar.cardLayout;
    }
    
    static ThemeMetrics getTheme() {
        return theme;
    }
    
    // String decoding
    
    private static char[] toXorChars(String s) {
        // A one-char input is first XORed with 0x72; longer inputs are passed on as a fresh array
        // from toCharArray.
        char[] chars = s.toCharArray();
        // Single characters get an extra XOR step
        if (chars.length == 1) {
            chars[0] ^= 0x72;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        // Each char is XORed in place with a key chosen by index modulo 5. For example, index 9
        // gives 9 % 5 = 4 and so the default key, 114.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded texts share one instance.
        return new String(chars).intern();
    }
    
}
