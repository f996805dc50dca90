/*
 * Turns a list-style diagram item into a placed Flash symbol plus an ActionScript object that
 * describes it. The overridden initialize runs writeBody, which sets the parent movie's label,
 * picks the frame span from the item's constraint type and builds the clip with FlashSkinBuilder.
 * getActionScript then creates a named object and sets two members on it. It fills one array with
 * every child option's text and another with the positions of the flagged options, then attaches
 * both arrays to the object. Every name it writes comes from the strings table built by the static
 * initializer.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextOptions;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.flashskin.FlashSkinBuilder;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Exports a list item as an ActionScript object holding its option texts
 * and the indices of the flagged options.
 */
public class ListActionTag extends SymbolPlacement {
        
    public ListActionTag(MovieElement parent, Node target) throws Exception {
        super(parent, target);
    }
    
    @Override
    protected void initialize() throws Exception {
        writeBody();
    }
    
    protected void writeBody() throws Exception {
        // The source node must be a TextIconItem; any other node type throws ClassCastException
        // here.
        TextIconItem iconPlacer = (TextIconItem) getSourceInfo();
        parentMovie.setLabel2(strings[0]);
        // With NoopRule the end frame is an offset from the start: item X 10, parent X 5 and item
        // Y 20 give frames 15 to 35. If the constraint is neither type, both frames are left as
        // they were.
        if (iconPlacer.getConstraint() instanceof NoopRule) {
            setStartFrame(iconPlacer.getX() + iconPlacer.getParent().getX());
            setEndFrame(getStartFrame() + iconPlacer.getY());
        } else if (iconPlacer.getConstraint() instanceof ShiftLengthAction) {
            setStartFrame(iconPlacer.getX() + iconPlacer.getParent().getX());
            // Under ShiftLengthAction the end frame is absolute, not an offset: a ContainerShape
            // parent supplies its width, any other parent its Y.
            if (iconPlacer.getParent() instanceof ContainerShape) {
                setEndFrame(iconPlacer.getParent().getWidth());
            } else {
                setEndFrame(iconPlacer.getParent().getY());
            }
        }
        // The builder draws the item in the parent movie's context, and its resulting clip becomes
        // this placement's symbol.
        FlashSkinBuilder parser = new FlashSkinBuilder();
        parser.build(getParentMovie().getContext()
                , iconPlacer);
        setSymbol(parser.getClip());
    }
    
    @Override
    public String getActionScript(final Actions stream) throws IOException {
        TextIconItem iconPlacer = (TextIconItem) getSourceInfo();
        // The object must exist before the member sets and the final attachments, which all
        // address it by the same name.
        stream.createObject(strings[6]);
        stream.setActionscriptVariable(strings[6], strings[4], strings[5]);
        stream.setActionscriptVariable(strings[6], strings[3], iconPlacer.getName());
        // Both arrays are created fresh on each call, so repeated calls do not add to earlier
        // contents.
        stream.createArray(strings[2]);
        stream.createArray(strings[1]);
        LinkedList children = iconPlacer.getChildren();
        // Flag positions are zero-based child indices, so flags on the first and third options
        // give [0, 2]. An item with no children leaves both arrays empty, and a child that is not
        // TextOptions throws ClassCastException.
        for (int n = 0; n < children.size(); n++) {
            TextOptions options = (TextOptions) children.get(n);
            stream.pushToArray(strings[2], options.getText());
            if (options.isFlag()) {
                stream.pushToArray(strings[1], n);
            }
        }
        // Each array is attached under the same name it was created with.
        stream.setObjectToObjectMember(strings[6], strings[1], strings[1]);
        stream.setObjectToObjectMember(strings[6], strings[2], strings[2]);
        // The object's name is returned so the caller can refer to it in later script.
        return strings[6];
    }

    /**
     * Seven names shared by both methods, filled once when the class loads.
     */
    private static final String[] strings;

    static {
        // Each pass XORs the current value with a key that repeats every five positions, interns
        // the result and stores it in the next slot. alignY counts passes from -1 to 5, so slots 0
        // to 6 are each written once, and the seventh pass leaves the loop.
        String[] ALIGNX = new String[7];
        String[] target = ALIGNX;
        int alignY = -1;
        String value = "";
        int i = 0;
        decode:
        while (true) {
            char[] key = value.toCharArray();
            int size = key.length;

            for (int j = 0; j < size; ++j) {
                char element;
                int x;

                element = key[j];
                x = 20;

                switch (j % 5) {
                    case 0:
                        x = 121;
                        break;
                    case 1:
                        x = 40;
                        break;
                    case 2:
                        x = 22;
                        break;
                    case 3:
                        x = 21;
                        break;
                    default:
                        // keep x=20
                        break;
                }

                // The key for a character depends only on its position modulo 5.
                key[j] = (char) (x ^ element);
            }

            value = (new String(key)).intern();
            switch (alignY) {
                case -1:
                    alignY = 0;
                    target[i] = value;

                    target = ALIGNX;
                    i = 1;
                    value = "";
                    break;
                case 0:
                    alignY = 1;
                    target[i] = value;

                    target = ALIGNX;
                    i = 2;
                    value = "";
                    break;
                case 1:
                    alignY = 2;
                    target[i] = value;

                    target = ALIGNX;
                    i = 3;
                    value = "";
                    break;
                case 2:
                    alignY = 3;
                    target[i] = value;

                    target = ALIGNX;
                    i = 4;
                    value = "";
                    break;
                case 3:
                    alignY = 4;
                    target[i] = value;

                    target = ALIGNX;
                    i = 5;
                    value = "";
                    break;
                case 4:
                    alignY = 5;
                    target[i] = value;

                    target = ALIGNX;
                    i = 6;
                    value = "";
                    break;
                case 5:
                    alignY = 6;
                    target[i] = value;
                    break decode;
            }
        }
        // The table is published only after all seven slots are set.
        strings = ALIGNX;
    }
}
