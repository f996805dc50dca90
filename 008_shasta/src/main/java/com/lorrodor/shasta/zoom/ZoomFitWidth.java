/*
 * A zoom action that moves the editor to ZoomManager's next zoom level and listens for zoom
 * changes to update its enabled state. The static initializer fills three strings before creating
 * the shared INSTANCE, since the constructor needs them. isApplicable offers the step only when it
 * would change the level.
 */
package com.lorrodor.shasta.zoom;

import com.lorrodor.shasta.editor.ZoomEvent;
import com.lorrodor.shasta.editor.ZoomLevel;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomManager;

@SuppressWarnings("javadoc")
public class ZoomFitWidth extends ZoomAction implements ZoomListener {
    /**
     * Created in the static initializer only after strings has been assigned.
     */
    public static final ZoomFitWidth INSTANCE;

    public ZoomFitWidth() {
        // Passes strings[2], strings[0] and strings[1] to ZoomAction in that order.
        super(strings[2], strings[0], strings[1]);
        // Each constructed instance adds itself as a listener, not only INSTANCE.
        ZoomManager.getInstance().addListener(this);
    }

    @Override
    protected ZoomLevel getZoomTool() {
        return ZoomManager.getInstance().nextZoomLevel();
    }

    @Override
    public boolean isApplicable() {
        if (getTarget() == null) {
            return false;
        }

        ZoomLevel currentTool = ZoomManager.getInstance().getZoomLevel();
        // When the current level is ZOOM_FIT_SLIDE, the action is allowed only if
        // isSlideFitOverridable returns true.
        if (currentTool == ZoomLevel.ZOOM_FIT_SLIDE && !isSlideFitOverridable()) {
            return false;
        }

        // Returns false when nextZoomLevel equals the current level, because then the step would
        // change nothing.
        return ZoomManager.getInstance().nextZoomLevel() != currentTool;
    }

    @Override
    public void onZoomChanged(ZoomEvent event) {
        // Zoom changes can alter isApplicable, so each one calls updateState again.
        updateState();
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[3];
        String encoded = "";
        int state = -1;
        int index = 0;
        // Three passes: the default state fills decoded[0], state 0 fills decoded[1], and state 1
        // fills decoded[2], then assigns strings and INSTANCE and exits.
        while (true) {
            String value = encoded;
            char[] chars = value.toCharArray();
            int length;
            int charIndex;
            // XORs each char with one of five key values, chosen by position modulo 5.
            for (length = chars.length, charIndex = 0; charIndex < length; charIndex++)
                chars[charIndex] = (char) (chars[charIndex] ^ (charIndex % 5 == 0 ? 40 : (charIndex % 5 == 1 ? 71 : (charIndex % 5 == 2 ? 40 : (charIndex % 5 == 3 ? 80 : 80)))));
            value = new String(chars);
            value = value.intern();
            switch (state) {
            case 0:
                decoded[index] = value;
                state = 1;
                index = 2;
                encoded = ("");
                continue;
            case 1:
                decoded[index] = value;
                strings = decoded;
                INSTANCE = new ZoomFitWidth();
                break;
            default:
                decoded[index] = value;
                state = 0;
                index = 1;
                encoded = ("");
                continue;
            }
            break;
        }
    }
}
