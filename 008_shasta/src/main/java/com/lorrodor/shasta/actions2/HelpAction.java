/*
 * Singleton action that opens the application's HTML user guide in a browser. The guide file lives
 * in the root directory returned by QSystemUtilities, and its name is the capitalized configured
 * short name plus a suffix from the string table. The static initializer fills the three-entry
 * table through toScrambledChars and unscrambleToString, then creates the instance and the logger.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.io.File;

import org.apache.log4j.Logger;

public class HelpAction extends BaseAction {
    public static HelpAction instance;

    protected static Logger log;

    public HelpAction() {
        // The static initializer stores strings[0] before it reaches new HelpAction().
        super(strings[0]);
    }

    public void actionPerformed(ActionEvent evt) {
        logExecution();

        // Show user guide
        String userGuideName = StringUtils2.capitalize(AppConfig.getInstance().getShortName());
        // For a short name "editor" the base name is "Editor", followed by strings[2].
        File htmlFile = new File(QSystemUtilities.getRootDir(), userGuideName +
                strings[2]);

        // Any failure, in converting the path to a URL or in launching the browser, is logged
        // under strings[1] and not rethrown.
        try {
            String url = htmlFile.toURL().toString();
            BrowserLauncher.getInstance().launch(url);
        }
        catch (Exception e) {
            log.error(strings[1], e);
        }
    }
    private static final String[] strings = new String[3];
        static {
            int fieldIndex = 0;
            String buffer = "";
            int xorKey = -1;
            decode:
            while (true) {
                // xorKey -1, 0 and 1 store slots 0, 1 and 2. The last pass also builds the
                // instance and then the logger, after all slots are filled.
                String str = unscrambleToString(toScrambledChars(buffer));

                switch (xorKey) {
                    case 0:
                        strings[fieldIndex] = str;
                        fieldIndex = 2;
                        buffer = "";
                        xorKey = 1;
                        break;

                    case 1:
                        strings[fieldIndex] = str;
                        instance = new HelpAction();
                        log = LogHelper.getLogger(unscrambleToString(toScrambledChars("")));

                        break decode;

                    default:
                        strings[fieldIndex] = str;
                        fieldIndex = 1;
                        buffer = "";
                        xorKey = 0;
                }
            }
        }

        private static char[] toScrambledChars(String segment) {
            char[] ary = segment.toCharArray();
            // Only a one-character segment gets this extra XOR with 80 on its first character,
            // before unscrambleToString applies its own position masks.
            if (ary.length == 1) {
                ary[0] ^= ((int)(char)80);
            }
            return ary;
        }

        private static String unscrambleToString(char[] buffer) {
            int bufferLen = buffer.length;
            int stepXor;
            // Each character is XORed in place in the passed array with a mask chosen by position
            // mod 5, and the result is interned.
            for (int i = 0; i < bufferLen; ++i) {
                switch (i % 5) {
                    case 0: {
                        stepXor = 34;
                        break;
                    }
                    case 1: {
                        stepXor = 52;
                        break;
                    }
                    case 2: {
                        stepXor = 38;
                        break;
                    }
                    case 3: {
                        stepXor = 13;
                        break;
                    }
                    default: {
                        stepXor = 80;
                    }
                }
                buffer[i] ^= ((int)(char)stepXor);
            }
            return new String(buffer).intern();
        }
    }
