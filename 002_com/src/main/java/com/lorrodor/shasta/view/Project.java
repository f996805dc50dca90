package com.lorrodor.shasta.view;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.cache2.DefaultPageType;
import com.lorrodor.shasta.cache2.PageCache;
import com.lorrodor.shasta.cache2.PageSet;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.render.DefaultRenderer;
import com.lorrodor.shasta.render.Renderer;
import com.lorrodor.shasta.flash.ResourceLoader;
import com.lorrodor.shasta.layout.SkinDescriptor;
import com.lorrodor.shasta.sound.SoundResource;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.appearance.DocumentRegistry;

/**
 * Base class for projects. A project holds the page container, the
 * document settings and reads and writes them as XML.
 */
public abstract class Project extends Bundle
{
    /**
     * Logger for this class
     */
    private static Logger log10;

    /**
     * Key seed used to construct project keys
     */
    public static final String typeName;

    /**
     * Maximum width
     */
    public static final int maxWidth = 2000;

    /**
     * Maximum height
     */
    public static final int maxHeight = 2000;

    /**
     * XML attribute key for width
     */
    public static final String widthAttr;

    /**
     * XML attribute key for height
     */
    public static final String heightAttr;

    /**
     * XML element used to store product data
     */
    public static final String rootTag;

    /**
     * XML attribute used to store orientation
     */
    public static final String orientationAttr;

    /**
     * XML attribute used to store paper size
     */
    public static final String paperSizeAttr;

    /**
     * XML attribute used to hold caption string
     */
    private static final String captionAttr;

    /**
     * Preference key for the number of the next unnamed document
     */
    private static final String counterKey;

    /**
     * XML attribute used to store the auto-fit flag
     */
    public static final String autoFitAttr;

    /**
     * XML attribute used to store the page count
     */
    public static final String versionAttr;

    /**
     * Next unique component id
     */
    private int nextIndex;

    /**
     * Author record
     */
    private Annotation header;

    /**
     * Orientation
     */
    private AudioQuality orientation;

    /**
     * Paper size
     */
    private Scale paperSize;

    /**
     * Border settings
     */
    private DisplayConfig borders;

    /**
     * Grid settings
     */
    private PageSettings grid;

    /**
     * Font settings
     */
    private NodeFlags fonts;

    /**
     * Color settings
     */
    private Colors colors;

    /**
     * Scale settings
     */
    private TransitionSettings scale;

    /**
     * Page information
     */
    private Settings pageInfo;

    /**
     * Active page set
     */
    private PageSet fontSet;

    /**
     * Product annotations
     */
    private ProductInfo annotations;

    /**
     * A string that holds the main title of the document
     */
    private String caption;

    /**
     * Auto-fit document into available window space
     */
    private boolean autoFit;

    /**
     * Cached product name
     */
    private String cachedName;

    /**
     * Export configuration list
     */
    private EntryList exporter;

    /**
     * The attached page components
     */
    private LinkedList<Node> pages;

    /**
     * The associated sheets
     */
    private LinkedList<Note> sheets;

    /**
     * Decoded string table
     */
    private static final String[] strings;

    /**
     * Static initializer
     */
    static
    {
        // Decode the named keys
        rootTag = xorToString(toXorChars(""));
        captionAttr = xorToString(toXorChars(""));
        autoFitAttr = xorToString(toXorChars(""));
        typeName = xorToString(toXorChars(""));
        versionAttr = xorToString(toXorChars(""));
        heightAttr = xorToString(toXorChars(""));
        paperSizeAttr = xorToString(toXorChars(""));
        counterKey = xorToString(toXorChars(""));
        orientationAttr = xorToString(toXorChars(""));
        widthAttr = xorToString(toXorChars(""));

        // Decode the string table
        String[] buffer = new String[21];
        buffer[0] = xorToString(toXorChars(""));
        buffer[1] = xorToString(toXorChars(""));
        buffer[2] = xorToString(toXorChars(""));
        buffer[3] = xorToString(toXorChars(""));
        buffer[4] = xorToString(toXorChars(""));
        buffer[5] = xorToString(toXorChars(""));
        buffer[6] = xorToString(toXorChars(""));
        buffer[7] = xorToString(toXorChars(""));
        buffer[8] = xorToString(toXorChars(""));
        buffer[9] = xorToString(toXorChars(""));
        buffer[10] = xorToString(toXorChars(""));
        buffer[11] = xorToString(toXorChars(""));
        buffer[12] = xorToString(toXorChars(""));
        buffer[13] = xorToString(toXorChars(""));
        buffer[14] = xorToString(toXorChars(""));
        buffer[15] = xorToString(toXorChars(""));
        buffer[16] = xorToString(toXorChars(""));
        buffer[17] = xorToString(toXorChars(""));
        buffer[18] = xorToString(toXorChars(""));
        buffer[19] = xorToString(toXorChars(""));
        buffer[20] = xorToString(toXorChars(""));
        strings = buffer;

        log10 = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }

