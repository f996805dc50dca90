/*
 * Builds the start scene clip's timeline. A static initializer decodes ten literals with decrypt
 * into varNames, and prepare writes a short frame-1 script: a false flag, two table values, depth,
 * variables, actions, three empty arrays and the clip-action writer output. After closing the
 * script it attaches sound, places the loader clip, background, image, children and clips, sets
 * frame-2 actions from the secondary template and refreshes the page. It then pads the timeline
 * and sets the last frame's actions and the frame-1 label. It uses no ArrayWriter and calls no
 * addFrameActions.
 */
package com.lorrodor.shasta.movie.scenes;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.swfactions.ClipActionsWriter2;
import com.lorrodor.shasta.ui.NameMapper;

public class StartScene extends SceneClip {
    /**
     * Ten slots, 0 to 9, each written once; prepare reads every one of them.
     */
    private final static String[] varNames;
    
    static {
            // Case k writes slot k + 1, starting from the -1 case that writes slot 0. Case 8
            // writes names[9] and sets state to 9, and the check below turns that into the loop
            // exit.
            int state = -1;
            String encrypted = "";
            int block = 0;
            String[] names = new String[10];
            while (true) {
                switch (state) {
                case -1:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 1;
                    state = 0;
                    break;
                case 0:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 2;
                    state = 1;
                    break;
                case 1:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 3;
                    state = 2;
                    break;
                case 2:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 4;
                    state = 3;
                    break;
                case 3:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 5;
                    state = 4;
                    break;
                case 4:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 6;
                    state = 5;
                    break;
                case 5:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 7;
                    state = 6;
                    break;
                case 6:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 8;
                    state = 7;
                    break;
                case 7:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    block = 9;
                    state = 8;
                    break;
                case 8:
                    encrypted = "";
                    names[block] = decrypt(encrypted);
                    state = 9;
                    break;
                }
                if (state == 9) break;
                
            }
            // Assigned once, after all ten slots are filled.
            varNames = names;
        
    }
    
    /** Creates a new instance of StartScene */
    public StartScene(Page page, int ord, int depth, MovieHolder options, NameMapper names, PageDocument doc) {
        // Every argument passes unchanged to SceneClip.
        super(page,ord,depth,options,names,doc);
    }

    /**
     * Builds the scene's frames and their actions.
     */
    @Override
    public void prepare() throws Exception
    {
            boolean step = singleStep;
            TransitionSettings vp = page.getDocument().getViewport();
            
            // Only position is reset here; serial is left unchanged.
            position = 0;
            
            // Milliseconds per frame: at 20 frames per second, 1000.0 / 20 is 50.0. A zero rate
            // gives Infinity.
            scale = 1000.0 / vp.getFrameRate();
                
            Frame f = nextFrame(false);

            Actions a = f.actions(8);      
            // Slot 8 receives a boolean false, the only value in this script that is neither a
            // table string nor depth.
            a.setActionscriptVariable(varNames[8], false);

            a.setActionscriptVariable(varNames[0], varNames[2]);

            a.setActionscriptVariable(varNames[9],depth);
                    
            a.setActionscriptVariable(varNames[1], varNames[5]);
            
            // initVariables runs before initActions here, the opposite order from prepare in
            // LoginScene and ProfileScene.
            initVariables(a);
            
            
                    
                    initActions(a);
                    a.createArray(varNames[7]);
                    a.createArray(varNames[3]);
                    a.createArray(varNames[4]);
                    
                    // Only clip-action codes 7, 9 and 10 are written; there is no array-writer
                    // step.
                    ClipActionsWriter2 caw = new ClipActionsWriter2(this);

                    caw.write(a, 7);
                    caw.write(a, 9);
                    caw.write(a, 10);
            
            a.end();
            a.done();
            // Sound is attached, and the loader clip is placed under slot 6, only after the script
            // block is closed.
            attachSound();
            f.placeMovieClip(options.getLoaderClip(),
                    null,
                    null,
                    varNames[6],
                            null);              
            
            placeBackground(f);
            placeImage(f);
            
            buildChildren();
            // pushChildren receives null instead of an action block, because the block is already
            // closed at this point.
            pushChildren(null,f);
            placeClips(f);

            // Frame 2 copies frame 1 of the secondary template; the last frame later copies its
            // frame 2.
            getFrame(2).setActions(options.getSecondaryTemplate().getFrame(1).getActions());
            
            // The page is refreshed after its children are placed and before the padding frames
            // are added.
            page.refresh();
            int total = getTotalFrames();
            //pad the timeline up to the total frame count
            while (getFrameCount() < total) {
                    // With singleStep set, the method returns after one added frame, leaving the
                    // last-frame actions and the label unset.
                    nextFrame(true);
                    if (step) return;
            }
            // The last frame is the count after padding, equal to total when padding occurred.
            getFrame(getFrameCount()).setActions(options.getSecondaryTemplate().getFrame(2).getActions());

            getFrame(1).setLabel(symbolName);                

    }

    /**
     * XORs each char with a key chosen by its index modulo 5. For example, index 9 gives 9 % 5 =
     * 4, which falls to the default key 99. The result keeps the input's length and is interned.
     */
    private static String decrypt(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ 98);
                break;
            case 1:
                c[i] = (char) (c[i] ^ 72);
                break;
            case 2:
                c[i] = (char) (c[i] ^ 42);
                break;
            case 3:
                c[i] = (char) (c[i] ^ 118);
                break;
            default:
                c[i] = (char) (c[i] ^ 99);
                break;
            }
        }
        return new String(c).intern();
    }

}
