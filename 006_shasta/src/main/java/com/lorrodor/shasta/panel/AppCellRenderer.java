/*
 * Draws one running-application entry of a list or combo box as a single reusable panel, with a
 * name label and the entry's icon on the left and a width-by-height text on the right. The
 * constructor fixes the layout and the label sizes once. getListCellRendererComponent then refills
 * the texts and icon from the value, and the colors, font and enabled state from the list, and
 * hands back the same panel on each call.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.QApplicationInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

class AppCellRenderer extends JPanel implements ListCellRenderer {
    
    // Components
    
    private JPanel container;
    private JLabel nameLabel;
    private JLabel sizeLabel;
    
    /**
     * These three texts are built once at class load by decodeString. Index 0 joins width and
     * height, index 1 is the BorderLayout constraint for the container, and index 2 only sizes the
     * name label.
     */
    private static final String[] labels = new String[] {
        
        // Separator between width and height
        decodeString("".toCharArray()),
        
        decodeString("".toCharArray()),
        
        // Text used to measure the name label
        decodeString("".toCharArray())
    };
    
    // ==
    
    public AppCellRenderer() {
        
        super(new BorderLayout());
        
        // Container layout
        container = new JPanel(new GridBagLayout());
        container.setOpaque(true);
        
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(1, 2, 1, 2);
        
        // Icon and name
        nameLabel = new JLabel(labels[2], QApplicationInfo.defaultIcon, JLabel.LEFT);
        
        // The label is first built with the measuring text and the default icon, so its preferred
        // height fits both. The width is then forced to 200 and the text cleared, which keeps that
        // height for every later value.
        Dimension dimension = nameLabel.getPreferredSize();
        dimension.width = 200;
        nameLabel.setPreferredSize(dimension);
        nameLabel.setText("");
        nameLabel.setOpaque(true);
        
        container.add(nameLabel, gc);
        
        // Size info
        gc.gridx = 1;
        // The size label takes no extra width and keeps its natural size, so the name column
        // absorbs any spare space.
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        sizeLabel = new JLabel("");
        sizeLabel.setOpaque(true);
        
        container.add(sizeLabel, gc);
        
        // Build finish
        add(container, labels[1]);
    }
    
    // ==

    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

        // Update contents
        QApplicationInfo info = (QApplicationInfo)value;
        
        // Texts and icon are overwritten on every call because the same panel instance paints
        // every row.
        setOpaque(true);
        // A null value, as a combo box passes when nothing is selected, blanks the icon and both
        // texts.
        if (info == null) {
            nameLabel.setIcon(null);
            nameLabel.setText("");
            sizeLabel.setText("");
        } else {
            nameLabel.setIcon(info.getIcon());
            nameLabel.setText(info.getName());
            // For bounds of 640 by 480, the text is "640", labels[0] and "480" joined in that
            // order.
            sizeLabel.setText(info.getBounds().width + labels[0] + info.getBounds().height);
            
            container.setOpaque(true);
            // The container and both labels are opaque, so the list's selection or normal colors
            // fill the whole row.
            if (isSelected) {
                container.setBackground(list.getSelectionBackground());
                nameLabel.setBackground(list.getSelectionBackground());
                sizeLabel.setBackground(list.getSelectionBackground());
                nameLabel.setForeground(list.getSelectionForeground());
                sizeLabel.setForeground(list.getSelectionForeground());                
            } else {
                container.setBackground(list.getBackground());
                nameLabel.setBackground(list.getBackground());
                sizeLabel.setBackground(list.getBackground());
                nameLabel.setForeground(list.getForeground());
                sizeLabel.setForeground(list.getForeground());                
            }    
        }
        
        // Adopt states
        nameLabel.setEnabled(list.isEnabled());
        // Font and enabled state come from the list on every call, for null values too.
        nameLabel.setFont(list.getFont());
        sizeLabel.setEnabled(list.isEnabled());
        sizeLabel.setFont(list.getFont());
        
        // The shared panel itself is returned, not a copy.
        return this;
    }
    
    // String decoding
    
    private static String decodeString(char[] chars) {
        // Each char is XORed in place with one of five keys, picked by its position modulo 5. For
        // example, index 7 uses the key at 7 % 5 = 2, which is 126.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal texts share one String instance.
        return new String(chars).intern();
    }
    
}
