/*
 * A Swing action whose label and icon come from the resource manager, and which passes its owning
 * GlobalFlags to GlobalFlags.importItem when fired. Its two resource keys are built in a static
 * block. That block runs before any instance exists, so the constructor can read them.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {

    final GlobalFlags owner;

    /**
     * The super call uses strings[0] as the text key and strings[1] as the icon key. Java runs the
     * static initializer below before this constructor, even though it appears later in the
     * source.
     */
    public CommandAction(GlobalFlags owner) {
        super(QResourceManager.getInstance().getString(strings[0]), QResourceManager.getInstance().getImage(strings[1]));
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        GlobalFlags.importItem(owner);
    }

    private static final String[] strings = new String[2];

    // Decodes the XOR-masked resource keys for the action's label and icon.
    static {
        String[] collectedStrings = strings;
        int stringIndex = 0;
        int phase = -1;
        String src = "";
        // The loop makes two passes. The first, with phase -1, stores index 0. Setting phase to 0
        // makes the second pass store index 1 and leave the loop.
        decoding:
        while (true) {
            int XOR_COUNT = 5;
            char[] chars = src.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                char xorVal = 0;
                // Each character's XOR value depends on its position mod 5, so index 7 uses 1 and
                // index 5 uses 25.
                switch (i % XOR_COUNT) {
                    case 0:
                        xorVal = 25;
                        break;
                    case 1:
                        xorVal = 55;
                        break;
                    case 2:
                        xorVal = 1;
                        break;
                    case 3:
                        xorVal = 30;
                        break;
                    default:
                        xorVal = 3;
                }
                chars[i] = (char) (chars[i] ^ xorVal);
            }
            String string = new String(chars).intern();
            switch (phase) {
                case 0:
                    collectedStrings[stringIndex] = string;
                    break decoding;
            }
            collectedStrings[stringIndex] = string;
            collectedStrings = strings;
            stringIndex = 1;
            src = "";
            phase = 0;
        }
    }
}
