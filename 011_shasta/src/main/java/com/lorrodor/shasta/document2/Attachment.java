/*
 * Attachment ties an optional CheckableItem and a name to a TableGrid owner, and stores that item
 * as XML through the NodeSerializer methods. writeNode wraps the item in a TAG element. Inside it,
 * a child element named after the item's type name holds the item's own output. readNode reverses
 * this: it looks up that child's element name in ItemRegistry, creates an instance of the class
 * found and lets it read itself. Bounds come straight from the item, so an attachment without one
 * has no bounds and writes nothing.
 */
package com.lorrodor.shasta.document2;

import java.awt.Rectangle;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;

import org.jdom.Element;

public class Attachment implements NodeSerializer {
    private TableGrid owner;
    private String name;
    private CheckableItem block;

    /**
     * TAG is built once at class load by decodeString, which XORs each char with a key that cycles
     * over five values by position. The same constant is used for writing and for getChild on
     * read, so both sides always agree.
     */
    private static String TAG = decodeString("".toCharArray());

    public Attachment(TableGrid owner) {
        // Delegates with a null block, so until setBlock or readNode sets one, getBounds returns
        // null and writeNode adds no element.
        this(owner, "", null);
    }

    public Attachment(TableGrid owner, String tag_name, CheckableItem tag_block) {
        this.owner = owner;
        this.name = tag_name;
        this.block = tag_block;
    }

    public TableGrid getOwner() {
        return owner;
    }

    public CheckableItem getBlock() {
        return block;
    }

    public void setBlock(CheckableItem block) {
        this.block = block;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Rectangle getBounds() {
        if (block != null) {
            return block.getBounds();
        } else {
            return null;
        }
    }

    public void writeNode(DocumentItem doc, Element to_node) {
        if (block != null) {
            Element child = new Element(TAG);
            to_node.addContent(child);
            Element entry1 = new Element(block.getTypeName());
            child.addContent(entry1);
            block.writeNode(doc, entry1);
        }
    }

    /**
     * Only the first child element under TAG is used, and its element name selects the class. If
     * TAG is absent or has no child, block keeps its previous value instead of being cleared.
     */
    public void readNode(DocumentItem doc, Element from_node) throws Exception {
        Element child = from_node.getChild(TAG);
        if (child != null) {
            Element entry1 = XmlUtil.getFirstChild(child);
            if (entry1 != null) {
                String element_class = entry1.getName();
                // newInstance needs a no-argument constructor, and a registered class that is not
                // a CheckableItem throws ClassCastException at this cast.
                block = (CheckableItem) ItemRegistry.getInstance().findClass(element_class).newInstance();
                block.readNode(doc, entry1);
            }
        }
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

    /**
     * The key for position i is chosen by i % 5. For example, position 7 falls in case 2 and is
     * XORed with 67; applying the same XOR twice restores the char.
     */
    private static int compileType(int alt_num) {
		int code = 0;

		switch (alt_num % 5) {
		case 0:
			code = 11;
			break;
		case 1:
			code = 82;
			break;
		case 2:
			code = 67;
			break;
		case 3:
			code = 64;
			break;
		default:
			code = 119;
		}

		return code;
	}
}
