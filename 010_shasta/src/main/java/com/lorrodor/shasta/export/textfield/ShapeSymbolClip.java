/*
 * Turns a connector viewlet into a Flash movie clip and places it on the parent movie. initialize
 * runs createShape, afterShape and buildClip in that order. createShape stores a filled,
 * optionally stroked Shape as the symbol. buildClip wraps that shape in a multi-frame MovieClip
 * whose first frame sets ActionScript variables for lock state, start and end frame indices, sound
 * and container type, then builds a separate sound clip and makes the MovieClip the symbol.
 * placeSymbol runs last: it puts the clip, plus the sound clip when there is one, on the label
 * frame if unlocked, or spans it between the start and end frames if locked.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.export.actions.ConnectorViewletActionWriter;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Clip that holds a shape symbol together with its frame actions and an
 * optional sound clip.
 */
public class ShapeSymbolClip extends SymbolPlacement
{
    private static Logger LOG;

    /**
     * Filled once by the static initializer. Its entries serve as ActionScript variable names and
     * values, and as prefixes and suffixes of instance names.
     */
    private static final String[] STRINGS;

    /**
     * Holds the same prefix that placeSymbol and buildClip put before the source id in instance
     * names. The static initializer has already filled STRINGS before any instance exists.
     */
    protected final String clipName = STRINGS[17];

    /**
     * Stays null until buildSoundClip creates it. A non-null value makes placeSymbol place a
     * second instance next to the main clip, and the null check in buildSoundClip means it is
     * built at most once per object.
     */
    private MovieClip soundClip;

    /**
     * Constructor
     **/
    protected ShapeSymbolClip(MovieElement parentMovie, Node context) throws Exception
    {
        super(parentMovie, context);
    }

    @Override
    protected void initialize() throws Exception
    {
        // The order matters: buildClip casts getSymbol() to Shape, so createShape must have stored
        // the shape first, and buildClip then replaces the symbol with the finished clip.
        createShape();
        afterShape();
        buildClip();
    }

    /**
     * Create the filled and stroked shape symbol
     **/
    protected void createShape()
    {
        // The cast requires the source info to be a ConnectorViewlet; any other node type throws
        // ClassCastException here.
        ConnectorViewlet viewlet = (ConnectorViewlet) getSourceInfo();
        Shape shape = new Shape();
        // This is the first fill style defined, which is why setLeftFillStyle(1) below refers to
        // it.
        shape.defineFillStyle(FlashImages.toAlphaColor(viewlet.getFillColor(), viewlet.getLineWidth()));

        // A zero or negative stroke width defines no line style, so the shape is filled only and
        // setLineStyle is never called.
        if (viewlet.getStrokeWidth() > 0)
        {
            Color strokeColor = FlashImages.toFlashColor(viewlet.getStrokeColor());
            shape.defineLineStyle(viewlet.getStrokeWidth(), strokeColor);
            shape.setLineStyle(1);
        }
        shape.setLeftFillStyle(1);
        setSymbol(shape);
    }

    /**
     * This should be overridden to do any extra processing...
     **/
    protected void afterShape()
    {
    }

