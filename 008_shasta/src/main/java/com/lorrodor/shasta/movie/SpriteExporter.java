/*
 * Builds a clip for a connector node that moves marker shapes between points and streams a sound,
 * then places it on the main timeline at a fixed high depth. postInit calls buildClip, which sets
 * the frame range and writes a first frame that sets two variables and stops. It then walks the
 * node's children in order, sending each CurvePoint to addShapeTween and each MessageLimit to
 * addSound, and finally adds a closing stop frame. Both helpers grow the clip to the end frame
 * they need. State carries over between calls: instance4 holds the last marker placed, and
 * soundHeader and soundBlocks hold the sound loaded on first use.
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
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.loader.SwfExporter;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.ButtonStyle;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SpriteExporter extends MovieSymbolPlacer {

    private static Logger log;

    /**
     * Marker placed by the latest addShapeTween call. The next call removes it at its own start
     * frame before placing a new one, so successive children hand the marker over.
     */
    private Instance instance4;

    /**
     * Loaded together with soundHeader by the first sound child and reused by every later one.
     */
    private ArrayList<byte[]> soundBlocks;

    private SoundStreamHead soundHeader;

    public SpriteExporter(SpriteBuilder movieBuilder, Node movieInfo) throws Exception {
        super(movieBuilder, movieInfo);
    }

    @Override
    protected void postInit() throws Exception {
        buildClip();
    }

    /**
     * Builds the clip holding the tweened shapes and the sound of the
     * annotation's children.
     */
    protected void buildClip() throws Exception {
        ConnectorTool voiceOver = (ConnectorTool) getMovieInfo();
        // The range comes straight from the node's own start and end times, with no container
        // offset. The clip itself gets no translation.
        setLoaded(true);
        setFrameStart(voiceOver.getStartTime());
        setFrameEnd(voiceOver.getEndTime());

        setTransform(new Transform(0, 0));

        MovieClip clip = new MovieClip();
        Frame frame = clip.appendFrame();
        Actions frameActions = frame.actions(8);
        frameActions.setActionscriptVariable(strings[1], strings[2]);
        frameActions.setActionscriptVariable(strings[5], true);
        frameActions.stop();
        frameActions.end();
        frameActions.done();

        // A single try surrounds the whole loop, so a NullPointerException from any child skips
        // all remaining children. The error is logged with the movie and node names, and the
        // closing frame is still added.
        try
        {
        for (Object child : voiceOver.getChildren())
        {
            Node info = (Node) child;
            if (info instanceof CurvePoint)
            {
                addShapeTween(clip, voiceOver, (CurvePoint) info);
            }
            else if (info instanceof MessageLimit)
            {
                addSound(clip, (MessageLimit) info);
            }
        }
        }
        catch (NullPointerException npe)
        {
            SwfExporter.logError(strings[4]
                + this.movie.getName() + strings[3] + voiceOver.getName() + 
                strings[0]);
        }

        // Appended after the children have grown the clip, so this stop frame lies past every
        // frame they use.
        frame = clip.appendFrame();
        frame.stop();

        setClip(clip);
    }

    private void addShapeTween(MovieClip clip, ConnectorTool voiceOver, CurvePoint info) {
        // Start and end frames come from the child's offsets. Every placement below subtracts the
        // child's origin and a further 3 from x and y.
        int startFrame = computeFrameIndex(info.getStartOffset());
        int endFrame = computeFrameIndex(info.getEndOffset());

        // Marker shapes are shared by image path, and a missing one is built at NEAR_FULL. The put
        // also runs on a hit, which just stores the same shape again.
        Shape shape =
                (Shape) SpriteBuilder.getSharedValues().get(info.getMarkerImage().getPath());
        if (shape == null)
        {
            shape = ShapeFactory.toShape(info.getMarkerImage(), ZoomLevel2.NEAR_FULL, true);
        }
        SpriteBuilder.getSharedValues().put(info.getMarkerImage().getPath(), shape);

        Point oldPosition = info.getOrigin();
        Point newPosition = info.getPosition();

        ButtonStyle btnInfo = voiceOver.getButtonStyle(info);
        if (btnInfo == null)
        {
            // no tween target: only place the shape at its position
            clip.getFrame(startFrame).remove(this.instance4);
            this.instance4 =
                clip.getFrame(startFrame).placeSymbol(shape,
                    newPosition.x - oldPosition.x - 3,
                    newPosition.y - oldPosition.y - 3);
            return;
        }
        Point oldSize = btnInfo.getPosition();

        // tweenFrames is zero when start equals end, but the interpolation loop then runs no
        // steps, so the division is never reached.
        int tweenFrames = endFrame - startFrame;
        while (clip.getFrameCount() < endFrame)
        {
            clip.appendFrame();
        }

        // The first child's marker is also placed on frame 2, making it visible before its own
        // start frame. The removal at startFrame below then replaces it.
        if (voiceOver.getFirstNode() == info)
        {
            this.instance4 =
                clip.getFrame(2).placeSymbol(shape,
                    newPosition.x - oldPosition.x - 3,
                    newPosition.y - oldPosition.y - 3);
        }

        clip.getFrame(startFrame).remove(this.instance4);
        this.instance4 =
            clip.getFrame(startFrame).placeSymbol(shape,
                newPosition.x - oldPosition.x - 3,
                newPosition.y - oldPosition.y - 3);
        // Intermediate frames move the marker along ConnectorTool.interpolate at fraction (i −
        // start) / tweenFrames. For example, start 10 and end 14 give 0.25, 0.5 and 0.75 on frames
        // 11, 12 and 13.
        for (int i = startFrame + 1; i < endFrame; i++)
        {
            double a = (double) (i - startFrame) / tweenFrames;
            Point2D newPoint = ConnectorTool.interpolate(info, a);
            clip.getFrame(i).alter(this.instance4,
                (int) newPoint.getX() - oldPosition.x - 3,
                (int) newPoint.getY() - oldPosition.y - 3);
        }
        // On the end frame the marker moves to the button style's position, not to an interpolated
        // point.
        clip.getFrame(endFrame).alter(this.instance4,
            oldSize.x - oldPosition.x - 3, oldSize.y - oldPosition.y - 3);
    }

    private void addSound(MovieClip clip, MessageLimit info) throws IOException {
        // Sound children add nothing when the project's audio quality is OFF.
        if (AudioQuality.OFF == this.movieData.getAudioQuality())
        {
            return;
        }

        int startFrame = computeFrameIndex(info.getStartOffset());
        int endFrame = computeFrameIndex(info.getEndOffset());

        while (clip.getFrameCount() < endFrame)
        {
            clip.appendFrame();
        }

        // The first sound child opens resource strings[6] through the system class loader and
        // splits it into blocks at the profile's frame rate. Later sound children reuse the same
        // header and blocks.
        if (this.soundHeader == null)
        {
            URL url = ClassLoader.getSystemResource(strings[6]);
            InputStream in = url.openStream();

            this.movieData = this.movie.getProject();
            this.profile = this.movieData.getProfile();

            this.soundBlocks = new ArrayList<byte[]>();
            this.soundHeader =
                MP3Helper.streamingBlocks(in, this.profile.getFrameRate(), this.soundBlocks);
            in.close();
        }

        // The header goes on the start frame, and the blocks go one per frame on consecutive
        // frames from there, however many blocks there are and regardless of endFrame.
        clip.getFrame(startFrame).setSoundHeader(this.soundHeader);

        int frameCount = startFrame;
        for (byte[] data : this.soundBlocks)
        {
            clip.getFrame(frameCount++).setSoundData(data);
        }

    }

    @Override
    public void placeDefault() throws IOException {
        int oldDepth = this.movie.getAvailableDepth();
        this.movie.setAvailableDepth(63999);
        super.placeDefault();
        this.movie.setAvailableDepth(oldDepth);
    }

    /**
     * Filled once by the static block below; every log, variable and resource name in this class
     * reads from it.
     */
    private static final String[] strings = new String[7];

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
        log = LoggerFactory.getLogger(xorDecode(stringToChars("")));
    }

    /**
     * A one-character input is XORed here with the same value xorDecode uses at index 4, and again
     * in xorDecode. Longer inputs pass through unchanged.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five values chosen by its index modulo 5, then returns
     * the interned result, so equal results share one String instance.
     */
    private static String xorDecode(char[] evil_dead) {
        for (int i = 0, len = evil_dead.length; i < len; i++) {
            int key = 0;
            switch (i % 5) {
            case 0:
                key = 0x25;
                break;
            case 1:
                key = 0x0b;
                break;
            case 2:
                key = 0x78;
                break;
            case 3:
                key = 0x72;
                break;
            default:
                key = 0x5c;
                break;
            }
            evil_dead[i] = (char) (evil_dead[i] ^ key);
        }

        return new String(evil_dead).intern();
    }
}
