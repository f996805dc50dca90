/*
 * Builds a locked movie clip for a motion path, with a shape moving along the path's curve points
 * and optional streamed sound. buildSprite, run by initialize, sets the frame span and writes
 * first-frame actions that set two variables and stop. It then sends CurvePoint children to
 * placeMorph and FileSizeItem children to placeSound, skipping any other child. placeMorph keeps
 * the last placed instance in a field, so each later segment can remove it and place it again at
 * its own start frame. placeSound reads an MP3 resource once per builder and spreads its blocks
 * across consecutive frames.
 */
package com.lorrodor.shasta.export.textfield;

import com.lorrodor.shasta.view.ZoomLevel2;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.FileSizeItem;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.data.SwfMovieBuilder;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Represents a sprite
 */
public class MovieClipBuilder extends SymbolPlacement {
    /**
     * Assigned at the end of the static initializer, after the strings table.
     */
    private static Logger log3;

    public MovieClipBuilder(MovieElement parent, Node settings) throws Exception {
        super(parent, settings);
    }

    @Override
    protected void initialize() throws Exception {
        buildSprite();
    }

    protected void buildSprite() throws Exception {
        MotionPath path = (MotionPath) getSourceInfo();
        setLocked(true);
        setStartFrame(path.getStart());
        setEndFrame(path.getEnd());
        setTransform(new Transform(0.0, 0.0));
        final MovieClip sprite = new MovieClip();
        Frame spriteFrame = sprite.appendFrame();
        // The first frame's action block is closed with end and done before any child frames are
        // added.
        Actions clip = spriteFrame.actions(8);
        clip.setActionscriptVariable(strings[3], strings[5]);
        clip.setActionscriptVariable(strings[2], true);
        clip.stop();
        clip.end();
        clip.done();
        // A NullPointerException from any child stops the loop and is logged with the parent's
        // depth and the path's name; the clip is still finished below.
        try {
            CurvePoint pointA;
            // Children are visited in list order, and placeMorph depends on that order through the
            // placed field.
            for (Iterator itr = path.getChildren().iterator(); itr.hasNext();) {
                Node item = (Node) itr.next();
                if (item instanceof CurvePoint) {
                    pointA = (CurvePoint) item;
                    placeMorph(sprite, path, pointA);
                    continue;
                }
                if (item instanceof FileSizeItem) {
                    FileSizeItem sound = (FileSizeItem) item;
                    placeSound(sprite, sound);
                }
            }
        } catch (NullPointerException e) {
            SwfMovieBuilder.log(strings[6] + parentMovie.getDepth() + strings[1] + path.getName() + strings[4]);
        }
        // A final stop frame follows every frame the children asked for, so the clip halts there.
        spriteFrame = sprite.appendFrame();
        spriteFrame.stop();
        setSymbol(sprite);
    }

    private void placeMorph(MovieClip sprite, MotionPath path, CurvePoint pointA) {
        final int startFrame = computeFrameIndex(pointA.getStart());
        final int endFrame = computeFrameIndex(pointA.getEnd());
        // Shapes are cached by name in MovieElement's shape cache, so a shape is converted at the
        // default zoom only once. The put also runs on a cache hit.
        Shape image = (Shape) MovieElement.getShapeCache().get(pointA.getShape().getName());
        if (image == null) {
            image = FlashImages.toShape(pointA.getShape(), ZoomLevel2.DEFAULT, true);
        }
        MovieElement.getShapeCache().put(pointA.getShape().getName(), image);
        work:  {
            final Point anchor = pointA.getAnchor();
            final Point position = pointA.getLocation();
            // When a next point exists, the shape is tweened from this point's location to the
            // next one. For the last point it is only placed again at its start frame.
            final CurvePoint pointB = path.getNext(pointA);
            if (pointB != null) {
                final Point endPoint = pointB.getLocation();
                // Frames are appended until endFrame exists, so the getFrame calls below stay in
                // range.
                while (sprite.getFrameCount() < endFrame) {
                    sprite.appendFrame();
                }
                // The first curve point also places the shape on frame 2, which gives placed a
                // value before the remove below.
                if (path.getFirst() == pointA) {
                    // Every placement subtracts the anchor and a further 3 on each axis: location
                    // (50,40) with anchor (10,10) is placed at (37,27).
                    placed = sprite.getFrame(2).placeSymbol(image, position.x - anchor.x - 3, position.y - anchor.y - 3);
                }
                // The previous instance is removed at this segment's start frame and placed anew
                // there, so the shape stays a single instance.
                sprite.getFrame(startFrame).remove(placed);
                placed = sprite.getFrame(startFrame).placeSymbol(image, position.x - anchor.x - 3, position.y - anchor.y - 3);
                for (int n = startFrame + 1; n < endFrame; n++) {
                    // The fraction stays strictly between 0 and 1: startFrame 4 and endFrame 8
                    // give 0.25, 0.5 and 0.75 for frames 5 to 7. Frame 8 gets the exact next
                    // location below.
                    Point2D tween = MotionPath.pointAt(pointA, (n - startFrame) / (double) (endFrame - startFrame));
                    sprite.getFrame(n).alter(placed, (int) tween.getX() - anchor.x - 3, (int) tween.getY() - anchor.y - 3);
                }
                sprite.getFrame(endFrame).alter(placed, endPoint.x - anchor.x - 3, endPoint.y - anchor.y - 3);
                break work;
            }
            sprite.getFrame(startFrame).remove(placed);
            placed = sprite.getFrame(startFrame).placeSymbol(image, position.x - anchor.x - 3, position.y - anchor.y - 3);
        }
    }

