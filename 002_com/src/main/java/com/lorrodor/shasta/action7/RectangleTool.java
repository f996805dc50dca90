/*
 * Lets the user add a SubmitControl element through the ElementAction flow. The class and title
 * overrides name the element type. createElement builds a new SubmitControl and calls setup with
 * the target page before returning it. The static block fills a three-entry string table, which
 * the constructor uses for the action name and the two icon paths, so the table is assigned before
 * the single instance is created.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SubmitControl;
import com.lorrodor.shasta.view.Window2;

public class RectangleTool extends ElementAction {
    public static RectangleTool instance;

    protected RectangleTool() {
        super(strings[0]);

        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    protected Class getElementClass() {
        return SubmitControl.class;
    }

    @Override
    protected String getElementName() {
        return SubmitControl.TYPE_TITLE;
    }

    @Override
    protected Window2 createElement(Page prototype) {
        // Every call makes a fresh control, and setup receives the page the element is created
        // for.
        Window2 entry = new SubmitControl();
        entry.setup(prototype);

        return entry;
    }

    static private final String[] strings;
    // Decodes the masked string table, then creates the shared instance.
    static {
        // seed -1 fills slot 0 and seed 0 fills slot 1; seed 1 fills slot 2 and leaves the loop,
        // so exactly three passes run.
        int seed = -1, mask, position = 0;
        String[] results = new String[3];
        String literal = "";

        decode:
        while (true) {
            char[] characters = literal.toCharArray();
            int length = characters.length;

            // Character i is XORed with the mask for i % 5, so index 5 reuses mask 57 and index 6
            // reuses 118.
            for (int i = 0; length > i; i++) {
                switch(i % 5) {
                    case 0:
                        mask = 57; // 9
                        break;
                    case 1:
                        mask = 118; // v
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 81; // Q
                        break;
                    case 4:
                    default:
                        mask = 105; // i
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
        instance = new RectangleTool();
    }
}
