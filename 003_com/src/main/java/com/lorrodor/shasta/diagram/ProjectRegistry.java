/*
 * Holds one shared registry that maps type-name strings to diagram node classes in both
 * directions, keeps a list of EntryInfo items, and lazily loads or creates a project document in
 * the user data directory. The private constructor fills both maps and then attaches three
 * listeners, each handed this instance; the package-level static helpers let package code reach
 * the private sync methods. Those methods make the LinkChain end handles of neighbouring pages
 * match in position and handle image, lay out pages that need it, and queue deferred updates
 * through DocumentManager. syncAllElements walks a page tree and sets, keeps or strips
 * ResetOriginBehavior constraints depending on whether any action on the enclosing page refers to
 * the node. When Page.quickMode is set, most loops stop after their first element.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.layout.ResetOriginBehavior;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.CompositeProperty;
import com.lorrodor.shasta.ui.ListItem;
import com.lorrodor.shasta.ui.NamedCue;
import com.lorrodor.shasta.ui.Property;
import com.lorrodor.shasta.ui.RowRef;
import com.lorrodor.shasta.ui4.EntryInfo;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.workspace.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Viewlet-project registry
 */
public class ProjectRegistry
{
    /**
     * Resource key for the removal confirmation message built in syncTree; like every string
     * constant here, it is produced by decodeString when the class loads.
     */
    private static final String replaceMessageKey = decodeString(toXorChars(""));

    /**
     * Name table: the constructor registers classes under its entries, and other entries give the
     * project file base name, log message prefixes and error text. Indices are not used in
     * registration order, so editing an entry changes whichever class or message uses that index.
     */
    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    /**
     * Created during static initialisation after strings and replaceMessageKey but before LOG and
     * dialogTitle, so those two are still null while the constructor runs; the constructor's own
     * code uses neither.
     */
    private static final ProjectRegistry instance = new ProjectRegistry();
    private static final Logger LOG = DebugLog.getLogger(decodeString(toXorChars("")));

    /**
     * Title for the confirmation dialog in syncTree, fetched once from the resource manager when
     * the class loads.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(toXorChars("")));

    /**
     * Registers each diagram class under its name, then attaches listeners to the application, the
     * document manager and the workspace controller.
     */
    private ProjectRegistry()
    {
        items = new LinkedList();

        registerClass(strings[31], Group.class);
        registerClass(strings[29], Page.class);
        registerClass(strings[9], ImageViewlet2.class);
        registerClass(strings[10], RectangleShape.class);
        registerClass(strings[11], EllipseWidget.class);
        registerClass(strings[14], PolygonElement.class);
        registerClass(strings[15], ImageViewlet.class);
        registerClass(strings[19], TextViewlet.class);
        registerClass(strings[7], ShapeItem.class);
        registerClass(strings[3], StyledShape.class);
        registerClass(strings[4], TextEntry.class);
        registerClass(strings[12], MorphTag.class);
        registerClass(strings[1], TableItem.class);
        registerClass(strings[18], TitledSection.class);
        registerClass(strings[0], ImageNode.class);
        registerClass(strings[5], LabelNode.class);
        registerClass(strings[22], ToolbarItem.class);
        registerClass(strings[16], MultiListItem.class);
        registerClass(strings[23], ReportPanel.class);
        registerClass(strings[28], ListItemBox.class);
        registerClass(strings[24], IconElement.class);
        registerClass(strings[30], ImageItem.class);
        registerClass(strings[2], TiledIconElement.class);
        registerClass(strings[21], MovieItem.class);
        registerClass(strings[6], ImageShape.class);
        registerClass(strings[13], TextIconItem.class);
        registerClass(strings[8], LinkChain.class);
        registerClass(strings[27], PathHandle.class);
        registerClass(strings[20], FlowGroup.class);
        registerClass(strings[25], CaptionedSetting.class);
        registerClass(strings[26], InfoShape.class);
        registerClass(strings[17], PageItem.class);

        // Listeners are added only after both maps are complete, so no callback can run against a
        // partly filled registry.
        Application.getInstance().addListener(new EditorListener(this));
        DocumentManager.getInstance().addListener(new DocumentListener2(this));
        AppContext.getInstance().getWorkspace().getController().addListener(new DragMoveHandler(this));
    }

    public static ProjectRegistry getInstance()
    {
        return instance;
    }