    /**
     * Construct a new project instance
     */
    public Project()
    {
        // Create container for product-level components
        this.pageSetup = new GroupContainer();

        // Connect container to the product
        this.pageSetup.setHostPanel(this);

        // Create default record instances
        nextIndex = 0;
        header = new Annotation();
        orientation = AudioQuality.DEFAULT;
        paperSize = Scale.DEFAULT;
        borders = new DisplayConfig();
        grid = new PageSettings();
        fonts = new NodeFlags();
        colors = new Colors();
        scale = new TransitionSettings();
        pageInfo = new Settings();
        fontSet = PageCache.getInstance().getCurrentPage();
        annotations = new ProductInfo();
        caption = "";
        autoFit = false;
        exporter = new EntryList();
        pages = new LinkedList<>();
        sheets = new LinkedList<>();

    }

    /**
     * Load default preferences
     */
    public void resetDefaults()
    {
        // Copy default project values
        this.assign(ViewletRegistry.getInstance().getProject());

        // Set document-level defaults
        this.setName2("");
        this.setDescription("");

        // Initialize the scale range
        this.getScale().setStartPosition(this.getWidth());
        this.getScale().setEndPosition(this.getHeight());
    }

    /**
     * Get the key seed used to construct the tree key
     *
     * @return project key seed
     */
    @Override
    protected String getKey()
    {
        return typeName;
    }

    /**
     * Clone is not supported.
     *
     * @return always null
     */
    @Override
    public Object clone()
    {
        log10.error(strings[19]);
        return null;
    }

    /** Holds value of property pageSetup. */
    private GroupContainer pageSetup;

    /**
     * Getter for property pageSetup.
     *
     * @return Value of property pageSetup.
     */
    public GroupContainer getPageSetup()
    {
        return this.pageSetup;
    }

    /**
     * Setter for property pageSetup.
     *
     * @param pageSetup
     *            new value of property pageSetup.
     */
    public void setPageSetup(GroupContainer pageSetup)
    {
        this.pageSetup = pageSetup;
        this.pageSetup.setHostPanel(this);
    }

    /**
     * Return a value for an ID that is unique in the current context
     *
     * @return a new unique ID
     */
    @Override
    public int nextIndex()
    {
        return nextIndex++;
    }


    /**
     * Get the document author
     *
     * @return the author string
     */
    @Override
    public String getTitle()
    {
        return this.header.getValue();
    }

    /**
     * Set the document author
     *
     * @param s
     *            the author string
     */
    @Override
    public void setTitle(String s)
    {
        this.header.setValue(s);
    }

    /**
     * Getter for property header.
     *
     * @return Value of property header.
     */
    public Annotation getHeader()
    {
        return this.header;
    }

    /**
     * Setter for property header.
     *
     * @param header
     *            New value of property header.
     */
    public void setHeader(Annotation header)
    {
        this.header = header;
    }

    /**
     * Getter for property orientation.
     *
     * @return Value of property orientation.
     */
    public AudioQuality getOrientation()
    {
        return this.orientation;
    }

    /**
     * Setter for property orientation.
     *
     * @param orientation
     *            New value of property orientation.
     */
    public void setOrientation(AudioQuality orientation)
    {
        this.orientation = orientation;
    }

    /**
     * Getter for property paperSize.
     *
     * @return Value of property paperSize.
     */
    public Scale getPaperSize()
    {
        return this.paperSize;
    }

    /**
     * Setter for property paperSize.
     *
     * @param paperSize
     *            New value of property paperSize.
     */
    public void setPaperSize(Scale paperSize)
    {
        this.paperSize = paperSize;
    }

    /**
     * Getter for property fonts.
     *
     * @return Value of property fonts.
     */
    public NodeFlags getFonts()
    {
        return this.fonts;
    }

    /**
     * Setter for property fonts.
     *
     * @param fonts
     *            New value of property fonts.
     */
    public void setFonts(NodeFlags fonts)
    {
        this.fonts = fonts;
    }

