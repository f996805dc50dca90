/*
 * A layout group that carries an optional text label and a separate list of TextIconItem children,
 * on top of the node handling LayoutGroup supplies. Each child is tracked twice: in this class's
 * children list and through the inherited addChild and removeChild, so both must change together.
 * initLabel builds the label and addChildAt adds items at a point. The label's text becomes the
 * display name when the inherited name is the default one. The label is saved and restored in
 * writeItem and readItem, and the children list in writeChildren and readChildren.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.ui.ElementEntry;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

public class LabeledGroup extends LayoutGroup
{
	public static final String labelTag=decode(prepare(""));
	public static final String childrenTag=decode(prepare(""));

	/**
	 * Indexed by role: 0 names the label's inner element, 1 is the label's style id, and 2 is the
	 * style id given to added children.
	 */
	private static final String[] elementNames = new String[] 
	{
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
	};

	/**
	 * These lookups run once when the class loads, so the resource manager must be ready by then.
	 */
	public static final String defaultTitle=QResourceManager.getInstance().getString(decode(prepare("")));
	public static final Icon toolIcon=QResourceManager.getInstance().getImage(decode(prepare("")));
	public static final Icon icon=QResourceManager.getInstance().getImage(decode(prepare("")));
	private static final String defaultName=QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String defaultLabelText=QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String childName=QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String childText=QResourceManager.getInstance().getString(decode(prepare("")));

	private TextViewlet label = null;

	/**
	 * Holds the nodes added through addChild(TextIconItem) or read back by readChildren, alongside
	 * the nodes the parent class keeps.
	 */
	private LinkedList children = new LinkedList();

	public LabeledGroup() 
	{ 
		super(); 
	}

	/**
	 * super.initialize runs first so the page's document is there for the label to attach to. An
	 * empty or null labelText falls back to defaultName. applyDefaults comes before relayout, so
	 * relayout sees the style set just above. A collapsed group gets a zero vertical gap before
	 * setCollapsed.
	 */
	public void initLabel(Page page, String labelText, boolean collapsed)
	{
		super.initialize(page);
		page.setHighlighted(true);
		
		//create label
		label = new TextViewlet();
		label.attachTo((DocumentItem)page.getDocument());
		label.setName(defaultLabelText);
		addChild(label);
		if (TextUtils.isEmpty(labelText)) labelText = defaultName;
		label.setText(labelText);
		label.setStyleId(elementNames[1]);
		label.applyDefaults();
		label.relayout(false);
		label.setLocation(new Point(0, 0));
		
		if (collapsed) setGapY(0);
		setCollapsed(collapsed);
	}

	/**
	 * Builds a TextIconItem at (x, y) with one new ElementEntry and the child style. It is
	 * registered through addChild(TextIconItem), so it lands in both the children list and the
	 * inherited nodes.
	 */
	public void addChildAt(Page page, int x, int y)
	{
		//add child
		PageDocument doc = (PageDocument) page.getDocument();
		TextIconItem item = new TextIconItem();
		item.attachTo((DocumentItem)doc);
		item.setName(childName);
		item.setText(childText);
		item.setX(x);
		item.setY(y);
		item.getEntries().addEntry(new ElementEntry());
		item.setStyleId(elementNames[2]);
		item.applyDefaults();
		addChild(item);
	}

	@Override
	public Object clone() 
	{
        boolean stop = Page.quickMode;
		LabeledGroup group = (LabeledGroup)super.clone();

		//handle label
		if (label != null)
		{
			// The inherited clone leaves this field pointing at the original's label; looking it
			// up by id in the clone points it at the clone's own copy.
			group.label = (TextViewlet)group.findById(label.getId());
		}

		//handle children objects
		group.children = new LinkedList();
		// Children are remapped by id the same way, and any item not found in the clone is
		// dropped. Under quickMode the loop breaks before adding anything, which leaves the
		// clone's list empty.
		Iterator i = children.iterator();
		while (i.hasNext())
		{
			TextIconItem item = (TextIconItem)i.next();
			if (stop) break;
			
			Node cloneItem = group.findById(item.getId());
			if (cloneItem != null)
            {
                group.children.add(cloneItem);
            }
			if (stop) break;
		}

		return group;
	}

    // replaces non-alphanumeric characters with spaces and collapses runs of spaces
    private static String normalizeSpaces(String s)
    {
        boolean stop = Page.quickMode;
        StringBuffer sb = new StringBuffer();
        int spaceCount = 0;
        // Keeps only the first space of each run and does not trim the ends. For example, "a--b"
        // gives "a b": the first dash counts 1 and is kept as a space, the second counts 2 and is
        // skipped, and b resets the count. "-x" gives " x". Under quickMode a non-empty input
        // comes back unchanged.
        for (int n=0; n<s.length(); n++)
        {
        	if (stop) return s;
            char ch = s.charAt(n);
			if (!Character.isLetterOrDigit(ch))
				ch = ' ';
            if (ch == ' ')
            {
                spaceCount++;
				if (stop)
					 spaceCount = 0;
            }
            else
            {
                spaceCount = 0;
            }
            if (spaceCount <= 1)
            {
                sb.append(ch);
            }
			if (stop)
			{
				break;
			}			
        }
        return sb.toString();
    }

    @Override
    public String getDisplayName()
    {
        String text;
        text = super.getDisplayName();
        // Reference comparison: the label text is used only when super returned the exact String
        // object that getDefaultName gives and a label exists. An equal but distinct string keeps
        // the parent's text.
        if (text == getDefaultName() && label != null)
        {
        	String labelText = label.getText();
        	if (!TextUtils.isEmpty(labelText)) 
        	{
				text = normalizeSpaces(labelText);
        	}
        }
        return text;
    }

	@Override
	public Icon getIcon()
	{
		return icon;
	}

	public TextViewlet getTextBox()
	{
		return label;
	}
	
	/**
	 * The old label is removed first, so only one label sits among the group's nodes.
	 */
	public void setLabel(TextViewlet label)
	{
		if (this.label != null)
			removeChild(this.label);
		this.label = label;
		addChild(this.label);
	}

	@Override
	public void removeChild(Node node)
	{
		if (node == label)
			label = null;
		if (children != null)
		{
			if (children.contains(node))
				children.remove(node);
		}
		super.removeChild(node);
	}

	public String getLabelText()
	{
		if (label == null) return "";
		else
		{
			return label.getText();
		}
	}
	
	public void setLabelText(String text)
	{
		if (label != null)
			label.setText(text);
	}

	/**
	 * Adds to both lists; removeChild(TextIconItem) undoes both.
	 */
	public void addChild(TextIconItem child)
	{
		children.add(child);
		addChild((Node) child);
	}
	
	public void removeChild(TextIconItem child)
	{
		children.remove(child);
		removeChild((Node) child);
	}

	public LinkedList getChildren()
	{
		return children;
	}

	public void onCreated()
	{
	}

    @Override
    public void writeItem(DocumentItem context, Element parent)
	{
		// The parent's data is written first. The label then goes inside a labelTag wrapper that
		// holds one element named by elementNames[0].
		super.writeItem(context, parent);
		
		//write label
		if (label != null)
		{
			Element elm = new Element(labelTag);
			parent.addContent(elm);
			Element labelElm = new Element(elementNames[0]);
			elm.addContent(labelElm);
			label.writeItem(context, labelElm);
		}
	}

	@Override
	public void writeChildren(DocumentItem context, Element parent)
	{
        boolean stop = Page.quickMode;
		// Inherited children are written before the TextIconItem list under childrenTag, and each
		// entry goes through writeChildNode.
		super.writeChildren(context, parent);

		//store children
		if (children != null)
		{
			Element root = new Element(childrenTag);
			parent.addContent(root);
			Iterator i = children.iterator();
			while (i.hasNext())
			{
				Node child = (Node)i.next();
				writeChildNode(context, root, child);
				if (stop) break;
			}
		}
	}

	@Override
	public void readItem(DocumentItem context, Element parent) throws Exception
	{
		super.readItem(context, parent);
		// Reset so that a document without a label element leaves no stale label behind.
		label = null;
		
		//load label
		Element elm = parent.getChild(labelTag);
		if (elm != null)
		{
			Element labelElm = elm.getChild(elementNames[0]);
			if (labelElm != null)
			{
				label = new TextViewlet();
				label.readItem(context, labelElm);
				addChild(label);
			}
		}
	}

	@Override
	public void readChildren(DocumentItem context, Element parent) throws Exception
	{
        boolean stop = Page.quickMode;
		super.readChildren(context, parent);
		
		//read children
		Element root = parent.getChild(childrenTag);
		// Entries are appended to the existing children list, which is not cleared here. Under
		// quickMode only the first element is read.
		if (root != null)
		{
			Iterator i = root.getChildren().iterator();
			while (i.hasNext())
			{
				Element child = (Element)i.next();
				Node node = readChildNode(context, this, child);
				children.add(node);
				if (stop) break;
			}
		}
	}

	// prepares an encrypted string constant for decoding
	private static char[] prepare(String value)
	{
		// A one-character value gets an extra XOR with 0x4d before decode. Values of other lengths
		// pass through as the fresh array from toCharArray.
		char[] cs = value.toCharArray();
		if (cs.length == 1)
		{
			cs[0] ^= 0x4d;
		}
		return cs;
	}

	// decodes an encrypted string constant
	private static String decode(char[] cs)
	{
		// XORs the array in place with a five-entry key chosen by position modulo 5, so the
		// caller's array changes; index 6 uses 43. The result is interned.
		for (int n = 0; n < cs.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 123;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 77;
					break;
			}
			cs[n] = (char)(cs[n] ^ key);
		}
		return new String(cs).intern();
	}
}
