/*
 * Finds two named button symbols among the placements of frame 1 of the buttons movie and builds
 * each into a Button with three images from a DualRefStyle. The names come from encodedStrings,
 * filled once by the static block, and the getters return null until loadButtons has run.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Placement;
import com.lorrodor.shasta.cache.DualRefStyle;

/**
 * Loader for first and second button placements
 */
public class ButtonLoader {

    private Button firstButton;
    private Button secondButton;
    /**
     * Placement names used by loadButtons: index 1 selects the first button and index 0 the
     * second.
     */
    private static String[] encodedStrings;
    
    static
    {
        String[] strings = new String[2];
        strings[0] = decodeString("");
        strings[1] = decodeString("");
        encodedStrings = strings;
    }
    
    /**
     * @return First button
     */
    public Button getFirstButton() {
        return firstButton;
    }

    /**
     * @return Second button
     */
    public Button getSecondButton() {
        return secondButton;
    }

    /**
     * Obtains buttons from movie placements and builds them
     */
    public void loadButtons(MovieHolder player, DualRefStyle doc)
    throws Exception {
        // A nonzero loopBreak returns on the first placement, before either button is built, so
        // both fields keep their earlier values.
        boolean copied = MovieController.loopBreak == 0? false : true;
        
        // Retrieve buttons from movie
        Placement[] placements = player.getButtonsMovie().getFrame(1).getPlacements();
        Button firstSymbol = null;
        Button secondSymbol = null;
        for (int n = 0; n < placements.length; n++) {
            if (copied) return;
            // compareTo returning 0 means equal names; if several placements share a name, the
            // last one wins. A non-Button symbol throws ClassCastException out of the method.
            if (placements[n].getName().compareTo(
                    encodedStrings[1]) == 0) {
                Instance instance = placements[n].getInstance();
                firstSymbol = (Button) instance.getSymbol();
            }
            if (placements[n].getName().compareTo(
                    encodedStrings[0]) == 0) {
                Instance instance = placements[n].getInstance();
                secondSymbol = (Button) instance.getSymbol();
            }
            if (copied) break;
        }

        // Build button now
        firstButton = FlashImageHelper.buildButton(firstSymbol, 
                doc.getFirstImage(), doc.getSecondImage(), doc.getThirdImage());
        // Images one to three go to the first button and four to six to the second; an unmatched
        // name passes a null symbol.
        secondButton = FlashImageHelper.buildButton(secondSymbol, 
                doc.getFourthImage(), doc.getFifthImage(), doc.getSixthImage());
    }

    /**
     * Reverses the XOR obfuscation of a string constant
     */
    private static String decodeString(String s) {
        // Each char is XORed with one of five keys picked by its position mod 5, so the sixth char
        // reuses the first key; the result is interned.
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
