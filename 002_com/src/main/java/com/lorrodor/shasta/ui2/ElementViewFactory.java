/*
 * Turns document elements into Swing text views for an editor kit. create reads each element's
 * name and compares it against a static table of names built once at class load by decodeChars. A
 * match returns a label, paragraph, scaled box, component or icon view, and anything else gets a
 * label view. The editor kit given to the constructor is used only when building the scaled box
 * views.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/*
 * View factory that picks a view by element name.
 */

class ElementViewFactory implements ViewFactory {
    //
    // The editor kit passed on to the box views.
    //
    final EditorKitBase editorKit;
    //
    // Element names.
    //
    private static final String[] resourceKeys = {
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
    };

    ElementViewFactory(EditorKitBase editorKit) {
        this.editorKit = editorKit;
    }

    @Override
    public View create(Element element) {
        String elementName = element.getName();

        // An element without a name skips every comparison and drops straight to the fallback
        // label view.
        if (elementName != null) {
            if (elementName.equals(resourceKeys[2]))
                return new LabelView(element);
            if (elementName.equals(resourceKeys[4]))
                return new ParagraphView(element);
            else if (elementName.equals(resourceKeys[1]))
                return new ScaledBoxView(editorKit, element, 1);
            else if (elementName.equals(resourceKeys[3]))
                return new ComponentView(element);
            else if (elementName.equals(resourceKeys[0]))
                return new IconView(element);
        }

        // Reached for a null name or for any name not in the table, so every call returns a new
        // view and never null.
        return new LabelView(element);
    }

    // Package-level constructor; the marker argument is unused.
    ElementViewFactory(EditorKitBase editorKit, SyntheticMarker marker) {
        // Delegates so that both constructors leave editorKit set the same way.
        this(editorKit);
    }
    //
    // XOR each character with a five-step key and
    // return the interned string.
    //
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 97; break;
                case 1: key = 33; break;
                case 2: key = 11; break;
                case 3: key = 101; break;
                default: key = 52; break;
            }
            // The key repeats every five characters: index 7 uses 7 % 5 = 2, the third key. The
            // array is changed in place, which is harmless here because each caller passes a fresh
            // array from toCharArray.
            chars[i] ^= (char) key;
        }

        // Interning returns the canonical String instance, so every entry in the table is shared
        // across uses.
        return new String(chars).intern();
    }
}
