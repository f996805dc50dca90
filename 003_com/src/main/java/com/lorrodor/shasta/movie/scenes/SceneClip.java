/*
 * Builds a Flash movie clip from one diagram Page and picks the concrete scene subclass from the
 * kinds of child nodes that page holds. Time values from the page are turned into frame numbers by
 * dividing by scale and adding a fixed offset, and appending frames advances position by one scale
 * step. buildChildren fills the element list through HandlerFactory, and later steps read that
 * list: pushChildren places the elements' frames, placeClips adds the nested clips, and
 * attachSound spreads streamed audio over the timeline. A static shape cache and a shared list are
 * held for all instances of the class. The public static singleStep flag makes most loops stop
 * after one pass.
 */
package com.lorrodor.shasta.movie.scenes;

import com.lorrodor.shasta.diagram.TextNote;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaColor;
import com.lorrodor.shasta.ui.NameMapper;
import com.lorrodor.shasta.display.shape.HandlerFactory;
import com.lorrodor.shasta.display.shape.MovieElement;
import com.lorrodor.shasta.display.shape.MovieElementPlacer;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.diagram.ImageNode;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.LabelNode;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.MorphTag;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TitledContainerShape;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.diagram.ToolItem2;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.Box2;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.audio.AudioUtils;
import com.lorrodor.shasta.audio.SoundClip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.Logger;

/**
 * Besides extending MovieClip, it implements Tuning and ActionVisitor; STRINGS is referenced
 * unqualified and, being private here, is this class's own table.
 */
public class SceneClip extends MovieClip implements Tuning, ActionVisitor
{
    /**
     * Page whose children, timing, image, sound and size drive every build step.
     */
    protected Page context;
    protected int depth;
    protected int order;
    protected String symbolName;
    protected MovieHolder options;
    protected NameMapper loader;
    protected PageDocument parent;
    /**
     * Elements made from the page's nodes, in node order; buildChildren refills it and
     * pushChildren reads it.
     */
    protected ArrayList<MovieElement> elements;
    /**
     * Elements wrapping placed clip instances, kept so removePlaced can take them off a frame
     * again.
     */
    protected ArrayList<MovieElement> placed;
    /**
     * Elements keyed by the string form of their node id; a repeated id keeps only the last
     * element.
     */
    protected HashMap<String,MovieElement> byName;
    protected ArrayList<MovieClip> clips;
    /**
     * Static, so shared by every SceneClip; placeImage looks shapes up here by image source
     * location.
     */
    protected static HashMap<String,Object> cache;
    protected static ArrayList<Object> sharedList;
    /**
     * Running time, raised by one scale step for each frame appended through nextFrame(true).
     */
    protected double position;
    /**
     * Time per frame: toFrames and getTotalFrames divide by it.
     */
    protected double scale;
    protected boolean ready;
    protected int level;
    /**
     * Raw start value of the container being handled in buildChildren, or 0 for nodes outside a
     * container.
     */
    protected int startFrame;
    protected int serial;
    protected String label;
    
    private static Logger log;

    /**
     * Static and public, so setting it changes every instance at once.
     */
    public static boolean singleStep = false;
    
    public SceneClip(Page context, int depth, int order, MovieHolder options, 
                                   NameMapper loader, PageDocument parent) 
    {
        this.context = context;
        this.depth = depth;
        this.order = order;
        // The depth is appended to a fixed prefix, so clips at different depths get different
        // symbol names.
        this.symbolName = STRINGS[18] + depth;
        this.options = options;
        this.loader = loader;
        this.parent = parent;
        this.label = STRINGS[17];
        // Starts false; isReady reports this field.
        ready = false;
        elements = new ArrayList<MovieElement>();
        placed = new ArrayList<MovieElement>();
        byName = new HashMap<String,MovieElement>();
        clips = new ArrayList<MovieClip>();
    }