    /**
     * Items keep insertion order and duplicates are allowed; removeItem drops only the first equal
     * entry, as LinkedList.remove does.
     */
    public void addItem(EntryInfo item)
    {
        items.add(item);
    }

    public void removeItem(EntryInfo item)
    {
        items.remove(item);
    }

    /**
     * Returns the live internal list, so changes made by callers show up in the registry, and
     * iterating it while addItem or removeItem runs throws ConcurrentModificationException.
     */
    public List<EntryInfo> getItems()
    {
        return items;
    }

    /**
     * Built on the first call from the application's project document type; later calls return the
     * same object, even when loading it failed.
     */
    public DrawingDocument getProjectDocument()
    {
        if (projectDocument == null)
        {
            ContentPanel contentPanelFactory = MainApplication.getInstance().getViewletProjectDocumentType();
            projectDocument = contentPanelFactory.createContent();

            File dir = QSystemUtilities.getUserDataDir();
            // The file lives in the user data directory and is named from strings[35] plus the
            // document type's file extension.
            File file = new File(dir, strings[35] + contentPanelFactory.getFileExtension());
            // When no file exists yet, the new empty document is only bound to that path.
            if (file.exists())
            {
                try
                {
                    // loadFrom is passed null as its first argument; on failure the error is only
                    // logged, and the created document is still kept and returned.
                    projectDocument.loadFrom(null, file);
                }
                catch (Exception e)
                {
                    LOG.warn(strings[34] + file, e);
                    // After a failed load the file is attached only when Page.quickMode is set;
                    // otherwise setFile is not called here.
                    if (Page.quickMode)
                        projectDocument.setFile(file);
                }
            }
            else
                projectDocument.setFile(file);
        }
        return projectDocument;
    }

