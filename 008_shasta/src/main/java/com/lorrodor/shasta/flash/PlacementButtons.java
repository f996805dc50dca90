package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Placement;
import com.lorrodor.shasta.icons.PlainIconSet;
import com.lorrodor.shasta.flash.ShapeFactory;

/**
 * Builds the skinned up & down buttons of a plain icon set
 * from the button placements of the template movie.
 */
public class PlacementButtons {

    private Button upButton;
    private Button downButton;


    public PlacementButtons() {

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
    public void loadButtons( MovieHolder options, PlainIconSet skin )
            throws Exception {

        boolean paused = ThemeMovieClip.paused;

        //
        // First frame of the template movie
        //
        Frame frame = options.getButtonsMovie().getFrame(1);
        Placement[] places = frame.getPlacements(); // looping thru

        Button tmpUpButton = null;
        Button tmpDownButton = null;

        //
        // Loop thru to find the up & down button placements
        //
        for ( int i = 0; i < places.length ; i++ ){

            if ( paused ) { return; }

            final String lookupNameUp = lookupNames[1];

            //
            // Finds the up button & sets the 'tmpUpButton'
            //
            if ( places[i].getName().compareTo( lookupNameUp ) == 0 ) {
                tmpUpButton = (Button)places[i].getInstance().getSymbol();
            }

            //
            // Finds the down button & sets the 'tmpDownButton'
            //
            final String lookupNameDown = lookupNames[0];

            if ( places[i].getName().compareTo( lookupNameDown ) == 0 ) {
                tmpDownButton = (Button)places[i].getInstance().getSymbol();
            }

        }


        //
        // Skin the template buttons with the icon set's images
        //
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

    private static String decode( String text ) {

        char[] chars = text.toCharArray();

        for ( int i = 0; i < chars.length ; i++ ){

            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );

        }

        return new String( chars ).intern();

    }

}