    /**
     * Getter for property borders.
     *
     * @return Value of property borders.
     */
    public DisplayConfig getBorders()
    {
        return this.borders;
    }

    /**
     * Setter for property borders.
     *
     * @param borders
     *            New value of property borders.
     */
    public void setBorders(DisplayConfig borders)
    {
        this.borders = borders;
    }

    /**
     * Getter for property grid.
     *
     * @return Value of property grid.
     */
    public PageSettings getGrid()
    {
        return this.grid;
    }

    /**
     * Setter for property grid.
     *
     * @param grid
     *            New value of property grid.
     */
    public void setGrid(PageSettings grid)
    {
        this.grid = grid;
    }

    /**
     * Getter for property colors.
     *
     * @return Value of property colors.
     */
    public Colors getColors()
    {
        return this.colors;
    }

    /**
     * Setter for property colors.
     *
     * @param colors
     *            New value of property colors.
     */
    public void setColors(Colors colors)
    {
        this.colors = colors;
    }

    /**
     * Getter for property scale.
     *
     * @return Value of property scale.
     */
    public TransitionSettings getScale()
    {
        // Check for default index
        if (scale.getStartPosition() == 0)
        {
            scale.setStartPosition(getWidth());
        }

        // Check for default count
        if (scale.getEndPosition() == 0)
        {
            scale.setEndPosition(getHeight());
        }

        return this.scale;
    }

    /**
     * Setter for property scale.
     *
     * @param scale
     *            New value of property scale.
     */
    public void setScale(TransitionSettings scale)
    {
        this.scale = scale;
    }

    /**
     * Getter for property pageInfo.
     *
     * @return Value of property pageInfo.
     */
    public Settings getPageInfo()
    {
        return this.pageInfo;
    }

