/*
 * Holds the settings, pages and shapes of an editable document and reads and writes them as an XML
 * tree under a fixed root tag. readDocument and writeDocument walk the same named child elements,
 * handing each one to a settings object's load or save method. They then build the page group and
 * move the id counter past the highest index found in it. insertPages and layoutShapes bring in
 * pages from elsewhere: the items those pages reference are copied into this document's directory,
 * the pages are inserted, and every shape in the page trees is loaded and registered in an index
 * map. Display sizes combine the page setup's skin insets with the view options, and a sanitized
 * name is cached until the next save or close.
 */
package com.lorrodor.shasta.view;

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
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.export.ExportFormat;
import com.lorrodor.shasta.export.StaticItem;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.loader.KeyGenerator;
import com.lorrodor.shasta.notebook.Notebook;
import com.lorrodor.shasta.notebook.NotebookLibrary;
import com.lorrodor.shasta.notebook.NotebookType;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.document.Project;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.colorscheme.ScriptManager;
import com.lorrodor.shasta.button.ButtonSkin;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

public abstract class BaseDocument extends Project {
    /**
     * Assigned at the end of the static block, after every string constant it depends on has been
     * set.
     */
    private static Logger LOG;
    public static final String typeName;
    public static final int DEFAULT_WIDTH = 2000;
    public static final int DEFAULT_HEIGHT = 2000;
    public static final String widthAttr;
    public static final String heightAttr;
    public static final String rootTagName;
    public static final String layoutModeAttr;
    public static final String orientationAttr;
    public static final String lockedAttr;
    public static final String pageCountAttr;
    private static final String authorAttr;
    /**
     * Preference key for a persisted counter that getCachedName uses to number untitled documents.
     */
    private static final String untitledCounterKey;
    private GroupItem pages;
    /**
     * Next id to hand out; readDocument sets it to one past the highest index in the loaded page
     * tree.
     */
    private int idCounter;
    private TextProperties properties;
    private AudioQuality pageLayout;
    private ZoomLevel orientation;
    private LayoutSettings fontSettings;
    private ViewOptions spacing;
    private DisplayFlags shapeStore;
    private Colors textSettings;
    private TransitionSettings viewport;
    private StyleHolder pageSetup;
    private Notebook template;
    private SystemInfo annotations;
    private String author;
    private boolean locked;
    /**
     * Lazily built by getCachedName and reset to null after each save and on close, so a renamed
     * file gets a fresh name.
     */
    private String cachedName;
    private RecentList resources;
    /**
     * Shape list that is cleared at the start of every load and save, so it only holds shapes
     * added since then.
     */
    private LinkedList<Target> shapes;
    /**
     * Cleared each time insertPages runs; otherwise only grown by addAttachment.
     */
    private LinkedList<Reflowable> attachments;
    private static final String[] STRINGS;

    public void initDefaults() {
        // copyFrom runs first and brings in the other document's viewport, so the two viewport
        // lines below must come after it to replace those values with this document's own width
        // and height.
        this.copyFrom(ProjectManager.getInstance().getDocument());
        this.setTitle("");
        this.setDescription("");
        this.getViewport().setFrameRate(this.getWidth());
        this.getViewport().setEndPosition(this.getHeight());
    }

    // String constants are stored encoded and decoded when the class loads.
    static {
        // Each constant goes through decodeChars and then decodeString, and the resulting value is
        // interned.
        widthAttr = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        rootTagName = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        untitledCounterKey = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        typeName = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        orientationAttr = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        lockedAttr = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        heightAttr = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        authorAttr = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        pageCountAttr = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        layoutModeAttr = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        // Indexed table used for child element names in readDocument and writeDocument, for log
        // message prefixes, and for the text getWidthString and getHeightString return when the
        // viewport is reversed.
        String[] arrstring = new String[21];
        arrstring[0] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[1] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[2] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[3] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[4] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[5] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[6] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[7] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[8] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[9] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[10] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[11] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[12] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[13] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[14] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[15] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[16] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[17] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[18] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[19] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        arrstring[20] = BaseDocument.decodeString(BaseDocument.decodeChars(""));
        STRINGS = arrstring;
        LOG = LogHelper.getLogger(BaseDocument.decodeString(BaseDocument.decodeChars("")));
    }

