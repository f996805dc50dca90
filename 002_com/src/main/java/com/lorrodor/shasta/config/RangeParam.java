/*
 * Loads a range definition: comparison and text-mode enums plus minimum, step and offset doubles
 * from element attributes, then the children. A SizeParam child becomes size, and TextBlock
 * children are collected in blocks. blocks is created in the constructor, so getChildren returns
 * an empty list, not null, before any load.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.model.config.Configurable;
import com.lorrodor.shasta.schema.model.config.attributes.types.Comparison;
import com.lorrodor.shasta.schema.model.config.attributes.types.TextMode;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;

import org.jdom.Element;

public class RangeParam extends ConfigNode implements Configurable {
    public static final String kind = decodeString("".toCharArray());
    private Comparison comparison;
    private double minimum;
    private TextMode textMode;
    private double step;
    private double offset;
    private ArrayList<TextBlock> blocks;
    private SizeParam size;

    public RangeParam() {
        blocks = new ArrayList<>();
    }

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public void load(Element root) throws Exception {
        // Comparison.other is the default. When readEnum returns it, the raw attribute text is
        // stored on it with setOtherValue.
        comparison = (Comparison) this.readEnum(root, strings[1], Comparison.other);
        if (comparison == Comparison.other) {
            String cx = XmlValueConverter.getAttributeString(root, strings[1], "");
            comparison.setOtherValue(cx);
        }

        // Defaults are minimum 0, text mode text, step 1 and offset 0.
        minimum = XmlValueConverter.getAttributeDouble(root, strings[0], 0);
        textMode = (TextMode) this.readEnum(root, strings[3], TextMode.text);
        step = XmlValueConverter.getAttributeDouble(root, strings[2], 1);
        offset = XmlValueConverter.getAttributeDouble(root, "", 0);
        this.loadChildren(root);
    }

    @Override
    protected void onChild(ConfigNode node) {
        // A later SizeParam child replaces an earlier one. With flowFlag false, the method returns
        // here; with it true, the TextBlock check still runs for the same node.
        if (node instanceof SizeParam) {
            size = (SizeParam) node;
            if (!ConfigNode.flowFlag) {
                return;
            }
        }

        if (node instanceof TextBlock) {
            blocks.add((TextBlock) node);
        }
    }

    /**
     * Returns the live list, so a caller that changes it changes this node's blocks.
     */
    public ArrayList<TextBlock> getChildren() {
        return blocks;
    }

    private static final String[] strings = new String[4];
    static {
        strings[0] = decodeString("".toCharArray());
        strings[1] = decodeString("".toCharArray());
        strings[2] = decodeString("".toCharArray());
        strings[3] = decodeString("".toCharArray());
    }

    // XOR-decodes a string literal with a five-value key
    private static String decodeString(char[]src) {
        // Key values differ from the other classes, so strings in this table must go through this
        // decodeString.
        char[] dst = src;
        for (int i=0, len=src.length; i<len; i++) {
            dst[i] = (char)(dst[i]^(i%5 == 3 ? 0x3F : (i%5 == 2 ? 0x74 : (i%5 == 1 ? 0x7D : (i%5 == 0 ? 0x52 : 0x3E)))));
        }

        String s = new String(dst);
        return s.intern();
    }

}
