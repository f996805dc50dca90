/*
 * Turns an image node into a clip that shows the image with a button over it, and places that clip
 * on the builder's timeline. postInit runs buildShape and then buildActions. buildShape stores the
 * scale, position and alpha transforms and the image shape. buildActions reads that shape back
 * through getSymbol() to build the clip, so the order matters. placeDefault then puts the clip
 * either on frame 2, for hidden instances, or across the frame range that buildActions set. Shapes
 * are shared between instances through SpriteBuilder's shared-values map, keyed by the image's
 * default extension.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.action5.ClipActionVisitor;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.view.Node;

import org.apache.log4j.Logger;

public class InstanceExporter extends MovieSymbolPlacer {

    private static Logger log;

    /**
     * Read during instance construction, after the static block has already filled the table; the
     * same entry prefixes every instance name that placeDefault places.
     */
    protected final String instanceName = strings[0];

    public InstanceExporter(SpriteBuilder movieBuilder, Node movieInfo) throws Exception {
        super(movieBuilder, movieInfo);
    }

    @Override
    protected void postInit() throws Exception {
        // buildShape must come first, because buildActions casts getSymbol() to Shape and places
        // it on the clip.
        buildShape();
        buildActions();
    }

    /**
     * Sets the transforms of the image and builds or reuses its shape.
     */
    protected void buildShape() throws Exception {
        ImageViewlet imageInfo = (ImageViewlet) getMovieInfo();
        double x1 = imageInfo.getPosX();
        double y1 = imageInfo.getPosY();
        double w1 = imageInfo.getWidth();
        double h1 = imageInfo.getHeight();
        // Each scale factor is the displayed size divided by the image's own size. For example, a
        // 200×50 box around a 100×100 image gives deltaX 2.0 and deltaY 0.5.
        double deltaX = w1 / imageInfo.getImage().getSize().getWidth();
        double deltaY = h1 / imageInfo.getImage().getSize().getHeight();

        setTransform(new Transform(deltaX, deltaY, 0, 0, x1, y1));

        double alpha = imageInfo.getAlpha();
        // Only partly transparent images get an alpha transform. Its last argument is the alpha
        // scaled to 0–255 minus 255, so alpha 0.5 gives (int)127.5 − 255 = −128, and alpha 0 gives
        // −255.
        if (alpha < 1.0)
        {
            setAlphaTransform(new AlphaTransform(0, 0, 0, (int) (alpha * 255) - 255));
        }

        // A cache hit under the image's default extension reuses the earlier shape and skips all
        // the conversion below.
        Shape symbol =
                (Shape) SpriteBuilder.getSharedValues().get(imageInfo.getImage().getDefaultExtension());
        if (symbol == null)
        {
            String ext = imageInfo.getImage().getExtension();
            // Four listed extensions are matched case-insensitively. With FULL orientation they
            // become a toShape shape, otherwise a JPEG shape, in both cases with the flag true.
            // Every other extension gets a JPEG shape with the flag false.
            if (ext.equalsIgnoreCase(strings[5])
                || ext.equalsIgnoreCase(strings[6])
                || ext.equalsIgnoreCase(strings[1])
                || ext.equalsIgnoreCase(strings[3]))
            {
                if (this.movie.getProject().getOrientation() == ZoomLevel2.FULL)
                {
                    symbol = ShapeFactory.toShape(imageInfo.getImage(),
                        this.movie.getProject().getOrientation(), true);
                }
                else
                {
                    symbol = ShapeFactory.toJpegShape(imageInfo.getImage(),
                        this.movie.getProject().getOrientation(), true);
                }
                log.debug(strings[2]
                    + imageInfo.getImage().getDefaultExtension());
            }
            else
            {
                ZoomLevel2 zoomLevel = getMovieBuilder().getProject().getOrientation();
                symbol = ShapeFactory.toJpegShape(imageInfo.getImage(), zoomLevel, false);
                log.debug(
                    strings[4]
                    + imageInfo.getImage().getDefaultExtension());
            }
            // Stored after either branch, so the next image with the same default extension hits
            // the cache.
            SpriteBuilder.getSharedValues().put(imageInfo.getImage().getDefaultExtension(), symbol);
        }

        setSymbol(symbol);
    }

    /**
     * Sets the loaded state and the frame range from the node's behavior. It then builds a clip
     * whose first frame carries an action block of variables and clip actions, and whose later
     * frame holds the shape and its button.
     */
    protected void buildActions() throws Exception {
        ImageViewlet imageInfo = (ImageViewlet) getMovieInfo();
        Shape symbol = (Shape) getSymbol();

        this.movieData = this.movie.getProject();
        this.profile = this.movieData.getProfile();

        // The behavior is tested in this order. ResetPositionAction only sets loaded to false and
        // leaves the frame range untouched. A behavior matching none of the three tests changes
        // neither.
        if (imageInfo.getBehavior() instanceof ResetPositionAction)
        {
            setLoaded(false);
        }
        else if (imageInfo.getBehavior() instanceof ValueOnlyAction)
        {
            setLoaded(true);
            // Node start times are relative to the container, so the container's start is added.
            // For example, node start 2 in a container starting at 10 gives frame start 12, and a
            // duration of 3 then gives frame end 15.
            setFrameStart(imageInfo.getStartTime()
                + imageInfo.getContainer().getStartTime());
            setFrameEnd(getFrameStart() + imageInfo.getDuration());
        }
        else if (imageInfo.getBehavior() instanceof BasicTool)
        {
            setLoaded(true);
            setFrameStart(imageInfo.getStartTime()
                + imageInfo.getContainer().getStartTime());
            // Inside a PageLayout2 the end is the container's end time. Otherwise it is the
            // container's duration, with no start offset added.
            if (imageInfo.getContainer() instanceof PageLayout2)
            {
                setFrameEnd(imageInfo.getContainer().getEndTime());
            }
            else
            {
                setFrameEnd(imageInfo.getContainer().getDuration());
            }
        }
        
        MovieClip clip = new MovieClip();

        Frame frame = clip.appendFrame();

        Actions frameActions = frame.actions(8);
        frameActions.setObjectToVariable(strings[19],
            strings[17]);
        frameActions.setActionscriptVariable(strings[22], 
            strings[14]);
        frameActions.setActionscriptVariable(strings[20], 
            isUnloaded() ? strings[15] : strings[13]);
        // Both bounds are stored as frame indices through computeFrameIndex, the same conversion
        // placeDefault applies.
        frameActions.setActionscriptVariable(strings[7], 
            computeFrameIndex(getFrameStart()));
        frameActions.setActionscriptVariable(strings[26], 
            computeFrameIndex(getFrameEnd()));        
        frameActions.setActionscriptVariable(strings[18], false);        
        frameActions.createArray(strings[25]);
        frameActions.createArray(strings[16]);
        frameActions.createArray(strings[12]);

        // Variables are defined only for a non-null, non-empty variable set. A null or empty set
        // stores false under strings[11] instead.
        if (imageInfo.getVariableSet() != null
            && imageInfo.getVariableSet().getVariables().size() > 0)
        {
            defineVariables(frameActions);
        }
        else
        {
            frameActions.setActionscriptVariable(strings[11], false);            
        }
        
        // The same PageLayout2 test as the frame range chooses one of two string values and the
        // two flags. Outside a page layout, the last flag follows isUnloaded().
        if (imageInfo.getContainer() instanceof PageLayout2)
        {
            frameActions.setActionscriptVariable(strings[8], 
                strings[23]);
            frameActions.setActionscriptVariable(strings[10], true);
            frameActions.setActionscriptVariable(strings[24], false);   
        }
        else
        {
            frameActions.setActionscriptVariable(strings[8], 
                strings[21]);
            frameActions.setActionscriptVariable(strings[10], false);
            frameActions.setActionscriptVariable(strings[24], 
                isUnloaded());
        }
        
        // The node's clip actions are visited three times, each with a different numeric argument,
        // all into the same action block.
        ClipActionVisitor eaVisitor = new ClipActionVisitor(getMovieBuilder());
        eaVisitor.visitClip(imageInfo, frameActions, 5);
        eaVisitor.visitClip(imageInfo, frameActions, 6);
        eaVisitor.visitClip(imageInfo, frameActions, 8);

        // end() and done() are called only after every action above has been written to
        // frameActions.
        frameActions.end();
        frameActions.done();

        frame = clip.appendFrame();
        // For hidden instances, the second frame takes its actions from frame 1 of the context's
        // unlock template, and the shape moves to a third frame.
        if (isHidden())
        {
            frame.setActions(this.movie.getContext().getUnlockTemplate().getFrame(1).getActions());
            frame = clip.appendFrame();
        }
        // The shape sits at the clip's origin because position and scale live in the clip's own
        // transform, which placeDefault applies. A button made from the same shape is placed over
        // it at zero offset, named strings[9].
        frame.placeSymbol(symbol, 0, 0);
        frame.placeMovieClip(
                ShapeFactory.makeButton(getMovieBuilder().getContext(),
                    symbol),
                new Transform(0, 0), null, strings[9], null);

        frame.setActions(getMovieBuilder().getContext()
            .getMovie().getFrame(1).getActions());

        // Unloaded clips get one more frame that stops the timeline after the shape frame.
        if (isUnloaded())
        {
            frame = clip.appendFrame();
            frame.stop();
        }
        setClip(clip);
    }

    @Override
    public void placeDefault() {
        SpriteBuilder movieBuilder = getMovieBuilder();
        // Hidden instances ignore the frame range. The timeline grows to at least two frames, and
        // the clip goes on frame 2 with no later removal.
        if (isHidden())
        {
            while (movieBuilder.getFrameCount() < 2)
            {
                movieBuilder.appendFrame();
            }
            Frame frame2 = movieBuilder.getFrame(2);
            if (frame2 == null)
            {
                frame2 = movieBuilder.appendFrame();
            }
            frame2.placeMovieClip(getSymbol(), getTransform(),
                getAlphaTransform(),
                strings[0]
                    + getMovieInfo().getName()
                    , null);
            return;
        }
        
        int startFrame = computeFrameIndex(getFrameStart());
        int endFrame = computeFrameIndex(getFrameEnd());
        // A zero-length range is widened by one so the clip spans at least one frame; for example,
        // start 5 and end 5 become 5 and 6.
        if (startFrame == endFrame)
        {
            endFrame++;
        }
        
        // Frames are appended until the count reaches endFrame, so frames up to endFrame have been
        // created before placement and removal.
        while (movieBuilder.getFrameCount() < endFrame)
        {
            movieBuilder.appendFrame();
        }

        Instance instance =
            movieBuilder.getFrame(startFrame).placeMovieClip(getSymbol(),
                getTransform(), getAlphaTransform(),
                strings[0]
                    + getMovieInfo().getName()
                    , null);
        // Clips in a PageLayout2 are always removed at endFrame. Other clips are removed only when
        // endFrame is before the movie's last frame, so a clip ending at or past it stays until
        // the end.
        if (getMovieInfo().getContainer() instanceof PageLayout2)
        {
            movieBuilder.getFrame(endFrame).remove(instance);            
        }
        else if (endFrame < this.movie.getLastFrame())
        {
            Frame frame = movieBuilder.getFrame(endFrame);
            if (frame != null)
            {
                frame.remove(instance);
            }
        }
    }

    /**
     * Filled once by the static block below; instance fields and every log and variable name in
     * this class read from it.
     */
    private static final String[] strings = new String[27];

    // Decodes the string table, then the logger name.
    static {
        int i = 0;

        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        strings[i++] =
                xorDecode(stringToChars(""));
        log = LoggerFactory.getLogger(xorDecode(stringToChars("")));
    }

    /**
     * A one-character input is XORed here with the same value xorDecode uses at index 4, and again
     * in xorDecode. Longer inputs pass through unchanged.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five values chosen by its index modulo 5, so the pattern
     * repeats every five chars. It returns the interned result, so equal results share one String
     * instance.
     */
    private static String xorDecode(char[] evil_dead) {
        for (int i = 0, len = evil_dead.length; i < len; i++) {
            int key = 0;
            switch (i % 5) {
            case 0:
                key = 0x41;
                break;
            case 1:
                key = 0x7b;
                break;
            case 2:
                key = 0x54;
                break;
            case 3:
                key = 0x0a;
                break;
            default:
                key = 0x52;
                break;
            }
            evil_dead[i] = (char) (evil_dead[i] ^ key);
        }

        return new String(evil_dead).intern();
    }
}