    /**
     * Every settings object starts non-null and the template starts as the library catalog, so
     * getters and writeDocument can dereference them without checks.
     */
    public BaseDocument() {
        this.pages = new GroupItem();
        // The page group keeps a back-reference to its owning document; setPages restores it
        // whenever the group is replaced.
        this.pages.setDocument(this);
        this.idCounter = 0;
        this.properties = new TextProperties();
        this.pageLayout = AudioQuality.DEFAULT;
        this.orientation = ZoomLevel.DEFAULT;
        this.fontSettings = new LayoutSettings();
        this.spacing = new ViewOptions();
        this.shapeStore = new DisplayFlags();
        this.textSettings = new Colors();
        this.viewport = new TransitionSettings();
        this.pageSetup = new StyleHolder();
        this.template = NotebookLibrary.getInstance().getCatalog();
        this.annotations = new SystemInfo();
        this.author = "";
        this.locked = false;
        this.resources = new RecentList();
        this.shapes = new LinkedList<>();
        this.attachments = new LinkedList<>();
    }

    @Override
    public String getDefaultExtension() {
        return typeName;
    }

    @Override
    public Object clone() {
        // Logs an error and returns null instead of a copy; duplicate and copyFrom are the copying
        // paths.
        LOG.error(STRINGS[20]);
        return null;
    }

    public GroupItem getPages() {
        return this.pages;
    }

    /**
     * pages must be non-null, because the back-reference is set on it right away.
     */
    public void setPages(GroupItem pages) {
        this.pages = pages;
        this.pages.setDocument(this);
    }

    @Override
    public int getVersion() {
        // Post-increment: returns the current counter and then advances it, so consecutive calls
        // return 8, 9, 10 after a load whose highest index was 7.
        return this.idCounter++;
    }

    @Override
    public String getComment() {
        return this.properties.getName();
    }

    @Override
    public void setComment(String comment) {
        this.properties.setName(comment);
    }

    public TextProperties getProperties() {
        return this.properties;
    }

    public void setProperties(TextProperties properties) {
        this.properties = properties;
    }

    public AudioQuality getPageLayout() {
        return this.pageLayout;
    }

    public void setPageLayout(AudioQuality pageLayout) {
        this.pageLayout = pageLayout;
    }

    public ZoomLevel getOrientation() {
        return this.orientation;
    }

    public void setOrientation(ZoomLevel orientation) {
        this.orientation = orientation;
    }

    public DisplayFlags getShapeStore() {
        return this.shapeStore;
    }

    public void setShapeStore(DisplayFlags shapeStore) {
        this.shapeStore = shapeStore;
    }

    public LayoutSettings getFontSettings() {
        return this.fontSettings;
    }

    public void setFontSettings(LayoutSettings fontSettings) {
        this.fontSettings = fontSettings;
    }

    public ViewOptions getSpacing() {
        return this.spacing;
    }

    public void setSpacing(ViewOptions spacing) {
        this.spacing = spacing;
    }

    public Colors getTextSettings() {
        return this.textSettings;
    }

    public void setTextSettings(Colors textSettings) {
        this.textSettings = textSettings;
    }

    /**
     * A zero frame rate or end position is lazily replaced by the document width or height. For a
     * 2000x1500 document with a fresh viewport, this returns 2000 and 1500.
     */
    public TransitionSettings getViewport() {
        if (this.viewport.getFrameRate() == 0) {
            this.viewport.setFrameRate(this.getWidth());
        }
        if (this.viewport.getEndPosition() == 0) {
            this.viewport.setEndPosition(this.getHeight());
        }
        return this.viewport;
    }

    public void setViewport(TransitionSettings viewport) {
        this.viewport = viewport;
    }

    public StyleHolder getPageSetup() {
        return this.pageSetup;
    }

    public void setPageSetup(StyleHolder pageSetup) {
        this.pageSetup = pageSetup;
    }

    public Notebook getTemplate() {
        return this.template;
    }

    public void setTemplate(Notebook newTemplate) {
        this.template = newTemplate;
    }

    public SystemInfo getAnnotations() {
        return this.annotations;
    }

