/*
 * Turns a text node into a timed clip: the text shape is wrapped in a controller clip whose
 * first-frame script holds its state, frame range and sound flags. The wrapper also gets one
 * button child per hyperlink and, when the node has audio, a separate streamed-sound clip.
 * postInit runs loadShape, which stores the raw Shape as the symbol, then buildClip, which reads
 * that Shape back, fixes the frame range and loaded/placed flags, and replaces the symbol with the
 * wrapper. placeDefault later puts the wrapper and sound clip on the builder's timeline, named
 * from the node id.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.action5.ButtonActionVisitor;
import com.lorrodor.shasta.arrange.ResizeCommand;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.sound.PathSettings;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Hyperlink;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SymbolClip extends MovieSymbolPlacer
{

    private static Logger logger;

    /**
     * Instance names built in this class use STRINGS[3] directly rather than this field; it is
     * read from the table, which the static block has filled before any instance exists.
     */
    protected final String clipNamePrefix = STRINGS[3];
    
    /**
     * Fixed at 34 entries by the static block; every name and script value in this class is an
     * index into it.
     */
    private static final String[] STRINGS;
    
    // strings are stored masked and restored when the class loads
    static
    {
        // Each entry is produced by toChars then unmask, so the key index restarts at zero for
        // every entry.
        String[] strings = new String[34];
        for(int n = 0; n < strings.length; n++)
            strings[n] = unmask(toChars(""));
        STRINGS = strings;
        logger = LogHelper.getLogger(unmask(toChars("")));
    }
    
    
    public SymbolClip(SpriteBuilder movieBuilder, Node movieInfo) throws Exception
    {
        super(movieBuilder, movieInfo);
    }
    
    
    /**
     * The order matters: buildClip casts the current symbol to Shape, so loadShape must have run
     * first, and a second buildClip call would fail because the symbol is by then a MovieClip.
     */
    @Override
    protected void postInit() throws Exception
    {
        loadShape();
        buildClip();
    }


    protected void loadShape()
    {
        // Prefers a shape already registered in the builder's shared values under the viewlet's
        // name, and only renders a new one from the viewlet when none is found.
        TextViewlet viewlet = (TextViewlet) getMovieInfo();
        
        Shape symbol = (Shape) SpriteBuilder.getSharedValues().get(viewlet.getName());
        if(symbol == null)
            symbol = ShapeFactory.toShape(viewlet, ZoomLevel2.NEAR_FULL, true);
        
        setSymbol(symbol);
    }

    /**
     * Wraps the text shape in a controller clip together with its link buttons and sound.
     * @throws Exception
     */
    protected void buildClip() throws Exception
    {
        TextViewlet viewlet = (TextViewlet) getMovieInfo();
        Shape shap = (Shape)getSymbol();
        
        
        movieData = getMovieBuilder().getProject();
        settings = movieData.getSize();
        
        // Fading placement needs both the project setting and one of the two viewlet kinds; the
        // behavior checks below can still turn it off.
        setPlaced(settings.isPlacementEnabled() 
                && (viewlet.isKindOne() || viewlet.isBlockKind()));

        // The behavior type decides the flags and frame range; if none of the three branches
        // matches, loaded state and frames keep whatever they held before.
        if(viewlet.getBehavior() instanceof ResetPositionAction)
        {
            setLoaded(false);
            setPlaced(false);
        }
        
        else if(viewlet.getBehavior() instanceof ValueOnlyAction || viewlet.getBehavior() instanceof ResizeCommand)
        {
            setLoaded(true);
            // Start is the viewlet's offset plus its parent's, and end adds the viewlet's own
            // span: offsets 3 and 10 with span 5 give frames 13 to 18.
            setFrameStart(viewlet.getStartOffset() + viewlet.getParent().getStartOffset());
            setFrameEnd(getFrameStart() + viewlet.getSpan());
        }
        
        else if(viewlet.getBehavior() instanceof BasicTool)
        {
            setLoaded(true);
            setFrameStart(viewlet.getStartOffset() + viewlet.getParent().getStartOffset());
            // A tool-driven node stays until its parent ends: the parent's end offset under a
            // PageLayout2, otherwise the parent's span.
            if (viewlet.getParent() instanceof PageLayout2)
                setFrameEnd(viewlet.getParent().getEndOffset());
            else
                setFrameEnd(viewlet.getParent().getSpan());
        }
        
        boolean hasSound = hasSound(viewlet);
        
        MovieClip mc = new MovieClip();
        Frame frame = mc.appendFrame();
        
        Actions frameScript =  frame.actions(8);
        frameScript.setActionscriptVariable(STRINGS[9], STRINGS[27]);
        frameScript.setActionscriptVariable(STRINGS[17], isLoaded() ? STRINGS[26] : STRINGS[18]);
        // Start and end go into the script as timeline frame indexes from computeFrameIndex, the
        // same conversion placeDefault uses.
        frameScript.setActionscriptVariable(STRINGS[21], computeFrameIndex(getFrameStart()));
        frameScript.setActionscriptVariable(STRINGS[25], computeFrameIndex(getFrameEnd()));
        frameScript.setActionscriptVariable(STRINGS[24], hasSound);
        frameScript.setActionscriptVariable(STRINGS[22], true);
        if(hasSound)
            frameScript.setActionscriptVariable(STRINGS[23], STRINGS[3] + getMovieInfo().getNodeId() + STRINGS[0]);

        // An unloaded node gets three frames: the script frame, a frame whose actions are copied
        // from frame 1 of the root clip, and a third frame that receives the shape. A loaded node
        // keeps the shape on its first frame.
        if(isUnloaded())
        {
            // Both branches turn off the same two flags and differ only in the value given to
            // STRINGS[20].
            if(viewlet.getParent() instanceof PageLayout2)
            {
                frameScript.setActionscriptVariable(STRINGS[20], STRINGS[19]);
                frameScript.setActionscriptVariable(STRINGS[16], false);
                frameScript.setActionscriptVariable(STRINGS[22], false);
            }else{
                frameScript.setActionscriptVariable(STRINGS[20], STRINGS[15]);
                frameScript.setActionscriptVariable(STRINGS[16], false);
                frameScript.setActionscriptVariable(STRINGS[22], false);
            }
            
            mc.appendFrame().setActions(movie.getContext().getRootClip().getFrame(1).getActions());  // copy the controller script into the next frame
            frame = mc.appendFrame();
        }
        
        
        
        frame.placeSymbol(shap, 0,0);
        
        
        // The script is closed only after all variables are set; the link buttons are added
        // afterwards on whichever frame now holds the shape.
        frameScript.end();
        frameScript.done();

        
        // find the links
        addFillFrames(viewlet, frame);
        
        // find and load the sound
        buildSoundClip(viewlet);
        
        setSymbol(mc);
    }

    /**
     * Sound needs an attached badge with a file and a leading pad other than OFF; any missing
     * piece means no sound variables and no sound clip.
     */
    protected boolean hasSound(TextViewlet viewlet)
    {
        return viewlet.getBadge() != null 
            && viewlet.getBadge().getFile() != null 
            && movieData.getLeadingPad() != AudioQuality.OFF;
    }
    
    
    protected void buildSoundClip(TextViewlet viewlet) throws Exception
    {
        // The null check builds the sound clip at most once per instance even if this runs again.
        if( hasSound(viewlet) 
            && soundClip == null)
        {
            
            logger.debug(STRINGS[31] + viewlet);
            soundClip = new MovieClip();
            
            // Audio is turned into an MP3 stream using the leading pad's code, then split into
            // blocks sized to the project frame rate.
            InputStream audioIs = QSoundUtilities.getMp3InputStream(viewlet.getBadge().getFile(), 
                    movieData.getLeadingPad().getCode(),
                    PathSettings.isNotDisabledByProperty());

            ArrayList<byte[]> newMP3 = new ArrayList<byte[]>();
            SoundStreamHead ssHead = MP3Helper.streamingBlocks(audioIs, settings.getFrameRate(), newMP3);

            int startFrame = computeFrameIndex(getFrameStart());
            Frame firstFrame = soundClip.appendFrame();
            
            Actions soundFrameScript =  firstFrame.actions(8);
            soundFrameScript.setActionscriptVariable(STRINGS[9], STRINGS[28]);
            soundFrameScript.setActionscriptVariable(STRINGS[33], STRINGS[30]);
            soundFrameScript.setActionscriptVariable(STRINGS[21], startFrame);
            // The end frame is the start plus one per audio block: 40 blocks from frame 12 give
            // 52.
            soundFrameScript.setActionscriptVariable(STRINGS[25], newMP3.size() + startFrame);
            soundFrameScript.setActionscriptVariable(STRINGS[29], isLoaded() ? STRINGS[26] : STRINGS[18]);
            soundFrameScript.setActionscriptVariable(STRINGS[32], false);
            
            soundFrameScript.end();
            soundFrameScript.done();

            
            // one sound block per frame after the script frame
            Frame frame = soundClip.appendFrame();
            frame.setSoundHeader(ssHead);
            for(byte[] b : newMP3)
            {
                frame.setSoundData(b);
                frame = soundClip.appendFrame();
            }
            frame.stop();
        }
    }

    
    protected void addFillFrames(TextViewlet viewlet, Frame frame) throws Exception
    {
        // Each link maps to the rectangles it covers; every link becomes its own child clip
        // holding a single button made from all its rectangles.
        Map<Hyperlink, List<Rectangle>> linkBoundsMap = viewlet.collectLinkRects();

        for(Hyperlink link : linkBoundsMap.keySet())
        {
            List<Rectangle> linkBounds = linkBoundsMap.get(link);
            
            MovieClip mc = new MovieClip();
            
            Frame buttonFrame = mc.appendFrame();
            Actions buttonFrameScript = buttonFrame.actions(8);
            
            buttonFrameScript.setObjectToVariable(STRINGS[7], STRINGS[11]);
            buttonFrameScript.setActionscriptVariable(STRINGS[9], STRINGS[5]);
            buttonFrameScript.createArray(STRINGS[4]);
            buttonFrameScript.createArray(STRINGS[8]);
            
            // The option chooser is passed to the script only when the link has a non-empty option
            // list.
            if(link.getOptionList() != null
                    && link.getOptionList().getItems().size() > 0)
                buttonFrameScript.setActionscriptVariable(STRINGS[12], movie.getProject().getViewer().getOptionChooser());
            
            logger.debug(STRINGS[10]);
            ButtonActionVisitor avisit = new ButtonActionVisitor(getMovieBuilder());
            avisit.visitButton(link, buttonFrameScript, 5);
            avisit.visitButton(link, buttonFrameScript, 6);
           
            
            
            Shape buttonShap = new Shape();
            
            // Each rectangle is traced as a closed outline from its top-left corner clockwise and
            // filled with the style at index 1, so several rectangles make one multi-part hit
            // area.
            for(Rectangle r : linkBounds)
            {
                logger.debug(STRINGS[14]);
                logger.debug(STRINGS[6] + r);
                    
                buttonShap.defineFillStyle(new Color(100,0,0));
                buttonShap.setLeftFillStyle(1);
                buttonShap.move(r.getX(), r.getY());
                buttonShap.line(r.getX() + r.getWidth(), r.getY());
                buttonShap.line(r.getX() + r.getWidth(), r.getY() + r.getHeight());
                buttonShap.line(r.getX(), r.getY() + r.getHeight());
                buttonShap.line(r.getX(), r.getY());
            }
            
            buttonFrame.placeMovieClip(ShapeFactory.makeButton(movie.getContext(), buttonShap), new Transform(3.0, 3.0),  null, STRINGS[13], null);
            
            buttonFrameScript.end();
            buttonFrameScript.done();

            
            // Like the unloaded controller, the button clip's second frame reuses the actions of
            // frame 1 of the movie.
            mc.appendFrame().setActions(movie.getContext().getMovie().getFrame(1).getActions());  // copy the controller script into the next frame
            
            
            // Placed at the origin with no name, on the frame handed in by buildClip, so buttons
            // sit over the text shape.
            frame.placeMovieClip(mc, new Transform(0, 0),  null, null, null);
            
        }// each link to a shape
        
    }// addFillFrames
    

    
    @Override
    public void placeDefault() throws IOException
    {
        // Unloaded nodes go on frame 2 and are never removed here; loaded nodes are placed at
        // their start frame, optionally faded, and removed at their end frame.
        SpriteBuilder spambo = getMovieBuilder();

        // unloaded objects are only placed on frame 2
        if(isUnloaded())
        {
            // Pads the builder's timeline so frame 2 exists; the null check appends another frame
            // if the lookup still finds none.
            while(spambo.getFrameCount() < 2)
                spambo.appendFrame();
            
            Frame frame = spambo.getFrame(2);
            if(frame == null)
                frame = spambo.appendFrame();
            // Same instance name as in the loaded path below; the sound clip adds STRINGS[0],
            // matching the variable written by buildClip.
            Instance instance = frame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), STRINGS[3] + getMovieInfo().getNodeId(), null);
            logger.debug(STRINGS[1] + instance.getDepth());
            
            if(soundClip != null)
            {
                logger.debug(STRINGS[2]);
                Actions[] scriptActions = ShapeFactory.buildActions();
                Instance instance2 = frame.placeMovieClip(soundClip, new Transform(0,0),  null, STRINGS[3] + getMovieInfo().getNodeId() + STRINGS[0], scriptActions);
                logger.debug(STRINGS[1] + instance2.getDepth());

            }
            
            
            return;
        }

        int frameStart = computeFrameIndex(getFrameStart());
        int frameEnd = computeFrameIndex(getFrameEnd());
        // A zero-length range is stretched to one frame so the node is visible at all.
        if(frameStart == frameEnd)
            frameEnd++;
        while(spambo.getFrameCount() < frameEnd)
            spambo.appendFrame();
        
        // Fades take four frames at each end, so ranges shorter than eight frames would overlap;
        // with start 10 and end 14 placement is turned off.
        if(frameEnd - frameStart < 8)
        {
            setPlaced(false);
        }
        
        Frame frame = spambo.getFrame(frameStart);
        Instance instance = frame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), STRINGS[3] + getMovieInfo().getNodeId(), null);
        
        Instance instance2 = null;
        if(soundClip != null)
        {
            logger.debug(STRINGS[2]);
            Actions[] scriptActions = ShapeFactory.buildActions();
            instance2 = frame.placeMovieClip(soundClip, new Transform(0,0),  null, STRINGS[3] + getMovieInfo().getNodeId() + STRINGS[0], scriptActions);
        }
        
        // Fade in sets alpha multipliers 0.25, 0.5, 0.75, 1.0 on frames start to start+3; fade out
        // sets 1.0, 0.75, 0.5, 0.25 on frames end-4 to end-1.
        if(isPlaced())
        { 
            // fade in over the first four frames and out over the last four
            for(int j = 0; j < 4.0; j++)
            {
                AlphaTransform alphaTransform = new AlphaTransform();
                alphaTransform.setMultAlpha(.25 * (j+1));
                
                frame = spambo.getFrame(j+frameStart);
                frame.alter(instance, getTransform(), alphaTransform);
            }
            for(int j = 0; j < 4.0; j++)
            {
                AlphaTransform alphaTransform = new AlphaTransform();
                alphaTransform.setMultAlpha(.25 * (4-j));
                
                frame = spambo.getFrame(frameEnd-(4-j));
                frame.alter(instance, getTransform(), alphaTransform);
            }
        }
        
        // Under a PageLayout2 the instances are always removed at the end frame; otherwise removal
        // happens only when the end frame is before the movie's last frame and exists, so nodes
        // reaching the end stay on screen.
        if(getMovieInfo().getParent() instanceof PageLayout2)
        {
            frame = spambo.getFrame(frameEnd);
            frame.remove(instance);
            if(instance2 != null)
                frame.remove(instance2);
            return;
        }
        
        if(frameEnd < movie.getTotalFrames())
        {
            frame = spambo.getFrame(frameEnd);
            if(frame != null)
            {
                frame.remove(instance);
                if(instance2 != null)
                    frame.remove(instance2);
            }
        }
    }
    
    
    /**
     * A one-character input is XORed with 0x4c here and then XORed again by unmask, which uses 24
     * at index 0; longer inputs pass through unchanged.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x4c;
        return chars;
    }
    
    
    /**
     * XORs each character in place with a key chosen by its index modulo 5 from 24, 42, 82, 47 and
     * 76; index 7 uses 82. The result is interned, so equal entries share one String.
     */
    private static String unmask(char[] chars)
    {
        for(int n = 0; n < chars.length; n++)
        {
            int key;
            switch(n % 5)
            {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[n] = (char)(chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    
    /**
     * Built once by buildSoundClip and read by placeDefault; it stays null when the node has no
     * sound, and then no sound instance is placed or removed.
     */
    private MovieClip soundClip;

}
