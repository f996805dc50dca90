/*
 * Lets the user add an Overlay element through the ElementAction flow. createElement builds a new
 * Overlay and calls setup with the target page. configureElement is overridden with an empty body,
 * so no configuration step from this class runs on the new entry. The static block fills a
 * three-entry string table, which the constructor reads for the name and the two icons, before the
 * single instance is created.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.view.Overlay;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Window2;

public class TextTool extends ElementAction {
    public static TextTool instance;

    private TextTool() {
        super(strings[1]);

        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    protected Class getElementClass() {
        return Overlay.class;
    }

    @Override
    protected String getElementName() {
        return Overlay.displayName;
    }

    @Override
    protected Window2 createElement(Page prototype) {
        Window2 entry = new Overlay();
        entry.setup(prototype);

        return entry;
    }

    @Override
    protected void configureElement(Page prototype, Window2 entry) {
    }

    static private final String[] strings;
    // Decodes the masked string table, then creates the shared instance.
    static {
        // seed -1 fills slot 0 and seed 0 fills slot 1; seed 1 fills slot 2 and leaves the loop,
        // so three passes run.
        int seed = -1, mask, position = 0;
        String[] results = new String[3];
        String literal = "";

        decode:
        while (true) {
            char[] characters = literal.toCharArray();
            int length = characters.length;

            // Character i is XORed with the mask for i % 5, so index 7 uses mask 58.
            for (int i = 0; length > i; i++) {
                switch(i % 5) {
                    case 0:
                        mask = 81; // Q
                        break;
                    case 1:
                        mask = 67; // C
                        break;
                    case 2:
                        mask = 58; // :
                        break;
                    case 3:
                        mask = 86; // V
                        break;
                    case 4:
                    default:
                        mask = 49; // 1
                        break;
                }
                characters[i] = (char)(characters[i] ^ mask);
            }

            literal = new String(characters).intern();

            switch(seed) {
                case 0:
                    results[position] = literal;
                    position = 2;
                    literal = "";
                    seed = 1;
                    break;
                case 1:
                    results[position] = literal;
                    break decode;
                case -1:
                default:
                    results[position] = literal;
                    position = 1;
                    literal = "";
                    seed = 0;
                    break;
            }
        }

        strings = results;
        // Created after strings is assigned because the private constructor reads it.
        instance = new TextTool();
    }
}
