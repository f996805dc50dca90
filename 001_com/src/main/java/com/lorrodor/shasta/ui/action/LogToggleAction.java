/*
 * Ends the sound transition that SoundManager is running, and is applicable only while
 * SoundManager reports it is switching. Its debug message, name, description and icon path come
 * from masked strings decoded once at class load, first through unmask and then through decode.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.sound.SoundManager;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Finishes the running sound transition
 */
public final class LogToggleAction extends BaseAction {

    private static final Logger log;

    /**
     * Class instance
     */
    public static LogToggleAction instance;

    /**
     * Static field initializers and the static block run in textual order, so this array is filled
     * before the instance is constructed.
     */
    private static final String[] strings = { decode(unmask("")),
                                              decode(unmask("")),
                                              decode(unmask("")),
                                              decode(unmask("")) };

    static {
        log = LogManager.getLogger(decode(unmask("")));
        instance = new LogToggleAction();
    }

    /**
     * Default constructor
     */
    public LogToggleAction() {
        // Index 2 is the name, index 3 the description, index 1 the icon path and index 0 the
        // debug message.
        super(strings[2], strings[3]);
        setSmallIconFromPath(strings[1]);
    }

    /**
     * Finishes the running transition
     *
     * @param e
     *            Event
     */
    public void actionPerformed(ActionEvent e) {
        log.debug(strings[0]);
        SoundManager.getInstance().finishTransition(false);
    }

    @Override
    public boolean isApplicable() {
        return SoundManager.getInstance().isSwitching();
    }

    /**
     * Converts a masked string to characters, adjusting single-character input
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR; empty and longer inputs pass through
            // unchanged.
            chars[0] ^= 0x79;
        }
        return chars;
    }

    /**
     * Decodes masked characters
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so character i uses the key for i mod 5; XOR
            // with the same key restores a character.
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance of the decoded text.
        return new String(chars).intern();
    }

}
