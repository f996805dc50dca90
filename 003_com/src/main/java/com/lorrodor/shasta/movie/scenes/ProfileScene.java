/*
 * Builds the profile scene clip's timeline around the page's TextFieldItem. A static initializer
 * decodes 25 literals with decrypt into varNames, and prepare reads them by index. prepare places
 * the frame-1 content and clips, then writes one action block holding the text field's name, entry
 * text and bounds, the empty arrays, the children and the frame range, followed by the array and
 * clip-action writer output. After closing the block it attaches sound and clips, sets template
 * actions on frame 2, pads the timeline, runs addFrameActions, sets the last frame's actions and
 * labels frame 1.
 */
package com.lorrodor.shasta.movie.scenes;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.swfactions.ArrayWriter;
import com.lorrodor.shasta.swfactions.ClipActionsWriter2;
import com.lorrodor.shasta.ui.NameMapper;

/**
 * A scene clip whose frame-1 script is filled from a TextFieldItem, using the inherited page,
 * options, depth, label and frame helpers.
 */
public class ProfileScene extends SceneClip {

    
    /**
     * Read by index in prepare; the initializer writes every slot from 0 to 24 exactly once.
     */
    private final static String[] varNames;
    
    static {
            // State starts at -1, which no case label matches, so the default branch writes slot
            // 0. Each branch decodes one literal into strings[pos] and advances pos and state, so
            // case k writes slot k + 1; for example, case 12 writes strings[13].
            int state = -1;
            String s = "";
            int pos = 0;
            String[] strings = new String[25];
            while (true) {
                switch (state) {
                default:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 1;
                    state = 0;
                    break;
                case 0:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 2;
                    state = 1;
                    break;
                case 1:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 3;
                    state = 2;
                    break;
                case 2:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 4;
                    state = 3;
                    break;
                case 3:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 5;
                    state = 4;
                    break;
                case 4:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 6;
                    state = 5;
                    break;
                case 5:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 7;
                    state = 6;
                    break;
                case 6:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 8;
                    state = 7;
                    break;
                case 7:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 9;
                    state = 8;
                    break;
                case 8:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 10;
                    state = 9;
                    break;
                case 9:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 11;
                    state = 10;
                    break;
                case 10:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 12;
                    state = 11;
                    break;
                case 11:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 13;
                    state = 12;
                    break;
                case 12:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 14;
                    state = 13;
                    break;
                case 13:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 15;
                    state = 14;
                    break;
                case 14:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 16;
                    state = 15;
                    break;
                case 15:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 17;
                    state = 16;
                    break;
                case 16:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 18;
                    state = 17;
                    break;
                case 17:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 19;
                    state = 18;
                    break;
                case 18:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 20;
                    state = 19;
                    break;
                case 19:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 21;
                    state = 20;
                    break;
                case 20:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 22;
                    state = 21;
                    break;
                case 21:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 23;
                    state = 22;
                    break;
                case 22:
                    s = "";
                    strings[pos] = decrypt(s);
                    pos = 24;
                    state = 23;
                    break;
                case 23:
                    s = "";
                    strings[pos] = decrypt(s);
                    // The last branch writes slot 24 and sets state to 24; the check below is the
                    // loop's only exit.
                    state = 24;
                    break;
                }
                if (state == 24) {
                    break;
                }
            }
            // Published after all slots are filled, making the single assignment to the final
            // field.
            varNames = strings;
    }
    

    /** Creates a new instance of ProfileScene */
    public ProfileScene(Page page, int ord, int depth, MovieHolder options, NameMapper names, PageDocument doc) {
        // Every argument passes unchanged to SceneClip; nothing is built until prepare.
        super(page, ord, depth, options, names, doc);
    }

