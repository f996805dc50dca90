/*
 * Builds a Flash movie clip for a text note. It sets the parent movie's label and derives start
 * and end frames from the note's constraint and geometry. It writes the note's settings and items
 * as ActionScript variables in the clip's first frame, places an edit field over its shape, and
 * reuses frame 1 of the input template as the second frame. getActionScript writes a smaller set
 * of the same values onto a script object, and the inherited strict flag alters several branches.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.flashskin.EditFieldBuilder;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;

import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TextFieldExporter extends SymbolPlacement {
    /**
     * The logger name and every table entry are built once at class load by passing each literal
     * through toXorChars and then xorDecode.
     */
    private static Logger logger = LogManager.getLogger(xorDecode(toXorChars("")));
    /**
     * This name table is addressed only by position in buildMovie and getActionScript, so its 19
     * entries must keep this order.
     */
    private static final String[] strings = new String[] {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    /**
     * Copies the string into a char array. Only when the array has exactly one char is that char
     * XORed with 0x41; other lengths come back with their content unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x41);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by index modulo 5 (39, 56, 26, 13, 65 for
     * remainders 0 to 4), so the mask repeats every five chars. For example, index 7 has remainder
     * 2 and uses 26. The result is interned, so equal entries share one String.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            // Стандартное XOR с фиксированным ключом в зависимости от индекса
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ 39);
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 56);
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ 26);
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ 13);
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 65);
                    break;
            }
        }
        return new String(chars).intern();
    }

    public TextFieldExporter(MovieElement movieElement, Node appSettings) throws Exception {
        super(movieElement, appSettings);
    }

    @Override
    protected void initialize() throws Exception {
        buildMovie();
    }

    protected void buildMovie() throws Exception {
        // strict is read once into flag, so every branch below sees the same mode.
        boolean flag = strict;
        TextNote textNote = (TextNote)getSourceInfo();
        // A hidden note first gets strings[9] as its label. In strict mode that label is
        // overwritten with strings[12], the same label a visible note gets.
        if (textNote.isHidden()) {
            getParentMovie().setLabel2(strings[9]);
            if (flag) {
                getParentMovie().setLabel2(strings[12]);
            }
        } else {
            getParentMovie().setLabel2(strings[12]);
        }
        // In strict mode a NoopRule note also goes through the ShiftLengthAction check.
        ruleTiming: {
            // For a NoopRule constraint, the start frame is note x plus parent x and the end frame
            // adds note y. For example, x=10, parent x=5 and y=20 give frames 15 to 35. Outside
            // strict mode the block ends here.
            if (textNote.getConstraint() instanceof NoopRule) {
                setStartFrame(textNote.getX() + textNote.getParent().getX());
                setEndFrame(getStartFrame() + textNote.getY());
                if (!flag) {
                    break ruleTiming;
                }
            }
            // A ShiftLengthAction uses the same start offset but sets an absolute end. The end is
            // the parent's width for a ContainerShape parent outside strict mode, and the parent's
            // y otherwise.
            if (textNote.getConstraint() instanceof ShiftLengthAction) {
                setStartFrame(textNote.getX() + textNote.getParent().getX());
                if (textNote.getParent() instanceof ContainerShape) {
                    setEndFrame(textNote.getParent().getWidth());
                    if (flag) {
                        setEndFrame(textNote.getParent().getY());
                    }
                } else {
                    setEndFrame(textNote.getParent().getY());
                }
            }
        }
        // The template's frame-1 actions are fetched now and attached later as the clip's second
        // frame.
        Actions actions = getParentMovie().getContext().getInputTemplate().getFrame(1).getActions();
        MovieClip movieClip = new MovieClip();
        Frame frame = movieClip.appendFrame();
        Actions actions1 = frame.actions(8);
        actions1.setActionscriptVariable(strings[5], strings[6]);
        actions1.setActionscriptVariable(strings[0], textNote.getId());
        actions1.setActionscriptVariable(strings[1], textNote.isHidden());
        actions1.setActionscriptVariable(strings[7], HighlightMode.ENTER.getCode());
        actions1.setActionscriptVariable(strings[10], HighlightMode.TAB.getCode());
        actions1.setActionscriptVariable(strings[16], HighlightMode.NONE.getCode());
        actions1.setActionscriptVariable(strings[11], textNote.getKind().getCode());
        // For a ContainerShape parent outside strict mode, strings[14] gets strings[13] and
        // strings[15] is true. In strict mode or for any other parent, they get strings[17] and
        // false. strings[8] is true in every case.
        if (textNote.getParent() instanceof ContainerShape) {
            actions1.setActionscriptVariable(strings[14], strings[13]);
            actions1.setActionscriptVariable(strings[15], true);
            actions1.setActionscriptVariable(strings[8], true);
            if (flag) {
                actions1.setActionscriptVariable(strings[14], strings[17]);
                actions1.setActionscriptVariable(strings[15], false);
                actions1.setActionscriptVariable(strings[8], true);
            }
        } else {
            actions1.setActionscriptVariable(strings[14], strings[17]);
            actions1.setActionscriptVariable(strings[15], false);
            actions1.setActionscriptVariable(strings[8], true);
        }
        // This writes strings[14] again under the same rule as above, so its final value matches
        // the earlier assignment.
        if (textNote.getParent() instanceof ContainerShape) {
            actions1.setActionscriptVariable(strings[14], strings[13]);
            if (flag) {
                actions1.setActionscriptVariable(strings[14], strings[17]);
            }
        } else {
            actions1.setActionscriptVariable(strings[14], strings[17]);
        }
        actions1.createArray(strings[3]);
        // In strict mode only the first item is pushed and the pinned variable is not written.
        Iterator iterator = textNote.getItems().iterator();
        // An empty item list skips straight to writing pinned, in either mode. Otherwise, outside
        // strict mode, continue repeats until the iterator runs out.
        while (true) {
            if (iterator.hasNext()) {
                String item = (String) iterator.next();
                actions1.pushToArray(strings[3], item);
                if (flag) {
                    break;
                }
                if (!flag) {
                    continue;
                }
            }
            actions1.setActionscriptVariable(strings[2], textNote.isPinned());
            break;
        }
        EditFieldBuilder editFieldBuilder = new EditFieldBuilder();
        editFieldBuilder.buildEditField(getParentMovie().getContext(), textNote);
        Shape shape = editFieldBuilder.getShape();
        EditField editField = editFieldBuilder.getEditField();
        // The shape sits at the origin, and the edit field is placed with Transform(0.0, 0.0)
        // under the instance name strings[18].
        frame.placeSymbol(shape, 0, 0);
        frame.placeMovieClip(editField, new Transform(0.0, 0.0), null, strings[18], null);
        actions1.end();
        actions1.done();
        // The finished clip, whose second frame carries the template's actions, becomes this
        // placement's symbol.
        movieClip.appendFrame().setActions(actions);
        setSymbol(movieClip);
    }

    /**
     * Writes the note onto a script object named strings[4]. Items fill array strings[3], which is
     * then set as a member of the same name, followed by pinned, strings[5], id and hidden. The
     * object's name is returned.
     */
    @Override
    public String getActionScript(Actions actions) throws IOException {
        boolean flag = strict;
        TextNote textNote = (TextNote)getSourceInfo();
        actions.createObject(strings[4]);
        actions.createArray(strings[3]);
        // In strict mode only the first item is pushed and the object members are not written.
        Iterator iterator = textNote.getItems().iterator();
        while (true) {
            if (iterator.hasNext()) {
                String item = (String) iterator.next();
                actions.pushToArray(strings[3], item);
                if (flag) {
                    break;
                }
                if (!flag) {
                    continue;
                }
            }
            actions.setObjectToObjectMember(strings[4], strings[3], strings[3]);
            actions.setActionscriptVariable(strings[4], strings[2], textNote.isPinned());
            actions.setActionscriptVariable(strings[4], strings[5], strings[6]);
            actions.setActionscriptVariable(strings[4], strings[0], textNote.getId());
            actions.setActionscriptVariable(strings[4], strings[1], textNote.isHidden());
            break;
        }
        return strings[4];
    }
}
