/*
 * Builds a library movie clip for a tab button. It first sets the clip's start and end frames from
 * the button's offsets and its parent's. Frame one holds a script that sets ActionScript variables
 * and then the button's own actions. Frame two places a button symbol, taken from the shared shape
 * cache or built from image layer shapes, together with frame 1's actions from the settings movie.
 * A third frame stops the clip, and the finished clip is added to the library.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.script.ButtonActionWriter;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.TabButton;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ButtonMovieBuilder extends ClipPlacer {
    private static Logger log;
    /**
     * Holds the names and values used by the script in frame one, looked up by position; it is
     * filled once at class load by passing each literal through prepare and then decode.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        decoded[3] = decode(prepare(""));
        decoded[4] = decode(prepare(""));
        decoded[5] = decode(prepare(""));
        decoded[6] = decode(prepare(""));
        decoded[7] = decode(prepare(""));
        decoded[8] = decode(prepare(""));
        decoded[9] = decode(prepare(""));
        decoded[10] = decode(prepare(""));
        decoded[11] = decode(prepare(""));
        decoded[12] = decode(prepare(""));
        strings = decoded;
        log = LogManager.getLogger(decode(prepare("")));
    }

    public ButtonMovieBuilder(SceneClip owner, Node node) throws Exception {
        super(owner, node);
    }

    @Override
    protected void createSymbol() throws Exception {
        buildButtonMovie();
    }

    protected void buildButtonMovie() throws Exception {
        boolean done = debugMode;
        // The cast assumes this builder is only given TabButton clip info; any other node type
        // throws ClassCastException.
        TabButton btn = (TabButton) getClipInfo();

        // set the extents to what this button was imported as
        extents: {
            // With a NullAction behavior the button keeps its own span, measured from its offset
            // within the parent: offset 4 in a parent starting at 10 with span 6 gives frames 14
            // to 20.
            if (btn.getBehavior() instanceof NullAction) {
                setStartFrame(btn.getStartOffset() + btn.getParent().getStartOffset());
                setEndFrame(getStartFrame() + btn.getSpan());
                if( !done ) {
                    break extents;
                }
            }
            // With an OffsetRule the start is worked out the same way, but the end comes from the
            // parent: its end offset when the parent is a CompositeShape, otherwise its span.
            if (btn.getBehavior() instanceof OffsetRule) {
                setStartFrame(btn.getStartOffset() + btn.getParent().getStartOffset());
                if (btn.getParent() instanceof CompositeShape) {
                    setEndFrame(btn.getParent().getEndOffset());
                    if( done ) {
                        setEndFrame(btn.getParent().getSpan());
                    }
                } else
                    setEndFrame(btn.getParent().getSpan());
            }
        }

        MovieClip mc = new MovieClip();
        Frame frame = mc.appendFrame();

        // build the button scripts here:
        Actions actions = frame.actions(8);
        // These four steps run for every button, before any header or parent-dependent variables
        // are added.
        actions.setObjectToVariable(strings[11], strings[1]);
        actions.setActionscriptVariable(strings[6],strings[9]);
        actions.createArray(strings[5]);
        actions.createArray(strings[12]);
        // A script variable is written from the header only when the header has at least one
        // entry; otherwise the strings[8] flag is set to false.
        if (btn.getHeader() != null && btn.getHeader().getEntries().size() > 0) {
            setScriptVariable(actions);
            if( done ) {
                actions.setActionscriptVariable(strings[8], false);
            }
        } else {
            actions.setActionscriptVariable(strings[8], false);
        }
        // A CompositeShape parent sets strings[10] to strings[2], and any other parent sets it to
        // strings[3]; both paths set strings[4] to false and strings[0] to true.
        if (btn.getParent() instanceof CompositeShape) {
            actions.setActionscriptVariable(strings[10],strings[2]);
            actions.setActionscriptVariable(strings[4],false);
            actions.setActionscriptVariable(strings[0], true);
            if( done ) {
                actions.setActionscriptVariable(strings[10],strings[3]);
                actions.setActionscriptVariable(strings[4],false);
                actions.setActionscriptVariable(strings[0], true);
            }
        } else {
            actions.setActionscriptVariable(strings[10],strings[3]);
            actions.setActionscriptVariable(strings[4],false);
            actions.setActionscriptVariable(strings[0], true);
        }

        // The button's own actions are appended after the variable setup, and end and done are
        // called only once all actions are in the block.
        new ButtonActionWriter(context).write(btn, actions, 5);
        actions.end();
        actions.done();

        ZoomLevel2 cq = getContext().getDocument().getProject().getCompressionQuality();

        // On a cache miss the button is built from its fill shape and layer shapes 2 and 3, with
        // the fill passed twice; the built button is not put back into the cache here.
        Button btnMC = (Button) SceneClip.getShapeCache().get(btn.getCacheKey());
        if (btnMC == null) {
            // build the button from its layer shapes
            Shape fill = ImageShapes.buttonShape(btn, cq, true);
            Shape line = ImageShapes.buttonLayerShape(btn, cq, true, 2);
            Shape p1 = ImageShapes.buttonLayerShape(btn, cq, true, 3);

            btnMC = ImageShapes.buttonWithLayers(getContext().getSettings(), fill, fill,
                    line, p1);
        }

        // place the button with the movieclip attached...
        frame = mc.appendFrame();
        // The button goes at the origin of the second frame under the instance name strings[7].
        frame.placeMovieClip(btnMC, new Transform(0.0, 0.0), null, strings[7],
                null);

        frame.setActions(getContext().getSettings().getMovie().getFrame(1)
                .getActions());

        // The final frame stops the clip.
        mc.appendFrame().stop();

        // add the definition of the movie to the movie lib
        addToLibrary(mc);
    }

    /**
     * Turns the text into a char array; only a one-character input has that character XORed with
     * 0x74 before decode runs.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with a key that cycles by index mod 5, then the result is
     * interned; for example, index 7 gives 7 % 5 = 2, so the key is 91.
     */
    private static String decode(char[] chars) {
        for ( int idx = 0; idx < chars.length; idx++ ) {
            int key;
            switch( idx%5 ) {
            case 0:
                key = 111;
                break;
            case 1:
                key = 58;
                break;
            case 2:
                key = 91;
                break;
            case 3:
                key = 51;
                break;
            default:
                key = 116;
                break;
            }
            chars[idx] = (char)(chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