    /**
     * Build the clip that has actions for the frame
     **/
    protected void buildClip() throws Exception
    {
        // The strict flag is read once, so every branch in this method sees the same value even
        // though the method may change the flag at its end.
        boolean inTesting = SymbolPlacement.strict;
        // These assign inherited fields that hasSound (movie.getLayout) and buildSoundClip
        // (context.getFrameRate) read later, so those methods depend on buildClip having run
        // first.
        movie = parentMovie.getDocument();
        context = movie.getSizing();
        ConnectorViewlet viewlet = (ConnectorViewlet) getSourceInfo();
        Shape symbol = (Shape) getSymbol();

        // When strict is off, the first matching constraint type decides the lock state and frame
        // range, and the break skips the other checks. When strict is on, later checks also run
        // and may overwrite the result. A constraint of none of these types leaves the lock state
        // and frames unchanged.
        checkAction:
        {
            if (viewlet.getConstraint() instanceof ZeroPositionRule)
            {
                setLocked(false);
                if (!inTesting)
                    break checkAction;
            }
            if (viewlet.getConstraint() instanceof NoopRule)
            {
                setLocked(true);
                // Frames are made absolute by adding the parent's start. For example, a viewlet
                // start of 10 in a parent starting at 30 gives frame 40, and a length of 5 gives
                // end frame 45.
                setStartFrame(viewlet.getStart() + viewlet.getParent().getStart());
                setEndFrame(getStartFrame() + viewlet.getLength());
                if (!inTesting)
                    break checkAction;
            }
            // The end frame comes from the parent: the parent's end frame if it is a
            // ContainerShape, otherwise the parent's length.
            if (viewlet.getConstraint() instanceof ShiftLengthAction)
            {
                setLocked(true);
                setStartFrame(viewlet.getStart() + viewlet.getParent().getStart());
                if (viewlet.getParent() instanceof ContainerShape)
                {
                    setEndFrame(viewlet.getParent().getEnd());
                    if (inTesting)
                        setEndFrame(viewlet.getParent().getLength());
                }
                else
                {
                    setEndFrame(viewlet.getParent().getLength());
                }
            }
        }

        MovieClip clip = new MovieClip();

        Actions frame1Actions = clip.appendFrame().actions(8);

        frame1Actions.setObjectToVariable(STRINGS[18], STRINGS[10]);
        frame1Actions.setActionscriptVariable(STRINGS[9], STRINGS[11]);
        // The lock state is written as one of two table strings, not as a boolean.
        frame1Actions.setActionscriptVariable(STRINGS[12], (isLocked() ? STRINGS[3] : STRINGS[0]));
        // Both frame values go through computeFrameIndex, the same conversion placeSymbol uses, so
        // the script and the placement agree on frame positions.
        frame1Actions.setActionscriptVariable(STRINGS[2], computeFrameIndex(getStartFrame()));
        frame1Actions.setActionscriptVariable(STRINGS[8], computeFrameIndex(getEndFrame()));

        // Check for sound
        frame1Actions.setActionscriptVariable(STRINGS[23], hasSound(viewlet));
        if (hasSound(viewlet))
            frame1Actions.setActionscriptVariable(STRINGS[16], STRINGS[17] + getSourceInfo().getId() + STRINGS[22]);

        frame1Actions.createArray(STRINGS[13]);
        frame1Actions.createArray(STRINGS[19]);
        frame1Actions.createArray(STRINGS[26]);

        // The flag is written as false directly when there is no start handle or it has no
        // children. Otherwise exportActionScriptVariable writes the related variables.
        if (viewlet.getStartHandle() == null || viewlet.getStartHandle().getChildren().size() <= 0)
        {
            frame1Actions.setActionscriptVariable(STRINGS[24], false);
        }
        else
        {
            exportActionScriptVariable(frame1Actions);

            if (inTesting)
                frame1Actions.setActionscriptVariable(STRINGS[24], false);
        }

        // Container Shape Type
        if (viewlet.getParent() instanceof ContainerShape)
        {
            frame1Actions.setActionscriptVariable(STRINGS[14], STRINGS[25]);
            frame1Actions.setActionscriptVariable(STRINGS[27], true);
            frame1Actions.setActionscriptVariable(STRINGS[20], false);

            if (inTesting)
            {
                frame1Actions.setActionscriptVariable(STRINGS[14], STRINGS[21]);
                frame1Actions.setActionscriptVariable(STRINGS[27], false);
                frame1Actions.setActionscriptVariable(STRINGS[20], isLocked());
            }
        }
        else
        {
            frame1Actions.setActionscriptVariable(STRINGS[14], STRINGS[21]);
            frame1Actions.setActionscriptVariable(STRINGS[27], false);
            frame1Actions.setActionscriptVariable(STRINGS[20], isLocked());
        }
        ConnectorViewletActionWriter writer = new ConnectorViewletActionWriter(parentMovie);
        // The writer adds its fields to the open action block, so these calls must come before
        // end() and done() close it.
        writer.writeField(viewlet, frame1Actions, 5);
        writer.writeField(viewlet, frame1Actions, 6);
        writer.writeField(viewlet, frame1Actions, 8);
        frame1Actions.end();
        frame1Actions.done();

        // In an unlocked clip the unlock template's frame actions fill frame 2, and the button and
        // shape move to frame 3. That gives frames 1 actions, 2 unlock, 3 content, 4 stop; a
        // locked clip has three frames: actions, content, stop.
        Frame frame2 = clip.appendFrame();
        if (isUnlocked())
        {
            frame2.setActions(parentMovie.getContext().getUnlockTemplate().getFrame(1).getActions());
            frame2 = clip.appendFrame();
        }

        // Over action symbol
        frame2.placeMovieClip(FlashImages.buttonFor(parentMovie.getContext(), symbol),
                new Transform(0.0, 0.0), null, STRINGS[15], null);

        // The content frame takes its actions from frame 1 of the context's movie.
        frame2.setActions(parentMovie.getContext().getMovie().getFrame(1).getActions());

        frame2.placeSymbol(symbol, 0, 0);

        // Final frame stops the clip
        clip.appendFrame().stop();

        /**
         * A separate sound movie clip is built so the sound trigger
         * can be followed by a final clip stop
         **/
        buildSoundClip(viewlet);

        // From here on getSymbol returns the MovieClip, which is what placeSymbol places.
        setSymbol(clip);

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
            SymbolPlacement.strict = !inTesting;
    }

