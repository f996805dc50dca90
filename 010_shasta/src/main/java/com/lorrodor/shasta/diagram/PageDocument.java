/*
 * Holds a diagram document as a bundle made of a tree of pages plus a set of separately stored
 * settings objects, and converts it to and from a JDOM XML tree. readContent checks the root
 * element, fills each settings object from its optional child element, rebuilds the page container
 * and resets the id counter past the highest node id; writeContent writes the same parts back in
 * the same order. importPages brings pages in from elsewhere: it copies every item they reference
 * into this bundle, inserts the pages, and then relinks their shapes through updateShapes. A file
 * name derived from the document name is cached, and the cache is cleared after every save and on
 * close. Most loops stop after their first element while Page.quickMode is set.
 */
package com.lorrodor.shasta.diagram;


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
import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.actions2.ProfileManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.config.DefaultItem;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.project.ProjectType;
import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

public abstract class PageDocument extends Bundle {

    /**
     * Every string constant is built when the class loads by running a literal through decodeChars
     * and then decodeString; these are static methods, so the field initializers can call them
     * even though they are declared further down.
     */
    private static Logger log = LogConfig.getLogger(decodeString(decodeChars("")));

    public static final String kind = decodeString(decodeChars(""));

    // ---------- Properties ----------

    public static final int DEFAULT_PAGE_WIDTH = 2000;
    public static final int DEFAULT_PAGE_HEIGHT = 2000;

    // ---------- Serialization ----------
    public static final String ROOT_ELEMENT = decodeString(decodeChars(""));
    private static final String DESCRIPTION_ATTR = decodeString(decodeChars(""));
    public static final String WIDTH_ATTR = decodeString(decodeChars(""));
    public static final String HEIGHT_ATTR = decodeString(decodeChars(""));
    private static final String UNTITLED_COUNTER_KEY = decodeString(decodeChars(""));
    public static final String LAYOUT_ATTR = decodeString(decodeChars(""));
    public static final String MAX_INDEX_ATTR = decodeString(decodeChars(""));
    public static final String ORIENTATION_ATTR = decodeString(decodeChars(""));
    public static final String LOCKED_ATTR = decodeString(decodeChars(""));

    /**
     * Source of new node ids: getVersion returns it and then increments it, and readContent resets
     * it to one more than the largest id found in the loaded pages.
     */
    private int idCounter;
    private ItemMetadata metadata;
    private AudioQuality layout;
    private ZoomLevel2 orientation;
    private PageSettings borders;
    private StyleOptions guides;
    private ToggleFlags backgrounds;
    private XmlSettings textSettings;
    private TransitionSettings sizing;
    private DisplaySettings styles;
    private Project theme;

    private ProductInfo bookmarks;
    private String description2;
    private boolean locked;

    /**
     * Lazily built by getFileName; null means the name has to be derived again, which saveStream
     * and close force after the document name may have changed.
     */
    private String cachedFileName;

    private RecentList scripts;

    /**
     * Filled through addShape and emptied at the start of every load and save, so its content only
     * spans the time between two stream operations.
     */
    private LinkedList<Node> shapes;
    private LinkedList<Annotation> annotations;

    /**
     * The container must stay attached to this document, which is why both the constructor and
     * setPages call attachTo on it.
     */
    private ItemContainer pages = new ItemContainer();

    public PageDocument() {
        // let this item own the pages
        pages.attachTo(this);
        // Every settings object starts as a fresh default instance, and the theme starts as the
        // project the ProjectManager currently has open.
        idCounter = 0;
        metadata = new ItemMetadata();
        layout = AudioQuality.DEFAULT;
        orientation = ZoomLevel2.DEFAULT;
        borders = new PageSettings();
        guides = new StyleOptions();
        backgrounds = new ToggleFlags();
        textSettings = new XmlSettings();
        sizing = new TransitionSettings();
        styles = new DisplaySettings();
        theme = ProjectManager.getInstance().getCurrent();
        bookmarks = new ProductInfo();
        description2 = "";
        locked = false;
        scripts = new RecentList();
        shapes = new LinkedList<Node>();
        annotations = new LinkedList<Annotation>();
    }