    private void placeSound(MovieClip sprite, FileSizeItem item) throws IOException {
        final int startFrame = computeFrameIndex(item.getStart());
        final int endFrame = computeFrameIndex(item.getEnd());
        // Frames are padded up to endFrame, as in placeMorph.
        while (sprite.getFrameCount() < endFrame) {
            sprite.appendFrame();
        }
        // The resource is read and split only for the first sound child. Later sound children
        // reuse the same header and blocks.
        if (soundHeader == null) {
            final InputStream in = ClassLoader.getSystemResource(strings[0]).openStream();
            movie = parentMovie.getDocument();
            context = movie.getSizing();
            soundBlocks = new ArrayList<byte[]>();
            // Blocks are cut to the document's frame rate, one block per frame.
            soundHeader = MP3Helper.streamingBlocks(in, 
            context.getFrameRate(), 
            soundBlocks);
            in.close();
        }
        // The header goes on the start frame, and each block goes on one frame after it.
        sprite.getFrame(startFrame).setSoundHeader(soundHeader);
        int n = startFrame;
        for (Iterator itr = soundBlocks.iterator(); itr.hasNext(); n++) {
            byte[] data = (byte[]) itr.next();
            sprite.getFrame(n).setSoundData(data);
        }
    }

    @Override
    public void placeSymbol() {
        // The clip is placed at a fixed depth of 63999, and the parent's depth counter is restored
        // afterwards, so other placements keep their own sequence.
        final int lowestDepth = parentMovie.getAvailableDepth();
        parentMovie.setAvailableDepth(63999);
        super.placeSymbol();
        parentMovie.setAvailableDepth(lowestDepth);
    }

    // Class instance fields
    
    private SoundStreamHead soundHeader;
    /**
     * Filled together with soundHeader and reused for every sound child.
     */
    private ArrayList<byte[]> soundBlocks;
    /**
     * The instance most recently placed by placeMorph, carried from one curve point to the next.
     */
    private Instance placed;

    /**
     * Seven names used by buildSprite and placeSound, filled when the class loads.
     */
    private static final String[] strings;
    
    /**
     * Returns the string's characters as an array. A one-character string first has that character
     * XORed with 0x0F, before xorDecode applies its own key.
     */
    private static char[] toXorChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0X0F;
        }
        return c;
    }

    /**
     * XORs the array in place with a key that repeats every five positions, then returns the
     * interned string; the caller's array is changed.
     */
    private static String xorDecode(final char[] c) {
        int x;
        for (int i = 0, l = c.length; i < l; ++i) {
            switch(i % 5) {
                case 0: x = 65;  break;
                case 1: x = 44;  break;
                case 2: x = 67;  break;
                case 3: x = 106; break;
                default: x = 0X0F; break;
            }
            c[i] ^= x;
        }
        return new String(c).intern();
    }
    
    static {
        // Each pass fills the next of seven slots, with alignY counting passes from -1 to 5 before
        // the loop is left.
        final String[] ALIGNX = new String[7];
        String[] target = ALIGNX;
        int alignY = -1;
        String value = "";

        int i = 0;
        decode:
        while (true) {
            final char[] key = toXorChars(value);

            value = xorDecode(key);

            switch (alignY) {
            case -1:
                alignY = 0;
                target[i] = value;

                target = ALIGNX;
                i = 1;
                value = "";
                break;
            case 0:
                alignY = 1;
                target[i] = value;

                target = ALIGNX;
                i = 2;
                value = "";
                break;
            case 1:
                alignY = 2;
                target[i] = value;

                target = ALIGNX;
                i = 3;
                value = "";
                break;
            case 2:
                alignY = 3;
                target[i] = value;

                target = ALIGNX;
                i = 4;
                value = "";
                break;
            case 3:
                alignY = 4;
                target[i] = value;

                target = ALIGNX;
                i = 5;
                value = "";
                break;
            case 4:
                alignY = 5;
                target[i] = value;

                target = ALIGNX;
                i = 6;
                value = "";
                break;
            case 5:
                alignY = 6;
                target[i] = value;
                break decode;
            }
        }
        strings = ALIGNX;
        // The logger is created last, and its name is built with the same two helpers.
        log3 = LoggerFactory.getLogger(xorDecode(toXorChars("")));
    }
}
