/*
 * Builds a Flash movie clip for one page: the create factory picks a subclass from the page's
 * first matching child type, and the instance then collects one renderer per child, adds
 * ActionScript variables and playback scripts, streamed sound frames, a background, and a hit-area
 * button. Time in seconds becomes frame numbers through frameDuration, with a two-frame offset
 * added by toFrameCount and computeFrameCount. Several static collections and the public
 * abortRequested flag are shared by every builder until the clear methods are called. Loops read
 * abortRequested once on entry, so a change made during a loop is not seen until the next call.
 */
package com.lorrodor.shasta.preloader;

import com.lorrodor.shasta.events.MovieHolder;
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
import com.lorrodor.shasta.dialogs.TextFilter;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.loader.SwfExporter;
import com.lorrodor.shasta.movie.MovieSymbolPlacer;
import com.lorrodor.shasta.movie.RendererFactory;
import com.lorrodor.shasta.loader.state.ClusterState;
import com.lorrodor.shasta.sound.PathSettings;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.Overlay;
import com.lorrodor.shasta.view.GroupNode;
import com.lorrodor.shasta.view.IconAnnotation;
import com.lorrodor.shasta.view.IconTextRow;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.InputBox;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.TiledIconElement;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Movie clip for a single Page; frames appended through appendFrame also advance elapsedTime, and
 * all ActionScript names, instance prefixes and log text come from the static strings table.
 */
public class SpriteBuilder extends MovieClip implements Tuning, ActionVisitor
{
    /**
     * Assigned in the static block at the end of the class, after the strings table is filled.
     */
    private static Logger logger;
    
    protected Page element;
    protected int depth;
    protected int zOrder;
    protected String instanceName;
    protected MovieHolder context;
    protected TextFilter settings;
    protected Document2 project;
    /**
     * Renderers made by collectEntries in child order, each given a z index counting up from 1.
     */
    protected ArrayList<MovieSymbolPlacer> entries;
    /**
     * Wrappers around instances placed by placeClips; removeEntries drains this list.
     */
    protected ArrayList<MovieSymbolPlacer> placedEntries;
    /**
     * Keyed by the node id as a decimal string; a later node with the same id replaces the
     * mapping, but both renderers stay in entries.
     */
    protected HashMap<String,MovieSymbolPlacer> entriesByName;
    /**
     * Placed by placeClips in list order, so a clip's index here becomes part of its instance
     * name.
     */
    protected ArrayList<MovieClip> clips;
    /**
     * Grows by frameDuration for each frame added with appendAdvancing(true), including each plain
     * appendFrame call.
     */
    protected double elapsedTime;
    protected double frameDuration;
    protected boolean initialized;
    protected int priority;
    /**
     * Start offset of the layout whose children are being collected, or 0 for top-level children;
     * renderers created with this builder can read it through getCurrentIndex.
     */
    protected int currentIndex;
    /**
     * Counter behind allocateId, starting at the int default of 0.
     */
    protected int nextId;
    protected String label;
    protected boolean enabled;
    
    /**
     * Static, so values put here by one builder are seen by every other builder until
     * clearSharedValues runs.
     */
    protected static HashMap<String,Object> sharedValues =
        new HashMap<String,Object>();
    
    protected static ArrayList<Object> objectQueue = new ArrayList<Object>();
    protected static HashMap<Page,ClusterState> elementMap =
        new HashMap<Page,ClusterState>();
    /**
     * Static like the fields around it and kept across builds until clearPendingElements runs.
     */
    protected static ArrayList<Page> pendingElements = new ArrayList<Page>();
    /**
     * Checked once at the start of each loop below; a loop that sees it set stops after its
     * current item.
     */
    public static boolean abortRequested;
    
    //-------------------------------------------------------------------------
    //
    //  Constructors
    //
    //-------------------------------------------------------------------------
    
    public SpriteBuilder(
        Page element,
        int depth,
        int order,
        MovieHolder options,
        TextFilter settings,
        Document2 project )
    {
        this.element = element;
        this.depth = depth;
        this.zOrder = order;
        // The instance name depends only on depth, so two builders at the same depth get the same
        // name.
        this.instanceName = strings[4] + depth;
        this.context = options;
        this.settings = settings;
        this.project = project;
        this.label = strings[3];
        this.initialized = false;
        // The collections begin empty; collectEntries and placeClips fill them.
        this.entries = new ArrayList();
        this.placedEntries = new ArrayList();
        this.entriesByName = new HashMap();
        this.clips = new ArrayList();
    }
    
