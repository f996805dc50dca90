/*
 * Loads a list configuration from one XML element in a fixed order. Scalar attributes come first,
 * then six attribute groups that each read the same element, then colour-mode and alignment enums,
 * then child nodes through loadChildren. onChild keeps a ListOwner child as the owner. Attribute
 * names are looked up by index in the strings table, which the static block fills when the class
 * initialises. When ConfigNode.flowFlag is set, each load also increments Counters.counter.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.runtime.Counters;
import com.lorrodor.shasta.schema.model.config.Configurable;
import com.lorrodor.shasta.schema.model.config.attributes.groups.ColumnSpec;
import com.lorrodor.shasta.schema.model.config.attributes.groups.GroupSpec;
import com.lorrodor.shasta.schema.model.config.attributes.groups.LayoutSpec;
import com.lorrodor.shasta.schema.model.config.attributes.groups.RangeSpec;
import com.lorrodor.shasta.schema.model.config.attributes.groups.SortSpec;
import com.lorrodor.shasta.schema.model.config.attributes.groups.StyleSpec;
import com.lorrodor.shasta.schema.model.config.attributes.types.Alignment;
import com.lorrodor.shasta.schema.model.config.attributes.types.ColorMode;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class ListParam extends ConfigNode implements Configurable {
    public static final String kind = decodeString("".toCharArray());
    private boolean visible;
    private String title;
    private ColumnSpec columns;
    private SortSpec sort;
    private GroupSpec grouping;
    private LayoutSpec layout;
    private StyleSpec style;
    private RangeSpec range;
    private ColorMode colorMode;
    private double scale;
    private Alignment alignment;
    private int count;
    private String label;
    private String hint;
    private boolean editable;
    private ListOwner owner;

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public void load(Element root) throws Exception {
        // flowFlag is read once on entry, so the counter step at the end uses the value seen when
        // loading began, even if the flag changes while the children load.
        boolean flag = ConfigNode.flowFlag;
        visible = XmlValueConverter.getAttributeBoolean(root, strings[0], false);
        title = XmlValueConverter.getAttributeString(root, strings[5], "");

        // Each attribute group is created fresh on every load and reads its attributes from the
        // same root element, not from a child element.
        columns = new ColumnSpec();
        columns.load(root);

        sort = new SortSpec();
        sort.load(root);
        grouping = new GroupSpec();
        grouping.load(root);
        layout = new LayoutSpec();
        layout.load(root);
        style = new StyleSpec();
        style.load(root);
        range = new RangeSpec();
        range.load(root);
        // ColorMode.other is the default passed to readEnum. When that value comes back, the raw
        // attribute text is read again and stored on it with setOtherValue.
        colorMode = (ColorMode) this.readEnum(root, strings[6], ColorMode.other);
        if (colorMode == ColorMode.other) {
            String cx = XmlValueConverter.getAttributeString(root, strings[6], "");
            colorMode.setOtherValue(cx);
        }

        // Defaults are scale 1, alignment none, count 0, empty label and hint, and editable false.
        scale = XmlValueConverter.getAttributeDouble(root, strings[8], 1);
        alignment = (Alignment) this.readEnum(root, strings[4], Alignment.none);
        count = XmlValueConverter.getAttributeInt(root, strings[3], 0);
        label = XmlValueConverter.getAttributeString(root, strings[1], "");
        hint = XmlValueConverter.getAttributeString(root, strings[2], "");
        editable = XmlValueConverter.getAttributeBoolean(root, strings[7], false);
        // Children are loaded only after every attribute above has been read.
        this.loadChildren(root);
        if (flag) { Counters.counter++; }
    }

    @Override
    protected void onChild(ConfigNode node) {
        // instanceof is false for null, so a null node leaves owner unchanged; with several
        // ListOwner children, the last one passed in wins.
        if (node instanceof ListOwner) {
            owner = (ListOwner) node;
        }
    }

    /**
     * Nine names, indexed by the calls in load. For example, strings[6] is used twice: once by
     * readEnum and once to fetch the raw colour-mode text.
     */
    private static final String[] strings = new String[9];
    static {
        strings[0] = decodeString("".toCharArray());
        strings[1] = decodeString("".toCharArray());
        strings[2] = decodeString("".toCharArray());
        strings[3] = decodeString("".toCharArray());
        strings[4] = decodeString("".toCharArray());
        strings[5] = decodeString("".toCharArray());
        strings[6] = decodeString("".toCharArray());
        strings[7] = decodeString("".toCharArray());
        strings[8] = decodeString("".toCharArray());
    }

    // XOR-decodes a string literal with a five-value key
    private static String decodeString(char[]src) {
        // Rewrites the caller's array in place, choosing the key by i%5. For example, index 6
        // gives 6%5 = 1 and key 0x4D.
        char[] dst = src;
        for (int i=0, len=src.length; i<len; i++) {
            dst[i] = (char)(dst[i]^(i%5 == 3 ? 0x6B : (i%5 == 2 ? 0x68 : (i%5 == 1 ? 0x4D : (i%5 == 0 ? 0x3D : 0x69)))));
        }

        String s = new String(dst);
        return s.intern();
    }

}
