/*
 * Draws each list entry, which must be a WizardStep, as a row with a large icon on the left and a
 * bold name above a plain title. One panel and its three labels serve every cell, so each render
 * call overwrites the icon, both texts and the colors. The placeholder text and the four colors
 * are static and are set once from UIManager when the class loads, before any instance exists.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 The item cell renderer.
 */
class ItemCellRenderer2 
        extends JPanel 
        implements ListCellRenderer {

    /** The icon label. */
    private JLabel iconLabel;
    
    /** The title label. */
    private JLabel titleLabel;
    
    /** The subtitle label. */
    private JLabel subtitleLabel;
    
    /** The placeholder string. */
    private static String placeholder;
    
    /** The background. */
    private static Color background;
    
    /** The foreground. */
    private static Color foreground;
    
    /** The selection background. */
    private static Color selectedBackground;
    
    /** The selection foreground. */
    private static Color selectedForeground;

    /**
     Create a new ItemCellRenderer.
     */
    public ItemCellRenderer2() {
        super();
        // This icon shows only until the first render call replaces it.
        iconLabel = new JLabel(EditableEntry.icon);
        titleLabel = new JLabel(placeholder);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        subtitleLabel = new JLabel(placeholder);
        JPanel labelsPanel;
        labelsPanel = new JPanel(new GridBagLayout());
        // Transparent, so the outer panel's background (selected or not) shows behind the labels.
        labelsPanel.setOpaque(false);
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        labelsPanel.add(titleLabel, gbc);
        // The same constraints are reused, so the subtitle sits directly below the title with the
        // same weight, fill and anchor.
        gbc.gridy ++;
        labelsPanel.add(subtitleLabel, gbc);
        setLayout(new GridBagLayout());
        // The constraints object still holds the inner panel's settings, so each field the outer
        // layout relies on is reset here.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(6, 10, 6, 10);
        add(iconLabel, gbc);
        gbc.gridx ++;
        gbc.insets = new Insets(0, 0, 0, 0);
        // Only the labels column takes extra width; the icon column keeps its preferred size plus
        // 10 pixels on each side.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(labelsPanel, gbc);
    }
    
    /**
     Return the list cell component.
     
     @param list The list.
     @param value The value.
     @param index The index.
     @param isSelected True if the item is selected.
     @param cellHasFocus True if the item has focus.
     */
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        // A non-WizardStep value throws ClassCastException; a null value passes the cast and fails
        // at the next line with NullPointerException.
        WizardStep item = (WizardStep) value;

        // Each call sets every visible property because the component is shared; a skipped
        // property would keep the previous cell's value.
        iconLabel.setIcon(item.getLargeIcon());
        titleLabel.setText(item.getName());
        subtitleLabel.setText(item.getTitle());
        if (isSelected) {
            // Selected.
            setBackground(selectedBackground);
            titleLabel.setForeground(selectedForeground);
            subtitleLabel.setForeground(selectedForeground);
            if (LoggerFactory.stopFlag == 0) {
                return (this);
            }
        }
        // Not selected.
        setBackground(background);
        titleLabel.setForeground(foreground);
        subtitleLabel.setForeground(foreground);

        return (this);
    }
    
    /**
     Paint the component.
     
     @param g The graphics.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }
    
    static {
        // Runs once at class load, so the constructor's placeholder text and the render colors are
        // ready before first use.
        placeholder = decodeString(toCharKey(""));
        background = 
            UIManager.getColor(
                decodeString(toCharKey("")));
        foreground = 
            UIManager.getColor(
                decodeString(toCharKey("")));
        selectedBackground = 
            UIManager.getColor(
                decodeString(toCharKey("")));
        selectedForeground = 
            UIManager.getColor(
                decodeString(toCharKey("")));
    }

    /**
     * Only a one-character string is changed, by XOR with 0x7E; longer or empty strings come back
     * unchanged.
     */
    private static char[] toCharKey(String string) {
        char[] key = string.toCharArray();

        if (key.length == 1) {
            key[0] ^= 0x7E;
        }
        return key;
    }

    /** Decode an encoded string by XOR with a repeating key. */
    private static String decodeString(char[] string) {
        char[] key = new char [] {
                0x33, 0x72, 0x25, 0x64, 0x7E};
        // The five-entry key repeats by index, so character 7 is XORed with key[7 % 5] = key[2].
        for (int i = 0, n = string.length; i < n; i ++) {
            string[i] ^= key[i % key.length];
        }
        // Interning returns the shared canonical instance for equal text.
        return (new String(string).intern());
    }
}
