/*
 * A container shape that owns a rich text box used as its caption, plus a separate list of text
 * item children kept beside the container's ordinary child list. initialize must run after
 * construction to create the caption from the page's document, and createChild adds preset text
 * items. writeItem and readItem save and restore the caption under one XML element, while
 * writeChildren and readChildren do the same for the tracked children under another. getTitle
 * falls back to a cleaned-up copy of the caption text, and Page.quickMode shortens several loops.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.settings.TextNameItem;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

public class GroupShape extends ContainerShape
{
  public static final String TEXT_ELEMENT = xorDecode(toXorChars(""));

  public static final String CHILDREN_ELEMENT = xorDecode(toXorChars(""));

  public static final String DEFAULT_TITLE = QResourceManager.getInstance().getString(
      xorDecode(toXorChars("")));

  public static final Icon LARGE_ICON = QResourceManager.getInstance().getImage(
      xorDecode(toXorChars("")));

  public static final Icon ICON = QResourceManager.getInstance().getImage(
      xorDecode(toXorChars("")));

  /**
   * Null until initialize, setTextBox or readItem sets it; getText and setText treat null as
   * having no caption.
   */
  private RichTextViewlet textBox = null;
  
  /**
   * Raw list of the tracked child nodes; clone, readChildren and removeChild(Node) keep it in step
   * with the container's children.
   */
  private LinkedList children2 = new LinkedList();
  
  private static final String defaultText = QResourceManager.getInstance().getString(
      xorDecode(toXorChars("")));

  private static final String textStyleName = QResourceManager.getInstance().getString(
      xorDecode(toXorChars("")));

  private static final String childName = QResourceManager.getInstance().getString(
      xorDecode(toXorChars("")));

  private static final String childDescription = QResourceManager.getInstance().getString(
      xorDecode(toXorChars("")));

  /**
   * Index 0 tags child items, 1 names the XML element wrapping the caption, 2 tags the caption and
   * 3 names the auto-size attribute read by readItem.
   */
  private static final String[] LABELS = new String[]
  { xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    xorDecode(toXorChars("")), xorDecode(toXorChars(""))
  };

  public GroupShape()
  {
    // Auto-size starts off; readItem replaces it with the stored attribute, which defaults to
    // false.
    setAutoSize(false);
  }

  public void initialize(Page shape, String textName, boolean expanded)
  {
    super.initialize(shape);
    shape.setHighlighted(true);
    textBox = new RichTextViewlet();
    textBox.attachTo(shape.getDocument());
    textBox.setStyleId(textStyleName);
    addChild(textBox);
    // A name that StringUtils2.isEmpty rejects is replaced by the resource default text.
    String textValue = StringUtils2.isEmpty(textName) ? defaultText : textName;
    textBox.setText(textValue);
    textBox.setTag(LABELS[2]);
    // The layout is computed after the text is set; then the caption is made read-only and pinned
    // to the group's origin.
    textBox.relayout();
    textBox.setEditable(false);
    textBox.setLocation(new Point(0, 0));
    // Expanded groups have their row count set to 0 before the expanded state is applied.
    if (expanded)
    	setRows(0);
    setExpanded(expanded);
  }

  public void createChild(Page shape, int x, int y)
  {
    // The page's document must be a PageDocument, or this cast throws ClassCastException.
    PageDocument document = (PageDocument) shape.getDocument();
    TextItem elem = new TextItem();
    elem.attachTo((DocumentItem)document);
    elem.setName(childName);
    elem.setText(childDescription);
    elem.setX(x);
    elem.setY(y);
    // The item gets a TextNameItem sub-item and is sized only after its name, text, position and
    // tag are set.
    elem.getSubItem().addChild(new TextNameItem());
    elem.setTag(LABELS[0]);
    elem.updateSize();
    addChild(elem);
  }
  
  @Override
  public Object clone()
  {
    boolean b = Page.quickMode;
    // super.clone copies the node tree, but the copied fields still point at this object's nodes,
    // so the caption and children are relinked to the clone's copies by id.
    GroupShape theClone = (GroupShape)super.clone();
    if (textBox != null)
      theClone.textBox = (RichTextViewlet)theClone.findById(textBox.getId());
    theClone.children2 = new LinkedList();
    for (TextItem child : (LinkedList<TextItem>)children2)
    {
      // In quick mode the clone returns before any child is relinked, so its children2 list stays
      // empty.
      if (b)
        return theClone;
      Node clonedChild = theClone.findById(child.getId());
      // Children whose id is not found in the cloned tree are dropped from the clone's list.
      if (clonedChild != null)
        theClone.children2.add(clonedChild);
      if (b)
        break;
    }
    return theClone;
  }
  

  @Override
  public String getTitle()
  {
    String title = super.getTitle();
    // This is a reference comparison, so only the very instance returned by getDisplayName
    // triggers the caption fallback; an equal but distinct string does not.
    if (title == getDisplayName())
    {
      if (textBox != null)
      {
        String textValue = textBox.getPlainText();
        // An empty caption keeps the inherited title.
        if (!StringUtils2.isEmpty(textValue))
          title = sanitizeText(textValue);
      }
    }
    return title;
  }

  @Override
  public Icon getIcon()
  {
    return ICON;
  }

  public RichTextViewlet getTextBox()
  {
    return textBox;
  }

  public void setTextBox(RichTextViewlet textBox)
  {
    // The old caption is detached through removeChild before the new one is attached, so only one
    // caption stays in the child list.
    if (this.textBox != null)
    {
      removeChild(this.textBox);
    }
    this.textBox = textBox;
    addChild(this.textBox);
  }

  public String getText()
  {
    if (textBox == null)
    {
      // Returns an empty string, not null, when there is no caption.
      return "";
    }
    return textBox.getPlainText();
  }

  public void setText(String text)
  {
    if (textBox != null)
    {
      textBox.setText(text);
    }
  }
  
  public void addChild(TextItem child)
  {
    children2.add(child);
    addChild(child);
  }
  
  public void removeChild(TextItem child)
  {
    children2.remove(child);
    removeChild(child);
  }
  
  public LinkedList getChildren2()
  {
    return children2;
  }
  
  public void afterLoad()
  {
  }

  @Override
  public void writeItem(DocumentItem owner, Element target)
  {
    super.writeItem(owner, target);
    // Without a caption no text element is written, and readItem then leaves textBox null.
    if (textBox != null)
    {
      Element textChild = new Element(TEXT_ELEMENT);
      target.addContent(textChild);

      // The caption is nested two levels deep: a text element, then a LABELS[1] element that
      // receives the caption's own attributes.
      Element child = new Element(LABELS[1]);
      textChild.addContent(child);
      textBox.writeItem(owner, child);
    }
  }

  @Override
  public void writeChildren(DocumentItem owner, Element target)
  {
    boolean b = Page.quickMode;
    super.writeChildren(owner, target);
    if (children2 != null)
    {
      Element childrenChild = new Element(CHILDREN_ELEMENT);
      target.addContent(childrenChild);
      // Children are written in list order under one shared element; in quick mode only the first
      // is written.
      for (Iterator iChild = children2.iterator(); iChild.hasNext();)
      {
        Node shape = (Node)iChild.next();
        writeChildNode(owner, childrenChild, shape);
        if (b)
          break;
      }
    }
  }

  @Override
  public void readItem(DocumentItem owner, Element source) throws Exception
  {
    super.readItem(owner, source);
    // A missing attribute turns auto-size off.
    setAutoSize(XmlUtils.getAttributeBoolean(source, LABELS[3], false));

    // Cleared first, so a stale caption is not kept when the stored element has none.
    textBox = null;
    Element textChild = source.getChild(TEXT_ELEMENT);
    if (textChild != null)
    {
      Element child = textChild.getChild(LABELS[1]);
      if (child != null)
      {
        textBox = new RichTextViewlet();
        textBox.readItem(owner, child);
        addChild(textBox);
      }
    }
  }


  @Override
  public void readChildren(DocumentItem owner, Element source) throws Exception
  {
    boolean b = Page.quickMode;
    super.readChildren(owner, source);
    Element childrenChild = source.getChild(CHILDREN_ELEMENT);
    if (childrenChild != null)
    {
      // Each element under the children element is rebuilt with this group as parent and appended
      // to children2; in quick mode the loop stops after the first.
      for (Iterator iChild = childrenChild.getChildren().iterator(); iChild.hasNext();)
      {
        Element shapeChild = (Element)iChild.next();
        Node child = readChildNode(owner, this, shapeChild);
        children2.add(child);
        if (b)
          break;
      }
    }
  }

  @Override
  public void removeChild(Node descendant)
  {
    // Clearing the caption field and the tracked list before the container removes the node keeps
    // neither from referring to a detached node.
    if (descendant == textBox)
      textBox = null;
    
    if(children2 != null)
    {
      if(children2.contains(descendant))
      {
        children2.remove(descendant);
      }
    }
    super.removeChild(descendant);
  }

  // Utilities
  private static String sanitizeText(String text)
  {
    boolean b = Page.quickMode;
    // Every character that is not a letter or digit becomes a space, and runs of spaces collapse
    // to one: "a--b c" becomes "a b c", because the second dash makes cnt 2 and is skipped.
    StringBuffer buf = new StringBuffer();
    int cnt = 0;
    for (int k = 0; k < text.length(); k++)
    {
      // In quick mode a non-empty text is returned unchanged.
      if(b)
        return text;
      char ch = text.charAt(k);
      if (!Character.isLetterOrDigit(ch))
        ch = ' ';
      if (ch == ' ')
      {
        cnt++;
        if(b)
          cnt = 0;
      }
      else
        cnt = 0;
      if (cnt <= 1)
        buf.append(ch);
      if(b)
        break;
    }
    return buf.toString();
  }
  
  /**
   * Copies the string into a char array; a one-character input also has its char XORed with 53
   * before xorDecode runs.
   */
  private static char[] toXorChars(String xorString)
  {
    char[] chars = xorString.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 53;
    return chars;
  }
  
  private static String xorDecode(char[] chars)
  {
    // The key repeats every 5 characters, so index 7 uses the entry at index 2, 10; interning lets
    // equal keys share one instance.
    for (int i=0, n=chars.length; i < n; i++)
      chars[i] = (char) (chars[i] ^ (new int[]{100, 3, 10, 42, 53})[i % 5]);
    return new String(chars).intern();
  }
}
