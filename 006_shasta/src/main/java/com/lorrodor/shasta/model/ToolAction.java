package com.lorrodor.shasta.model;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.HashMap;

import javax.swing.Icon;

/**
 * This class represents one action with an icon and localized texts that are
 * loaded by its key.
 */
public class ToolAction {

    public static final ToolAction ACTION_1;

    public static final ToolAction ACTION_2;

    public static final ToolAction ACTION_3;

    public static final ToolAction ACTION_4;

    public static final ToolAction ACTION_5;

    public static final ToolAction ACTION_6;

    public static final ToolAction ACTION_7;

    public static final ToolAction ACTION_8;

    public static final ToolAction ACTION_9;

    public static final ToolAction ACTION_10;

    public static final ToolAction ACTION_11;

    public static final ToolAction ACTION_12;

    public static final ToolAction ACTION_13;

    /** The associated icon. */
    private Icon icon;

    /** The localized label. */
    private String label;

    /** The localized tooltip. */
    private String tooltip;

    /** The localized mnemonic. */
    private String mnemonic;

    /** The localized description. */
    private String description;

    /** The localized shortcut. */
    private String shortcut;

    /** The command key. */
    private String key;

    /** The ToolAction objects stored by keys. */
    private static HashMap actionsByKey;

    /** The decoded resource strings. */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
        ACTION_1 = new ToolAction(strings[18]);
        ACTION_2 = new ToolAction(strings[16]);
        ACTION_3 = new ToolAction(strings[7]);
        ACTION_4 = new ToolAction(strings[12]);
        ACTION_5 = new ToolAction(strings[11]);
        ACTION_6 = new ToolAction(strings[8]);
        ACTION_7 = new ToolAction(strings[9]);
        ACTION_8 = new ToolAction(strings[15]);
        ACTION_9 = new ToolAction(strings[10]);
        ACTION_10 = new ToolAction(strings[14]);
        ACTION_11 = new ToolAction(strings[17]);
        ACTION_12 = new ToolAction(strings[19]);
        ACTION_13 = new ToolAction(strings[13]);
        actionsByKey = new HashMap();
        actionsByKey.put(ACTION_1.getKey(), ACTION_1);
        actionsByKey.put(ACTION_2.getKey(), ACTION_2);
        actionsByKey.put(ACTION_3.getKey(), ACTION_3);
        actionsByKey.put(ACTION_4.getKey(), ACTION_4);
        actionsByKey.put(ACTION_5.getKey(), ACTION_5);
        actionsByKey.put(ACTION_6.getKey(), ACTION_6);
        actionsByKey.put(ACTION_7.getKey(), ACTION_7);
        actionsByKey.put(ACTION_8.getKey(), ACTION_8);
        actionsByKey.put(ACTION_9.getKey(), ACTION_9);
        actionsByKey.put(ACTION_10.getKey(), ACTION_10);
        actionsByKey.put(ACTION_11.getKey(), ACTION_11);
        actionsByKey.put(ACTION_12.getKey(), ACTION_12);
        actionsByKey.put(ACTION_13.getKey(), ACTION_13);
    }

    /**
     * Decodes one resource string by XOR-ing its characters with a repeating
     * mask.
     *
     * @param value
     *            The encoded string.
     * @return The decoded, interned string.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Creates the action and loads its resources.
     *
     * @param key
     *            The key of this command.
     */
    ToolAction(String key) {
        super();
        this.key = key;
        QResourceManager manager = QResourceManager.getInstance();
        icon = manager.getImage(strings[4] + this.key);
        String prefix = strings[2];
        label = manager.getString(prefix + this.key + strings[0]);
        tooltip = manager.getString(prefix + this.key + strings[3]);
        mnemonic = manager.getString(prefix + this.key + strings[1]);
        description = manager.getString(prefix + this.key + strings[6]);
        shortcut = manager.getString(prefix + this.key + strings[5]);

    }

    /**
     * Gets the icon of this action.
     *
     * @return The associated icon.
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Gets the label of this action.
     *
     * @return The localized label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the tooltip of this action.
     *
     * @return The localized tooltip.
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Gets the mnemonic of this action.
     *
     * @return The localized mnemonic.
     */
    public String getMnemonic() {
        return mnemonic;
    }

    /**
     * Gets the description of this action.
     *
     * @return The localized description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the shortcut of this action.
     *
     * @return The localized shortcut.
     */
    public String getShortcut() {
        return shortcut;
    }

    /**
     * Gets the key of this action.
     *
     * @return The key of this action.
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets the action searched by key.
     *
     * @param key
     *            The key of the searched action.
     * @return The found action, or <code>null</code> if there is none.
     */
    public static ToolAction forKey(String key) {
        return (ToolAction)actionsByKey.get(key);
    }
}
