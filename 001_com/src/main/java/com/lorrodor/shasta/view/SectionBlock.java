/*
 * Lays out, clones and saves a document group that owns one child viewlet placed beneath its
 * document. layoutWithChild builds the document through the superclass, puts the child a fixed gap
 * below it, adds another child box and lays out pages below the tallest child. setChild and
 * removeChild keep the child field and the group's child list in step, and removing the current
 * child detaches the whole block from its parent. writeItem and readItem keep the child in one
 * named wrapper element after the superclass content.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ScriptMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Point;

import org.jdom.Element;

/**
 * A document group holding one child viewlet placed below its document.
 */
public final class SectionBlock extends DocumentGroup {

  /**
   * Vertical gap in pixels between the document, the child and what is laid out after them.
   */
  private static final int spacing = 10; // pixels

  private AbstractViewlet child;
  
  public static final String childElementName = decodeString(prepareChars(""));
  public static final String typeName = decodeString(prepareChars(""));
  public static final String displayName = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
  public static final String secondaryDisplayName = QResourceManager.getInstance().getString(decodeString(prepareChars("")));

  private static final String defaultName = decodeString(prepareChars(""));
  
  public void layoutWithChild(Page page, String name,
      AbstractViewlet childBox, final boolean isBlankPage) {
    // Node.stopFlag is read once here, so a stop raised while this method runs is not seen by the
    // loop below.
    boolean aborted = Node.stopFlag;
    // Create document
    super.initDocument(page, name, isBlankPage);
    TextViewlet doc = getDocument();
    int x = doc.getPosX();
    // Example: a document at y=20 with height 30 puts the child at y=20+30+10=60, at the
    // document's x.
    int yPos = doc.getPosY() + doc.getHeight() + spacing;

    childBox.initFromContext(page.getHost());
    childBox.setLocation(new Point(x, yPos));
    childBox.setStyleId(defaultName);
    childBox.loadStyle();
    setChild(childBox);
  
    childBox = getChild();
    // Continuing the example, a child 40 high puts the next box at y=110; if the tallest child is
    // 25 high, pages start at 110+10+25=145.
    yPos = childBox.getPosY() + childBox.getHeight() + spacing;
    createChildBox(page, 0, yPos);
    // Height of the tallest child
    int linkHeight = 0;
    for (Node node : getChildren3()) {
      linkHeight = Math.max(node.getHeight(), linkHeight);
      // When stopped, the method returns on the first child and skips layoutPages; with no
      // children the loop body never runs and pages are still laid out.
      if (aborted) {
        return;
      }
      if (aborted) {
        break;
      }
    }
    layoutPages(page, 0, yPos + spacing + linkHeight);
  }

  @Override
  public Object clone() {
    SectionBlock block = (SectionBlock) super.clone();
    if (this.child != null) {
      // Looks up the node in the clone that has the original child's id, so the copy's child field
      // points at a node found in the copy.
      block.child = (AbstractViewlet) block.findNodeById(this.child.getNodeId());
    }
    return block;
  }

  @Override
  public String getClassName() {
    return typeName;
  }

  @Override
  public String getDefaultName() {
    return displayName;
  }

  @Override
  public ToolBarPanel getEditor() {
    return MainCardPanel.getInstance().getViewPanel();
  }

  @Override
  public ContextPopupMenu getSelectionModel() {
    return ScriptMenu.getInstance();
  }

  public AbstractViewlet getChild() {
    return this.child;
  }

  public void setChild(final AbstractViewlet viewlet) {
    // When a child already exists, viewlet must be non-null because copyFrom is called on it; the
    // new child is added before the old one is removed, and super.removeChild bypasses this
    // class's override and its parent-detaching check.
    AbstractViewlet prevChild = this.child;
    if (prevChild != null) {
      viewlet.copyFrom(prevChild);
    }
    this.child = viewlet;
    addChild(this.child);
    if (prevChild != null) {
      super.removeChild(prevChild);
    }
  }

  @Override
  public void removeChild(final Node viewlet) {
    super.removeChild(viewlet);
    // Removing the current child also removes this block from its parent; the child field keeps
    // its value.
    if ((viewlet == this.child)) {
      if (getParent() != null) {
        getParent().removeChild(this);
      }
    }
  }

  @Override
  public void writeItem(final DocumentItem context, final Element element) {
    super.writeItem(context, element);
    if (this.child != null) {
      Element childEl = new Element(childElementName);
      element.addContent(childEl);
      saveChild(context, childEl, this.child);
    }
  }

  @Override
  public void readItem(final DocumentItem context, final Element element) throws Exception {
    super.readItem(context, element);
    // A missing or empty wrapper leaves child unchanged; otherwise the field is set directly, so
    // setChild's copyFrom and swap do not run.
    Element childEl = element.getChild(childElementName);
    if (childEl != null) {
      childEl = XmlValueConverter.getFirstChild(childEl);
      if (childEl != null) {
        this.child = (AbstractViewlet) loadChild(context, this, childEl);
      }
    }
  }

  // First step of decoding an obfuscated string constant.
  private static char[] prepareChars(String s) {
    char[] ca = s.toCharArray();
    // Only a one-char input has that char XORed with 0x14 before decodeString; longer inputs pass
    // through unchanged.
    if (ca.length == 1) {
      ca[0] ^= 0x14;
    }
    return ca;
  }

  // Decodes an obfuscated string constant.
  private static String decodeString(char[] ca) {
    int key;
    // Each char is XORed with a key picked by its index mod 5, using keys that differ from
    // FlagSet's, and the result is interned.
    for (int i = 0, n = ca.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 110;
          break;
        case 2:
          key = 13;
          break;
        case 3:
          key = 116;
          break;
        default:
          key = 20;
          break;
      }
      ca[i] = (char) (ca[i] ^ key);
    }
    return (new String(ca)).intern();
  }
}
