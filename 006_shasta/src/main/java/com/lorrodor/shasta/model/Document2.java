/*
 * Holds a paged document: a root page list, a set of display, export and layout settings objects,
 * and caches for a file base name and an id counter. readContent and writeContent move all of this
 * to and from one XML root element, with one child element per settings object and a final child
 * for the pages. readContent also resets the id counter above the highest index in the loaded page
 * tree, so getVersion keeps handing out stamps that no existing page uses. insertPages and the
 * relink methods add pages from elsewhere: they import the pages' archive items, insert the pages,
 * then rebind links by node index within this document.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.CurveSettings;
import com.lorrodor.shasta.diagram.ProductInfo;
import com.lorrodor.shasta.view.XmlItem;
import com.lorrodor.shasta.view.XmlSettings;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.ArchiveDocument;
import com.lorrodor.shasta.archive.ArchiveItem;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.export2.DefaultExporter;
import com.lorrodor.shasta.export2.Exporter;
import com.lorrodor.shasta.cache.CacheEntry;
import com.lorrodor.shasta.link.LinkTarget;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.project.DefaultProjectType;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.session.SessionManager;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

/**
 * Base implementation of a document. Contains the movie list node,
 * rendering options and other properties.
 */
public abstract class Document2 extends ArchiveDocument {
    /**
     * Logger and all string constants below are built at class load through
     * decodeString(decodeChars(...)), so the two helper methods at the end must stay static and
     * free of instance state.
     */
    private static Logger log = DebugLog.getLogger(decodeString(decodeChars("")));

    /** Document type name. */
    public static final String typeName = decodeString(decodeChars(""));
    /** Default document width. */
    public static final int DEFAULT_WIDTH = 2000;
    /** Default document height. */
    public static final int DEFAULT_HEIGHT = 2000;

    /** Attribute name for the document width. */
    public static final String widthAttribute = decodeString(decodeChars(""));
    /** Attribute name for the document height. */
    public static final String heightAttribute = decodeString(decodeChars(""));

    public static final String rootElementName = decodeString(decodeChars(""));
    /** Attribute name for page content orientation. */
    public static final String orientationAttribute = decodeString(decodeChars(""));
    /** Attribute name for page content layout. */
    public static final String layoutAttribute = decodeString(decodeChars(""));
    /** Attribute name for the "fit to page" option. */
    public static final String fitToPageAttribute = decodeString(decodeChars(""));
    /** Attribute name for the number of pages. */
    public static final String pageCountAttribute = decodeString(decodeChars(""));
    private static final String nameAttribute = decodeString(decodeChars(""));
    private static final String countPreferenceKey = decodeString(decodeChars(""));

    /**
     * Root of the page tree; every container assigned here is attached to this document first,
     * both in the constructor and in setPageList.
     */
    private MovieContainer pageList = new MovieContainer();
    /**
     * Next value getVersion returns; readContent sets it to one past the highest node index found
     * in the loaded pages.
     */
    private int idCounter;
    /**
     * Cached result of getBaseName; null means it must be recomputed, and clearState and
     * exportStream reset it so a changed path takes effect.
     */
    private String baseName;

    private XmlItem metadata;
    private SoundFormat orientation;
    private ZoomLevel2 layout;
    private CurveSettings background;
    private DisplayOptions pageFit;
    private BooleanFlags toolbar;
    private XmlSettings watermark;
    private TransitionSettings pageSize;
    private LayoutMetrics2 border;
    private Project theme;
    private ProductInfo annotations;
    private String name;
    private boolean fitToPage;
    private TabList exporting;

    /**
     * Shapes registered through addShape; the list is emptied at the start of every import and
     * export.
     */
    private LinkedList<Node> shapes;
    /**
     * Comments registered through addComment; insertPages empties this list before it inserts
     * anything.
     */
    private LinkedList<ElementUpdater> comments;

