/*
 * Keeps one shared page document, stored in the user data directory, and a two-way map between
 * type names and node classes, and hooks handler objects for application, document, selection and
 * activation events at construction. Its private routines check and repair a loaded document. They
 * give duplicate node ids fresh values, remove or report the nodes that document.getShapes()
 * lists, keep the motion paths of neighbouring pages joined end to start, and flag nodes that link
 * properties point at. Results appear in text dialogs sized 325 by 255. Package-level static
 * methods at the end forward to these private routines. The static block must fill the string
 * table before it builds the single instance, because the constructor reads that table.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.settings.ActionLoadMovie;
import com.lorrodor.shasta.settings.CompositeAction;
import com.lorrodor.shasta.settings.Property;
import com.lorrodor.shasta.settings.SameWindowLink;
import com.lorrodor.shasta.settings.ScriptLink;
import com.lorrodor.shasta.activation.ActivationConfig;
import com.lorrodor.shasta.activation.ActivationConfigStore;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.panel.Configurable;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.dialog4.TextDialog;
import com.lorrodor.shasta.main.ApplicationLauncher;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.selection.ToolManager;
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

import org.apache.log4j.Logger;

/**
 * Singleton whose only instance is built in the static block, since the constructor is private.
 */
public class DocumentManager {
    /**
     * Assigned in the static block after the string table is filled, so the constructor's
     * registerClass calls can read their names.
     */
    private static final DocumentManager instance;

    private static final Logger logger;

    /**
     * Resource key formatted in checkNode with the node's description and its constraint's
     * description to build the confirm-dialog text.
     */
    private static final String keyCheck;

    /**
     * These UI texts, and emptyReportText and noWarningsText, are looked up through
     * QResourceManager.getString at the end of the static block, after the instance exists.
     */
    private static final String errorTitle;
    private static final String reportTitle;
    private static final String messageTitle;
    private static final String errorHeading;
    private static final String warningHeading;
    private static final String infoHeading;
    /**
     * These message keys are decoded in the static block and passed to getFormattedString together
     * with node, page or property names when report lines are built.
     */
    private static final String removedMessage;
    private static final String replacedMessage;
    private static final String emptyReportText;
    private static final String duplicateMessage;
    private static final String lineMessage;
    private static final String linkMessage;
    private static final String noWarningsText;
    private static final String referenceMessage;

    /**
     * getListeners hands out this same list, so callers that change it change the registered
     * listeners.
     */
    private LinkedList<Configurable> listeners = new LinkedList<Configurable>();

    /**
     * classByName and nameByClass are kept as inverse maps by registerClass. If a name is
     * registered twice, the forward entry is overwritten but the first class keeps its reverse
     * entry.
     */
    private HashMap classByName = new HashMap();

    private HashMap nameByClass = new HashMap();

    /**
     * Stays null until the first getDocument call, which creates it and keeps it for every later
     * call.
     */
    private PageDocument document;

    public static DocumentManager getInstance() {
        return instance;
    }

    /**
     * Registers the type names first, reading fixed positions of the string table, and then
     * attaches one handler per event source, each handed this manager.
     */
    private DocumentManager() {
        super();

        registerClass(strings[13], ItemGroup.class);
        registerClass(strings[31], ItemViewlet.class);
        registerClass(strings[10], AlignedImagePanel.class);
        registerClass(strings[32], TextItem.class);
        registerClass(strings[29], IconViewlet.class);
        registerClass(strings[21], Template.class);
        registerClass(strings[25], DecoratedShape.class);
        registerClass(strings[8], TitledContainerShape.class);
        registerClass(strings[24], TextIconItem.class);
        registerClass(strings[26], CurvePoint.class);
        registerClass(strings[30], FileSizeItem.class);
        registerClass(strings[16], MotionPath.class);
        registerClass(strings[40], Document2.class);
        registerClass(strings[36], EllipseItem.class);
        registerClass(strings[28], GroupViewlet.class);
        registerClass(strings[39], KeyComboLabel.class);
        registerClass(strings[12], ToolItem2.class);
        registerClass(strings[38], ToggleGroup.class);
        registerClass(strings[20], GridTable.class);
        registerClass(strings[35], RichTextViewlet.class);
        registerClass(strings[27], MovieItem.class);
        registerClass(strings[15], Table.class);
        registerClass(strings[33], MediaFacet.class);
        registerClass(strings[23], PolygonShape.class);
        registerClass(strings[9], ToggleItem.class);
        registerClass(strings[34], RepeatedIcon.class);
        registerClass(strings[14], RectangleShape.class);
        registerClass(strings[37], ItemContainer.class);
        registerClass(strings[19], Box2.class);
        registerClass(strings[22], Page.class);
        registerClass(strings[18], FileNode.class);
        registerClass(strings[11], TextNote.class);
        registerClass(strings[17], TextFieldItem.class);

        Application.getInstance().addListener(new ApplicationHandler(this));

        DocumentController controller = DocumentController.getInstance();
        controller.addListenerFirst(new ItemListener2(this));

        // Selection changes reach the manager through a box listener on the select tool's
        // transform panel.
        ToolManager.getInstance().getSelectTool().getTransformPanel().addBoxListener(new SelectionHandler(this));

        ActivationManager activationManager = ActivationManager.getInstance();
        activationManager.addListener(new ActivationHandler(this));
    }

