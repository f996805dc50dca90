package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageSettings;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;

/***
 * Rule that sets a text viewlet's lag from its rate and the document grid,
 * never below the grid minimum and never before its parent's end.
 *
 *
 */
public class RateRule extends LinkType {

    /*** 
     * Constructor.
     */
    public RateRule() {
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

    @Override
    public boolean isGrouping() {
        return false;
    }

    /***
     * Applies the rule.
     * @param target associated attributes
     */
    public void apply(Node target) {
        if (target instanceof RichTextViewlet) {
            RichTextViewlet viewlet = (RichTextViewlet) target;
            PageDocument page = (PageDocument) viewlet.getDocument();
            if (page != null) {
                PageSettings sizing = page.getBorders();
                int minimum = sizing.getWidth();
                int l_duration = computeRate(viewlet, page);
                if (l_duration < minimum) {
                    l_duration = minimum;
                }
                target.setLength(l_duration);;
            }
            if (viewlet.getParent() != null) {
                if (viewlet.getParent().getEnd() > viewlet.getEnd())
                    target.setLength(viewlet.getParent().getEnd());
            }
        }
    }

    /***
     * Computes the lag from the viewlet's rate and the grid interval.
     * @param viewlet to measure
     * @param page to use for geometry
     * @return computed lag
     */
    private int computeRate(RichTextViewlet viewlet, PageDocument page) {
        PageSettings sizing = page.getBorders();
        int height = sizing.getHeight();
        double lineRate = 1.0 / (height / 60000.0); // grid intervals per minute
        return viewlet.getContentWidth() * (int) lineRate;
    }

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static final String TYPE_KEY = decode(toChars(""));
    public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(decode(toChars("")));
}
