/*
 * Mirrors an action's property changes onto one Swing button. QAction's create methods register
 * one instance per created component, so every event the action fires reaches propertyChange,
 * whether it comes from putValue or from setSelected. propertyChange matches the event name
 * against the static strings table and calls the matching AbstractButton setter. Which branches
 * run for a single event depends on QAction.debugFlag.
 */
package com.lorrodor.shasta.action2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

public class ButtonPropertyBinder
    implements PropertyChangeListener
{
    /**
     * The one button this binder updates; it is set in the constructor and not reassigned in this
     * class.
     */
    private AbstractButton button;

    
    public ButtonPropertyBinder(AbstractButton button)
    {
        this.button = button;
    }

    
    public void propertyChange(PropertyChangeEvent e)
    {
        // Read once, so a change to the shared flag during this call has no effect. While it is
        // zero, each matching branch returns after its setter; when it is nonzero, control falls
        // through and the later names are compared too.
        int flag = QAction.debugFlag;
        String name = e.getPropertyName();
        if (name.equals(strings[4]))
        {
            // The new value must be a non-null Boolean: null fails on booleanValue with a
            // NullPointerException, and any other type fails with a ClassCastException. The setter
            // runs only when the button's state differs from the event.
            boolean selected = ((Boolean) e.getNewValue()).booleanValue();
            if (button.isSelected() != selected)
            {
                button.setSelected(selected);
            }
            if (flag == 0)
            {
                return;
            }
        }
        if (name.equals(strings[7]))
        {
            boolean visible = ((Boolean) e.getNewValue()).booleanValue();
            if (button.isVisible() != visible)
            {
                button.setVisible(visible);
            }
            if (flag == 0)
            {
                return;
            }
        }
        if (name.equals(strings[0]))
        {
            // The Icon casts let a null new value through, so null is passed to the setter and
            // removes that icon from the button.
            button.setDisabledIcon((Icon) e.getNewValue());
            if (flag == 0)
            {
                return;
            }
        }
        if (name.equals(strings[3]))
        {
            button.setDisabledSelectedIcon((Icon) e.getNewValue());
            if (flag == 0)
            {
                return;
            }
        }
        if (name.equals(strings[6]))
        {
            button.setPressedIcon((Icon) e.getNewValue());
            if (flag == 0)
            {
                return;
            }
        }
        if (name.equals(strings[5]))
        {
            button.setRolloverIcon((Icon) e.getNewValue());
            if (flag == 0)
            {
                return;
            }
        }
        if (name.equals(strings[1]))
        {
            button.setRolloverSelectedIcon((Icon) e.getNewValue());
            if (flag == 0)
            {
                return;
            }
        }
        if (name.equals(strings[2]))
        {
            button.setSelectedIcon((Icon) e.getNewValue());
        }
    }
    /**
     * Property names compared in propertyChange, indexed 0 to 7. The static initializer fills them
     * when the class loads, before any instance can receive an event.
     */
    private static final String[] strings;

    // Decodes an obfuscated string literal
    private static String decodeString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char key;
            switch (i % 5)
            {
                case 0: key = 0x5C; break;
                case 1: key = 0x62; break;
                case 2: key = 0x4B; break;
                case 3: key = 0x2C; break;
                default: key = 0x4C; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
    static {
        String[] init = new String[8];
        init[0] = decodeString("".toCharArray());
        init[1] = decodeString("".toCharArray());
        init[2] = decodeString("".toCharArray());
        init[3] = decodeString("".toCharArray());
        init[4] = decodeString("".toCharArray());
        init[5] = decodeString("".toCharArray());
        init[6] = decodeString("".toCharArray());
        init[7] = decodeString("".toCharArray());
        strings = init;
    }
}