    public void addListener(Configurable listener) {
        listeners.add(listener);
    }

    public void removeListener(Configurable listener) {
        listeners.remove(listener);
    }

    public List<Configurable> getListeners() {
        return listeners;
    }

    /**
     * Creates the document lazily from the launcher's document type, in a file named from a fixed
     * prefix plus the type's extension. If that file exists and loads, the loaded document is
     * returned. If the load throws, a warning is logged, and outside quick mode the new document
     * is returned with no file set. Only when the file is missing, or in quick mode after a failed
     * load, is the file assigned with setFile. Because the field is set before loading, a failed
     * load is never retried.
     */
    public PageDocument getDocument() {
        if (document == null) {
            ToolDefinition toolDef = ApplicationLauncher.getInstance2().getViewletProjectDocumentType();
            document = toolDef.createDefinition();
            File docFile = new File(QSystemUtilities.getUserDataDir(),
                    strings[42] + toolDef.getExtension2());
            if (docFile.exists()) {
                try {
                    document.loadFile(null, docFile);
                    return document;
                }
                catch (Exception e) {
                    String msg = strings[41] + docFile;
                    logger.warn(msg, e);
                    // Outside quick mode a failed load returns here, skipping setFile below.
                    if (!Page.quickMode)
                        return document;
                }
            }
            document.setFile(docFile);
        }
        return document;
    }

