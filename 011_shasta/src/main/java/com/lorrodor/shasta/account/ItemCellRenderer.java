/*
 * Renders each list entry as one reusable panel: an icon on the left and two stacked text lines, a
 * bold name above a detail label, on the right. The constructor builds the layout once.
 * getListCellRendererComponent then only refills the three labels from the NamedItem, switches the
 * colors and returns the same panel for every row. Colors and the initial label text come from
 * static fields filled once at class load, using the string helpers at the end of the file.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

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
 * Dieser Renderer zeichnet die Nameneintr&auml;ge in einer Liste
 * mit Konfigurationselementen.
 *
 * @see javax.swing.ListCellRenderer
 */
class ItemCellRenderer extends JPanel implements ListCellRenderer
{
    private JLabel iconLabel;
    private JLabel nameLabel;
    private JLabel detailLabel;
    
    /**
     * These are shared by all instances and are read from UIManager only once, when the class
     * loads. A later look-and-feel change does not update these fields.
     */
    private static Color normalBackground;
    private static Color normalForeground;
    private static Color selectedBackground;
    private static Color selectedForeground;
    
    static {
        normalBackground = UIManager.getColor(xorToString(toXorChars("")));
        normalForeground = UIManager.getColor(xorToString(toXorChars("")));
        selectedBackground = UIManager.getColor(xorToString(toXorChars("")));
        selectedForeground = UIManager.getColor(xorToString(toXorChars("")));
    }
    
    /**
     * Starting text of both labels before the first row is rendered.
     */
    private static String placeholderText = xorToString(toXorChars(""));
    
    /**
     * Initialisiert den Renderer.
     */
    public ItemCellRenderer()
    {
        iconLabel = new JLabel(ItemEditor.primaryIcon);
        nameLabel = new JLabel(placeholderText);
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
        
        detailLabel = new JLabel(placeholderText);
        
        JPanel textPanel = new JPanel(new GridBagLayout());
        textPanel.setOpaque(false);
        
        // The text panel is a single column with the name at row 0 and the detail at row 1. Weight
        // 1 with HORIZONTAL fill stretches both labels to the panel width, and WEST keeps the text
        // left-aligned.
        GridBagConstraints tConstr = new GridBagConstraints();
        tConstr.gridx = 0;
        tConstr.gridy = 0;
        tConstr.weightx = 1.0;
        tConstr.fill = GridBagConstraints.HORIZONTAL;
        tConstr.anchor = GridBagConstraints.WEST;
        
        textPanel.add(nameLabel, tConstr);
        tConstr.gridy += 1;
        textPanel.add(detailLabel, tConstr);
        
        setLayout(new GridBagLayout());
        GridBagConstraints rConstr = new GridBagConstraints();
        rConstr.gridx = 0;
        rConstr.gridy = 0;
        rConstr.weightx = 0.0;
        rConstr.fill = GridBagConstraints.NONE;
        rConstr.anchor = GridBagConstraints.WEST;
        // The icon keeps its natural size with a 6 px vertical and 10 px horizontal margin. The
        // text panel in column 1 gets weight 1 and zero insets, so it takes all the extra width.
        rConstr.insets = new Insets(6, 10, 6, 10);
        
        add(iconLabel, rConstr);
        rConstr.gridx += 1;
        rConstr.insets = new Insets(0, 0, 0, 0);
        rConstr.weightx = 1.0;
        rConstr.fill = GridBagConstraints.HORIZONTAL;
        add(textPanel, rConstr);
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The cast requires every list element to be a NamedItem; any other value throws
        // ClassCastException.
        NamedItem item = (NamedItem) value;
        
        iconLabel.setIcon(item.getIcon());
        nameLabel.setText(item.getName());
        detailLabel.setText(item.getLabel());
        // After the selection colors are applied, the method returns at once unless
        // LoggerFactory.stopFlag is non-zero, in which case the normal colors below replace them.
        if (isSelected) {
            setBackground(selectedBackground);
            nameLabel.setForeground(selectedForeground);
            detailLabel.setForeground(selectedForeground);
            if (!(LoggerFactory.stopFlag != 0)) {
                return this;
            }
        }
        // Colors are set again on every call because the same panel may still carry the selection
        // colors from the previous row.
        setBackground(normalBackground);
        nameLabel.setForeground(normalForeground);
        detailLabel.setForeground(normalForeground);
        
        return this;
    }
    
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
    }
    
    // Hilfsroutinen
    
    private static char[] toXorChars(String str)
    {
        char[] key = str.toCharArray();
        // A one-character input gets an extra XOR with 'A' before the cyclic pass in xorToString.
        if (key.length == 1) {
            key[0] ^= 'A';
        }
        return key;
    }
    
    private static String xorToString(char[] key)
    {
        // Each character is XORed in place with a key that repeats every five positions. The
        // result is interned, so equal results share one String instance.
        for (int i=0,size=key.length;i<size;i++) {
            int c;
            switch (i % 5) {
                case 0: c =  79; break;
                case 1: c =  89; break;
                case 2: c =  101; break;
                case 3: c =  57; break;
                default: c =  65;
            }
            key[i] ^= c;
        }
        return new String(key).intern();
    }
    
}
