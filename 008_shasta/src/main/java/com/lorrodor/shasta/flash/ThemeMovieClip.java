/*
 * Builds a MovieClip from the first frame of the holder's clip movie. It locates the template
 * button by the second decoded name and rebuilds it as a button showing skin image 1 with the
 * template's actions. The frame's actions are copied, and the button plus three single-frame
 * clips, one per skin image, are placed on one appended frame under the four decoded names. The
 * class also owns the static paused flag read by the other builders. buildClip snapshots that flag
 * at entry and inverts it at the end whenever Node.globalCounter is nonzero.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.icons.IconSkin;
import com.lorrodor.shasta.view.Node;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds a movie clip holding a button and three image layers
 * taken from an icon skin.
 */
public class ThemeMovieClip {

    //
    // Size of the first skin image
    //
    private int width;
    /**
     * Set by buildClip from skin image 1 and 0 before the first call.
     */
    private int height;

    //
    // Shared flag checked by the flash builders
    //
    public static boolean paused = false;


    /**
     * Null until buildClip runs. Each call either replaces it or adds a frame to it.
     */
    private MovieClip clip;

    //
    // This will get the built clip
    public MovieClip getClip(){
        return clip;
    }


    public ThemeMovieClip(){

    }

    public int getWidth(){

        return width;

    }

    public int getHeight(){

        return height;

    }


    /**
     * Builds the clip from the template movie's first frame and the skin images.
     */
    public void buildClip(
            MovieHolder options,
            IconSkin skin )
            throws Exception {

        // Snapshot used for the whole call, so the flip at the end does not change how this build
        // proceeds.
        boolean wasPaused = paused;

        Frame frame = options.getClipMovie().getFrame(1);
        // Actions and placements are both taken from the template's first frame.
        Actions actions = frame.getActions();
        Placement[] places = frame.getPlacements();

        Button tmpButton = null;

        // The search keeps going after a match, so the last placement with the name wins.
        for ( int i = 0; i < places.length ; i++ ){

            if ( wasPaused ) { break; }

            final String lookupName = lookupNames[1];

            if ( places[i].getName().compareTo( lookupName) == 0 ) {

                // Throws ClassCastException out of buildClip if that symbol is not a Button.
                tmpButton = (Button)places[i].getInstance().getSymbol();

            }

        }

        //
        // A paused build with placements keeps the previous clip
        //
        if ( !wasPaused || places.length == 0 ) {
            // A fresh clip drops whatever an earlier call built, so getClip then holds only this
            // call's frame.
            clip = new MovieClip();
        }

        // Each call appends exactly one frame, and every placement below goes onto it.
        Frame frame1 = clip.appendFrame();

        //
        // Copy the template frame's actions
        //
        frame1.setActions(actions);

        //
        // Button rebuilt from the template button with the first skin image
        //
        Button button = createButton( tmpButton, skin.getImage1() );

        // Placed at the origin under the same name it was found by.
        frame1.placeMovieClip(
                button,
                new Transform( 0.0, 0.0 ),
                null,
                lookupNames[1], null );

        // --------
        BufferedImage img = skin.getImage1();

        Shape shape =
                ImageUtil.shapeForImage( ImageUtil.createLosslessImage( img, 5, true ), img.getWidth(), img.getHeight() );

        // Only image 1 sets the reported size, and images 2 and 3 may differ from it.
        width  = img.getWidth();
        height = img.getHeight();

        // --------
        BufferedImage img2 = skin.getImage2();

        Shape shape2 =
                ImageUtil.shapeForImage( ImageUtil.createLosslessImage( img2, 5, true ), img2.getWidth(), img2.getHeight() );

        // ---------
        BufferedImage img3 = skin.getImage3();

        Shape shape3 =
                ImageUtil.shapeForImage( ImageUtil.createLosslessImage( img3, 5, true ), img3.getWidth(), img3.getHeight() );

        //
        // One single-frame clip per skin image
        //
        MovieClip mc = new MovieClip();
        Frame frame2 = mc.appendFrame();

        // Each wrapper clip holds one frame with its shape at the origin, so all layers line up at
        // the parent's origin.
        frame2.placeSymbol( shape, 0, 0 );


        MovieClip mc2 = new MovieClip();
        Frame frame3 = mc2.appendFrame();

        frame3.placeSymbol( shape2, 0, 0 );


        MovieClip mc3 = new MovieClip();
        Frame frame4 = mc3.appendFrame();

        frame4.placeSymbol( shape3, 0, 0 );


        //
        // We place each MovieClip created onto the clip's frame
        //
        frame1.placeMovieClip(
                mc,
                new Transform( 0.0, 0.0 ),
                null,
                lookupNames[3], null );

        // The name order is not the image order: image 1's clip goes under the fourth name, image
        // 2's under the first and image 3's under the third.
        frame1.placeMovieClip(
                mc2,
                new Transform( 0.0, 0.0 ),
                null,
                lookupNames[0], null );

        frame1.placeMovieClip(
                mc3,
                new Transform( 0.0, 0.0 ),
                null,
                lookupNames[2], null );

        if ( Node.globalCounter != 0 ) {

            // Inverts the entry value, not the current one. With the counter at 2, a call entered
            // with false leaves true and the next call flips it back to false. The counter is
            // never reset here.
            ThemeMovieClip.paused = !wasPaused;

        }

    }


    /**
     * Makes a button showing the image and carrying the template button's actions.
     */
    private Button createButton(Button tmpButton, BufferedImage img)
            throws IOException {

        // While paused, no template actions are copied, so the button carries only its image
        // layer.
        boolean wasPaused = paused;

        Button b = new Button(false);

        b.addLayer( ImageUtil.shapeForImage( ImageUtil.createLosslessImage( img, 5, true ), img.getWidth(), img.getHeight() ),
                new Transform( 0.0, 0.0 ), null, 1, true, false, false, false );

        // Each element is cast to Actions below, which throws ClassCastException for any other
        // type.
        ArrayList bigs = tmpButton.getActions();
        Actions bigAction = null;

        for( int ui_float=0 ; ui_float < bigs.size() ; ui_float++ ) {

            if ( wasPaused ) { break; }

            bigAction = (Actions)bigs.get(ui_float);

            // Each new action record reuses the template action's conditions and gets its contents
            // from copyBytes.
            b.addActions(
                    bigAction.getConditions(),
                    8
            ).copyBytes( bigAction );

        }

        return b;

    }

    //
    // Placement names, XOR-decoded when the class loads
    //
    private static final String[] lookupNames = {
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" )
    };

    /**
     * Same position-keyed XOR as the other builders but with its own five keys. For example, index
     * 6 gives 6 % 5 = 1 and key 36.
     */
    private static String decode( String text ) {

        char[] chars = text.toCharArray();

        for ( int i = 0; i < chars.length ; i++ ){

            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );

        }

        return new String( chars ).intern();

    }

}