    /**
     * Each settings object starts at its own default, and the theme is whatever project
     * ProjectManager reports as current when the document is built.
     */
    public Document2() {
        pageList.attach(this);
        idCounter = 0;

        metadata = new XmlItem();
        orientation = SoundFormat.DEFAULT;
        layout = ZoomLevel2.DEFAULT;
        background = new CurveSettings();
        pageFit = new DisplayOptions();
        toolbar = new BooleanFlags();
        watermark = new XmlSettings();
        pageSize = new TransitionSettings();
        border = new LayoutMetrics2();
        theme = ProjectManager.getInstance().getCurrent();
        annotations = new ProductInfo();
        name = "";
        fitToPage = false;
        exporting = new TabList();

        shapes = new LinkedList<>();
        comments = new LinkedList<>();
    }

    /**
     * Takes every setting from the shared template document, clears title and author, then forces
     * the page size to the document's width and height even when non-zero values were copied in.
     */
    public void resetToDefaults() {
        copyFrom(ValidationManager.getInstance().getDocument());
        setTitle("");
        setAuthor("");
        getPageSize().setSteps(getWidth());
        getPageSize().setDelay(getHeight());
    }

    @Override
    protected String getKey() {
        return typeName;
    }

    @Override
    public Object clone() {
        log.error(decodeString(decodeChars("")));
        return null;
    }

    /**
     * Returns the page list for this movie.
     * @return the root page list.
     */
    public MovieContainer getPageList() {
        return pageList;
    }

    /**
     * Sets the page list for the movie.
     * @param pages the new page list.
     */
    public void setPageList(MovieContainer pages) {
        pageList = pages;
        pageList.attach(this);
    }

    /**
     * Generates a new unique version stamp.
     * @return a new version id stamp.
     */
    @Override
    public int getVersion() {
        // Post-increment, so the first call returns the current counter and later calls return
        // values one higher each time, e.g. counter 8 yields 8, then 9.
        return idCounter++;
    }

    @Override
    public String getKeywords() {
        // Keywords have no field of their own; they are read from and written to the metadata
        // title.
        return metadata.getTitle();
    }

    @Override
    public void setKeywords(String value) {
        metadata.setTitle(value);
    }

    public XmlItem getMetadata() {
        return metadata;
    }

    public void setMetadata(XmlItem value) {
        metadata = value;
    }

    public SoundFormat getOrientation() {
        return orientation;
    }

    public void setOrientation(SoundFormat value) {
        orientation = value;
    }

    public ZoomLevel2 getLayout() {
        return layout;
    }

    public void setLayout(ZoomLevel2 value) {
        layout = value;
    }

    public BooleanFlags getToolbar() {
        return toolbar;
    }

    public void setToolbar(BooleanFlags value) {
        toolbar = value;
    }

    public CurveSettings getBackground() {
        return background;
    }

    public void setBackground(CurveSettings value) {
        background = value;
    }

    public DisplayOptions getPageFit() {
        return pageFit;
    }

    public void setPageFit(DisplayOptions value) {
        pageFit = value;
    }

    public XmlSettings getWatermark() {
        return watermark;
    }

    public void setWatermark(XmlSettings value) {
        watermark = value;
    }

    public TransitionSettings getPageSize() {
        // Zero in either dimension means unset and is replaced by the document size on read, e.g.
        // steps 0 with width 2000 becomes 2000; non-zero values are kept.
        if (pageSize.getSteps() == 0) {
            pageSize.setSteps(getWidth());
        }
        if (pageSize.getDelay() == 0) {
            pageSize.setDelay(getHeight());
        }
        return pageSize;
    }

    public void setPageSize(TransitionSettings value) {
        pageSize = value;
    }

    public LayoutMetrics2 getBorder() {
        return border;
    }

    public void setBorder(LayoutMetrics2 value) {
        border = value;
    }

    public Project getTheme() {
        return theme;
    }

    public void setTheme(Project project) {
        theme = project;
    }

    public ProductInfo getAnnotations() {
        return annotations;
    }

    public void setAnnotations(ProductInfo value) {
        annotations = value;
    }

    /**
     * Returns the stored document name.
     * @return the associated document name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the stored document name.
     * @param value the new document name.
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Updates the current document name from the active project.
     */
    public void resetName() {
        setName(SessionManager.getInstance().getCurrentProject().getName());
    }

    public boolean isFitToPage() {
        return fitToPage;
    }

    public void setFitToPage(boolean value) {
        fitToPage = value;
    }

    public TabList getExporting() {
        return exporting;
    }

    public void setExporting(TabList value) {
        exporting = value;
    }

