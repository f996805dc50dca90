/*
 * Builds a one-frame MovieClip from frame 1 of the context's clip movie. buildClip copies that
 * frame's actions and finds the Button placed under one looked-up name. It rebuilds that button
 * through createButton around the theme's first image, then places it together with three
 * single-frame clips wrapping the theme's first, second and third images under four looked-up
 * names. The static guard is read by all four classes shown, and in this code only buildClip
 * writes it. When guard is nonzero, the placement and action loops here stop at their first step.
 */
package com.lorrodor.shasta.flashskin;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.view.Node;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

public class MovieClipSkin {
    private MovieClip clip;
    private int width;
    private int height;
    /**
     * As a static int it starts at 0, and it changes only when buildClip finds Node.globalCounter
     * nonzero.
     */
    public static int guard;

    public MovieClip getClip() {
        return this.clip;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public  void buildClip(MovieHolder context, ImageTheme style) throws Exception{
        int flag = guard;
    	Frame frame = context.getClipMovie().getFrame(1);
        Actions actions = frame.getActions();
        Placement[] placements = frame.getPlacements();
        Button button = null;
        for (int i = 0; i < placements.length; i++) {
            if (flag != 0) {
                break;
            }
            if (placements[i].getName().compareTo(lookupStrings[2]) == 0) {
                button = (Button) placements[i].getInstance().getSymbol();
            }
        }
        // a new clip is only created when the placement scan was not cut short
        if (flag == 0 || placements.length == 0) {
            this.clip = new MovieClip();
        }
        // When no new clip was made on this call, the frame is appended to the clip kept from an
        // earlier call.
        Frame f = this.clip.appendFrame();
        f.setActions(actions);
        // The rebuilt button goes at the origin under lookupStrings[2], the same name it was found
        // under in the source frame.
        f.placeMovieClip(createButton(button, style.getFirstImage()), new Transform(0.0D, 0.0D), null, lookupStrings[2], null);



        BufferedImage image = style.getFirstImage();
        Image.Lossless bytes = ImageUtil.createLosslessImage(image, 5, true);
        Shape shape0 = ImageUtil.shapeForImage(bytes, image.getWidth(), image.getHeight());
        // The reported size is that of the first image alone, even though the second and third
        // images are placed as well.
        width=image.getWidth();
        height=image.getHeight();

        image = style.getSecondImage();
        bytes = ImageUtil.createLosslessImage(image, 5, true);
        Shape shape1 = ImageUtil.shapeForImage(bytes, image.getWidth(), image.getHeight());

        image = style.getThirdImage();
        bytes = ImageUtil.createLosslessImage(image, 5, true);
        Shape shape2 = ImageUtil.shapeForImage(bytes, image.getWidth(), image.getHeight());

        MovieClip mclip0 = new MovieClip();
	    MovieClip mclip1 = new MovieClip();
	    MovieClip mclip2 = new MovieClip();

	    // Each image sits at (0, 0) inside its own clip, and every clip is also placed at the
	    // origin of f, so all four overlap.
	    int z = 0;
        Frame frame0 = mclip0.appendFrame();
	    frame0.placeSymbol(shape0, z, z);
        Frame frame1 = mclip1.appendFrame();
	    frame1.placeSymbol(shape1, z, z);
        Frame frame2 = mclip2.appendFrame();
	    frame2.placeSymbol(shape2, z, z);

        f.placeMovieClip(mclip0,new Transform(0.0D, 0.0D),null,lookupStrings[3],null);
	    f.placeMovieClip(mclip1,new Transform(0.0D, 0.0D),null,lookupStrings[0],null);
	    f.placeMovieClip(mclip2,new Transform(0.0D, 0.0D),null,lookupStrings[1],null);

        // For example, guard 0 with Node.globalCounter 1 sets guard to 1, and later calls in any
        // of the four classes then see a nonzero flag.
        if ( Node.globalCounter != 0 ) {
            flag++;
            guard = flag;
        }
    }

    private Button createButton(Button button, BufferedImage image) throws IOException
    {
        int flag = guard;
    	Button b = new Button(false);
        Image.Lossless bytes = ImageUtil.createLosslessImage(image, 5, true);
        Shape shape = ImageUtil.shapeForImage(bytes, image.getWidth(), image.getHeight());
        // The new button has a single layer, the image shape at the origin, with the layer number
        // set to 1.
        b.addLayer(
		shape,
        new Transform(0.0D, 0.0D),
        null,
        1,
        true,
        false,
        false,
                false);

        // The source button must be non-null because its action list is read. Each action block is
        // copied onto the new button by taking its conditions and then copying its bytes.
        ArrayList list = button.getActions();
        for (int i = 0; i < list.size(); i++)
        {
        Actions actions = (Actions) list.get(i);
        if (flag != 0)
            return b;
        b.addActions(actions.getConditions(), 8).copyBytes(actions);
        }
        return b;
    }

    private static final String[] lookupStrings;
    static {
        String[] res = new String[4];
        int n = 0;
        String src = "";
        // The slots fill in the order 0, 1, 2, 3. Here i = -1 fills slot 0 and the default case
        // moves to n = 1 with i = 0. Case 0 then moves to n = 2 with i = 1, case 1 moves to n = 3
        // with i = 2, and the i == 2 test stops the loop after slot 3.
        for( int i=-1 ; ; ){
            char[] chars = src.toCharArray();
            for( int j=0, m=chars.length, shift; m>j; ++j ) {
                switch( j % 5 ) {
                    case  0: { shift = 101; break; }
                    case  1: { shift = 76; break; }
                    case  2: { shift = 34; break; }
                    case  3: { shift = 110; break; }
                    default: { shift = 19; }
                }
                chars[j] = (char)( chars[j] ^ shift );
            }
            String s = (new String( chars )).intern();
            res[n] = s;
            if( i == 2 )
                break;
            switch( i ){
                case  0: { n = 2; i = 1; break; }
                case  1: { n = 3; i = 2; break; }
                default: { n = 1; i = 0; }
            }
            src = "";
        }
        lookupStrings = res;
    }
}
