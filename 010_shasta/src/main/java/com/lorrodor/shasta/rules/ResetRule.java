package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

/***
 * Rule that simply sets the lag to zero.
 *
 *
 */
public class ResetRule extends LinkType  {

    /*** 
     * Constructor.
     */
    public ResetRule() {
        super();
    }

    @Override
    public String getTypeName() {
        return TYPE_KEY;
    }

    @Override
    public String getDescription() {
        return DISPLAY_NAME;
    }

    /** 
     * @return true if duration is editable, false if not
     */
    @Override
    public boolean isGrouping() {
        return false;
    }

    /***
     * Changes the lag.
     * @param target associated attributes
     */
    public void apply(Node target) {
        target.setLength(0);
    }

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static final String TYPE_KEY =
			decode(toChars(""));
    public static final String DISPLAY_NAME =
			QResourceManager.getInstance().getString(decode(toChars("")));
}
