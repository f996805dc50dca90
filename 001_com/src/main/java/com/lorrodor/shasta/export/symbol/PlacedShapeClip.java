/*
 * Turns a text node into an exported movie clip and places it on the timeline. setup first
 * resolves the node's shape, from the export context's shape cache or from ShapeFactory, then
 * wraps it in a MovieClip. That clip's first frame writes ActionScript variables, and the clip
 * also holds button clips over link rectangles. A separate clip may carry streamed MP3 sound.
 * place relies on the symbol and soundClip left by setup. An active clip goes onto context frame
 * 2; otherwise the clip spans its start and end frames, with four-frame alpha fades at each end,
 * and is removed at the last frame when that frame is early enough.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.actions4.ClipActionWriter;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.events.MovieBuilder2;
import com.lorrodor.shasta.flash.ReferenceChecker;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.settings.Mp3Converter;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ZoomLevel2;

import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public final class PlacedShapeClip extends SpritePlacer
{
	/**
	 * Assigned in the static initializer, after the string table is built.
	 */
	private static Logger log;
    /**
     * Holds the same table entry that place and buildMainClip read directly to prefix instance
     * names.
     */
    protected final String instancePrefix;
    /**
     * Stays null until buildSoundClip runs for a node with sound; place checks it before placing
     * the sound clip.
     */
    private MovieClip soundClip;
    private static final String[] encodedStrings;

    static
    {
        // Each entry is decoded once at class load; the rest of the class refers to variable
        // names, values and instance-name parts only by their index here.
        encodedStrings = new String[] { decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }

    public PlacedShapeClip(ExportContext context, Node element) throws Exception
    {
        super(context, element);
        // Set after super returns, so it is not yet assigned during the superclass constructor.
        this.instancePrefix = encodedStrings[0];
    }

    @Override
	protected void setup() throws Exception
    {
        // The order matters: buildMainClip reads the shape that prepareShape stores with
        // setSymbol, then replaces it with the wrapping clip.
        prepareShape();
        buildMainClip();
    }

    protected void prepareShape()
    {
        TextViewlet textViewlet;
        textViewlet = (TextViewlet)getElement();
        // The cache is keyed by the viewlet's name; on a miss the shape is rendered fresh at
        // NEAR_FULL zoom and is not stored back in the cache.
        Shape shape = ((Shape)ExportContext.getShapeCache().get(textViewlet.getName()));
        if (shape == null) shape = ShapeFactory.toShape(textViewlet, ZoomLevel2.NEAR_FULL, true);
        setSymbol(shape);
    }

    protected void buildMainClip() throws Exception
    {
        TextViewlet textViewlet;
        Shape shape;
        Actions actions;
        textViewlet = (TextViewlet)getElement();
        shape = (Shape)getSymbol();
        // These fields are also read later by hasSound and buildSoundClip, so those methods depend
        // on this assignment.
        project = getContext().getProject();
        settings = project.getSettings();
        // The clip is visible only when the settings are enabled and the repeat count is nonzero.
        setVisible(settings.isEnabled() && textViewlet.getRepeatCount() != 0);
        // Every node starts skipped; only a ResetPositionAction behavior clears that, and it also
        // hides the node.
        setSkipped(true);
        boolean understudyOnly = false;
        if (textViewlet.getBehavior() instanceof ResetPositionAction)
        {
            setSkipped(false);
            setVisible(false);
            understudyOnly = ReferenceChecker.hasOnlyVersionLink(textViewlet);
        }
        MovieClip mc = new MovieClip();
        Frame f0 = mc.appendFrame();
        actions = f0.actions(8);
        actions.setActionscriptVariable(encodedStrings[8], encodedStrings[12]);
        // The chosen string follows the skip state set above.
        actions.setActionscriptVariable(encodedStrings[15], (isSkipped() ? encodedStrings[9] : encodedStrings[3]));
        actions.setActionscriptVariable(encodedStrings[11], toFrameIndex(getStartFrame()));
        actions.setActionscriptVariable(encodedStrings[7], toFrameIndex(getEndFrame()));
        actions.setActionscriptVariable(encodedStrings[5], hasSound(textViewlet));
        if(hasSound(textViewlet))
        {
            // This instance name (prefix, node id, suffix) matches the name place gives the sound
            // clip, so script in this clip can address it.
            actions.setActionscriptVariable(encodedStrings[6], encodedStrings[0] + getElement().getNodeId() + encodedStrings[1]);
        }
        if (isActive())
        {
            // A PageLayout parent gets a different mode value, and entries 4 and 14 are false.
            // Other parents use entry 13 with the understudyOnly result.
            if (textViewlet.getParent() instanceof PageLayout)
            {
                actions.setActionscriptVariable(encodedStrings[10], encodedStrings[2]);
                actions.setActionscriptVariable(encodedStrings[4], false);
                actions.setActionscriptVariable(encodedStrings[14], false);
                if (flag != 0)
                {
                    actions.setActionscriptVariable(encodedStrings[10], encodedStrings[13]);
                    actions.setActionscriptVariable(encodedStrings[4], false);
                    actions.setActionscriptVariable(encodedStrings[14], understudyOnly);
                }
            }
            else
            {
                actions.setActionscriptVariable(encodedStrings[10], encodedStrings[13]);
                actions.setActionscriptVariable(encodedStrings[4], false);
                actions.setActionscriptVariable(encodedStrings[14], understudyOnly);
            }
            Frame f1 = mc.appendFrame();
            // The new second frame receives a copy of the actions in the library root clip's frame
            // 1.
            ShapeFactory.copyActions(context.getLibrary().getRootClip().getFrame(1), f1);
            // Reassigning f0 means the shape and the link-rectangle clips go on this third frame,
            // while the variable block still belongs to the first frame.
            f0 = mc.appendFrame();
            if (flag != 0)
            {
                actions.setActionscriptVariable(encodedStrings[14], true);
            }
        }
        else
        {
            actions.setActionscriptVariable(encodedStrings[14], true);
        }
        f0.placeSymbol(shape, 0, 0);
        // The variable block is closed only after all branches have written to it, including the
        // writes made after the extra frames were appended.
        actions.end();
        actions.done();
        addRectangleFrames(textViewlet, f0);
        buildSoundClip(textViewlet);
        // From here on the symbol is the wrapper clip, not the shape, and place positions this
        // clip.
        setSymbol(mc);
    }

    /**
     * This reads the project field assigned in buildMainClip. Sound counts only when both the
     * sound and its file exist and the project's audio quality is not OFF.
     */
    protected boolean hasSound(TextViewlet textViewlet)
    {
        if (textViewlet.getSound() != null && textViewlet.getSound().getFile() != null)
        {
            if (project.getLayout() != AudioQuality.OFF) return true;
        }

        return false;
    }

    protected void buildSoundClip(TextViewlet textViewlet) throws Exception
    {
        ArrayList blockList;
        blockList = new ArrayList();
        // The null check limits the work to one build per instance even if this method runs again.
        if (hasSound(textViewlet) && soundClip == null)
        {
            soundClip = new MovieClip();
            File soundFile;
            SoundStreamHead header;
            try
            {
                // The converted MP3's frame blocks are gathered into blockList, one byte array per
                // frame at the settings' frame rate.
                soundFile = Mp3Converter.convertToMp3(textViewlet.getSound().getFile(), project.getLayout(), project.getOptions().shouldKeepTemp());
                header = MP3Helper.streamingBlocks(new BufferedInputStream(new FileInputStream(soundFile)), settings.getFrameRate(), blockList);
            }
            catch (Exception e)
            {
                // On failure the error is reported and the method returns, leaving soundClip as
                // the empty clip created above.
                MovieBuilder2.appendError(encodedStrings[28] + e.toString());
                return;
            }
            // The converted file can be deleted here because its blocks are already held in
            // memory.
            soundFile.delete();
            int firstFrame = toFrameIndex(getStartFrame());
            // The end frame is the start index plus one frame per block; for example, start index
            // 10 with 30 blocks gives 40.
            int lastFrame = firstFrame + blockList.size();
            Frame f0 = soundClip.appendFrame();
            Actions actions = f0.actions(8);
            actions.setActionscriptVariable(encodedStrings[8], encodedStrings[23]);
            actions.setActionscriptVariable(encodedStrings[25], encodedStrings[24]);
            actions.setActionscriptVariable(encodedStrings[11], firstFrame);
            actions.setActionscriptVariable(encodedStrings[7], lastFrame);
            actions.setActionscriptVariable(encodedStrings[26], (isSkipped() ? encodedStrings[9] : encodedStrings[3]));
            actions.setActionscriptVariable(encodedStrings[27], false);

            if (textViewlet.getParent() instanceof PageLayout)
            {
                actions.setActionscriptVariable(encodedStrings[10], encodedStrings[2]);
                if (flag != 0)
                {
                    actions.setActionscriptVariable(encodedStrings[10], encodedStrings[13]);
                }
            }
            else
            {
                actions.setActionscriptVariable(encodedStrings[10], encodedStrings[13]);
            }

            actions.end();
            actions.done();
            // The second frame takes the stream header. Each loop pass puts one block on the
            // current frame, then appends the next frame, so 3 blocks fill three frames and a
            // fourth, empty frame gets the stop.
            Frame frame = soundClip.appendFrame();
            frame.setSoundHeader(header);
            for (Iterator blocks = blockList.iterator(); blocks.hasNext();)
            {
                byte block[] = (byte[])blocks.next();
                frame.setSoundData(block);
                frame = soundClip.appendFrame();
                if (flag != 0) return;
                if (flag != 0) break;
            }

            frame.stop();
        }
    }

    protected void addRectangleFrames(TextViewlet textViewlet, Frame mainClipFrame) throws Exception
    {
        // Each SectionGroup key yields one clip; an empty map adds nothing to the main frame.
        Map linkRectMap = textViewlet.collectLinkRects();
        SectionGroup group;
        for (Iterator rectIter = linkRectMap.keySet().iterator(); rectIter.hasNext();)
        {
            group = (SectionGroup)rectIter.next();
            List rects = (List)linkRectMap.get(group);
            MovieClip rectClip = new MovieClip();
            Frame frame = rectClip.appendFrame();
            Actions actions = frame.actions(8);
            actions.setObjectToVariable(encodedStrings[17], encodedStrings[22]);
            actions.setActionscriptVariable(encodedStrings[8], encodedStrings[19]);
            actions.createArray(encodedStrings[21]);
            actions.createArray(encodedStrings[18]);
            // The project path name is written only when the group's primary section exists and
            // has at least one child.
            if (group.getPrimarySection() != null && group.getPrimarySection().getChildren().size() > 0)
            {
                actions.setActionscriptVariable(encodedStrings[20], context.getProject().getOptions().getPathName());
            }

            ClipActionWriter clipActionWriter = new ClipActionWriter(getContext());
            // The writer emits the group's actions for kinds 5 and 6 into the same block.
            clipActionWriter.writeClipActions(group, actions, 5);
            clipActionWriter.writeClipActions(group, actions, 6);
            Shape shape = new Shape();
            // All rectangles of a group are drawn as closed outlines into one shape; the fill
            // style is defined again for each rectangle, and index 1 is selected before drawing.
            for (Iterator iter = rects.iterator(); iter.hasNext();)
            {
                Rectangle rectangle2 = (Rectangle)iter.next();
                shape.defineFillStyle(new AlphaColor(100, 0, 0, 0));
                shape.setLeftFillStyle(1);
                shape.move(rectangle2.getX(), rectangle2.getY());
                shape.line(rectangle2.getX() + rectangle2.getWidth(), rectangle2.getY());
                shape.line(rectangle2.getX() + rectangle2.getWidth(), rectangle2.getY() + rectangle2.getHeight());
                shape.line(rectangle2.getX(), rectangle2.getY() + rectangle2.getHeight());
                shape.line(rectangle2.getX(), rectangle2.getY());
                if (flag != 0) break;
                if (flag != 0) continue;
            }

            // The same shape serves for all four button states, so the hit area equals the drawn
            // rectangles.
            MovieClip buttonClip = ShapeFactory.makeButton(context.getLibrary(), shape, shape, shape, shape);
            frame.placeMovieClip(buttonClip, new Transform(0.0D, 0.0D), null, encodedStrings[16], null);
            actions.end();
            actions.done();
            Frame firstFrame = rectClip.appendFrame();
            // The clip's second frame copies the actions of the movie's frame 1.
            ShapeFactory.copyActions(context.getLibrary().getMovie().getFrame(1), firstFrame);
            // Link clips sit at the origin of the frame that holds the text shape, so the
            // rectangles share its coordinates.
            mainClipFrame.placeMovieClip(rectClip, new Transform(0.0D, 0.0D), null, null, null);
            if (flag != 0) return;
        }

    }

    @Override
    public void place() throws IOException
    {
        ExportContext ctx = getContext();
        int firstFrame;
        int lastFrame;
        int i;
        if (isActive())
        {
            // Active clips go onto context frame 2 under the prefix-plus-node-id name, with the
            // sound clip named as in buildMainClip.
            Frame f = ctx.getFrame(2);
            f.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), encodedStrings[0] + getElement().getNodeId(), null);
            if (soundClip != null)
            {
                Actions actions[] = ShapeFactory.buildActions();
                f.placeMovieClip(soundClip, new Transform(0.0D, 0.0D), null, encodedStrings[0] + getElement().getNodeId() + encodedStrings[1], actions);
            }
            if (flag == 0) return;
        }
        // The offset shifts this node's frames by its parent's start; for example, a parent start
        // index of 12 gives offset 10, so start index 5 lands on frame 15.
        int offset = toFrameIndex(getElement().getParent().getStartOffset()) - 2;
        firstFrame = toFrameIndex(getStartFrame()) + offset;
        lastFrame = toFrameIndex(getEndFrame()) + offset;
        // A zero-length span is widened to one frame so the clip still appears.
        if (firstFrame == lastFrame) lastFrame++;
        // Fading takes four frames in and four out, so shorter spans are hidden; for example,
        // frames 15 to 20 give a span of 5 and no fades.
        if((double)(lastFrame - firstFrame) < 8D) setVisible(false);
        Frame f0 = ctx.getFrame(firstFrame);
        Instance mainInst = f0.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), encodedStrings[0] + getElement().getNodeId(), null);
        Instance soundInst = null;
        if(soundClip != null)
        {
            Actions actions[] = ShapeFactory.buildActions();
            soundInst = f0.placeMovieClip(soundClip, new Transform(0.0D, 0.0D), null, encodedStrings[0] + getElement().getNodeId() + encodedStrings[1], actions);
        }
        if(isVisible())
        {
            // fade in over the first four frames
            for(i = 0; (double)i < 4D; i++)
            {
                AlphaTransform alpha = new AlphaTransform();
                // Alpha rises 0.25, 0.5, 0.75, 1.0 over frames firstFrame to firstFrame+3.
                alpha.setMultAlpha(0.25D * (double)(i + 1));
                ctx.getFrame(i + firstFrame).alter(mainInst, getTransform(), alpha);
                if (flag != 0) break;
                if (flag != 0) continue;
            }

            // fade out over the last four frames
            for(i = 0; (double)i < 4D; i++)
            {
                AlphaTransform alpha = new AlphaTransform();
                // Alpha falls 0.75, 0.5, 0.25, 0 over frames lastFrame-4 to lastFrame-1, so the
                // clip is fully transparent on the frame before removal.
                alpha.setMultAlpha(0.25D * (double)(4 - (i + 1)));
                ctx.getFrame((lastFrame - (4 - i))).alter(mainInst, getTransform(), alpha);
                if (flag != 0)
                {
                	return;
                }
                else if (flag == 0)
                {
	                continue;
                }
            }
        }
        // Instances ending within the final two frames of the context are not removed and stay
        // until the movie ends.
        if (lastFrame < context.getFrameCount() - 2)
        {
	        Frame f = ctx.getFrame(lastFrame);
	        f.remove(mainInst);
	        if(soundInst != null)
	        {
	            f.remove(soundInst);
	        }
        }
    }

    // Decodes an entry of the obfuscated string table.
    private static char[] decodeChars(String text)
    {
    	// The text's characters are returned as an array; a one-character input is XORed with '?'
    	// first, before decodeString applies its own key.
    	char[] chars = text.toCharArray();
    	if(chars.length == 1)
    	{
    		chars[0] = (char)(chars[0] ^ '?');
    	}
    	return chars;
    }

    private static String decodeString(char encoded[])
    {
        // Each character is XORed with a key picked by its index modulo 5, so the five keys
        // repeat; index 7, for example, uses the same key as index 2. The passed array is changed
        // in place.
        int length = encoded.length;
        char[] chars = encoded;
        for(int i = 0; length > i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        // Interning lets equal decoded entries share one String instance.
        return new String(chars).intern();

    }
}
