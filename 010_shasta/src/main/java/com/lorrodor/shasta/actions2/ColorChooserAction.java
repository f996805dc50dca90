/*
 * Color-chooser action tied to one ColorSetting: it reads and writes the color through
 * ColorSetting's package-level helpers and marks the holding palette loaded after each change. A
 * property event named MESSAGES[0] triggers a second one, MESSAGES[1], carrying the current color
 * as upper-case hex.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action4.AbstractIconPanelAction;

class ColorChooserAction extends AbstractIconPanelAction
{
    final ColorSetting owner;

    private static final String[] MESSAGES = {decodeString(""), decodeString("")};

    // Decodes an obfuscated string constant.
    private static String decodeString(String s) {
        // Each char is XORed with a key picked by index modulo 5; index 7 falls in case 2 and gets
        // 64. toCharArray gives a fresh array, so the input string is unchanged.
        char[] a = s.toCharArray();
        for (int i = 0, ln = a.length; i < ln; i++) {
            char c = a[i];
            switch(i % 5) {
            case 0:
                c = (char) (c ^ 19);
                break;
            case 1:
                c = (char) (c ^ 98);
                break;
            case 2:
                c = (char) (c ^ 64);
                break;
            case 3:
                c = (char) (c ^ 31);
                break;
            default:
                c = (char) (c ^ 55);
                break;
            }
            a[i] = c;
        }
        return (new String(a)).intern();
    }

    ColorChooserAction(ColorSetting owner)
    {
        this.owner = owner;
    }

    @Override
    protected void beginEdit() {}

    @Override
    protected void endEdit() {}

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(ProfileManager.getInstance().isDirty())
            super.actionPerformed(e);
    }

    @Override
    public Color getColor()
    {
        return ColorSetting.colorOf(owner);
    }

    @Override
    public void setColor(Color color)
    {
        ColorSetting.setColorOf(owner, color);
        // The owner's item starts null in AbstractColorSetting, so this call throws until the
        // setting has been given a Section.
        owner.getItem().getModel().setLoaded(true);
    }

    @Override
    public boolean isApplicable()
    {
        return true;
    }

    @Override
    protected void firePropertyChange(String name, Object oldValue, Object newValue)
    {
        super.firePropertyChange(name, oldValue, newValue);
        if (name.equals(MESSAGES[0]))
        {
            String hex = XmlUtils.colorToHex(ColorSetting.colorOf(owner)).toUpperCase();
            firePropertyChange(MESSAGES[1], null, hex);
        }
    }
}
