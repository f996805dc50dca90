/*
 * Offers width and height spinners for a free size. The constructor bounds each spinner by the
 * screen-size helpers and a fixed upper limit of 2000. getSizeValue reads both back as a new
 * Dimension, and setSizeValue clamps a given size into the minimum-to-screen range before setting
 * it.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SizePanel extends JPanel {
    
    // Constants
    private static final String widthLabel;
    private static final String heightLabel;
    
    static {
        // Both label texts are looked up once at class load through the resource manager.
        QResourceManager rm = QResourceManager.getInstance();
        widthLabel = rm.getString(decodeString("".toCharArray()));
        heightLabel = rm.getString(decodeString("".toCharArray()));        
    }
    
    // Members
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    
    // ==
    
    public SizePanel() {
        
        super(new GridBagLayout());
        
        Dimension screenDim = ScreenSizes.getMinSize();
        ScreenSizes.getScreenSize();
        Dimension primaryDim = ScreenSizes.getDefaultSize();
        
        // Each spinner starts at the default size, with the minimum size as lower bound, 2000 as
        // upper bound and a step of 1. SpinnerNumberModel throws IllegalArgumentException if the
        // default lies outside that range.
        widthSpinner = new JSpinner(new SpinnerNumberModel(
                primaryDim.width, screenDim.width, 2000, 1));
        heightSpinner = new JSpinner(new SpinnerNumberModel(
                primaryDim.height, screenDim.height, 2000, 1));
        
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.ipady = 2;
        gc.insets.bottom = 2;
        
        add(new JLabel(widthLabel), gc);
        
        gc.gridx++;
        // Spacing comes from the shared GaugeBar theme: the vertical gap between a label and its
        // spinner, and the section spacing before the height label.
        gc.insets.left = GaugeBar.getTheme().getVerticalGap();
        add(widthSpinner, gc);
        
        gc.gridx++;
        gc.insets.left = GaugeBar.getTheme().getSectionSpacing().height;
        add(new JLabel(heightLabel), gc);
        
        gc.gridx++;
        gc.insets.left = GaugeBar.getTheme().getVerticalGap();
        add(heightSpinner, gc);
        
        // The trailing glue takes the spare width, keeping the controls packed at the left.
        gc.gridx++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        add(Box.createGlue(), gc);
        
        // A second row of glue spans all 5 columns and takes the spare height, so the controls
        // stay at the top.
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridwidth = 5;
        gc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gc);
    }
    
    // Accessors
    public Dimension getSizeValue() {
        // The models were built from int values, so their values are Integers; a new Dimension is
        // returned on each call.
        return new Dimension(
                ((Integer)widthSpinner.getValue()).intValue(),
                ((Integer)heightSpinner.getValue()).intValue());
    }
    
    public void setSizeValue(Dimension dimension) {
        
        int value = dimension.width;
        // Each side is raised to the minimum first and then lowered to the screen size. With a
        // minimum width of 320 and a screen width of 1920, 2500 becomes 1920 and 100 becomes 320.
        value = Math.max(ScreenSizes.getMinSize().width, value);
        value = Math.min(ScreenSizes.getScreenSize().width, value);
        widthSpinner.setValue(new Integer(value));
        
        value = dimension.height;
        value = Math.max(ScreenSizes.getMinSize().height, value);
        value = Math.min(ScreenSizes.getScreenSize().height, value);
        heightSpinner.setValue(new Integer(value));
    }
    
    // String decoding
    
    private static String decodeString(char[] chars) {
        // XORs each char in place with one of five keys that cycle by index, so index 5 starts the
        // cycle again with 96.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal decoded texts share one instance.
        return new String(chars).intern();
    }
    
}
