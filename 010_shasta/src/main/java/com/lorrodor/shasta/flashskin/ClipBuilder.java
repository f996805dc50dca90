/*
 * Builds a movie clip from a template: the first frame of the holder's clip movie. buildClip keeps
 * that frame's actions, picks out a button symbol by placement name, and appends one frame to a
 * new clip. On that frame it places a rebuilt button and three one-frame clips, one for each theme
 * image, all at the origin under fixed names. The first theme image's width and height become the
 * size reported by the getters. The static guard is also read by the other builders in this
 * package.
 */
package com.lorrodor.shasta.flashskin;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.diagram.Node;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

/** Builds a movie clip from a template frame, a button and three theme images. */
public class ClipBuilder {
    private MovieClip clip;
    private int clipWidth;
    private int clipHeight;
    /**
     * Shared across all builders in this package, which copy it into a local at the start of each
     * build method.
     */
    public static int guard = 0;
    private static final String[] clipNames;

    // the clip names are stored XOR-encoded
    static {
        // Instance names for the placed clips and the template button, decoded with the same
        // cycling five-value XOR as the other builders.
        String[] encoded = { "", "", "", "" };
        int[] key = { 30, 55, 120, 111, 82 };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ key[k % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        clipNames = decoded;
    }
    
    public MovieClip getClip() { return clip; }
    public int getClipWidth() { return clipWidth; }
    public int getClipHeight() { return clipHeight; }
    
    public void buildClip( MovieHolder jobWorker, ImageTheme theme ) throws Exception { 
        int localGuard = guard; 
        Frame first = jobWorker.getClipMovie().getFrame(1);
        Actions frameActions = first.getActions();
        Placement[] placements = first.getPlacements();
        Button button = null;
        int i = 0;
        // Scans the template placements; once the index passes the end, the clip is created and
        // the loop exits. If several placements carry the button name, the last one is used.
        while (true) {
            if (i < placements.length) {
                if (localGuard != 0) break;
                if (placements[i].getName().compareTo(clipNames[3]) == 0) {
                    button = (Button) placements[i].getInstance().getSymbol();
                }
                i++;
                if (localGuard == 0) continue;
            }
            clip = new MovieClip();
            break;
        }
        Frame frame = clip.appendFrame();
        frame.setActions(frameActions);
        // The rebuilt button takes the template button's instance name and shows the first theme
        // image.
        frame.placeMovieClip(createButton(button, theme.getFirstImage()), new Transform(0.0, 0.0), null, clipNames[3], null);
        BufferedImage firstImage = theme.getFirstImage();
        Shape shape = ImageUtil.shapeForImage( ImageUtil.createLosslessImage(firstImage, 5, true), firstImage.getWidth(), firstImage.getHeight() );
        // The clip's size is taken from the first image only; the second and third images may
        // differ without changing it.
        clipWidth = firstImage.getWidth();
        clipHeight = firstImage.getHeight();
        BufferedImage secondImage = theme.getSecondImage();
        Shape inMotionShape = ImageUtil.shapeForImage( ImageUtil.createLosslessImage(secondImage, 5, true), secondImage.getWidth(), secondImage.getHeight() );
        BufferedImage thirdImage = theme.getThirdImage();
        Shape pressedShape = ImageUtil.shapeForImage( ImageUtil.createLosslessImage(thirdImage, 5, true), thirdImage.getWidth(), thirdImage.getHeight() );
        // Each state image gets its own one-frame clip with its shape at 0,0, so all three line up
        // with the button at the clip origin.
        MovieClip upClip = new MovieClip();
        Frame upFrame = upClip.appendFrame();
        upFrame.placeSymbol(shape, 0, 0);
        MovieClip motionClip = new MovieClip();
        Frame motionFrame = motionClip.appendFrame();
        motionFrame.placeSymbol(inMotionShape, 0, 0);
        MovieClip downClip = new MovieClip();
        Frame downFrame = downClip.appendFrame();
        downFrame.placeSymbol(pressedShape, 0, 0);
        frame.placeMovieClip(upClip, new Transform(0.0, 0.0), null, clipNames[1], null);
        frame.placeMovieClip(motionClip, new Transform(0.0, 0.0), null, clipNames[0], null);
        frame.placeMovieClip(downClip, new Transform(0.0, 0.0), null, clipNames[2], null);
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) { localGuard++; guard = localGuard; }
    }
    
    /**
     * Makes a one-layer button that shows the given image, then copies each action block of the
     * template button with its conditions. button must not be null, or getActions throws
     * NullPointerException.
     */
    private Button createButton( Button button, BufferedImage clip ) throws IOException {
        int localGuard = guard;
        Button newButton = new Button(false);
        Shape pressShape = ImageUtil.shapeForImage( ImageUtil.createLosslessImage(clip, 5, true), clip.getWidth(), clip.getHeight() );
        newButton.addLayer(pressShape, new Transform(0.0, 0.0), null, 1, true, false, false, false);
        ArrayList actions = button.getActions();
        for (int i=0; i<actions.size(); i++) {
            Actions action = (Actions) actions.get(i);
            if (localGuard != 0) return newButton;
            // addActions creates a block with the same conditions, and copyBytes fills it from the
            // template's block, so the new button responds to the same events.
            newButton.addActions(action.getConditions(), 8).copyBytes(action);
            if (localGuard != 0) break; }
        return newButton;
    }
}
