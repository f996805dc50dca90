/*
 * Keeps a single shared object that maps string keys to node classes in both directions, loads and
 * saves one per-user project document, and repairs documents before they are edited. initialize
 * must run on the Swing event thread and applies its steps in a fixed order: missing ids, edition
 * fixes, placeholder models, duplicate-id renumbering with orphan removal and a warning dialog,
 * then connector image registration. checkTree walks a page to attach or drop a reset-position
 * behavior, depending on whether any provider entry refers to a node's id. buildUpgradeMessage
 * removes nodes whose classes the professional edition disallows and returns the text describing
 * what was removed. The message pieces and keys come from a string table and a resource manager,
 * both filled when the class loads.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.main.QViewletQuizApp;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.ui4.HtmlDialog;
import com.lorrodor.shasta.ui5.ConfigurablePanel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Final with a private constructor, so the eagerly created INSTANCE is the only object of this
 * class.
 */
public final class ProjectManager
{
  // Encoded string table; must be filled before the singleton is created.
  private static final String[] strings;

  static {
    // Other methods read slots by index: the constructor uses them as registry keys, and other
    // methods use them for log text and for the fixed pieces that frame each dialog message.
    String[] values = new String[61];
    values[0] = decodeString(decodeChars(""));
    values[1] = decodeString(decodeChars(""));
    values[2] = decodeString(decodeChars(""));
    values[3] = decodeString(decodeChars(""));
    values[4] = decodeString(decodeChars(""));
    values[5] = decodeString(decodeChars(""));
    values[6] = decodeString(decodeChars(""));
    values[7] = decodeString(decodeChars(""));
    values[8] = decodeString(decodeChars(""));
    values[9] = decodeString(decodeChars(""));
    values[10] = decodeString(decodeChars(""));
    values[11] = decodeString(decodeChars(""));
    values[12] = decodeString(decodeChars(""));
    values[13] = decodeString(decodeChars(""));
    values[14] = decodeString(decodeChars(""));
    values[15] = decodeString(decodeChars(""));
    values[16] = decodeString(decodeChars(""));
    values[17] = decodeString(decodeChars(""));
    values[18] = decodeString(decodeChars(""));
    values[19] = decodeString(decodeChars(""));
    values[20] = decodeString(decodeChars(""));
    values[21] = decodeString(decodeChars(""));
    values[22] = decodeString(decodeChars(""));
    values[23] = decodeString(decodeChars(""));
    values[24] = decodeString(decodeChars(""));
    values[25] = decodeString(decodeChars(""));
    values[26] = decodeString(decodeChars(""));
    values[27] = decodeString(decodeChars(""));
    values[28] = decodeString(decodeChars(""));
    values[29] = decodeString(decodeChars(""));
    values[30] = decodeString(decodeChars(""));
    values[31] = decodeString(decodeChars(""));
    values[32] = decodeString(decodeChars(""));
    values[33] = decodeString(decodeChars(""));
    values[34] = decodeString(decodeChars(""));
    values[35] = decodeString(decodeChars(""));
    values[36] = decodeString(decodeChars(""));
    values[37] = decodeString(decodeChars(""));
    values[38] = decodeString(decodeChars(""));
    values[39] = decodeString(decodeChars(""));
    values[40] = decodeString(decodeChars(""));
    values[41] = decodeString(decodeChars(""));
    values[42] = decodeString(decodeChars(""));
    values[43] = decodeString(decodeChars(""));
    values[44] = decodeString(decodeChars(""));
    values[45] = decodeString(decodeChars(""));
    values[46] = decodeString(decodeChars(""));
    values[47] = decodeString(decodeChars(""));
    values[48] = decodeString(decodeChars(""));
    values[49] = decodeString(decodeChars(""));
    values[50] = decodeString(decodeChars(""));
    values[51] = decodeString(decodeChars(""));
    values[52] = decodeString(decodeChars(""));
    values[53] = decodeString(decodeChars(""));
    values[54] = decodeString(decodeChars(""));
    values[55] = decodeString(decodeChars(""));
    values[56] = decodeString(decodeChars(""));
    values[57] = decodeString(decodeChars(""));
    values[58] = decodeString(decodeChars(""));
    values[59] = decodeString(decodeChars(""));
    values[60] = decodeString(decodeChars(""));
    strings = values;
  }

