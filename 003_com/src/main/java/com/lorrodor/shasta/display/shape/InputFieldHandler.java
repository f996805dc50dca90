/*
 * Renders a text-input node as a two-frame movie clip. renderMovie first sets the movie label and
 * the start and target frames from the node's hidden flag, its placement constraint and its
 * parent. It then fills the first frame with actions that set script variables and an array of the
 * node's items, plus a shape and an edit field made by TextFieldBuilder. The second frame reuses
 * the root's existing frame-1 actions. getActionScript emits a script object built from the same
 * node data and returns that object's name. Both methods take every name and literal from the
 * static strings table by fixed position.
 */
package com.lorrodor.shasta.display.shape;

import com.lorrodor.shasta.diagram.TextNote;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.flashskin.TextFieldBuilder;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;

import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Implements a movie element for rendering a TextNote.
 */
public class InputFieldHandler extends MovieElement {
    /**
     * Assigned only in the last pass of the static initializer, after every slot of strings has
     * been filled.
     */
    private static Logger log;
    /**
     * Holds 19 values that renderMovie and getActionScript read by fixed index; it is assigned
     * only after the initializer has written slot 18.
     */
    private static final String[] strings;
    static {
        String[] obfstrings = new String[19];
        String[] tempstrings = obfstrings;
        String tempString = ""; int bits=0; int index=-1;
        // Each pass stores unscramble(toChars(tempString)) in slot bits. index starts at -1, so
        // the first pass takes default and fills slot 0. After that, case k fills slot k+1, which
        // gives 19 passes covering slots 0 to 18 in order.
        decode:
        while(true) {
            String origString = unscramble(toChars(tempString));
            switch(index) {
                case 0: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 2; tempString = ""; index = 1; break;
                case 1: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 3; tempString = ""; index = 2; break;
                case 2: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 4; tempString = ""; index = 3; break;
                case 3: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 5; tempString = ""; index = 4; break;
                case 4: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 6; tempString = ""; index = 5; break;
                case 5: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 7; tempString = ""; index = 6; break;
                case 6: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 8; tempString = ""; index = 7; break;
                case 7: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 9; tempString = ""; index = 8; break;
                case 8: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 10; tempString = ""; index = 9; break;
                case 9: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 11; tempString = ""; index = 10; break;
                case 10: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 12; tempString = ""; index = 11; break;
                case 11: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 13; tempString = ""; index = 12; break;
                case 12: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 14; tempString = ""; index = 13; break;
                case 13: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 15; tempString = ""; index = 14; break;
                case 14: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 16; tempString = ""; index = 15; break;
                case 15: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 17; tempString = ""; index = 16; break;
                case 16: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 18; tempString = ""; index = 17; break;
                // The final pass fills slot 18, publishes the array to strings, creates the logger
                // and leaves the labeled loop.
                case 17: obfstrings[bits] = origString; strings = obfstrings;
                    log = LogManager.getLogger(unscramble(toChars("")));
                    break decode;
                default: obfstrings[bits] = origString; tempstrings = obfstrings; bits = 1; tempString = ""; index = 0; break;
            }
        }
    }
    
    public InputFieldHandler(SceneClip activeClip, Node activeSpec) 
        throws Exception {
        super(activeClip, activeSpec);
    }

    @Override
    protected void init() throws Exception {
        // Rendering happens inside init, so the clip and frames exist once init has run.
        renderMovie();
    }