    public void saveProjectDocument()
    {
        // Saves only a document that was already created and reports isLoaded; it runs with no
        // progress task, and a failure is logged with the file's absolute path instead of being
        // thrown.
        if (projectDocument != null && projectDocument.isLoaded())
        {
            try
            {
                projectDocument.save((Task) null);
            }
            catch (Exception e)
            {
                LOG.warn(strings[33] + projectDocument.getFile().getAbsolutePath(), e);
            }

        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public Class getClassByName(String name)
    {
        return (Class) classesByName.get(name);
    }

    /**
     * An unregistered class is logged as an error and yields null; a null klass throws
     * NullPointerException when the log text is built.
     */
    public String getNameByClass(Class klass)
    {
        String name = (String) namesByClass.get(klass);
        if (name == null)
        {
            LOG.error(strings[32] + klass.toString());
        }
        return name;
    }

    private LinkedList<EntryInfo> items;

    /**
     * The two maps mirror each other. Registering a second class under an existing name replaces
     * it in classesByName but leaves the earlier class mapped to that name in namesByClass.
     */
    private HashMap classesByName = new HashMap();
    private HashMap namesByClass = new HashMap();

    private void registerClass(String name, Class klass)
    {
        classesByName.put(name, klass);
        namesByClass.put(klass, name);
    }

    private DrawingDocument projectDocument; // lazy

    /**
     * For each page under the page setup, adds a clone of the handle image at each end of every
     * LinkChain to the resource cache's download list, unless the list already contains that image
     * by equals.
     */
    private void syncProjectLinks(DrawingDocument doc)
    {
        boolean debugMode = Page.quickMode;

        Group root = doc.getPageSetup();
        final ResourceCache imageManager = ResourceCache.getInstance();
        List images = imageManager.getDownloads();

        Iterator i = root.getChildren().iterator();
        while (i.hasNext())
        {
            Node page = (Node) i.next();
            Iterator<LinkChain> j = (Iterator) page.getDescendants(LinkChain.class).iterator();
            while (j.hasNext())
            {
                LinkChain linkTag = j.next();
                final CachedImage anchorImage = linkTag.getFirst().getHandleImage();
                boolean markedImagePresent;
                markedImagePresent = images.contains(anchorImage);
                // When Page.quickMode is set, the chain loop ends after checking the first chain
                // and before anything is added, and the page loop then ends too.
                if (debugMode)
                    break;
                if (!markedImagePresent)
                {
                    imageManager.addDownload((CachedImage) anchorImage.clone());
                }
                final CachedImage endPointImage = linkTag.getLast().getHandleImage();
                if (!images.contains(endPointImage))
                {
                    imageManager.addDownload((CachedImage) endPointImage.clone());
                }
            }
            if (debugMode)
                break;
        }
    }

    /**
     * Picks the node to resync: the changed value if it is a Node, otherwise the page setup root.
     * For a Group, only its pages' links are matched, unless Page.quickMode is set. Otherwise the
     * enclosing Page, if any, is joined to its neighbours and laid out when it needs layout, and
     * then every page under that page's parent is resynced.
     */
    private void syncElement(DrawingDocument doc, Object value)
    {
        Node node;

        if (value != null && value instanceof Node)
        {
            node = (Node) value;
        }
        else
        {
            node = doc.getPageSetup();
        }

        if (node instanceof Group)
        {
            syncDiagramLinks((Group) node);
            if (!Page.quickMode)
                return;
        }
        final Page page = (Page) node.findAncestor(Page.class);
        if (page != null)
        {
            // Connectors are matched before layout, so the page is laid out with its neighbours'
            // handles already updated.
            if (page.needsLayout())
            {
                syncConnectorPair(page);
                page.layout();
            }
            // The cast assumes a page's parent is a Group; any other kind of parent throws
            // ClassCastException.
            syncDiagramLinks((Group) page.getParent());
        }
    }


    /**
     * Makes the neighbours meet this page's own LinkChain. The previous marker's last handle takes
     * this chain's first handle position and image, and the next marker's first handle takes this
     * chain's last handle position and image. Only the neighbours change. A neighbour chain is
     * laid out again after a position change, and an update is queued for its parent only if
     * something changed.
     */
    private void syncConnectorPair(Page page)
    {
        LinkChain linkTag = (LinkChain) page.findChild(LinkChain.class);
        // Pages without a LinkChain child are left alone.
        if (linkTag == null)
            return;

        Group parent = page.getOwnerGroup();

        final LinkChain leftTag = parent.getPrevMarker(page);
        if (leftTag != null)
        {
            PathHandle rightAnchor = linkTag.getFirst();
            PathHandle leftAnchor = leftTag.getLast();
            boolean shouldFire = false;

            if (!leftAnchor.getPosition().equals(rightAnchor.getPosition()))
            {
                leftAnchor.setPosition(rightAnchor.getPosition());

                leftTag.layout();
                shouldFire = true;
            }
            // Images are compared by reference, so an equal but distinct image object still counts
            // as a change and gets copied.
            if (leftAnchor.getHandleImage() !=
                    rightAnchor.getHandleImage())
            {
                leftAnchor.setHandleImage(rightAnchor.getHandleImage());
                shouldFire = true;
            }
            if (shouldFire)
                DocumentManager.getInstance().fireUpdateLater(this, leftTag.getParent());
        }

        final LinkChain rightTag = parent.getNextMarker(page);
        if (rightTag != null)
        {
            PathHandle leftAnchor = linkTag.getLast();
            PathHandle rightAnchor = rightTag.getFirst();
            boolean shouldFire = false;

            if (!leftAnchor.getPosition().equals(rightAnchor.getPosition()))
            {
                rightAnchor.setPosition(leftAnchor.getPosition());

                rightTag.layout();
                shouldFire = true;
            }
            if (leftAnchor.getHandleImage() !=
                    rightAnchor.getHandleImage())
            {
                rightAnchor.setHandleImage(leftAnchor.getHandleImage());
                shouldFire = true;
            }
            if (shouldFire)
                DocumentManager.getInstance().fireUpdateLater(this, rightTag.getParent());
        }
    }

    /**
     * For each page under root that needs layout, moves the last handle of the page's own chain
     * onto the first handle of the next page's marker and copies that handle's image, then lays
     * the page out. This runs in the opposite direction from syncConnectorPair, where the
     * neighbour is the one changed. One deferred update for root is queued if any handle changed.
     */
    private void syncDiagramLinks(Group root)
    {
        boolean debugMode = Page.quickMode;
        boolean firable = false;
        for (int k = 0; k < root.getChildCount(); k++)
        {
            Page page = root.getChildAt(k);
            boolean circle = page.needsLayout();
            // When Page.quickMode is set, only the first page is looked at, and its need for
            // layout alone decides whether the update fires; no handle moves and nothing is laid
            // out.
            if (debugMode)
            {
                firable = circle;
                break;
            }
            if (circle)
            {
                LinkChain linkTag = (LinkChain) page.findChild(LinkChain.class);
                if (linkTag != null)
                {
                    LinkChain rightTag = root.getNextMarker(page);
                    if (rightTag != null)
                    {
                        PathHandle leftAnchor = linkTag.getLast();
                        PathHandle rightAnchor = rightTag.getFirst();
                        if (!leftAnchor.getPosition().equals(rightAnchor.getPosition()))
                        {
                            leftAnchor.setPosition(rightAnchor.getPosition());
                            firable = true;
                        }
                        if (leftAnchor.getHandleImage() !=
                                rightAnchor.getHandleImage())
                        {
                            leftAnchor.setHandleImage(rightAnchor.getHandleImage());
                            firable = true;
                        }
                    }
                }
                page.layout();
                page.layout();
            }
            if (debugMode)
                break;
        }
        if (firable)
        {
            DocumentManager.getInstance().fireUpdateLater(this, root);
        }
    }


    /**
     * Runs syncTree on each direct child of root, looping over a copy of the child list because
     * syncTree can remove children from root while the loop runs.
     */
    public void syncAllElements(Page root)
    {
        boolean debugMode = Page.quickMode;
        List<Node> list = new ArrayList<Node>();
        list.addAll(root.getChildren());
        for (int i = 0; i < list.size(); i++)
        {
            final Node node = list.get(i);
            syncTree(node);
            if (debugMode)
                break;
        }
    }

    /**
     * Pages and LayoutGroups are never changed themselves; they are only descended into. A node
     * that some action on its enclosing page refers to gets a new ResetOriginBehavior. A node that
     * has one but is no longer referred to is removed without asking when its parent is a
     * LayoutGroup; otherwise the user is asked, and a No answer restores its default style as its
     * constraint. Children are then visited over a copy of the list.
     */
    private void syncTree(Node target)
    {
        boolean debugMode = Page.quickMode;

        check:
        if (!(target instanceof Page) && !(target instanceof LayoutGroup))
        {
            // Each call searches the whole subtree of the enclosing page, so the walk costs one
            // page search per visited node.
            boolean hasDiagramAction = hasDiagramReference(target);
            // a reset-origin node that no action refers to is removed, or reverted if the user declines
            if (target.getConstraint() instanceof ResetOriginBehavior &&
                    !hasDiagramAction)
            {
                if (target.getParent() instanceof LayoutGroup)
                {
                    target.getParent().removeChild(target);
                    if (!debugMode)
                        break check;
                }

                // The message is formatted from the node's name and the description of its current
                // constraint.
                String msg = QResourceManager.getInstance().getFormattedString(replaceMessageKey,
                        new String[]{target.getName(), target.getConstraint().getDescription()});
                // Blocks on a modal yes/no dialog owned by the application frame, so this should
                // run on the Swing event thread.
                int ret = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), msg, dialogTitle, JOptionPane.YES_NO_OPTION);
                if (ret == JOptionPane.YES_OPTION)
                {
                    target.getParent().removeChild(target);
                    if (debugMode)
                        target.setConstraint(target.getDefaultStyle());
                }
                else
                {
                    target.setConstraint(target.getDefaultStyle());
                }

                // Outside Page.quickMode the block ends here. With it set, execution falls through
                // to the check below, which gives the unreferenced node no new constraint.
                if (!debugMode)
                    break check;
            }
            // A referenced node gets a fresh ResetOriginBehavior on every pass, replacing whatever
            // constraint it had.
            if (hasDiagramAction)
            {
                target.setConstraint(new ResetOriginBehavior());
            }

        }
        // A node with no parent is not descended into.
        if (target.getParent() == null)
            return;

        List<Node> list = new ArrayList<Node>();
        list.addAll(target.getChildren());
        for (int i = 0; i < list.size(); i++)
        {
            final Node node = list.get(i);
            syncTree(node);
            if (debugMode)
                break;
        }

    }

