package com.lorrodor.shasta.panel;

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
        QResourceManager rm = QResourceManager.getInstance();
        title = rm.getString(decodeString(toXorChars("")));
        headerText = rm.getString(decodeString(toXorChars("")));
        errorMessage = rm.getString(decodeString(toXorChars("")));
    }
    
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
    private ResolutionPanel regionPanel;
    private int monitorIndex;
    
    // ==
    
    public GaugeBar(int monitorIndex, boolean bExtended, boolean bTitled) {
        super();
        
        this.monitorIndex = monitorIndex;
        this.extended = bExtended;
        
        JPanel panel = null;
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
        
        Dimension size = getPreferredSize();
        setMaximumSize(new Dimension(getMaximumSize().width, size.height));
        setMinimumSize(new Dimension(getMinimumSize().width, size.height));
    }
    
    // ==
    
    public boolean validateSelection() {
        
        if (getSelectedMode() == Mode.APPLICATION_WINDOW) {
            if (getSelectedApp() == null) {
                Dialogs.showError(errorMessage);
                return false;
            }
        }
        
        return true;
    }
    
    // ==
    
    public Mode getSelectedMode() {
        return (Mode)modeCombo.getSelectedItem();
    }
    
    public void applyMode(Mode mode) {
        modeCombo.setSelectedItem(mode);
        cardLayout.show(cardPanel, mode.getCardName());
    }
    
    public QResolution getCustomResolution() {
        if (getSelectedMode() == Mode.RESOLUTION) {
            return regionPanel.getSelectedResolution();
        }
        return null;
    }
    
    public Dimension getSelectedSize() {
        Mode mode = getSelectedMode();
        if (mode == Mode.FIXED_SIZE) {
            return fixedSizePanel.getSelectedSize();        
        } else if (mode == Mode.APPLICATION_WINDOW) {
            return appPanel.getCustomSize();
        } else {
            return sizePanel.getSizeValue();
        }
    }
    
    public void applySize(Dimension dimension) {
        fixedSizePanel.selectResolutionSize(dimension);
        sizePanel.setSizeValue(dimension);
        if (appPanel != null) {
        	appPanel.setCustomSize(dimension);
        }
    }
    
    public QApplicationInfo getSelectedApp() {
        if (getSelectedMode() == Mode.APPLICATION_WINDOW) {
            return appPanel.getSelectedApp();
        }
        return null;
    }
    
    public boolean isOptionSelected() {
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
        modeCombo.setRenderer(new ModeRenderer());
        modeCombo.addItem(Mode.CUSTOM_SIZE);
        modeCombo.addItem(Mode.FIXED_SIZE);
        if (extended) {
            appPanel = new AppWindowPanel(monitorIndex);
            regionPanel = new ResolutionPanel(monitorIndex);
            modeCombo.addItem(Mode.APPLICATION_WINDOW);
            modeCombo.addItem(Mode.BLANK);
            modeCombo.addItem(Mode.BLANK_SECOND);
            modeCombo.addItem(Mode.RESOLUTION);
        }
        modeCombo.setMinimumSize(modeCombo.getPreferredSize());
        
        modeCombo.setSelectedIndex(0);
        modeCombo.addItemListener(new CardSwitchListener(this));
        
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(sizePanel, Mode.CUSTOM_SIZE.getCardName());
        cardPanel.add(fixedSizePanel, Mode.FIXED_SIZE.getCardName());
        if (extended) {
            cardPanel.add(appPanel, Mode.APPLICATION_WINDOW.getCardName());
            cardPanel.add(new JPanel(), Mode.BLANK.getCardName());
            cardPanel.add(new JPanel(), Mode.BLANK_SECOND.getCardName());
            cardPanel.add(regionPanel, Mode.RESOLUTION.getCardName());
        }
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        
        panel.add(DialogFactory.createHeader(headerText, monitorIndex), gc);
        
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        gc.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
        panel.add(modeCombo, gc);
        
        gc.gridy++;
        gc.insets.top = 5;
        panel.add(cardPanel, gc);
        
        return panel;
    }
    
    // Package accessors
    
    static JComboBox getModeCombo(GaugeBar bar) {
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
        char[] chars = s.toCharArray();
        // Single characters get an extra XOR step
        if (chars.length == 1) {
            chars[0] ^= 0x72;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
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
        return new String(chars).intern();
    }
    
}
