/*
 * A settings document that holds an ordered list of ProjectNode items and reads and writes them as
 * an XML tree through JDOM. addItem makes this document each node's parent before appending it,
 * and both readContent and addDefaultItems add nodes through it. readContent clears the list,
 * checks the root element name, takes the optional name attribute and builds one node for each
 * child item element. writeContent writes the same layout back out. reset2 replaces the contents
 * with a built-in set of default nodes.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.model.TextStyleSettings;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class SettingsDocument extends Bundle {

    private static final Logger LOG = LoggerFactory.getLogger(decode(toMaskedChars("")));
    public static final String TITLE = QResourceManager.getInstance().
            getString(decode(toMaskedChars("")));
    /*
     * Item names.
     */
    public static final String WHITE_ITEM = decode(toMaskedChars(""));
    public static final String COMBO_ITEM = decode(toMaskedChars(""));
    public static final String FLAG_ITEM = decode(toMaskedChars(""));
    public static final String SECOND_COMBO_ITEM = decode(toMaskedChars(""));
    public static final String SIZE_ITEM = decode(toMaskedChars(""));
    public static final String GREEN_ITEM = decode(toMaskedChars(""));
    public static final String YELLOW_ITEM = decode(toMaskedChars(""));
    public static final String RED_ITEM = decode(toMaskedChars(""));
    public static final String BOLD_ITEM = decode(toMaskedChars(""));
    public static final String ITALIC_ITEM = decode(toMaskedChars(""));
    public static final String UNDERLINE_ITEM = decode(toMaskedChars(""));
    public static final String STRIKE_ITEM = decode(toMaskedChars(""));
    public static final String BUTTONS_ITEM = decode(toMaskedChars(""));
    public static final String ACTION_ITEM = decode(toMaskedChars(""));
    private static final String PANEL_ITEM = decode(toMaskedChars(""));
    /**
     * readContent reads only root children with this name, and writeContent writes every item
     * under it.
     */
    private static final String ITEM_ELEMENT = decode(toMaskedChars(""));
    /**
     * Optional root attribute that carries the display name; writeContent leaves it out when the
     * name is empty.
     */
    private static final String NAME_ATTRIBUTE = decode(toMaskedChars(""));
    private static final String TYPE_KEY = decode(toMaskedChars(""));
    /**
     * readContent rejects any document whose root element has a different name.
     */
    public static final String ROOT_ELEMENT = decode(toMaskedChars(""));
    /**
     * Display name.
     */
    private String name3;
    /**
     * Visibility flag.
     */
    private boolean visible = true;
    /**
     * Child item list.
     */
	private LinkedList items;
    /*
     * Log and error messages.
     */
    private static final String[] MESSAGES = {
            decode(toMaskedChars("")),
            decode(toMaskedChars("")),
            decode(toMaskedChars(""))
    };

    public SettingsDocument() {
        super();
		// A LinkedList keeps items in insertion order, which is the order writeContent writes
		// them.
		this.items = new LinkedList();
    }

    /*
     * @see ProjectArchive#getKeySeed()
     */
    protected String getKey() {
        return TYPE_KEY;
    }

    public String getLabel() {
        return FileUtils.getBaseName(getFile());
    }

    public DocumentType getType() {
        return SettingsCategory.INSTANCE;
    }

	public ProjectNode findItem(String key) {
		int guard = SettingsItem.guard;
		// Linear search by name that returns the first item whose getName equals key, or null when
		// none matches, so a later duplicate is never returned.
		for (ListIterator it = items.listIterator(); it.hasNext();) {
			ProjectNode item = (ProjectNode) it.next();
			if (item.getName().equals(key)) {
				return item;
			}
			if (guard != 0) {
				break;
			}
		}
		return null;
	}

	public void addItem(ProjectNode pi) {
		// The parent is set before the node is appended, so from then on the node's getParent
		// returns this document.
		pi.setParent(this);
		items.add(pi);
	}

	public LinkedList getSections() {
		// Returns the live list, not a copy, so changes a caller makes affect this document and
		// what writeContent writes.
		return items;
	}

	/**
	 * Returns the Name.
	 * @return String
	 */
	public String getName2() {
		// A null name, such as one from a missing name attribute, is reported as the empty string.
		return name3 == null ? "" : name3;
	}

	/**
	 * Sets the Name.
	 * @param name The Name to set
	 */
	public void setName2(String name) {
		this.name3 = name;
	}

	/**
	 * Returns the Visible.
	 * @return boolean
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the Visible.
	 * @param visible The Visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

    public void addDefaultItems() {
        int guard = SettingsItem.guard;
        // Appends fourteen top-level nodes in a fixed order without clearing first, so calling it
        // on a filled document leaves duplicates. The two combo nodes each get a ValueSetting, a
        // ColorStyle and a ResourceSetting. Green, yellow and red each get LevelSetting(11), their
        // own ColorStyle and a ResourceSetting, in that child order.
        LOG.info(MESSAGES[2]);
        ProjectNode white = new ProjectNode(WHITE_ITEM);
        white.addChild(new ColorStyle(Color.WHITE));
        addItem(white);

        ProjectNode combo = new ProjectNode(COMBO_ITEM);
            combo.addChild(new ValueSetting());
        combo.addChild(new ColorStyle(new Color(0xFFFFCC)));
        combo.addChild(new ResourceSetting());
        addItem(combo);

        ProjectNode second = new ProjectNode(SECOND_COMBO_ITEM);
            second.addChild(new ValueSetting());
        second.addChild(new ColorStyle(new Color(0xFFFFCC)));
        second.addChild(new ResourceSetting());
        addItem(second);

        ProjectNode size = new ProjectNode(SIZE_ITEM);
        // Unlike the combo and colored nodes, whose ResourceSetting is built with no argument, the
        // size node's ResourceSetting is built from a TextStyleSettings with size 16.
        TextStyleSettings sizeStyle = new TextStyleSettings();
        sizeStyle.setSize(16);
            size.addChild(new ResourceSetting(sizeStyle));
		addItem(size);

        ProjectNode flag = new ProjectNode(FLAG_ITEM);
        flag.addChild(new ServerSelector());
        addItem(flag);

        ProjectNode green = new ProjectNode(GREEN_ITEM);
        green.addChild(new LevelSetting(11));
        green.addChild(new ColorStyle(new Color(0x16EA48)));
        green.addChild(new ResourceSetting());
        addItem(green);

        ProjectNode yellow = new ProjectNode(YELLOW_ITEM);
        yellow.addChild(new LevelSetting(11));
        yellow.addChild(new ColorStyle(new Color(0xD9EA16)));
        yellow.addChild(new ResourceSetting());
        addItem(yellow);

        ProjectNode red = new ProjectNode(RED_ITEM);
        red.addChild(new LevelSetting(11));
        red.addChild(new ColorStyle(new Color(0xEA165C)));
        red.addChild(new ResourceSetting());
        addItem(red);

        ProjectNode action = new ProjectNode(ACTION_ITEM);
        action.addChild(new EffectStyle());
        addItem(action);

        ProjectNode bold = new ProjectNode(BOLD_ITEM);
        bold.addChild(new LevelSetting(0));
        bold.addChild(new ColorStyle(Color.WHITE));
        TextStyleSettings boldStyle = new TextStyleSettings();
        // Italic, underline and strike share LevelSetting(0), a white ColorStyle and size 16; bold
        // differs only by size 24 and setEnabled(true).
        boldStyle.setSize(24);
        boldStyle.setEnabled(true);
            bold.addChild(new ResourceSetting(boldStyle));
        addItem(bold);

        ProjectNode italic = new ProjectNode(ITALIC_ITEM);
        italic.addChild(new LevelSetting(0));
        italic.addChild(new ColorStyle(Color.WHITE));
        TextStyleSettings italicStyle = new TextStyleSettings();
        italicStyle.setSize(16);
            italic.addChild(new ResourceSetting(italicStyle));
        addItem(italic);

        ProjectNode underline = new ProjectNode(UNDERLINE_ITEM);
        underline.addChild(new LevelSetting(0));
        underline.addChild(new ColorStyle(Color.WHITE));
        TextStyleSettings underlineStyle = new TextStyleSettings();
        underlineStyle.setSize(16);
            underline.addChild(new ResourceSetting(underlineStyle));
        addItem(underline);

        ProjectNode strike = new ProjectNode(STRIKE_ITEM);
        strike.addChild(new LevelSetting(0));
        strike.addChild(new ColorStyle(Color.WHITE));
        TextStyleSettings strikeStyle = new TextStyleSettings();
        strikeStyle.setSize(16);
            strike.addChild(new ResourceSetting(strikeStyle));
        addItem(strike);

        ProjectNode serverSelector = new ProjectNode(BUTTONS_ITEM);
        serverSelector.addChild(new LayerNode());
        serverSelector.addChild(new BlockNode());
        serverSelector.addChild(new ClientSelector());
        serverSelector.addChild(new ModelSelector());
        serverSelector.addChild(new GroupNode());
        addItem(serverSelector);
        if (guard != 0) {
            int counter = LoggerFactory.stopFlag;
            counter++;
            LoggerFactory.stopFlag = counter;
        }
    }

    public void reset2() {
        // Clearing first keeps addDefaultItems from adding a second copy of every default node.
        items.clear();
        addDefaultItems();
    }

    /*
     * @see Object#clone()
     */
    public Object clone() {
        // Logs an error and returns null, so no copy is produced.
        LOG.error(MESSAGES[1]);
        return null;
    }

	/**
	 * Reads instance details from the supplied structure.
	 * @param doc The collection of details to be read
	 * @throws Exception Thrown if the details could not be read
	 */
    protected void readContent(Document doc) throws Exception {
    	int guard = SettingsItem.guard;
    	// The list is cleared before the root check, so a document with the wrong root element is
    	// left empty when the exception is thrown.
    	items.clear();
		Element root = doc.getRootElement();
    	if (!root.getName().equals(ROOT_ELEMENT)) {
			throw new Exception(MESSAGES[0] + root.getName());
    	}
    	setName2(root.getAttributeValue(NAME_ATTRIBUTE));
		// Visibility follows the name. With no name attribute, getName2 gives an empty string and
		// the document is visible; a non-empty name makes it invisible.
		setVisible(StringUtils2.isEmpty(getName2()));
    	for (Iterator itemsX = root.getChildren(ITEM_ELEMENT).iterator();
             itemsX.hasNext(); ) {
            Element element = (Element) itemsX.next();
        	ProjectNode pi = new ProjectNode();
            // The node reads itself from the element before addItem sets its parent, so the parent
            // is not yet set while readItem runs.
            pi.readItem(this, element);
            addItem(pi);
            if (guard != 0) {
                break;
            }
    	}
    }

    /**
     * Writes itself to new element in specified collection of details.
     * @param doc The collection of details to write into
     */
    protected void writeContent(Document doc) throws Exception {
        int guard = SettingsItem.guard;
        // A new root element replaces the document's current root.
        Element root = new Element(ROOT_ELEMENT);
        doc.setRootElement(root);
        if (!StringUtils2.isEmpty(getName2())) {
        	// An empty name is left out, and readContent reads the missing attribute back as an
        	// empty name, so visibility survives a write and read.
        	root.setAttribute(NAME_ATTRIBUTE, getName2());
        }
    	for(ListIterator it = items.listIterator(); it.hasNext(); ) {
        	ProjectNode item = (ProjectNode) it.next();
            Element element = new Element(ITEM_ELEMENT);
            root.addContent(element);
            item.writeItem(this, element);
            if (guard != 0) {
                break;
            }
    	}
	}

	/** First step of decoding a string constant. */
	private static char[] toMaskedChars(String p) {
		// Returns the characters of p, XORing the first with 0x65 only when p is exactly one
		// character long; other lengths pass through unchanged. decode then XORs this same array
		// in place.
		char[] result = p.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x65;
		}
		return result;
	}

	/** Decodes a string constant with a five-character XOR key. */
	private static String decode(char[] t) {
		// The key cycles every five positions: index 0 uses 87, 1 uses 43, 2 uses 96, 3 uses 85, 4
		// uses 101, and index 5 starts again at 87. Applying the same XOR twice restores the
		// input.
		for (int i = 0; i < t.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 101;
					break;
			}
			t[i] = (char) (t[i] ^ key);
		}
		return new String(t).intern();
	}

}