    /**
     * The checks run in a fixed order and the first child type found wins. For example, a page
     * holding both a TextNode and a ShapeNode gets a NoteSpriteBuilder, because TextNode is
     * checked first. A page matching none of the types gets a DefaultSpriteBuilder.
     */
    public static SpriteBuilder create(
        Page element,
        int depth,
        int order,
        MovieHolder options,
        TextFilter settings,
        Document2 project )
    {
        SpriteBuilder result;
        
        if ( element.findChild( GroupNode.class ) != null ) {
            result = new GroupSpriteBuilder(
                element, depth, order, options, settings, project );
        } else if ( element.findChild( ErrorDialogTask.class ) != null ) {
            result = new TableSpriteBuilder(
                element, depth, order, options, settings, project );
        } else if ( element.findChild( GridTable.class ) != null ) {
            result = new DiagramSpriteBuilder(
                element, depth, order, options, settings, project );
        } else if ( element.findChild( Overlay.class ) != null ) {
            result = new FeatureSpriteBuilder(
                element, depth, order, options, settings, project );
        } else if ( element.findChild( TextNode.class ) != null ) {
            result = new NoteSpriteBuilder(
                element, depth, order, options, settings, project );
        } else if ( element.findChild( ShapeNode.class ) != null ) {
            result = new BoxSpriteBuilder(
                element, depth, order, options, settings, project );
        } else if ( element.findChild( InputBox.class ) != null ) {
            result = new InputSpriteBuilder(
                element, depth, order, options, settings, project );
        } else {
            result = new DefaultSpriteBuilder(
                element, depth, order, options, settings, project );
        }
        
        return result;
    }
    
    /**
     * Static state is kept across builds; these three clear methods are the only resets shown.
     */
    public static void clearSharedValues()
    {
        sharedValues.clear();
    }
    
    public static void clearPendingElements()
    {
        pendingElements.clear();
    }
    
    public static void clearElementMap()
    {
        elementMap.clear();
    }
    
    /**
     * Returns the shared static list itself, so changes made by a caller are seen by every
     * builder.
     */
    public static ArrayList<Object> getObjectQueue()
    {
        return objectQueue;
    }
    
    public Page getElement()
    {
        return element;
    }
    
    public TextFilter getSettings()
    {
        return settings;
    }
    
    public MovieHolder getContext() {
        return context;
    }
    
    public ArrayList<MovieClip> getClips()
    {
        return clips;
    }
    
    /**
     * Post-increment, so successive calls return 0, 1, 2 and so on.
     */
    public int allocateId()
    {
        return nextId++;
    }
    
    public double getFrameDuration()
    {
        return frameDuration;
    }
    
    public static HashMap<String,Object> getSharedValues()
    {
        return sharedValues;
    }
    
    public boolean isInitialized()
    {
        return initialized;
    }
    
    public void setLabel( String label )
    {
        this.label = label;
    }
    
    public void setEnabled( boolean state )
    {
        this.enabled = state;
    }
    
    public void setPriority( int priority )
    {
        this.priority = priority;
    }
    
    public int getPriority()
    {
        return priority;
    }
    
    public Document2 getProject()
    {
        return project;
    }
    
    public int getDepth()
    {
        return depth;
    }
    
    public int getZOrder()
    {
        return zOrder;
    }
    
    public String getInstanceName()
    {
        return instanceName;
    }
    
    /**
     * Tests the same child types as create except Overlay, so a page that gets a
     * FeatureSpriteBuilder only because of an Overlay child reports false here.
     */
    public boolean hasAnimation()
    {
        if ( element.findChild( GroupNode.class ) != null ||
             element.findChild( ErrorDialogTask.class ) != null ||
             element.findChild( GridTable.class ) != null ||
             element.findChild( TextNode.class ) != null ||
             element.findChild( ShapeNode.class ) != null ||
             element.findChild( InputBox.class ) != null ) {
            return true;
        } else {
            return false;
        }
    }
    
    //-------------------------------------------------------------------------
    //
    //  Methods
    //
    //-------------------------------------------------------------------------
    
    public void initialize() throws Exception
    {
    }
    
