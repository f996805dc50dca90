/*
 * Builds the skinned up and down buttons of a ShadedIconSet. loadButtons scans the first frame of
 * the holder's reversed-buttons movie and takes the Button symbols whose placement names equal the
 * first and second decoded lookup names. It passes each one, with the skin's normal, over and
 * pressed images, to ShapeFactory.withStateImages. The getters return null until a load finishes.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Placement;
import com.lorrodor.shasta.icons.ShadedIconSet;
import com.lorrodor.shasta.flash.ShapeFactory;

/**
 * Builds the skinned up & down buttons of a shaded icon set
 * from the button placements of the template movie.
 */
public class AltPlacementButtons {

    private Button upButton;
    private Button downButton;


    public AltPlacementButtons() {

    }

    //
    // These are getters for the up & down buttons
    //
    public Button getUpButton() {

        return upButton;

    }

    public Button getDownButton() {

        return downButton;

    }

    //
    // This builds the up & down buttons
    //
    public void loadButtons( MovieHolder options, ShadedIconSet skin )
            throws Exception {

        // Read once into a local, so a change to the shared flag while the loop runs does not
        // affect this load.
        boolean paused = ThemeMovieClip.paused;

        //
        // First frame of the template movie
        //
        Frame frame = options.getReversedButtonsMovie().getFrame(1);
        Placement[] places = frame.getPlacements(); // looping thru

        Button tmpUpButton = null;
        Button tmpDownButton = null;

        // The scan does not stop at a match, so if two placements share a name the later one wins.
        // A name with no match leaves its template null for the skinning step.
        for ( int i = 0; i < places.length ; i++ ){

            // Returns on the first pass before either field is set. With zero placements this
            // check never runs.
            if ( paused ) { return; }

            final String lookupNameUp = lookupNames[0];

            if ( places[i].getName().compareTo( lookupNameUp ) == 0 ) {
                // Throws ClassCastException out of loadButtons if the named placement's symbol is
                // not a Button.
                tmpUpButton = (Button)places[i].getInstance().getSymbol();
            }

            final String lookupNameDown = lookupNames[1];
            if ( places[i].getName().compareTo( lookupNameDown ) == 0 ) {
                tmpDownButton = (Button)places[i].getInstance().getSymbol();
            }

        }

        upButton = ShapeFactory.withStateImages(
                tmpUpButton,
                skin.getUpNormalImage(),
                skin.getUpOverImage(),
                skin.getUpPressedImage() );

        downButton = ShapeFactory.withStateImages(
                tmpDownButton,
                skin.getDownNormalImage(),
                skin.getDownOverImage(),
                skin.getDownPressedImage() );
        
    }

    //
    // Placement names, XOR-decoded when the class loads
    //
    private static final String[] lookupNames = {
            decode( "" ),
            decode( "" )
    };

    /**
     * XORs each character with one of five keys chosen by position modulo 5 (for example, index 7
     * gives 7 % 5 = 2 and key 11), then interns the result.
     */
    private static String decode( String text ) {

        char[] chars = text.toCharArray();

        for ( int i = 0; i < chars.length ; i++ ){

            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );

        }

        return new String( chars ).intern();

    }

}
