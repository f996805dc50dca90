/*
 * Abstract base for link rule types, which are both a Constraint and an Annotation. fromName turns
 * a stored name into a new concrete rule instance by comparing it in a fixed order against a
 * static table of 20 strings. The table and the logger name are built once at class load by
 * passing each value through toXorChars and then xorDecode. Unknown names are logged and, like a
 * null name, fall back to NoopRule, so callers always get an instance. Subclasses supply
 * getTypeName and getDescription.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Annotation;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.util.LogConfig;

import java.util.Map;

import org.apache.log4j.Logger;

public abstract class LinkType extends Constraint implements Annotation {
    private static final Logger LOG;
    private static final String[] strings;

    static {
        // Each of the 20 entries goes through toXorChars and then xorDecode; fromName reads them
        // by index.
        String[] out = new String[20];
        for (int outInd = 0; outInd < out.length; outInd++) {
            out[outInd] = xorDecode(toXorChars(""));
        }
        strings = out;
        LOG = LogConfig.getLogger(xorDecode(toXorChars("")));
    }

    /**
     * A public mutable flag shared by all link types. TaskLink.applyTo returns right after an
     * END_TO_END adjustment while it is false, and continues to the START_TO_END check when it is
     * true.
     */
    public static boolean cancelled = false;

    /**
     * The first table entry that matches wins. Entries 5 and 12 both produce OffsetRule. A null
     * name returns NoopRule without logging, and an unmatched name logs a warning that wraps it
     * between entries 0 and 7 before returning NoopRule.
     */
    public static LinkType fromName(String name) {
        if (name != null) {
            if (name.equals(strings[10])) {
                return new NoopRule();
            }
            if (name.equals(strings[8])) {
                return new ZeroPositionRule();
            }
            if (name.equals(strings[3])) {
                return new RateRule();
            }
            if (name.equals(strings[14])) {
                return new RoundedDistanceRule();
            }
            if (name.equals(strings[9])) {
                return new AlignmentRule();
            }
            if (name.equals(strings[19])) {
                return new ShiftLengthAction();
            }
            if (name.equals(strings[6])) {
                return new ShiftRule();
            }
            if (name.equals(strings[5])) {
                return new OffsetRule();
            }
            if (name.equals(strings[12]))
                return new OffsetRule();
            if (name.equals(strings[13])) {
                return new LinkRule();
            }
            if (name.equals(strings[2])) {
                return new SpacingRule2();
            }
            if (name.equals(strings[11]))
                return new ShiftStartAction();
            if (name.equals(strings[18])) {
                return new ShiftEndAction();
            }
            if (name.equals(strings[16])) {
                return new SpacingRule();
            }
            if (name.equals(strings[1])) {
                return new CompositeRule();
            }
            if (name.equals(strings[4])) {
                return new FlaggedLinkRule();
            }
            if (name.equals(strings[17])) {
                return new ZeroRule();
            }
            if (name.equals(strings[15])) {
                return new ResetRule();
            }
            LOG.warn(strings[0] + name + strings[7]);
        }
        return new NoopRule();
    }

    /**
     * Instance-level fallback that gives the same NoopRule that fromName returns for unknown
     * names.
     */
    public LinkType createDefault() {
        return new NoopRule();
    }

    public abstract String getTypeName();

    public abstract String getDescription();

    /**
     * Does nothing here, so id remapping leaves a link type unchanged unless a subclass overrides
     * it.
     */
    @Override
    public void remapIds(Map<Integer, Node> idMap, boolean updated) {
    }

    /**
     * Only a one-character input is changed, by an XOR with 116, so that character is XORed again
     * with 8 at position 0 in xorDecode.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) chars[0] ^= (char) 116;
        return chars;
    }

    /**
     * Changes the array in place, XORing with 8, 20, 41, 117, 116 by position mod 5; for example,
     * position 9 gives 9 % 5 = 4, so key 116. The result is interned.
     */
    private static String xorDecode(char[] input) {
        for (int ii = 0, l = input.length; ii < l; ++ii) {
            int key;
            switch (ii % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 116;
                    break;
            }
            input[ii] ^= (char) key;
        }
        return (new String(input)).intern();
    }

}