    /**
     * Sets four fixed variables from the page name, the page notes, -1 and true. A fifth is set
     * only when hasAnimation is true, and its value comes from the first PageLayout2 child that
     * findChild returns.
     */
    protected void setupVariables( Actions builder )
        throws IOException
    {
        builder.setActionscriptVariable( strings[15], element.getName() );
        builder.setActionscriptVariable( strings[17], element.getNotes() );
        builder.setActionscriptVariable( strings[14], -1 );
        builder.setActionscriptVariable( strings[16], true );
        if ( hasAnimation() ) {
            PageLayout2 layout = ( PageLayout2 )
                element.findChild( PageLayout2.class );
            builder.setActionscriptVariable(
                strings[13],
                layout.getScriptValue() );
        }
    }
    
    /**
     * Reads a member of a variable and pushes 1, then calls a method on another member of the same
     * variable and pushes the result.
     */
    protected void buildScript( Actions builder ) throws Exception
    {
        builder.push( strings[6] );
        builder.getVariable();
        builder.push( strings[19] );
        builder.getMember();
        
        builder.push( 1 );
        
        builder.push( strings[6] );
        builder.getVariable();
        builder.push( strings[18] );
        builder.getMember();
        builder.push( strings[23] );
        builder.callMethod();
        // Two nots turn the call result into a plain boolean; ifJump jumps past the assignment
        // when it is true, so the variable member is set to false only when the call result is
        // false.
        builder.not();
        
        builder.not();
        builder.ifJump( strings[20] );
        
        builder.setActionscriptVariable( strings[6],
            strings[22], false );
        
        builder.jumpLabel( strings[20] );
        
        PageLayout2 layout = ( PageLayout2 )
            element.findChild( PageLayout2.class );
        // Without a PageLayout2 the loop-frame variable is not written. With a start offset of 1.0
        // s and 0.5 s frames it becomes ceil(2) + 2 = 4.
        if ( layout != null ) {
            int loopFrame = toFrameCount(
                layout.getStartOffset() );
            builder.setActionscriptVariable( strings[21], loopFrame );
        }
    }
    
    /**
     * Takes each placed instance out of the list through the iterator before removing it from the
     * frame. When abortRequested was set on entry, only the first entry is removed and the rest
     * stay in placedEntries.
     */
    protected void removeEntries( Frame frame )
    {
        boolean abort = abortRequested;
        
        for ( Iterator iter = placedEntries.iterator(); iter.hasNext(); )
        {
            MovieSymbolPlacer entry = ( MovieSymbolPlacer )
                iter.next();
            iter.remove();
            frame.remove( entry.getInstance() );
            
            if ( abort )
            {
                break;
            }
        }
    }
    
    /**
     * Returns without changes when there is no canvas layer or sound file, audio quality is OFF,
     * or the layer is hidden.
     */
    protected void addSoundFrames() throws Exception
    {
        boolean abort = abortRequested;
        
        Document2 project = element.getProject();
        TransitionSettings presentation = project.getBounds();
        
        if ( element.getCanvasLayer() == null ||
             element.getCanvasLayer().getSoundFile() == null ||
             project.getLayout() == AudioQuality.OFF ||
             !element.getCanvasLayer().isVisible() )
        {
            return;
        }
        
        // The MP3 is split into one data block per frame at the project frame rate; the header
        // goes on the first frame of the sound clip.
        InputStream inputStream = QSoundUtilities.getMp3InputStream(
            element.getCanvasLayer().getSoundFile(),
            project.getLayout().getValue(),
            PathSettings.isNotDisabledByProperty() );
        ArrayList<byte[]> blocks = new ArrayList<byte[]>();
        SoundStreamHead header = MP3Helper.streamingBlocks(
            inputStream,
            presentation.getFrameRate(),
            blocks );
        
        // Both bounds use the +2 offset of toFrameCount, so a leading space of 0 puts the sound at
        // frame 2.
        int firstFrame = toFrameCount( element.getCanvasLayer().getLeadingSpace() );
        int lastFrame = toFrameCount( element.getCanvasLayer().getTotalSpace() );
        
        // Appends frames to this page until it has at least firstFrame frames, and rereads the
        // frame count after each append. With an abort flag set, it stops after one frame and no
        // sound is added.
        for ( int frameCount = getFrameCount();
              frameCount < firstFrame;
              frameCount = getFrameCount() )
        {
            appendAdvancing( true );
            if ( abort )
            {
                return;
            }
            
            if ( abort )
            {
                break;
            }
        }
        
        // The sound goes into a separate child clip, so its frames do not count toward this page's
        // frame count or elapsedTime.
        MovieClip clip = new MovieClip();
        Frame frame = clip.appendFrame();
        // The first frame of the child clip stores the first and last frame numbers as
        // ActionScript variables.
        Actions builder = frame.actions( 8 );
        builder.setActionscriptVariable( strings[11],
            firstFrame );
        builder.setActionscriptVariable( strings[12],
            lastFrame );
        builder.end();
        builder.done();
        frame.setSoundHeader( header );
        
        // An interrupted copy leaves the last frame without a stop
        soundCopied:
        {
            // Each block is set on the current frame before the next frame is appended, so the
            // clip ends with one empty frame, which receives the stop.
            for ( Iterator iter = blocks.iterator(); iter.hasNext(); )
            {
                byte[] block = ( byte[] ) iter.next();
                frame.setSoundData( block );
                frame = clip.appendFrame();
                
                if ( abort )
                {
                    break soundCopied;
                }
            }
            
            frame.stop();
        }
        
        // The event actions are logged one by one and then attached to the placed sound clip.
        Actions events[] = ShapeFactory.buildActions();
        eventsLogged:
        {
            for ( int ii = 0; ii < events.length; ++ii )
            {
                Actions actions = events[ ii ];
                logger.debug( actions );
                
                if ( abort )
                {
                    break eventsLogged;
                }
            }
            
            // On the normal path the clip is placed on this page's own frame at firstFrame, which
            // the padding loop has made sure exists.
            frame = getFrame( firstFrame );
        }
        
        frame.placeMovieClip(
            clip,
            new Transform( 0.0, 0.0 ),
            null,
            strings[10],
            events );
    }
    
