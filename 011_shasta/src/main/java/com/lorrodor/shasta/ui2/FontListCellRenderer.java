package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A list cell renderer for fonts. Each font shows its 
 * family name, drawn in that font when it can display 
 * its own name and in a plain fallback font otherwise.
 * The sentinel entry shows a label and a colored border.
 */
class FontListCellRenderer 
    extends DefaultListCellRenderer {
    
    private Border emptyBorder, selectedBorder;
    private Color background, selectedBackground;
    private Color foreground, selectedForeground;
    private Font previewFont;
    
    final ChoiceBox choiceBox;
    
    private static String[] defaultKeys = {
        "",
        "",
        "",
        "",
        ""
    };
    
    static {
        for (int i = 0; i < defaultKeys.length; i++) {
            defaultKeys[i] = decodeChars(defaultKeys[i].toCharArray()).intern();
        }
    }
    
    
    public FontListCellRenderer(ChoiceBox choiceBox) {
        super();
        
        this.choiceBox = choiceBox;
        
        UIDefaults defaults = UIManager.getDefaults();
        background = defaults.getColor(defaultKeys[0]);
        selectedBackground = defaults.getColor(defaultKeys[3]);
        foreground = defaults.getColor(defaultKeys[4]);
        selectedForeground = defaults.getColor(defaultKeys[1]);
        previewFont = new Font(defaults.getFont(defaultKeys[2]).getName(), 
                    Font.PLAIN, 12);
        emptyBorder = new EmptyBorder(0, 2, 0, 2);
        selectedBorder = new ColorBorder(background);
    }    
    
    
    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        if (value == null) {
            return this;
        }
        Font preview = (Font)value;

        if (preview == ChoiceBox.getSentinelFont()) {                
            if (ChoiceBox.isShowingDefault(choiceBox)) {
                setText(ChoiceBox.getDefaultLabel());
            }                    
            else {
                setText(ChoiceBox.getFontLabel());
            }
            //
            //The sentinel entry is drawn in the 
            //sentinel font with the colored border.
            //
            setFont(ChoiceBox.getSentinelFont());
            setBorder(selectedBorder);
        }
        else {
            //
            //Use the font itself if it can display its 
            //own name, or else the fallback preview font.
            //
            if (preview.canDisplayUpTo(preview.getFontName()) == -1) {
                setFont(preview);
            }
            else {
                setFont(previewFont); 
            }
            setText(preview.getFamily());
            setBorder(emptyBorder);
        }
        if (isSelected) {
            setForeground(selectedForeground);
            setBackground(selectedBackground);
        }
        else {
            setForeground(foreground);
            setBackground(background);
        }                
        return this;
    }  
    
    
    //XOR with a repeating five-value key
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 68;
                break;
            case 1:
                key = 87;
                break;
            case 2:
                key = 87;
                break;
            case 3:
                key = 121;
                break;
            default:
                key = 126;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