    public Exporter getExporter() {
        // The first entry of the export list decides the exporter; with an empty list a fresh
        // DefaultExporter bound to this document is made on every call.
        MovieSource entry = getExporting().first();
        if (entry == null) {
            return new DefaultExporter(this);
        } else {
            return entry.getMovieRef();
        }
    }

    public ViewletData getExportOptions() {
        // Follows the same rule as getExporter: options come from the first export entry, or a new
        // default ViewletData when the list is empty.
        MovieSource entry = getExporting().first();
        if (entry == null) {
            return new ViewletData();
        } else {
            return entry.getStyleInfo();
        }
    }

    /**
     * Returns the base part of the document name.
     * @return the base key.
     */
    public String getBaseName() {
        // Derived from the path without its extension, trimmed, with spaces turned into
        // underscores and then passed through toSafeKey; the result is cached until cleared.
        if (baseName == null) {
            baseName = FileUtils.removeExtension(getPath()).trim();
            baseName = baseName.replace(' ', '_');
            baseName = StringUtils2.toSafeKey(baseName);
            if (baseName.length() == 0) {
                // When nothing usable is left, an application property is used with a persistent
                // counter appended, and the stored counter is raised by one, e.g. a stored 3 gives
                // suffix 3 and stores 4, so later unnamed documents get different names.
                baseName = Application.getInstance().getProperty(decodeString(decodeChars("")));
                int count = PreferenceStore.getInstance().getIntOrDefault(countPreferenceKey, 0);
                PreferenceStore.getInstance().setInt(countPreferenceKey, count + 1);
                baseName += count;
            }
        }
        return baseName;
    }

    public String getFileName() {
        return getBaseName() + decodeString(decodeChars(""));
    }

    /**
     * Both sides of the document size get the border chrome of the current border entry added,
     * through the same helpers used for the width and height strings.
     */
    public Dimension getDimension() {
        return new Dimension(addHorizontalChrome(getWidth()),
               addVerticalChrome(getHeight()));
    }

    /**
     * Adds left and right margins and, only for resizable pages, the entry priority plus left and
     * right padding; e.g. width 2000, margins 10 and 10, priority 4, padding 3 and 3 gives 2030,
     * or 2020 when not resizable.
     */
    private int addHorizontalChrome(int size) {
        CacheEntry entry = border.getEntry();
        size += entry.getMargin().left + entry.getMargin().right;
        if (pageFit.isResizable()) {
            size += entry.getPriority() +
                    entry.getPadding().left + entry.getPadding().right;
        }
        return size;
    }

    /**
     * Adds top and bottom margins, then takes off extra amounts from the border entry according to
     * the page fit flags, so the result can be smaller than the input.
     */
    private int addVerticalChrome(int size) {
        CacheEntry entry = border.getEntry();
        size += entry.getMargin().top + entry.getMargin().bottom;
        if (!pageFit.isSelectable()) {
            size -= entry.getHeight3() + entry.getWidth3();
            if (LoggerFactory.stopFlag == 0) {
                return size;
            }
        }
        if (!pageFit.isPrintable()) {
            size -= entry.getWidth3();
        }
        return size;
    }

    public String getWidthValue() {
        TransitionSettings spec = getPageSize();
        // A repeating page size is written as a fixed constant instead of a number; otherwise the
        // stored step count with horizontal chrome added is returned.
        if (spec.getRepeating()) {
            return decodeString(decodeChars(""));
        } else {
            return Integer.toString(addHorizontalChrome(spec.getSteps()));
        }
    }

    public String getHeightValue() {
        TransitionSettings spec = getPageSize();
        // Mirrors getWidthValue, using the delay value and vertical chrome.
        if (spec.getRepeating()) {
            return decodeString(decodeChars(""));
        } else {
            return Integer.toString(addVerticalChrome(spec.getDelay()));
        }
    }

    /**
     * Returns a temporary directory for this document, creating it if needed.
     * @return the directory.
     */
    public File getDataDirectory() {
        // The directory is the temp directory, then an application property, then the document
        // path without its extension; it is created only when missing and marked for deletion on
        // exit, which the JVM carries out only if it is empty by then.
        String key = Application.getInstance().getProperty(decodeString(decodeChars("")));
        String baseKey = FileUtils.removeExtension(getPath()).trim();
        File dir = new File(FileUtils.getTempDirectory(), key + File.separator + baseKey);
        if (!dir.exists()) {
            dir.mkdirs();
            dir.deleteOnExit();
        }
        return dir;
    }

