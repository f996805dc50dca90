/*
 * Opens a fixed link when the action fires and is applicable, and logs every run. One shared
 * instance exists. The static block must fill the strings table before it builds that instance,
 * because the private constructor reads strings[1] as the action's name. strings[0] is the link
 * passed to the LinkHandler singleton.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;

public class HelpAction extends BaseAction {
    /**
     * The only instance, built once when the class loads; the private constructor leaves no other
     * way to get one.
     */
    public static HelpAction instance;

    static {
        String[] _tmp = new String[2];
        _tmp[0] = decode("");
        _tmp[1] = decode("");
        strings = _tmp;
        instance = new HelpAction();
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Each character is XORed with one of five keys picked by its position modulo 5, so
            // the characters at index 0 and index 5 share a key; the result is interned.
            switch (index % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private HelpAction() {
        super(strings[1], null);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        // The run is logged before this check, so a run that is not applicable still shows up in
        // the log.
        if (!isApplicable()) {
            return;
        }
        LinkHandler.getInstance().openLink(strings[0]);
    }
    private static final String[] strings;
}
