/*
 * Specialises the insert flow for TextNode items. TextNode is the class an existing item must have
 * to be kept and also supplies the type name. Each new item is attached to the target page as soon
 * as it is made, and one shared instance is created when the class loads.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout2;

/**
 * Inserts a note element into the current page.
 */
public class ShapeInsertAction extends AbstractInsertAction {

    /**
     * Created in the static initializer after the string table is filled.
     */
    public static ShapeInsertAction instance;

    protected ShapeInsertAction() {
        // Entry 1 is passed up as the icon name; entries 2 and 0 give the enabled and disabled
        // icon paths.
        super(strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    protected Class getTargetClass() {
        return TextNode.class;
    }

    @Override
    protected String getTypeName() {
        // A static constant, so it is already available when the superclass constructor calls this
        // method.
        return TextNode.DESCRIPTION;
    }

    @Override
    protected PageLayout2 createItem(Page aPage) {
        // Attaching here gives the item its parent page before actionPerformed centres it.
        PageLayout2 item = new TextNode();
        item.attach(aPage);
        return item;
    }

    private static final String[] strings;
    /** Decodes the scrambled string table, then creates the shared instance.
      */
    static {
        String v[] = new String[3];
        v[0] = unscrambleToString("".toCharArray());
        v[1] = unscrambleToString("".toCharArray());
        v[2] = unscrambleToString("".toCharArray());
        strings = v;
        instance = new ShapeInsertAction();
    }
    /**
     * Compile-time constants, usable in the static initializer above despite being declared after
     * it.
     */
    private static final int X0 = 0x73;
    private static final int X1 = 0x30;
    private static final int X2 = 0x66;
    private static final int X3 = 0x62;
    private static final int X4 = 0x79;
    /** Applies the cyclic XOR key to the characters and interns the result.
      */
    private static String unscrambleToString(char[] aInput) {
        for(int i = 0; i < aInput.length; i++) {
            // The key depends on the position modulo 5, so index 8 uses X3; the array is
            // overwritten in place.
            switch(i % 5) {
            case 0: aInput[i] = (char) (aInput[i] ^ X0); break;
            case 1: aInput[i] = (char) (aInput[i] ^ X1); break;
            case 2: aInput[i] = (char) (aInput[i] ^ X2); break;
            case 3: aInput[i] = (char) (aInput[i] ^ X3); break;
            default: aInput[i] = (char) (aInput[i] ^ X4); break;
            }
        }
        return new String(aInput).intern();
    }    
}