    /**
     * Checks run in a fixed order and the first matching child type wins, so a page with both a
     * Box2 and an ImageNode becomes a LoginScene; a page matching none falls back to
     * SceneFrameBuilder.
     */
    public static SceneClip create(Page page, int depth, int order, 
            MovieHolder options, NameMapper loader, PageDocument parent)
    {
        // determine kind of scene object to create
        if (page.findChild(Box2.class) != null) {
            return new LoginScene(page, depth, order, options, loader, parent);
        }
        if (page.findChild(ImageNode.class) != null) {
            return new TextClip(page, depth, order, options, loader, parent);
        }
        if (page.findChild(LabelNode.class) != null) {
           return new SpriteClip(page, depth, order, options, loader, parent);
        }
        if (page.findChild(MorphTag.class) != null) {
            return new StartScene(page, depth, order, options, loader, parent);
        }
        if (page.findChild(TitledContainerShape.class) != null) {
            return new ListSceneBuilder(page, depth, order, options, loader, parent);
        }
        if (page.findChild(ToolItem2.class) != null) {
            return new AudioSceneBuilder(page, depth, order, options, loader, parent);
        }
        if (page.findChild(TextFieldItem.class) != null) {
            return new ProfileScene(page, depth, order, options, loader, parent);
        }
        return new SceneFrameBuilder(page, depth, order, options, loader, parent);
    }
    
    public static void clearCache()
    {
        cache.clear();
    }
    
    public static ArrayList<Object> getSharedList()
    {
        return sharedList;
    }
    
    public Page getContext()
    {
        return context;
    }

    public NameMapper getLoader()
    {
        return loader;
    }
    
    public MovieHolder getOptions()
    {
        return options;
    }
    
    public ArrayList<MovieClip> getClips()
    {
        return clips;
    }
    
    /**
     * Post-increment: returns the current value, then raises it, so the first call returns 0 and
     * the next 1.
     */
    public int nextSerial()
    {
        return serial++;
    }
    
    public double getScale()
    {
        return scale;
    }
    
    public static HashMap<String,Object> getCache()
    {
        return cache;
    }
    
    public boolean isReady()
    {
        return ready;
    }
    
    public void setLabel(String label)
    {
        this.label = label;
    }
    
    public void setLevel(int level)
    {
        this.level = level;
    }
    
    public int getLevel()
    {
        return level;
    }
    
    public PageDocument getParent()
    {
        return parent;
    }
    
    public int getDepth()
    {
        return depth;
    }
    
    public int getOrder()
    {
        return order;
    }
    
    public String getSymbolName()
    {
        return symbolName;
    }
    
    /**
     * Tests the same child types as create except MorphTag, so a page whose only match is a
     * MorphTag returns false here.
     */
    public boolean hasRenderable()
    {
        boolean yes = false;
        if (this.context.findChild(Box2.class) != null) {
            yes = true;
        } else if (this.context.findChild(ImageNode.class) != null) {
            yes = true;
        }
        else if (this.context.findChild(LabelNode.class) != null) {
            yes = true;
        }
        else if (this.context.findChild(TitledContainerShape.class) != null) {
            yes = true;
        }
        else if (this.context.findChild(ToolItem2.class) != null) {
            yes = true;
        }
        else if (this.context.findChild(TextFieldItem.class) != null) {
            yes = true;
        }
        return yes;
    }
    
    public void prepare() throws Exception
    {
    }
    
    protected void initVariables(Actions actions) throws IOException
    {
    	// Sets four variables in turn: the page title, the page note, -1 and true.
    	actions.setActionscriptVariable(STRINGS[3], context.getTitle());
        actions.setActionscriptVariable(STRINGS[1], context.getNote());
        actions.setActionscriptVariable(STRINGS[0], -1);
    	actions.setActionscriptVariable(STRINGS[2], true);
    }
    
    /**
     * The stack trace below calls a method named by STRINGS[6] on member STRINGS[9], passing
     * member STRINGS[11] as its one argument (the pushed 1 is the argument count); the double not
     * turns the result into a boolean, and ifJump skips the assignment when it is true.
     */
    protected void initActions(Actions actions) throws Exception
    {
        actions.push(STRINGS[10]);
        actions.getVariable();
        actions.push(STRINGS[11]);
        actions.getMember();
        actions.push(1);
        actions.push(STRINGS[10]);
        actions.getVariable();
        actions.push(STRINGS[9]);
        actions.getMember();
        actions.push(STRINGS[6]);
        actions.callMethod();
        actions.not();
        actions.not();
        actions.ifJump(STRINGS[8]);
        // Reached only when that call's result is false.
        actions.setActionscriptVariable(STRINGS[10], STRINGS[7], false);
        actions.jumpLabel(STRINGS[8]);
        // Only the first container child is used; with none, no start-frame variable is set.
        ContainerShape layout = (ContainerShape)context.findChild(ContainerShape.class);
        if (layout != null) {
        	int frame = toFrames(layout.getStart());
	        actions.setActionscriptVariable(STRINGS[5], frame);
        }
    }
    