    public void setAnnotations(SystemInfo annotations) {
        this.annotations = annotations;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void loadAuthor() {
        this.setAuthor(ScriptManager.getInstance().getActiveScript().getName());
    }

    public boolean isLocked2() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public RecentList getResources() {
        return this.resources;
    }

    public void setResources(RecentList extraData) {
        this.resources = extraData;
    }

    /**
     * Uses the most recent entry in the resources list. With no entries, it builds a new
     * StaticItem for this document on each call instead of returning null.
     */
    public ExportFormat getRenderer() {
        RecentEntry activeItem = this.getResources().mostRecent();
        if (activeItem == null) {
            return new StaticItem(this);
        }
        return activeItem.getResource();
    }

    /**
     * Same lookup as getRenderer; with no entries, it returns fresh default settings.
     */
    public ViewletData getExportSettings() {
        RecentEntry activeItem = this.getResources().mostRecent();
        if (activeItem == null) {
            return new ViewletData();
        }
        return activeItem.getServer();
    }

    /**
     * The result is computed once and kept until save or close. The steps are: drop the extension,
     * trim, turn spaces into underscores, then convert to an identifier.
     */
    public String getCachedName() {
        if (this.cachedName == null) {
            this.cachedName = FileUtils.removeExtension(this.getName()).trim();
            this.cachedName = this.cachedName.replace(' ', '_');
            this.cachedName = StringUtils2.toIdentifier(this.cachedName);
            // If nothing usable remains, the name becomes a configured prefix plus a persisted
            // counter. The counter is read, stored as counter+1, and appended, so the first two
            // untitled documents get suffixes 0 and 1.
            if (this.cachedName.length() == 0) {
                this.cachedName = AppConfig.getInstance().getProperty(STRINGS[2]);
                int counter = PreferenceStore.getInstance().getIntOrDefault(untitledCounterKey, 0);
                PreferenceStore.getInstance().setInt(untitledCounterKey, counter + 1);
                this.cachedName = this.cachedName + counter;
            }
        }
        return this.cachedName;
    }

    public String getFullName() {
        return this.getCachedName() + STRINGS[5];
    }

    public Dimension getDisplaySize() {
        return new Dimension(this.computeWidth(this.getWidth()), this.computeHeight(this.getHeight()));
    }

    /**
     * Adds the skin's left and right border insets. With selectable view options and a skin that
     * isn't hit-tested, it also adds the hit radius and the hit insets. Example: 800 + 5 + 5 =
     * 810, then + 10 + 2 + 2 = 824.
     */
    private int computeWidth(int contentWidth) {
        ButtonSkin skin = this.pageSetup.getStyle();
        int result = contentWidth + (skin.getBorderInsets().left + skin.getBorderInsets().right);
        if (this.spacing.isSelectable() && !skin.isHitTest()) {
            result += skin.getHitRadius() + skin.getHitInsets().left + skin.getHitInsets().right;
        }
        return result;
    }

    /**
     * Adds the top and bottom border insets. When the view is not snappable, it subtracts offsetY
     * + offsetX and returns. Otherwise it subtracts offsetX only when the view is not pinned.
     */
    private int computeHeight(int contentHeight) {
        ButtonSkin skin = this.pageSetup.getStyle();
        int result = contentHeight + (skin.getBorderInsets().top + skin.getBorderInsets().bottom);
        if (!this.spacing.isSnappable()) {
            result -= skin.getOffsetY() + skin.getOffsetX();
            if (!(LoggerFactory.stopFlag != 0)) {
                return result;
            }
        }
        if (!this.spacing.isPinned()) {
            result -= skin.getOffsetX();
        }
        return result;
    }

    /**
     * Works from the viewport's frame rate, which getViewport defaults to the document width, and
     * not from getWidth directly.
     */
    public String getWidthString() {
        TransitionSettings vp = this.getViewport();
        if (vp.getReverse()) {
            return STRINGS[0];
        }
        return Integer.toString(this.computeWidth(vp.getFrameRate()));
    }

    public String getHeightString() {
        TransitionSettings vp = this.getViewport();
        if (vp.getReverse()) {
            return STRINGS[0];
        }
        return Integer.toString(this.computeHeight(vp.getEndPosition()));
    }

    /**
     * Path is the temp directory / configured directory name / document base name. deleteOnExit on
     * a directory only takes effect if the directory is empty when the JVM exits.
     */
    public File getWorkDir() {
        String dirName = AppConfig.getInstance().getProperty(STRINGS[1]);
        String baseName = FileUtils.removeExtension(this.getName()).trim();
        File workDir = new File(FileUtils.getTempDirectory(), dirName + File.separator + baseName);
        if (!workDir.exists()) {
            workDir.mkdirs();
            workDir.deleteOnExit();
        }
        return workDir;
    }

    /**
     * Calls getWorkDir, which creates the directory even when the result is null. The result is
     * null when the template has no selected node.
     */
    public File getThumbnailFile() {
        Notebook book = this.getTemplate();
        KeyGenerator gen = KeyGenerator.getInstance();
        File workDir = this.getWorkDir();
        File result = null;
        DocumentItem node = book.getSelected();
        if (node != null) {
            String thumbName = gen.generateName(this, node.getName());
            result = new File(workDir, thumbName);
        }
        return result;
    }

    /**
     * Creates a fresh instance through the document type's factory and clones each mutable
     * settings object, so later edits don't leak between the two documents. The enums and the
     * template are shared. Pages, author, locked flag, resources and annotations are not copied.
     */
    public BaseDocument duplicate() {
        BaseDocument result = (BaseDocument) this.getType().create();
        result.setTitle(this.getTitle());
        result.setDescription(this.getDescription());
        result.setProperties((TextProperties) this.getProperties().clone());
        result.setPageLayout(this.getPageLayout());
        result.setOrientation(this.getOrientation());
        result.setShapeStore((DisplayFlags) this.getShapeStore().clone());
        result.setSpacing((ViewOptions) this.getSpacing().clone());
        result.setFontSettings((LayoutSettings) this.getFontSettings().clone());
        result.setTextSettings((Colors) this.getTextSettings().clone());
        result.setViewport((TransitionSettings) this.getViewport().clone());
        result.setPageSetup((StyleHolder) this.getPageSetup().clone());
        result.setTemplate(this.getTemplate());
        return result;
    }

    /**
     * Same field set as duplicate, copied into this existing document instead of a new one.
     */
    public void copyFrom(BaseDocument project2) {
        this.setTitle(project2.getTitle());
        this.setDescription(project2.getDescription());
        this.setProperties((TextProperties) project2.getProperties().clone());
        this.setPageLayout(project2.getPageLayout());
        this.setOrientation(project2.getOrientation());
        this.setShapeStore((DisplayFlags) project2.getShapeStore().clone());
        this.setSpacing((ViewOptions) project2.getSpacing().clone());
        // The cloned bookmark is passed through this document's getItem, so the stored bookmark is
        // whatever this document resolves it to. The cast requires that result to be a SoundFile.
        if (this.getSpacing().getBookmark() != null) {
            this.getSpacing().setBookmark((SoundFile) this.getItem(this.getSpacing().getBookmark()));
        }
        this.setFontSettings((LayoutSettings) project2.getFontSettings().clone());
        this.setTextSettings((Colors) project2.getTextSettings().clone());
        this.setViewport((TransitionSettings) project2.getViewport().clone());
        this.setPageSetup((StyleHolder) project2.getPageSetup().clone());
        this.setTemplate(project2.getTemplate());
    }

    @Override
    public void loadStream(Task job, InputStream in) throws Exception {
        // Shapes from any previous session are dropped before the superclass reads the stream.
        this.shapes.clear();
        super.loadStream(job, in);
    }

    @Override
    public void saveStream(Task job, OutputStream out) throws Exception {
        this.shapes.clear();
        // Only a loaded document refreshes its thumbnail. When there are no pages, the existing
        // thumbnail is kept.
        if (this.isLoaded()) {
            BufferedImage image = this.getFirstPageImage();
            if (image != null) {
                this.setThumbnail(image);
            }
        }
        try {
            // An empty title is filled from the file name without its extension before writing.
            if (StringUtils2.isEmpty(this.getTitle())) {
                this.setTitle(FileUtils.removeExtension(this.getName()));
            }
            super.saveStream(job, out);
        }
        finally {
            // Runs even if writing throws, so the next getCachedName call recomputes from the
            // possibly changed name.
            this.cachedName = null;
        }
    }

    @Override
    public void close() {
        super.close();
        this.cachedName = null;
    }

    public void clearPages() {
        this.getPages().clear();
    }

    @Override
    public CachedImage addImage(BufferedImage image, String suggestion) {
        // If the image is too big in either dimension for the page group, it is scaled to fit
        // before storage. A 3000x1000 image on 2000x2000 pages is scaled, while 1500x1500 passes
        // unchanged.
        if (image.getWidth() > this.pages.getWidth() || image.getHeight() > this.pages.getHeight()) {
            image = ImageUtils.scaleToFitSize(image, this.pages.getWidth(), this.pages.getHeight());
        }
        return super.addImage(image, suggestion);
    }

    public void addShape(Target shape) {
        this.shapes.add(shape);
    }

    public void addAttachment(Reflowable scrap) {
        this.attachments.add(scrap);
    }

    public List<Target> getShapes() {
        return this.shapes;
    }

    public List<Reflowable> getAttachments() {
        return this.attachments;
    }

    /**
     * The incoming pages are first saved into throwaway elements only to fill the index with the
     * document items they reference. Those items are then copied into this document before the
     * pages are inserted.
     */
    public void insertPages(List<Page> pages2, int dest) {
        boolean debug = (LoggerFactory.stopFlag != 0);
        this.attachments.clear();
        ElementIndex index = new ElementIndex(this.getType());
        for (Page page : pages2) {
            page.save(index, new Element(STRINGS[4]));
            if (debug) break;
        }
        File workDir = this.getDir();
        HashMap files = index.getElements();
        for (String key : (Set<String>) files.keySet()) {
            DocumentItem docItem = (DocumentItem) files.get(key);
            try {
                // uniqueName avoids clashes with items this document already has. The item is
                // reparented and opened from that file in this document's directory, then
                // registered under the new name.
                String itemName = this.uniqueName(docItem.getName());
                File docFile = new File(workDir, itemName);
                docItem.setParent(this);
                docItem.open(docFile);
                this.getItems().put(itemName, docItem);
            }
            catch (Exception ex) {
                LOG.error(STRINGS[3] + docItem.getFile());
            }
            if (debug) break;
        }
        Target.collectAll(pages2, new LinkedList());
        for (Page page : pages2) {
            // The pages go into consecutive slots from dest onward, in list order. Inserting three
            // pages at dest 2 fills positions 2, 3 and 4.
            this.pages.insertPage(page, dest++);
            if (debug) return;
            if (debug) break;
        }
        this.layoutShapes(pages2, true);
    }

    /**
     * Walks the target tree depth-first and sets the given document as the editor on the parent
     * and on every descendant.
     */
    private void setDocumentRecursive(Target parent, BaseDocument document) {
        boolean debug = (LoggerFactory.stopFlag != 0);
        parent.setEditor(document);
        for (Target child : parent.getChildren()) {
            this.setDocumentRecursive(child, document);
            if (debug) break;
        }
    }

    @Override
    protected void readDocument(Document doc) throws Exception {
        boolean debug = (LoggerFactory.stopFlag != 0);
        Element root = doc.getRootElement();
        // The root tag name is compared case-insensitively. Any other root makes loading fail with
        // an exception that names the tag found.
        if (!root.getName().equalsIgnoreCase(rootTagName)) {
            throw new Exception(STRINGS[9] + root.getName());
        }
        // Width and height come from attributes only when either one is still zero; a missing
        // attribute reads as 0.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            this.setWidth(XmlUtils.getAttributeInt(root, widthAttr, 0));
            this.setHeight(XmlUtils.getAttributeInt(root, heightAttr, 0));
        }
        this.pageLayout = AudioQuality.fromLabel(root.getAttributeValue(layoutModeAttr));
        this.orientation = ZoomLevel.fromLabel(root.getAttributeValue(orientationAttr));
        // Each optional child element is loaded into its settings object only if present. A
        // missing element leaves that object as it was, not reset.
        Element child = root.getChild(STRINGS[15]);
        if (child != null) {
            this.properties.load(this, child);
        }
        child = root.getChild(STRINGS[14]);
        if (child != null) {
            this.shapeStore.readXml(this, child);
        }
        child = root.getChild(STRINGS[6]);
        if (child != null) {
            this.fontSettings.load(this, child);
        }
        child = root.getChild(STRINGS[11]);
        if (child != null) {
            this.spacing.load(this, child);
        }
        child = root.getChild(STRINGS[18]);
        if (child != null) {
            this.textSettings.readXml(this, child);
        }
        child = root.getChild(STRINGS[12]);
        if (child != null) {
            this.viewport.load(this, child);
        }
        child = root.getChild(STRINGS[10]);
        if (child != null) {
            this.pageSetup.readFrom(this, child);
        }
        // The template is cleared first so the fallback below applies when the element or
        // attribute is missing. Lookup tries the stored name, then that name plus the notebook
        // extension, and finally falls back to the catalog.
        this.template = null;
        child = root.getChild(STRINGS[16]);
        if (child != null) {
            String templateName = child.getAttributeValue(STRINGS[17]);
            if (templateName != null) {
                this.template = NotebookLibrary.getInstance().findNotebook(templateName);
                if (this.template == null) {
                    templateName = templateName + "" + NotebookType.INSTANCE.getExtension2();
                    this.template = NotebookLibrary.getInstance().findNotebook(templateName);
                }
            }
        }
        if (this.template == null) {
            this.template = NotebookLibrary.getInstance().getCatalog();
        }
        this.author = XmlUtils.getAttributeString(root, authorAttr, "");
        // With a resources element, its contents are read. Without one, the state is restored from
        // the root element itself.
        child = root.getChild(STRINGS[8]);
        if (child != null) {
            this.resources.readXml(this, child);
            if (debug) {
                this.resources.restoreState(this, root);
            }
        } else {
            this.resources.restoreState(this, root);
        }
        child = root.getChild(STRINGS[7]);
        if (child != null) {
            this.annotations.load(this, child);
        }
        this.locked = XmlUtils.getAttributeBoolean(root, lockedAttr, false);
        child = root.getChild(STRINGS[19]);
        // The new page group is bound to this document before attachModel runs, and child may be
        // null when the pages element is absent.
        GroupItem newPages = new GroupItem();
        this.setPages(newPages);
        newPages.attachModel(this, child);
        // Ids handed out by getVersion then start past every index already in use. With indices 0,
        // 3 and 7 present, the counter becomes 8.
        this.idCounter = this.findMaxIndex(newPages, 0) + 1;
        LOG.debug(STRINGS[13] + this.idCounter);
        if (Target.count != 0) {
            LoggerFactory.stopFlag = debug ? 0 : 1;
        }
    }