    /**
     * Searches for references anywhere in the node's enclosing Page; if findAncestor yields null,
     * hasReferenceTo throws NullPointerException.
     */
    private boolean hasDiagramReference(Node target)
    {
        return hasReferenceTo(target, (Page) target.findAncestor(Page.class));
    }

    /**
     * Depth-first search from strand. It checks each action property of every ActionGroup that
     * strand holds, matching the target's id against a NamedCue target id, a RowRef index or a
     * ListItem level, and then recurses into strand's children. The first match returns true.
     */
    private boolean hasReferenceTo(Node target, Node strand)
    {
        boolean debugMode = Page.quickMode;

        Collection<ActionGroup> actions = strand.getElementNodes();
        // A null collection means strand holds no actions; its children are still searched.
        if (actions != null)
        {
            Iterator metaIterator = actions.iterator();
            while (metaIterator.hasNext())
            {
                ActionGroup meta = (ActionGroup) metaIterator.next();
                Iterator activityIterator = meta.getActions().iterator();
                while (activityIterator.hasNext())
                {
                    final Property property = (Property) activityIterator.next();
                    if (debugMode)
                        break;
                    NamedCue cue;
                    RowRef iconItem;
                    ListItem listItem;
                    // Only these three property kinds carry an id to compare; any other kind is
                    // skipped unless it is a CompositeProperty.
                    if (property instanceof NamedCue)
                    {
                        cue = (NamedCue) property;
                        if (target.getId() == cue.getTargetId())
                            return true;
                    }
                    else if (property instanceof RowRef)
                    {
                        iconItem = (RowRef) property;
                        if (target.getId() == iconItem.getIndex())
                            return true;
                    }
                    else if (property instanceof ListItem)
                    {
                        listItem = (ListItem) property;
                        if (target.getId() == listItem.getLevel())
                            return true;
                    }
                    else if (property instanceof CompositeProperty)
                    {
                        // Composites are opened only one level deep; a composite nested inside
                        // another composite is not searched.
                        CompositeProperty composite = (CompositeProperty) property;
                        Iterator iterator = composite.getChildren().iterator();
                        while (iterator.hasNext())
                        {
                            final Property property2 = (Property) iterator.next();
                            if (debugMode)
                                break;
                            if (property2 instanceof NamedCue)
                            {
                                cue = (NamedCue) property2;
                                if (target.getId() == cue.getTargetId())
                                    return true;
                            }
                            else if (property2 instanceof RowRef)
                            {
                                iconItem = (RowRef) property2;
                                if (target.getId() == iconItem.getIndex())
                                    return true;
                            }
                            else if (property2 instanceof ListItem)
                            {
                                listItem = (ListItem) property2;
                                if (target.getId() == listItem.getLevel())
                                    return true;
                            }
                        }
                    }
                }
                if (debugMode)
                    break;
            }
        }

        for (int k = 0; k < strand.getChildCount(); k++)
        {
            final Node child = strand.getChild(k);
            boolean check = hasReferenceTo(target, child);
            // When Page.quickMode is set, the first child's result decides the whole search, and
            // the property loops above stop before examining any property.
            if (debugMode)
                return check;
            if (check)
                return true;
        }

        return false;
    }



