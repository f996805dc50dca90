/*
 * TagReader is a Window2 container holding one CheckableItem title block plus an ordered list of
 * LabelViewlet entries. It keeps the entries in children2 as well as among the container's own
 * elements. setup must run first: it initializes the window from the page, creates and places the
 * block, and locks the window in reader mode. The block and the entries are written under their
 * own tags after the base class output, and readNode and readChildren rebuild them. Changes go
 * through addChild, removeChild and removeElement so that children2, block and the base elements
 * stay in step.
 */
package com.lorrodor.shasta.document2;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.elements.DescriptorNode;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;

import org.jdom.Element;

public class TagReader extends Window2 {
	private CheckableItem block = null;
	/**
	 * children2 parallels the LabelViewlet children added to the base container; clone rebuilds it
	 * by id lookup instead of sharing it.
	 */
	private LinkedList children2 = new LinkedList();

	/**
	 * strings[0] is the block's label, strings[1] is the element name that wraps the block in XML,
	 * and strings[2] is the style given to each entry.
	 */
	private static String[] strings = new String[] { decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")), decodeString(toKeyedChars("")) };
	public static final String CHILDREN_TAG = decodeString(toKeyedChars(""));
	public static final String BLOCK_TAG = decodeString(toKeyedChars(""));
	public static final String TITLE = ResourceManager.getInstance().getString(
	        decodeString(toKeyedChars("")));
	public static final Icon ICON = ResourceManager.getInstance().loadIcon(
	        decodeString(toKeyedChars("")));
	private static final String DEFAULT_NAME = ResourceManager.getInstance().getString(
	        decodeString(toKeyedChars("")));

	private static final String STYLE_KEY = ResourceManager.getInstance().getString(
	        decodeString(toKeyedChars("")));
	private static final String COLOR_KEY = ResourceManager.getInstance().getString(
	        decodeString(toKeyedChars("")));
	private static final String LABEL_KEY = ResourceManager.getInstance().getString(
	        decodeString(toKeyedChars("")));

	public void setup(Page page, String title, boolean isReader) {
		super.initialize(page);

		// XXX: create the reader block
		block = new CheckableItem();
		PageDocument doc = page.getDocument();
		block.setDocument((DocumentItem) doc);
		block.setStyleName(STYLE_KEY);
		addElement(block);
		// A null or blank title falls back to DEFAULT_NAME, so the block always gets some text.
		if (StringUtils.isBlank(title)) {
			title = DEFAULT_NAME;
		}
		block.setText(title);
		block.setLabel(strings[0]);
		// updateSize runs after the text and label are set, so the computed size reflects both.
		block.updateSize();
		block.setLocked(false);
		block.setLocation(new Point(0,0));

		// Reader mode pins the window at y 0 and locks it; otherwise the window is left unlocked.
		if (isReader) {
			setYPosition(0);
		}

		setLocked(isReader);
	}
	
	/**
	 * Each entry gets the shared COLOR_KEY name, LABEL_KEY text and one DescriptorNode. Going
	 * through addChild places it both in children2 and in the base container.
	 */
	public void addEntry(Page page, int y_position, int height) {
		PageDocument doc = page.getDocument();

		LabelViewlet entry = new LabelViewlet();
		entry.setDocument((DocumentItem) doc);
		entry.setName(COLOR_KEY);
		entry.setText(LABEL_KEY);
		entry.setY(y_position);
		entry.setHeight(height);
		entry.getChildHolder().add(new DescriptorNode());
		entry.setStyleName(strings[2]);
		entry.updateSize();
		addChild(entry);
	}

	@Override
	public Object clone() {
		int mode = Element2.flowFlag;
		TagReader reader = (TagReader) super.clone();

		// XXX: look up the cloned block
		if (block != null) {
			reader.block = (CheckableItem) reader.findElement(block.getId());
		}

		// XXX: clone the children tags
		reader.children2 = new LinkedList();
		for (Iterator it = children2.iterator(); it.hasNext();) {
			LabelViewlet entry = (LabelViewlet) it.next();
			if (mode != 0) {
				return reader;
			}
			Element2 clonedChild = reader.findElement(entry.getId());
			if (clonedChild != null) {
				reader.children2.add(clonedChild);
			}

			if (mode != 0) {
				break;
			}
		}

		return reader;
	}

	@Override
	public String getName() {
		String name = super.getName();
		
		// XXX: if name is default, then return the text of the block as a name
		if ((name == getDisplayName()) && (block != null)) {
			String reader_title = block.getText();
			if (!StringUtils.isBlank(reader_title)) {
				name = normalizeName(reader_title);
			}
		}
		
		return name;
	}

	public CheckableItem getBlock() {
		return block;
	}

	/**
	 * Removing the old block through removeElement also sets this.block to null before the new one
	 * is stored.
	 */
	public void setBlock(CheckableItem block) {
		if (this.block != null) {
			removeElement(this.block);
		}

		this.block = block;
		addElement(this.block);
	}

	@Override
	public void removeElement(Element2 child) {
		if (child == block) {
			block = null;
		}

		if ((children2 != null) && (children2.contains(child))) {
			children2.remove(child);
		}

		super.removeElement(child);
	}

	public String getBlockText() {
		if (block == null) {
			return "";
		} else {
			return block.getText();
		}
	}

	public void setBlockName(String name) {
		if (block != null) {
			block.setText(name);
		}
	}

	/**
	 * children2 is updated first. The cast then selects the base class overload, so this method
	 * does not call itself.
	 */
	public void addChild(LabelViewlet child) {
		children2.add(child);
		addChild((Element2) child);
	}

	public void removeChild(LabelViewlet child) {
		children2.remove(child);
		removeElement(child);
	}

	public LinkedList getChildren3() {
		return children2;
	}
	
	public void clearState() {
	}

	@Override
	public void writeNode(DocumentItem doc, Element to_node) {
		super.writeNode(doc, to_node);

		// XXX: - block
		if (block != null) {
			Element block_node = new Element(BLOCK_TAG);
			to_node.addContent(block_node);

			Element class_node = new Element(strings[1]);
			block_node.addContent(class_node);

			block.writeNode(doc, class_node);
		}
	}

	@Override
	public void writeChildren(DocumentItem doc, Element to_node) {
		// CHILDREN_TAG is added whenever children2 exists, even if it is empty. Entries are
		// written in list order, and a non-zero Element2.flowFlag stops the loop after the first
		// one.
		int mode = Element2.flowFlag;
		super.writeChildren(doc, to_node);

		// XXX: - children2
		if (children2 != null) {
			Element tag_node = new Element(CHILDREN_TAG);
			to_node.addContent(tag_node);

			Iterator it = children2.iterator();
			while(it.hasNext()) {
				Element2 child = (Element2) it.next();
				writeChild(doc, tag_node, child);

				if (mode != 0) {
					break;
				}
			}
		}
	}

	@Override
	public void readNode(DocumentItem doc, Element from_node) throws Exception {
		// block is reset after the base read, so a node lacking BLOCK_TAG or strings[1] leaves no
		// block. Unlike Attachment, the block read here is always a plain CheckableItem.
		super.readNode(doc, from_node);
		block = null;

		Element block_node = from_node.getChild(BLOCK_TAG);
		if (block_node != null) {
			Element class_node = block_node.getChild(strings[1]);
			if (class_node != null) {
				block = new CheckableItem();
				block.readNode(doc, class_node);

				addElement(block);
			}
		}
	}

	@Override
	public void readChildren(DocumentItem doc, Element from_node) throws Exception {
		// Each element under CHILDREN_TAG is built by readChild with this as parent and appended
		// to children2, so the order follows the XML. A non-zero flag stops the loop after one
		// element.
		int mode = Element2.flowFlag;
		super.readChildren(doc, from_node);

		Element children_node = from_node.getChild(CHILDREN_TAG);
		if (children_node != null) {
			Iterator it = children_node.getChildren().iterator();
			while (it.hasNext()) {
				Element child_node = (Element) it.next();

				Element2 child = readChild(doc, this, child_node);
				children2.add(child);

				if (mode != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Characters that are not letters or digits become spaces, and only the first blank of a run
	 * is appended, so runs collapse to one space while leading and trailing blanks are kept. A
	 * non-zero flag returns the text unchanged.
	 */
	private static String normalizeName(String text) {
		int mode = Element2.flowFlag;

		StringBuffer buf = new StringBuffer();
		int blankcount = 0;
		for (int i = 0; i < text.length(); i++) {
			if (mode != 0) {
				return text;
			}
			char ch = text.charAt(i);

			// check for illegal characters
			if ((!Character.isLetterOrDigit(ch))) {
				ch = ' ';
			}

			// possibly as a result of the above
			if (ch == ' ') {
				blankcount++;

				if (mode != 0) {
					blankcount = 0;
				}
			} else {
				blankcount = 0;
			}

			if (blankcount <= 1) {
				buf.append(ch);
			}

			if (mode != 0) {
				break;
			}
		}

		return buf.toString();
	}

	/**
	 * A one-char input is XORed with '$' here and then again by decodeString with key 106 at index
	 * 0.
	 */
	private static char[] toKeyedChars(String code_string) {
		char[] charArray = code_string.toCharArray();
		if (charArray.length == 1) {
			charArray[0] = (char) (charArray[0] ^ '$');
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

		switch (alt_num % 5) {
		case 0:
			code = 106;
			break;
		case 1:
			code = 69;
			break;
		case 2:
			code = 79;
			break;
		case 3:
			code = 125;
			break;
		default:
			code = '$';
		}

		return code;
	}
}