    public File getDataFile() {
        Project project = getTheme();
        TemplateFiller filler = TemplateFiller.getInstance();
        File dir = getDataDirectory();
        // The file name comes from filling a template with the name of the theme's selected item,
        // so the theme must be non-null here.
        String filename = filler.fillTemplate(this, project.getSelected().getName());
        return new File(dir, filename);
    }

    /**
     * Makes a new document through the factory and gives it cloned copies of the mutable settings;
     * orientation, layout and theme are shared references, and pages, name, annotations and export
     * list are not carried over.
     */
    public Document2 duplicate() {
        Document2 doc = (Document2) getFactory().create();
        doc.setTitle(getTitle());
        doc.setAuthor(getAuthor());
        doc.setMetadata((XmlItem) getMetadata().clone());
        doc.setOrientation(getOrientation());
        doc.setLayout(getLayout());
        doc.setToolbar((BooleanFlags) getToolbar().clone());
        doc.setPageFit((DisplayOptions) getPageFit().clone());
        doc.setBackground((CurveSettings) getBackground().clone());
        doc.setWatermark((XmlSettings) getWatermark().clone());
        doc.setPageSize((TransitionSettings) getPageSize().clone());
        doc.setBorder((LayoutMetrics2) getBorder().clone());
        doc.setTheme(getTheme());
        return doc;
    }

    public void copyFrom(Document2 source) {
        setTitle(source.getTitle());
        setAuthor(source.getAuthor());
        setMetadata((XmlItem) source.getMetadata().clone());
        setOrientation(source.getOrientation());
        setLayout(source.getLayout());
        setToolbar((BooleanFlags) source.getToolbar().clone());
        setPageFit((DisplayOptions) source.getPageFit().clone());
        // The cloned page fit still points at a link target from the source document, so it is
        // swapped for the matching child of this document through getChild.
        if (getPageFit().getTarget() != null) {
            getPageFit().setTarget((LinkTarget) getChild(getPageFit().getTarget()));
        }
        setBackground((CurveSettings) source.getBackground().clone());
        setWatermark((XmlSettings) source.getWatermark().clone());
        setPageSize((TransitionSettings) source.getPageSize().clone());
        setBorder((LayoutMetrics2) source.getBorder().clone());
        setTheme(source.getTheme());
    }

    @Override
    public void importStream(Operation progress, InputStream in)
            throws Exception {
        // Shapes collected earlier belong to the old content, so they are dropped before the base
        // class reads the new stream.
        shapes.clear();
        super.importStream(progress, in);
    }

    @Override
    public void exportStream(Operation progress, OutputStream out)
            throws Exception {
        shapes.clear();
        // The thumbnail is refreshed from the first page only when the document has unsaved
        // changes and a first page image exists.
        if (isDirty()) {
            BufferedImage image = getFirstPageImage();
            if (image != null) {
                setThumbnail(image);
            }
        }
        try {
            // An empty title is filled from the path without its extension before the base class
            // writes the stream.
            if (StringUtils2.isEmpty(getTitle())) {
                setTitle(FileUtils.removeExtension(getPath()));
            }
            super.exportStream(progress, out);
        } finally {
            // Runs even when writing fails, so the next getBaseName call uses the path as it
            // stands after export.
            baseName = null;
        }
    }

    @Override
    public void clearState() {
        super.clearState();
        baseName = null;
    }

    public void clearPages() {
        getPageList().removeAllChildren();
    }

    @Override
    public ImageFile addImage(BufferedImage image, String name) {
        // Images larger than the page list in either direction are scaled to fit its width and
        // height before storing; smaller images are stored unchanged.
        if (image.getWidth() > pageList.getWidth() ||
                image.getHeight() > pageList.getHeight()) {
            image = ImageUtil2.scaleToFit(image, pageList.getWidth(),
                    pageList.getHeight());
        }
        return super.addImage(image, name);
    }

    public void addShape(Node shape) {
        shapes.add(shape);
    }