    /**
     * Package-level entry points that forward to the singleton or to private methods, so package
     * code such as the listeners can start syncing without these methods being public.
     */
    static ProjectRegistry getSharedInstance()
    {
        return ProjectRegistry.getInstance();
    }

    static void syncProjectLinksFrom(ProjectRegistry registry, DrawingDocument doc)
    {
        registry.syncProjectLinks(doc);
    }

    static void syncElementFrom(ProjectRegistry registry, DrawingDocument doc, Object value)
    {
        registry.syncElement(doc, value);
    }

    /**
     * A one-character input has that character XORed with a fixed key; input of any other length
     * comes back unchanged. The result is then passed to decodeString, which applies its own XOR
     * by position.
     */
    private static char[] toXorChars(String nativeString)
    {
        char[] chars = nativeString.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 0x15);
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by its index modulo 5, overwriting
     * the array, then returns the interned String so equal results share one instance.
     */
    private static String decodeString(char[] chars)
    {
        int ch;
        char[] shuffle = chars;
        int length = chars.length; // cache length
        for (int x = 0; x < length; x++)
        {
            switch (x % 5)
            {
                case 0:
                    ch = 0x47;
                    break;
                case 1:
                    ch = 0x3b;
                    break;
                case 2:
                    ch = 0x36;
                    break;
                case 3:
                    ch = 0x3c;
                    break;
                default:
                    ch = 0x15;
                    break;
            }
            shuffle[x] = (char) (shuffle[x] ^ ch);
        }
        return new String(shuffle).intern();
    }
}