  /**
   * Created right after the table during static initialization, so the constructor can read
   * strings. Fields declared below it, such as log and the message texts, are still null while the
   * constructor runs, so the constructor must not touch them.
   */
  private static final ProjectManager INSTANCE = new ProjectManager();
  /**
   * Panels registered through addListener; getListeners hands this same list out.
   */
  private LinkedList<ConfigurablePanel> listeners = new LinkedList();
  /**
   * Filled together with namesByClass by registerClass, so a key and its class can be looked up in
   * either direction.
   */
  private HashMap<String, Class<?>> classesByName = new HashMap();
  private HashMap<Class<?>, String> namesByClass = new HashMap();
  /**
   * Set once by loadDocument and then reused by saveDocument and activateLicense.
   */
  private Document2 document;
  private static final Logger log = LoggerFactory.getLogger(decodeString(decodeChars("")));
  /**
   * Kept as a raw key and formatted with arguments when used, unlike the texts resolved at class
   * load below.
   */
  private static final String confirmMessageFormat = decodeString(decodeChars(""));
  /**
   * Resolved through QResourceManager when the class loads, so the resource manager must be ready
   * before ProjectManager is first touched.
   */
  private static final String confirmTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String warningDialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String infoDialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String summaryHeading = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String summaryHeading2 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String reportHeading = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String linkedItemKey = decodeString(decodeChars(""));
  private static final String relinkedKey = decodeString(decodeChars(""));
  private static final String emptyMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String upgradeHeadingKey = decodeString(decodeChars(""));
  private static final String upgradeDetailKey = decodeString(decodeChars(""));
  private static final String closingText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String unresolvedKey = decodeString(decodeChars(""));
  private static final String orphanKey = decodeString(decodeChars(""));
  private static final String placeholderKey = decodeString(decodeChars(""));
  private static final String fallbackMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  private static final String linkMessageKey = decodeString(decodeChars(""));

  public static ProjectManager getInstance()
  {
    return INSTANCE;
  }

  private ProjectManager() {
    // CaptionNode is registered here and again further down under another key. Both keys resolve
    // to it, but getNameByClass returns the later key because the reverse map keeps the last put.
    registerClass(strings[51], SlideGroup.class);
    registerClass(strings[29], SlideViewlet.class);
    registerClass(strings[37], ButtonViewlet.class);
    registerClass(strings[27], BooleanFormat.class);
    registerClass(strings[50], CaptionNode.class);
    registerClass(strings[28], PageGroup.class);
    registerClass(strings[49], PreviewMode.class);
    registerClass(strings[19], TextStripWidget.class);
    registerClass(strings[34], CurvePoint.class);
    registerClass(strings[26], MessageLimit.class);
    registerClass(strings[41], ConnectorTool.class);
    registerClass(strings[25], NodeGroup.class);
    registerClass(strings[42], ContentPane.class);
    registerClass(strings[35], CaptionNode.class);
    registerClass(strings[23], EllipseNode.class);
    registerClass(strings[43], ImageViewlet.class);
    registerClass(strings[30], KeyComboViewlet.class);
    registerClass(strings[36], SpecialTool.class);
    registerClass(strings[47], Document3.class);
    registerClass(strings[20], TextViewlet.class);
    registerClass(strings[32], SwfWidget.class);
    registerClass(strings[46], KeyValueGroup.class);
    registerClass(strings[45], OverlayTool.class);
    registerClass(strings[48], PolygonItem.class);
    registerClass(strings[31], RadioImage.class);
    registerClass(strings[24], GridItem.class);
    registerClass(strings[44], RectangleShape.class);
    registerClass(strings[33], ItemGroup.class);
    registerClass(strings[22], SectionBlock.class);
    registerClass(strings[40], Page.class);
    registerClass(strings[21], DocumentNode.class);
    registerClass(strings[39], ListNode.class);
    registerClass(strings[38], InputFieldItem.class);

    // The constructor hands itself to listeners on the application, document and activation
    // managers, so their events reach this object from first use. The document listener is added
    // with priority 0.
    BaseApplication.getInstance().addListener(new EventForwarder(this));

    DocumentManager.getInstance().addListenerWithPriority(0, new ObjectEventListener(this));
    ActivationManager.getInstance().addListener(new ListRenderer(this));
  }

  public void addListener(ConfigurablePanel listener)
  {
    this.listeners.add(listener);
  }

  public void removeListener(ConfigurablePanel listener)
  {
    this.listeners.remove(listener);
  }

  /**
   * Returns the internal list itself, not a copy, so changes made through it change the registered
   * panels.
   */
  public List<ConfigurablePanel> getListeners()
  {
    return this.listeners;
  }

