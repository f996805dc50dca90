/*
 * Tag is a TagReader that adds its own icon and selection flag and reports a fixed type id,
 * display name and type icon, all resolved at class load. NAME, DESCRIPTION and DEFAULT_ICON come
 * through ResourceManager. setup runs the TagReader setup first and then, when not in reader mode,
 * adds one default entry at y 0 with height 95. The tool panel and popup menu are fetched from
 * ViewSwitcher and ContextPopupMenuProvider on each call instead of being held per instance.
 */
package com.lorrodor.shasta.document2;

import javax.swing.Icon;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ContextPopupMenuProvider;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

public class Tag extends TagReader {
    /**
     * Each constant passes through toKeyedChars and then decodeString. ID serves directly as the
     * type name, while the other three use the decoded text as a ResourceManager key.
     */
    public static final String ID = decodeString(toKeyedChars(""));
    public static final String NAME = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    public static final String DESCRIPTION = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    public static final Icon DEFAULT_ICON = ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));

    private Icon icon;
    private boolean selected;

    @Override
    public void setup(Page page, String title, boolean isReader) {
        super.setup(page, title, isReader);

        // XXX: add a default entry
        if (!isReader) {
	        // The entry is added after super.setup has initialized the window and created the
	        // block. Reader-mode tags get no default entry.
	        addEntry(page, 0, 95);
        }
    }

    @Override
    public String getTypeName() {
        return ID;
    }

    @Override
    public String getDisplayName() {
        return NAME;
    }

    /**
     * icon is per instance and stays null until setIcon, while getTypeIcon always returns the
     * shared DEFAULT_ICON.
     */
    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getVView();
    }

    @Override
    public ContextPopupMenu getActionMenu() {
        return ContextPopupMenuProvider.getMenu();
    }

    public Icon getTypeIcon() {
        return DEFAULT_ICON;
    }

    /**
     * A one-char input is XORed with 'L' here and then again by decodeString with key 111 at index
     * 0. Longer inputs are XORed only once.
     */
    private static char[] toKeyedChars(String code_string) {
		char[] charArray = code_string.toCharArray();
		if (charArray.length == 1) {
			charArray[0] = (char) (charArray[0] ^ 'L');
		}

		return charArray;
	}

    private static String decodeString(char[] charArray) {
		for (int i = 0; i < charArray.length; i++) {
			char base_char = charArray[i];
			int code_char = compileType(i);

			base_char = (char) (base_char ^ code_char);
			charArray[i] = base_char;
		}

		String codedstring = new String(charArray).intern();
		return codedstring;
	}

    private static int compileType(int alt_num) {
		int code = 0;

		// The key is chosen by i % 5. For example, indexes 4 and 9 both fall to the default case
		// and use 'L'.
		switch (alt_num % 5) {
		case 0:
			code = 111;
			break;
		case 1:
			code = 78;
			break;
		case 2:
			code = 35;
			break;
		case 3:
			code = 126;
			break;
		default:
			code = 'L';
		}

		return code;
	}
}