    @Override
    protected void writeDocument(Document doc) throws Exception {
        boolean debug = (LoggerFactory.stopFlag != 0);
        // Writes the same element names that readDocument reads, using the same table entries, so
        // the two methods must stay paired.
        Element root = new Element(rootTagName);
        doc.setRootElement(root);
        root.setAttribute(widthAttr, Integer.toString(this.getWidth()));
        root.setAttribute(heightAttr, Integer.toString(this.getHeight()));
        if (this.getPageLayout() != null) {
            root.setAttribute(layoutModeAttr, this.getPageLayout().getLabel());
        }
        if (this.getOrientation() != null) {
            root.setAttribute(orientationAttr, this.getOrientation().getLabel());
        }
        Element child = new Element(STRINGS[15]);
        this.getProperties().save(this, child);
        root.addContent(child);
        child = new Element(STRINGS[14]);
        this.getShapeStore().writeXml(this, child);
        root.addContent(child);
        child = new Element(STRINGS[6]);
        this.getFontSettings().save(this, child);
        root.addContent(child);
        child = new Element(STRINGS[11]);
        this.getSpacing().save(this, child);
        root.addContent(child);
        child = new Element(STRINGS[18]);
        this.getTextSettings().writeXml(this, child);
        root.addContent(child);
        child = new Element(STRINGS[12]);
        this.getViewport().save(this, child);
        root.addContent(child);
        child = new Element(STRINGS[10]);
        this.getPageSetup().writeTo(this, child);
        root.addContent(child);
        child = new Element(STRINGS[16]);
        // Needs a non-null template; the constructor and readDocument always leave one in place.
        child.setAttribute(STRINGS[17], this.template.getName());
        root.addContent(child);
        // The author stored on the document is replaced with the active script's name before
        // writing, so a value read in earlier is overwritten.
        this.loadAuthor();
        root.setAttribute(authorAttr, this.getAuthor());
        child = new Element(STRINGS[8]);
        this.resources.writeItem((DocumentItem) this, child);
        root.addContent(child);
        // Annotation info is gathered right before it is serialized.
        this.annotations.collectInfo();
        child = new Element(STRINGS[7]);
        this.annotations.save(this, child);
        root.addContent(child);
        root.setAttribute(lockedAttr, Boolean.toString(this.locked));
        child = new Element(STRINGS[19]);
        root.addContent(child);
        this.getPages().save(this, child);
        if (debug) {
            ++Target.count;
        }
    }