  public Document2 loadDocument()
  {
    // The document is built only on the first call. Later calls return the same object, even if
    // loading it failed.
    if (this.document == null) {
      RootProvider type = MainApplication.getApplication().getViewletProjectDocumentType();
      this.document = type.createRoot();
      File userDir = QSystemUtilities.getUserDataDir();
      // The file name is a fixed prefix from the table plus the document type's key, placed in the
      // per-user data directory.
      File file = new File(userDir, strings[60] + type.getKey());
      if (file.exists()) {
        try {
          // A load failure is only logged; the document is still cached and returned.
          this.document.loadFile(null, file);
        }
        catch (Exception ex) {
          log.warn(strings[59] + file, ex);
        }
      }
      else {
        // When no file exists yet, the path is recorded so that a later save writes there.
        this.document.setFile(file);
      }
    }
    return this.document;
  }

  public void saveDocument()
  {
    // Skipped when nothing was created or the document is not marked loaded. showWarnings and
    // activateLicense set that flag.
    if ((this.document != null) && (this.document.isLoaded()))
      try {
        this.document.save((Task)null);
      } catch (Exception ex) {
        // Save errors are logged with the file path and not rethrown.
        log.warn(strings[57] + this.document.getFile().getAbsolutePath(), ex);
      }
  }

  public Class<?> getClassByName(String name)
  {
    // Returns null for a key that was never registered.
    return (Class)this.classesByName.get(name);
  }

  public String getNameByClass(Class<?> cls)
  {
    String value = this.namesByClass.get(cls);
    if (value == null) {
      // An unregistered class is logged as an error and yields null, so callers must handle null.
      log.error(strings[58] + cls.toString());
    }
    return value;
  }

  private void registerClass(String key, Class<?> cls)
  {
    // Both maps are written together. A class registered twice keeps only its last key, and a
    // reused key points to the last class given.
    this.classesByName.put(key, cls);
    this.namesByClass.put(cls, key);
  }

  public void initialize(Document2 document)
  {
    // Any thread other than the Swing event thread gets a RuntimeException before anything
    // changes, since later steps open dialogs and edit the node tree.
    if (!SwingUtilities.isEventDispatchThread()) {
      throw new RuntimeException(strings[0]);
    }
    // The order is fixed. Ids and edition fixes come first, then placeholders are linked.
    // showWarnings then renumbers duplicate ids and removes flagged elements, and only after that
    // are connector images registered, for the tree that remains.
    assignIds(document);
    resetForEdition(document);

    linkPlaceholders(document);
    showWarnings(document);

    syncLinkedData(document);
  }

  private void showWarnings(Document2 document)
  {
    // Collects one line per problem. Once past the early return, the dialog below is shown even if
    // an exception cut the collection short.
    StringBuffer message = new StringBuffer();
    try {
      // collectConflicts also renumbers duplicate ids in place; the pages it returns are the ones
      // where an id changed.
      TreeSet<Page> unresolved = collectConflicts(document);
      List orphans = document.getElements();
      // With no conflicts and no flagged elements the method returns here, so neither the dialog
      // nor setLoaded at the end is reached.
      if ((unresolved.isEmpty()) && ((orphans == null) || (orphans.isEmpty()))) {
        return;
      }
      QResourceManager manager = QResourceManager.getInstance();
      if (!unresolved.isEmpty())
      {
        Iterator localIterator = unresolved.iterator();
        while (localIterator.hasNext()) { Page target = (Page)localIterator.next();
          if (message.length() != 0) {
            message.append("\n");
          }
          message.append(strings[16] + manager.getFormattedString(unresolvedKey, target.getName()) + strings[17]); }
      }
      // Holds every node already removed as part of an earlier entry's subtree. A later entry
      // inside that subtree is then skipped instead of being reported or removed twice.
      List liberated = new LinkedList();
      if ((orphans != null) && (!orphans.isEmpty())) {
        for (Node node : (List<Node>) orphans) {
          if (liberated.contains(node)) continue;
          if (message.length() != 0) {
            message.append("\n");
          }
          // There are three cases. A page is removed from the page group. A node below a page
          // takes its whole top-level container with it. Any other node with a parent is removed
          // alone. A parentless node that is not a page is left in place.
          if ((node instanceof Page)) {
            Page page = (Page)node;
            message.append(strings[16] + manager.getFormattedString(linkedItemKey, page.getName()) + strings[17]);

            document.getItems3().removeChild(page);
            page.collectDescendants(liberated);
          }
          else if (findContainerItem(node) != null) {
            // findContainerItem returns the node directly under a Page, so casting its parent to
            // Page holds.
            Node container = findContainerItem(node);
            Page page = (Page)container.getParent();
            message.append(strings[16] + manager.getFormattedString(relinkedKey, new Object[] { "" + container.getDefaultName() + "", page.getName() }) + strings[17]);

            page.removeChild(container);
            container.collectDescendants(liberated);
          }
          else if (node.getParent() != null) {
            message.append(strings[16] + manager.getFormattedString(linkedItemKey, node.getName()) + strings[17]);

            node.getParent().removeChild(node);
            node.collectDescendants(liberated);
          }
        }
      }
    }
    catch (Exception ex) {
      // Failures are logged. If no line was collected yet, the fallback text keeps the dialog from
      // being empty.
      log.error(strings[53], ex);
      if (message.length() == 0) {
        message.append(strings[16] + emptyMessage);
      }
    }
    // The dialog text is the title, the heading and the collected lines, joined by fixed
    // separators from the string table.
    String text = strings[15] + warningDialogTitle + strings[12] + summaryHeading + strings[14] + message.toString();

    HtmlDialog panel = new HtmlDialog(BaseApplication.getInstance().getFrame(), warningDialogTitle, text, true);

    // Same fixed 325 by 255 size as the other dialogs in this class.
    panel.setSize(new Dimension(325, 255));
    panel.setVisible(true);

    // Marking the document loaded lets saveDocument write it later.
    document.setLoaded(true);
  }

