/*
 * Singleton action that asks LinkHandler to open a link taken from its string table. The static
 * initializer stores two entries, the link in slot 0 and the action name in slot 1, and only then
 * calls the private constructor, which needs slot 1.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;

public class ResourceAction extends BaseAction {
    public static ResourceAction instance;

    /**
     * Private constructor (singleton)
     */

    private ResourceAction() {
        super(strings[1], null);
    }

    public void actionPerformed(ActionEvent evt) {
        logExecution();

        // The applicability check is repeated here, so a call made while the action is not
        // applicable opens nothing.
        if (!isApplicable()) {
            return;
        }

        LinkHandler.getInstance().openLink( strings[0] );
    }
    private static final String[] strings = new String[2];
    static {
        int strRef = 0;

        String padding = "";
        int transformState = -1;

        decode:
        while (true) {
            // transformState -1 writes slot 0 and moves to 0; the pass at 0 writes slot 1, creates
            // instance and exits. Each pass XORs the characters with a mask cycled by index mod 5
            // and interns the result.
            int state = transformState;
            char[] chars = padding.toCharArray();
            int len = chars.length;
            for (int i = 0; len > i; ++i) {
                int mask;
                switch (i % 5) {
                    case 0: {
                        mask = 115;
                        break;
                    }
                    case 1: {
                        mask = 24;
                        break;
                    }
                    case 2: {
                        mask = 20;
                        break;
                    }
                    case 3: {
                        mask = 96;
                        break;
                    }
                    default: {
                        mask = 56;
                    }
                }
                chars[i] ^= ((int)(char)mask);
            }
            String str = new String(chars).intern();
            switch (state) {
                case 0: {
                    strings[strRef] = str;
                    instance = new ResourceAction();
                    break decode;
                }
                default: {
                    strings[strRef] = str;
                    strRef = 1;
                    padding = "";
                    transformState = 0;
                }
            }
        }
    }
}