    /**
     * Fixed order: frame-1 content, one closed action block, sound and clips, frame-2 actions,
     * padding, addFrameActions, last-frame actions, label. With singleStep set and padding needed,
     * it returns after the first padding frame and skips every step after the loop.
     */
    @Override
    public void prepare() throws Exception {
        
        //render the drawing into the movie
        boolean step = singleStep;
        TransitionSettings vp = page.getDocument().getViewport();
        // The element found for TextFieldItem.class must cast to TextFieldItem; its name, entry
        // text and bounds are read below, so a missing element fails at the first te call.
        TextFieldItem te = (TextFieldItem)page.getElement(TextFieldItem.class);
        
        serial = 0;
        position = 0;
        
        // Milliseconds per frame: at 30 frames per second, 1000.0 / 30 is about 33.33. The double
        // division makes a zero rate give Infinity rather than throwing.
        scale = 1000.0 / vp.getFrameRate();
        
        Frame f = nextFrame(false);
        placeBackground(f);
        placeImage(f);
        placeButton(f);
        
        // The control and loader clips get the instance names in slots 21 and 15; the other
        // arguments are null.
        f.placeMovieClip(options.getControlClip(),
                        null,
                        null,
                        varNames[21],
                        null);             
        f.placeMovieClip(options.getLoaderClip(),
                        null,
                        null,
                        varNames[15],
                        null);
                    
        // One block, opened with argument 8, receives everything written for frame 1 until end and
        // done close it.
        Actions a = f.actions(8);
        // depth goes under slot 9 here and again after the bounds.
        a.setActionscriptVariable(varNames[9],depth);
        
        initActions(a);
        // Slots 6 and 12 supply values from the table; the name and entry text come from the text
        // field.
        a.setActionscriptVariable(varNames[24], varNames[6]);
        a.setActionscriptVariable(varNames[11], te.getName());
        a.setActionscriptVariable(varNames[1], varNames[12]);
        a.setActionscriptVariable(varNames[16],te.getEntryText());
        
        initVariables(a);
        // Six empty arrays are created before the bounds and two more after them, all before
        // buildChildren runs.
        a.createArray( varNames[22] );
        a.createArray( varNames[13] );
        a.createArray( varNames[18] );
        a.createArray( varNames[7] );
        a.createArray( varNames[19] );
        a.createArray( varNames[10] );
        
        // The text field bounds go in the order x, y, width, height under slots 3, 20, 0 and 17.
        a.setActionscriptVariable(varNames[3], te.getX());
        a.setActionscriptVariable(varNames[20], te.getY());
        a.setActionscriptVariable(varNames[0], te.getWidth());
        a.setActionscriptVariable(varNames[17], te.getHeight());
        a.setActionscriptVariable(varNames[9],depth);
        a.createArray(varNames[23]);
        a.createArray(varNames[2]);
         
        // Runs after the arrays exist and before pushChildren writes the children into the open
        // block.
        buildChildren();
            
	    a.setActionscriptVariable(varNames[5], label);
	    // Only the first two entries of the frame range are used; they become two properties of
	    // the object created under slot 4, which is created first.
	    int[] frameInfo = getFrameRange();
	    a.createObject(varNames[4]);
		    a.setActionscriptVariable(varNames[4], varNames[14], frameInfo[0]);
		    a.setActionscriptVariable(varNames[4], varNames[8], frameInfo[1]);
            pushChildren(a,f);
          		    
            // ArrayWriter writes codes 1, 2 and 4, then ClipActionsWriter2 writes 7, 9 and 10, all
            // before the block closes.
            ClipActionsWriter2 caw = new ClipActionsWriter2(this);
            ArrayWriter aw = new ArrayWriter(this);
                aw.write(a, 1);
                aw.write(a, 2);
                aw.write(a, 4);
                caw.write(a, 7);
                caw.write(a, 9);
                caw.write(a, 10);

	    a.end();
            a.done();
            // Sound and clip placement wait until frame 1's script is closed.
            attachSound();
            placeClips(f);
            
            Frame f2 = getFrame(2);
            // Frame 2 copies frame 1 of the script clip; the last frame later copies its frame 2.
            f2.setActions(options.getScriptClip().getFrame(1).getActions());
            int total = getTotalFrames();
            // Adds frames with nextFrame(true) until total is reached. If the count already meets
            // total, nothing is added and step does not apply.
            while ( getFrameCount() < total) {
                nextFrame(true);
                if (step) return;
            }
            
            // Sees the full frame count, because it runs only after padding ends.
            addFrameActions();
            // The last frame is the count after padding, equal to total when padding was needed.
            getFrame(getFrameCount()).setActions(options.getScriptClip().getFrame(2).getActions());
            
            
            getFrame(1).setLabel(symbolName);			

	}

    /**
     * One pass of XOR by index modulo 5, with the first and fifth positions sharing key 30. For
     * example, index 5 gives 5 % 5 = 0, so it uses index 0's key. The result keeps the input's
     * length and is interned.
     */
    private static String decrypt(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ 30);
                break;
            case 1:
                c[i] = (char) (c[i] ^ 120);
                break;
            case 2:
                c[i] = (char) (c[i] ^ 75);
                break;
            case 3:
                c[i] = (char) (c[i] ^ 110);
                break;
            default:
                c[i] = (char) (c[i] ^ 30);
                break;
            }
        }
        return new String(c).intern();
    }
        

   
        
}