  private TreeSet<Page> collectConflicts(Document2 document)
  {
    // Sorted and deduplicated by NameComparator, so pages that compare equal under it appear only
    // once in the report.
    TreeSet unresolved = new TreeSet(new NameComparator(this));
    ItemGroup items = document.getItems3();
    // A document without a page group yields an empty set.
    if (items == null) {
      return unresolved;
    }
    HashSet used = new HashSet();
    int i;
    // First pass covers only the top-level pages, with one shared set, so a page whose id repeats
    // an earlier page's id gets a new one.
    for (i = 0; i < items.getChildCount(); i++) {
      Node node = items.childAt(i);
      renumberTree(document, unresolved, node, used, false, false);
    }
    // Second pass clears the set before each page, so only repeats within one page's subtree,
    // including the page's own id, are renumbered.
    for (i = 0; i < items.getChildCount(); i++) {
      Node page = items.childAt(i);
      used.clear();
      renumberTree(document, unresolved, page, used, true, false);
    }
    // Third pass uses one set across all pages in rebuild mode. For example, page A (id 5) with
    // child 7 and page B (id 9) with child 7: passes one and two change nothing, here B's child
    // collides with 7, gets a new id, and B is recorded.
    used.clear();

    for (i = 0; i < items.getChildCount(); i++) {
      Node node = items.childAt(i);
      renumberTree(document, unresolved, node, used, true, true);
    }
    return unresolved;
  }

  // Gives nodes with an already used id a new one; in rebuild mode the id of the node is
  // renewed and references inside its page are remapped.
  private void renumberTree(Document2 document, TreeSet<Page> unresolved, Node node, HashSet<Integer> used, boolean children, boolean rebuild)
  {
    int oldId = node.getNodeId();
    // The first sighting of an id only records it; only a repeat is changed.
    if (!used.contains(oldId)) {
      used.add(oldId);
    }
    else {
      // The enclosing page is looked up before any change and may be null.
      Page page = (Page)node.findAncestor(Page.class);
      if (!rebuild) {
        // The value from document.getVersion() becomes the new id. The old id stays in the set, so
        // later repeats of it in this pass are still caught.
        int counter = document.getVersion();
        log.debug(strings[55] + oldId + strings[54] + counter);
        oldId = counter;
        node.setNodeId(oldId);
        used.add(oldId);
      }
      else if (page != null) {
        // Before the id changes, a map from id to node is built over the whole page. Each node of
        // the page then runs indexNodes against that map.
        LinkedList children2 = new LinkedList();
        page.collectDescendants(children2);
        HashMap seen = new HashMap();
        for (Node child : (LinkedList<Node>) children2) {
          seen.put(child.getNodeId(), child);
        }
        int counter = document.getVersion();
        log.debug(strings[56] + oldId + strings[54] + counter);
        int newId = counter;
        node.setNodeId(newId);
        for (Node child : (LinkedList<Node>) children2) {
          child.indexNodes(seen, false);
        }
        used.add(newId);
      }
      // Each page where an id changed is recorded for the warning text. In rebuild mode a node
      // with no page keeps its repeated id.
      if (page != null) {
        unresolved.add(page);
      }
    }
    // The recursion passes the same set and flags, so a whole subtree shares one record of ids.
    if (children)
      for (Node child : node.getChildren())
        renumberTree(document, unresolved, child, used, children, rebuild);
  }

