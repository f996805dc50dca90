/*
 * Indents each selected section one step further. The PerSectionAction base runs applyToSection
 * once per selected node inside an edit, and this subclass adds 10 to that node's indent.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.Node;

public class IndentAction extends PerSectionAction
{
    public static final IndentAction INSTANCE;
    private static final String[] strings;
    
    
    private IndentAction() {
        // The name and description come from strings entries 1 and 0.
        super(strings[1], strings[0]);
    }
    
    @Override
    protected void applyToSection(final Node node) {
        // The change is relative, not absolute: running the action twice on an indent of 5 gives
        // 15, then 25, and no upper bound is applied here.
        node.setIndent(node.getIndent() + 10);
    }
    static {
        // decode the XOR-obfuscated strings
        final String[] encoded = { "", "" };
        final String[] array = new String[2];
        for (int slot = 0; slot < array.length; ++slot) {
            final char[] charArray = encoded[slot].toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                char key;
                switch (i % 5) {
                    case 0: {
                        key = 'r';
                        break;
                    }
                    case 1: {
                        key = '\u001a';
                        break;
                    }
                    case 2: {
                        key = 'B';
                        break;
                    }
                    case 3: {
                        key = 'g';
                        break;
                    }
                    default: {
                        key = '~';
                        break;
                    }
                }
                charArray[i] = (char)(charArray[i] ^ key);
            }
            array[slot] = new String(charArray).intern();
        }
        strings = array;
        // Built last so the constructor finds strings already filled.
        INSTANCE = new IndentAction();
    }
}
