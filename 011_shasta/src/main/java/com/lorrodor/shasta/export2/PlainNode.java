/*
 * Gives one page export format a fixed title, description and icon, and adds no behaviour beyond
 * what PageExportFormat supplies. clone simply defers to the superclass. All three static values
 * are built once, at class load, by running a literal through encode and then decode.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

public class PlainNode extends PageExportFormat {
    public static final String label = decode(encode(""));
    /**
     * This is resolved through the ResourceManager singleton while the class initializes. An
     * unchecked failure there stops the class from loading; it does not show up later in
     * getDescription.
     */
    private static final String description = ResourceManager.getInstance().getString(decode(encode("")));
    private static final Icon icon = ResourceManager.getInstance().loadIcon(decode(encode("")));

    public PlainNode(PageDocument document) {
        super(document);
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public String getDescription() {
        return description;
    }

    // Single-character strings get an extra XOR before the main decoding step.
    private static char[] encode(String s) {
        char ac[] = s.toCharArray();
        // Only a one-character input gets this pre-XOR. Its single character is therefore XORed
        // with '@' here and then with ';' at position 0 in decode.
        if(ac.length== 1)
            ac[0] ^= '@';
        return ac;
    }

    // XORs each character with a five-value repeating key and interns the result.
    private static String decode(char ac[]) {
        int i = 0;
        int j = ac.length;
        for(; j>i; i++) {
            char c = ac[i];
            char c1;
            // The key depends on position: index 0 uses ';', 1 uses 'D', 2 uses '8', 3 uses 'c',
            // and 4 falls to the default '@'. The pattern then repeats, so index 7 (7%5=2) uses
            // '8'.
            switch(i%5) {
            default:
                c1 = '@';
                break;

            case 0:
                c1 = ';';
                break;

            case 1:
                c1 = 'D';
                break;

            case 2:
                c1 = '8';
                break;

            case 3:
                c1 = 'c';
                break;
            }
            ac[i] = (char)(c^c1);
        }

        return (new String(ac)).intern();
    }
}
