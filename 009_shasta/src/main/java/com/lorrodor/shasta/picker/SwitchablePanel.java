package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.panel.ResolutionEditorPanel;
import com.lorrodor.shasta.panel.SizePanel;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

/**
 * A titled panel which switches between size entry cards by the selected
 * size type.
 */

public class SwitchablePanel extends JPanel {
    private static String strings = xorDecode(toXorChars(""));
    private static final String titleText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String comboLabelText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final DialogMetrics spacing = DialogMetrics.getInstance();
    private CardLayout cardLayout;

    private JPanel cardPanel;
    private SizePanel textPanel;
    private ResolutionEditorPanel imagePanel;
    private boolean extended;
    private int size;
    
    private JComboBox typeCombo;

    /**
     * Creates the switchable panel.
     *
     * @param size the width passed to the image card and the label
     * @param extended <code>true</code> to include the additional size types
     */
    public SwitchablePanel(int size, boolean extended) {
        this.size = size;
        this.extended = extended;

        ImageIcon icon = ResourceManager.getInstance().loadIcon(strings);
        IconTitledPanel container = new IconTitledPanel(titleText, icon, createPanel());

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0d;

        add(container, constraints);

        Dimension preferredSize = getPreferredSize();
        setMaximumSize(new Dimension(getMaximumSize().width, preferredSize.height));
        setMinimumSize(new Dimension(getMinimumSize().width, preferredSize.height));
    }

    /**
     * Returns the currently selected size type.
     *
     * @return the SizeType instance for the selected item
     */
    public SizeType getSelectedType() {
        return (SizeType)typeCombo.getSelectedItem();
    }

    /**
     * Defines the current type of size for the selectable panel.
     *
     * @param type the new type
     */
    public void setSelectedType(SizeType type) {
        this.typeCombo.setSelectedItem(type);
        this.cardLayout.show(this.cardPanel, type.getCardName());
    }

    /**
     * Returns the current text or image size stored in this instance.
     *
     * @return the affected size object
     */
    public Dimension getSelectedSize() {
        SizeType type = getSelectedType();
    
        if (type == SizeType.TEXT) {
            return this.textPanel.getSizeValue();
        } if (type == SizeType.IMAGE) {
            return this.imagePanel.getSelectedSize();
        }
    
        return null;
    }

    /**
     * Resets the current size to the new value given.
     *
     * @param size the new size
     */
    public void setSelectedSize(Dimension size) {
        SizeType type = getSelectedType();
    
        if (type == SizeType.TEXT) {
            this.textPanel.setSizeValue(size);
    
            if (!(LoggerFactory.stopFlag != 0)) return;
        }
    
        if (type == SizeType.IMAGE) {
            this.imagePanel.selectResolutionSize(size);
        }
    }

    protected JPanel createPanel() {
        this.textPanel = new SizePanel();
        this.imagePanel = new ResolutionEditorPanel(this.size);
    
        this.typeCombo = new JComboBox();
        this.typeCombo.addItem(SizeType.TEXT);
        this.typeCombo.addItem(SizeType.IMAGE);
    
        if (this.extended) {
            this.typeCombo.addItem(SizeType.PRESET);
            this.typeCombo.addItem(SizeType.SCREEN);
            this.typeCombo.addItem(SizeType.CUSTOM);
            this.typeCombo.addItem(SizeType.FIXED);
        }
    
        this.typeCombo.setSelectedIndex(0);
        this.typeCombo.addItemListener(new CardSwitchListener(this));
    
        this.cardLayout = new CardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        this.cardPanel.add(this.textPanel, SizeType.TEXT.getCardName());
        this.cardPanel.add(this.imagePanel, SizeType.IMAGE.getCardName());
    
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        panel.add(ComponentFactory.createWrappedTextArea(comboLabelText, this.size), constraints);
    
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0d;
    
        constraints.insets.top = spacing.getSmallStrutSize().height;
        panel.add(this.typeCombo, constraints);
    
        constraints.gridy++;
        constraints.insets.top = 5;
        panel.add(this.cardPanel, constraints);
    
        return panel;
    }

    static JComboBox getTypeCombo(SwitchablePanel panel) {
        return panel.typeCombo;
    }

    static JPanel getCardPanel(SwitchablePanel panel) {
        return panel.cardPanel;
    }

    static CardLayout getCardLayout(SwitchablePanel panel) {
        return panel.cardLayout;
    }

    /**
     * Returns the metrics used for layout calculations.
     *
     * @return the panel metrics
     */
    static DialogMetrics getSpacing() {
        return spacing;
    }

    /**
     * Decodes the characters with a rotating XOR key.
     */
    private static String xorDecode(char value[]) {
        int i = 0;
      
        for (char c : value) {
        	char key;
      
        	switch (i++ % 5) {
        	case 0:
        	    key = 'W';
        	    break;
        	case 1:
        	    key = '2';
        	    break;
        	case 2:
        	    key = '\u001E';
        	    break;
        	case 3:
        	    key = 'D';
        	    break;
        	default:
        	    key = '.';
        	}
      
        	value[i - 1] = (char) (c ^ key);
        }
      
        return new String(value).intern();
    }
    
    /**
     * Prepares the characters of an encoded string for decoding.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
      
        if (chars.length == 1) {
      	  chars[0] ^= 46;
        }
        
        return chars;
    }

}
