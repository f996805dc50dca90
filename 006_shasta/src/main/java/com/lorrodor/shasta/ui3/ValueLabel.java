/*
 * A read-only text field with a 1-pixel empty border that shows a value the way a label would. It
 * takes its foreground color and font from two UIManager keys decoded at class load, shows the
 * start of its text, and fixes a preferred size slightly wider than the text needs.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class ValueLabel extends JTextField {
    
    private static final String[] keys;

    static {
        String[] targetArray = new String[2];
        
        int forIndex = 0;
        String valueString = (""
                              + "");
        int switchIndex = -1;
        
        // The loop runs exactly twice. The first pass (lastSwitch -1) stores keys[0] and loads the
        // second literal. The second pass (lastSwitch 0) stores keys[1], assigns the array to keys
        // and breaks.
        while (true) {
            int lastSwitch = switchIndex;
            char[] array = valueString.toCharArray();
            
            for (int index = 0; array.length > index; ++index) {
                char c = array[index];
                
                c = (char)(c
                           ^ ((index % 5 != 0) ? ((index % 5 != 1) ? ((index % 5 != 2) ? ((index % 5
                                                                                            != 3)
                                                                                        ? ('X')
                                                                                        : ('\r'))
                                       : ('D')) : ('[')) : ('s')));
                array[index] = c;
            }
            
            String str = new String(array).intern();
            
            switch (lastSwitch) {
            case 0:
                targetArray[forIndex] = str;
                keys = targetArray;
                break;
            default:
                targetArray[forIndex] = str;
                forIndex = 1;
                valueString = (""
                               + "");
                switchIndex = 0;
                continue;
            }
            
            break;
        }
    }
    
    public ValueLabel(String value) {

        setEditable(false);

        setBorder(new EmptyBorder(1, 1, 1, 1));

        setForeground(UIManager.getColor(keys[0]));

        setFont(UIManager.getFont(keys[1]));

        setText(value);

        // Moving the caret to 0 makes a value wider than the field show its beginning, rather than
        // wherever the caret was left.
        setCaretPosition(0);

        // Widen the preferred size by 4 pixels.
        Dimension size = getPreferredSize();

        size.width += 4;

        // Setting the size explicitly fixes it, so later text changes do not alter the preferred
        // size.
        setPreferredSize(size);
    }

}
