package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageSettings;
import com.lorrodor.shasta.diagram.ZoomLevel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;

/***
 * Keeps a page's end past the lengths of its children and the document's
 * default lag, and resets the lag when the grid settings change.
 *
 *
 */
public class SpacingRule2 extends LinkType {
	
	/***
	 * Constructor.
	 */
	public SpacingRule2() {
		super();
	}

	public String getTypeName() {
		return TYPE_KEY;
	}
	
	public String getDescription() {
		return DISPLAY_NAME;
	}

    @Override
    public boolean hasFixedBounds() {
        return false;
    }
	@Override
    public boolean isTrailing() {
		return false;
	}

    /***
     * Extends the page to fit its children and resets its lag when the
     * grid kind or interval changes.
     * @param target associated attributes
     */
    public void apply(Node target) {
        boolean restore = cancelled;

        if (! (target instanceof Page)) return;

        Page page = (Page) target;

        int max = maxPosition(page);
        if (page.getEnd() < max) {
            page.setLength(max);
        }

        PageSettings grid = ((PageDocument) page.getDocument()).getBorders();
        ZoomLevel nextKind = grid.getKind();
        int nextHeight = grid.getHeight();
        if (lastTarget != null
            && nextKind != lastTarget
            && (MotionPath) page.findChild(MotionPath.class) != null) {
            if (nextKind.getValue() > lastTarget.getValue()) {
                page.setLength(((PageDocument) page.getDocument()).getSizing().getDuration());
            }
        }

        if (lastIndex != -1 && nextHeight != lastIndex) {
            boolean update = false;
            Iterator iter = page.getChildren().iterator();
            // Looks for a child driven by a RateRule.
            while (iter.hasNext()) {
                Node child = (Node) iter.next();
                Constraint rule = child.getConstraint();
                update = rule instanceof RateRule;
                if (update || restore) break;
            }
            if (update) {
                page.setLength(((PageDocument) page.getDocument()).getSizing().getDuration());
            }
        }

        lastIndex = nextHeight;
        lastTarget = nextKind;
	}

    /***
     * Passes over child components to get the maximum length, at least the
     * document's default lag.
     * @param page to measure
     * @return end bounds
     */
    public int maxPosition(Page page) {
        boolean restore = cancelled;
        int defaultLag = ((PageDocument) page.getDocument()).getSizing().getDuration();
        int max = 0;
        Iterator iterator = page.getChildren().iterator();
        while (iterator.hasNext()) {
            Node child = (Node) iterator.next();
            int there = child.getLength();
            max = Math.max(max, there);
            if (restore) return max;
        }
        if (max < defaultLag) max = defaultLag;
        return max;
    }

    /***
     * Passes over critical child components to get the maximum length.
     * @param page to measure
     * @return end bounds
     */
    public int maxActivePosition(Page page) {
        boolean restore = cancelled;
        int max = 0;
        Iterator iterator = page.getChildren().iterator();
        while (iterator.hasNext()) {
            Node child = (Node) iterator.next();
            boolean critical = child.isVisible();
            if (restore) return critical ? 1 : 0;
            if (critical) {
                max = Math.max(max, child.getLength());
            }
        }
        return max;
    }

    // Turns the stored text into characters for decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    // Decodes a string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	private ZoomLevel lastTarget;
    private int lastIndex = -1;
	
	public static final String TYPE_KEY = decode(toChars(""));
	public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(decode(toChars("")));
	public static final int DELAY_MS = 3000;
}