    /**
     * Reset this book to new book default values
     */
    public void reset3() {
        // Copies every setting from the document the DocumentManager currently holds, then clears
        // name and description so the result behaves like an untitled new book.
        PageDocument config = DocumentManager.getInstance().getDocument();
        copyFrom(config);
        setName2("");
        setDescription("");

        // keep the duration and pause in synch with page width/height
        getSizing().setDuration(getWidth());
        // Unlike getSizing, which only fills in zero values, this overwrites whatever duration and
        // pause copyFrom brought in; for example, with a page of 800 by 600 the duration becomes
        // 800 and the pause 600.
        getSizing().setPause(getHeight());
    }

    @Override
    protected String getKey() {
        return kind;
    }

    @Override
    public Object clone() {
        // Always logs an error and returns null; copy() is the method that builds a real duplicate
        // with cloned settings.
        log.error(strings60[4]);
        return null;
    }

    public ItemContainer getPages() {
        return pages;
    }

    public void setPages(ItemContainer p) {
        pages = p;
        // let this item own the pages
        pages.attachTo(this);
    }

    @Override
    public int getVersion() {
        // The post-increment makes each call return a different value; after readContent finds a
        // highest id of 7, the first call returns 8 and the next returns 9.
        return idCounter++;
    }

    @Override
    public String getTitle() {
        // The title is stored as the category of the metadata object, so replacing the metadata
        // with setMetadata also replaces the title.
        return metadata.getCategory();
    }

    @Override
    public void setTitle(String category) {
        metadata.setCategory(category);
    }

