package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.flashbuttons.ButtonPair;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Window2;

import java.io.IOException;

/**
 * Places a flagged image item as a movie clip holding the two state buttons
 * of its icon set, with the item's label and flag as ActionScript variables
 * (as PairClipBuilder does for an IconNode; 010 twin: SingleClipTask).
 */
public class ImageItemBuilder extends SymbolPlacement
{
    /** ActionScript names, hidden as in the sibling builders. */
    private static final String[] itemStrings = {
            "", "", "", "", "", "", "", "", "", "", "", "", "" };

    public ImageItemBuilder(ElementClip clipBuilder, Node bounds) throws Exception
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
        ImageItem element = (ImageItem) getBounds();
        this.movieBuilder.setName(itemStrings[12]);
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
        Actions init = getMovieBuilder().getContext().getPairTemplate().getFrame(1).getActions();
        MovieClip clip = new MovieClip();
        Frame frame = clip.appendFrame();
        Actions actions = frame.actions(8);
        actions.setActionscriptVariable(itemStrings[4], itemStrings[0]);
        actions.setActionscriptVariable(itemStrings[2], element.getLabel());
        actions.setActionscriptVariable(itemStrings[1], element.isFlagged());
        if (element.getParent() instanceof Window2)
        {
            actions.setActionscriptVariable(itemStrings[6], itemStrings[10]);
            actions.setActionscriptVariable(itemStrings[5], true);
            actions.setActionscriptVariable(itemStrings[8], false);
            if (tracing)
            {
                actions.setActionscriptVariable(itemStrings[6], itemStrings[9]);
                actions.setActionscriptVariable(itemStrings[5], false);
                actions.setActionscriptVariable(itemStrings[8], true);
            }
        } else
        {
            actions.setActionscriptVariable(itemStrings[6], itemStrings[9]);
            actions.setActionscriptVariable(itemStrings[5], false);
            actions.setActionscriptVariable(itemStrings[8], true);
        }
        ButtonPair skin = (ButtonPair) ElementClip.getCache().get(element.getImage().getId());
        if (skin == null)
        {
            skin = new ButtonPair();
            skin.loadButtons(getMovieBuilder().getContext(), element.getImage());
            ElementClip.getCache().put(element.getImage().getId(), skin);
            if (!ElementClip.getObjects().contains(skin.getFirstButton())) ElementClip.getObjects().add(skin.getFirstButton());
            if (!ElementClip.getObjects().contains(skin.getSecondButton())) ElementClip.getObjects().add(skin.getSecondButton());
        }
        frame.placeMovieClip(skin.getFirstButton(), new Transform(0, 0), null, itemStrings[7], null);
        frame.placeMovieClip(skin.getSecondButton(), new Transform(0, 0), null, itemStrings[11], null);
        actions.end();
        actions.done();
        // the second frame runs the shared actions of the pair template
        clip.appendFrame().setActions(init);
        setSymbol(clip);
    }

    @Override
    public String getActionScript(Actions actions) throws IOException
    {
        ImageItem element = (ImageItem) getBounds();
        actions.createObject(itemStrings[3]);
        actions.setActionscriptVariable(itemStrings[3], itemStrings[4], itemStrings[0]);
        actions.setActionscriptVariable(itemStrings[3], itemStrings[2], element.getLabel());
        actions.setActionscriptVariable(itemStrings[3], itemStrings[1], element.isFlagged());
        return itemStrings[3];
    }
}