    /**
     * Rebuilds all three entry collections from the page's children. The z index ii counts up from
     * 1 across top-level children and layout children together, and a null renderer does not use
     * up an index. For example, children [text, layout(a, b), image] get z indexes 1, 2, 3, 4 in
     * that order.
     */
    protected void collectEntries() throws Exception
    {
        boolean abort = abortRequested;
        
        entries.clear();
        placedEntries.clear();
        entriesByName.clear();
        int ii = 1;
        
        for ( Iterator iter = element.getChildren().iterator();
              iter.hasNext(); )
        {
            Node obj = ( Node ) iter.next();
            
            // A group contributes its children instead of itself
            entryAdded:
            {
                if ( obj instanceof PageLayout2 ) {
                    PageLayout2 layout = ( PageLayout2 ) obj;
                    // A hidden layout is skipped with all its children.
                    if ( !layout.isVisible() && !abort )
                    {
                        continue;
                    }
                    
                    // currentIndex is set before each RendererFactory.create call, so a renderer
                    // made for a layout child sees that layout's start offset.
                    currentIndex = layout.getStartOffset();
                    visitGroup( layout );
                    
                    for ( Iterator iter2 = layout.getChildren().iterator();
                          iter2.hasNext(); )
                    {
                        obj = ( Node ) iter2.next();
                        
                        MovieSymbolPlacer entry = RendererFactory.create(
                            this, obj );
                        
                        if ( abort )
                        {
                            break;
                        }
                        
                        if ( entry != null )
                        {
                            entry.setZIndex( ii++ );
                            
                            entries.add( entry );
                            entriesByName.put( "" + obj.getNodeId(),
                                entry );
                        }
                        
                        if ( abort )
                        {
                            break;
                        }
                    }
                    
                    // On the normal path a layout gets no renderer of its own; only the statement
                    // below, which sets currentIndex to 0, would handle the layout node itself.
                    if ( !abort )
                    {
                        break entryAdded;
                    }
                }
                
                currentIndex = 0;
                MovieSymbolPlacer entry = RendererFactory.create( this, obj );
                
                if ( entry != null )
                {
                    entry.setZIndex( ii++ );
                    
                    entries.add( entry );
                    entriesByName.put( "" + obj.getNodeId(),
                        entry );
                }
            }
            
            // Also stops when the exporter reports an abort, checked after each top-level child.
            if ( SwfExporter.isAborted() ||
                 abort )
            {
                break;
            }
        }
    }
    
    public int getCurrentIndex()
    {
        return currentIndex;
    }
    