    /**
     * Removes through the iterator so the list can shrink while it is walked, and takes each
     * instance off the given frame as it goes.
     */
    protected void removePlaced(Frame frame)
    {
        for (Iterator iterator = placed.iterator(); iterator.hasNext();) {
            MovieElement element = (MovieElement)iterator.next();
            iterator.remove();
            frame.remove(element.getInstance());
            if (singleStep) {
                break;
            }
        }
    }
    
    /**
     * Does nothing unless the page has an enabled sound item with a sound and the document's audio
     * setting is not NONE.
     */
    protected void attachSound() throws Exception
    { 
        PageDocument document = (PageDocument) context.getDocument();
        TransitionSettings settings = document.getSizing();
        if ((context.getSoundItem() != null)
            && (context.getSoundItem().getSound() != null)
            && (document.getLayout() != AudioQuality.NONE)
            && context.getSoundItem().isEnabled()
           ) 
        {
            AudioInputStream stream = AudioUtils.openStream(
                    (SoundClip)context.getSoundItem().getSound().clone(), document.getLayout());
            ArrayList<byte[]> blocks = new ArrayList<byte[]>();
            // Fills blocks with encoded chunks paced to the document's frame rate and returns the
            // stream header.
            SoundStreamHead head = MP3Helper.streamingBlocks(stream, 
                    settings.getFrameRate(), blocks);
            
            int startFrame = toFrames(context.getSoundItem().getStartTime());
            int endFrame = toFrames(context.getSoundItem().getEndTime());
            // Both frames move one later than toFrames gives; with a start time of 0 and any
            // positive scale, toFrames returns 2 and the header goes on frame 3.
            startFrame++;
            endFrame++;
            // extend the timeline up to the end frame, then place the stream header
            while (true) {
                if (getFrameCount() < endFrame) {
                    nextFrame(true);
                    if (singleStep) {
                        break;
                    }
                    continue;
                }
                getFrame(startFrame).setSoundHeader(head);
                break;
            }
            // Writes one block per frame, starting on the header's frame and counting up.
            for (Iterator<byte[]> iterator = blocks.iterator(); iterator.hasNext();) {
                byte[] block = (byte[])iterator.next();
                getFrame(startFrame++).setSoundData(block);
                if (singleStep) {
                    break;
                }
            }
        }
    }
    
    /**
     * Clearing all three collections first lets the method run again without keeping elements from
     * an earlier run.
     */
    protected void buildChildren() throws Exception
    {
        elements.clear();
        placed.clear();
        byName.clear();
        // Raised only when an element is made, so label indexes run 1, 2, 3 with no gaps even when
        // HandlerFactory returns null.
        int index = 1;
        for (Iterator iterator = context.getChildren().iterator(); 
                                        iterator.hasNext();) 
        {
            Node node = (Node)iterator.next();
            MovieElement element;
            if (node instanceof ContainerShape) {
                ContainerShape group = (ContainerShape)node;
                // Set before HandlerFactory.create, so getStartFrame gives this group's start
                // while its children are being made.
                startFrame = group.getStart();
                handleScene(group);
                // A container's own children are flattened into the element list; the container
                // itself gets no element.
                for (Iterator nodes = group.getChildren().iterator();
                                        nodes.hasNext() && !singleStep;) {
                    node = (Node)nodes.next();
                    element = HandlerFactory.create(this, node);
                    if (element != null) {
                    	element.setLabelIndex(index++);
                        elements.add(element);
                        byName.put(node.getId()+"", element);
                    }
                }
            } else {
                startFrame = 0;
                element = HandlerFactory.create(this, node);
                if (element != null) {
                	element.setLabelIndex(index++);
                    elements.add(element);
                    byName.put(node.getId()+"", element);
                }
            }
            // Checked after each top-level node, so a hard failure stops the build with the
            // elements made so far.
            if (MovieElementPlacer.hasHardFailure() || singleStep) {
                return;                              
            }
        }
    }
    
    public int getStartFrame()
    {
        return startFrame;
    }
    