    protected void renderMovie() throws Exception {
        // The value of debugLevel is read once here; each branch below takes a different path when
        // it is non-zero.
        int minLvl = debugLevel;
        TextNote label = (TextNote)getSpec();
        // For a hidden node with a non-zero debugLevel, the second setLabel2 overwrites the first,
        // so the node ends with the same label as a visible one.
        if (label.isHidden()) {
            getMovie().setLabel2(strings[15]);
            if (minLvl != 0) {
                getMovie().setLabel2(strings[9]);
            }
        } else {
        getMovie().setLabel2(strings[9]);
        }
        
        // For NoOpBehavior the start frame is the node start plus the parent start, and the target
        // is that plus the node length. For example, start 5, parent start 10 and length 20 give
        // 15 and 35. With debugLevel 0 the block ends there; otherwise it falls through to the
        // DurationRule test. A constraint of neither type leaves both frames unchanged.
        placement: {
            if (label.getConstraint() instanceof NoOpBehavior) {
                setLastFrame(label.getStart() + label.getParent().getStart());
                setTargetFrame(getLastFrame() + label.getLength());
                if (minLvl == 0) {
                    break placement;
                }
            }
            // The start uses the same formula. The target is the parent's end frame for a
            // ContainerShape parent, or the parent's length when debugLevel is non-zero; for any
            // other parent it is the parent's length. getParent must be non-null here.
            if (label.getConstraint() instanceof DurationRule) {
                setLastFrame(label.getStart() + label.getParent().getStart());
                if (label.getParent() instanceof ContainerShape) {
                    setTargetFrame(label.getParent().getEnd());
                    if (minLvl != 0) {
                        setTargetFrame(label.getParent().getLength());
                    }
                } else {
                    setTargetFrame(label.getParent().getLength());
                }
            }
        }

        // Captured before the new clip is built so these actions can be replayed as the new clip's
        // second frame.
        Actions oldRootActions = getMovie()
            .getContext().getRoot()
            .getFrame(1).getActions();

        MovieClip myMovie = new MovieClip();
        Frame myFrame = myMovie.appendFrame();
        
        // All the variables and the array below go into this first-frame action block, which is
        // closed by end and done after the shape and the field are placed.
        Actions rootAction = myFrame.actions(8);

        //set some object variables
        rootAction.setActionscriptVariable(strings[5], strings[4]);
        rootAction.setActionscriptVariable(strings[14], label.getValue());
        rootAction.setActionscriptVariable(strings[1], label.isHidden());
        rootAction.setActionscriptVariable(strings[3], 
                HighlightMode.ENTER.getCode());
        rootAction.setActionscriptVariable(strings[16], 
                HighlightMode.TAB.getCode());
        rootAction.setActionscriptVariable(strings[2], 
                HighlightMode.NONE.getCode());
        rootAction.setActionscriptVariable(strings[8], 
                label.getKind().getCode());
        // For a ContainerShape parent with debugLevel 0, slot 17 gets strings[11] and slot 13 gets
        // true; every other case gets strings[6] and false. Slot 0 is true in every case. The next
        // block writes slot 17 again by the same rule, so its final value is unchanged.
        if (label.getParent() instanceof ContainerShape) {
        rootAction.setActionscriptVariable(strings[17], strings[11]);
        rootAction.setActionscriptVariable(strings[13], true);
        rootAction.setActionscriptVariable(strings[0], true);
            if (minLvl != 0) {
                rootAction.setActionscriptVariable(strings[17], strings[6]);
                rootAction.setActionscriptVariable(strings[13], false);
                rootAction.setActionscriptVariable(strings[0], true);
            }
        } else {
            rootAction.setActionscriptVariable(strings[17], strings[6]);
            rootAction.setActionscriptVariable(strings[13], false);
            rootAction.setActionscriptVariable(strings[0], true);
        }
        if (label.getParent() instanceof ContainerShape) {
            rootAction.setActionscriptVariable(strings[17],
                    strings[11]);
            if(minLvl != 0) {            
            rootAction.setActionscriptVariable(strings[17], strings[6]);
            }
        } else {
            rootAction.setActionscriptVariable(strings[17], strings[6]);
        }
        
        // create the array of values
        rootAction.createArray(strings[7]);
        // Each item is cast to String, so a non-String item throws ClassCastException.
        Iterator items = label.getItems().iterator();
        // With debugLevel 0, every item is pushed and then the locked flag is set, even for an
        // empty list. With a non-zero debugLevel and at least one item, only the first item is
        // pushed and the locked flag is never set.
        while (true) {
            if (items.hasNext()) {
                String label1 = (String) items.next();
                rootAction.pushToArray(strings[7], label1);
                if (minLvl != 0) {
                    break;
                }
                continue;
            }
            // only reached once every item has been pushed
            rootAction.setActionscriptVariable(strings[10], label.isLocked());
            break;
        }

        // The builder takes the movie options and the node. Its shape is placed at the origin, and
        // its edit field is placed as a clip named strings[12] with a zero offset.
        TextFieldBuilder tfw = new TextFieldBuilder();
        tfw.build(getMovie().getOptions(), label);
        com.cyravik.flash.movie.Shape shape = tfw.getShape();
        EditField editField = tfw.getEditField();

        myFrame.placeSymbol(shape, 0, 0);

        myFrame.placeMovieClip(editField, new Transform(0.0, 0.0), null, 
                strings[12], null);

        rootAction.end();
        rootAction.done();

        // The second frame carries the root's original frame-1 actions captured before the clip
        // was built.
        myFrame = myMovie.appendFrame();
        myFrame.setActions(oldRootActions);

        // set the movie clip
        setClip(myMovie);
    }
    
    /**
     * Builds the object named strings[18] and fills its strings[7] array from the node's items.
     * Once all items are pushed, it copies the array into the object and sets the locked, value
     * and hidden members. It returns the object's name so the caller can refer to it. With a
     * non-zero debugLevel and at least one item, the loop stops after the first item and none of
     * the member assignments run.
     */
    @Override
    public String getActionScript(Actions myActions) throws IOException {
        int minLvl = debugLevel;
        TextNote label = (TextNote)getSpec();
        myActions.createObject(strings[18]);
        myActions.createArray(strings[7]);
        Iterator items = label.getItems().iterator();
        while (true) {
            if (items.hasNext()) {
                String label1 = (String) items.next();
                myActions.pushToArray(strings[7], label1);
                if (minLvl != 0) {
                    break;
                }
                continue;
            }
            // only reached once every item has been pushed
            myActions.setObjectToObjectMember(strings[18], strings[7], 
                    strings[7]);
            myActions.setActionscriptVariable(strings[18], strings[10], 
                    label.isLocked());
            myActions.setActionscriptVariable(strings[18], strings[5], 
                    strings[4]);
            myActions.setActionscriptVariable(strings[18], strings[14], 
                    label.getValue());
            myActions.setActionscriptVariable(strings[18], strings[1], 
                    label.isHidden());
            break;
        }
        return strings[18];
    }    
    
    /**
     * Only a one-character array is changed, by XOR with 0x5f; other arrays are returned as they
     * are. unscramble then changes the returned array in place.
     */
    private static char[] toChars(String s) {
        final char[] obfchars = s.toCharArray();
        if(obfchars.length== 1) obfchars[0]^=0x5f;
        return obfchars;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5 from five fixed
     * characters, so positions 0 and 5 share a key. The result is interned, so equal values share
     * one String instance.
     */
    private static String unscramble(char[] obfchars) {
        char k2;
        
        char[] chars = obfchars;
        int len = chars.length;
        for (int i=0; len>i; i++) {
            switch( i % 5 ) {
                case 0: k2 = '-'; break;
                case 1: k2 = '+'; break;
                case 2: k2 = 't'; break;
                case 3: k2 = 'y'; break;
                default: k2 = '_'; break;
            }
            chars[i] = (char) (chars[i] ^ k2);
        }
        return(new String(chars).intern());
    }
}