    @Override
    protected void writeHeaderExtras(Element header) {
        GroupItem visiblePages = this.getPages();
        // Stores the page count in the header's namespace.
        header.setAttribute(pageCountAttr, Integer.toString(visiblePages.getPageCount()), NAMESPACE);
    }

    /**
     * Returns the largest getIndex found in the subtree, or the starting index if that is larger.
     * Example: root index 2 with children 5 and 1, starting from 0, gives 5.
     */
    protected int findMaxIndex(Target root, int index) {
        boolean debug = (LoggerFactory.stopFlag != 0);
        Iterator iterator = root.getChildren().iterator();
        int candidate;
        int current;
        while (true) {
            if (iterator.hasNext()) {
                int childMax = this.findMaxIndex((Target) iterator.next(), index);
                candidate = childMax;
                current = index;
                if (debug) {
                    break;
                }
                if (candidate > current) {
                    index = childMax;
                }
                if (!debug) {
                    continue;
                }
            }
            candidate = root.getIndex();
            current = index;
            break;
        }
        if (candidate > current) {
            index = root.getIndex();
        }
        return index;
    }

    protected BufferedImage getFirstPageImage() {
        // Returns null when there are no pages or the first slot is empty; saveStream then keeps
        // the old thumbnail.
        if (this.pages.getPageCount() <= 0) {
            return null;
        }
        Page firstPage = this.pages.getPageAt(0);
        if (firstPage == null) {
            return null;
        }
        return firstPage.getPreview().getImage();
    }

