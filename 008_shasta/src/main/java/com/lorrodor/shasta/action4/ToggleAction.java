/*
 * Ends a sound transition: actionPerformed calls finishTransition(false) on the SoundManager, and
 * isApplicable makes the action available only while that manager reports isSwitching. The single
 * instance is created in the static initializer after the decoded strings, which the constructor
 * uses for its superclass arguments and icon path.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.sound.SoundManager;

import java.awt.event.ActionEvent;

/**
 * This action stops the current sound selection; it is enabled only while sound is playing.
 *
 * @see com.lorrodor.shasta.sound2.SoundManager
 */
public class ToggleAction extends BaseAction {

    public static ToggleAction instance;

    /**
     * Indices 1 and 0 go to the superclass constructor, and 2 is the icon path.
     */
    private static final String[] encodedStrings = new String[] {decode(""),
            decode(""),
            decode("")};

    static {
        instance = new ToggleAction();
    }

    public ToggleAction() {
        super(encodedStrings[1], encodedStrings[0]);
        setSmallIconFromPath(encodedStrings[2]);
    }

    public void actionPerformed(ActionEvent e) {
        // Nothing is logged and applicability is not checked here, so the call is made even if the
        // manager is not switching.
        SoundManager.getInstance().finishTransition(false);
    }

    @Override
    public boolean isApplicable() {
        return SoundManager.getInstance().isSwitching();
    }

    // Strings are stored XOR-encoded with a five-value key
    private static String decode(String value) {
        // Each character is XORed with one of five keys by index mod 5; index 8 uses remainder 3,
        // key 41.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
