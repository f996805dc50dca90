/*
 * Finds two button symbols by instance name among the placements on the first frame of the
 * holder's reversed buttons movie. It then gives each button three state images from a menu style
 * through FlashImages.addStateImages and keeps the results for the getters. Both getters return
 * null until initButtons has run.
 */
package com.lorrodor.shasta.flashskin;

import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Placement;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.events.MovieHolder;

/** Builds two buttons from the placements of a template, with images from a menu style. */
public class AltSlotButtons {
    private Button firstButton;
    private Button secondButton;
    /**
     * Button instance names, decoded in the static initializer below with the same cycling
     * five-value XOR used elsewhere in this package.
     */
    private static final String[] buttonNames;

    // the button names are stored XOR-encoded
    static {
        String[] encoded = { "", "" };
        int[] key = { 90, 45, 4, 10, 11 };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ key[k % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        buttonNames = decoded;
    }
    
    public Button getFirstButton() { return firstButton; }
    public Button getSecondButton() { return secondButton; }
    
    public void initButtons(MovieHolder jobWorker, MenuStyle style) throws Exception {
        int localGuard = ClipBuilder.guard;
        Placement[] placements = jobWorker.getReversedButtonsMovie().getFrame(1).getPlacements();
        Button newFirst = null;
        Button newSecond = null;
        // Every placement is checked against both names, so if two placements share a name, the
        // later one wins; with no match, the button stays null and is passed on as null.
        for (int i=0; i<placements.length; i++) {
            if (localGuard != 0) return;
            if (placements[i].getName().compareTo(buttonNames[1]) == 0) {
                newFirst = (Button) placements[i].getInstance().getSymbol();
            }
            if (placements[i].getName().compareTo(buttonNames[0]) == 0) {
                newSecond = (Button) placements[i].getInstance().getSymbol();
            }
            if (localGuard != 0) break; }
        // The first three style images go to the first button and the fourth to sixth to the
        // second, in the order addStateImages takes them.
        firstButton = FlashImages.addStateImages(newFirst, style.getFirstImage(), style.getSecondImage(), style.getThirdImage());
        secondButton = FlashImages.addStateImages(newSecond, style.getFourthImage(), style.getFifthImage(), style.getSixthImage());
    }
}