    public ItemMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ItemMetadata m) {
        metadata = m;
    }

    public AudioQuality getLayout() {
        return layout;
    }

    public void setLayout(AudioQuality l) {
        layout = l;
    }

    public ZoomLevel2 getOrientation() {
        return orientation;
    }

    public void setOrientation(ZoomLevel2 str) {
        orientation = str;
    }

    // ---------------------------------------

    public ToggleFlags getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(ToggleFlags b) {
        backgrounds = b;
    }

    // ---------------------------------------

    public PageSettings getBorders() {
        return borders;
    }

    public void setBorders(PageSettings b) {
        borders = b;
    }

    // ---------------------------------------

    public StyleOptions getGuides() {
        return guides;
    }

    public void setGuides(StyleOptions g) {
        guides = g;
    }

    // ---------------------------------------

    public XmlSettings getTextSettings() {
        return textSettings;
    }

    public void setTextSettings(XmlSettings s) {
        textSettings = s;
    }

    // ---------------------------------------

    public TransitionSettings getSizing() {
        // default to the page size
        if (sizing.getDuration() == 0) {
            sizing.setDuration(getWidth());
        }
        if (sizing.getPause() == 0) {
            sizing.setPause(getHeight());
        }
        return sizing;
    }

    public void setSizing(TransitionSettings s) {
        sizing = s;
    }

    // ---------------------------------------

    public DisplaySettings getStyles() {
        return styles;
    }

    public void setStyles(DisplaySettings s) {
        styles = s;
    }

    // ---------------------------------------

    public Project getTheme() {
        return theme;
    }

    public void setTheme(Project p) {
        theme = p;
    }

    // ---------------------------------------

    public ProductInfo getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(ProductInfo b) {
        bookmarks = b;
    }

    // ---------------------------------------

    public String getDescription3() {
        return description2;
    }

    public void setDescription2(String d) {
        description2 = d;
    }

    public void resetDescription() {
        // Overwrites any description set earlier with the name of the current profile;
        // writeContent calls this right before saving, so the saved description always comes from
        // the profile.
        setDescription2(ProfileManager.getInstance().getCurrent().getName());
    }

    // ---------------------------------------

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean l) {
        locked = l;
    }

    // ---------------------------------------

    public RecentList getScripts() {
        return scripts;
    }

    public void setScripts(RecentList s) {
        scripts = s;
    }

    public ToolItem getToolItem() {
        // The first entry of the scripts list decides the tool item; an empty list gives a new
        // DefaultItem built around this document instead of null.
        ItemInfo info = getScripts().first();
        if (info == null) {
            return new DefaultItem(this);
        } else {
            ToolItem item = info.getTarget();
            return item;
        }
    }

    public ViewletDescriptor getViewletDescriptor() {
        // Follows the same rule as getToolItem: the first entry's options are returned, or a fresh
        // descriptor when the list is empty.
        ItemInfo info = getScripts().first();
        if (info == null) {
            return new ViewletDescriptor();
        } else {
            return info.getOptions();
        }
    }

    // ---------------------------------------

    public String getFileName() {
        // Derived once and then reused: the document name, minus its extension, is trimmed, spaces
        // become underscores and the result is turned into an identifier, so " My Book " becomes
        // "My_Book" before toIdentifier runs.
        if (cachedFileName == null) {
            cachedFileName = FileUtils.removeExtension(getName()).trim();
            cachedFileName = cachedFileName.replace(' ', '_');
            cachedFileName = StringUtils2.toIdentifier(cachedFileName);
            // When nothing usable is left, the name is an application-defined prefix plus a
            // counter stored in Preferences; with a stored counter of 3 the name ends in "3" and 4
            // is written back, so the next untitled document gets a different suffix.
            if (cachedFileName.length() == 0) {
                Application instance = Application.getInstance();
                cachedFileName = instance.getProperty(strings60[2]);
                // generate a unique number
                Preferences preferences = Preferences.getInstance();
                int counter = preferences.getInt(UNTITLED_COUNTER_KEY, 0);
                preferences.setInt(UNTITLED_COUNTER_KEY, counter + 1);

                cachedFileName += counter;
            }
        }
        return cachedFileName;
    }

    // ---------------------------------------

    public String getFileNameWithExtension() {
        return getFileName() + strings60[3];
    }

    // ---------------------------------------

    /**
     * Gets the dimensions needed to show this page
     *
     * @return the preferred size
     */
    public Dimension getPreferredSize() {
        // The page size from getWidth and getHeight is enlarged by the skin's insets, so the
        // result is the space the rendered page needs rather than the bare page size.
        return new Dimension(
                computeWidth(getWidth()),
                computeHeight(getHeight()));
    }


    /**
     * Compute the width given the page width
     *
     * @param width - page width
     * @return the skin button width
     */
    private int computeWidth(int width) {
        ButtonSkin skin = styles.getScheme();
        // For example, a width of 100 with label insets of 5 on the left and 5 on the right gives
        // 110; when snapping is on, the hit gap and both hit insets are added on top of that.
        int w = width + (skin.getLabelInsets().left + skin.getLabelInsets().right);
        if (guides.isSnap()) {
            w += skin.getHitGap() + skin.getHitInsets().left + skin.getHitInsets().right;
        }
        return w;
    }

    /**
     * Compute the height given the page height
     *
     * @param height - page height
     * @return the skin button height
     */
    private int computeHeight(int height) {
        ButtonSkin skin = styles.getScheme();
        // For example, height 100 with label insets of 4 at top and bottom gives 108; with guides
        // off, gapY 6 and gapX 2 are subtracted to give 100, which is returned at once unless
        // quickMode is set.
        int h = height + (skin.getLabelInsets().top + skin.getLabelInsets().bottom);
        if (!guides.isGuides()) {
            h -= skin.getGapY() + skin.getGapX();
            if (!Page.quickMode) {
                return h;
            }
        }
        // This step is reached when guides are on, or when guides are off and quickMode is set;
        // with labels off, gapX is subtracted, so 108 becomes 106 in the example above.
        if (!guides.isLabels()) {
            h -= skin.getGapX();
        }
        return h;
    }

    /**
     * Gets the width text
     *
     * @return width in pixels, or a fixed text when looping
     */
    public String getWidthText() {
        // Going through getSizing means a zero duration is first replaced by the page width; a
        // looping setting returns a fixed text instead of a number.
        TransitionSettings settings = getSizing();
        if (settings.isLoop()) {
            return strings60[19];
        }
        return Integer.toString(computeWidth(settings.getDuration()));
    }

    /**
     * Gets the height text
     *
     * @return height in pixels, or a fixed text when looping
     */
    public String getHeightText() {
        TransitionSettings settings = getSizing();
        if (settings.isLoop()) {
            return strings60[19];
        }
        // Uses the pause value as the height input, the same value that reset3 and getSizing keep
        // in step with the page height.
        return Integer.toString(computeHeight(settings.getPause()));
    }

    // ---------------------------------------

    public File getWorkDir() {
        Application application = Application.getInstance();
        // The directory is the system temp directory, then an application-defined prefix, then the
        // document name without its extension; two documents with the same name therefore share
        // one work directory.
        String prefix = application.getProperty(strings60[20]);

        String name = FileUtils.removeExtension(getName()).trim();
        File topDir = new File(FileUtils.getTempDirectory(), prefix + File.separator + name);
        // Created only on first use and registered for removal when the JVM exits; later calls
        // return the existing directory unchanged.
        if (!topDir.exists()) {
            topDir.mkdirs();
            topDir.deleteOnExit();
        }
        return topDir;
    }

    public File getCacheFile() {
        Project project = getTheme();
        TemplateFiller filler = TemplateFiller.getInstance();
        File workDir = getWorkDir();
        // The name of the theme's selected item is used as a template that TemplateFiller fills in
        // with this document, and the result is placed in the work directory; this needs a
        // non-null theme.
        String buttonTemplate = project.getSelected().getName();
        String cacheName = filler.fill(this, buttonTemplate);
        return new File(workDir, cacheName);
    }

    // ---------------------------------------

    public PageDocument copy() {
        // Creates a new document of the same type and clones each settings object so the copy can
        // be changed without touching this one; layout, orientation and theme are shared
        // references, and pages, scripts, bookmarks and the lock flag are not copied.
        PageDocument spec = (PageDocument) getType().createDocument();
        spec.setName2(getName2());
        spec.setDescription(getDescription());
        spec.setMetadata((ItemMetadata) getMetadata().clone());
        spec.setLayout(getLayout());
        spec.setOrientation(getOrientation());

        spec.setBackgrounds((ToggleFlags) getBackgrounds().clone());
        spec.setGuides((StyleOptions) getGuides().clone());
        spec.setBorders((PageSettings) getBorders().clone());
        spec.setTextSettings((XmlSettings) getTextSettings().clone());
        spec.setSizing((TransitionSettings) getSizing().clone());
        spec.setStyles((DisplaySettings) getStyles().clone());
        spec.setTheme(getTheme());
        return spec;
    }

    public void copyFrom(PageDocument other) {
        setName2(other.getName2());
        setDescription(other.getDescription());
        setMetadata((ItemMetadata) other.getMetadata().clone());
        setLayout(other.getLayout());
        setOrientation(other.getOrientation());
        setBackgrounds((ToggleFlags) other.getBackgrounds().clone());
        setGuides((StyleOptions) other.getGuides().clone());
        // relink the source to this document's item
        if (getGuides().getSource() != null) {
            SoundFile sf = (SoundFile) getItem(getGuides().getSource().getName());
            getGuides().setSource(sf);
        }

        // Apart from the sound file relink, this mirrors copy() but fills this existing instance;
        // the name and description come from other as well.
        setBorders((PageSettings) other.getBorders().clone());
        setTextSettings((XmlSettings) other.getTextSettings().clone());
        setSizing((TransitionSettings) other.getSizing().clone());
        setStyles((DisplaySettings) other.getStyles().clone());
        setTheme(other.getTheme());
    }

    // ---------------------------------------

    @Override
    public void loadStream(Task task, InputStream in) throws Exception {
        // Shapes from earlier content are dropped before the superclass reads the new stream.
        shapes.clear();
        super.loadStream(task, in);
    }

    @Override
    public void saveStream(Task task, OutputStream out) throws Exception {
        shapes.clear();

        // A thumbnail is only generated when content is loaded; if there is no first page, or it
        // has no image, the existing thumbnail is kept.
        if (isLoaded()) {
            // Generate a thumbnail
            BufferedImage i = getFirstPageImage();
            if (i != null) {
                setThumbnail(i);
            }
        }
        try {
            // A missing display name takes its value from the file name without extension, so a
            // saved document always has a name2.
            if (StringUtils2.isEmpty(getName2())) {
                setName2(FileUtils.removeExtension(getName()));
            }
            // The finally block clears the cached file name even if saving throws, because the
            // name used to derive it may have changed above.
            super.saveStream(task, out);
        } finally {
            // recompute filename
            cachedFileName = null;
        }
    }

    @Override
    public void close() {
        // The cached file name is cleared after the superclass closes, so a reopened or renamed
        // document gets a newly derived name.
        super.close();

        // recompute filename
        cachedFileName = null;
    }

    // ---------------------------------------

    public void clearPages() {
        pages.removeAllChildren();
    }

    @Override
    public CachedImage addImage(BufferedImage image, String name) {
        // scale down image if it is larger than the page
        if (image.getWidth() > pages.getWidth() || image.getHeight() > pages.getHeight()) {
            image = ImageUtils.scaleToFitSize(
                    image,
                    pages.getWidth(),
                    pages.getHeight());
        }
        return super.addImage(image, name);
    }

    public void addShape(Node s) {
        shapes.add(s);
    }

    public void addAnnotation(Annotation e) {
        annotations.add(e);
    }

    public List<Node> getShapes() {
        return shapes;
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }

    // ---------------------------------------

    public void importPages(List<Page> pages2, int insertIndex) {
        // Writing each page into a scratch element has one purpose: writeItem registers in the
        // registry every item the page refers to, and the element itself is then thrown away.
        annotations.clear();

        // collect the items referenced by the pages
        TypedRegistry registry = new TypedRegistry(getType());
        for (Page page : pages2) {
            Element e2 = new Element(strings60[0]);
            page.writeItem(registry, e2);
            if (Page.quickMode) {
                break;
            }
        }
        File topDir = getWorkingDir();
        File file = null;
        Map<String, DocumentItem> entries = registry.getEntries();
        for (String name : entries.keySet()) {
            DocumentItem item = entries.get(name);
            try {
                // Each referenced item gets a name that is unique within this bundle, is
                // reparented to this document, opened from a file in the working directory and
                // stored under its new name; if any step fails, the error is logged and the
                // remaining items are still processed.
                String bookEntryName = uniqueName(item.getName());
                file = new File(topDir, bookEntryName);

                item.setParent(this);
                item.open(file);
                getItems().put(bookEntryName, item);

            } catch (Exception e2) {
                log.error(strings60[1] + item.getFile());
            }
            if (Page.quickMode) {
                break;
            }
        }

        collectShapes(pages2, new LinkedList());

        // link the pages to the book
        for (Page page : pages2) {
            // insertIndex advances once per page, so the imported pages keep their order;
            // importing three pages at index 2 puts them at positions 2, 3 and 4.
            pages.insertChild(page, insertIndex++);
            if (Page.quickMode) {
                return;
            }
        }

        // Relinking runs only after every page is in the container, so shapes can find their
        // targets on any imported page.
        layoutShapes(pages2, true);
    }

    private void attachShape(Node shape, PageDocument b) {
        shape.attachTo(b);
        List<Node> children2 = shape.getChildren();
        for (Node child2 : children2) {
            attachShape(child2, b);
            if (Page.quickMode)
                break;
        }
    }

    @Override
    protected void readExtra(Element root) {
        ItemContainer allPages = getPages();
        root.setAttribute(MAX_INDEX_ATTR, Integer.toString(allPages.getChildCount()), namespace);

    }

    /**
     * Walks the subtree depth first and returns the largest node id, including s itself and the
     * prev seed; a root with id 0 whose children have ids 3 and 5, with 5 having a child of id 9,
     * gives 9.
     */
    protected int computeMaxIndex(Node s, int prev) {
        Iterator child;
        int max = prev;
        // depth first
        for (child=s.getChildren().iterator(); child.hasNext(); ) {
            int next = computeMaxIndex((Node)child.next(), max);
            if (next > max) {
                max = next;
            }
            if (Page.quickMode) {
                break;
            }
        }
        if (s.getId() > max) {
            max = s.getId();
        }
        return max;
    }

    // ---------------------------------------

    /**
     * Gets the thumbnail image of the first page
     *
     * @return the image, or null if there is no first page
     */
    protected BufferedImage getFirstPageImage() {
        // A missing first page gives null, and saveStream treats null as no thumbnail.
        if (pages.getChildCount() <= 0) {
            return null;
        }
        Page firstPage = pages.getItemAt(0);
        if (firstPage == null) {
            return null;
        }
        BufferedImage i = firstPage.getThumbnail().getImage();
        return i;
    }

    // ---------------------------------------

    @Override
    protected Compatibility compareVersion(VersionNumber other) {
        // reject version 2.0
        if (other.getMajor() == 2 && other.getMinor() == 0) {
            // Only exactly 2.0 is turned away as a past version; 2.1 or 1.0 are handed to the
            // superclass comparison.
            return Compatibility.PAST_VERSION;
        }
        return super.compareVersion(other);
    }

    // ---------------------------------------

    public void layoutShapes(List pages2, boolean relink) {
        // With persist false, updateShapes never reads the page argument, so null is allowed here.
        updateShapes(pages2, relink, false, null);
    }

    public void layoutShapesWithPage(List pages2, boolean relink, Page page) {
        // The caller's relink flag is passed as updateShapes' persist argument, while relink is
        // passed as false, so true here moves each shape out of overlaps on page; page must be
        // non-null in that case.
        updateShapes(pages2, false, relink, page);
    }

    public void updateShapes(List pages2, boolean relink, boolean persist, Page page) {
        // create shapes list and index by id
        LinkedList<Node> list1 = new LinkedList<Node>();
        collectShapes(pages2, list1);
        Iterator i;
        Map<Integer, Node> table = new HashMap<Integer, Node>();
        for (i=list1.iterator(); i.hasNext(); ) {
            Node shape = (Node)i.next();
            Integer key = new Integer(shape.getId());
            // When two shapes share an id, the one collected later replaces the earlier one in the
            // table.
            table.put(key, shape);
            if (Page.quickMode) {
                break;
            }
        }
        for (i=list1.iterator(); i.hasNext(); ) {
            Node child2 = (Node)i.next();
            child2.attachTo((DocumentItem) this);
            if (Page.quickMode) {
                break;
            }
        }
        for (i=list1.iterator(); i.hasNext(); ) {
            Node shape = (Node)i.next();
            shape.relink(table, relink);
            if (persist) {
                // Called after each shape has relinked, so overlaps are checked with the updated
                // links.
                page.moveAwayFromOverlap(shape);
            }
            if (Page.quickMode) {
                break;
            }
        }
    }

    /**
     * Adds shapes to dest in pre-order, the parent before its children; a shape already in dest is
     * not added again, but its children are still visited.
     */
    protected void collectShapes(Collection src, Collection dest) {
        for (Object aSrc : src) {
            Node child2 = (Node)aSrc;
            if (!dest.contains(child2)) {
                dest.add(child2);
            }
            Collection children2 = child2.getChildren();
            collectShapes(children2, dest);
            if (Page.quickMode) {
                break;
            }
        }
    }

    // ---------------------------------------

    @Override
    protected void readContent(Document document) throws Exception {

        Element root = document.getRootElement();

        // The root name is compared without regard to case; any other root element aborts the load
        // with an exception that includes the name found.
        if (!root.getName().equalsIgnoreCase(ROOT_ELEMENT)) {
            throw new Exception(strings60[11] + root.getName());
        }

        // Width and height come from the XML only while one of them is still zero; a missing
        // attribute reads as 0.
        if (getWidth() == 0 || getHeight() == 0) {
            setWidth(XmlUtils.getAttributeInt(root, WIDTH_ATTR, 0));
            setHeight(XmlUtils.getAttributeInt(root, HEIGHT_ATTR, 0));
        }

        // book info

        layout = AudioQuality.fromName(root.getAttributeValue(LAYOUT_ATTR));
        orientation = ZoomLevel2.fromLabel(root.getAttributeValue(ORIENTATION_ATTR));
        // Each settings block is optional; when its element is missing, the object keeps the
        // values it already had.
        Element metadata2 = root.getChild(strings60[17]);
        if (metadata2 != null) {
            metadata.readItem(this, metadata2);
        }
        Element backgrounds2 = root.getChild(strings60[10]);
        if (backgrounds2 != null) {
            backgrounds.readItem(this, backgrounds2);
        }
        Element borders2 = root.getChild(strings60[7]);
        if (borders2 != null) {
            borders.readItem(this, borders2);
        }
        Element guides2 = root.getChild(strings60[14]);
        if (guides2 != null) {
            guides.readItem(this, guides2);
        }
        Element textSettings2 = root.getChild(strings60[5]);
        if (textSettings2 != null) {
            textSettings.readItem(this, textSettings2);
        }
        Element sizing2 = root.getChild(strings60[15]);
        if (sizing2 != null) {
            sizing.readItem(this, sizing2);
        }
        Element styles2 = root.getChild(strings60[18]);
        if (styles2 != null) {
            styles.readItem(this, styles2);
        }
        // The theme is looked up by its stored name, then by that name plus the project type
        // extension, and otherwise falls back to the current project, so it is never null after
        // loading.
        theme = null;
        Element themeElement = root.getChild(strings60[16]);
        if (themeElement != null) {
            String themeName = themeElement.getAttributeValue(strings60[13]);
            if (themeName != null) {
                ProjectManager manager = ProjectManager.getInstance();
                theme = manager.findProject(themeName);
                if (theme == null) {
                    String themeName2 = themeName + "" + ProjectType.INSTANCE.getExtension2();
                    theme = manager.findProject(themeName2);
                }
            }
        }
        if (theme == null) {
            theme = ProjectManager.getInstance().getCurrent();
        }

        description2 = XmlUtils.getAttributeString(root, DESCRIPTION_ATTR, "");

        // Without a scripts element, the scripts are restored from attributes on the root itself.
        Element scripts2 = root.getChild(strings60[8]);
        if (scripts2 != null) {
            scripts.readItem(this, scripts2);
            if (Page.quickMode) {
                scripts.restore(this, root);
            }
        } else {
            scripts.restore(this, root);
        }

        Element bookmarks2 = root.getChild(strings60[9]);
        if (bookmarks2 != null) {
            bookmarks.readItem(this, bookmarks2);
        }

        locked = XmlUtils.getAttributeBoolean(root, LOCKED_ATTR, false);

        // layout

        Element layoutElement = root.getChild(strings60[6]);
        // A new container replaces the old one through setPages, which attaches it to this
        // document before any pages are read into it.
        ItemContainer pages2 = new ItemContainer();
        setPages(pages2);
        pages2.readItem(this, layoutElement);

        // reset the id counter
        int max_id = computeMaxIndex(pages2, 0);
        // New ids start one past the highest id in the loaded pages, so they cannot clash with
        // existing nodes; a highest id of 12 makes the next id 13.
        idCounter = max_id + 1;
        log.debug(strings60[12] + idCounter);

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            Page.quickMode = !Page.quickMode;
        }

    }

    @Override
    protected void writeContent(Document document) throws Exception {

        // Elements are written in the same order and under the same names that readContent looks
        // up, so the two methods have to be changed together.
        Element root = new Element(ROOT_ELEMENT);
        document.setRootElement(root);

        // book info
        root.setAttribute(WIDTH_ATTR, Integer.toString(getWidth()));
        // Written unconditionally, even when zero; readContent then reads them back only while the
        // document's own size is still zero.
        root.setAttribute(HEIGHT_ATTR, Integer.toString(getHeight()));
        if (getLayout() != null) {
            root.setAttribute(LAYOUT_ATTR, getLayout().getName());
        }
        if (getOrientation() != null) {
            root.setAttribute(ORIENTATION_ATTR, getOrientation().getLabel());
        }
        Element metadata2 = new Element(strings60[17]);
        getMetadata().writeItem(this, metadata2);
        root.addContent(metadata2);
        Element backgrounds2 = new Element(strings60[10]);
        getBackgrounds().writeItem(this, backgrounds2);
        root.addContent(backgrounds2);
        Element borders2 = new Element(strings60[7]);
        getBorders().writeItem(this, borders2);
        root.addContent(borders2);
        Element guides2 = new Element(strings60[14]);
        getGuides().writeItem(this, guides2);
        root.addContent(guides2);
        Element textSettings2 = new Element(strings60[5]);
        getTextSettings().writeItem(this, textSettings2);
        root.addContent(textSettings2);
        Element sizing2 = new Element(strings60[15]);
        getSizing().writeItem(this, sizing2);
        root.addContent(sizing2);
        Element styles2 = new Element(strings60[18]);
        getStyles().writeItem(this, styles2);
        root.addContent(styles2);
        Element themeElement = new Element(strings60[16]);
        // Needs a non-null theme; the constructor and readContent both make sure one is set.
        themeElement.setAttribute(strings60[13], getTheme().getName());
        root.addContent(themeElement);
        // The description is reset from the profile before it is written, so any value set with
        // setDescription2 is replaced.
        resetDescription();
        root.setAttribute(DESCRIPTION_ATTR, getDescription3());

        Element scripts2 = new Element(strings60[8]);
        scripts.writeItem((DocumentItem) this, scripts2);
        root.addContent(scripts2);

        // Defaults are loaded into bookmarks just before they are written, which may change this
        // document's live bookmark object.
        bookmarks.loadDefaults();
        Element bookmarks2 = new Element(strings60[9]);
        bookmarks.writeItem(this, bookmarks2);
        root.addContent(bookmarks2);

        root.setAttribute(LOCKED_ATTR, Boolean.toString(locked));

        // book layout
        Element pages = new Element(strings60[6]);
        root.addContent(pages);
        ItemContainer pages2 = getPages();
        pages2.writeItem(this, pages);

        if (Page.quickMode) {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }
    }

    private static final String[] strings60 = new String[21];
    static {
        // The loop works as a small state machine: decryptKey starts at -1, so the default branch
        // fills slot 0 first, cases 0 through 18 then fill slots 1 through 19 in turn, and case 19
        // fills slot 20 and leaves both the switch and the loop.
        int i = 0;
        String s = "";
        char[] chars;
        int decryptKey = -1;
        while (true) {
            chars = decodeChars(s);
            String s2 = decodeString(chars);
            switch (decryptKey) {
                case 0:
                    strings60[i] = s2;
                    i = 2;
                    s = "";
                    decryptKey = 1;
                    continue;
                case 1:
                    strings60[i] = s2;
                    i = 3;
                    s = "";
                    decryptKey = 2;
                    continue;
                case 2:
                    strings60[i] = s2;
                    i = 4;
                    s = "";
                    decryptKey = 3;
                    continue;
                case 3:
                    strings60[i] = s2;
                    i = 5;
                    s = "";
                    decryptKey = 4;
                    continue;
                case 4:
                    strings60[i] = s2;
                    i = 6;
                    s = "";
                    decryptKey = 5;
                    continue;
                case 5:
                    strings60[i] = s2;
                    i = 7;
                    s = "";
                    decryptKey = 6;
                    continue;
                case 6:
                    strings60[i] = s2;
                    i = 8;
                    s = "";
                    decryptKey = 7;
                    continue;
                case 7:
                    strings60[i] = s2;
                    i = 9;
                    s = "";
                    decryptKey = 8;
                    continue;
                case 8:
                    strings60[i] = s2;
                    i = 10;
                    s = "";
                    decryptKey = 9;
                    continue;
                case 9:
                    strings60[i] = s2;
                    i = 11;
                    s = "";
                    decryptKey = 10;
                    continue;
                case 10:
                    strings60[i] = s2;
                    i = 12;
                    s = "";
                    decryptKey = 11;
                    continue;
                case 11:
                    strings60[i] = s2;
                    i = 13;
                    s = "";
                    decryptKey = 12;
                    continue;
                case 12:
                    strings60[i] = s2;
                    i = 14;
                    s = "";
                    decryptKey = 13;
                    continue;
                case 13:
                    strings60[i] = s2;
                    i = 15;
                    s = "";
                    decryptKey = 14;
                    continue;
                case 14:
                    strings60[i] = s2;
                    i = 16;
                    s = "";
                    decryptKey = 15;
                    continue;
                case 15:
                    strings60[i] = s2;
                    i = 17;
                    s = "";
                    decryptKey = 16;
                    continue;
                case 16:
                    strings60[i] = s2;
                    i = 18;
                    s = "";
                    decryptKey = 17;
                    continue;
                case 17:
                    strings60[i] = s2;
                    i = 19;
                    s = "";
                    decryptKey = 18;
                    continue;
                case 18:
                    strings60[i] = s2;
                    i = 20;
                    s = "";
                    decryptKey = 19;
                    continue;
                case 19:
                    strings60[i] = s2;
                    break;
                default:
                    strings60[i] = s2;
                    i = 1;
                    s = "";
                    decryptKey = 0;
                    continue;
            }
            break;
        }
    }

    private static char[] decodeChars(String s) {
        // Only single-character input is changed here, by one XOR; longer or empty input is
        // returned unchanged for decodeString to handle.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo 5, so the key sequence
        // repeats every five characters; the result is interned so that equal constants share one
        // instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