  private void assignIds(Document2 document)
  {
    // Each child of the page group is cast to Page, so any other kind of child throws
    // ClassCastException.
    for (final Node node : document.getItems3().getChildren())
      assignMissingId(document, (Page)node);
  }

  private void assignMissingId(Document2 document, Page page)
  {
    SlideGroup id;
    // Only an overlay box whose id is still -1 gets a new one; an id already set is kept.
    if (((id = page.getOverlayBox()) != null) && (id.getNodeId() == -1))
      id.setNodeId(document.getVersion());
  }

  private void resetForEdition(Document2 document)
  {
    ProductInfo details = document.getVersionInfo();
    String detailsEd = details.getCode2();
    String title = BaseApplication.getInstance().getTitle();
    // Wrapping is refreshed only when the application title and the document's edition code match
    // one of two fixed groups of table values. Every other combination leaves the pages alone.
    if (((title.equals(strings[9])) && ((
      (strings[5].equals(detailsEd)) || 
      (strings[4].equals(detailsEd)) || 
      (strings[8].equals(detailsEd)) || 
      (strings[1].equals(detailsEd)))) || ((
      title.equals(strings[6])) && ((
      (strings[2].equals(detailsEd)) || 
      (strings[3].equals(detailsEd)) || 
      (strings[7].equals(detailsEd)) || 
      (strings[10].equals(detailsEd))))))) {
      for (Node node : document.getItems3().getChildren()) {
        Page page = (Page)node;
        resetChildren(document, page);
      }
    }
  }

  private void resetChildren(Document2 document, Page page)
  {
    // Only direct children of the page are visited, so text viewlets nested inside groups are not
    // updated.
    for (Node child : page.getChildren())
      if ((child instanceof TextViewlet))
        ((TextViewlet)child).updateWrap();
  }

  private void linkPlaceholders(Document2 document)
  {
    for (Node pageNode : document.getItems3().getChildren()) {
      Page page = (Page)pageNode;
      PreviewMode widget = 
        (PreviewMode)page.findChild(PreviewMode.class);
      if ((widget != null) && 
        (widget.getPlaceholder() != null)) {
        CaptionNode placeholder = widget.getPlaceholder();
        // A placeholder that already has a model keeps it. Otherwise a rectangle with the
        // placeholder's position and size, hosted by the document, becomes its model.
        if (placeholder.getModel() == null) {
          RectangleShape rect = new RectangleShape();
          rect.setPosX(placeholder.getPosX());
          rect.setPosY(placeholder.getPosY());
          rect.setWidth(placeholder.getWidth());
          rect.setHeight(placeholder.getHeight());
          rect.setHostPanel(document);
          placeholder.setModel(rect);
        }
      }
    }
  }

  private void reportErrors(Document2 document)
  {
    // Same layout as showWarnings, but ids are not checked, each flagged element is removed from
    // its own parent, and the loaded flag is left unchanged.
    StringBuffer message = new StringBuffer();
    try {
      List orphans = document.getElements();
      if ((orphans == null) || (orphans.isEmpty())) {
        return;
      }
      QResourceManager manager = QResourceManager.getInstance();
      for (Object node : orphans)
      {
        Node node1 = (Node)node;
        if (message.length() != 0) {
          message.append("\n");
        }
        // Pages and nodes outside any page are reported by name. Nodes inside a page are reported
        // by default name together with the page's name.
        if (((node1 instanceof Page)) || (node1.findAncestor(Page.class) == null)) {
          message.append(strings[16] + manager.getFormattedString(orphanKey, "" + node1.getName() + "") + strings[17]);
        }
        else {
          Page page = (Page)node1.findAncestor(Page.class);
          message.append(strings[16] + manager.getFormattedString(placeholderKey, new Object[] { "" + node1.getDefaultName() + "", page.getName() }) + strings[17]);
        }
        // An element without a parent is reported, but nothing is removed.
        if (node1.getParent() != null)
          node1.getParent().removeChild(node1);
      }
    } catch (Exception ex) {
      // Failures are logged, and the fallback text is used only if no line was collected.
      log.error(strings[13], ex);
      if (message.length() == 0) {
        message.append(strings[16] + fallbackMessage);
      }
    }
    String text = strings[15] + warningDialogTitle + strings[12] + summaryHeading2 + strings[14] + message.toString();

    HtmlDialog panel = new HtmlDialog(BaseApplication.getInstance().getFrame(), warningDialogTitle, text, true);

    panel.setSize(new Dimension(325, 255));
    panel.setVisible(true);
  }