    /**
     * Elements without a symbol are skipped; elements with one always get placeFrames.
     */
    protected void pushChildren(Actions actions, Frame frame) throws Exception
    {
        for (MovieElement element : elements) {
            Node node = element.getSpec();
        	if (element.getSymbol() != null) {
        		if ((node instanceof TextNote)
            			|| (node instanceof RepeatedIcon) 
            			|| (node instanceof ToggleItem)
            			|| (node instanceof IconViewlet)
            			|| (node instanceof TextIconItem)
            			|| (node instanceof Template)) {
        			element.placeFrames();
        			// For these node types the element's ActionScript object is also pushed into
        			// the array named by STRINGS[16].
        			actions.pushObjectToArray(STRINGS[16], element.getActionScript(actions));
        			// With singleStep set, placeFrames runs a second time for these types before
        			// the loop stops.
        			if (singleStep) {
        				element.placeFrames();
        			}
                } else {
            		element.placeFrames();
                }
        	}
        	if (singleStep) {
        		break;
        	}
        }
    }
    
    protected void placeClips(Frame frame)
    {
        for (int index = 0; index < clips.size(); ++index) 
        {
            // Each clip's instance name is a fixed prefix plus its list index, giving prefix0,
            // prefix1 and so on.
            Instance instance = frame.placeMovieClip((MovieClip)clips.get(index), 
                         null, null, STRINGS[15] + index, null);
            // Wrapped in an element and kept in placed so removePlaced can take the instance off
            // later.
            MovieElement element = new MovieElement();
            element.setInstance(instance);
            placed.add(element);
            if (singleStep) {
                break;
            }
        }
    }
    
    private void handleScene(ContainerShape group)
    {
    }
    
    /**
     * Routing appends through nextFrame(true) means every appended frame also advances position.
     */
    @Override
    public Frame appendFrame()
    {
        return nextFrame(true);
    }
    
    public Frame nextFrame(boolean advance)
    {
        if (advance)
            this.position += this.scale;
        return super.appendFrame();
    }
    
    protected void placeImage(Frame frame)
    {
        AlignedImagePanel image;
        if ((image = context.getImage()) != null)
        {
            // Cache lookups use the image source location as the key.
            Shape shape = (Shape)cache.get(image.getSource().getLocation());
            if (shape == null)
            {
                Shape shape1;
                Dimension dim = image.getView().getSize();
                // Image type 2 is TYPE_INT_ARGB, so the painted copy keeps an alpha channel.
                BufferedImage bufferedimage = new BufferedImage((int)dim.getWidth(), (int)dim.getHeight(), 2);
                image.paint(bufferedimage.getGraphics());
                String format = image.getSource().getFormat().toUpperCase();
                // Either of two format names takes the shapeFromJpeg path; any other format uses
                // shapeFromImage.
                if (format.equals(STRINGS[14]) || format.equals(STRINGS[12]))
                {
                    try
                    {
                        shape1 = FlashHelper.shapeFromJpeg(bufferedimage, 
                                context.getDocument().getLineStyle(), true);
                    }
                    catch (Exception exception)
                    {
                    	// On failure the error is logged and the method returns without placing
                    	// anything.
                    	log.error(STRINGS[13], exception);
                        return;
                    }
                }
                else
                {
                	shape1 = FlashHelper.shapeFromImage(bufferedimage, 
                        context.getDocument().getLineStyle(), true);
                }
                shape = shape1;
            }
            frame.placeSymbol(shape, new Transform(0.0D, 0.0D), null); 
        }
    }
    
    protected void placeBackground(Frame frame)
    {
                // Draws a filled rectangle over the page's width and height, from the origin and
                // back to it.
                Color color = context.getBackgroundColor();
                int k = context.getWidth();
                int j = context.getHeight();
                com.cyravik.flash.movie.Shape shape = new com.cyravik.flash.movie.Shape();
                shape.defineFillStyle(new com.cyravik.flash.structs.Color(color.getRed(), color.getGreen(), 
                                color.getBlue()));
                // SWF fill style indexes start at 1, so this selects the fill defined just above.
                shape.setLeftFillStyle(1);
                shape.line(k, 0.0D);
                shape.line(k, j);
                shape.line(0.0D, j);
                shape.line(0.0D, 0.0D);
                frame.placeSymbol(shape, new Transform(0.0D, 0.0D), null);
    }
    
