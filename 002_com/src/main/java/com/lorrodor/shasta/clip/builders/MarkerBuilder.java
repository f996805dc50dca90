package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.Marker;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Window2;

import java.io.IOException;

/**
 * Places a marker as a button whose layers are the marker's bounds drawn in
 * its normal, hover and pressed shape styles (010 twin: ButtonLayerBuilder).
 */
public class MarkerBuilder extends SymbolPlacement
{
    /** ActionScript names, hidden as in the sibling builders. */
    private static final String[] markerStrings = {
            "", "", "", "", "", "", "", "", "", "", "" };

    public MarkerBuilder(ElementClip clipBuilder, Node bounds) throws Exception
    {
        super(clipBuilder, bounds);
    }

    @Override
    protected void onInit() throws Exception
    {
        buildButtonLayers();
    }

    protected void buildButtonLayers() throws Exception
    {
        boolean tracing = traceEnabled;
        Marker marker = (Marker) getBounds();
        timing:
        {
            if (marker.getBehavior() instanceof NoopSizeRule)
            {
                setStartFrame(marker.getStartOffset() + marker.getParent().getStartOffset());
                setEndFrame(getStartFrame() + marker.getSpan());
                if (!tracing) break timing;
            }
            if (marker.getBehavior() instanceof OffsetClampTool)
            {
                setStartFrame(marker.getStartOffset() + marker.getParent().getStartOffset());
                if (marker.getParent() instanceof Window2)
                {
                    setEndFrame(marker.getParent().getEndOffset());
                    if (tracing) setEndFrame(marker.getParent().getSpan());
                } else
                {
                    setEndFrame(marker.getParent().getSpan());
                }
            }
        }
        MovieClip clip = new MovieClip();
        Frame frame = clip.appendFrame();

        Shape normal = FlashImageUtil.buildBorderShape(marker.getBounds(), marker.getNormalStyle());
        Shape hover = FlashImageUtil.buildBorderShape(marker.getBounds(), marker.getHoverStyle());
        Shape pressed = FlashImageUtil.buildBorderShape(marker.getBounds(), marker.getPressedStyle());

        Button button = new Button(false);
        button.addLayer(normal, new Transform(0.0, 0.0), null, 1, true, false, false, false);
        button.addLayer(normal, new Transform(0.0, 0.0), null, 2, false, true, false, false);
        button.addLayer(hover, new Transform(0.0, 0.0), null, 3, false, false, false, true);
        button.addLayer(pressed, new Transform(0.0, 0.0), null, 4, false, false, true, false);
        frame.placeMovieClip(button, new Transform(0.0, 0.0), null, markerStrings[4], null);

        Actions actions = frame.actions(8);
        actions.setActionscriptVariable(markerStrings[4], markerStrings[9],
                getMovieBuilder().getSettings().getStyle().getShowTitle());
        actions.setActionscriptVariable(markerStrings[2], markerStrings[0]);
        actions.setActionscriptVariable(markerStrings[1], marker.getNodeId());
        if (marker.getParent() instanceof Window2)
        {
            actions.setActionscriptVariable(markerStrings[5], markerStrings[7]);
            actions.setActionscriptVariable(markerStrings[6], true);
            actions.setActionscriptVariable(markerStrings[10], true);
            if (tracing)
            {
                actions.setActionscriptVariable(markerStrings[5], markerStrings[8]);
                actions.setActionscriptVariable(markerStrings[6], false);
                actions.setActionscriptVariable(markerStrings[10], true);
            }
        } else
        {
            actions.setActionscriptVariable(markerStrings[5], markerStrings[8]);
            actions.setActionscriptVariable(markerStrings[6], false);
            actions.setActionscriptVariable(markerStrings[10], true);
        }
        actions.stop();
        actions.end();
        actions.done();

        setSymbol(clip);
    }

    @Override
    public String getActionScript(Actions actions) throws IOException
    {
        Marker marker = (Marker) getBounds();
        actions.createObject(markerStrings[3]);
        actions.setActionscriptVariable(markerStrings[3], markerStrings[2], markerStrings[0]);
        actions.setActionscriptVariable(markerStrings[3], markerStrings[1], marker.getNodeId());
        return markerStrings[3];
    }
}