  public void showMessages(Document2 document)
  {
    // Returns without a dialog when there are no annotations.
    List annotations = document.getAnnotations();
    if ((annotations == null) || (annotations.isEmpty())) {
      return;
    }
    StringBuffer message = new StringBuffer();
    QResourceManager manager = QResourceManager.getInstance();
    for (Iterator localIterator = annotations.iterator(); localIterator.hasNext(); ) { Object listener2 = localIterator.next();
      // Each annotation is cast to NodeMapListener, so any other kind throws ClassCastException.
      NodeMapListener listener = (NodeMapListener)listener2;
      if (message.length() != 0) {
        message.append("\n");
      }
      // Only element types whose model's parent sits inside a page add a line. Other annotations
      // are logged at debug level, and unmatched element types are skipped.
      if ((listener instanceof ElementType)) {
        ElementType element = (ElementType)listener;
        ContainerNode form = element.getModel();
        if (form != null) {
          Node owner = form.getParent();
          if ((owner != null) && (owner.findAncestor(Page.class) != null)) {
            Page page = (Page)owner.findAncestor(Page.class);
            message.append(strings[16] + manager.getFormattedString(linkMessageKey, new Object[] { "" + element.getName() + "", owner.getName(), page.getName() }) + strings[17]);
          }
        }
      }
      else {
        log.debug(strings[52] + listener);
      }
    }
    // Nothing matched, so no dialog is shown.
    if (message.toString().length() == 0) {
      return;
    }
    String text = strings[15] + infoDialogTitle + strings[12] + reportHeading + strings[14] + message.toString();

    HtmlDialog panel = new HtmlDialog(BaseApplication.getInstance().getFrame(), infoDialogTitle, text, true);

    panel.setSize(new Dimension(325, 255));
    panel.setVisible(true);
  }

  private Node findContainerItem(Node node)
  {
    // Walks up until the parent is a Page and returns that direct child of the page. For page,
    // group, item, calling it on the item returns the group. Reaching a parentless node first
    // returns null.
    if (node.getParent() == null) {
      return null;
    }
    if ((node.getParent() instanceof Page)) {
      return node;
    }
    return findContainerItem(node.getParent());
  }

  private void syncLinkedData(Document2 document)
  {
    ItemGroup children = document.getItems3();
    ResourceCache imageStore = ResourceCache.getInstance();
    // The registered list is read once, before the loop, and checked with contains before each
    // add.
    List registered = imageStore.getDownloads();

    for (Node page : children.getChildren())
    {
      // Both end handles of every connector on every page are compared with the registered
      // downloads. A missing one is added as a clone rather than as the handle itself.
      for (Object item : page.findChildren(ConnectorTool.class))
      {
        ConnectorTool link = (ConnectorTool)item;
        CachedImage startStamp = link.getFirstNode().getHandle();
        if (!registered.contains(startStamp)) {
          imageStore.addDownload((CachedImage)startStamp.clone());
        }

        CachedImage endStamp = link.getLastNode().getHandle();
        if (!registered.contains(endStamp))
          imageStore.addDownload((CachedImage)endStamp.clone());
      }
    }
  }

  public void checkTree(Page page)
  {
    // The children are copied first because processNode may remove nodes from the page while the
    // loop runs.
    ArrayList nodeList = new ArrayList();
    nodeList.addAll(page.getChildren());
    for (int i = 0; i < nodeList.size(); i++)
      processNode((Node)nodeList.get(i));
  }

