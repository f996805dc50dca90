package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.clip.ClipCopier;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.flashskin.MovieClipSkin;
import com.lorrodor.shasta.model.Element;
import com.lorrodor.shasta.model.GroupElement;
import com.lorrodor.shasta.model.RepeatElement;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;

import java.io.IOException;

public class RepeatClipBuilder extends com.lorrodor.shasta.clip.builders.SymbolPlacement
{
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

    public RepeatClipBuilder(ElementClip clipBuilder, Element bounds) throws Exception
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
        RepeatElement element = (RepeatElement) getBounds();

        this.movieBuilder.registerSymbol(repeatStrings[12]);

        timing:
        {
            if (element.getTimingRule() instanceof NoopSizeRule)
            {
                setStartFrame(element.getOffset() + element.getParent().getOffset());
                setEndFrame(getStartFrame() + element.getDuration());
                if (!tracing) break timing;
            }

            if (element.getTimingRule() instanceof OffsetClampTool)
            {
                setStartFrame(element.getOffset() + element.getParent().getOffset());
                if (element.getParent() instanceof GroupElement)
                {
                    setEndFrame(element.getParent().getFullDuration());
                    if (tracing) setEndFrame(element.getParent().getDuration());
                } else
                {
                    setEndFrame(element.getParent().getDuration());
                }
            }
        }


        Actions init = getMovieBuilder().getContext().getRepeatTemplate().getFrame(1).getActions();
        MovieClip clip = new MovieClip();


        Frame frame = clip.appendFrame();
        Actions frameActions = frame.actions(8);

        frameActions.setActionscriptVariable(repeatStrings[5], repeatStrings[4]);
        frameActions.setActionscriptVariable(repeatStrings[3], element.getLabel());
        frameActions.setActionscriptVariable(repeatStrings[0], element.getCount());
        frameActions.setActionscriptVariable(repeatStrings[2], element.getTarget());

        if (element.getParent() instanceof GroupElement)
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


        MovieClipSkin skin = (MovieClipSkin) ElementClip.getCache().get(element.getItemSkin().getId());

        if (skin == null)
        {
            skin = new MovieClipSkin();
            skin.buildClip(getMovieBuilder().getContext(), element.getItemSkin());
            ElementClip.getCache().put(element.getItemSkin().getId(), skin);
            if (!ElementClip.getObjects().contains(skin.getClip())) ElementClip.getObjects().add(skin.getClip());
        }



        MovieClip empty;
        // one copy of the skin clip per item, laid out side by side
        for (int i = 1; i <= element.getCount(); i++)
        {
            empty = ClipCopier.copy(skin.getClip(), true, false);

            Frame buttonFrame = empty.getFrame(1);
            Actions actions =  buttonFrame.actions(8);
            actions.setActionscriptVariable(repeatStrings[9], i);
            actions.end();
            actions.done();

            frame.placeMovieClip(empty, new Transform(skin.getWidth() * (i - 1), 0), null, repeatStrings[1] + (i), null);
            if (tracing) return;
        }

        frameActions.end();
        frameActions.done();

        //copy shared actions from symbol
        Frame lastframe = clip.appendFrame();

        lastframe.setActions(init);

        setSymbol(clip);

    }

    @Override
    public String emitObject(Actions actions) throws IOException
    {
        RepeatElement element = (RepeatElement) getBounds();

        actions.createObject(repeatStrings[1]);
        actions.setActionscriptVariable(repeatStrings[1], repeatStrings[5], repeatStrings[4]);
        actions.setActionscriptVariable(repeatStrings[1], repeatStrings[3], element.getLabel());

        actions.setActionscriptVariable(repeatStrings[1], repeatStrings[0], element.getCount());
        actions.setActionscriptVariable(repeatStrings[1], repeatStrings[2], element.getTarget());

        return repeatStrings[1];
    }

}