    /**
     * Whether the viewlet has a sound to export
     */
    protected boolean hasSound(ConnectorViewlet viewlet)
    {
        // All three conditions must hold. The method reads movie, so it depends on buildClip
        // having assigned that field.
        return (viewlet.getConnector() != null && viewlet.getConnector().getFile() != null && movie
                .getLayout() != AudioQuality.NONE);
    }

    /**
     * A separate sound movie clip is built so the sound trigger can be
     * followed by a final clip stop
     */
    protected void buildSoundClip(ConnectorViewlet viewlet) throws Exception
    {
        boolean inTesting = SymbolPlacement.strict;
        if (hasSound(viewlet) && soundClip == null)
        {
            soundClip = new MovieClip();
            // The sound clip's first frame carries its own script with the same start and end
            // indices and lock string as the main clip.
            Actions clipFrameActions = soundClip.appendFrame().actions(8);
            clipFrameActions.setActionscriptVariable(STRINGS[9], STRINGS[1]);
            clipFrameActions.setActionscriptVariable(STRINGS[7], STRINGS[6]);
            clipFrameActions.setActionscriptVariable(STRINGS[2], computeFrameIndex(getStartFrame()));
            clipFrameActions.setActionscriptVariable(STRINGS[8], computeFrameIndex(getEndFrame()));
            clipFrameActions.setActionscriptVariable(STRINGS[4], (isLocked() ? STRINGS[3] : STRINGS[0]));
            clipFrameActions.setActionscriptVariable(STRINGS[5], false);
            clipFrameActions.end();
            clipFrameActions.done();

            // The connector's audio file is opened as MP3 in the format given by the movie layout.
            InputStream mp3In = QSoundUtilities.getMp3InputStream(viewlet.getConnector().getFile(), movie.getLayout().getFormat(), SoundSettings.isNormalRun());

            ArrayList<byte[]> mp3Frames = new ArrayList<byte[]>();
            // The audio is split into one block per movie frame at the movie's frame rate. The
            // returned header describes the stream and the blocks go into mp3Frames.
            SoundStreamHead head = MP3Helper.streamingBlocks(mp3In, context.getFrameRate(), mp3Frames);

            Frame soundFrame = soundClip.appendFrame();
            soundFrame.setSoundHeader(head);

            // Each block goes into the current frame, then a new frame is appended so the next
            // block lands one frame later. With three blocks, frames 2 to 4 hold data and frame 5,
            // appended after the last block, gets the stop.
            for (byte[] frameBytes : mp3Frames)
            {
                soundFrame.setSoundData(frameBytes);
                soundFrame = soundClip.appendFrame();

                if (inTesting)
                    return;

                if (inTesting)
                    break;
            }

            soundFrame.stop();
        }
    }

    /**
     * Place the shape on the movie
     * @see com.lorrodor.shasta.export.textfield.SymbolPlacement#placeOnMovie()
     */
    @Override
    public void placeSymbol()
    {
        boolean inTesting = SymbolPlacement.strict;
        // This local variable hides the inherited context field and refers to the parent movie
        // element.
        MovieElement context = getParentMovie();

        // Place on label frame
        if (isUnlocked())
        {
            while (context.getFrameCount() < 2)
            {
                context.appendFrame();
                if (inTesting)
                    return;

                if (inTesting)
                    break;
            }
            Frame labelFrame = context.getFrame(2);

            // create new frame if there isn't a label to append to
            if (labelFrame == null)
                labelFrame = context.appendFrame();

            labelFrame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), STRINGS[17] + getSourceInfo().getId(), null);

