/*
 * Shows a horizontal strip of icon labels, one for each of eight features the host reports as
 * present, pushed to the trailing end by leading glue. The static initializer decodes a lookup key
 * for each resource, loads a primary icon, an alternate icon and a tooltip for each feature
 * through QResourceManager, and builds two labels per feature that all instances share. The
 * constructor attaches the strip to its host and copies the host's area as its bounds. The strip
 * stays empty until rebuild, which reflects the host's flags and alternate state only as they are
 * when it runs. getToolTipText undoes the host's zoom and offset to find the label under the
 * mouse.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;

public class ToolbarIndicators
    extends Box {
    /**
     * Primary icons, resolved once per class load and shared by every instance.
     */
    static private final Icon feature1Icon;
    /**
     * Alternate icons; rebuild picks between them and the primary ones using the host's alternate
     * state.
     */
    static private final Icon feature1AltIcon;
    /**
     * Tooltip texts; each one serves both the primary and the alternate label of its feature.
     */
    static private final String feature1Tip;
    static private final Icon feature2Icon;
    static private final Icon feature2AltIcon;
    static private final String feature2Tip;
    static private final Icon feature3Icon;
    static private final Icon feature3AltIcon;
    static private final String feature3Tip;
    static private final Icon feature4Icon;
    static private final Icon feature4AltIcon;
    static private final String feature4Tip;
    static private final Icon feature5Icon;
    static private final Icon feature5AltIcon;
    static private final String feature5Tip;
    static private final Icon feature6Icon;
    static private final Icon feature6AltIcon;
    static private final String feature6Tip;
    static private final Icon feature7Icon;
    static private final Icon feature7AltIcon;
    static private final String feature7Tip;
    static private final Icon feature8Icon;
    static private final Icon feature8AltIcon;
    static private final String feature8Tip;
    /**
     * Static labels: Swing lets a component have only one parent, so adding one to another
     * instance's strip takes it out of the previous one.
     */
    static private final JLabel feature1Label;
    static private final JLabel feature2Label;
    static private final JLabel feature3Label;
    static private final JLabel feature4Label;
    static private final JLabel feature5Label;
    static private final JLabel feature6Label;
    static private final JLabel feature7Label;
    static private final JLabel feature8Label;
    /**
     * Alternate labels carry the same tooltip as their primary labels, so hovering shows the same
     * text whichever one is displayed.
     */
    static private final JLabel feature1AltLabel;
    static private final JLabel feature2AltLabel;
    static private final JLabel feature3AltLabel;
    static private final JLabel feature4AltLabel;
    static private final JLabel feature5AltLabel;
    static private final JLabel feature6AltLabel;
    static private final JLabel feature7AltLabel;
    static private final JLabel feature8AltLabel;
    // each resource key is stored XOR-ed with a repeating five-char key
    static {
        // Each resource is fetched the same way: decode the stored key, then pass it to getImage
        // for icons or getString for tooltips.
        QResourceManager rm = QResourceManager.getInstance();
        String tmp = "";
        {
            // Every block uses these same five key values; changing one block's stored string
            // means encoding it again with this key.
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            // toCharArray returns a fresh array, so the in-place XOR does not touch tmp itself.
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                // pos % 5 cycles through the key: positions 0 to 4 use entries 0 to 4, and
                // position 5 wraps back to entry 0.
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                // XOR is its own inverse, so running the same loop on the decoded text produces
                // the stored form again.
                chars[pos] ^= keyChar;
            }
            // intern returns the canonical String, so equal decoded keys share one instance.
            tmp = new String(chars).intern();
        }
        String feature1IconKey = tmp;
        // Stored in a static final field, so this lookup happens only once, when the class
        // initializes.
        feature1Icon = rm.getImage(feature1IconKey);
        // The manager is fetched again before each lookup; each later block repeats the decode
        // above for the next key.
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature1AltIconKey = tmp;
        // Alternate icon for feature 1; it is shown when the host's alternate state is false.
        feature1AltIcon = rm.getImage(feature1AltIconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature1TipKey = tmp;
        // Tooltip lookup uses getString rather than getImage; the text goes on both feature-1
        // labels.
        feature1Tip = rm.getString(feature1TipKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature2IconKey = tmp;
        // Each following trio has the same order (icon, alternate icon, tooltip), here for feature
        // 2.
        feature2Icon = rm.getImage(feature2IconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature2AltIconKey = tmp;
        feature2AltIcon = rm.getImage(feature2AltIconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature2TipKey = tmp;
        feature2Tip = rm.getString(feature2TipKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature3IconKey = tmp;
        // Feature 3 resources, decoded and loaded like those above.
        feature3Icon = rm.getImage(feature3IconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature3AltIconKey = tmp;
        feature3AltIcon = rm.getImage(feature3AltIconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature3TipKey = tmp;
        feature3Tip = rm.getString(feature3TipKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature4IconKey = tmp;
        // Feature 4 resources follow the same sequence.
        feature4Icon = rm.getImage(feature4IconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature4AltIconKey = tmp;
        feature4AltIcon = rm.getImage(feature4AltIconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature4TipKey = tmp;
        feature4Tip = rm.getString(feature4TipKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature5IconKey = tmp;
        // Feature 5 resources follow the same sequence.
        feature5Icon = rm.getImage(feature5IconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature5AltIconKey = tmp;
        feature5AltIcon = rm.getImage(feature5AltIconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature5TipKey = tmp;
        feature5Tip = rm.getString(feature5TipKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature6IconKey = tmp;
        // Feature 6 resources follow the same sequence.
        feature6Icon = rm.getImage(feature6IconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature6AltIconKey = tmp;
        feature6AltIcon = rm.getImage(feature6AltIconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature6TipKey = tmp;
        feature6Tip = rm.getString(feature6TipKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature7IconKey = tmp;
        // Feature 7 resources follow the same sequence.
        feature7Icon = rm.getImage(feature7IconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature7AltIconKey = tmp;
        feature7AltIcon = rm.getImage(feature7AltIconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature7TipKey = tmp;
        feature7Tip = rm.getString(feature7TipKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature8IconKey = tmp;
        // Feature 8 resources, the last set before the labels are built.
        feature8Icon = rm.getImage(feature8IconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature8AltIconKey = tmp;
        feature8AltIcon = rm.getImage(feature8AltIconKey);
        rm = QResourceManager.getInstance();
        tmp = "";
        {
            char[] xorkey = new char[] {
                    0x6A, 0x36, 0x3B, 0x4C,
                    0x10 };
            char[] chars = tmp.toCharArray();
            for (int pos = 0, len = chars.length; pos < len; pos++) {
                int keyIndex = pos % 5, keyChar = xorkey[keyIndex];
                chars[pos] ^= keyChar;
            }
            tmp = new String(chars).intern();
        }
        String feature8TipKey = tmp;
        feature8Tip = rm.getString(feature8TipKey);
        // The labels are built only after every icon and tooltip field is assigned, because
        // createLabel reads those finals.
        feature1Label = createLabel(feature1Icon, feature1Tip);
        feature2Label = createLabel(feature2Icon, feature2Tip);
        feature3Label = createLabel(feature3Icon, feature3Tip);
        feature4Label = createLabel(feature4Icon, feature4Tip);
        feature5Label = createLabel(feature5Icon, feature5Tip);
        feature6Label = createLabel(feature6Icon, feature6Tip);
        feature7Label = createLabel(feature7Icon, feature7Tip);
        feature8Label = createLabel(feature8Icon, feature8Tip);
        // Alternate labels reuse the primary tooltips, so there are no separate alternate tip
        // keys.
        feature1AltLabel = createLabel(feature1AltIcon, feature1Tip);
        feature2AltLabel = createLabel(feature2AltIcon, feature2Tip);
        feature3AltLabel = createLabel(feature3AltIcon, feature3Tip);
        feature4AltLabel = createLabel(feature4AltIcon, feature4Tip);
        feature5AltLabel = createLabel(feature5AltIcon, feature5Tip);
        feature6AltLabel = createLabel(feature6AltIcon, feature6Tip);
        feature7AltLabel = createLabel(feature7AltIcon, feature7Tip);
        feature8AltLabel = createLabel(feature8AltIcon, feature8Tip);
    }

    /**
     * Returns a new JLabel on each call; the tooltip goes on the label, and getToolTipText reads
     * it back from there.
     */
    private static JLabel createLabel(Icon icon, String tip) {
        JLabel l = new JLabel(icon);
        l.setToolTipText(tip);
        return l;
    }

    /**
     * Supplies the feature flags, the alternate state, the area used for bounds and the zoom used
     * for hit testing.
     */
    private ToolbarModel host;

    /**
     * Registers with the host before taking its area; new Rectangle copies it, so later changes to
     * the host's rectangle do not move this strip.
     */
    public ToolbarIndicators(ToolbarModel host) {
        // LINE_AXIS orders children along the text direction, so the glue goes on the leading
        // side.
        super(BoxLayout.LINE_AXIS);
        // Not opaque, so whatever lies behind shows through the glue and the gaps.
        this.setOpaque(false);
        this.host = host;
        this.host.add(this);
        this.setBounds(new Rectangle(this.host.getArea()));
    }

    /**
     * Starts from empty each time, so calling it again never duplicates icons. The glue is added
     * first to push icons to the trailing end, and features keep the fixed order 1 to 8: with only
     * 2 and 5 present the children are glue, label 2, gap, label 5, gap. It does not call
     * revalidate or repaint.
     */
    public void rebuild() {
        this.removeAll();
        this.add(this.createHorizontalGlue());
        if (this.host.hasFeature1()) {
            this.addFeature(feature1Label, feature1AltLabel);
        }
        if (this.host.hasFeature2()) {
            this.addFeature(feature2Label, feature2AltLabel);
        }
        if (this.host.hasFeature3()) {
            this.addFeature(feature3Label, feature3AltLabel);
        }
        if (this.host.hasFeature4()) {
            this.addFeature(feature4Label, feature4AltLabel);
        }
        if (this.host.hasFeature5()) {
            this.addFeature(feature5Label, feature5AltLabel);
        }
        if (this.host.hasFeature6()) {
            this.addFeature(feature6Label, feature6AltLabel);
        }
        if (this.host.hasFeature7()) {
            this.addFeature(feature7Label, feature7AltLabel);
        }
        if (this.host.hasFeature8()) {
            this.addFeature(feature8Label, feature8AltLabel);
        }
    }

    private void addFeature(JLabel label, JLabel altLabel) {
        // The primary label is added when isAltState() is true and the alternate label otherwise.
        this.add(this.host.isAltState() ? label : altLabel);
        // A 4-pixel gap follows every icon, including the last one.
        this.add(this.createRigidArea(new Dimension(4, 0)));
    }

    /**
     * Maps the event point into this strip's space by dividing by the host zoom and then
     * subtracting the host area origin. For example, zoom 2, point (300,100) and area origin
     * (100,20) give (50,30), which is then tested against each child's bounds.
     */
    public String getToolTipText(MouseEvent event) {
        int f = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        Point p = event.getPoint();
        Rectangle hostArea = this.host.getArea();
        float z = this.host.getZoom();
        if (z != 1.0F) {
            // int /= float truncates, so 301 at zoom 2 becomes 150.
            p.x /= z;
            p.y /= z;
        }
        p.x -= hostArea.x;
        p.y -= hostArea.y;
        Component[] comps = this.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Rectangle r = comps[i].getBounds();
            // Only JLabels answer; the glue and rigid areas are skipped even when they contain the
            // point.
            if (r.contains(p) && comps[i] instanceof JLabel) {
                return ((JLabel) comps[i]).getToolTipText();
            }
            if (f != 0) {
                break;
            }
        }
        // No label is under the point, so the Box's own tooltip is used.
        return super.getToolTipText(event);
    }

}
