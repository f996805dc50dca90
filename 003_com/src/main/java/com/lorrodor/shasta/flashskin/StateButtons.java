/*
 * Builds two skinned buttons from the buttons movie of a MovieHolder. load scans the placements of
 * that movie's first frame for two named button instances. It then passes each one, with three
 * images of a ToolbarStyle, to FlashHelper.buildStateButton: the first to third images for the up
 * button and the fourth to sixth for the over button. Results stay in fields read by the getters,
 * so load has to complete first.
 */
package com.lorrodor.shasta.flashskin;

import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Placement;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.cache.ToolbarStyle;

public class StateButtons {

    private Button upButton;
    private Button overButton;

    public Button getUpButton() {
        return upButton;
    }

    public Button getOverButton() {
        return overButton;
    }

    public void load(MovieHolder exportOptions, ToolbarStyle slice) throws Exception {
        // The flag is read once. When it is true and the frame has any placement, load returns on
        // the first pass with both fields left unchanged.
        final boolean wasToggled = SkinMovieBuilder.toggled;
        Frame frame = exportOptions.getButtonsMovie().getFrame(1);
        Placement[] placements = frame.getPlacements();

        Button uButton = null;
        Button oButton = null;

        for (int i = 0; i < placements.length; i++) {
            if (wasToggled) {
                return;
            }
            // A placement matching neither name is skipped. The last match for a name wins, and a
            // name never found passes a null button on.
            if (placements[i].getName().compareTo(strings[1]) == 0) {
                uButton = (Button) placements[i].getInstance().getSymbol();
            }

            if (placements[i].getName().compareTo(strings[0]) == 0) {
                oButton = (Button) placements[i].getInstance().getSymbol();
            }
        }
        upButton = FlashHelper.buildStateButton(uButton, slice.getFirstImage(), slice.getSecondImage(), slice.getThirdImage());
        overButton = FlashHelper.buildStateButton(oButton, slice.getFourthImage(), slice.getFifthImage(), slice.getSixthImage());
    }

    /**
     * Placement names: index 1 selects the up button and index 0 the over button.
     */
    private static final String strings[];

    // decodes the XOR-encoded placement names
    static {
        String encoded[] = {"", ""};
        String stringArray[] = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] cArray = encoded[n].toCharArray();
            // Each character is XORed with a key chosen by its index mod 5; index 7 gives 7 % 5 =
            // 2 and key 13.
            for (int i = 0; i < cArray.length; ++i) {
                int n4;
                switch (i % 5) {
                    case 0: {
                        n4 = 118;
                        break;
                    }
                    case 1: {
                        n4 = 101;
                        break;
                    }
                    case 2: {
                        n4 = 13;
                        break;
                    }
                    case 3: {
                        n4 = 20;
                        break;
                    }
                    default: {
                        n4 = 15;
                        break;
                    }
                }
                cArray[i] = (char) (cArray[i] ^ n4);
            }
            stringArray[n] = new String(cArray).intern();
        }
        strings = stringArray;
    }

}