    public void addComment(ElementUpdater comment) {
        comments.add(comment);
    }

    public List<Node> getShapes() {
        return shapes;
    }

    public List<ElementUpdater> getComments() {
        return comments;
    }

    /**
     * Adds pages from another source at index: each page writes its items into a registry, those
     * items are imported into this archive under unique names in the document directory, then the
     * pages are inserted at consecutive positions and relinked.
     */
    public void insertPages(List<ControlFlags> items, int index) {
        comments.clear();

        ItemRegistry registry = new ItemRegistry(getFactory());
        for (Iterator it = items.iterator(); it.hasNext();) {
            ControlFlags page = (ControlFlags) it.next();
            page.writeTo(registry, new Element(decodeString(decodeChars(""))));
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }
        File dir = getDir();
        HashMap items2 = registry.getItems();
        for (Iterator it = items2.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            ArchiveItem node = (ArchiveItem) items2.get(key);
            try {
                // A failing item is logged with its file and skipped, so the other items and the
                // pages are still processed.
                String name = uniqueName(node.getPath());
                File file = new File(dir, name);
                node.importData(this);
                node.openFile(file);
                getItems().put(name, node);
            } catch (Exception ex) {
                log.error(decodeString(decodeChars("")) + node.getFile());
            }
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }
        Node.relinkAll(items, new LinkedList());

        for (Iterator it = items.iterator(); it.hasNext();) {
            ControlFlags page = (ControlFlags) it.next();
            // index is raised after each insert, so the pages keep their list order, e.g. three
            // pages at index 2 land at 2, 3 and 4.
            pageList.insertItem(page, index++);
            if (LoggerFactory.stopFlag != 0) {
                return;
            }
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }

        relinkPages(items, true);
    }

    /**
     * Attaches a node and then, depth first, each of its descendants to the given document.
     */
    private void attachShapes(Node arg, Document2 doc) {
        arg.attach(doc);
        for (Iterator it = arg.getChildren().iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            attachShapes(node, doc);
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }
    }

    @Override
    protected void readContent(org.jdom.Document doc) throws Exception {
        Element root = doc.getRootElement();
        // The root element name is compared without regard to case; any other root aborts loading
        // with an exception naming the root found.
        if (!root.getName().equalsIgnoreCase(rootElementName)) {
            throw new Exception(decodeString(decodeChars("")) +
                                root.getName());
        }

        // Read document parameters into data structures.
        if (getWidth() == 0 || getHeight() == 0) {
            // Width and height come from the file only when one of them is still zero, so a size
            // that was already set is kept; missing attributes read as 0.
            setWidth(XmlValueConverter.getAttributeInt(root, widthAttribute, 0));
            setHeight(XmlValueConverter.getAttributeInt(root, heightAttribute, 0));
        }
        orientation = SoundFormat.fromName(root.getAttributeValue(orientationAttribute));
        layout = ZoomLevel2.fromLabel(root.getAttributeValue(layoutAttribute));
        Element elem = root.getChild(decodeString(decodeChars("")));
        if (elem != null) {
            metadata.readItem(this, elem);
        }
        elem = root.getChild(decodeString(decodeChars("")));
        if (elem != null) {
            toolbar.readItem(this, elem);
        }
        elem = root.getChild(decodeString(decodeChars("")));
        if (elem != null) {
            background.readItem(this, elem);
        }
        elem = root.getChild(decodeString(decodeChars("")));
        if (elem != null) {
            pageFit.readItem(this, elem);
        }
        elem = root.getChild(decodeString(decodeChars("")));
        if (elem != null) {
            watermark.readItem(this, elem);
        }
        elem = root.getChild(decodeString(decodeChars("")));
        if (elem != null) {
            pageSize.readItem(this, elem);
        }
        elem = root.getChild(decodeString(decodeChars("")));
        if (elem != null) {
            border.readItem(this, elem);
        }
        elem = root.getChild(decodeString(decodeChars("")));
        // The theme is looked up by its stored key, then by that key with the default project type
        // suffix appended, and if both fail the current project is used, so theme is never left
        // null here.
        theme = null;
        if (elem != null) {
            String key = elem.getAttributeValue(decodeString(decodeChars("")));
            if (key != null) {
                theme = ProjectManager.getInstance().findProject(key);
                if (theme == null) {
                    key += "" +
                            DefaultProjectType.instance.getSuffix();
                    theme = ProjectManager.getInstance().findProject(key);
                }
            }
        }
        if (theme == null) {
            theme = ProjectManager.getInstance().getCurrent();
        }
        // A missing name attribute gives an empty name rather than null.
        name = XmlValueConverter.getAttributeString(root, nameAttribute, "");
        elem = root.getChild(decodeString(decodeChars("")));
        // When the export child element is missing, the export list is read from the root element
        // itself instead.
        if (elem != null) {
            exporting.readItem(this, elem);
            if (LoggerFactory.stopFlag != 0) {
                exporting.loadFromElement(this, root);
            }
        } else {
            exporting.loadFromElement(this, root);
        }
        elem = root.getChild(decodeString(decodeChars("")));
        if (elem != null) {
            annotations.readItem(this, elem);
        }
        // Missing fit-to-page attribute reads as false.
        fitToPage = XmlValueConverter.getAttributeBoolean(root, fitToPageAttribute,
                                                  false);
        elem = root.getChild(decodeString(decodeChars("")));

        // A fresh container replaces the old page list and is attached before loading, so the
        // pages load against this document.
        MovieContainer list = new MovieContainer();
        setPageList(list);
        list.loadFromXml(this, elem);
        // Resets the id counter above every index in the loaded tree, e.g. a highest index of 7
        // makes the next getVersion return 8.
        idCounter = computeMaxDepth(list, 0) + 1;

        log.debug(decodeString(decodeChars("")) + idCounter);

        if (LoggerFactory.stopFlag != 0) {
            ++LoggerFactory.stopFlag;
        }
    }

