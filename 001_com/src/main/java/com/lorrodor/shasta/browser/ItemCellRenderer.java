/*
 * Draws each list entry as a panel with a large icon spanning two rows, beside a bold title line
 * over a plain description line. Colors, fonts and the starting label texts are looked up once, at
 * class load, from UIManager keys built by passing toChars output through decodeString.
 * getListCellRendererComponent casts the value to TreeNode, picks colors from the selection state,
 * fills the three labels and returns the same panel for every call.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * An item cell renderer for a list.
 */
public final class ItemCellRenderer extends JPanel implements ListCellRenderer {

    /** Initial label texts. */
    private static final String[] strings = {
            decodeString(toChars("")), decodeString(toChars("")) };

    /** Normal background color. */
    protected static final Color normalBackground = UIManager
            .getColor(decodeString(toChars("")));
    /** Normal foreground color. */
    protected static final Color normalForeground = UIManager
            .getColor(decodeString(toChars("")));

    /** Selected background color. */
    protected static final Color selectedBackground = UIManager
            .getColor(decodeString(toChars("")));
    /** Selected foreground color. */
    protected static final Color selectedForeground = UIManager
            .getColor(decodeString(toChars("")));

    /** Bold font for the name label. */
    protected static final Font boldFont = UIManager.getFont(
            decodeString(toChars("")))
            .deriveFont(Font.BOLD);
    /** Plain font for the detail label. */
    protected static final Font plainFont = UIManager
            .getFont(decodeString(toChars("")));

    /** Label showing the item icon. */
    protected JLabel iconLabel;
    /** Label used for the item name. */
    protected JLabel nameLabel;
    /** Label used for the item details. */
    protected JLabel detailLabel;

    /**
     * Constructor.
     */
    public ItemCellRenderer() {
        super();

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // add icon label
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Spanning two rows lets the icon sit beside both text lines; NORTHWEST anchor is set once
        // here and stays in effect for every later component because gbc is reused.
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(2, 5, 2, 5);
        iconLabel = new JLabel();
        add(iconLabel, gbc);

        // add name label
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        // The 5 px top inset pushes the name down, while the detail label's zero insets keep it
        // directly beneath the name.
        gbc.insets = new Insets(5, 0, 0, 0);
        nameLabel = new JLabel(strings[0]);
        nameLabel.setFont(boldFont);
        add(nameLabel, gbc);

        // add detail label
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        detailLabel = new JLabel(strings[1]);
        detailLabel.setFont(plainFont);
        add(detailLabel, gbc);

        // glue component for size
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        // Glue in column 2 with weightx 1.0 takes all extra width, so icon and labels stay packed
        // at the left edge.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        add(Box.createGlue(), gbc);
    }

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     *      java.lang.Object, int, boolean, boolean)
     */
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        // The value must be a TreeNode; any other type throws ClassCastException, and null throws
        // NullPointerException at getTitle.
        TreeNode item = (TreeNode) value;

        if (isSelected) {
            this.setBackground(selectedBackground);
            this.nameLabel.setForeground(selectedForeground);
            this.detailLabel.setForeground(selectedForeground);
            // When Navigator.suppressFlag is nonzero, the colors just set are replaced by the
            // normal ones, so a selected row looks unselected.
            if (Navigator.suppressFlag != 0) {
                this.setBackground(normalBackground);
                this.nameLabel.setForeground(normalForeground);
                this.detailLabel.setForeground(normalForeground);
            }
        } else {
            this.setBackground(normalBackground);
            this.nameLabel.setForeground(normalForeground);
            this.detailLabel.setForeground(normalForeground);
        }

        // setup
        nameLabel.setText(item.getTitle());
        detailLabel.setText(item.getDescription());
        iconLabel.setIcon(item.getLargeIcon());

        // One panel serves every cell, so each property set for one cell must be set on every path
        // or it carries over to the next.
        return this;
    }
    
    private static char[] toChars(final String content) {
    	char[] temp = content.toCharArray();
    	// Only a one-character string is changed, its single char XORed with 0x5d; empty and
    	// longer strings pass through as plain char arrays.
    	if (temp.length == 1) {
    		temp[0] = (char)(temp[0] ^ 0x5d);
    		return temp;
    	} else {
    		return temp;
    	}    	
    }

    private static String decodeString(char[] content) {
    	final int key_length = 5;
    	final int[] key = { 27, 84, 34, 107, 93 };
    	int mod = 0;
    	// Each char is XORed in place with key[i % 5]; every switch branch does the same thing,
    	// and the passed array itself is overwritten.
    	for (int i=0,m=content.length; i<m; i++) {
    		mod = i % key_length;
    		switch (mod) {
    			case 0: { content[i] ^= key[mod]; break; }
    			case 1: { content[i] ^= key[mod]; break; }
    			case 2: { content[i] ^= key[mod]; break; }
    			case 3: { content[i] ^= key[mod]; break; }
    			default: { content[i] ^= key[mod]; break; }
    		}
    	}
    	// intern returns the pooled instance, so equal results from separate calls are the same
    	// object.
    	return new String(content).intern();
    }    
    
}
