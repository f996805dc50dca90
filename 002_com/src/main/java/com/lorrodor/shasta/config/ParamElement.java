/*
 * Loads one parameter definition from an XML element, sorts its child nodes into caption, list,
 * date-field and colour collections, and derives a display name. load reads the common spec and
 * the attributes, then the children, and only then calls buildName, which depends on source, index
 * and the colours gathered from the children. The name is kept in cachedName after it is first
 * computed.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.schema.model.config.Configurable;
import com.lorrodor.shasta.schema.model.config.attributes.groups.CommonSpec;
import com.lorrodor.shasta.schema.model.config.attributes.types.UnitType;
import com.lorrodor.shasta.schema.model.config.attributes.types.ValueSource;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ParamElement extends ConfigNode implements Configurable {
    private static Logger log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    /**
     * The resource text plus a trailing space forms the start of fallback names; with index 3, the
     * name is this prefix followed by 3. If the lookup throws, class initialisation fails.
     */
    private static final String prefix = QResourceManager.getInstance().getString(decodeString(decodeChars("")))+" ";
    public static final String kind = decodeString(decodeChars(""));
    private CommonSpec spec;
    private String name;
    private ValueSource source;
    private String format;
    private boolean enabled;
    private int index;
    private UnitType unit;
    private ArrayList<Caption> captions;
    private ArrayList<ListParam> lists;
    private ArrayList<DateField> dateFields;
    /**
     * Raw list: onChild adds only ColorParam instances to it, and buildName casts each element
     * back to ColorParam.
     */
    private ArrayList colors;
    /**
     * Stays null until buildName first runs. Once set, it is returned unchanged, so later changes
     * to source, index or colours do not alter the name.
     */
    private String cachedName;

    public ParamElement() {
        this.captions = new ArrayList();
        this.lists = new ArrayList();
        this.dateFields = new ArrayList();
        this.colors = new ArrayList();
    }

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public void load(Element root) throws Exception {
        spec = new CommonSpec();
        spec.load(root);
        name = XmlValueConverter.getAttributeString(root, strings[5], "");
        source = (ValueSource) this.readEnum(root, strings[4], ValueSource.other);
        if (source == ValueSource.other) {
            String sx = XmlValueConverter.getAttributeString(root, strings[4], "");
            source.setOtherValue(sx);
        }

        format = XmlValueConverter.getAttributeString(root, strings[2], "");
        enabled = XmlValueConverter.getAttributeBoolean(root, strings[7], false);
        // index defaults to -1, which turns the fallback name into the prefix followed by -1.
        index = XmlValueConverter.getAttributeInt(root, strings[3], -1);
        unit = (UnitType) this.readEnum(root, strings[6], UnitType.other);
        if (unit == UnitType.other) {
            String ux = XmlValueConverter.getAttributeString(root, strings[6], "");
            unit.setOtherValue(ux);
        }

        this.loadChildren(root);
        // buildName returns any cached value that is not null, so a second load on the same object
        // keeps the name from the first.
        cachedName = this.buildName();
    }

    @Override
    protected void onChild(ConfigNode node) {
        // When flowFlag is false, a node is filed only under the first type that matches, checked
        // in the order Caption, ListParam, DateField, ColorParam. When it is true, every check
        // runs for the node.
        boolean flag = ConfigNode.flowFlag;
        if (node instanceof Caption) {
            captions.add((Caption) node);
            if (!flag) {
                return;
            }
        }

        if (node instanceof ListParam) {
            lists.add((ListParam) node);
            if (!flag) {
                return;
            }
        }

        if (node instanceof DateField) {
            dateFields.add((DateField) node);
            if (!flag) {
                return;
            }
        }

        if (node instanceof ColorParam) {
            colors.add((ColorParam) node);
        }
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public UnitType getUnit() {
        return unit;
    }

    public String buildName() {
        boolean flag = ConfigNode.flowFlag;
        if (cachedName != null) {
            return cachedName;
        }

        // Lower-cases the text of source and looks for strings[1]. If it is absent, the numbered
        // name is used and colours are not examined.
        if (!source.toString().toLowerCase().contains(strings[1])) {
            cachedName = prefix+index;
            return cachedName;
        }

        Iterator iterator = colors.iterator();
        while (iterator.hasNext()) {
            ColorParam e = (ColorParam) iterator.next();
            // With flowFlag set, the loop exits on its first pass, so no colour is inspected and
            // the numbered name is used.
            if (flag) {
                break;
            }
            // Only a colour child that also implements CaptureListener and reports active supplies
            // the name, and the first such child ends the search.
            if (e instanceof CaptureListener) {
                CaptureListener listener = (CaptureListener) e;
                if (listener.isActive()) {
                    cachedName = listener.getValue();
                    // a value matching this pattern falls back to the numbered default name
                    if (Pattern.compile(strings[0]).matcher(cachedName).matches()) {
                        cachedName = prefix+index;
                    }

                    return cachedName;
                }
            }
        }

        // Reached when colours is empty or no active listener is found.
        cachedName = prefix+index;
        return cachedName;
    }

    private static final String[] strings = new String[8];
    static {
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
    }

    /**
     * A one-character input gets an extra XOR with 0x42 here, before decodeString applies its
     * positional key. Inputs of any other length pass through as plain char arrays.
     */
    private static char[] decodeChars(String value) {
        char[] src = value.toCharArray();
        if (src.length== 1) {
            src[0] = (char) (src[0]^0x42);
        }

        return src;
    }

    // XOR-decodes a string literal with a five-value key
    private static String decodeString(char[]src) {
        // Same in-place positional scheme as in the other param classes, but with this class's own
        // key values.
        char[] dst = src;
        for (int i=0, len=src.length; i<len; i++) {
            dst[i] = (char)(dst[i]^(i%5 == 3 ? 0x13 : (i%5 == 2 ? 0x50 : (i%5 == 1 ? 0x70 : (i%5 == 0 ? 0x1A : 0x42)))));
        }

        String s = new String(dst);
        return s.intern();
    }

}