    @Override
    protected void writeContent(org.jdom.Document doc) throws Exception {
        // Writes the same layout readContent expects: size, orientation and layout as root
        // attributes, one child per settings object, then the page list last.
        Element root = new Element(rootElementName);
        doc.setRootElement(root);

        // Set document parameters from data structures.
        root.setAttribute(widthAttribute, Integer.toString(getWidth()));
        root.setAttribute(heightAttribute, Integer.toString(getHeight()));
        if (getOrientation() != null) {
            root.setAttribute(orientationAttribute, getOrientation().getName());
        }
        if (getLayout() != null) {
            root.setAttribute(layoutAttribute, getLayout().getLabel());
        }
        Element elem;
        elem = new Element(decodeString(decodeChars("")));
        getMetadata().writeItem(this, elem);
        root.addContent(elem);

        elem = new Element(decodeString(decodeChars("")));
        getToolbar().writeItem(this, elem);
        root.addContent(elem);

        elem = new Element(decodeString(decodeChars("")));
        getBackground().writeItem(this, elem);
        root.addContent(elem);

        elem = new Element(decodeString(decodeChars("")));
        getPageFit().writeItem(this, elem);
        root.addContent(elem);

        elem = new Element(decodeString(decodeChars("")));
        getWatermark().writeItem(this, elem);
        root.addContent(elem);

        elem = new Element(decodeString(decodeChars("")));
        getPageSize().writeItem(this, elem);
        root.addContent(elem);

        elem = new Element(decodeString(decodeChars("")));
        getBorder().writeItem(this, elem);
        root.addContent(elem);

        elem = new Element(decodeString(decodeChars("")));
        // theme.getName is called without a null check, so theme must be set before saving.
        elem.setAttribute(decodeString(decodeChars("")),
                          theme.getName());
        root.addContent(elem);

        // The stored name is replaced by the current session project's name before it is written,
        // so whatever setName stored earlier is not what ends up in the file.
        resetName();
        root.setAttribute(nameAttribute, getName());

        elem = new Element(decodeString(decodeChars("")));
        exporting.writeItem((ArchiveItem) this, elem);
        root.addContent(elem);

        // Annotations are reset to their defaults before being written, so their current values
        // are not what is saved.
        annotations.loadDefaults();
        elem = new Element(decodeString(decodeChars("")));
        annotations.writeItem(this, elem);
        root.addContent(elem);
        root.setAttribute(fitToPageAttribute, Boolean.toString(fitToPage));

        elem = new Element(decodeString(decodeChars("")));
        root.addContent(elem);
        getPageList().saveToXml(this, elem);

        if (LoggerFactory.stopFlag != 0) {
            ++LoggerFactory.stopFlag;
        }
    }

