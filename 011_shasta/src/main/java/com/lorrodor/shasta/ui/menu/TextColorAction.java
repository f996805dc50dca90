/*
 * Controls text color, stored as the stroke color of the selected ShapeViewlet, which is taken
 * from ValueStore or else from ShapeSelectionAction. The class extends ColorChooserAction directly
 * rather than LabeledColorAction, so it builds its own labeled panel and takes its action key and
 * label icon from its own strings. Black is shown when no viewlet is found, and setColor then
 * changes nothing. The static block fills strings before creating instance, because the
 * constructor reads strings[0].
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.ShapeViewlet;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui.shape.ShapeSelectionAction;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

//action to change text color
public class TextColorAction extends ColorChooserAction
{
    /**
     * This singleton is assigned at the end of the static block.
     */
    public static TextColorAction instance;
    /**
     * Index 0 is the action key for the superclass, and index 1 is the icon path used by
     * buildPanel.
     */
    private static String[] strings;

    protected TextColorAction()
    {
        super(strings[0], null);
    }

    /**
     * Lays out the icon label, a 2-pixel strut and the color button left to right. Each call gets
     * a fresh ColorButton from createButton, so every panel has its own button bound to this
     * action.
     */
    public JPanel buildPanel()
    {
        JPanel panel=new JPanel();

        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JLabel label=new JLabel(ResourceManager.getInstance().loadIcon(strings[1]));
        label.setOpaque(false);

        label.setToolTipText(getShortDescription());
        panel.add(label);
        panel.add(Box.createHorizontalStrut(2));

        panel.add(createButton());
        return panel;
    }


    //get the text color
    @Override
    public Color getColor()
    {
        ShapeViewlet viewlet=getSelectedText();
        // Here text color is the viewlet's stroke color, while LineColorAction uses the fill color
        // of the same kind of viewlet.
        return viewlet!=null ? viewlet.getStrokeColor() : Color.BLACK;
    }

    //set the text color
    @Override
    public void setColor(Color color)
    {
        ShapeViewlet viewlet=getSelectedText();

        if (viewlet!=null)
        {
            // beginEdit and endEdit bracket the change, and DocumentManager is notified only
            // afterward.
            beginEdit();
            viewlet.setStrokeColor(color);
            endEdit();
            DocumentManager.getInstance().notifyUpdated(viewlet);
        }
    }

    @Override
    protected Element2 getTarget()
    {
        return getSelectedText();
    }

    //get the selected shape
    protected ShapeViewlet getSelectedText()
    {
        Object object=ValueStore.getInstance().getValue();

        if (object!=null && object instanceof ShapeViewlet)
        {
            return (ShapeViewlet)object;
        }
        else
        {
            // This is used when the stored value is not a ShapeViewlet, so a shape picked through
            // the shape selection can still be recolored.
            return ShapeSelectionAction.instance.getSelectedViewlet();
        }
    }


    //decode the obfuscated strings
    static {
        String[] decoded = new String[2];
        // Each string is produced by XOR-ing its characters against a five-value key that repeats
        // with the index.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 105; break;
                case 2: key = 48; break;
                case 3: key = 60; break;
                default: key = 73; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 105; break;
                case 2: key = 48; break;
                case 3: key = 60; break;
                default: key = 73; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
        instance = new TextColorAction();
    }
}