    /**
     * Only entries with a symbol are placed. Text, icon, image, annotation, icon-row and
     * PageLayout nodes also push their ActionScript onto an array whose name comes from the
     * strings table.
     */
    protected void addEntryActions( Actions builder, Frame frame )
        throws Exception
    {
        boolean abort = abortRequested;
        
        for ( Iterator iter = entries.iterator(); iter.hasNext(); )
        {
            MovieSymbolPlacer entry = ( MovieSymbolPlacer ) iter.next();
            Node box = entry.getMovieInfo();
            
            if ( entry.getSymbol() != null )
            {
                if ( box instanceof TextCell ||
                     box instanceof TiledIconElement ||
                     box instanceof ImageItem ||
                     box instanceof IconAnnotation ||
                     box instanceof IconTextRow ||
                     box instanceof PageLayout )
                {
                    entry.placeDefault();
                    
                    builder.pushObjectToArray( strings[1],
                        entry.getActionScript( builder ) );
                    
                    if ( abort )
                    {
                        entry.placeDefault();
                    }
                }
                else
                {
                    entry.placeDefault();
                }
            }
            
            if ( abort )
            {
                break;
            }
        }
    }
    
    /**
     * Each clip gets the shared prefix plus its list index as its instance name, for example
     * prefix + "0" for the first clip. Its instance is recorded in placedEntries so removeEntries
     * can take it out of a frame later.
     */
    protected void placeClips( Frame frame )
    {
        boolean abort = abortRequested;
        
        for ( int ii = 0; ii < clips.size(); ++ii )
        {
            MovieClip clip = ( MovieClip ) clips.get( ii );
            Instance instance = frame.placeMovieClip(
                clip, null, null, strings[0] +
                ii, null );
            
            MovieSymbolPlacer entry = new MovieSymbolPlacer();
            entry.setInstance( instance );
            placedEntries.add( entry );
            
            if ( abort )
            {
                break;
            }
        }
    }
    
    /**
     * Does nothing here; collectEntries calls it once for each visible layout, before that
     * layout's children.
     */
    private void visitGroup( PageLayout2 layout )
    {
    }
    
    /**
     * Routes every plain appendFrame through appendAdvancing, so elapsedTime stays in step with
     * the frames added.
     */
    @Override
    public Frame appendFrame()
    {
        return appendAdvancing( true );
    }
    
    /**
     * Passing false adds a frame without advancing elapsedTime.
     */
    public Frame appendAdvancing( boolean click )
    {
        if ( click )
        {
            elapsedTime += frameDuration;
        }
        
        return super.appendFrame();
    }
    
    protected void drawBackground( Frame frame )
    {
        // Only red, green and blue are copied into the fill, so any alpha in the page color is not
        // passed on.
        Color color = element.getBackground();
        int wide = element.getWidth();
        int high = element.getHeight();
        Shape shape = new Shape();
        shape.defineFillStyle( new com.cyravik.flash.structs.Color
            (
            color.getRed(), color.getGreen(), color.getBlue() ) );
        // Fill style 1 is the single fill defined just above; the outline uses the page's width
        // and height.
        shape.setLeftFillStyle( 1 );
        shape.line( wide, 0.0 );
        shape.line( wide, high );
        shape.line( 0.0, high );
        shape.line( 0.0, 0.0 );
        frame.placeSymbol( shape, new Transform( 0.0, 0.0 ),
            null );
    }
    
    protected void drawHitArea( Frame frame ) throws Exception
    {
        int wide = element.getWidth();
        int high = element.getHeight();
        Shape shape = new Shape();
        // Alpha 1 out of 255 keeps the button nearly transparent while it still has a filled area
        // to detect clicks.
        shape.defineFillStyle( new AlphaColor( 0, 0, 0, 1 ) );
        shape.setLeftFillStyle( 1 );
        shape.line( wide, 0.0 );
        shape.line( wide, high );
        shape.line( 0.0, high );
        shape.line( 0.0, 0.0 );
        
        Button button = new Button( true );
        button.addLayer( shape, new Transform( 0.0, 0.0 ),
            null, 1, true, true, true, true );
        
        // Place an invisible button over the entire page at a fixed high depth
        int oldIndex = getAvailableDepth();
        // The previous depth is saved and restored afterward, so placements after this one
        // continue from the old depth and do not stack above 64000.
        setAvailableDepth( 64000 );
        
        frame.placeMovieClip( button, new Transform( 0.0, 0.0 ),
            null, strings[2], null );
        
        setAvailableDepth( oldIndex );
    }
    
    /**
     * Rounds up to whole frames and adds 2. For example, 1.25 s with 0.5 s frames gives ceil(2.5)
     * + 2 = 5, and 0 s gives 2.
     */
    protected int toFrameCount( double seconds )
    {
        int count = ( int ) Math.ceil( seconds / frameDuration ) + 2;
        return count;
    }
    