    @Override
    protected void readExtras(Element root) {
        MovieContainer pageList = getPageList();
        root.setAttribute(pageCountAttribute,
                          Integer.toString(pageList.getChildCount()), NAMESPACE);
    }

    /**
     * Computes the highest id stamp that was used in existing pages.
     */
    protected int computeMaxDepth(Node node, int depth) {
        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            Node child = (Node) it.next();
            int childId = computeMaxDepth(child, depth);
            if (LoggerFactory.stopFlag != 0) {
                return childId > depth ? node.getIndex() : depth;
            }
            if (childId > depth) {
                depth = childId;
            }
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }

        if (node.getIndex() > depth) {
            return node.getIndex();
        } else {
            return depth;
        }
    }

    protected BufferedImage getFirstPageImage() {
        // No pages, or an empty first slot, yields null, which exportStream takes as no thumbnail.
        if (pageList.getChildCount() <= 0) {
            return null;
        }

        ControlFlags page = pageList.getItem(0);
        if (page == null) {
            return null;
        }

        return page.getIconHolder().getImage();
    }

    @Override
    protected boolean isCompatible(Version ver) {
        // Version 2.0 exactly is rejected; every other version, e.g. 2.1, is left to the base
        // class to decide.
        if (ver.getMajor() == 2 && ver.getMinor() == 0) {
            return false;
        } else {
            return super.isCompatible(ver);
        }
    }

    public void relinkPages(List pages, boolean selectionOnly) {
        // Relinks without hidden handling, so no new page is needed and null is passed.
        relinkPagesFull(pages, selectionOnly, false, null);
    }

    public void relinkPagesWithPage(List pages, boolean hiddenOnly,
                                    ControlFlags newPage) {
        relinkPagesFull(pages, false, hiddenOnly, newPage);
    }

    /**
     * Flattens the pages and their descendants, maps each node index to its node, gives every node
     * this document, then lets each node update its links from that map; with hiddenOnly each node
     * is also attached to newPage, which must then be non-null.
     */
    public void relinkPagesFull(List pages, boolean selectionOnly,
                                boolean hiddenOnly, ControlFlags newPage) {
        // Collects all frames in the page array in a lookup table.
        List shapes = new LinkedList();
        collectShapes(pages, shapes);

        Map table = new HashMap();
        for (Iterator it = shapes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            // When two nodes share an index, the later one in the collected order replaces the
            // earlier one in the map.
            table.put(new Integer(node.getIndex()), node);
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }

        // Sets the current document as the parent of the frame.
        for (Iterator it = shapes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            node.setDocument(this);
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }

        // Requests each node to update its links.
        for (Iterator it = shapes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            node.updateWith(table, selectionOnly);
            if (hiddenOnly) {
                newPage.attachNode(node);
            }
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }
    }

    /**
     * Walks the tree depth first, adding each parent before its children; a node already in result
     * is not added again, but its children are still visited.
     */
    protected void collectShapes(Collection parents, Collection result) {
        for (Iterator it = parents.iterator(); it.hasNext();) {
            Node parent = (Node) it.next();
            if (!result.contains(parent)) {
                result.add(parent);
            }
            collectShapes(parent.getChildren(), result);
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }
    }

  /**
   * Only a one-character input is changed, XORed with 0x6E; longer or empty input is returned as
   * its plain char array.
   */
  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6E;
    }
    return chars;
  }

  /* Decodes an obfuscated string constant with a repeating XOR key. */
  private static String decodeString(char[] chars) {
    // XORs each char in place with a key chosen by its position modulo 5, e.g. position 7 gives 7
    // % 5 = 2 and key 0x18; the result is interned so equal constants share one instance.
    for (int i = 0, s = chars.length; s > i; ++i)  {
      switch (i % 5) {
        case 0:  chars[i] ^= 0x26; break;
        case 1:  chars[i] ^= 0x52; break;
        case 2:  chars[i] ^= 0x18; break;
        case 3:  chars[i] ^= 0x63; break;
        default: chars[i] ^= 0x6E; break;
        }}
    return (new String(chars)).intern();
  }
}
