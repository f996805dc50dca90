/*
 * Builds a two-frame Flash movie clip symbol for an IconRow, laying out one copy of a shared skin
 * clip per item. buildMovie uses the same frame-window rules as the pair builder. It writes the
 * row's label, count and selected count as first-frame variables, and then sets a value and two
 * flags that depend on whether the parent is a Window2. Next it places the copies left to right,
 * each carrying its own 1-based index. A trailing frame takes its actions from the context's
 * repeat template. getActionScript emits an object with the same label and counts.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.flashskin.MovieClipSkin;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;

import java.io.IOException;

public class RepeatClipBuilder extends com.lorrodor.shasta.clip.builders.SymbolPlacement
{
    /**
     * Indexed names for variables, values, instance names and the movie name; buildMovie and
     * getActionScript must keep using matching positions.
     */
    private static final String[] repeatStrings;

    static {
        // entries are stored XOR-encoded and decoded on class load
        repeatStrings = new String[] {
                decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""),
                decode("")
        };
    }

    /**
     * Same scheme as the other builders, but with its own five-key cycle: index 9 uses key 71 (9 %
     * 5 = 4) and index 5 uses key 11.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RepeatClipBuilder(ElementClip clipBuilder, Node bounds) throws Exception
    {
        super(clipBuilder, bounds);
    }

    @Override
    protected void onInit() throws Exception
    {
        buildMovie();
    }

    protected void buildMovie() throws Exception
    {
        boolean tracing = traceEnabled;
        IconRow element = (IconRow) getBounds();

        this.movieBuilder.setName(repeatStrings[12]);

        // Frame window: for NoopSizeRule the range is (own offset + parent offset) to that plus
        // span; for OffsetClampTool it has the same start, with the end taken from the parent's
        // end offset for a Window2 parent or from the parent's span otherwise.
        timing:
        {
            if (element.getBehavior() instanceof NoopSizeRule)
            {
                setStartFrame(element.getStartOffset() + element.getParent().getStartOffset());
                setEndFrame(getStartFrame() + element.getSpan());
                if (!tracing) break timing;
            }

            if (element.getBehavior() instanceof OffsetClampTool)
            {
                setStartFrame(element.getStartOffset() + element.getParent().getStartOffset());
                if (element.getParent() instanceof Window2)
                {
                    setEndFrame(element.getParent().getEndOffset());
                    if (tracing) setEndFrame(element.getParent().getSpan());
                } else
                {
                    setEndFrame(element.getParent().getSpan());
                }
            }
        }


        // Captured up front so the template's first-frame actions can be reused as this clip's
        // trailing frame.
        Actions init = getMovieBuilder().getContext().getRepeatTemplate().getFrame(1).getActions();
        MovieClip clip = new MovieClip();


        Frame frame = clip.appendFrame();
        Actions frameActions = frame.actions(8);

        frameActions.setActionscriptVariable(repeatStrings[5], repeatStrings[4]);
        frameActions.setActionscriptVariable(repeatStrings[3], element.getLabel());
        frameActions.setActionscriptVariable(repeatStrings[0], element.getCount());
        frameActions.setActionscriptVariable(repeatStrings[2], element.getSelectedCount());

        // The two flags always receive opposite booleans, with the Window2 case choosing which one
        // is true.
        if (element.getParent() instanceof Window2)
        {
            frameActions.setActionscriptVariable(repeatStrings[8], repeatStrings[10]);
            frameActions.setActionscriptVariable(repeatStrings[7], true);
            frameActions.setActionscriptVariable(repeatStrings[11], false);
            if (tracing)
            {
                frameActions.setActionscriptVariable(repeatStrings[8], repeatStrings[6]);
                frameActions.setActionscriptVariable(repeatStrings[7], false);
                frameActions.setActionscriptVariable(repeatStrings[11], true);
            }
        } else
        {
            frameActions.setActionscriptVariable(repeatStrings[8], repeatStrings[6]);
            frameActions.setActionscriptVariable(repeatStrings[7], false);
            frameActions.setActionscriptVariable(repeatStrings[11], true);
        }


        // One skin per model id is built once and shared through the static cache; its clip is
        // added to the shared object list only if not already present.
        MovieClipSkin skin = (MovieClipSkin) ElementClip.getCache().get(element.getModel().getId());

        if (skin == null)
        {
            skin = new MovieClipSkin();
            skin.buildClip(getMovieBuilder().getContext(), element.getModel());
            ElementClip.getCache().put(element.getModel().getId(), skin);
            if (!ElementClip.getObjects().contains(skin.getClip())) ElementClip.getObjects().add(skin.getClip());
        }



        // Copy i goes at x = skin width times (i - 1), so with width 40 the third copy sits at x =
        // 80 with instance name entry 1 plus "3"; a count of zero or less places no copies.
        MovieClip empty;
        // one copy of the skin clip per item, laid out side by side
        for (int i = 1; i <= element.getCount(); i++)
        {
            empty = ShapeFactory.copyClip(skin.getClip(), true, false);

            Frame buttonFrame = empty.getFrame(1);
            Actions actions =  buttonFrame.actions(8);
            // Each copy's own first frame records its 1-based position, so scripts can tell the
            // items apart.
            actions.setActionscriptVariable(repeatStrings[9], i);
            actions.end();
            actions.done();

            frame.placeMovieClip(empty, new Transform(skin.getWidth() * (i - 1), 0), null, repeatStrings[1] + (i), null);
            if (tracing) return;
        }

        // The first frame's block is closed only after all copies are placed on it.
        frameActions.end();
        frameActions.done();

        //copy shared actions from symbol
        Frame lastframe = clip.appendFrame();

        lastframe.setActions(init);

        setSymbol(clip);

    }

    /**
     * Mirrors the first-frame variables of buildMovie onto an object named by entry 1 and returns
     * that name for the caller to reference.
     */
    @Override
    public String getActionScript(Actions actions) throws IOException
    {
        IconRow element = (IconRow) getBounds();

        actions.createObject(repeatStrings[1]);
        actions.setActionscriptVariable(repeatStrings[1], repeatStrings[5], repeatStrings[4]);
        actions.setActionscriptVariable(repeatStrings[1], repeatStrings[3], element.getLabel());

        actions.setActionscriptVariable(repeatStrings[1], repeatStrings[0], element.getCount());
        actions.setActionscriptVariable(repeatStrings[1], repeatStrings[2], element.getSelectedCount());

        return repeatStrings[1];
    }

}