    @Override
    protected Compatibility checkCompatibility(VersionNumber ver) {
        // Files of version 2.0 are reported as a past version; all other versions are decided by
        // the superclass.
        if (ver.getMajor() == 2 && ver.getMinor() == 0) {
            return Compatibility.PAST_VERSION;
        }
        return super.checkCompatibility(ver);
    }

    /**
     * Registers shapes with the given update flag and without overlap placement, so no active page
     * is needed.
     */
    public void layoutShapes(List pages2, boolean update) {
        this.layoutShapes(pages2, update, false, null);
    }

    /**
     * The boolean is passed as force, not as update, so true here means overlap placement on
     * activePage while update is false.
     */
    public void layoutShapes(List pages2, boolean update, Page activePage) {
        this.layoutShapes(pages2, false, update, activePage);
    }

    /**
     * Runs three passes over a deduplicated depth-first list of every target in the given trees.
     * The first fills an index-to-shape map, with later shapes overwriting earlier ones on equal
     * indices. The second loads each shape into this document. The third registers each shape
     * against the finished map.
     */
    public void layoutShapes(List pages2, boolean update, boolean force, Page activePage) {
        boolean debug = (LoggerFactory.stopFlag != 0);
        LinkedList shapes2 = new LinkedList<>();
        this.collectShapes(pages2, shapes2);
        Map shapeMap = new HashMap<>();
        Iterator iterator = shapes2.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Target shape = (Target) iterator.next();
                shapeMap.put(new Integer(shape.getIndex()), shape);
                if (debug) {
                    break;
                }
                if (!debug) {
                    continue;
                }
            }
            iterator = shapes2.iterator();
            break;
        }
        while (true) {
            if (iterator.hasNext()) {
                ((Target) iterator.next()).load((DocumentItem) this);
                if (debug) {
                    break;
                }
                if (!debug) {
                    continue;
                }
            }
            iterator = shapes2.iterator();
            break;
        }
        while (iterator.hasNext()) {
            Target shape = (Target) iterator.next();
            shape.registerIn(shapeMap, update);
            // When force is true, activePage must be non-null, because it places each shape after
            // registration.
            if (force) {
                activePage.placeWithoutOverlap(shape);
            }
            if (debug) {
                break;
            }
        }
    }

    /**
     * Pre-order walk that adds each target once. It still recurses into an already-present
     * target's children, and the contains check is linear in the collection size.
     */
    protected void collectShapes(Collection pages2, Collection shapes2) {
        boolean debug = (LoggerFactory.stopFlag != 0);
        for (Target page : (Collection<Target>) pages2) {
            if (!shapes2.contains(page)) {
                shapes2.add(page);
            }
            this.collectShapes(page.getChildren(), shapes2);
            if (debug) break;
        }
    }

    /**
     * Only a one-character input gets an extra XOR before decodeString; longer inputs are returned
     * as their raw characters.
     */
    private static char[] decodeChars(String encoded) {
        char[] array = encoded.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x48;
        }
        return array;
    }

    /**
     * Each character is XORed in place with one of five fixed keys picked by its position modulo
     * 5. The result is interned, so equal constants share one String instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
