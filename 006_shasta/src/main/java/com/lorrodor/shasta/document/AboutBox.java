/*
 * Builds a single hidden document type at class load. The static block fills a ten-entry key table
 * by XOR-ing each character with a repeating five-value key. The private constructor then reads
 * that table to set seven file extensions, the small and large icons and a localized key. The
 * table must be complete before INSTANCE is built, because the constructor indexes into it. Each
 * document created through this type is a new TextResource.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

public class AboutBox extends DocumentType
{
    /**
     * The only instance, created at the end of the static block once resourceKeys holds all ten
     * entries.
     */
    public static final AboutBox INSTANCE;
    /**
     * Ten entries, filled in slot order 0 to 9. The constructor reads them by position, so moving
     * an entry changes which extension, icon or key it supplies.
     */
    private static final String[] resourceKeys;

    static {
        // Decodes the obfuscated resource keys one after another into the table.
        final String[] keys = new String[10];
        // index is the slot the current pass writes, and step selects the switch case. step starts
        // at -1, so the first pass takes the default branch and writes slot 0. After that, case n
        // writes slot n+1 and moves step to n+1, until case 8 writes slot 9 and ends the loop,
        // giving ten passes in all.
        int index = 0;
        String s = "";
        int step = -1;
        while (true) {
            final int current = step;
            final char[] charArray = s.toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                final char[] array = charArray;
                final int position = i;
                final char c = array[position];
                // The key is chosen by position modulo 5. For example, position 7 gives 7 % 5 = 2,
                // so that character is XOR-ed with 47, and position 9 falls to the default branch
                // and uses 98.
                final int keyIndex = i % 5;
                int key = 0;
                selectKey: {
                    switch (keyIndex) {
                        case 0: {
                            key = 110;
                            break;
                        }
                        case 1: {
                            key = 56;
                            break;
                        }
                        case 2: {
                            key = 47;
                            break;
                        }
                        case 3: {
                            key = 79;
                            break;
                        }
                        default: {
                            key = 98;
                            break selectKey;
                        }
                    }
                }
                // XOR with the same key value undoes itself, so the same five-value table maps
                // characters in both directions.
                array[position] = (char)(c ^ key);
            }
            // Interned, so equal entries share one String instance.
            final String string = new String(charArray).intern();
            switch (current) {
                case 0: {
                    keys[index] = string;
                    index = 2;
                    s = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    keys[index] = string;
                    index = 3;
                    s = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    keys[index] = string;
                    index = 4;
                    s = "";
                    step = 3;
                    continue;
                }
                case 3: {
                    keys[index] = string;
                    index = 5;
                    s = "";
                    step = 4;
                    continue;
                }
                case 4: {
                    keys[index] = string;
                    index = 6;
                    s = "";
                    step = 5;
                    continue;
                }
                case 5: {
                    keys[index] = string;
                    index = 7;
                    s = "";
                    step = 6;
                    continue;
                }
                case 6: {
                    keys[index] = string;
                    index = 8;
                    s = "";
                    step = 7;
                    continue;
                }
                case 7: {
                    keys[index] = string;
                    index = 9;
                    s = "";
                    step = 8;
                    continue;
                }
                case 8: {
                    keys[index] = string;
                    break;
                }
                default: {
                    keys[index] = string;
                    index = 1;
                    s = "";
                    step = 0;
                    continue;
                }
            }
            // Reached only after case 8, which breaks out of the switch instead of continuing.
            // Every other case jumps back to the top of the while loop.
            break;
        }
        // Published only after all ten slots are set, and before INSTANCE is constructed, which
        // depends on it.
        resourceKeys = keys;
        INSTANCE = new AboutBox();
    }

    /**
     * Private, so only the static block creates an instance. The extensions come from seven slots
     * in a fixed, non-sequential order. Slots 0 and 1 name the images, and slot 7 is resolved as a
     * localized string before becoming the key.
     */
    private AboutBox() {
        this.setExtensions(new String[] { AboutBox.resourceKeys[2], AboutBox.resourceKeys[8], AboutBox.resourceKeys[6], AboutBox.resourceKeys[9], AboutBox.resourceKeys[5], AboutBox.resourceKeys[4], AboutBox.resourceKeys[3] });
        this.setIcon(QResourceManager.getInstance().getImage(AboutBox.resourceKeys[0]));
        this.setLargeIcon(QResourceManager.getInstance().getImage(AboutBox.resourceKeys[1]));
        this.setKey(QResourceManager.getInstance().getString(AboutBox.resourceKeys[7]));
        this.setVisible(false);
    }

    /**
     * Each call returns a fresh TextResource; nothing is shared between documents.
     */
    public DocumentItem createDocument() {
        return new TextResource();
    }
}
