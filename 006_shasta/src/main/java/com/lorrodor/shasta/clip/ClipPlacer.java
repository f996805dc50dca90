/*
 * Places one clip's symbol on a scene timeline as a movie-clip instance and removes it again at a
 * later frame. The constructor stores the scene, reads its document and that document's bounds,
 * records the node, builds the transforms from the node's position and finally calls the
 * createSymbol hook, so subclasses can rely on those fields being set. placeInstance then turns
 * the start and end frame values into timeline indices, grows the scene until the end index
 * exists, and places and removes the instance. Instance names are built from a shared prefix plus
 * the node id.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.util.DebugLog;

import java.io.IOException;

import org.apache.log4j.Logger;

public  class   ClipPlacer implements ActionVisitor, Tuning
{
    private static Logger logger;
    /**
     * This instance initializer runs after the static block has filled scriptNames, so it copies
     * the same prefix that placeInstance and getInstanceName use.
     */
    protected final
    String      instanceNamePrefix =
    scriptNames    [1];
    private Node         clipInfo;
    private Symbol          symbol;
    private Instance      instance;
    protected SceneClip    context;
                  protected
    Document2               project;
                  protected
    TransitionSettings projectItems;

    private Transform     transform;
    private AlphaTransform alphaTransform;

    private int                 depth;
    private int          frameOffset;
    /**
     * A value of -1 means no frame was set; with a scale of 4, toFrameIndex maps -1 to 2 under
     * either integer or floating division.
     */
    private int           startFrame = -1;
    private int             endFrame = -1;
    private                   boolean
                            enabled = false;
    private                   boolean
                             paused = false;
    private                       int
                       repeatCount = 0;
    private                   boolean
                            locked = false;
    private                       int
                           elapsed = 0;
    private                 Actions
                         actions;
    private           boolean      
                             dirty = false;
    private int        placementDepth = -1;
    private                   boolean
                            removed = false;
                     private boolean
                            ready = false;
    public static boolean debugMode = false;
    private static final String[] scriptNames;

    public
    ClipPlacer()
    {
        super();
    }

    /**
     * Steps run in a fixed order: context, then project and projectItems read from it, then
     * clipInfo, which initTransform dereferences, and only then the createSymbol hook.
     */
    protected
    ClipPlacer(
            SceneClip context,
            Node clipInfo) throws Exception
    {    this.context =    context;
          project =
                this
                .context
                .getDocument();
          projectItems =    project.
                    getBounds();
                        setClipInfo(      clipInfo);
        initTransform();
                                    createSymbol();
    }

    public Node
    getClipInfo()
    {
        return clipInfo;
    }

    public void
    setClipInfo(Node clipInfo)
    {
        this.clipInfo = clipInfo;
    }

    public Symbol
    getSymbol()
    {
        return symbol;
    }

    public void
    setSymbol(Symbol symbol)
    {
        this.symbol = symbol;
    }

    public Instance
    getInstance()
    {
        return instance;
    }

    public void
    setInstance(Instance instance)
    {
        this.instance = instance;
    }

    public Actions       getActions2() { return actions; }

    public void
    setActions2(Actions actions)
    {
        this.actions = actions;
    }

    public AlphaTransform
    getAlphaTransform()
    {
        return alphaTransform;
    }

    public void
    setAlphaTransform(AlphaTransform atrans)
    {
        this.alphaTransform = atrans;
    }

    public int
    getEndFrame()
    {
        return endFrame;
    }

    public void
    setEndFrame(int endFrame)
    {
        this.endFrame = endFrame;
    }

    public boolean
    isEnabled()
    {
        return enabled;
    }

    public void
    setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int
    getFrameOffset()
    {
        return frameOffset;
    }

    public void
    setFrameOffset(int frameOffset)
    {
        this.frameOffset = frameOffset;
    }

    public int
    getStartFrame()
    {
        return startFrame;
    }

    public void
    setStartFrame(int startFrame)
    {
        this.startFrame = startFrame;
    }

    public int
    getDepth()
    {
        return depth;
    }

    public void
    setDepth(int depth)
    {
        this.depth = depth;
    }

    public Transform
    getTransform()
    {
        return transform;
    }

    public void
    setTransform(Transform trans)
    {
        this.transform = trans;
    }
                
    public int
    getPlacementDepth()
    {
        return                   placementDepth;
    }

    public void
    setPlacementDepth(int     placementDepth)
    {
        this.placementDepth =  placementDepth;
    }

    protected
    void   initTransform()
    {
        // A node with zero width or height returns early, so transform and alphaTransform keep
        // whatever they held before, null on a new placer, and start and end frames are not reset.
        Node c           = getClipInfo();

        if (c.getWidth()          == 0      ||
                c.getHeight()      == 0
        )
                          return;
        setClipInfo                      (c);
        // The first four constants are fixed and only the last two arguments vary, taken from the
        // node's position.
        setTransform(
                                new Transform(
                                    1.0       , 1.0       ,
                                    0.0       , 0.0       ,
                                c.getPosX()         , c.getPosY()
                            )
        );
        setAlphaTransform(
                                new AlphaTransform()
        );
        setStartFrame    (
                                                    -1
        );
        setEndFrame      (
                                                    -1
        );
    }

    /**
     * Hook for subclasses; called at the end of construction.
     *
     * @throws Exception
     */
    protected void
    createSymbol()                                        throws Exception
    {
        
    }

    protected SceneClip
        getContext()
    {
        return                    context;
    }
    
    /**
     * Stores the document style, converted by toScriptValue, into the given Actions under the
     * variable name held in scriptNames[0].
     */
    protected void
    setScriptVariable(
            Actions            actions) throws IOException
    {
        actions           .setActionscriptVariable(
                                      scriptNames[0],
                                            context.
                      getDocument  ()  .getStyle().
                                  toScriptValue()
        );
    }

    public void setRemoved(boolean value)
    {
        removed       = value;
    }

    public boolean    isRemoved()
    { return                removed; }

    public boolean    isKept()
    { return             !   removed; }

    public void       setReady(boolean value)
    {
        ready      = value;
    }

    public boolean    isReady()
    { return              ready; }

    /**
     * Places an instance of the symbol in the start frame, appending frames
     * as needed, and removes it again at the end frame.
     */
    public void
    placeInstance()
    {
        boolean debug = debugMode;
            SceneClip scene =
                                            getContext()  ;
            // Both ends go through the same scaling, so unset frames at -1 give equal keys; with a
            // scale of 4 both become 2.
            int startKey = toFrameIndex   (
                getStartFrame() ),
            endKey =   toFrameIndex       (
                getEndFrame () );

            // Equal keys would place and remove in the same frame, so the end moves one frame
            // later, for example from 2 to 3.
            if (startKey == endKey) endKey+=(int)1;
            Frame frame = null;
            // Frames are appended until the count reaches endKey, so that getFrame(endKey) later
            // has a frame to return; the instance is then placed on the start frame.
            for( ;;) { if (scene
                    .    getFrameCount(
        ) < endKey)
                {
                    frame           =    scene.appendFrame();
                    // In debug mode the loop stops after the first appended frame, and the
                    // instance is placed on that new frame instead of the start frame.
                    if (debug) break;
                    continue;
                } frame           =    scene.getFrame(startKey);
                break;
            }
            // The name passed here is built the same way as in getInstanceName, so both give the
            // same string for a node.
            Instance i =  frame.placeMovieClip(
                getSymbol(),           getTransform(),
                getAlphaTransform(),   scriptNames[1] + getClipInfo().getNodeId(), null);

                // Composite shapes are always removed at endKey, which is safe only after the loop
                // has appended that frame, and outside debug mode the method ends here.
                if  (  getClipInfo(      ).getShape() instanceof CompositeShape ) {
                         scene.getFrame  (    endKey).remove(i);
                    if (!(debug)) return;
                    }

            Frame fr;
            // Other shapes are removed only when endKey lies before the scene's duration and that
            // frame exists; otherwise the instance stays until the timeline ends.
            if ( endKey < (context).getDurationFrames()
            && (fr = scene.getFrame(endKey)) != null 
            )   fr.remove(i);
    }
    
    /**
     * Divides by the scene scale, rounds up and adds 2; for example a value of 8 with a scale of 4
     * gives 2 plus 2, which is 4.
     */
    protected int
        toFrameIndex(int value)
    {
        return        (int) Math.ceil(value / context.getScale()) + 2;
    }
    
    public String
    getInstanceName()
    {
        return                scriptNames[1] + getClipInfo().getNodeId();
    }
    
    public String
    getActionScript(
        Actions actions) throws IOException
    {
        return                                                "";
    }

    /**
     * Both arrays and the logger name are built here before any instance exists, so instance
     * fields may read scriptNames safely.
     */
    static
    {
        final String[] parms = new String[2];
        parms[0] = xorToString(xorChars(""));
        parms[1] = xorToString(xorChars(""));
        scriptNames =
                     parms;
        logger = DebugLog.getLogger(
                     xorToString(xorChars("")));
    }

    /**
     * A single-character string has its one char XORed with ']' before xorToString runs; strings
     * of any other length pass through unchanged.
     */
    private static char[]
    xorChars(String text)
    {
        char[] chars =text.toCharArray();
        if ( chars.length == 1) { chars[0] ^=']';
        }
                return chars;
    }

    /**
     * Each char is XORed with a key chosen by its position modulo 5, so positions 0 and 5 share
     * the key 'a'; the result is interned.
     */
    private static String
    xorToString(
            char[] chars)
    {
                int  i;
                    int len =chars.length;
        for(        i=0; len>i; i++)
            switch(i%5)
            {
                case 0:    chars[i]=(char)(chars[i] ^ 'a'); break;
                case 1:    chars[i]=(char)(chars[i] ^ '}'); break;
                case 2:    chars[i]=(char)(chars[i] ^ 25); break;
                case 3:    chars[i]=(char)(chars[i] ^ 34); break;
                default: chars[i]=(char)(chars[i] ^ ']'); break;
            }
            return  new String (  chars).intern()
            ;
    }
}