    protected void addPlaybackScripts() throws IOException
    {
        int[] range = computeFrameRange();
        int startFrame = range[ 0 ];
        int endFrame = range[ 1 ];
        
        logger.debug( strings[8] + startFrame +
            strings[9] + endFrame );
        // Zero is what computeFrameRange returns when there is no PageLayout2, so no scripts are
        // added in that case.
        if ( ( startFrame == 0 ) ||
             ( endFrame == 0 ) )
        {
            return;
        }
        
        // Frames 2 and below are left alone, as are frames past the end. An offset of 0 maps to
        // frame 2 and therefore gets no start script.
        if ( startFrame > 2 &&
             startFrame < getFrameCount() )
        {
            Frame frame = getFrame( startFrame );
            Actions builder = frame.actions( 8 );
            builder.push( 0 );
            builder.push( strings[6] );
            builder.getVariable();
            builder.push( strings[5] );
            builder.callMethod();
            builder.pop();
            builder.end();
            builder.done();
        }
        
        // When the start and end frames are equal, the end script moves one frame later so the two
        // calls do not share one frame. For example, start = end = 5 puts the end script on frame
        // 6, if frame 6 exists.
        if ( endFrame == startFrame )
        {
            ++endFrame;
        }
        
        if ( endFrame > 2 &&
             endFrame < getFrameCount() )
        {
            Frame frame = getFrame( endFrame );
            Actions builder = frame.actions( 8 );
            builder.push( 0 );
            builder.push( strings[6] );
            builder.getVariable();
            builder.push( strings[7] );
            builder.callMethod();
            builder.pop();
            builder.end();
            builder.done();
        }
    }
    
    /**
     * Returns {start, end} from the first PageLayout2's offsets through toFrameCount, or {0, 0}
     * when there is none.
     */
    protected int[] computeFrameRange()
    {
        int startFrame = 0;
        int endFrame = 0;
        
        PageLayout2 layout = ( PageLayout2 )
            element.findChild( PageLayout2.class );
        if ( layout != null )
        {
            startFrame = toFrameCount(
                layout.getStartOffset() );
            endFrame = toFrameCount( layout.getEndOffset() );
        }
        
        return new int[] { startFrame, endFrame };
    }
    
    /**
     * Uses the same formula as toFrameCount, applied to the page duration. For example, 3.0 s with
     * 0.5 s frames gives 6 + 2 = 8 frames.
     */
    public int computeFrameCount()
    {
        int count = ( int ) Math.ceil(
            element.getDuration() / frameDuration ) + 2;
        return count;
    }
    
    /**
     * Copies s into a new array; a one-character string also has its character XORed with 'Z'
     * before decodeString runs.
     */
    private static char[] prepareChars( String s )
    {
        char[] result = s.toCharArray();
        if ( result.length == 1 )
        {
            result[ 0 ] = (char) ( 'Z' ^ result[ 0 ] );
        }
        return result;
    }
    
    /**
     * Changes chars in place, XORing each one with one of five constants chosen by its position
     * modulo 5, and returns the result as an interned String.
     */
    private static String decodeString( char[] chars )
    {
        for ( int i = 0, _len = chars.length; i < _len; i++ )
        {
            switch ( i % 5 )
            {
            case 0:
                chars[ i ] = (char) ( chars[ i ] ^ 31 ); break;
            case 1:
                chars[ i ] = (char) ( chars[ i ] ^ 110 ); break;
            case 2:
                chars[ i ] = (char) ( chars[ i ] ^ 39 ); break;
            case 3:
                chars[ i ] = (char) ( chars[ i ] ^ 81 ); break;
            default:
                chars[ i ] = (char) ( chars[ i ] ^ 90 );
            }
        }
        return new String( chars ).intern();
    }
    
    /**
     * Filled once at class load; every strings[n] in this class reads from it, and the highest
     * index used, 23, is its last entry.
     */
    private static final String[] strings;
    /**
     * Runs at class load after the static collections above are set up, and before any constructor
     * can read strings[3] or strings[4].
     */
    static
    {
        String[] obfStrings = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
        };
        // Each entry is replaced in place, so the array assigned to strings holds only the
        // transformed values.
        for ( int i = 0; i < obfStrings.length; i++ )
        {
            obfStrings[ i ] = decodeString( prepareChars( obfStrings[ i ] ) );
        }
        strings = obfStrings;
        // The logger name goes through the same two steps as the table entries.
        logger = LoggerFactory.getLogger( decodeString( prepareChars( "" ) ) );
    }
}
