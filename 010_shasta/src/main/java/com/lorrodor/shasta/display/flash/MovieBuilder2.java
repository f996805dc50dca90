/*
 * Builds the frames of a page movie and the script that starts it. prepare resets the timing and
 * id counters held by MovieElement and appends a first frame with the background, cached shapes, a
 * blank button and two clips from the context. It then writes a long setup script into that
 * frame's actions and closes it. After that it adds sound and movie clips, copies actions from the
 * context's script clip onto frames 2 and last, pads the movie with timed frames, and labels frame
 * 1. Frames are numbered from 1 here: getFrame(1) is the first and getFrame(getFrameCount()) the
 * last.
 */
package com.lorrodor.shasta.display.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.export.actions.PageActionWriter;
import com.lorrodor.shasta.export.actions.ContainerShapeActionWriter;
import com.lorrodor.shasta.settings.ScriptEmitter;

/** Builds the frames of a page movie together with its initial script. */
public class MovieBuilder2 extends MovieElement {
    /**
     * Variable, array, object and clip instance names used by prepare, looked up by position; the
     * table is filled once in the static initializer.
     */
    private static final String[] scriptNames;

    // the script names are stored XOR-encoded
    static {
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "" };
        int[] key = { 44, 37, 12, 78, 84 };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // Each char is XORed with key[k % 5], so the five key values repeat along the
                // string: chars 0 and 5 both use the first value, chars 1 and 6 the second.
                chars[k] = (char) (chars[k] ^ key[k % 5]);
            }
            // Interning makes equal decoded strings share one instance.
            decoded[n] = new String(chars).intern();
        }
        scriptNames = decoded;
    }

    public MovieBuilder2( Page page, int index, int orientation, MovieHolder worker, ScriptEmitter narratorScript, PageDocument document ) {
        super( page, index, orientation, worker, narratorScript, document );
    }

    @Override public void prepare() throws Exception { 
        boolean localGuard = MovieElement.interrupted; 
        TransitionSettings settings = document.getSizing(); 
        TextFieldItem font = (TextFieldItem) element.findChild(TextFieldItem.class);
        idCounter = 0;
        elapsedTime = 0.0;
        // Milliseconds per frame, in double arithmetic: a frame rate of 25 gives 1000.0 / 25 =
        // 40.0.
        frameDuration = 1000.0 / settings.getFrameRate();
        Frame first = appendFrameTimed(false);
        placeBackground(first);
        placeCachedShapes(first);
        placeBlankButton(first);
        // The control and loader clips go on the first frame under fixed instance names, before
        // the script that runs there is written.
        first.placeMovieClip(context.getControlClip(), null, null, scriptNames[3], null);
        first.placeMovieClip(context.getLoaderClip(), null, null, scriptNames[19], null);
        
        Actions script = first.actions(8);
        script.setActionscriptVariable(scriptNames[20], depth);
        writeInitScript(script);
        script.setActionscriptVariable(scriptNames[23], scriptNames[24]);
        script.setActionscriptVariable(scriptNames[4], font.getTextField().getStyle().getFont().getName());
        script.setActionscriptVariable(scriptNames[22], scriptNames[17]);
        script.setActionscriptVariable(scriptNames[7], font.getTextField().getStyle().getFont().getSize());
        writeInitVariables(script);
        script.createArray(scriptNames[10]);
        script.createArray(scriptNames[0]);
        script.createArray(scriptNames[14]);
        script.createArray(scriptNames[12]);
        script.createArray(scriptNames[15]);
        script.createArray(scriptNames[16]);
        script.setActionscriptVariable(scriptNames[8], font.getX());
        script.setActionscriptVariable(scriptNames[13], font.getY());
        script.setActionscriptVariable(scriptNames[6], font.getWidth());
        script.setActionscriptVariable(scriptNames[18], font.getHeight());
        script.setActionscriptVariable(scriptNames[20], depth);
        script.createArray(scriptNames[9]);
        script.createArray(scriptNames[11]);
        loadTags();
        script.setActionscriptVariable(scriptNames[21], label);
        // Element 0 and element 1 of the range become two properties of one script object;
        // createObject runs first so the properties have an object to attach to.
        int[] frameRange = getFrameRange();
        script.createObject(scriptNames[2]);
        script.setActionscriptVariable(scriptNames[2], scriptNames[1], frameRange[0]);
        script.setActionscriptVariable(scriptNames[2], scriptNames[5], frameRange[1]);
        writeObjects(script, first);
        // Both writers get this builder and append to the same script after writeObjects; each
        // writeField call adds the field picked by its number, in the order written.
        PageActionWriter dcWriter = new PageActionWriter(this);
        ContainerShapeActionWriter jbWriter = new ContainerShapeActionWriter(this);
        jbWriter.writeField(script, 1);
        jbWriter.writeField(script, 2);
        jbWriter.writeField(script, 4);
        dcWriter.writeField(script, 7);
        dcWriter.writeField(script, 9);
        dcWriter.writeField(script, 10);
        // end and done close the script, so every variable, array and field must be written above
        // this point.
        script.end();
        script.done();
        appendSound();
        placeMovieClips(first);
        getFrame(2).setActions(context.getScriptClip().getFrame(1).getActions());

        // Adds timed frames one at a time until the movie reaches the computed count; if it
        // already has that many or more, none are added.
        int count = computeFrameCount();
        while (getFrameCount() < count) {
            appendFrameTimed(true);
            if (localGuard) return;
            if (localGuard) break;
        }
        addStopActions();
        // Runs after the padding loop so that the second frame's actions from the script clip land
        // on the true last frame.
        getFrame(getFrameCount()).setActions(context.getScriptClip().getFrame(2).getActions());
        getFrame(1).setLabel(instanceName);
    }

}
