/*
 * Wraps a single content Node inside a CompositeView and keeps an optional link to a CaptionNode
 * page, which is stored by node id. Style events, the controller and painting are passed on to the
 * content. The menu and the editor panel are chosen by whether the content is a TextViewlet or an
 * ImageViewlet. When the content asks to be reordered, the request goes to the parent, mostly with
 * this pane as the node that moves. The page link is written as an attribute on save and resolved
 * in afterLoad through the nearest PageLayout ancestor.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu2.AdvancedMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ToolbarMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;

import org.jdom.Element;

public final class ContentPane extends CompositeView {

  /**
   * Returned by getClassName.
   */
  public static final String typeName = decodeString(toKeyChars(""));
  public static final String displayName;
  /**
   * Attribute that holds the linked page's node id.
   */
  private static final String attributeName = decodeString(toKeyChars(""));
  /**
   * The one wrapped child. setContent also adds it to the inherited child list.
   */
  private Node content;
  /**
   * Kept only as a reference. It is saved as an id attribute, not as a child.
   */
  private CaptionNode page;

  static {
    displayName = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
  }

  public ContentPane() {
    // The constructor sets selectable to false, while canSelect and canMove below still return
    // true.
    setBehavior(new BasicTool());
    setZOrder(450);
    setSelectable(false);
  }

  @Override
  public Object clone() {
    final ContentPane copy = (ContentPane) super.clone();
    // Looks up the node with the same id inside the copy, so the copy's content refers to the
    // copy's own node and not the original's. content must be non-null here.
    copy.content = copy.findNodeById(content.getNodeId());
    return copy;
  }

  @Override
  public boolean canSelect() {
    return true;
  }

  @Override
  public boolean canMove() {
    return true;
  }

  @Override
  public void initFromContext(final DocumentItem context) {
    super.initFromContext(context);
    // Checks for null here, but the style, controller and paint methods below call content
    // directly, so content must be set before they run.
    if (content != null)
      content.initFromContext(context);
  }

  @Override
  public void onStyleLoaded(final Properties2 properties) {
    content.onStyleLoaded(properties);
  }

  @Override
  public void onStyleUnloaded(final Properties2 properties) {
    content.onStyleUnloaded(properties);
  }

  @Override
  public String getClassName() {
    return typeName;
  }

  @Override
  public String getDefaultName() {
    return displayName;
  }

  public Node getContent() {
    return content;
  }

  public TextViewlet getTextViewlet() {
    if (content instanceof TextViewlet)
      return (TextViewlet) content;
    return null;
  }

  public ImageViewlet getViewletB() {
    if (content instanceof ImageViewlet)
      return (ImageViewlet) content;
    return null;
  }

  public void setContent(final Node source) {
    // The previous content is removed from the child list first, so at most one content node is
    // held this way.
    if (content != null)
      super.removeChild(content);
    content = source;
    addChild(source);
  }

  public CaptionNode getPage() {
    return page;
  }

  public void setPage(final CaptionNode p) {
    // Only stores the reference. writeItem turns it into the page id attribute.
    page = p;
  }

  @Override
  public ContextPopupMenu getSelectionModel() {
    // Text content gets ToolbarMenu and image content gets AdvancedMenu. Any other content falls
    // back to the inherited menu.
    if (getTextViewlet() != null)
      return ToolbarMenu.getInstance();
    else if (getViewletB() != null)
      return AdvancedMenu.getInstance();
    return super.getSelectionModel();
  }

  @Override
  public ToolBarPanel getEditor() {
    // Text content uses the project panel and image content uses the print panel. Any other
    // content falls back to the inherited editor.
    if (getTextViewlet() != null)
      return com.lorrodor.shasta.help.MainCardPanel.getInstance().getProjectPanel();
    else if (getViewletB() != null)
      return com.lorrodor.shasta.help.MainCardPanel.getInstance().getPrintPanel();
    return super.getEditor();
  }

  @Override
  public BaseAction getController() {
    return content.getController();
  }

  @Override
  public void paintChildren(final Graphics g, final int ownerType) {
    // Only the content is painted here, and only when paintIfVisible allows it.
    content.paintIfVisible(g, ownerType);
  }

  @Override
  public void writeItem(final DocumentItem context, final Element element) {
    super.writeItem(context, element);
    // With no page the attribute is not written, and afterLoad then reads the default -1.
    if (page != null)
      element.setAttribute(attributeName, Integer.toString(page.getNodeId()));
  }

  @Override
  public void afterLoad(final DocumentItem context, final Element element) {
    // -1 means no page. If there is no PageLayout ancestor, page stays as it was. The cast assumes
    // the id belongs to a CaptionNode.
    final int pageId = XmlValueConverter.getAttributeInt(element, attributeName, -1);
    if (pageId != -1) {
      final PageLayout parent = (PageLayout) findAncestor(PageLayout.class);
      if (parent != null)
        page = (CaptionNode) parent.findNodeById(pageId);
    }
  }

  @Override
  public void loadChildren(final DocumentItem context, final Element element) throws Exception {
    // Each loop runs at most once. The first tag is tried, then the second. If both are present
    // the second one wins, and if neither is present content is left unchanged.
    for (;;) {
      final Element Element = element.getChild(childTags[0]);
      if (Element == null)
        break;
      content = loadChild(context, this, Element);
      break;
    }
    for (;;) {
      final Element Element = element.getChild(childTags[1]);
      if (Element == null)
        break;
      content = loadChild(context, this, Element);
      break;
    }
  }

  @Override
  public void moveBefore(final Node source, final Node pivot) {
    // The content is moved relative to the pivot by the parent, with the content itself as the
    // source.
    if (source == content)
      getParent().moveBefore(source, pivot);
    else
      super.moveBefore(source, pivot);
  }

  @Override
  public void moveAfter(final Node source, final Node pivot) {
    if (source == content)
      getParent().moveAfter(source, pivot);
    else
      super.moveAfter(source, pivot);
  }

  @Override
  public void moveToTop(final Node source) {
    // From here on the parent moves this whole pane, not the content, in its stacking order.
    if (source == content)
      getParent().moveToTop(this);
    else
      super.moveToTop(source);
  }

  @Override
  public void raise(final Node source) {
    if (source == content)
      getParent().raise(this);
    else
      super.raise(source);
  }

  @Override
  public void lower(final Node source) {
    if (source == content)
      getParent().lower(this);
    else
      super.lower(source);
  }

  @Override
  public void sendToBack(final Node source) {
    if (source == content)
      getParent().sendToBack(this);
    else
      super.sendToBack(source);
  }

  /**
   * The two child tags that loadChildren tries, in order.
   */
  private static final String childTags[];

  static {
    childTags = new String[2];
    childTags[0] = ContentPane.decodeString(toKeyChars(""));
    childTags[1] = ContentPane.decodeString(toKeyChars(""));
  }

  /**
   * Turns the key into a char array. A one-character key is XORed with 3, and longer keys are
   * returned unchanged.
   */
  private static char[] toKeyChars(final String key) {
    final char[] keyChars = key.toCharArray();
    if (keyChars.length == 1)
      keyChars[0] = (char) (3 ^ keyChars[0]);
    return keyChars;
  }

  /**
   * XORs each char in place with a key picked by i % 5 from 61, 18, 107, 50 and 3. For example, i
   * = 5 gives 5 % 5 = 0, so key 61. The result is interned.
   */
  private static String decodeString(char[] cs) {
    final int n = cs.length;
    for (int i = 0; i < n; i++)
      cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 61 : (i % 5 == 1 ? 18 : (i % 5 == 2 ? 107 : (i % 5 == 3 ? 50 : 3)))));
    return new String(cs).intern();
  }
}
