/*
 * Builds a two-frame Flash movie clip symbol for an IconNode element, with onInit delegating to
 * buildMovie. buildMovie sets the symbol's frame window from the element's behavior and parent
 * offsets. It then writes the element's label and selected state as ActionScript variables in the
 * first frame and places an up button and a down button taken from a skin cached per model id. A
 * trailing frame takes its actions from the context's pair template. getActionScript emits an
 * object holding the same values and returns its name.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.flashskin.ButtonPairSkinAlt;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;

import java.io.IOException;

public class PairClipBuilder extends com.lorrodor.shasta.clip.builders.SymbolPlacement
{
    /**
     * Decoded names used as the movie name, variable names and values, and instance names;
     * buildMovie and getActionScript look them up by index, so the positions must stay in step
     * between the two methods.
     */
    private static final String[] clipStrings;

    static {

        // entries are stored XOR-encoded and decoded on class load
        clipStrings = new String[]{
                decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""),
                decode("")
        };
    }

    /**
     * Each char is XORed with one of five keys chosen by its index mod 5, so index 7 uses the key
     * for 7 % 5 = 2, which is 124; XOR undoes itself, so the same routine also produces the stored
     * form, and interning lets equal results share one String instance.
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
                    key = 94;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public PairClipBuilder(ElementClip clipBuilder, Node bounds) throws Exception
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
        IconNode element = (IconNode) getBounds();


        this.movieBuilder.setName(clipStrings[2]);

        // For NoopSizeRule the frames run from the element offset plus the parent offset to that
        // start plus span, so offsets 10 and 5 with span 20 give frames 15 to 35, and the break
        // skips the OffsetClampTool check; for OffsetClampTool the start is the same but the end
        // comes from the parent, its end offset for a Window2 parent and its span otherwise; any
        // other behavior leaves the frames unchanged.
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


        // Read before the clip is built because these actions are copied into the trailing frame
        // at the end.
        Actions init = getMovieBuilder().getContext().getPairTemplate().getFrame(1).getActions();


        MovieClip clip = new MovieClip();
        Frame frame = clip.appendFrame();
        Actions actions = frame.actions(8);

        actions.setActionscriptVariable(clipStrings[8], clipStrings[3]);
        actions.setActionscriptVariable(clipStrings[10], element.getLabel());
        actions.setActionscriptVariable(clipStrings[5], element.isSelected());

        // Each branch sets one shared value and two flags, and in every path the two flags get
        // opposite booleans.
        if (element.getParent() instanceof Window2)
        {
            actions.setActionscriptVariable(clipStrings[1], clipStrings[9]);
            actions.setActionscriptVariable(clipStrings[7], true);
            actions.setActionscriptVariable(clipStrings[11], false);
            if (tracing)
            {
                actions.setActionscriptVariable(clipStrings[1], clipStrings[6]);
                actions.setActionscriptVariable(clipStrings[7], false);
                actions.setActionscriptVariable(clipStrings[11], true);
            }
        } else
        {
            actions.setActionscriptVariable(clipStrings[1], clipStrings[6]);
            actions.setActionscriptVariable(clipStrings[7], false);
            actions.setActionscriptVariable(clipStrings[11], true);
        }


        // The cast assumes whatever is stored under this model id is a ButtonPairSkinAlt. Elements
        // sharing a model reuse one skin, and the contains checks keep each button from being
        // added twice to the shared object list.
        ButtonPairSkinAlt skin = (ButtonPairSkinAlt) ElementClip.getCache().get(element.getModel().getId());

        if (skin == null)
        {
            skin = new ButtonPairSkinAlt();
            skin.loadButtons(getMovieBuilder().getContext(), element.getModel());
            ElementClip.getCache().put(element.getModel().getId(), skin);
            if (!ElementClip.getObjects().contains(skin.getUpButton())) ElementClip.getObjects().add(skin.getUpButton());
            if (!ElementClip.getObjects().contains(skin.getDownButton()))
                ElementClip.getObjects().add(skin.getDownButton());
        }


        // Both buttons sit at the origin and differ only by the instance name passed here.
        frame.placeMovieClip(skin.getUpButton(), new Transform(0, 0), null, clipStrings[0], null);
        frame.placeMovieClip(skin.getDownButton(), new Transform(0, 0), null, clipStrings[4], null);

        // Closes the first frame's action block before the second frame is appended.
        actions.end();
        actions.done();

        //copy shared actions from symbol
        Frame lastframe = clip.appendFrame();
        lastframe.setActions(init);

        setSymbol(clip);


    }

    /**
     * Creates an object and sets the same three properties that buildMovie writes as first-frame
     * variables. The object name is returned so the caller can refer to it. The caller's Actions
     * is left open for further use.
     */
    @Override
    public String getActionScript(Actions actions) throws IOException
    {
        IconNode element = (IconNode) getBounds();
        actions.createObject(clipStrings[12]);
        actions.setActionscriptVariable(clipStrings[12], clipStrings[8], clipStrings[3]);
        actions.setActionscriptVariable(clipStrings[12], clipStrings[10], element.getLabel());
        actions.setActionscriptVariable(clipStrings[12], clipStrings[5], element.isSelected());

        return clipStrings[12];
    }
}
