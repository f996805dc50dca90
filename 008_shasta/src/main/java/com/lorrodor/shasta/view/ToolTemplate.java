/*
 * A document type that is created once as INSTANCE. Its alias, icons and name key come from four
 * decoded strings held in t. The static block fills t at indices 0, 1, 2, 3, and only then builds
 * INSTANCE, because the constructor reads t. New documents of this type are CompactView instances.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.archive.DocumentExporter;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type whose new content is a {@link CompactView}.
 */

public class ToolTemplate extends DocumentType {

    /** shared instance, created once the names below are decoded */
    public static final ToolTemplate INSTANCE;

    /**
     * Configures alias, icons, name, enabled state and listener
     */
    private ToolTemplate() {
        // t[2] is the extension, t[3] the small icon, t[0] the large icon, and t[1] the resource
        // key for the name.
        setExtension(t[2]);
        setIcon(QResourceManager.getInstance().getImage(t[3]));
        setLargeIcon(QResourceManager.getInstance().getImage(t[0]));
        setKey(QResourceManager.getInstance().getString(t[1]));
        setVisible(true);
        // Every document of this type notifies a DocumentExporter.
        addListener(new DocumentExporter());
    }

    @Override
    public DocumentItem createDocument() {
        return new CompactView();
    }

    /**
     * t is declared above the static block, so the array already exists when the block writes into
     * it.
     */
    private static final String[] t = new String[4];

    static {
        String[] ii = t;
        int i = 0;
        String s = "";
        // ch drives a small state machine. At -1 no case matches, so the code after the switch
        // fills t[0]. States 0, 1 and 2 then fill t[1], t[2] and t[3], and state 2 leaves the
        // loop.
        int ch = -1;
        loop:
        while (true) {
            String q;
            switch (ch) {
                case 0:
                    q = decode(s);
                    ii[i] = q;
                    ii = t;
                    i = 2;
                    s = "";
                    ch = 1;
                    continue;
                case 1:
                    q = decode(s);
                    ii[i] = q;
                    ii = t;
                    i = 3;
                    s = "";
                    ch = 2;
                    continue;
                case 2:
                    q = decode(s);
                    ii[i] = q;
                    break loop;
            }
            q = decode(s);
            ii[i] = q;
            ii = t;
            i = 1;
            s = "";
            ch = 0;
            continue;
        }
        // INSTANCE is created last, after all four entries are set.
        INSTANCE = new ToolTemplate();
    }

    /** decode XOR-masked data */
    private static String decode(String data) {
        char[] buffer = data.toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            // This uses a five-key XOR cycle indexed by position modulo 5, with keys specific to
            // this class.
            buffer[i] ^= ((i % 5) == 0) ? 51 :
                    ((i % 5) == 1) ? 60 :
                            ((i % 5) == 2) ? 64 :
                                    ((i % 5) == 3) ? 102 : 26;
        }
        return (new String(buffer)).intern();
    }

} /* ToolTemplate.java */