            // Add the sound clip
            if (soundClip != null)
                labelFrame.placeMovieClip(soundClip, null, null, STRINGS[17] + getSourceInfo().getId() + STRINGS[22], null);

            if (!inTesting)
                return;
        }

        // A locked clip spans from its start offset to its end offset. Equal offsets are widened
        // by one so the clip shows for at least one frame; for example, 7 and 7 become 7 and 8.
        int startOffset = computeFrameIndex(getStartFrame());
        int endOffset = computeFrameIndex(getEndFrame());
        if (startOffset == endOffset)
            endOffset = startOffset + 1;

        while (true)
        {
            // The parent is grown until it has endOffset frames, and continue checks again, so
            // getFrame(endOffset) below can find that frame.
            if (context.getFrameCount() < endOffset)
            {
                context.appendFrame();
                if (inTesting)
                    return;

                if (!inTesting)
                    continue;
            }

            Frame startFrame = context.getFrame(startOffset);
            // place movie clip onto start frame, and keep the resulting Instance
            Instance instance = startFrame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), STRINGS[17]
                    + getSourceInfo().getId(), null);

            // Add the sound clip
            Instance soundInstance = null;
            if (soundClip != null)
                soundInstance = startFrame.placeMovieClip(soundClip, null, null, STRINGS[17] + getSourceInfo().getId() + STRINGS[22], null);

            // remove from end frame
            if (getSourceInfo().getParent() instanceof ContainerShape)
            {
                Frame lastFrame = context.getFrame(endOffset);

                // remove the instance from the end frame
                lastFrame.remove(instance);

                if (soundInstance == null)
                    break;

                lastFrame.remove(soundInstance);

                if (!inTesting)
                    break;
            }

            // Remove the instance on the end frame
            if (endOffset < parentMovie.computeFrameCount())
            {
                Frame endFrame = context.getFrame(endOffset);

                // remove the instance from the end frame - check first
                if (endFrame != null)
                {
                    endFrame.remove(instance);

                    if (soundInstance != null)
                        endFrame.remove(soundInstance);
                }
            }

            // The loop body places the clip only once; repeating is just for growing the frame
            // count.
            break;
        }
    }

    static
    {
        // Each of the 28 entries is built by passing its literal through toXorChars and then
        // xorDecode.
        String[] strings = new String[28];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        strings[16] = xorDecode(toXorChars(""));
        strings[17] = xorDecode(toXorChars(""));
        strings[18] = xorDecode(toXorChars(""));
        strings[19] = xorDecode(toXorChars(""));
        strings[20] = xorDecode(toXorChars(""));
        strings[21] = xorDecode(toXorChars(""));
        strings[22] = xorDecode(toXorChars(""));
        strings[23] = xorDecode(toXorChars(""));
        strings[24] = xorDecode(toXorChars(""));
        strings[25] = xorDecode(toXorChars(""));
        strings[26] = xorDecode(toXorChars(""));
        strings[27] = xorDecode(toXorChars(""));
        STRINGS = strings;
        // The logger name is built the same way as the table entries.
        LOG = LogConfig.getLogger(xorDecode(toXorChars("")));
    }


    /**
     * The method returns the string's characters. Only a one-character string has its character
     * XORed with 54 first; xorDecode then changes the returned array in place.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char) (chars[0] ^ 54);
        return chars;
    }

    private static String xorDecode(char[] dataContent)
    {
        // The five keys are used in turn: the character at index i is XORed with key i mod 5, so
        // index 7 uses key 2 (81).
        char[] xorKeys = new char[5];
        xorKeys[0] =  74;
        xorKeys[1] =  18;
        xorKeys[2] =  81;
        xorKeys[3] =  100;
        xorKeys[4] =  54;
        char[] dataInXor = dataContent;
        for (int idx = 0; idx < dataInXor.length; idx++)
        {
            dataInXor[idx] = (char) (dataInXor[idx]  ^ xorKeys[idx % xorKeys.length]);
        }
        // Interning returns the shared JVM instance, so equal results are one object.
        return new String(dataInXor).intern();
    }
}