    /**
     * Does nothing when no document has been created yet or it is not dirty. A save failure is
     * logged with the file's absolute path and is not passed on to the caller.
     */
    public void saveDocument() {
        if (document == null || !document.isDirty())
            return;
        try {
            document.save((Task) null);
        }
        catch (Exception e) {
            String msg = strings[1] + document.getFile().getAbsolutePath();
            logger.warn(msg, e);
        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public Class getClassByName(String name) {
        return (Class) classByName.get(name);
    }

    /**
     * An unregistered class is logged as an error and yields null. A null argument also misses the
     * map and then throws NullPointerException while the log message is built.
     */
    public String getNameByClass(Class clazz) {
        String name = (String) nameByClass.get(clazz);
        if (name == null) {
            logger.error(strings[0] + clazz.toString());
        }
        return name;
    }

    private void registerClass(String name, Class clazz) {
        classByName.put(name, clazz);
        nameByClass.put(clazz, name);
    }

    /**
     * Runs collectErrors first, which can renumber node ids, and then reports and removes the
     * nodes that document.getShapes() lists. When there are no collisions and the list is null or
     * empty, it returns without a dialog and without marking the document dirty. Otherwise it
     * always shows the dialog and marks the document dirty, even after an exception.
     */
    private void showErrorReport(PageDocument document) {
        boolean quickMode = Page.quickMode;
        StringBuffer reportBuffer = new StringBuffer();
        try {
            TreeSet<Page> collisions = collectErrors(document);
            List<Node> missingParents = document.getShapes();
            if (collisions.isEmpty() &&
                    (missingParents == null || missingParents.isEmpty())) {
                return;
            }
            QResourceManager i18n = QResourceManager.getInstance();
            if (!collisions.isEmpty()) {
                for (Page collision : collisions) {
                    // In quick mode both loops stop before appending anything, so the dialog shows
                    // only the title and heading.
                    if (quickMode)
                        break;
                    if (reportBuffer.length() != 0) {
                        reportBuffer.append("\n");
                    }
                    reportBuffer.append(strings[6]).
                            append(i18n.getFormattedString(duplicateMessage,
                                    collision.getName())).
                            append(strings[4]);
                }
            }
            if (missingParents != null && !missingParents.isEmpty()) {
                for (Node node : missingParents) {
                    if (quickMode)
                        break;
                    if (reportBuffer.length() != 0) {
                        reportBuffer.append("\n");
                    }
                    // Outside quick mode each listed node is handled by the first branch that
                    // applies. A Page is removed from the pages container. Any other node loses
                    // its top-level ancestor under a page. A node with neither is removed from its
                    // own parent.
                    if (node instanceof Page) {
                        Page page = (Page) node;
                        reportBuffer.append(strings[6]).append(
                                i18n.getFormattedString(removedMessage,
                                        page.getName())).
                                append(strings[4]);
                        document.getPages().removeChild((Node) page);
                        if (!quickMode) continue;
                    }
                    // For a node N inside group G on page P, findErrorAncestor returns G. G is
                    // then removed from P, and the line names G's label and P's name.
                    Node sibling = findErrorAncestor(node);
                    if (sibling != null) {
                        Page newPage = (Page) sibling.getParent();
                        // Appending through a StringBuilder turns the label into text, and a null
                        // label becomes the word null.
                        Object[] parameters = new Object[]{
                                new StringBuilder().append(sibling.getLabel()).append("").toString(),
                                newPage.getName()
                        };
                        reportBuffer.append(strings[6]).append(i18n.
                                getFormattedString(replacedMessage, parameters)).
                                append(strings[4]);
                        newPage.removeChild(sibling);
                        if (!quickMode) continue;
                    }
                    if (node.getParent() != null) {
                        reportBuffer.append(strings[6]).append(
                                i18n.getFormattedString(removedMessage,
                                        node.getName())).
                                append(strings[4]);
                        node.getParent().removeChild(node);
                    }
                }
            }
        }
        catch (Exception e) {
            logger.error(strings[47], e);
            // After an exception the placeholder text is used only if no line had been written
            // yet, so lines gathered before the failure are still shown.
            if (reportBuffer.length() == 0) {
                reportBuffer.append(strings[6]).append(emptyReportText);
            }
        }
        String text = strings[7] + reportTitle + strings[3] +
                errorHeading + strings[2] + reportBuffer;
        TextDialog dialog = new TextDialog
                (Application.getInstance().getFrame(), reportTitle, text, true);
        dialog.setSize(new Dimension(325, 255));
        dialog.setVisible(true);
        document.setDirty(true);
    }

    /**
     * Makes three passes over the pages. Pass one looks only at each page node and shares one id
     * set across pages, so pages with equal ids get fresh ids. Pass two recurses with the set
     * cleared per page, so a duplicate inside one page gets a fresh id. Pass three recurses with
     * one shared set and success set to true, so an id repeated on another page is replaced and
     * that page's links are redone. Quick mode stops each pass after the first page.
     */
    private TreeSet<Page> collectErrors(PageDocument document) {
        boolean quickMode = Page.quickMode;
        // The comparator decides what counts as the same page, so a page reported by several nodes
        // or passes appears once.
        TreeSet<Page> collisions = new TreeSet<Page>(new PageComparator(this));
        ItemContainer pages = document.getPages();
        if (pages == null)
            return collisions;
        HashSet<Integer> visitedPages = new HashSet<Integer>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            Page page = pages.getItemAt(i);
            collectErrorsFrom(document, collisions, page, visitedPages, false, false);
            if (quickMode)
                break;
        }
        for (int i = 0; i < pages.getChildCount(); i++) {
            Page page = pages.getItemAt(i);
            visitedPages.clear();
            collectErrorsFrom(document, collisions, page, visitedPages, true, false);
            if (quickMode)
                break;
        }
        visitedPages.clear();
        for (int i = 0; i < pages.getChildCount(); i++) {
            Page page = pages.getItemAt(i);
            collectErrorsFrom(document, collisions, page, visitedPages, true, true);
            if (quickMode)
                break;
        }
        return collisions;
    }

    /**
     * Records the id of the node; a node whose id was already seen gets a new one,
     * and its page is reported as a collision.
     */
    private void collectErrorsFrom(PageDocument document,
                                          TreeSet<Page> collisions, Node node,
                                          HashSet<Integer> visitedPages,
                                          boolean recursive, boolean success) {
        boolean quickMode = Page.quickMode;
        int oldVersion = node.getId();
        boolean alreadyVisited = visitedPages.contains(oldVersion);
        if (!alreadyVisited) {
            visitedPages.add(oldVersion);
        }
        // In quick mode every node takes this branch, whether or not its id was seen.
        if (alreadyVisited || quickMode) {
            Page page = (Page) node.findAncestor(Page.class);
            // Passes one and two just take the next id from document.getVersion() and record it so
            // later nodes cannot collide with it. For example, a second node with id 5 on page A
            // gets, say, 12, 12 joins the set, and A becomes a collision.
            if (!success) {
                int newVersion = document.getVersion();
                logger.debug(strings[46] + oldVersion + strings[44] + newVersion);
                oldVersion = newVersion;
                node.setId(oldVersion);
                visitedPages.add(oldVersion);
            }
            // The id-to-node table is built from the page's descendants before the node's id
            // changes. Each descendant's relink then receives that table after the node has its
            // new id.
            if ((success || quickMode) && page != null) {
                LinkedList nodes = new LinkedList();
                page.collectDescendants(nodes);
                HashMap table = new HashMap();
                for (Iterator i = nodes.iterator(); i.hasNext(); ) {
                    Node sibling = (Node) i.next();
                    table.put(sibling.getId(), sibling);
                    if (quickMode)
                        break;
                }
                int newVersion = document.getVersion();
                logger.debug(strings[45] +
                        oldVersion + strings[44] + newVersion);
                node.setId(newVersion);
                for (Iterator i = nodes.iterator(); i.hasNext(); ) {
                    Node sibling = (Node) i.next();
                    sibling.relink(table, false);
                    if (quickMode)
                        break;
                }
                visitedPages.add(newVersion);
            }
            // A node with no page ancestor gets its id changed but is not reported.
            if (page != null) {
                collisions.add(page);
            }
        }
        if (recursive) {
            for (Iterator i = node.getChildren().iterator(); i.hasNext(); ) {
                Node sibling = (Node) i.next();
                collectErrorsFrom(document, collisions, sibling, visitedPages, recursive, success);
                if (quickMode)
                    break;
            }
        }
    }

    /**
     * Reports the nodes from document.getShapes() without removing anything or marking the
     * document dirty. A Page, or a node with no page ancestor, gets a line with its name. Any
     * other node gets a line with its label and its page's name. No dialog appears when the list
     * is null or empty.
     */
    private void showWarningReport(PageDocument document) {
        boolean quickMode = Page.quickMode;
        StringBuffer reportBuffer = new StringBuffer();
        try {
            List<Node> missingParents = document.getShapes();
            if (missingParents == null || missingParents.isEmpty())
                return;
            QResourceManager i18n = QResourceManager.getInstance();
            for (Node node : missingParents) {
                if (quickMode)
                    break;
                if (reportBuffer.length() != 0) {
                    reportBuffer.append("\n");
                }
                // Outside quick mode the continue keeps such nodes from reaching the page lookup
                // below, where page would be null for a node with no page.
                if (node instanceof Page || node.findAncestor(Page.class) == null) {
                    reportBuffer.append(strings[6]).append(
                            i18n.getFormattedString(lineMessage,
                                    new StringBuilder().append(node.getName()).append("").toString())).
                            append(strings[4]);
                    if (!quickMode) continue;
                }
                Page page = (Page) node.findAncestor(Page.class);
                reportBuffer.append(strings[6]).append(
                        i18n.getFormattedString(linkMessage, new Object[]{
                                new StringBuilder().append(node.getLabel()).append("").toString(),
                                page.getName()})).
                        append(strings[4]);
            }
        }
        catch (Exception e) {
            logger.error(strings[48], e);
            if (reportBuffer.length() == 0) {
                reportBuffer.append(strings[6]).append(noWarningsText);
            }
        }
        String text = strings[7] + reportTitle + strings[3] +
                warningHeading + strings[2] + reportBuffer;
        TextDialog dialog = new TextDialog
                (Application.getInstance().getFrame(), reportTitle, text, true);
        dialog.setSize(new Dimension(325, 255));
        dialog.setVisible(true);
    }

    /**
     * Lists Property annotations whose owner has a parent inside a page, showing the property's
     * title, that parent's name and the page's name. A Property that fails any of these checks
     * adds no line. Other annotations are only logged at debug level. If the buffer ends up empty,
     * no dialog is shown.
     */
    public void showLinkReport(PageDocument document) {
        boolean quickMode = Page.quickMode;
        List<Annotation> annotations = document.getAnnotations();
        if (annotations == null || annotations.isEmpty())
            return;
        StringBuffer reportBuffer = new StringBuffer();
        QResourceManager i18n = QResourceManager.getInstance();
        for (Annotation annotation : annotations) {
            if (quickMode)
                break;
            if (reportBuffer.length() != 0) {
                reportBuffer.append("\n");
            }
            if (annotation instanceof Property) {
                Property property = (Property) annotation;
                ElementNode item = property.getOwner();
                if (item != null) {
                    Node sibling = item.getParent();
                    if (sibling != null) {
                        if (sibling.findAncestor(Page.class) != null) {
                            Page page = (Page) sibling.findAncestor(Page.class);
                            reportBuffer.append(strings[6]).append(
                                    i18n.getFormattedString(referenceMessage,
                                            new Object[]{
                                                    new StringBuilder().append(property.getTitle()).append(
                                                            "").toString(),
                                                    sibling.getName(),
                                                    page.getName()
                                            })).
                                    append(strings[4]);
                        }
                    }
                }
                if (!quickMode) continue;
            }
            logger.debug(strings[5] + annotation);
        }
        String text = reportBuffer.toString();
        if (text.length() == 0)
            return;
        text = strings[7] + messageTitle + strings[3] +
                infoHeading + strings[2] + reportBuffer;
        TextDialog dialog = new TextDialog
                (Application.getInstance().getFrame(), messageTitle, text, true);
        dialog.setSize(new Dimension(325, 255));
        dialog.setVisible(true);
    }

    /**
     * Climbs parents until it reaches a node whose parent is a Page and returns that node. It
     * returns null when the chain ends without passing through a page, for example at a node with
     * no parent at all.
     */
    private Node findErrorAncestor(Node node) {
        if (node.getParent() == null) {
            return null;
        }
        if (node.getParent() instanceof Page) {
            return node;
        }
        return findErrorAncestor(node.getParent());
    }

    /**
     * For every motion path under each top-level page, checks the shapes of its first and last
     * points against the cache's download list, which is read once before the loops. A shape not
     * in that list is cloned, and the clone, not the shared original, is added as a download.
     * contains compares with equals.
     */
    private void syncActivationBindings(PageDocument document) {
        boolean quickMode = Page.quickMode;
        ItemContainer pages = document.getPages();
        ResourceCache cache = ResourceCache.getInstance();
        List<CachedImage> cachedImages = cache.getDownloads();
        for (Iterator i = pages.getChildren().iterator(); i.hasNext(); ) {
            Node origin = (Node) i.next();
            for (Iterator ii = origin.getDescendants(MotionPath.class).iterator(); ii.hasNext(); ) {
                MotionPath path = (MotionPath) ii.next();
                CachedImage image = path.getFirst().getShape();
                boolean found = cachedImages.contains(image);
                if (quickMode)
                    break;
                if (!found) {
                    image = (CachedImage) image.clone();
                    cache.addDownload(image);
                }
                image = path.getLast().getShape();
                if (!cachedImages.contains(image)) {
                    image = (CachedImage) image.clone();
                    cache.addDownload(image);
                }
            }
            if (quickMode)
                break;
        }
    }

    /**
     * A null or non-Node target means the whole pages container. Outside quick mode a container
     * target only has its pages' paths synced. Any other node is resolved to its page: a visible
     * page pushes its path ends to its neighbours, and then the page's whole container is
     * resynced.
     */
    private void processTarget(PageDocument document, Object target) {
        Node newTarget = null;
        if (target != null && target instanceof Node) {
            newTarget = (Node) target;
        } else {
            newTarget = document.getPages();
        }
        if (newTarget instanceof ItemContainer) {
            syncBindings((ItemContainer) newTarget);
            if (!Page.quickMode)
                return;
        }
        Page page = (Page) newTarget.findAncestor(Page.class);
        if (page != null) {
            if (page.isVisible()) {
                syncBindingPair(page);
                page.applyConstraints();
            }
            ItemContainer siblings = (ItemContainer) page.getParent();
            syncBindings(siblings);
        }
    }

    /**
     * This page's motion path decides the joints. The previous page's path end is moved to this
     * path's start, and the next page's path start is moved to this path's end, including their
     * shapes. Shapes are compared by identity, and each neighbour whose point changed gets its own
     * update event on the path's parent.
     */
    private void syncBindingPair(Page page) {
        MotionPath path = (MotionPath) page.findChild(MotionPath.class);
        if (path == null)
            return;
        ItemContainer siblings = (ItemContainer) page.getParent();
        MotionPath oldPath = siblings.findPreviousLink(page);
        if (oldPath != null) {
            CurvePoint point = path.getFirst();
            CurvePoint oldPoint = oldPath.getLast();
            boolean modified = false;
            if (!oldPoint.getLocation().equals(point.getLocation())) {
                oldPoint.setLocation(point.getLocation());
                // Constraints are reapplied on the neighbour's path right after its point moves,
                // so the path stays consistent with the new location.
                oldPath.applyConstraints();
                modified = true;
            }
            if (oldPoint.getShape() != point.getShape()) {
                oldPoint.setShape(point.getShape());
                modified = true;
            }
            if (modified) {
                DocumentController.getInstance().fireUpdate(this, oldPath.getParent());
            }
        }
        MotionPath newPath = siblings.findNextLink(page);
        if (newPath != null) {
            CurvePoint point = path.getLast();
            CurvePoint newPoint = newPath.getFirst();
            boolean modified = false;
            if (!point.getLocation().equals(newPoint.getLocation())) {
                newPoint.setLocation(point.getLocation());
                newPath.applyConstraints();
                modified = true;
            }
            if (point.getShape() != newPoint.getShape()) {
                newPoint.setShape(point.getShape());
                modified = true;
            }
            if (modified) {
                DocumentController.getInstance().fireUpdate(this, newPath.getParent());
            }
        }
    }

    /**
     * Works in the opposite direction from syncBindingPair: each visible page's path end is copied
     * from the next page's path start. For example, an end at (10,10) with the next start at
     * (20,5) becomes (20,5). One update for the whole container is fired only if some point
     * changed.
     */
    private void syncBindings(ItemContainer siblings) {
        boolean quickMode = Page.quickMode;
        boolean modified = false;
        for (int i = 0; i < siblings.getChildCount(); i++) {
            Page peerPage = siblings.getItemAt(i);
            if (peerPage.isVisible() || quickMode) {
                MotionPath path = (MotionPath) peerPage.findChild
                        (MotionPath.class);
                if (path != null) {
                    MotionPath nextPath = siblings.findNextLink(peerPage);
                    if (nextPath != null) {
                        CurvePoint point = path.getLast();
                        CurvePoint newPoint = nextPath.getFirst();
                        if (!point.getLocation().equals(newPoint.getLocation())) {
                            point.setLocation(newPoint.getLocation());
                            modified = true;
                        }
                        if (point.getShape() != newPoint.getShape()) {
                            point.setShape(newPoint.getShape());
                            modified = true;
                        }
                    }
                }
                peerPage.applyConstraints();
                peerPage.applyConstraints();
            }
            if (quickMode)
                break;
        }
        if (modified) {
            DocumentController.getInstance().fireUpdate(this, siblings);
        }
    }

    /**
     * Checks the direct children of the page. The children are copied first because checkNode can
     * remove nodes from their parent while the loop runs.
     */
    public void checkChildren(Page page) {
        boolean quickMode = Page.quickMode;
        List<Node> children = new ArrayList<Node>();
        children.addAll(page.getChildren());
        for (int i = 0; i < children.size(); i++) {
            Node node = children.get(i);
            checkNode(node);
            if (quickMode)
                break;
        }
    }

    /**
     * Pages and ContainerShapes are never changed themselves, but their descendants are still
     * visited. For any other node, a link reference on its page gives it a new ZeroPositionRule.
     * An unreferenced node that already has one is removed when its parent is a ContainerShape.
     * Otherwise the user is asked: yes removes the node, and no resets its constraint to
     * getDefaultStyle().
     */
    private void checkNode(Node node) {
        boolean quickMode = Page.quickMode;
        check:
        if (!(node instanceof Page) && !(node instanceof ContainerShape)) {
            boolean error = hasError(node);
            if (node.getConstraint() instanceof ZeroPositionRule) {
                if (!error) {
                    if (node.getParent() instanceof ContainerShape) {
                        node.getParent().removeChild(node);
                        // Outside quick mode, leaving the labeled block skips the reference
                        // handling and goes straight to the child walk.
                        if (!quickMode)
                            break check;
                    }
                    String message = QResourceManager.getInstance().getFormattedString(keyCheck,
                            new String[]{node.getDescription(), node.getConstraint().getDescription()});
                    int n = JOptionPane.showConfirmDialog
                            (Application.getInstance().getFrame(), message, errorTitle,
                                    JOptionPane.YES_NO_OPTION);
                    if (n == JOptionPane.YES_OPTION) {
                        node.getParent().removeChild(node);
                        if (quickMode)
                            node.setConstraint(node.getDefaultStyle());
                    } else {
                        node.setConstraint(node.getDefaultStyle());
                    }
                    if (!quickMode)
                        break check;
                }
            }
            // A referenced node gets a fresh ZeroPositionRule even if it already had one.
            if (error) {
                node.setConstraint(new ZeroPositionRule());
            }
        }
        // A node removed above has no parent, so its children are not visited. The children are
        // copied for the same reason as in checkChildren.
        if (node.getParent() != null) {
            List<Node> children = new ArrayList<Node>();
            children.addAll(node.getChildren());
            for (int i = 0; i < children.size(); i++) {
                Node child = children.get(i);
                checkNode(child);
                if (quickMode)
                    break;
            }
        }
    }

    /**
     * A node outside any page is never treated as referenced.
     */
    private boolean hasError(Node node) {
        Page page = (Page) node.findAncestor(Page.class);
        if (page != null) {
            return isReferencedBy(node, page);
        }
        return false;
    }

    /**
     * Walks the tree under parent depth-first and looks at each node's element nodes, whose
     * children are cast to Property, so any other child type throws ClassCastException. It returns
     * true as soon as a ScriptLink, SameWindowLink or ActionLoadMovie index equals the node's id.
     * Such links are also found one level inside a CompositeAction, but not deeper. For example, a
     * node with id 7 and a ScriptLink with index 7 anywhere on the page gives true.
     */
    private boolean isReferencedBy(Node node, Node parent) {
        boolean quickMode = Page.quickMode;
        Collection<ElementNode> annotations = parent.getElementNodes();
        if (annotations != null) {
            for (ElementNode item : annotations) {
                Iterator properties = item.getChildren().iterator();
                while (properties.hasNext()) {
                    Property object = (Property) properties.next();
                    if (quickMode)
                        break;
                    if (object instanceof ScriptLink) {
                        if (node.getId() ==
                                ((ScriptLink) object).getIndex()) {
                            return true;
                        }
                    } else if (object instanceof SameWindowLink) {
                        if (node.getId() ==
                                ((SameWindowLink) object).getIndex()) {
                            return true;
                        }
                    } else if (object instanceof ActionLoadMovie) {
                        if (node.getId() ==
                                ((ActionLoadMovie) object).getIndex()) {
                            return true;
                        }
                    } else if (object instanceof CompositeAction) {
                        Iterator it = ((CompositeAction)
                                object).getChildren().iterator();
                        while (it.hasNext()) {
                            object = (Property) it.next();
                            if (quickMode)
                                break;
                            if (object instanceof ScriptLink) {
                                if (node.getId() ==
                                        ((ScriptLink) object).getIndex()) {
                                    return true;
                                }
                            } else if (object instanceof SameWindowLink) {
                                if (node.getId() ==
                                        ((SameWindowLink) object).getIndex()) {
                                    return true;
                                }
                            } else if (object instanceof ActionLoadMovie) {
                                if (node.getId() ==
                                        ((ActionLoadMovie) object).getIndex()) {
                                    return true;
                                }
                            }
                            if (quickMode)
                                break;
                        }
                    }
                    if (quickMode)
                        break;
                }
                if (quickMode)
                    break;
            }
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            Node child = parent.getChild(i);
            if (isReferencedBy(node, child)) {
                return true;
            }
            if (quickMode)
                break;
        }
        return false;
    }

    /**
     * Runs only while activated. It copies the customer name, email and activation key from the
     * stored config into the document's category, author and title, using an empty string for
     * null. It then marks the document dirty and saves at once, only logging a save failure. It
     * goes through getDocument, so it may create or load the document.
     */
    private void refreshActivation() {
        ActivationManager activationManager = ActivationManager.getInstance();
        if (!activationManager.isActivated())
            return;
        DocumentManager manager = DocumentManager.getInstance();
        PageDocument document = manager.getDocument();
        ItemMetadata info = document.getMetadata();
        ActivationConfigStore configStore = ActivationConfigStore.getInstance();
        ActivationConfig config = configStore.getConfig();
        info.setCategory((config.getCustomerName() == null) ? "" : config.getCustomerName());
        info.setAuthor((config.getEmail() == null) ? "" : config.getEmail());
        info.setTitle((config.getActivationKey() == null) ? "" : config.getActivationKey());
        document.setDirty(true);
        try {
            document.save((Task) null);
        } catch (Exception e) {
            logger.error(strings[43], e);
        }
    }

    /**
     * Package-level access to the singleton, returning the same object as getInstance.
     */
    static DocumentManager getSharedInstance() {
        return instance;
    }

    /**
     * These static forwarders let other classes in the package trigger the private routines on a
     * given manager.
     */
    static void showErrorReportFor(DocumentManager manager, PageDocument document) {
        manager.showErrorReport(document);
    }

    static void syncActivationBindingsFor(DocumentManager manager, PageDocument document) {
        manager.syncActivationBindings(document);
    }

    static void processTargetFor(DocumentManager manager, PageDocument document, Object target) {
        manager.processTarget(document, target);
    }

    static void showWarningReportFor(DocumentManager manager, PageDocument document) {
        manager.showWarningReport(document);
    }

    static void refreshActivationFor(DocumentManager manager) {
        manager.refreshActivation();
    }

    /**
     * Fixed-position table of decoded texts used throughout the class. It holds 49 entries, and
     * positions 8 to 40 are the type names registered in the constructor.
     */
    private static final String[] strings;

    // Decodes the string table and then resolves the resource texts, in this order.
    static {
        linkMessage = decode(prepare(""));
        removedMessage = decode(prepare(""));
        lineMessage = decode(prepare(""));
        replacedMessage = decode(prepare(""));
        referenceMessage = decode(prepare(""));
        keyCheck = decode(prepare(""));
        duplicateMessage = decode(prepare(""));
        String[] decoded = new String[49];
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        decoded[3] = decode(prepare(""));
        decoded[4] = decode(prepare(""));
        decoded[5] = decode(prepare(""));
        decoded[6] = decode(prepare(""));
        decoded[7] = decode(prepare(""));
        decoded[8] = decode(prepare(""));
        decoded[9] = decode(prepare(""));
        decoded[10] = decode(prepare(""));
        decoded[11] = decode(prepare(""));
        decoded[12] = decode(prepare(""));
        decoded[13] = decode(prepare(""));
        decoded[14] = decode(prepare(""));
        decoded[15] = decode(prepare(""));
        decoded[16] = decode(prepare(""));
        decoded[17] = decode(prepare(""));
        decoded[18] = decode(prepare(""));
        decoded[19] = decode(prepare(""));
        decoded[20] = decode(prepare(""));
        decoded[21] = decode(prepare(""));
        decoded[22] = decode(prepare(""));
        decoded[23] = decode(prepare(""));
        decoded[24] = decode(prepare(""));
        decoded[25] = decode(prepare(""));
        decoded[26] = decode(prepare(""));
        decoded[27] = decode(prepare(""));
        decoded[28] = decode(prepare(""));
        decoded[29] = decode(prepare(""));
        decoded[30] = decode(prepare(""));
        decoded[31] = decode(prepare(""));
        decoded[32] = decode(prepare(""));
        decoded[33] = decode(prepare(""));
        decoded[34] = decode(prepare(""));
        decoded[35] = decode(prepare(""));
        decoded[36] = decode(prepare(""));
        decoded[37] = decode(prepare(""));
        decoded[38] = decode(prepare(""));
        decoded[39] = decode(prepare(""));
        decoded[40] = decode(prepare(""));
        decoded[41] = decode(prepare(""));
        decoded[42] = decode(prepare(""));
        decoded[43] = decode(prepare(""));
        decoded[44] = decode(prepare(""));
        decoded[45] = decode(prepare(""));
        decoded[46] = decode(prepare(""));
        decoded[47] = decode(prepare(""));
        decoded[48] = decode(prepare(""));
        strings = decoded;
        // The instance is built after the table is filled but before the logger and UI texts are
        // assigned, and the constructor reads none of those.
        instance = new DocumentManager();
        logger = com.lorrodor.shasta.util.LogConfig.getLogger(decode(prepare("")));
        errorTitle = QResourceManager.getInstance().getString(decode(prepare("")));
        reportTitle = QResourceManager.getInstance().getString(decode(prepare("")));
        messageTitle = QResourceManager.getInstance().getString(decode(prepare("")));
        errorHeading = QResourceManager.getInstance().getString(decode(prepare("")));
        warningHeading = QResourceManager.getInstance().getString(decode(prepare("")));
        infoHeading = QResourceManager.getInstance().getString(decode(prepare("")));
        emptyReportText = QResourceManager.getInstance().getString(decode(prepare("")));
        noWarningsText = QResourceManager.getInstance().getString(decode(prepare("")));
    }

    /**
     * Returns the text's characters as a new array. Only a one-character text is changed, by XOR
     * with a fixed value on its single character. Empty and longer texts pass through unchanged.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // XOR with a five-character repeating key
    private static String decode(char[] chars) {
        // Works in place on the given array, and position i uses the key for i mod 5, so position
        // 6 uses the same key as position 1. Applying the same pass twice gives back the input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
