/*
 * Edit panel for a NoteItem: a single column of three captions, each followed by its input, namely
 * two one-line text fields and a scrollable text area. The layout reuses one GridBagConstraints
 * object, changing it row by row. bindItem copies the item's name, value and body texts into the
 * inputs, and unbindItem writes the three inputs back in the same pairing. Both cast the element
 * to NoteItem, so passing any other ElementType throws ClassCastException. Captions are looked up
 * through QResourceManager with keys built by decodeXor.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class ShortcutFieldsPanel extends AbstractPagePanel {

    private static final long serialVersionUID = 2050162348087387558L;
    private static final String nameCaption = QResourceManager.getInstance().getString(decodeXor("".toCharArray()));
    private static final String keyCaption = QResourceManager.getInstance().getString(decodeXor("".toCharArray()));
    private static final String noteCaption = QResourceManager.getInstance().getString(decodeXor("".toCharArray()));

    private JTextField titleField_;
    private JTextField subtitleField_;
    private JTextArea bodyArea_;

    public ShortcutFieldsPanel() {
        super(new GridBagLayout());
        // One constraints object is changed between add calls; GridBagLayout keeps its own copy
        // per component, so each component keeps the values set just before its add.
        GridBagConstraints gridbagconstraints = new GridBagConstraints();

        // Row 0.
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
        JLabel label = new JLabel(nameCaption);
        add(label, gridbagconstraints);
        
        // Row 1.
        gridbagconstraints.gridy++;
        // Field rows stretch across the width; caption rows set weightx back to 0 and fill to NONE
        // so captions keep their natural size.
        gridbagconstraints.weightx = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        // The small line gap ties a field to the caption above it, while captions use the larger
        // section spacing to separate one group from the next.
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        titleField_ = new JTextField();
        add(titleField_, gridbagconstraints);
        
        // Row 2.
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        label = new JLabel(keyCaption);
        add(label, gridbagconstraints);
        
        // Row 3.
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        subtitleField_ = new JTextField();
        add(subtitleField_, gridbagconstraints);
        
        // Row 4.
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        label = new JLabel(noteCaption);
        add(label, gridbagconstraints);
        
        // Row 5.
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1;
        // Only this row has weighty 1, so the text area takes all spare vertical space when the
        // panel grows.
        gridbagconstraints.weighty = 1;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        // 5 rows by 40 columns sets the preferred size only; the scroll pane shows text beyond
        // that.
        bodyArea_ = new JTextArea(5, 40);
        // Insets run top, left, bottom, right: 1 pixel above and below the text, 5 at each side.
        bodyArea_.setMargin(new Insets(1, 5, 1, 5));
        JScrollPane scrollpane = new JScrollPane(bodyArea_);
        add(scrollpane, gridbagconstraints);
        
    }

    @Override
    public void bindItem(ElementType setting) {
        NoteItem block = (NoteItem)setting;
        // Name goes to the first field, value to the second and body to the area; unbindItem reads
        // them back in this order.
        titleField_.setText(block.getNameText());
        subtitleField_.setText(block.getValueText());
        bodyArea_.setText(block.getBodyText());
    }

    @Override
    public void unbindItem(ElementType setting) {
        NoteItem block = (NoteItem)setting;
        block.setNameText(titleField_.getText());
        block.setValueText(subtitleField_.getText());
        block.setBodyText(bodyArea_.getText());
    }

    /**
     * The key cycles through 85, 103, 22, 121, 118 by index; the result is interned so equal
     * captions share one String.
     */
    private static String decodeXor(char[] chars){
        // XOR each char with a repeating five-value key.
        for (int i=0; i<chars.length; i++) {
            int key;
            switch (i%5) {
                case 0: key = 85; break;
                case 1: key = 103; break;
                case 2: key = 22; break;
                case 3: key = 121; break;
                default: key = 118;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
}
