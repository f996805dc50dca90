/*
 * Makes a GroupComponent that owns four named Branch trees (header, content, caption and footer)
 * and its own list of child nodes, plus indent and auto-size settings. buildLayout can create
 * three text labels side by side and store references to them in the branches. writeItem and
 * readItem carry the attributes and the four branches as sub-elements, while writeChildren and
 * readChildren carry the child list under one container element. The local child list is kept
 * alongside the superclass's child list, and detachChild removes the panel from its parent once it
 * has no children left.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.db.Heading;
import com.lorrodor.shasta.db.SheetRef;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

public class Panel extends GroupComponent
{
    /**
     * Attribute names under which writeItem and readItem store the indents and the auto-size flag;
     * every constant here is computed in the static block by passing a literal through
     * scrambleChars and then unscrambleString.
     */
    public static final String ATTR_INDENT_X; // no i18n
    public static final String ATTR_INDENT_Y; // no i18n
    public static final String ATTR_INDENT_Z; // no i18n
    public static final String ATTR_AUTO_SIZE; // no i18n
    
    /**
     * Used as the Branch names, and writeItem and readItem use each branch's getName() as its XML
     * tag, so a branch's name and its element must match.
     */
    public static final String HEADER_NODE_NAME; // no i18n
    public static final String CONTENT_NODE_NAME; // no i18n
    public static final String FOOTER_NODE_NAME; // no i18n
    public static final String CAPTION_NODE_NAME; // no i18n
    
    /**
     * Container element that holds the serialized child list.
     */
    public static final String CHILDREN_NODE_NAME; // no i18n
       
    /**
     * Horizontal gap between adjacent labels in buildLayout; a header at x=20 with width 60 puts
     * the content label at x=90.
     */
    private static final int SPACING = 10;
    
    /**
     * Style ids for the labels: buildLayout uses index 0 for the header, 2 for the content and 1
     * for the caption.
     */
    private static final String[] LABEL_TEXTS;
    /**
     * The labels and titles below are looked up through ResourceManager once, when the class
     * loads, and become the names and texts of the labels.
     */
    private static final String HEADER_LABEL;
    private static final String CONTENT_LABEL;
    private static final String CAPTION_LABEL;
    private static final String HEADER_TITLE;
    private static final String CONTENT_TITLE;    
    private static final String CAPTION_TITLE;
    
    static {
        ATTR_INDENT_X = unscrambleString(scrambleChars(""));
        ATTR_INDENT_Y = unscrambleString(scrambleChars("")); // no i18n 
        ATTR_INDENT_Z = unscrambleString(scrambleChars("")); // no i18n
        ATTR_AUTO_SIZE = unscrambleString(scrambleChars("")); // no i18n
        
        HEADER_NODE_NAME = unscrambleString(scrambleChars("")); // no i18n
        CONTENT_NODE_NAME = unscrambleString(scrambleChars("")); // no i18n
        FOOTER_NODE_NAME = unscrambleString(scrambleChars("")); // no i18n
        CAPTION_NODE_NAME = unscrambleString(scrambleChars("")); // no i18n
        
        LABEL_TEXTS = new String[] {
            unscrambleString(scrambleChars("")), 
            unscrambleString(scrambleChars("")), 
            unscrambleString(scrambleChars(""))}; // no i18n
                
        CHILDREN_NODE_NAME = unscrambleString(scrambleChars(""));
    
        HEADER_LABEL = ResourceManager.getInstance().getString(
            unscrambleString(scrambleChars(""))); // no i18n
        CONTENT_LABEL = ResourceManager.getInstance().getString(
            unscrambleString(scrambleChars(""))); // no i18n
        CAPTION_LABEL = ResourceManager.getInstance().getString(
            unscrambleString(scrambleChars(""))); // no i18n
        HEADER_TITLE = ResourceManager.getInstance().getString(
            unscrambleString(scrambleChars(""))); // no i18n
        CONTENT_TITLE = ResourceManager.getInstance().getString(
            unscrambleString(scrambleChars(""))); // no i18n
        CAPTION_TITLE = ResourceManager.getInstance().getString(
            unscrambleString(scrambleChars(""))); // no i18n
    }

    /**
     * Indents default to 0; setup sets Y to 1 and X to 3.
     */
    private int indentX = 0;
    private int indentY = 0;
    private int indentZ = 0;   
    
    /**
     * Each branch starts with this panel as its parent and is named after its node-name constant.
     */
    private Branch headerNode = new Branch(this, HEADER_NODE_NAME);
    private Branch contentNode = new Branch(this, CONTENT_NODE_NAME);
    private Branch captionNode = new Branch(this, CAPTION_NODE_NAME);
    private Branch footerNode = new Branch(this, FOOTER_NODE_NAME);
    
    /**
     * The panel's own record of its child nodes, separate from the superclass's child list;
     * addChild, removeChild and detachChild keep the two in step.
     */
    private LinkedList children = new LinkedList();
    
    private boolean autoSize;
    
    public Panel()
    {
    }
    
    @Override
    public Object clone()
    {
        // super.clone copies fields shallowly, so each branch is cloned and then reparented to the
        // copy.
        Panel clone = (Panel)super.clone();
        clone.headerNode = (Branch)headerNode.clone();
        clone.headerNode.setParent(clone);
        clone.contentNode = (Branch)contentNode.clone();
        clone.contentNode.setParent(clone);
        clone.captionNode = (Branch)captionNode.clone();
        clone.captionNode.setParent(clone);
        clone.footerNode = (Branch)footerNode.clone();
        clone.footerNode.setParent(clone);
        clone.children = new LinkedList();
        // The copy's child list is rebuilt by name: each original child is cast to
        // RichTextElement, and clone.findChild looks up the same-named node in the copy. Children
        // with no match are left out.
        for (Iterator i = children.iterator(); i.hasNext();) {
            Node child1 = (RichTextElement)i.next();
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
            Node child2 = clone.findChild(child1.getName());
            if (child2 != null) {
                clone.children.add(child2);
            }
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }
        return clone;
    }
            
    public void setup(Page pageNode)
    {
        // Attaches to the page's document, sets the default indents and inserts the panel at index
        // 0 of the page's children.
        attachTo(pageNode.getDocument());       
        
        setIndentY(1);
        setIndentX(3);
        
        pageNode.insertChild(this, 0); 
    }
    
    public void buildLayout(Page pageNode, int x, int y)
    {
        PageDocument document = (PageDocument) pageNode.getDocument();        
        // When auto-size is off, three labels are made in the same way: attach, add, name, set
        // text and style, apply defaults, lay out, place, then fix in place and flag. doLayout
        // must run before the next label reads this one's width for its x.
        if (!isAutoSize()) {
            // Create three text shapes:
            RichTextElement h = new RichTextElement();
            h.attachTo(document);            
            addChild(h);
            h.setName(HEADER_LABEL);
            h.setText(HEADER_TITLE);
            h.setStyleId(LABEL_TEXTS[0]); 
            h.applyDefaults();
            h.doLayout(true, 100);
            h.setX(x);
            h.setY(y);
            h.setMovable(false);
            h.setFlagged(true);
                          
            RichTextElement c = new RichTextElement();
            c.attachTo(document);
            addChild(c);
            c.setName(CONTENT_LABEL);
            c.setText(CONTENT_TITLE);
            c.setStyleId(LABEL_TEXTS[2]);
            c.applyDefaults();
            c.doLayout(true, 100);
            // Labels sit left to right on row y, each at the previous x plus its width plus
            // SPACING.
            c.setX(h.getX() + h.getWidth() + SPACING);
            c.setY(y);                  
            c.setMovable(false);
            c.setFlagged(true);
                  
            RichTextElement f = new RichTextElement();
            f.attachTo(document);
            addChild(f);
            f.setName(CAPTION_LABEL);
            f.setText(CAPTION_TITLE);
            f.setStyleId(LABEL_TEXTS[1]);
            f.applyDefaults();
            f.doLayout(true, 100);
            f.setX(c.getX() + c.getWidth() + SPACING);
            f.setY(y);            
            f.setMovable(false);
            f.setFlagged(true);
                    
            // Set the text shape keys as references in the node tree:
            getHeader().addChild(new SheetRef(h.getId()));
            getHeader().addChild(new Heading(1));                        
            getContent().addChild(new SheetRef(c.getId()));            
            getCaption().addChild(new SheetRef(f.getId()));
            getFooter().addChild(new SheetRef(f.getId()));
            getFooter().addChild(new Heading(1));
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        // In auto-size mode no labels are made; the header and the content each get only a
        // Heading(1).
        getHeader().addChild(new Heading(1));                        
        getContent().addChild(new Heading(1));                        
    }
        
    @Override
    public void centerInParent()
    {
        // Centres the panel in its parent's size: for a parent of 800x600 and a panel of 200x100,
        // x=300 and y=250. A parent must be set.
        Dimension screenSize = getParent().getSize(); 
        setX((screenSize.width - getWidth()) / 2);
        setY((screenSize.height - getHeight()) / 2);
    }
    
    public int getIndentX() {
        return indentX;
    }
    
    public void setIndentX(int indentX) {
        this.indentX = indentX;
    }
    
    public int getIndentY() {
        return indentY;
    }
    
    public void setIndentY(int indentY) {
        this.indentY = indentY;
    }
    
    public int getIndentZ() {
        return indentZ;
    }
    
    public void setIndentZ(int indentZ) {
        this.indentZ = indentZ;
    }
    
    public boolean isAutoSize() {
        return autoSize;
    }
    
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }
    
    @Override
    public Collection getElementNodes()
    {
        // Returns a new collection in the fixed order header, content, caption, footer.
        Collection c = new LinkedList();
        c.add(headerNode);
        c.add(contentNode);
        c.add(captionNode);
        c.add(footerNode);
        return c;
    }
    
    public Branch getHeader() {
        return headerNode;
    }
    
    /**
     * The setters replace the branch without resetting its parent.
     */
    public void setHeader(Branch headerNode) {
        this.headerNode = headerNode;
    }
    
    public Branch getContent() {
        return contentNode;
    }
    
    public void setContent(Branch contentNode) {
        this.contentNode = contentNode;
    }
    
    public Branch getFooter() {
        return footerNode;
    }
    
    public void setFooter(Branch footerNode) {
        this.footerNode = footerNode;
    }
    
    public Branch getCaption() {
        return captionNode;
    }
    
    public void setCaption(Branch captionNode) {
        this.captionNode = captionNode;
    }
    
    public void addChild(Node child)
    {
        // The child is appended to the local list but inserted at index 0 of the superclass's
        // list, so the two lists hold children in opposite order.
        children.add(child);
        insertChild(child, 0);
    }

    public void removeChild(Node child)
    {
        // Removes the child from the local list; detachChild then checks again and also removes it
        // from the superclass.
        children.remove(child);    
        detachChild(child);               
    }
    
    public LinkedList getChildList() {
        // Returns the live list, not a copy.
        return children;
    }
    
    public void detachChild(Node child)
    {
        if (children != null) {
            if (children.contains(child)) {
                children.remove(child);
            }
        }
        super.removeChild(child);
        // Panel no longer needed if it becomes childless:
        if (getChildCount() == 0) {
            Node parent = getParent();
            if (parent != null) {
                parent.removeChild(this);
            }
        } 
    }
    
    @Override
    public void writeItem(DocumentItem mainNode, Element e)
    {
        // The superclass writes first. Then come the attributes, then one sub-element for each
        // non-null branch, named after that branch, in the order header, content, caption, footer.
        super.writeItem(mainNode, e);
        
        e.setAttribute(ATTR_INDENT_X, Integer.toString(indentX));
        e.setAttribute(ATTR_INDENT_Y, Integer.toString(indentY));
        e.setAttribute(ATTR_INDENT_Z, Integer.toString(indentZ));
        e.setAttribute(ATTR_AUTO_SIZE, Boolean.toString(autoSize));
                
        Element ce = null;
        if (headerNode != null) {
            ce = new Element(headerNode.getName());
            headerNode.writeItem(mainNode, ce);
            e.addContent(ce);
        }
        
        if (contentNode != null) {
            ce = new Element(contentNode.getName());
            contentNode.writeItem(mainNode, ce);
            e.addContent(ce);
        }
        
        if (captionNode != null) {
            ce = new Element(captionNode.getName());
            captionNode.writeItem(mainNode, ce);
            e.addContent(ce);
        }
        
        if (footerNode != null) {
            ce = new Element(footerNode.getName());
            footerNode.writeItem(mainNode, ce);
            e.addContent(ce);
        }
    }
    
    @Override
    public void writeChildren(DocumentItem mainNode, Element e)
    {
        if (children != null) {
            // The container element is written even when the list is empty; each child goes
            // through writeChildNode.
            Element ce = new Element(CHILDREN_NODE_NAME);            
            e.addContent(ce);            
            for (Iterator i = children.iterator(); i.hasNext();) {
                writeChildNode(mainNode, ce, (Node)i.next());
                if (LoggerFactory.stopFlag != 0) {
                    break;
                }
            }
        }
    }
                  
    @Override
    public void readItem(DocumentItem mainNode, Element e) throws Exception
    {
        super.readItem(mainNode, e);
        
        // Missing attributes fall back to 0 for the indents and false for auto-size.
        indentX = XmlUtils.getAttributeInt(e, ATTR_INDENT_X, 0);
        indentY = XmlUtils.getAttributeInt(e, ATTR_INDENT_Y, 0);
        indentZ = XmlUtils.getAttributeInt(e, ATTR_INDENT_Z, 0);
        autoSize = XmlUtils.getAttributeBoolean(e, ATTR_AUTO_SIZE, false);
                        
        // Each branch is found by its current name; if the element is absent, that branch keeps
        // its contents, otherwise Branch.readItem replaces its children.
        Element ce = e.getChild(headerNode.getName());
        if (ce != null) {
            headerNode.readItem(mainNode, ce);
        }
                
        ce = e.getChild(contentNode.getName());
        if (ce != null) {
            contentNode.readItem(mainNode, ce);
        }
            
        ce = e.getChild(captionNode.getName());
        if (ce != null) {
            captionNode.readItem(mainNode, ce);
        }
            
        ce = e.getChild(footerNode.getName());
        if (ce != null) {
            footerNode.readItem(mainNode, ce);
        }
    }
    
    @Override
    public void readChildren(DocumentItem mainNode, Element e) throws Exception
    {
        // Children are appended to the existing list, which is not cleared first. Each is read
        // through readChildNode with this panel as its parent, and a missing container adds
        // nothing.
        Element ce = e.getChild(CHILDREN_NODE_NAME);
        if (ce != null) {
            List l = ce.getChildren();
            for (Iterator i = l.iterator(); i.hasNext();) {
                Node child = readChildNode(mainNode, this, (Element)i.next());
                children.add(child);
                if (LoggerFactory.stopFlag != 0) {
                    break;
                }
            }
        }
    }
    
    private static char[] scrambleChars(String str)
    {
        // Only a one-character input is XOR-ed here; empty or longer inputs pass through
        // unchanged. The array comes fresh from toCharArray, so unscrambleString may change it in
        // place.
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] ^= '!';
        }      
        return c;
    }    
    
    private static String unscrambleString(char[] c)
    {
        // XORs each character in place with a key that repeats every five positions, then interns
        // the result so that equal names share one String instance.
        for (int i = 0, size = c.length; i < size; i++) {
            switch (i % 5) {
                case 0: 
                    c[i] ^= 'Q'; break;
                case 1: 
                    c[i] ^= ','; break;
                case 2: 
                    c[i] ^= '4'; break;
                case 3: 
                    c[i] ^= '~'; break;
                default: 
                    c[i] ^= '!'; break;
            }
        }
        return new String(c).intern();
    }             
}