  private void processNode(Node node)
  {
    // Pages and page layouts are never rebound or removed, but their children are still walked.
    if ((!(node instanceof Page)) && (!(node instanceof PageLayout))) {
      boolean isBound = isBound(node);

      // A node with the reset action that nothing references any longer loses it. Inside a page
      // layout it is removed silently; elsewhere the user is asked, and Yes removes it while No
      // restores its default behavior.
      if (((node.getBehavior() instanceof ResetPositionAction)) && (!isBound))
      {
        if ((node.getParent() instanceof PageLayout)) {
          node.getParent().removeChild(node);
        } else {
          String prompt = QResourceManager.getInstance().getFormattedString(confirmMessageFormat, new String[] { node.getName(), node.getBehavior().getName() });
          // Option type 0 is YES_NO_OPTION, and a result of 0 is YES_OPTION.
          if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), prompt, confirmTitle, 0) == 0)
          {
            node.getParent().removeChild(node);
          } else {
            node.setBehavior(node.getDefaultBehavior());
          }
        }
      }
      // A referenced node always gets a fresh reset action and is relinked through RuleManager
      // against its page and every node below it.
      if (isBound) {
        node.setBehavior(new ResetPositionAction());
        registerItem(node, node.findAncestor(Page.class));
      }
    }
    // Children of a node just removed are not visited, because its parent is null by then.
    if (node.getParent() != null) {
      ArrayList nodeList = new ArrayList();
      nodeList.addAll(node.getChildren());
      for (int i = 0; i < nodeList.size(); i++)
        processNode((Node)nodeList.get(i));
    }
  }

  private boolean isBound(Node node)
  {
    // A node outside any page is never bound.
    Page page = (Page)node.findAncestor(Page.class);
    if (page != null) {
      return referencesItem(node, page);
    }
    return false;
  }

  private boolean referencesItem(Node node, Node parent)
  {
    // Matches when the node's id equals the index of a NamedValueEntry or NamedEntry, or the count
    // of an AccountItem. Such entries may sit directly in a provider or one level down in a
    // GroupNode. This node's providers are checked first, then each descendant depth first,
    // stopping at the first match.
    Collection buttons = parent.getExtraProviders();
    if (buttons != null) {
      for (Object group : buttons) {
        // Each provider is cast to ContainerNode.
        for (Object entry : ((ContainerNode)group).getChildren()) {
          if ((entry instanceof NamedValueEntry)) {
            if (node.getNodeId() == ((NamedValueEntry)entry).getIndex())
              return true;
          }
          else if ((entry instanceof NamedEntry)) {
            if (node.getNodeId() == ((NamedEntry)entry).getIndex())
              return true;
          }
          else if ((entry instanceof AccountItem)) {
            if (node.getNodeId() == ((AccountItem)entry).getCount())
              return true;
          }
          else if ((entry instanceof GroupNode))
            for (Object item2 : ((GroupNode)entry).getChildren()) {
              if ((item2 instanceof NamedValueEntry)) {
                if (node.getNodeId() == ((NamedValueEntry)item2).getIndex())
                  return true;
              }
              else if ((item2 instanceof NamedEntry)) {
                if (node.getNodeId() == ((NamedEntry)item2).getIndex())
                  return true;
              }
              else if (((item2 instanceof AccountItem)) && 
                (node.getNodeId() == ((AccountItem)item2).getCount())) {
                return true;
              }
            }
        }
      }
    }
    for (int i = 0; i < parent.getChildCount(); i++) {
      if (referencesItem(node, parent.getChildAt(i))) {
        return true;
      }
    }
    return false;
  }

  private void registerItem(Node node, Node check)
  {
    // Relinks the bound node against this node first, then against each descendant in turn.
    RuleManager.getInstance().relink(node, check);
    for (Iterator localIterator = check.getChildren().iterator(); localIterator.hasNext(); ) { Object child = localIterator.next();
      registerItem(node, (Node)child);
    }
  }

  private void activateLicense()
  {
    // Does nothing unless activation has been confirmed.
    if (ActivationManager.getInstance().isActivated()) {
      Document2 document = getInstance().loadDocument();
      XmlItem header = document.getHeader();
      ActivationSettings details2 = ActivationManager2.getInstance().getSettings();
      // Serial, company and user name go into the header; a null value is stored as an empty
      // string.
      header.setTitle(details2.getSerial() == null ? "" : details2.getSerial());
      header.setSource(details2.getCompany() == null ? "" : details2.getCompany());
      header.setCode(details2.getUserName() == null ? "" : details2.getUserName());
      // Setting loaded also lets saveDocument write the file later. A save failure here is only
      // logged.
      document.setLoaded(true);
      try {
        document.save((Task)null);
      } catch (Exception ex) {
        log.error(strings[11], ex);
      }
    }
  }

  public String buildUpgradeMessage(Document2 document)
  {
    Edition mode = BaseApplication.getInstance().getMode();
    ProductInfo details = document.getVersionInfo();
    // An edition code that parseName cannot read is treated as professional.
    Edition detailsEd = Edition.parseName(details.getCode2());
    if (detailsEd == null) {
      detailsEd = Edition.PROFESSIONAL;
    }
    // Returns null for equal ranks. It also returns null when the mode is not professional or when
    // nothing disallowed is found.
    if (detailsEd.getRank() == mode.getRank()) {
      return null;
    }
    if (mode == Edition.PROFESSIONAL) {
      List forbidden = new LinkedList();
      List found = new LinkedList();
      // The disallowed classes depend on the running application. With neither the builder nor the
      // quiz app the list stays empty, so nothing is found.
      if ((com.lorrodor.shasta.app.Application.getInstance() instanceof QViewletBuilderApp)) {
        forbidden.add(SectionBlock.class);
        forbidden.add(Document3.class);
        forbidden.add(NodeGroup.class);
        forbidden.add(PageGroup.class);
      } else if ((com.lorrodor.shasta.app.Application.getInstance() instanceof QViewletQuizApp))
      {
        forbidden.add(PreviewMode.class);
        forbidden.add(SpecialTool.class);
        forbidden.add(InputFieldItem.class);
        forbidden.add(ConnectorTool.class);
      }
      collectByClass(document.getItems3(), forbidden, found);
      if (found.size() > 0) {
        QResourceManager manager = QResourceManager.getInstance();
        StringBuffer message = new StringBuffer();
        for (Iterator localIterator = found.iterator(); localIterator.hasNext(); ) { Object o = localIterator.next();
          Node object = (Node)o;
          // Removal works on the top-level container under the page. A later match inside a
          // container removed earlier no longer reaches a page, gets null here and is skipped.
          Node node = findContainerItem(object);
          if (node == null) continue;
          Page owner = (Page)node.getParent();
          if (owner == null) continue;
          // Matches are removed from the document while the message is built, so the caller gets
          // an already changed tree.
          owner.removeChild(node);
          DocumentManager.getInstance().notifyUpdated(owner);
          // The label is the page's default name plus its 1-based position, so the third page ends
          // in " 3". When the page's own name differs, the label, a table separator and that name
          // are shown.
          String rule = owner.getDefaultName() + " " + (owner.getParent().indexOfChild(owner) + 1);
          String name = owner.getName();
          if (!rule.equals(name)) {
            name = rule + strings[18] + name;
          }
          String entry = manager.getFormattedString(relinkedKey, new Object[] { "" + node.getDefaultName() + "", name }) + strings[17];

          message.append(strings[16] + entry);
        }

        // The heading and the detail text both take the document's key and edition code as
        // arguments.
        String heading = manager.getFormattedString(upgradeHeadingKey, new String[] { details.getKey(), details.getCode2() });

        String detailsText = manager.getFormattedString(upgradeDetailKey, new String[] { details.getKey(), details.getCode2() });

        return strings[15] + heading + strings[12] + detailsText + strings[14] + message.toString() + strings[17] + closingText;
      }
    }

    return null;
  }

  private void collectByClass(Node parent, List<Class> targets, List<Node> results)
  {
    // Uses an exact class match through getClass, so subclasses of a listed class are not
    // collected. A matching node's children are not searched.
    if (targets.contains(parent.getClass())) {
      results.add(parent);
      return;
    }
    for (Iterator localIterator = parent.getChildren().iterator(); localIterator.hasNext(); ) { Object child = localIterator.next();
      collectByClass((Node)child, targets, results);
    }
  }

  /**
   * Package-level static bridges that let other classes in this package reach the single instance,
   * reportErrors, assignMissingId and activateLicense.
   */
  static ProjectManager getSharedInstance()
  {
    return INSTANCE;
  }

  static void reportErrorsFor(ProjectManager manager, Document2 document)
  {
    manager.reportErrors(document);
  }

  static void applyIds(ProjectManager manager, Document2 document, Page page)
  {
    manager.assignMissingId(document, page);
  }

  static void activateFor(ProjectManager manager)
  {
    manager.activateLicense();
  }

  private static char[] decodeChars(String s)
  {
    // Turns the literal into a char array. A one-character literal is first XORed with a fixed
    // value, and decodeString then applies its own key on top.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6f;
    }
    return chars;
  }

  // XOR with a repeating five-value key.
  private static String decodeString(char[] chars)
  {
    int length = chars.length;
    // Each position picks its key from i % 5, so index 7 uses the case-2 value and index 10 wraps
    // back to case 0. Applying the same XOR again restores the input.
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 120;
          break;
        case 1:
          key = 110;
          break;
        case 2:
          key = 17;
          break;
        case 3:
          key = 45;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    // The result is interned, so equal table entries share one String instance.
    return new String(chars).intern();
  }
}
