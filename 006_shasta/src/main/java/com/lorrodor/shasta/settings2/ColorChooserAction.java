/*
 * Toolbar action that lets an inherited color chooser edit one ColorSetting: getColor and setColor
 * read and write it through ColorSetting's static helpers, and setColor also marks the setting's
 * section parent as loaded. The inherited action runs only after the project manager confirms
 * saving. A property change under one table name triggers a second change under the other name
 * that carries the current color as uppercase text. The static block fills the string table before
 * any instance can use it.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.actions3.ToolbarItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.event.ActionEvent;

class ColorChooserAction extends ToolbarItem {

    /**
     * The setting whose color this action reads and writes; fixed at construction.
     */
    final ColorSetting owner;
    private static final String[] strings;

    ColorChooserAction(ColorSetting owner) {
        this.owner = owner;
    }

        protected void initLayout() {
    }

        protected void initValues() {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // When confirmSave returns false the click is dropped and no chooser opens.
        if (ProjectManager.getInstance().confirmSave()) {
            super.actionPerformed(event);
        }
    }

    @Override
    public Color getColor() {
        return ColorSetting.colorOf(owner);
    }

    @Override
    public void setColor(Color color) {
        ColorSetting.assignColor(owner, color);
        // The color is written first and the parent flagged second, so anything that checks the
        // flag sees the new value.
        owner.getItem().getParent().setLoaded(true);
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    protected void firePropertyChange(String name, Object oldval, Object newval) {
        super.firePropertyChange(name, oldval, newval);
        // The nested call below passes the first table name, so it goes back through this override
        // under that name.
        if (name.equals(strings[1])) {
            Color cy = ColorSetting.colorOf(owner);
            String color = XmlValueConverter.colorToString(cy).toUpperCase();
            firePropertyChange(strings[0], null, color);
        }
    }

    // Decodes the obfuscated string table.
    static {
        String as[] = new String[2];
        String as1[] = as;
        int i = 0;
        String s1 = "";
        int l = -1;
        decoding:
        while (true) {
            int k = l;
            char ac[] = s1.toCharArray();
            for (int l1 = 0; l1 < ac.length; l1++) {
                char c = ac[l1];
                int key;
                switch (l1 % 5) {
                    case 0: // '\0'
                        key = '_';
                        break;

                    case 1: // '\001'
                        key = 'x';
                        break;

                    case 2: // '\002'
                        key = '?';
                        break;

                    case 3: // '\003'
                        key = 'q';
                        break;

                    default:
                        key = '8';
                        break;
                }
                ac[l1] = (char) (c ^ key);
            }

            String s = (new String(ac)).intern();
            // The pass with k = -1 stores slot 0 and sets l to 0; the next pass stores slot 1 and
            // leaves the loop.
            switch (k) {
                case 0: // '\0'
                    as1[i] = s;
                    break decoding;

                default:
                    as1[i] = s;
                    s1 = "";
                    as1 = as;
                    i = 1;
                    l = 0;
                    break;
            }
        }
        strings = as;
    }
}