    /**
     * Covers the whole page with a button whose shape is black with alpha 1 out of 255.
     */
    protected void placeButton(Frame frame) throws Exception
    {
        int width = context.getWidth();
        int height = context.getHeight();
        Shape shape = new Shape();
        shape.defineFillStyle(new AlphaColor(0, 0, 0, 1));
        shape.setLeftFillStyle(1);
        shape.line(width, 0.0D);
        shape.line(width, height);
        shape.line(0.0D, height);
        shape.line(0.0D, 0.0D);
        Button button = new Button(true);
        button.addLayer(shape, new Transform(0.0D, 0.0D), null, 
                1, true, true, true, true);
        // The available depth is saved, set to 64000 for this one placement and then restored, so
        // later placements keep their own depth sequence.
        int availableDepth = getAvailableDepth();
        setAvailableDepth(64000);
        frame.placeMovieClip(button, new Transform(0.0D, 0.0D), 
                                     null, STRINGS[4], null);
        setAvailableDepth(availableDepth);
    }
    
    /**
     * With scale 0.25, timestamp 1.0 gives ceil(4.0) + 2 = 6 and timestamp 1.1 gives ceil(4.4) + 2
     * = 7.
     */
    protected int toFrames(double timestamp)
    {
        return (int)Math.ceil(timestamp / this.scale) + 2;
    }
    
    protected void addFrameActions() throws IOException
    {
        int[] values = getFrameRange();
        int startFrame = values[0]; 
        int endFrame = values[1]; 
        log.debug(STRINGS[21] + startFrame + STRINGS[19] + endFrame);
        // getFrameRange returns zeros when the page has no container child.
        if ((startFrame == 0) || (endFrame == 0)) {
            return;
        }
        // Actions are added only on frames after frame 2 and before the last frame.
        if ((startFrame > 2) && (startFrame < getFrameCount())) {
            Actions actions = getFrame(startFrame).actions(8);
            // Stack for callMethod: zero arguments, the object from the STRINGS[10] variable, then
            // the method name; pop drops the return value.
            actions.push(0);
            actions.push(STRINGS[10]);
            actions.getVariable();
            actions.push(STRINGS[20]);
            actions.callMethod();
            actions.pop();
            actions.end();
            actions.done();
        }
        // Moves the end one frame on when it equals the start, so the start and end calls do not
        // share a frame.
        if (endFrame == startFrame) {
            ++endFrame;
        }
        if ((endFrame > 2) && (endFrame < getFrameCount())) {
            Actions actions = getFrame(endFrame).actions(8);
            actions.push(0);
            actions.push(STRINGS[10]);
            actions.getVariable();
            actions.push(STRINGS[22]);
            actions.callMethod();
            actions.pop();
            actions.end();
            actions.done();
        }
    }
    
    /**
     * Both values come from the first container child's start and end times, converted by
     * toFrames.
     */
    protected int[] getFrameRange()
    {
        int startFrame = 0;
        int endFrame = 0;
        ContainerShape layout = (ContainerShape)context.findChild(ContainerShape.class);
        if (layout != null) {
            startFrame = toFrames(layout.getStart());
            endFrame = toFrames(layout.getEnd());
        }
        return new int[]{startFrame, endFrame};
    }
    
    /**
     * Uses the same ceil-plus-2 rule as toFrames, so the page length maps to the frame toFrames
     * gives for that time.
     */
    public int getTotalFrames()
    {
        return (int)Math.ceil(context.getLength() / scale) + 2;
    }
    
    private static final String[] STRINGS;

    /**
     * A one-character input is XORed with 110 before the table step; longer inputs pass through
     * unchanged.
     */
    private static char[] xorToChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 110;
        }
        return chars;
    }
    
    /**
     * Each character is XORed with the table entry at its position modulo 5, in place, and the
     * result is interned.
     */
    private static String xorToString(char[] chars)
    {
        for (int c = 0, l = chars.length; c < l; c++) {
            chars[c] ^= XORTABLE[c % 5];
        }
        return new String(chars).intern();
    }
    
    // key cycled over the encoded characters
    private static final char[] XORTABLE = {126, 58, 7, 49, 110};

    static {
        // Decodes 23 entries in order into STRINGS indexes 0 to 22; XORTABLE is declared above
        // this block, so it is set before the block runs.
        String[] strings = new String[22 + 1];
        int index = 0;
        for (String enc : new String[] {
                "", 
                "", 
                "", 
                "", 
                "", 
                "", 
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
            }) {
            strings[index++] = xorToString(xorToChars(enc));
        }
        STRINGS = strings;
        // The logger name is decoded the same way; it, the cache and the shared list are all set
        // up once, when the class loads.
        log = DebugLog.getLogger(xorToString(xorToChars("")));
        cache = new HashMap<String,Object>();
        sharedList = new ArrayList<Object>();
    }
}