    /**
     * Setter for property pageInfo.
     *
     * @param pageInfo
     *            New value of property pageInfo.
     */
    public void setPageInfo(Settings pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    /**
     * Getter for property fontSet.
     *
     * @return Value of property fontSet.
     */
    public PageSet getFontSet()
    {
        return this.fontSet;
    }

    /**
     * Setter for property fontSet.
     *
     * @param fontSet
     *            New value of property fontSet.
     */
    public void setFontSet(PageSet fontSet)
    {
        this.fontSet = fontSet;
    }

    /**
     * Get the product annotations
     *
     * @return the annotations
     */
    public ProductInfo getAnnotations()
    {
        return annotations;
    }

    /**
     * Set the product annotations
     *
     * @param c
     *            the annotations
     */
    public void setAnnotations(ProductInfo c)
    {
        this.annotations = c;
    }

    /**
     * Get the main caption
     *
     * @return the main caption
     */
    public String getCaption()
    {
        return caption;
    }

    /**
     * Set the main caption
     *
     * @param s
     *            the main caption
     */
    public void setCaption(String s)
    {
        this.caption = s;
    }

    /**
     * Sync caption with current product
     */
    public void updateCaption()
    {
        String s = DocumentRegistry.getInstance().getCurrentDocument().getUnits();
        this.setCaption(s);
    }

    /**
     * Test for auto-fit document into available window space
     *
     * @return auto-fit document into available window space
     */
    public boolean isAutoFit()
    {
        return autoFit;
    }

    /**
     * Set auto-fit document into available window space
     *
     * @param b
     *            auto-fit document into available window space
     */
    public void setAutoFit(boolean b)
    {
        autoFit = b;
    }

    /**
     * Getter for property exporter.
     *
     * @return Value of property exporter.
     */
    public EntryList getExporter()
    {
        return this.exporter;
    }

    /**
     * Setter for property exporter.
     *
     * @param exporter
     *            New value of property exporter.
     */
    public void setExporter(EntryList exporter)
    {
        this.exporter = exporter;
    }

    /**
     * Get the appropriate renderer for the project
     *
     * @return the renderer
     */
    public Renderer getRenderer()
    {
        ViewletMetadata entry = this.getExporter().getFirstEntry();
        if (entry == null)
        {
            return new DefaultRenderer(this);
        }
        else
        {
            return entry.getBinding();
        }
    }

    /**
     * Get the appropriate renderer context for the project
     *
     * @return the context of the renderer
     */
    public ViewletDescriptor getRenderContext()
    {
        ViewletMetadata entry = this.getExporter().getFirstEntry();
        if (entry == null)
        {
            return new ViewletDescriptor();
        }
        else
        {
            return entry.getDetails();
        }
    }

    /**
     * Get cached name for project
     *
     * @return cached name
     */
    public String getCachedName()
    {
        if (cachedName == null)
        {
            // Strip the file extension.
            cachedName = FileUtils.removeExtension(getFileName()).trim();

            // Replace spaces in document name.
            cachedName = cachedName.replace(' ', '_');

            // Convert the name to an identifier.
            cachedName = StringUtils2.toIdentifier(cachedName);

            // Check for unspecified name
            if (cachedName.length() == 0)
            {
                // Get base application name
                cachedName = Application.getInstance().getProperty(strings[1]);

                // Read the next available document ID
                int i = PreferenceStore.getInstance().getIntOrDefault(counterKey, 0);

                // Save next available document ID
                PreferenceStore.getInstance().setInt(counterKey, i + 1);

                // Update the product name
                cachedName = cachedName + i;
            }
        }

        return cachedName;
    }

    /**
     * Get the product name with a suffix
     *
     * @return product name
     */
    public String getFullName()
    {
        return this.getCachedName() + strings[20];
    }

    /**
     * Get the padded project size
     *
     * @return the padded size in pixels
     */
    public Dimension getPixelSize()
    {
        return new Dimension(
            this.paddedWidth(this.getWidth()),
            this.paddedHeight(this.getHeight()));
    }

    /**
     * Calculate the display width of a page in pixels
     *
     * @param i
     *            the page width
     * @return the padded width
     */
    private int paddedWidth(int i)
    {
        SkinDescriptor codec = pageInfo.getCodec();

        i += (codec.getHitInsets().left + codec.getHitInsets().right);
        if (grid.getShowHeader() && !codec.isPressFlag())
        {
            i += codec.getPressOffset() + codec.getPressInsets().left +
                codec.getPressInsets().right;
        }

        return i;
    }

    /**
     * Calculate the display height of a page in pixels
     *
     * @param i
     *            the page height
     * @return the padded height
     */
    private int paddedHeight(int i)
    {
        SkinDescriptor codec = pageInfo.getCodec();

        // Calculate output height
        i += (codec.getHitInsets().top + codec.getHitInsets().bottom);

        if (!this.grid.getShowNumber())
        {
            i -= (codec.getHitHeight() + codec.getHitWidth());

            if (Page.fallbackMode == 0)
            {
                return i;
            }
        }

        if (!this.grid.getShowGrid())
        {
            i -= codec.getHitWidth();
        }

        return i;

    }

    /**
     * Get the padded width as text
     *
     * @return the padded width
     */
    public String getWidthText()
    {
        TransitionSettings settings = getScale();

        if (settings.getReverse())
        {
            return strings[18];
        }
        else
        {
            return Integer.toString(paddedWidth(settings.getStartPosition()));
        }
    }

    /**
     * Get the padded height as text
     *
     * @return the padded height
     */
    public String getHeightText()
    {
        TransitionSettings settings = getScale();

        if (settings.getReverse())
        {
            return strings[18];
        }
        else
        {
            return Integer.toString(paddedHeight(settings.getEndPosition()));
        }
    }

    /**
     * Get the cache directory for the project
     *
     * @return the directory to contain images from the project
     */
    public File getCacheDir()
    {
        // Get parent directory name
        String dirName = Application.getInstance().getProperty(strings[0]);
        String fileName = FileUtils.removeExtension(getFileName()).trim();
        File parent = FileUtils.getTempDirectory();

        File commonDir = new File(parent, dirName + File.separator + fileName);

        // If directory doesn't exist
        if (!commonDir.exists())
        {
            // Create a cache directory
            commonDir.mkdirs();

            // Mark directory for removal
            commonDir.deleteOnExit();
        }

        return commonDir;
    }

    /**
     * Get thumbnail file
     *
     * @return the thumbnail file, or null if no page is selected
     */
    public File getThumbnailFile()
    {
        // Get the page set
        PageSet fontSet = this.getFontSet();

        // Get the resource loader
        ResourceLoader loader = ResourceLoader.getInstance();

        // Get the cache directory
        File commonDir = this.getCacheDir();

        // Initialize the thumbnail name
        File thumbnail = null;

        // Get the selected page
        DocumentItem de = fontSet.getSelected();

        if (de != null)
        {
            // Build the thumbnail name
            String fileName = loader.buildName(this, de.getName());

            // Construct complete file name
            thumbnail = new File(commonDir, fileName);
        }

        return thumbnail;
    }

    /**
     * Create a copy of the product
     *
     * @return the copy
     */
    public Project copy()
    {
        // Create a product instance
        Project project = (Project)this.getFactory().newInstance();

        // Copy basic properties
        project.setName(this.getName2());
        project.setComment(this.getDescription());
        project.setHeader((Annotation)this.getHeader().clone());
        project.setOrientation(this.getOrientation());
        project.setPaperSize(this.getPaperSize());
        project.setFonts((NodeFlags)this.getFonts().clone());
        project.setGrid((PageSettings)this.getGrid().clone());
        project.setBorders((DisplayConfig)this.getBorders().clone());
        project.setColors((Colors)this.getColors().clone());
        project.setScale((TransitionSettings)this.getScale().clone());
        project.setPageInfo((Settings)this.getPageInfo().clone());
        project.setFontSet(this.getFontSet());

        return project;
    }

    /**
     * Make a local copy of the specified project
     *
     * @param source
     *            the source project
     */
    public void assign(Project source)
    {
        // Initialize basic properties
        setName(source.getName2());
        setComment(source.getDescription());
        setHeader((Annotation)source.getHeader().clone());
        setOrientation(source.getOrientation());
        setPaperSize(source.getPaperSize());
        setFonts((NodeFlags)source.getFonts().clone());

        // Copy the grid settings
        setGrid((PageSettings)source.getGrid().clone());

        // If the grid has a format resource,
        if (this.getGrid().getFormat() != null)
        {
            // resolve it against this project
            this.getGrid().setFormat((SoundResource)addItem(this.getGrid()
                .getFormat()));
        }

        setBorders((DisplayConfig)source.getBorders().clone());
        setColors((Colors)source.getColors().clone());
        setScale((TransitionSettings)source.getScale().clone());
        setPageInfo((Settings)source.getPageInfo().clone());
        setFontSet(source.getFontSet());
    }

    /**
     * Restore product state from a stream
     *
     * @param op
     *            the task to interface with the user
     * @param in
     *            the stream to restore product state from
     */
    @Override
    public void loadStream(com.lorrodor.shasta.compat.Task op, InputStream in) throws Exception
    {
        // Clear the attached pages
        pages.clear();

        // Load product from stream
        super.loadStream(op, in);
    }

    /**
     * Write product state to a stream
     *
     * @param op
     *            the task to interface with the user
     * @param out
     *            the stream to write product state to
     */
    @Override
    public void saveStream(com.lorrodor.shasta.compat.Task op, OutputStream out)
        throws Exception
    {
        // Clear the attached pages
        pages.clear();

        // Create a thumbnail if one is needed
        if (this.needsThumbnail())
        {
            BufferedImage image = this.getFirstImage();
            if (image != null)
            {
                this.setThumbnail(image);
            }
        }

        try
        {
            // Check for unnamed product
            if (StringUtils2.isEmpty(this.getName2()))
            {
                String shortName = FileUtils.removeExtension(this.getFileName());
                this.setName2(shortName);
            }

            // Write new persistent product content
            super.saveStream(op, out);

        }
        finally
        {
            // Clear cached product name
            cachedName = null;
        }
    }

    /**
     * Reset the archive and the cached name
     */
    @Override
    public void close()
    {
        // Reset base archive
        super.close();

        // Clear cache name entry
        cachedName = null;
    }

    /**
     * Clear the page container
     */
    public void clearLayers()
    {
        getPageSetup().removeAllChildren();
    }

    /**
     * Create an image child, scaling oversized images down
     *
     * @param image
     *            the source image
     * @param key
     *            the key (file name)
     * @see CachedImage
     */
    @Override
    public CachedImage addImage(
        BufferedImage image, String key)
    {
        // Check for oversized image
        if (image.getWidth() > pageSetup.getWidth() ||
            image.getHeight() > pageSetup.getHeight())
        {
            image = ImageUtils.scaleToFitSize(
                image, pageSetup.getWidth(), pageSetup.getHeight());
        }

        return super.addImage(image, key);
    }

    /**
     * Add a page to the product
     *
     * @param p
     *            the page to add
     */
    public void addPage(Node p)
    {
        pages.add(p);
    }


    /**
     * Add a sheet
     *
     * @param s the sheet
     */
    public void addSheet(Note s)
    {
        sheets.add(s);
    }

    /**
     * Get the attached pages
     *
     * @return the pages
     */
    public List<Node> getPages()
    {
        return pages;
    }


    /**
     * Get the attached sheets
     *
     * @return the sheets
     */
    public List<Note> getSheets()
    {
        return sheets;
    }

    /**
     * Import a list of pages into a project
     *
     * @param pages
     *            the pages to import
     * @param index
     *            the initial insertion index
     */
    public void importPages(List<Page> pages, int index)
    {
        int mode = Page.fallbackMode;
        sheets.clear();
        NamedItemIndex items = new NamedItemIndex(this.getFactory());

        for (Page page : pages)
        {
            Element pageTag = new Element(strings[17]);
            page.writeItem(items, pageTag);
            if (mode != 0) break;
        }

        // Save children as reference files
        File path = getWorkingDir();
        HashMap itemsByName = items.getItemsByName();

        for (String key : (Set<String>)itemsByName.keySet())
        {
            DocumentItem de = (DocumentItem)itemsByName.get(key);

            try
            {
                String uname = uniqueName(de.getName());

                File file = new File(path, uname);

                de.setParent(this);
                de.open(file);
                this.getItems().put(uname, de);
            }
            catch (Exception ex)
            {
                log10.error(strings[16] +
                    de.getFile());
            }
            if (mode != 0) break;
        }

        // Collect page components
        Collection allPages = new LinkedList();
        Node.addDescendants(pages, allPages);

        // Add imported pages to product
        for (Page page : pages)
        {
            pageSetup.insertChild(page, index++);
            if (mode != 0) return;
            if (mode != 0) break;
        }

        // Register the imported pages
        this.updatePages(pages, true);
    }

    /**
     * Attach a component tree to a project
     *
     * @param p
     *            root of the component tree
     * @param g
     *            the project to attach to
     */
    private void attachPages(Node p, Project g)
    {
        int mode = Page.fallbackMode;
        p.setHostPanel(g);

        // Attach the child components
        for (Node child : p.getChildren())
        {
            attachPages(child, g);
            if (mode != 0) break;
        }
    }

    /**
     * Load a product from an XML document
     *
     * @param dom
     *            the XML document
     */
    @Override
    protected void readContent(Document dom) throws Exception
    {
        int mode = Page.fallbackMode;
        // Get the document element
        Element topTag = dom.getRootElement();

        // Verify the document type
        String tagName = topTag.getName();
        if (!tagName.equalsIgnoreCase(rootTag))
        {
            throw new Exception(strings[14] +
                topTag.getName());
        }

        // Read the page size if it is not set
        if ((this.getWidth() == 0) || (this.getHeight() == 0))
        {
            this.setWidth(XmlValueConverter
                .getAttributeInt(topTag, widthAttr, 0));
            this.setHeight(XmlValueConverter
                .getAttributeInt(topTag, heightAttr, 0));
        }

        // Get orientation and paper size
        orientation = AudioQuality.fromLabel(
            topTag.getAttributeValue(orientationAttr));
        paperSize = Scale.fromString(
            topTag.getAttributeValue(paperSizeAttr));

        // Get author
        Element anTag = topTag.getChild(strings[13]);
        if (anTag != null)
        {
            header.readItem(this, anTag);
        }

        // Get fonts
        Element niTag = topTag.getChild(strings[11]);
        if (niTag != null)
        {
            fonts.readItem(this, niTag);
        }

        // Get borders
        Element rdTag = topTag.getChild(strings[6]);
        if (rdTag != null)
        {
            borders.readItem(this, rdTag);
        }

        // Get grid settings
        Element rstTag = topTag.getChild(strings[15]);
        if (rstTag != null)
        {
            grid.readItem(this, rstTag);
        }

        // Get colors
        Element ctTag = topTag.getChild(strings[5]);
        if (ctTag != null)
        {
            colors.readItem(this, ctTag);
        }

        // Get scale settings
        Element soTag = topTag.getChild(strings[10]);
        if (soTag != null)
        {
            scale.readItem(this, soTag);
        }

        // Get page information
        Element layTag = topTag.getChild(strings[8]);
        if (layTag != null)
        {
            pageInfo.readItem(this, layTag);
        }

        // Reset the page set
        fontSet = null;

        // Get page set element
        Element selTag = topTag.getChild(strings[7]);

        if (selTag != null)
        {
            // Get page set name
            String pageSet = selTag.getAttributeValue(strings[2]);

            if (pageSet != null)
            {
                // Look up the page set by name
                fontSet = PageCache
                    .getInstance().findPage(pageSet);

                if (fontSet == null)
                {
                    // Retry with the default suffix
                    pageSet = pageSet + "" +
                        DefaultPageType.DEFAULT.getSuffix();

                    fontSet = PageCache
                        .getInstance().findPage(pageSet);
                }
            }
        }

        // Check for undefined page set
        if (fontSet == null)
        {
            // Apply default page set
            fontSet = PageCache
                .getInstance().getCurrentPage();
        }

        caption = XmlValueConverter.getAttributeString(
            topTag, captionAttr, "");

        // Get export list
        Element expTag = topTag.getChild(strings[3]);
        if (expTag != null)
        {
            exporter.readItem(this, expTag);

            if (mode != 0)
            {
                // Read export entries from the document element
                exporter.loadFromXml(this, topTag);
            }
        }
        else
        {
            // Read export entries from the document element
            exporter.loadFromXml(this, topTag);
        }

        // Get product annotations
        Element annoTag = topTag.getChild(strings[12]);
        if (annoTag != null)
        {
            annotations.readItem(this, annoTag);
        }

        autoFit = XmlValueConverter.getAttributeBoolean(
            topTag, autoFitAttr, false);

        // Read the page container
        Element layerTag = topTag.getChild(strings[4]);
        GroupContainer container = new GroupContainer();
        this.setPageSetup(container);
        container.readItem(this, layerTag);

        // Get next ID
        nextIndex = findMaxIndex(container, 0) + 1;
        log10.debug(strings[9] +
            Integer.toString(nextIndex));
        if (Node.globalCounter != 0)
        {
            mode++;
            Page.fallbackMode = mode;
        }
    }

    /**
     * Save a product to an XML document
     *
     * @param dom
     *            the XML document
     */
    @Override
    protected void writeContent(Document dom) throws Exception
    {
        int mode = Page.fallbackMode;
        // Create the document element
        Element topTag = new Element(rootTag);
        dom.setRootElement(topTag);

        // Write page dimensions
        topTag.setAttribute(widthAttr, Integer.toString(
            getWidth()));
        topTag.setAttribute(heightAttr, Integer.toString(
            getHeight()));

        // Write orientation and paper size
        if (this.getOrientation() != null)
        {
            topTag.setAttribute(orientationAttr,
                this.getOrientation().getLabel());
        }

        if (this.getPaperSize() != null)
        {
            topTag.setAttribute(paperSizeAttr,
                this.getPaperSize().getName());
        }

        // Store author
        Element authorTag = new Element(strings[13]);
        getHeader().writeItem(this, authorTag);
        topTag.addContent(authorTag);

        // Store fonts
        Element niTag = new Element(strings[11]);
        getFonts().writeItem(this, niTag);
        topTag.addContent(niTag);

        // Store borders
        Element rdTag = new Element(strings[6]);
        getBorders().writeItem(this, rdTag);
        topTag.addContent(rdTag);

        // Store grid settings
        Element rstTag = new Element(strings[15]);
        getGrid().writeItem(this, rstTag);
        topTag.addContent(rstTag);

        // Store colors
        Element ctTag = new Element(strings[5]);
        getColors().writeItem(this, ctTag);
        topTag.addContent(ctTag);

        // Store scale settings
        Element soTag = new Element(strings[10]);
        getScale().writeItem(this, soTag);
        topTag.addContent(soTag);

        // Store page information
        Element layTag = new Element(strings[8]);
        getPageInfo().writeItem(this, layTag);
        topTag.addContent(layTag);

        // Store active page set name
        Element selTag = new Element(strings[7]);
        selTag.setAttribute(strings[2],
            fontSet.getName2());
        topTag.addContent(selTag);

        // Update document caption.
        this.updateCaption();

        // Write document caption
        topTag.setAttribute(captionAttr, this.getCaption());

        // Store export list
        Element expTag = new Element(strings[3]);
        exporter.writeItem(this, expTag);
        topTag.addContent(expTag);

        // Update product annotations.
        annotations.loadFromSystem();

        // Store annotations
        Element annoTag = new Element(strings[12]);
        annotations.writeItem(this, annoTag);
        topTag.addContent(annoTag);

        // Store auto-fit flag
        topTag.setAttribute(autoFitAttr,
            Boolean.toString(autoFit));

        // Store the page container
        Element layerTag = new Element(strings[4]);
        topTag.addContent(layerTag);
        getPageSetup().writeItem(this, layerTag);
        if (mode != 0) Node.globalCounter = Node.globalCounter + 1;
    }

    /**
     * Add extra document information
     *
     * @param topTag
     *            the XML document header
     */
    @Override
    protected void readExtra(Element topTag)
    {
        // Get principal container
        GroupContainer container = this.getPageSetup();

        // Store page count
        topTag.setAttribute(
            versionAttr,
            Integer.toString(container.getChildCount()),
            defaultNamespace);
    }

    /**
     * Find the largest component ID in a tree
     *
     * @param c
     *            the component to traverse
     * @param i
     *            the largest ID so far
     * @return the largest ID found
     */
    protected int findMaxIndex(Node c, int i)
    {
        int mode = Page.fallbackMode;
        // Traverse child components
        for (Node child : c.getChildren())
        {
            i = Math.max(i, findMaxIndex(child, i));
            if (mode != 0) break;
        }

        return Math.max(i, c.getNodeId());
    }

    /**
     * Get the first image from the first page, or null if no images are present
     *
     * @return the first image
     */
    protected BufferedImage getFirstImage()
    {
        // Cannot snapshot nothing
        if (pageSetup.getChildCount() <= 0)
        {
            return null;
        }

        // Get the first page in the series
        Page page = pageSetup.getPage(0);

        // Check for a missing page
        if (page == null)
        {
            return null;
        }

        // Return the preview image of the first page
        return page.getPreview().getImage();
    }

    /**
     * Treat format version 2.0 as a past version.
     *
     * @param format
     *            the document format
     * @return the status
     */
    @Override
    protected Compatibility compareVersion(Version format)
    {
        if ((format.getMajor() == 2) &&
            (format.getMinor() == 0))
        {
            return Compatibility.PAST_VERSION;
        }

        return super.compareVersion(format);
    }

    /**
     * Register document elements
     *
     * @param pages
     *            the pages to register
     * @param erase
     *            flag passed on to component registration
     */
    public void updatePages(List pages, boolean erase)
    {
        this.applyPages(pages, erase, false, null);
    }

    /**
     * Register document elements and place them on a page
     *
     * @param pages
     *            the pages to register
     * @param sheet
     *            <code>true</code> place the components on the page
     * @param p
     *            page to place components on
     */
    public void updatePagesWithSheet(
        List pages,
        boolean sheet,
        Page p)
    {
        this.applyPages(pages, false, sheet, p);
    }

    /**
     * Register a series of pages and their attached components with
     * this product.
     *
     * @param pages
     *            the pages to process
     * @param erase
     *            flag passed on to component registration
     * @param sheet
     *            <code>true</code> place the components on the page
     * @param p
     *            page to place components on
     */
    public void applyPages(
        List pages,
        boolean erase,
        boolean sheet,
        Page p)
    {
        int mode = Page.fallbackMode;
        // Collect page components
        Collection allPages = new LinkedList();
        collectPages(pages, allPages);

        // Create lookup table by id
        Map duplicates = new HashMap();
        for (Object obj : allPages)
        {
            Node node = (Node)obj;
            duplicates.put(new Integer(node.getNodeId()), node);
            if (mode != 0) break;
        }

        // Attach pages to this product
        for (Object obj2 : allPages)
        {
            Node node = (Node)obj2;
            node.initFromContext(this);
            if (mode != 0) break;
        }

        // Register the components
        for (Object obj3 : allPages)
        {
            Node node = (Node)obj3;
            node.registerIn(duplicates, erase);

            if (sheet)
            {
                p.placeWithoutOverlap(node);
            }
            if (mode != 0) break;
        }
    }

    /**
     * Collect the components of a tree, without duplicates.
     *
     * @param container
     *            the components to traverse
     * @param results
     *            the collected components
     */
    protected void collectPages(Collection container,
        Collection results)
    {
        int mode = Page.fallbackMode;
        for (Object obj : container)
        {
            Node node = (Node)obj;

            if (!results.contains(node))
            {
                results.add(node);
            }

            collectPages(node.getChildren(), results);
            if (mode != 0) break;
        }
    }

    /**
     * Convert a string to characters, masking a single character.
     *
     * @param input
     *            the encoded string
     * @return the characters
     */
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 115;
        }

        return chars;
    }

    /**
     * Decode a String from a char-array.
     *
     * @param chars
     *            the character array to decode
     * @return the decoded String.
     */
    private static String xorToString(char[] chars)
    {
        for (int i = 0, j = chars.length; i < j; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 120;
                    break;
                case 1:
                    chars[i] ^= 67;
                    break;
                case 2:
                    chars[i] ^= 107;
                    break;
                case 3:
                    chars[i] ^= 55;
                    break;
                default:
                    chars[i] ^= 115;
                    break;
            }
        }

        return (new String(chars)).intern();
    }
}
