/*
 * Assembles a movie clip from the clip template movie and an ImageTheme. build attaches the
 * actions of the template's first frame to a new frame and finds one named button among its
 * placements. It rebuilds that button over the first theme image, then adds three one-frame clips
 * made from the first, second and third images under further names from the static table. Width
 * and height come from the first image only. The public static toggled flag is shared with the
 * other builders, which read it at entry; build inverts it at its end whenever Node.flag is set.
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
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.diagram.Node;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

public class SkinMovieBuilder {

    private MovieClip clip;
    private int height;
    private int width;

    public MovieClip getClip() {
        return clip;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    /**
     * Shared by all builders in this package: each reads it once at entry, and a true value cuts
     * their placement or action scans short.
     */
    public static boolean toggled = false;

    public void build(MovieHolder expOptions, ImageTheme slice) throws Exception {
        final boolean wasToggled = toggled;

        Frame frame = expOptions.getClipMovie().getFrame(1);
        Actions actions = frame.getActions();
        Placement[] placements = frame.getPlacements();

        Button button = null;

        int i = 0;
        for (; i < placements.length; i++) {
            // With a true snapshot and a non-empty frame, the loop stops at i == 0, so the clip
            // from an earlier build is reused and gets another frame appended.
            if (wasToggled) {
                break;
            }
            String pName = placements[i].getName();
            // Only placements named strings[3] are taken and the last match wins; if none matches,
            // button stays null and buildButton then fails on getActions.
            if (pName.compareTo(strings[3]) == 0) {
                button = (Button) placements[i].getInstance().getSymbol();
            }
        }
        // the clip is only created when the scan was not cut short
        if (i == placements.length) {
            clip = new MovieClip();
        }
        Frame frameClip = clip.appendFrame();
        frameClip.setActions(actions);
        // The rebuilt button is placed at the origin under the same name it was found by.
        frameClip.placeMovieClip(buildButton(button, slice.getFirstImage()), new Transform(0.0f, 0.0f),
                null,
                strings[3],
                null);

        BufferedImage image = slice.getFirstImage();
        Shape shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image, 5, true), image.getWidth(), image.getHeight());
        // The second and third images do not affect the reported size.
        width = image.getWidth();
        height = image.getHeight();
        image = slice.getSecondImage();
        Shape pressedShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image, 5, true), image.getWidth(), image.getHeight());
        image = slice.getThirdImage();
        Shape disabledShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image, 5, true), image.getWidth(), image.getHeight());

        //normal state
        MovieClip stateClip = new MovieClip();
        stateClip.appendFrame().placeSymbol(shape, 0, 0);

        //pressed state
        MovieClip statePressedClip = new MovieClip();
        statePressedClip.appendFrame().placeSymbol(pressedShape, 0, 0);

        //disabled state
        MovieClip stateDisabledClip = new MovieClip();
        stateDisabledClip.appendFrame().placeSymbol(disabledShape, 0, 0);

        //place movieclips
        frameClip.placeMovieClip(stateClip, new Transform(0.0f, 0.0f),
                null,
                strings[2],
                null);

        frameClip.placeMovieClip(statePressedClip, new Transform(0.0f, 0.0f),
                null,
                strings[1],
                null);

        frameClip.placeMovieClip(stateDisabledClip, new Transform(0.0f, 0.0f),
                null,
                strings[0],
                null);

        if (Node.flag) {
            // The new value is the inverse of the entry snapshot, not of the field's current
            // value.
            toggled = !wasToggled;
        }
    }

    /**
     * Returns a new button whose single layer is the image shape at the origin on layer 1, with
     * only the first state flag set, followed by copies of the template button's actions.
     */
    private Button buildButton(Button button, BufferedImage image) throws IOException {
        final boolean wasToggled = toggled;

        Button mouseBtn = new Button(false);
        mouseBtn.addLayer(ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image, 5, true), image.getWidth(), image.getHeight()),
                new Transform(0.0f, 0.0f), null,
                1,
                true, false, false, false);

        ArrayList btnActions = button.getActions();

        for (int j = 0; j < btnActions.size(); j++) {
            Actions action = (Actions) btnActions.get(j);
            // The check follows the cast, so with a true snapshot the first action is read but
            // nothing is copied, and the button keeps only its layer.
            if (wasToggled) {
                break;
            }
            // Each copy keeps the source conditions, with 8 as the second argument, and copyBytes
            // fills it from the source action.
            Actions copyOfActions = mouseBtn.addActions(action.getConditions(), 8);
            copyOfActions.copyBytes(action);
        }
        return mouseBtn;
    }

    /**
     * Names by index: 3 the button, 2 the normal state, 1 the pressed state, 0 the disabled state.
     */
    private static final String strings[];

    // decodes the XOR-encoded placement names
    static {
        String encoded[] = {"", "", "", ""};
        String stringArray[] = new String[encoded.length];
        for (int i1 = 0; i1 < encoded.length; i1++) {
            char[] cArray = encoded[i1].toCharArray();
            for (int i4 = 0; i4 < cArray.length; i4++) {
                int v5;
                // Key by index mod 5; index 9 gives 4 and key 56. Each break follows its case
                // block, so no case falls through.
                switch (i4 % 5) {
                    case 0: {
                        v5 = 67;
                    }
                    break;

                    case 1: {
                        v5 = 33;
                    }
                    break;

                    case 2: {
                        v5 = 9;
                    }
                    break;

                    case 3: {
                        v5 = 117;
                    }
                    break;

                    default: {
                        v5 = 56;
                    }
                }

                cArray[i4] = (char) (cArray[i4] ^ v5);
            }

            stringArray[i1] = new String(cArray).intern();
        }
        strings = stringArray;
    }

}
