/*
 * Renders a MultiLineTextBlock as a two-frame MovieClip holding an input field. createSymbol
 * delegates to buildClip, which picks a label and computes the start and end frames from the
 * block's timing and parent. It then writes the block's settings as ActionScript variables into
 * the first frame and places the shape and edit field made by InputFieldFactory there. The second
 * frame gets the first-frame actions of the settings' input template. getActionScript writes the
 * same data as members of one object instead; every ActionScript name comes from the strings table
 * filled in the static initializer, and debugMode changes several branches.
 */
package com.lorrodor.shasta.clip;

import com.lorrodor.shasta.view.HighlightMode;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.movie.InputFieldFactory;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class InputFieldRenderer extends ClipPlacer {
    private static Logger logger;

    /**
     * Holds the 19 names and values indexed by both builder methods; it is filled once in the
     * static initializer, so the indices used here must stay in step with it.
     */
    private static final String[] strings;

    public InputFieldRenderer(SceneClip clip, Node clipElement) throws Exception {
        super(clip, clipElement);
    }

    @Override
    protected void createSymbol() throws Exception {
        buildClip();
    }
    protected void buildClip() throws Exception {
        final boolean debug = debugMode;
        // The cast requires the clip info to be a MultiLineTextBlock; any other type throws
        // ClassCastException here.
        MultiLineTextBlock mlt = (MultiLineTextBlock) getClipInfo();
        // Wrapping blocks get label strings[2] and others get strings[8]; with debug set, wrapping
        // blocks are overridden to strings[8] as well.
        if (mlt.isWrapping() ) {
            getContext().setLabel2(strings[2]);
            if (debug) getContext().setLabel2(strings[8]);
        }
        else
            getContext().setLabel2(strings[8]);
        frames: {
            // A NullAction timing gives an absolute start of the block's offset plus the parent's
            // offset and an end one span later, e.g. offsets 5 and 10 with span 20 give frames 15
            // to 35. Outside debug mode the labeled break skips the OffsetRule check.
            if (mlt.getTiming() instanceof NullAction) {
                setStartFrame(mlt.getStartOffset() + mlt.getParent().getStartOffset());
                setEndFrame(getStartFrame() + mlt.getSpan());
                if (!debug) {
                    break frames;
                }
            }
            // OffsetRule keeps the same start but takes the end from the parent: its end offset
            // for a CompositeShape parent, or its span otherwise and in debug mode. Timings of
            // other types leave both frames unchanged.
            if (mlt.getTiming() instanceof OffsetRule) {
                setStartFrame(mlt.getStartOffset() + mlt.getParent().getStartOffset());
                if (mlt.getParent() instanceof CompositeShape) {
                    setEndFrame(mlt.getParent().getEndOffset());
                    if (debug) {
                        setEndFrame(mlt.getParent().getSpan());
                    }
                }
                else {
                    setEndFrame(mlt.getParent().getSpan());
                }
            }
        }
        // Read before the clip is built so it can become the second frame's actions at the end.
        com.cyravik.flash.movie.Actions master = getContext().getSettings().getInputTemplate().getFrame(1).getActions();
        MovieClip     mc = new MovieClip();
        Frame         fr = mc.appendFrame();
        Actions       scr = fr.actions(8);
        // The fixed settings come first: a constant, the block's value and wrapping flag, the
        // codes of three HighlightMode values, and the submit key's code.
        scr.setActionscriptVariable(strings[17], strings[12]);
        scr.setActionscriptVariable(strings[6], mlt.getValue());
        scr.setActionscriptVariable(strings[0], mlt.isWrapping());
        scr.setActionscriptVariable(strings[13], HighlightMode.ENTER.getCode());
        scr.setActionscriptVariable(strings[11], HighlightMode.TAB.getCode());
        scr.setActionscriptVariable(strings[1], HighlightMode.NONE.getCode());
        scr.setActionscriptVariable(strings[3], mlt.getSubmitKey().getCode());
        // CompositeShape parents take strings[16] with both flags true; other parents, and
        // CompositeShape parents in debug mode, take strings[15] with the first flag false.
        if (mlt.getParent() instanceof CompositeShape) {
            scr.setActionscriptVariable(strings[5], strings[16]);
            scr.setActionscriptVariable(strings[7], true);
            scr.setActionscriptVariable(strings[10], true);
            if (debug) {
                scr.setActionscriptVariable(strings[5], strings[15]);
                scr.setActionscriptVariable(strings[7], false);
                scr.setActionscriptVariable(strings[10], true);
            }
        }
        else {
            scr.setActionscriptVariable(strings[5], strings[15]);
            scr.setActionscriptVariable(strings[7], false);
            scr.setActionscriptVariable(strings[10], true);
        }
        if (mlt.getParent() instanceof CompositeShape) {
            scr.setActionscriptVariable(strings[5], strings[16]);
            if (debug) {
                scr.setActionscriptVariable(strings[5], strings[15]);
            }
        }
        else {
            scr.setActionscriptVariable(strings[5], strings[15]);
        }
        // Items are cast to String, so a non-String item throws ClassCastException. The selection
        // is set once the iterator is exhausted, including for an empty list; with debug set and
        // at least one item, the loop exits after the first and skips the selection.
        scr.createArray(strings[4]);
        String text;
        Iterator it = mlt.getItems().iterator();
        while (true) {
            if (it.hasNext()) {
                text = (String) it.next();
                scr.pushToArray(strings[4],text);
                if (debug) break;
                continue;
            }
            scr.setActionscriptVariable(strings[14], mlt.getSelection());
            break;
        }
        // The factory builds the field's background shape and edit field from the settings and
        // block; both go into the first frame at the origin, the edit field under instance name
        // strings[9].
        InputFieldFactory fieldFactory = new InputFieldFactory();
        fieldFactory.buildField(getContext().getSettings(), mlt);
        Shape shape = fieldFactory.getShape();
        EditField inputField = fieldFactory.getEditField();
        fr.placeSymbol(shape,0,0 );
        fr.placeMovieClip(inputField, new Transform(0.0, 0.0), null, strings[9], null);
        // The script is closed before the second frame is appended with the template actions.
        scr.end();
        scr.done();
        mc.appendFrame().setActions(master);
        // Hands the finished clip to ClipPlacer as this renderer's symbol.
        setClip(mc);
    }

    @Override
    public String getActionScript(Actions scr) throws IOException {
        final boolean debug = debugMode;
        MultiLineTextBlock mlt = (MultiLineTextBlock) getClipInfo();
        scr.createObject(strings[18]);
        scr.createArray(strings[4]);
        String text;
        Iterator it = mlt.getItems().iterator();
        while (true) {
            if (it.hasNext()) {
                text = (String) it.next();
                scr.pushToArray(strings[4], text);
                if (debug) break;
                continue;
            }
            scr.setObjectToObjectMember(strings[18], strings[4],strings[4]);
            scr.setActionscriptVariable(strings[18], strings[14], mlt.getSelection());
            scr.setActionscriptVariable(strings[18], strings[17], strings[12]);
            scr.setActionscriptVariable(strings[18], strings[6], mlt.getValue());
            scr.setActionscriptVariable(strings[18], strings[0], mlt.isWrapping());
            break;
        }
        return strings[18];
    }

    /**
     * Only single-character inputs are changed, by XOR with 17; longer or empty strings pass
     * through unchanged.
     */
    private static char[] xorChars(String input)
    {
        char[] chr = input.toCharArray();
        if (chr.length == 1)
            chr[0] ^= 17;
        return chr;
    }

    /**
     * XORs each character in place with a key that cycles every five positions, e.g. index 7 uses
     * 7 % 5 = 2 and so the third key value; the caller's array is modified. Interning lets equal
     * results share one String instance.
     */
    private static String xorToString(char[] chr)
    {
        char[] toxic = chr;
        for (int i = 0; i < toxic.length; i++) {
            toxic[i] ^= (i%5) == 0 ? 'e': (i%5) == 1 ? ')': (i%5) == 2 ? '`': (i%5) == 3 ? '1': 17;
        }
        return new String(toxic).intern();
    }

    // Decodes the string table, then the logger name.
    static {
        // Size 19 covers the highest index, 18, used by the builder methods.
        strings = new String[19];
        strings[0] = xorToString(xorChars(""));
        strings[1] = xorToString(xorChars(""));
        strings[2] = xorToString(xorChars(""));
        strings[3] = xorToString(xorChars(""));
        strings[4] = xorToString(xorChars(""));
        strings[5] = xorToString(xorChars(""));
        strings[6] = xorToString(xorChars(""));
        strings[7] = xorToString(xorChars(""));
        strings[8] = xorToString(xorChars(""));
        strings[9] = xorToString(xorChars(""));
        strings[10] = xorToString(xorChars(""));
        strings[11] = xorToString(xorChars(""));
        strings[12] = xorToString(xorChars(""));
        strings[13] = xorToString(xorChars(""));
        strings[14] = xorToString(xorChars(""));
        strings[15] = xorToString(xorChars(""));
        strings[16] = xorToString(xorChars(""));
        strings[17] = xorToString(xorChars(""));
        strings[18] = xorToString(xorChars(""));
        logger = LogManager.getLogger(xorToString(xorChars("")));
    }
}
