/*
 * Builds two state buttons from a template movie. loadButtons finds two named placements in frame
 * 1 of the holder's buttons movie and keeps their buttons as templates. Each template is then
 * passed with three of the toolbar style's images to ImageShapes.buttonWithStates. The first
 * button takes the first to third images and the second takes the fourth to sixth. The getters
 * return null until loadButtons has run, and also when the shared flag was set on entry.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Symbol;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.cache.ToolbarStyle;

public class NavButtons {

    private Button firstButton;
    private Button secondButton;

    public Button getFirstButton() {
        return firstButton;
    }

    public Button getSecondButton() {
        return secondButton;
    }

    public void loadButtons(MovieHolder mContext, ToolbarStyle gNavButtons)
            throws Exception
    {
    	Frame f = mContext.getButtonsMovie().getFrame(1);
    	Placement[] placements = f.getPlacements();
    	Button leftButton = null;
    	Button rightButton = null;
    	boolean flagSet = ImageButtonMovie.flag;
    	int i = 0;
    	// Both names are tested for every placement, and a later match replaces an earlier one.
    	while (i < placements.length) {
    		if (flagSet) {
    			// An early return leaves both buttons unchanged, before any state button is built.
    			return;
    		}
    		String name = placements[i].getName();
    		if (name.compareTo(placeNames[0]) == 0) {
    			Symbol sym = placements[i].getInstance().getSymbol();
    			leftButton = (Button)sym;
    		}
    		if (placements[i].getName().compareTo(placeNames[ 1 ]) == 0) {
    			Symbol sym = placements[i].getInstance().getSymbol();
    			rightButton = (Button)sym;
    		}
    		i++;
    		if (flagSet)
    			break;
    	}
    	// If no placement matched, the template passed here is null.
    	firstButton = ImageShapes.buttonWithStates(
    			leftButton,
    			gNavButtons.getFirstImage(),
    			gNavButtons.getSecondImage(),
    			gNavButtons.getThirdImage()
    		);
    	secondButton = ImageShapes.buttonWithStates(
    			rightButton,
    			gNavButtons.getFourthImage(),
    			gNavButtons.getFifthImage(),
    			gNavButtons.getSixthImage()
    		);
    }

    /**
     * Index 0 names the left template and index 1 names the right one.
     */
    private static final String[] placeNames;
    static {
        String[] tmp = new String[2];
        String root = "";
        char[] ca = root.toCharArray();
        // undo the XOR masking of the encoded names
        for (int j = 0; j < ca.length; j++) {
            int mask;
            switch (j % 5) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 9;
                    break;
            }
            ca[j] = (char) (ca[j] ^ mask);
        }
        // Two passes fill tmp[0] and tmp[1] with the same interned string, and the default case
        // then leaves the loop.
        int code = -1;
        decode:
        for (;;) {
            root = new String (ca).intern();
            switch (code) {
                case -1:
                    tmp[0] = root;
                    code = 0;
                    break;
                case 0:
                    tmp[1] = root;
                    code = 1;
                    break;
                default:
                    break decode;
            }
        } //end forever loop
        placeNames = tmp;
    } //end static

} //end class
