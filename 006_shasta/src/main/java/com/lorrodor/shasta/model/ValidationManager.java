/*
 * Keeps a two-way registry between element names and model classes, and checks the slide documents
 * the application loads. The constructor hooks listeners into the application, the document
 * manager, the default tool's transform handles and the activation manager. Those listeners call
 * back through the package-level run methods to repair duplicate ids and invalid items, report
 * problems in dialogs, register transition effects and keep transitions between neighbouring
 * slides in step. The class also lazily loads one project document from the user data directory,
 * saves it, and can drop or retime items whose triggered timing no action refers to.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.TextViewlet;







import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.settings.CompositeAction;
import com.lorrodor.shasta.action.ElementAction;
import com.lorrodor.shasta.action.TargetAction;
import com.lorrodor.shasta.action.ToggleAction;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationRegistry;
import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.effect.Effect;
import com.lorrodor.shasta.effect.EffectLibrary;
import com.lorrodor.shasta.ui3.TextDialog;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.panel.PanelTab;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.timing.TriggeredTiming;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.util.DebugLog;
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

public class ValidationManager {
    /**
     * Created in the static initializer once strings is filled; getInstance and sharedInstance
     * both return this same object.
     */
    private static final ValidationManager instance;

    private static final Logger logger;
    private static final String CONFIRM_REMOVE_KEY;
    private static final String CONFIRM_REMOVE_TITLE;
    private static final String REPORT_TITLE;
    private static final String ACTION_REPORT_TITLE;
    private static final String REPAIR_MESSAGE;
    private static final String INVALID_ITEMS_MESSAGE;
    private static final String ACTION_REPORT_MESSAGE;
    private static final String REMOVED_ITEM_KEY;
    private static final String REMOVED_CHILD_KEY;
    private static final String REPAIR_FAILED_MESSAGE;
    private static final String REASSIGNED_ID_KEY;
    private static final String INVALID_ITEM_KEY;
    private static final String INVALID_CHILD_KEY;
    private static final String INVALID_ITEMS_FAILED_MESSAGE;
    private static final String ACTION_PROBLEM_KEY;
    /**
     * Panels registered through addListener; getListeners hands out this live list rather than a
     * copy.
     */
    private LinkedList<PanelTab> listeners = new LinkedList<>();
    /**
     * classesByName and namesByClass are inverse maps filled only by registerClass, so a name maps
     * to a class and back; registering a name or class again overwrites the earlier entry in that
     * map.
     */
    private HashMap classesByName = new HashMap();
    private HashMap namesByClass = new HashMap();
    /**
     * Project document created on the first getDocument call and null until then.
     */
    private Document2 document;
    private static final String[] strings;


    public static ValidationManager getInstance() {

        return instance;
    }


    private ValidationManager() {
        // Indexes 16 to 48 of the string table each name one class here: 33 registrations with no
        // index repeated. strings must already be set when this runs, which the static initializer
        // ensures.
        registerClass(strings[38], GroupNode.class);
        registerClass(strings[45], ItemViewlet.class);
        registerClass(strings[19], AlignedImage.class);
        registerClass(strings[47], TabButton.class);
        registerClass(strings[34], IconViewlet.class);
        registerClass(strings[39], ShapeElement.class);
        registerClass(strings[21], IconNoteShape.class);
        registerClass(strings[23], TitledShape.class);
        registerClass(strings[28], ChoiceValue.class);
        registerClass(strings[30], CurvePoint.class);
        registerClass(strings[24], DocumentStatus.class);
        registerClass(strings[18], ConnectorTool.class);
        registerClass(strings[16], ToolView.class);
        registerClass(strings[35], PreviewListener.class);
        registerClass(strings[48], ViewletGroup.class);
        registerClass(strings[25], KeyComboLabel.class);
        registerClass(strings[17], ToolItem.class);
        registerClass(strings[42], ToggleGroupNode.class);
        registerClass(strings[32], TableLayout.class);
        registerClass(strings[29], TextViewlet.class);
        registerClass(strings[20], EmbeddedMovieElement.class);
        registerClass(strings[46], GroupShape.class);
        registerClass(strings[37], ButtonTag.class);
        registerClass(strings[31], PolygonShape.class);
        registerClass(strings[44], BooleanValue.class);
        registerClass(strings[26], IconStrip.class);
        registerClass(strings[27], RectangleShape.class);
        registerClass(strings[22], ItemGroup.class);
        registerClass(strings[36], SingleChildShape.class);
        registerClass(strings[43], Page.class);
        registerClass(strings[40], FileImageElement.class);
        registerClass(strings[33], MultiLineTextBlock.class);
        registerClass(strings[41], InputNode.class);
        // Each listener receives this manager and reaches its private checks through the static
        // run methods at the end of the class; the content-state listener is placed first among
        // the document manager's listeners.
        Application.getInstance().addListener(new ModeChangeListener(this));
        DocumentManager.getInstance().addListenerFirst(new ContentStateListener(this));
        ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(new MoveFollower(this));
        ActivationManager.getInstance().addListener(new ActivationHandler(this));
    }


    public void addListener(PanelTab listener) {

        this.listeners.add(listener);
    }


    public void removeListener(PanelTab listener) {

        this.listeners.remove(listener);
    }


    public List<PanelTab> getListeners() {

        return this.listeners;
    }


    public Document2 getDocument() {

        // On the first call the document comes from the project document type's settings, and a
        // load is tried from a user-data file named by strings[15] plus the type's extension.
        if (this.document == null) {
            com.lorrodor.shasta.view.BaseTransition docType = ApplicationBase.getInstance3().getViewletProjectDocumentType();
            this.document = docType.getSettings();
            File file = new File(QSystemUtilities.getUserDataDir(), strings[15] + docType.getExtension2());
            if (file.exists()) {
                try {
                    // A successful load returns at once, without calling setFile.
                    this.document.load(null, file);
                    return this.document;
                } catch (Exception ex) {
                    // On a load failure the warning is logged; with stopFlag zero the document is
                    // returned as it stands and setFile is skipped too.
                    logger.warn(strings[14] + file, ex);
                    if (LoggerFactory.stopFlag == 0)
                        return this.document;
                }
            }
            // Reached when no file exists yet, so a later save targets this path.
            this.document.setFile(file);
        }
        return this.document;
    }


    public void saveDocument() {

        if (this.document == null || !this.document.isReadOnly())
            return;
        try {
            this.document.save((com.lorrodor.shasta.compat.Task) null);
        } catch (Exception ex) {
            // Save failures are only logged with the file's absolute path; nothing is rethrown to
            // the caller.
            logger.warn(strings[7] + this.document.getFile().getAbsolutePath(), ex);
        }
    }


    public Class lookupClass(String xmlName) {

        // Returns null for a name that was never registered.
        return (Class) this.classesByName.get(xmlName);
    }


    public String getNameForClass(Class clz) {

        String xmlName = (String) this.namesByClass.get(clz);
        // An unregistered class logs an error and yields null rather than throwing.
        if (xmlName == null)
            logger.error(strings[13] + clz.toString());
        return xmlName;
    }


    private void registerClass(String xmlName, Class clz) {

        this.classesByName.put(xmlName, clz);
        this.namesByClass.put(clz, xmlName);
    }


    private void repairDocument(Document2 doc) {
        // Every loop below stops early when LoggerFactory.stopFlag is non-zero; these notes trace
        // the zero case.
        int flow = LoggerFactory.stopFlag;
        StringBuffer buffer = new StringBuffer();
        report: {
            try {
                // Duplicate ids are reassigned first, then the items the document marked invalid
                // are removed. If neither step finds anything, the method returns with no dialog
                // and without calling setLoaded.
                TreeSet set = fixDuplicateIds(doc);
                List list = doc.getInvalidItems();
                if (set.isEmpty() && (list == null || list.isEmpty()))
                    return;
                QResourceManager resources = QResourceManager.getInstance();
                int length;
                listCheck: {
                    if (!set.isEmpty()) {
                        Iterator iterator = set.iterator();
                        while (iterator.hasNext()) {
                            Page slide = (Page) iterator.next();
                            length = buffer.length();
                            if (flow != 0)
                                break listCheck;
                            if (length != 0)
                                buffer.append("\n");
                            // One line per slide whose ids were changed, lines separated by
                            // newlines, each wrapped in strings[6] and strings[3].
                            buffer.append(strings[6] + resources.getFormattedString(REASSIGNED_ID_KEY, slide.getClassName()) + strings[3]);
                        }
                    }
                    // A null invalid-item list jumps straight to the dialog, which then lists only
                    // reassigned ids.
                    if (list == null)
                        break report;
                    // length doubles as a flag here: 0 means there are invalid items to remove, 1
                    // means the list is empty.
                    length = list.isEmpty() ? 1 : 0;
                }
                if (length == 0) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Node node = (Node) iterator.next();
                        if (flow != 0)
                            break;
                        if (buffer.length() != 0)
                            buffer.append("\n");
                        // A whole invalid slide is removed from the document's top-level group.
                        if (node instanceof Page) {
                            Page slide = (Page) node;
                            buffer.append(strings[6] + resources.getFormattedString(REMOVED_ITEM_KEY, slide.getClassName()) + strings[3]);
                            doc.getItems3().removeChild((Node) slide);
                            if (flow == 0)
                                continue;
                        }
                        // For a node nested at any depth on a slide, the node actually removed is
                        // its ancestor that sits directly on the slide. For example, page > group
                        // > shape removes the group and everything in it.
                        if (findSlideChild(node) != null) {
                            node = findSlideChild(node);
                            Page slide = (Page) node.getParent();
                            buffer.append(strings[6]
                                    + resources.getFormattedString(REMOVED_CHILD_KEY, new Object[]{"" + node.getName() + "", slide.getClassName()}) + strings[3]);
                            slide.removeChild(node);
                            if (flow == 0)
                                continue;
                        }
                        // Nodes with no slide ancestor are detached from whatever parent they
                        // have; a node that already has no parent adds no line.
                        if (node.getParent() != null) {
                            buffer.append(strings[6] + resources.getFormattedString(REMOVED_ITEM_KEY, node.getClassName()) + strings[3]);
                            node.getParent().removeChild(node);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception ends the repair; if nothing was written yet, the buffer gets the
                // generic failure text so the dialog is not empty.
                logger.error(strings[8], ex);
                if (buffer.length() == 0)
                    buffer.append(strings[6] + REPAIR_FAILED_MESSAGE);
            }
        }
        // The message joins the title, the repair explanation and the collected lines with the
        // fixed pieces strings[5], strings[1] and strings[2].
        String message = strings[5] + REPORT_TITLE + strings[1] + REPAIR_MESSAGE + strings[2] + buffer.toString();
        TextDialog dialog = new TextDialog(Application.getInstance().getFrame(), REPORT_TITLE, message, true);
        dialog.setSize(new Dimension(325, 255));
        dialog.setVisible(true);
        // The document is marked loaded only after the dialog has been shown, and only when there
        // was something to repair.
        doc.setLoaded(true);
    }


    private TreeSet<Page> fixDuplicateIds(Document2 doc) {
        int flow = LoggerFactory.stopFlag;
        // Slides are kept in ItemComparator order, and slides that the comparator treats as equal
        // are reported once.
        TreeSet set = new TreeSet<>(new ItemComparator(this));
        ItemGroup pages = doc.getItems3();
        // A document with no top-level group yields an empty set, meaning nothing to report.
        if (pages != null) {
            HashSet usedIds = new HashSet<>();
            // Ids of the slides themselves
            int index = 0;
            while (true) {
                if (index < pages.getChildCount()) {
                    // Pass one checks slide ids only, with usedIds shared across all slides. If
                    // two slides both have id 7, the second one gets a fresh id from nextId.
                    checkIds(doc, set, pages.childAt(index), usedIds, false, false);
                    index++;
                    if (flow != 0)
                        break;
                    continue;
                }
                // index is reset so the next pass starts again from the first slide.
                index = 0;
                break;
            }
            // Ids within each slide
            while (true) {
                if (index < pages.getChildCount()) {
                    Page slide = pages.childAt(index);
                    // Pass two clears usedIds for each slide, so it only finds duplicates inside
                    // one slide's tree, the slide's own id included. These are renumbered without
                    // remapping references.
                    usedIds.clear();
                    checkIds(doc, set, slide, usedIds, true, false);
                    index++;
                    if (flow != 0)
                        break;
                    continue;
                }
                // usedIds is cleared once here, so in pass three it accumulates over every slide
                // and catches ids that repeat between slides.
                usedIds.clear();
                break;
            }
            // Ids across all slides, with references remapped
            int pass = 0;
            do {
                if (pass >= pages.getChildCount())
                    return set;
                // Pass three renumbers cross-slide duplicates and lets the slide's descendants
                // re-resolve their references.
                checkIds(doc, set, pages.childAt(pass), usedIds, true, true);
                pass++;
            } while (flow == 0);
            return set;
        }
        return set;
    }


    private void checkIds(Document2 doc, TreeSet<Page> set, Node node, HashSet<Integer> usedIds, boolean recursive,
            boolean remapReferences) {
        int flow = LoggerFactory.stopFlag;
        // The first occurrence of an id is recorded and kept. A repeat is renumbered by one of two
        // paths chosen by remapReferences, and then the enclosing slide, if there is one, is added
        // to set.
        int id = node.getNodeId();
        check: {
            if (!usedIds.contains(id)) {
                usedIds.add(id);
                if (flow == 0)
                    break check;
            }
            // The slide is looked up before the id changes; when there is none, set is left alone.
            Page slide = (Page) node.findAncestor(Page.class);
            reassign: {
                if (!remapReferences) {
                    // Plain path: take the document's next id and record it so that later nodes
                    // cannot reuse it.
                    int newId = doc.nextId();
                    logger.debug(strings[10] + id + strings[11] + newId);
                    id = newId;
                    node.setNodeId(id);
                    usedIds.add(id);
                    if (flow == 0)
                        break reassign;
                }
                // Remap path, only for nodes on a slide: the map from each descendant's id to its
                // node is built before this node is renumbered, so the map still holds the old id.
                if (slide != null) {
                    LinkedList list = new LinkedList<>();
                    slide.collectDescendants(list);
                    HashMap map = new HashMap<>();
                    Iterator iterator = list.iterator();
                    remap: {
                        while (iterator.hasNext()) {
                            Node child = (Node) iterator.next();
                            map.put(child.getNodeId(), child);
                            if (flow != 0)
                                break remap;
                        }
                        int newId = doc.nextId();
                        logger.debug(strings[9] + id + strings[11] + newId);
                        node.setNodeId(newId);
                        // Every descendant then resolves its references against that map, passing
                        // false as the second argument.
                        for (Node child : (LinkedList<Node>) list) {
                            child.resolveReferences(map, false);
                            if (flow != 0)
                                break remap;
                        }
                        // The new id is recorded; the old id stays in usedIds for the node that
                        // kept it.
                        usedIds.add(newId);
                    }
                }
            }
            if (slide != null)
                set.add(slide);
        }
        // Children are visited depth first with the same set and flags; pass one calls with
        // recursive false and so checks only the slides themselves.
        if (recursive) {
            Iterator iterator = node.getChildren().iterator();
            do {
                if (!iterator.hasNext())
                    return;
                checkIds(doc, set, (Node) iterator.next(), usedIds, recursive, remapReferences);
            } while (flow == 0);
        }
    }


    private void reportInvalidItems(Document2 doc) {
        int flow = LoggerFactory.stopFlag;
        StringBuffer buffer = new StringBuffer();
        try {
            // Lists the document's invalid items in a dialog without removing any of them; a null
            // or empty list shows nothing.
            List list = doc.getInvalidItems();
            if (list == null || list.isEmpty())
                return;
            QResourceManager resources = QResourceManager.getInstance();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Node node = (Node) iterator.next();
                if (flow != 0)
                    break;
                if (buffer.length() != 0)
                    buffer.append("\n");
                // Items on a slide are described by their name and the slide's class name; slides
                // themselves, and items with no slide ancestor, use the plain item text with their
                // class name.
                if (!(node instanceof Page) && node.findAncestor(Page.class) != null) {
                    Page slide = (Page) node.findAncestor(Page.class);
                    buffer.append(strings[6]
                            + resources.getFormattedString(INVALID_CHILD_KEY, new Object[]{"" + node.getName() + "", slide.getClassName()}) + strings[3]);
                    if (flow == 0)
                        continue;
                }
                buffer.append(strings[6] + resources.getFormattedString(INVALID_ITEM_KEY, "" + node.getClassName() + "") + strings[3]);
            }
        } catch (Exception ex) {
            // On an exception the dialog still appears, showing the failure text if no line was
            // written.
            logger.error(strings[4], ex);
            if (buffer.length() == 0)
                buffer.append(strings[6] + INVALID_ITEMS_FAILED_MESSAGE);
        }
        String message = strings[5] + REPORT_TITLE + strings[1] + INVALID_ITEMS_MESSAGE + strings[2] + buffer.toString();
        TextDialog dialog = new TextDialog(Application.getInstance().getFrame(), REPORT_TITLE, message, true);
        dialog.setSize(new Dimension(325, 255));
        dialog.setVisible(true);
    }


    public void reportActionProblems(Document2 doc) {
        int flow = LoggerFactory.stopFlag;
        // Writes one line per broken reference that is an action whose trigger source lies on a
        // slide, naming the action, the source's class and the slide's class. References that are
        // not actions are only logged at debug level.
        List list = doc.getBrokenReferences();
        if (list != null && !list.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            QResourceManager resources = QResourceManager.getInstance();
            Iterator iterator = list.iterator();
            int length;
            while (true) {
                if (iterator.hasNext()) {
                    ModelReference reference = (ModelReference) iterator.next();
                    length = buffer.length();
                    if (flow != 0)
                        break;
                    if (length != 0)
                        buffer.append("\n");
                    entry: {
                        if (reference instanceof BaseAction) {
                            BaseAction action = (BaseAction) reference;
                            Trigger trigger = action.getTrigger();
                            // An action without a trigger, or whose source has no slide, adds no
                            // line and is not logged either.
                            if (trigger != null) {
                                Node target = trigger.getSource();
                                if (target != null && target.findAncestor(Page.class) != null) {
                                    Page slide = (Page) target.findAncestor(Page.class);
                                    buffer.append(strings[6] + resources.getFormattedString(ACTION_PROBLEM_KEY,
                                            new Object[]{"" + action.getName4() + "", target.getClassName(), slide.getClassName()}) + strings[3]);
                                }
                            }
                            if (flow == 0)
                                break entry;
                        }
                        logger.debug(strings[12] + reference);
                    }
                    if (flow == 0)
                        continue;
                }
                // The buffer length decides whether the dialog appears: if no reference produced a
                // line, nothing is shown even though the list was non-empty.
                length = buffer.toString().length();
                break;
            }
            if (length == 0)
                return;
            String message = strings[5] + ACTION_REPORT_TITLE + strings[1] + ACTION_REPORT_MESSAGE + strings[2] + buffer.toString();
            TextDialog dialog = new TextDialog(Application.getInstance().getFrame(), ACTION_REPORT_TITLE, message, true);
            dialog.setSize(new Dimension(325, 255));
            dialog.setVisible(true);
        }
    }


    // Walks up to the ancestor that sits directly on a slide.
    private Node findSlideChild(Node node) {
        // Returns null when the root is reached without meeting a Page. For a node whose parent is
        // a Page it returns the node itself; for page > group > shape, a call on the shape returns
        // the group.
        if (node.getParent() == null)
            return null;
        if (node.getParent() instanceof Page)
            return node;
        return findSlideChild(node.getParent());
    }


    private void registerEffects(Document2 doc) {
        // For each ConnectorTool on any slide, a clone of its start and end effects is added to
        // the effect library unless the library's list already contains that effect. The list is
        // fetched once before the loop, and doc.getItems3() is used without a null check.
        int flow = LoggerFactory.stopFlag;
        ItemGroup pages = doc.getItems3();
        EffectLibrary library = EffectLibrary.getInstance();
        List list = library.getEffects();
        Iterator iterator = pages.getChildren().iterator();
        outer: while (true) {
            boolean hasNext = iterator.hasNext();
            while (hasNext) {
                Iterator paths = ((Node) iterator.next()).findAll(ConnectorTool.class).iterator();
                while (true) {
                    if (paths.hasNext()) {
                        ConnectorTool path = (ConnectorTool) paths.next();
                        Effect startEffect = path.getFirstNode().getEffect();
                        // contains uses equals, so an effect equal to an entry already in the
                        // library is not added again.
                        hasNext = list.contains(startEffect);
                        if (flow != 0)
                            break;
                        if (!hasNext)
                            library.addEffect((Effect) startEffect.clone());
                        Effect endEffect = path.getLastNode().getEffect();
                        if (!list.contains(endEffect))
                            library.addEffect((Effect) endEffect.clone());
                        if (flow == 0)
                            continue;
                    }
                    if (flow != 0)
                        return;
                    // When one slide's connectors are used up, the outer loop re-reads
                    // iterator.hasNext to move on to the next slide.
                    continue outer;
                }
            }
            return;
        }
    }


    private void updateTransitions(Document2 doc, Object source) {
        Node node;
        // A source that is not a Node falls back to the document's top-level group.
        if (source != null && source instanceof Node)
            node = (Node) source;
        else
            node = doc.getItems3();
        // A group is synchronised slide by slide, and the method stops there.
        if (node instanceof ItemGroup) {
            syncTransitions((ItemGroup) node);
            if (LoggerFactory.stopFlag == 0)
                return;
        }
        // Any other node works through its slide: a changed slide first pushes its transition to
        // its neighbours and is laid out again, then the slide's parent group is synchronised.
        Page slide = (Page) node.findAncestor(Page.class);
        if (slide != null) {
            if (slide.isChanged()) {
                propagateTransition(slide);
                slide.layoutTree();
            }
            syncTransitions((ItemGroup) slide.getParent());
        }
    }


    // Copies a slide's transition settings to the neighbouring transitions.
    private void propagateTransition(Page slide) {
        // Only the slide's first ConnectorTool child is used; a slide without one changes nothing.
        // Styles are compared with equals and effects by identity, so an equal but distinct effect
        // object is still replaced.
        ConnectorTool path = (ConnectorTool) slide.findChild(ConnectorTool.class);
        if (path == null)
            return;
        ItemGroup movie = slide.getMovie();
        ConnectorTool previous = movie.previousLink(slide);
        // The previous link's end point takes this slide's start style and effect; only a style
        // change triggers a new layout of that link.
        if (previous != null) {
            CurvePoint start = path.getFirstNode();
            CurvePoint previousEnd = previous.getLastNode();
            boolean changed = false;
            if (!previousEnd.getStyle().equals(start.getStyle())) {
                previousEnd.setStyle(start.getStyle());
                previous.layoutTree();
                changed = true;
            }
            if (previousEnd.getEffect() != start.getEffect()) {
                previousEnd.setEffect(start.getEffect());
                changed = true;
            }
            // One update is fired per neighbour, on the link's parent, and only when something
            // changed.
            if (changed)
                DocumentManager.getInstance().fireUpdate(this, previous.getParent());
        }
        ConnectorTool next = movie.nextLink(slide);
        // Mirror case: the next link's start point takes this slide's end style and effect.
        if (next != null) {
            CurvePoint end = path.getLastNode();
            CurvePoint nextStart = next.getFirstNode();
            boolean changed = false;
            if (!end.getStyle().equals(nextStart.getStyle())) {
                nextStart.setStyle(end.getStyle());
                next.layoutTree();
                changed = true;
            }
            if (end.getEffect() != nextStart.getEffect()) {
                nextStart.setEffect(end.getEffect());
                changed = true;
            }
            if (changed)
                DocumentManager.getInstance().fireUpdate(this, next.getParent());
        }
    }


    private void syncTransitions(ItemGroup movie) {
        // Works in the opposite direction from propagateTransition. For each changed slide, the
        // slide's own connector end takes the style and effect of the next link's start, so the
        // following slide's values win; unchanged slides are skipped.
        int flow = LoggerFactory.stopFlag;
        boolean changed = false;
        int index = 0;
        boolean result;
        while (true) {
            if (index < movie.getChildCount()) {
                Page slide = movie.childAt(index);
                result = slide.isChanged();
                if (flow != 0)
                    break;
                if (result || flow != 0) {
                    ConnectorTool path = (ConnectorTool) slide.findChild(ConnectorTool.class);
                    if (path != null) {
                        ConnectorTool next = movie.nextLink(slide);
                        if (next != null) {
                            CurvePoint end = path.getLastNode();
                            CurvePoint nextStart = next.getFirstNode();
                            if (!end.getStyle().equals(nextStart.getStyle())) {
                                end.setStyle(nextStart.getStyle());
                                changed = true;
                            }
                            if (end.getEffect() != nextStart.getEffect()) {
                                end.setEffect(nextStart.getEffect());
                                changed = true;
                            }
                        }
                    }
                    slide.layoutTree();
                    slide.layoutTree();
                }
                index++;
                if (flow == 0)
                    continue;
            }
            result = changed;
            break;
        }
        // A single update for the whole group is fired after the loop, and only if some end point
        // changed; layouts on their own fire nothing.
        if (result)
            DocumentManager.getInstance().fireUpdate(this, movie);
    }


    public void checkTriggeredItems(Page slide) {
        int flow = LoggerFactory.stopFlag;
        // The children are copied first because checkTriggeredItem can remove them from the slide
        // while this loop walks the list.
        List list = new ArrayList<>();
        list.addAll(slide.getChildren());
        int index = 0;
        while (index < list.size()) {
            checkTriggeredItem((Node) list.get(index));
            index++;
            if (flow != 0)
                break;
        }
    }


    private void checkTriggeredItem(Node node) {
        int flow = LoggerFactory.stopFlag;
        check: {
            // Slides and containers are never retimed or removed themselves, but their children
            // are still visited below.
            if (!(node instanceof Page) && !(node instanceof ContainerNode)) {
                boolean referenced = isReferencedByActions(node);
                // A triggered item that no action on its slide targets is removed outright when it
                // sits inside a ContainerNode. Elsewhere the user is asked, and declining resets
                // the item to its default timing.
                if (node.getTiming() instanceof TriggeredTiming && !referenced) {
                    if (node.getParent() instanceof ContainerNode) {
                        node.getParent().removeChild(node);
                        if (flow == 0)
                            break check;
                    }
                    String message = QResourceManager.getInstance()
                            .getFormattedString(CONFIRM_REMOVE_KEY, new String[]{node.getClassName(), node.getTiming().getName()});
                    if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, CONFIRM_REMOVE_TITLE,
                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        // Yes removes the item; with stopFlag zero its timing is left unchanged.
                        node.getParent().removeChild(node);
                        if (flow != 0)
                            node.setTiming(node.getDefaultTiming());
                    } else {
                        node.setTiming(node.getDefaultTiming());
                    }
                    if (flow == 0)
                        break check;
                }
                // A referenced item gets a new TriggeredTiming, which replaces its timing even if
                // it was already triggered.
                if (referenced)
                    node.setTiming(new TriggeredTiming());
            }
        }
        // Children are visited only while the node is still attached, so a removed item's subtree
        // is not checked; the copy guards against removals during the walk.
        if (node.getParent() != null) {
            List list = new ArrayList<>();
            list.addAll(node.getChildren());
            int index = 0;
            do {
                if (index >= list.size())
                    return;
                checkTriggeredItem((Node) list.get(index));
                index++;
            } while (flow == 0);
        }
    }


    private boolean isReferencedByActions(Node node) {
        // Only actions on the node's own slide count, so a node that is not on any slide is never
        // considered referenced.
        Page slide = (Page) node.findAncestor(Page.class);
        if (slide != null)
            return isReferenced(node, slide);
        return false;
    }


    // Looks for an action in the scope or its descendants that targets the node's id.
    private boolean isReferenced(Node node, Node scope) {
        // Matching is by id: ElementAction and ToggleAction compare getElementId, and TargetAction
        // compares getTargetId. A CompositeAction is opened one level deep and its direct members
        // are checked with the same three rules; a composite inside a composite is not searched.
        int flow = LoggerFactory.stopFlag;
        Collection triggers = scope.getTriggers();
        if (triggers != null) {
            Iterator iterator = triggers.iterator();
            triggerLoop: while (true) {
                boolean hasNext = iterator.hasNext();
                actionLoop: while (hasNext) {
                    Iterator actions = ((Trigger) iterator.next()).getActions().iterator();
                    while (true) {
                        boolean hasNextAction = actions.hasNext();
                        nestedLoop: while (true) {
                            if (hasNextAction) {
                                BaseAction action = (BaseAction) actions.next();
                                hasNext = action instanceof ElementAction;
                                if (flow != 0)
                                    continue actionLoop;
                                if (hasNext) {
                                    if (node.getNodeId() == ((ElementAction) action).getElementId())
                                        return true;
                                } else if (action instanceof ToggleAction) {
                                    if (node.getNodeId() == ((ToggleAction) action).getElementId())
                                        return true;
                                } else if (action instanceof TargetAction) {
                                    if (node.getNodeId() == ((TargetAction) action).getTargetId())
                                        return true;
                                } else if (action instanceof CompositeAction) {
                                    Iterator nested = ((CompositeAction) action).getActions().iterator();
                                    do {
                                        if (!nested.hasNext())
                                            break;
                                        BaseAction inner = (BaseAction) nested.next();
                                        hasNextAction = inner instanceof ElementAction;
                                        if (flow != 0)
                                            continue nestedLoop;
                                        if (hasNextAction) {
                                            if (node.getNodeId() == ((ElementAction) inner).getElementId())
                                                return true;
                                        } else if (inner instanceof ToggleAction) {
                                            if (node.getNodeId() == ((ToggleAction) inner).getElementId())
                                                return true;
                                        } else if (inner instanceof TargetAction
                                                && node.getNodeId() == ((TargetAction) inner).getTargetId()) {
                                            return true;
                                        }
                                    } while (flow == 0);
                                }
                                if (flow == 0)
                                    break;
                            }
                            if (flow != 0)
                                break actionLoop;
                            continue triggerLoop;
                        }
                    }
                }
                break;
            }
        }
        // After every trigger of this scope has been checked, the search recurses into each child
        // and stops at the first child that returns true.
        int index = 0;
        boolean found;
        while (index < scope.getChildCount()) {
            found = isReferenced(node, scope.getChildAt(index));
            if (flow != 0)
                return found;
            if (found)
                return true;
            index++;
            if (flow != 0)
                break;
        }
        return false;
    }


    private void applyActivation() {
        // Does nothing unless activation is reported. Otherwise it copies licensee, organization
        // and license key into the project document's info, turning a null setting into an empty
        // string, and then saves.
        if (ActivationManager.getInstance().isActivated()) {
            // getDocument may create or load the project document at this point.
            Document2 doc = getInstance().getDocument();
            ProjectInfo info = doc.getProjectInfo();
            ActivationSettings settings = ActivationRegistry.getInstance().getSettings();
            info.setLicensee(settings.getLicensee() == null ? "" : settings.getLicensee());
            info.setOrganization(settings.getOrganization() == null ? "" : settings.getOrganization());
            info.setLicenseKey(settings.getLicenseKey() == null ? "" : settings.getLicenseKey());
            // setLoaded(true) comes before the save, and a save failure is only logged.
            doc.setLoaded(true);
            try {
                doc.save((com.lorrodor.shasta.compat.Task) null);
            } catch (Exception ex) {
                logger.error(strings[0], ex);
            }
        }
    }

    static {
        // Message keys passed to QResourceManager.getFormattedString by the repair and report
        // methods.
        REMOVED_ITEM_KEY = decode(toChars(""));
        INVALID_ITEM_KEY = decode(toChars(""));
        REASSIGNED_ID_KEY = decode(toChars(""));
        INVALID_CHILD_KEY = decode(toChars(""));
        CONFIRM_REMOVE_KEY = decode(toChars(""));
        ACTION_PROBLEM_KEY = decode(toChars(""));
        REMOVED_CHILD_KEY = decode(toChars(""));
        // The table has 49 entries: indexes 16 to 48 name registered classes, and the lower
        // indexes are message pieces, log text and the project file name.
        String[] values = new String[49];
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        values[5] = decode(toChars(""));
        values[6] = decode(toChars(""));
        values[7] = decode(toChars(""));
        values[8] = decode(toChars(""));
        values[9] = decode(toChars(""));
        values[10] = decode(toChars(""));
        values[11] = decode(toChars(""));
        values[12] = decode(toChars(""));
        values[13] = decode(toChars(""));
        values[14] = decode(toChars(""));
        values[15] = decode(toChars(""));
        values[16] = decode(toChars(""));
        values[17] = decode(toChars(""));
        values[18] = decode(toChars(""));
        values[19] = decode(toChars(""));
        values[20] = decode(toChars(""));
        values[21] = decode(toChars(""));
        values[22] = decode(toChars(""));
        values[23] = decode(toChars(""));
        values[24] = decode(toChars(""));
        values[25] = decode(toChars(""));
        values[26] = decode(toChars(""));
        values[27] = decode(toChars(""));
        values[28] = decode(toChars(""));
        values[29] = decode(toChars(""));
        values[30] = decode(toChars(""));
        values[31] = decode(toChars(""));
        values[32] = decode(toChars(""));
        values[33] = decode(toChars(""));
        values[34] = decode(toChars(""));
        values[35] = decode(toChars(""));
        values[36] = decode(toChars(""));
        values[37] = decode(toChars(""));
        values[38] = decode(toChars(""));
        values[39] = decode(toChars(""));
        values[40] = decode(toChars(""));
        values[41] = decode(toChars(""));
        values[42] = decode(toChars(""));
        values[43] = decode(toChars(""));
        values[44] = decode(toChars(""));
        values[45] = decode(toChars(""));
        values[46] = decode(toChars(""));
        values[47] = decode(toChars(""));
        values[48] = decode(toChars(""));
        strings = values;
        // The constructor runs here and reads only strings. logger and the resource titles and
        // messages below are still null at this point, so the constructor must not use them.
        instance = new ValidationManager();
        logger = DebugLog.getLogger(decode(toChars("")));
        // Titles and messages are looked up once through QResourceManager when the class loads.
        CONFIRM_REMOVE_TITLE = QResourceManager.getInstance().getString(decode(toChars("")));
        REPORT_TITLE = QResourceManager.getInstance().getString(decode(toChars("")));
        ACTION_REPORT_TITLE = QResourceManager.getInstance().getString(decode(toChars("")));
        REPAIR_MESSAGE = QResourceManager.getInstance().getString(decode(toChars("")));
        INVALID_ITEMS_MESSAGE = QResourceManager.getInstance().getString(decode(toChars("")));
        ACTION_REPORT_MESSAGE = QResourceManager.getInstance().getString(decode(toChars("")));
        REPAIR_FAILED_MESSAGE = QResourceManager.getInstance().getString(decode(toChars("")));
        INVALID_ITEMS_FAILED_MESSAGE = QResourceManager.getInstance().getString(decode(toChars("")));
    }


    static ValidationManager sharedInstance() {

        // Returns the same object as getInstance, for callers inside the package.
        return instance;
    }

    // Entry points for the listener classes of this package.
    static void runRepair(ValidationManager manager, Document2 doc) {
        // Forwards to the private repair with the document the listener passes in.
        manager.repairDocument(doc);
    }

    static void runRegisterEffects(ValidationManager manager, Document2 doc) {
        manager.registerEffects(doc);
    }

    static void runUpdateTransitions(ValidationManager manager, Document2 doc, Object source) {
        manager.updateTransitions(doc, source);
    }

    static void runReportInvalidItems(ValidationManager manager, Document2 doc) {
        manager.reportInvalidItems(doc);
    }

    static void runApplyActivation(ValidationManager manager) {
        manager.applyActivation();
    }

    // Strings are stored XOR-masked; these two steps restore them.
    private static char[] toChars(String value) {
        // A one-character string has its only character XORed with 0x55 before decode; empty and
        // longer strings pass through unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo 5, so positions 0, 5
        // and 10 share one key. For example, index 7 gives 7 % 5 = 2 and key 27. The result is
        // interned, so equal decoded strings are the same object.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
