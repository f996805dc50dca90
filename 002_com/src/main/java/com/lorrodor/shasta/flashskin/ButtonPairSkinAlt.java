/*
 * Builds an up and a down button from frame 1 of the context's reversed-buttons movie, dressing
 * each with three MenuStyle images. The two names to look for sit in lookupStrings, which its own
 * static block builds with its own character keys. MovieClipSkin.guard is read once per call, and
 * a nonzero value makes the method return at the first placement, leaving both fields as they
 * were.
 */
package com.lorrodor.shasta.flashskin;

import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Placement;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.FlashImageUtil;

public class ButtonPairSkinAlt {
    private Button upButton;
    private Button downButton;

    public Button getUpButton() {
        return upButton;
    }

    public Button getDownButton() {
        return downButton;
    }

    public void loadButtons(MovieHolder context, MenuStyle spriteSet) throws Exception{
        int flag = MovieClipSkin.guard;
        Frame frame = context.getReversedButtonsMovie().getFrame(1);
        Placement[] placements = frame.getPlacements();
        Button upSrc = null;
        Button dwnSrc = null;

        for (int i = 0; i < placements.length; i++) {
            if (flag != 0) {
                return;
            }
            // Both names are checked on every placement, so a duplicated name resolves to its last
            // placement in frame order.
            if (placements[i].getName().compareTo(lookupStrings[1]) == 0) {
                upSrc  = (Button) placements[i].getInstance().getSymbol();
            }
            if (placements[i].getName().compareTo(lookupStrings[0]) == 0) {
                dwnSrc = (Button) placements[i].getInstance().getSymbol();
            }
        }


        // The first, second and third style images go to the up button and the fourth to sixth to
        // the down button; a name that matched nothing leaves its source null here.
        this.upButton = FlashImageUtil.addStateImages(upSrc,
                spriteSet.getFirstImage(),
                spriteSet.getSecondImage(),
                spriteSet.getThirdImage());

        this.downButton = FlashImageUtil.addStateImages(dwnSrc,
                spriteSet.getFourthImage(),
                spriteSet.getFifthImage(),
                spriteSet.getSixthImage());
    }

    private static final String[] lookupStrings;
    static {
        String[] res = new String[2];
        int n = 0;
        String src = "";
        for( int i=-1 ; ; ){
            char[] chars = src.toCharArray();
            // Each character is XORed with a key picked by its position mod 5, so position 7 gives
            // 7 % 5 = 2 and key 122. XOR with the same key reverses itself.
            for( int j=0, m=chars.length, shift; m>j; ++j ) {
                switch( j % 5 ) {
                    case  0: { shift = 110; break; }
                    case  1: { shift = 99; break; }
                    case  2: { shift = 122; break; }
                    case  3: { shift = 2; break; }
                    default: { shift = 30; }
                }
                chars[j] = (char)( chars[j] ^ shift );
            }
            String s = (new String( chars )).intern();
            res[n] = s;
            // Slot 0 is filled while i is still -1; the loop then sets n to 1 and i to 0, and this
            // test stops it after slot 1.
            if( i == 0 )
                break;
            n = 1; src = ""; i = 0;
        }
        lookupStrings = res;
    }

}
