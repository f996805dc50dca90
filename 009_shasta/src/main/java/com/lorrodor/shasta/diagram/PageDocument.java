/*
 * Holds what a diagram file carries on top of the ZipArchive mechanics: the page list, layout and
 * print settings, a style project, document history and a dirty flag. readDocument and
 * writeDocument map these fields to and from a JDOM tree, using element and attribute names from
 * the static strings. writeStream stores a first-page snapshot and a fallback title before handing
 * off to the archive. copyDocument and saveFile move settings between a working copy and this
 * instance. size() hands out numbers from a counter that each read resets past the largest loaded
 * page index, and baseName is cached until a write or reset clears it.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.export.Action2;
import com.lorrodor.shasta.export.TitledIconItem;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.archive.FileType;
import com.lorrodor.shasta.archive.ImageResource;
import com.lorrodor.shasta.archive.Node;
import com.lorrodor.shasta.archive.ZipArchive;
import com.lorrodor.shasta.sidebar.ConnectionManager;
import com.lorrodor.shasta.export2.Naming;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectRegistry;
import com.lorrodor.shasta.project.ProjectType;
import com.lorrodor.shasta.render.RendererFactory;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.store2.LabeledItem;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * This object represents the physical diagram file.
 */
public class PageDocument
        extends ZipArchive
{
    private static Logger log = LogManager.getLogger(decodeChars(toChars(""))); //$NON-NLS-1$

    public static final String rootElementName = decodeChars(toChars("")); //$NON-NLS-1$

    public static final String widthAttr = decodeChars(toChars("")); //$NON-NLS-1$
    public static final String heightAttr = decodeChars(toChars("")); //$NON-NLS-1$
    private static final String nameAttr2 = decodeChars(toChars("")); //$NON-NLS-1$

    public static final String kindName = decodeChars(toChars("")); //$NON-NLS-1$
    public static final String fileSuffix = decodeChars(toChars("")); //$NON-NLS-1$

    public static final String countAttr = decodeChars(toChars("")); //$NON-NLS-1$
    public static final String modeAttr = decodeChars(toChars("")); //$NON-NLS-1$
    public static final String unitAttr = decodeChars(toChars("")); //$NON-NLS-1$

    public static final String dirtyAttr = decodeChars(toChars("")); //$NON-NLS-1$

    public static final String rootTag = decodeChars(toChars("")); //$NON-NLS-1$

    public static final String defaultDirName;

    public static final String tempSuffix = decodeChars(toChars("")); //$NON-NLS-1$
    public static final String suffixKey = decodeChars(toChars("")); //$NON-NLS-1$

    public static final String widthKey = decodeChars(toChars("")); //$NON-NLS-1$
    public static final String heightKey = decodeChars(toChars("")); //$NON-NLS-1$
    public static final String orientationKey = decodeChars(toChars("")); //$NON-NLS-1$

    /**
     * Message, element and attribute names looked up by index; the static block below fills all
     * sixteen slots.
     */
    private static String[] strings = new String[16];

    private static final String untitledCounterKey = decodeChars(toChars("")); //$NON-NLS-1$

    private ItemList pageList = new ItemList();
    /**
     * Next value handed out by size(); readDocument sets it to one more than the largest page
     * index it loads.
     */
    private int counter;

    private Metadata metadata;
    private AudioQuality mode;
    private Priority unit;
    private Borders borders;
    private Grid grid;
    private XmlSettings footer;
    private FlashSettings margins;
    private DisplaySettings columns;
    private Project style;
    private Printer printer;
    private String fileName;
    private boolean dirty;
    /**
     * Cached result of getBaseName; null means the next call computes it again.
     */
    private String baseName;

    private HistoryList documentInfo;

    public PageDocument()
    {
        // The page list's owner is set to this document here and again in setPages, so every list
        // this document holds points back to it.
        pageList.setOwner(this);
        counter = 0;

        metadata = new Metadata();
        mode = AudioQuality.DEFAULT;
        unit = Priority.DEFAULT;
        borders = new Borders();
        grid = new Grid();
        footer = new XmlSettings();
        margins = new FlashSettings();
        columns = new DisplaySettings();
        // Starts with the project the registry treats as current; readDocument replaces it with
        // the one named in the file.
        style = ProjectRegistry.getInstance().loadCurrent();
        printer = new Printer();
        fileName = ""; //$NON-NLS-1$
        dirty = false;

        documentInfo = new HistoryList();
    }

    public void reset3()
    {
        // Swaps in the page list from the class registry's settings and blanks the title and
        // description; setPages also sets the owner of that list.
        setPages(ClassRegistry.getInstance().getSettings());
        setTitle(""); //$NON-NLS-1$
        setDescription(""); //$NON-NLS-1$
    }

    @Override
    public String getTypeName2()
    {
        return kindName;
    }

    public FileType getType()
    {
        return PropertyDefaults.INSTANCE;
    }

    @Override
    protected String getCipherKey()
    {
        return rootTag;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        // Logs strings[15] at error level and returns null; settings are duplicated with
        // copyDocument.
        log.error(strings[15]);
        return (null);
    }

    public ItemList getPages()
    {
        return (pageList);
    }

    public void setPages(ItemList pageList)
    {
        // The given list is stored as is, not copied, and its owner is changed to this document.
        this.pageList = pageList;
        this.pageList.setOwner(this);
    }

    @Override
    public int size()
    {
        // Returns the current counter and then advances it, so after construction successive calls
        // give 0, 1, 2 and so on.
        return (counter++);
    }

    @Override
    public String getNote() { return(metadata.getNote()); }
    @Override
    public void setNote(String newNote) { metadata.setNote(newNote); }

    public Metadata getMetadata() { return(metadata); }
    public void setMetadata(Metadata newMetadata) { metadata = newMetadata; }

    public AudioQuality getMode() { return(mode); }
    public void setMode(AudioQuality newMode) { mode = newMode; }

    public Priority getUnit() { return(unit); }
    public void setUnit(Priority newUnit) { unit = newUnit; }

    public Grid getGrid() { return(grid); }
    public void setGrid(Grid newGrid) { grid = newGrid; }

    public Borders getBorders() { return(borders); }
    public void setBorders(Borders newBorders) { borders = newBorders; }

    public XmlSettings getFooter() { return(footer); }
    public void setFooter(XmlSettings newFooter) { footer = newFooter; }

    public FlashSettings getMargins()
    {
        // A width or height of zero is filled from getPageIndex() or getPageCount(). The stored
        // margins object is changed, so later calls and writeDocument see the filled values.
        if (margins.getWidth() == 0)
        {
            margins.setWidth(getPageIndex());
        }

        if (margins.getHeight() == 0)
        {
            margins.setHeight(getPageCount());
        }

        return(margins);
    }
    public void setMargins(FlashSettings newPageMargins) { margins = newPageMargins; }

    public DisplaySettings getColumns() { return(columns); }
    public void setColumns(DisplaySettings newColumns) { columns = newColumns; }

    public Project getStyle() { return(style); }
    public void setStyle(Project newStyle) { style = newStyle; }

    public Printer getPrinter() { return(printer); }
    public void setPrinter(Printer newPrinter) { printer = newPrinter; }

    public String getFileName() { return(fileName); }
    public void setFileName(String newFileName) { fileName = newFileName; }
    /**
     * Takes the name of the connection manager's current entry; writeDocument calls this before
     * writing the name attribute.
     */
    public void resetFileName() { setFileName(ConnectionManager.getInstance().getCurrent().getName()); }

    public boolean isDirty2() { return(dirty); }
    public void setDirty(boolean flag) { dirty = flag; }

    public HistoryList getDocumentInfo() { return (documentInfo); }
    public void setDocumentInfo(HistoryList documentInfo) { this.documentInfo = documentInfo; }

    public Action2 getWriter()
    {
        ViewletItem info;
        Action2 writer;

        // Uses the action of the first history entry; with an empty history, a new TitledIconItem
        // bound to this document is returned, so the result is never null from this branch.
        info = getDocumentInfo().getFirstEntry();
        if (info == null)
        {
            writer = new TitledIconItem(this);
        }
        else
        {
            writer = info.getAction();
        }

        return(writer);
    }

    public ViewletSpec getRenderer()
    {
        ViewletItem info;
        ViewletSpec renderer;

        // Same choice as getWriter: the first history entry's viewlet, or a fresh default
        // ViewletSpec when the history is empty.
        info = getDocumentInfo().getFirstEntry();
        if (info == null)
        {
            renderer = new ViewletSpec();
        }
        else
        {
            renderer = info.getViewlet();
        }

        return(renderer);
    }

    /**
     * @return a validated and cleaned up version of the filename
     */
    public String getBaseName()
    {
        // The result is computed once and reused until writeStream or reset sets baseName back to
        // null. When cleaning leaves nothing, an application property plus a counter kept in
        // Settings is used, and that counter is advanced each time.
        if (baseName == null)
        {
            String number;

            baseName = FileUtil.stripExtension(getName());
            baseName = baseName.replace(' ', '_');
            baseName = StringUtils.toIdentifier(baseName);
            if (baseName.length() == 0)
            {
                baseName = Application.getInstance().getProperty(strings[13]);
                // With a stored counter of 3, this yields "3", which is appended to the base name,
                // and the setting becomes 4, so the next untitled document gets 4.
                number = Settings.getInstance().getIntOr(untitledCounterKey, 0) + ""; //$NON-NLS-1$
                Settings.getInstance().setInt(untitledCounterKey, Integer.parseInt(number) + 1);
                baseName += number;
            }
        }

        return (baseName);
    }

    public String getDisplayName()
    {
        // Calling this can trigger getBaseName's first computation, including the untitled counter
        // update.
        return (getBaseName() + fileSuffix);
    }

    public Dimension getDocumentSize()
    {
        LabeledItem info;
        Dimension size;

        // The width is page width plus left and right insets, plus the panel and its insets when
        // shown. The height is page height plus top and bottom insets, minus the bar height when
        // the enabled flag is false. For example, 800 + 10 + 10 + 200 + 5 + 5 = 1030 wide, and 600
        // + 20 + 20 - 30 = 610 high.
        info = columns.getScheme();
        size = new Dimension(0, 0);
        size.width = getPageIndex();
        size.width += info.getInsets().left + info.getInsets().right;
        if (columns.getShowFlag())
        {
            size.width += info.getPanelWidth();
            size.width += info.getPanelInsets().left + info.getPanelInsets().right;
        }

        size.height = getPageCount();
        size.height += info.getInsets().top + info.getInsets().bottom;
        if (columns.getEnabledFlag() == false)
        {
            size.height -= info.getBarHeight();
        }

        return(size);
    }

    public File getCacheDirectory()
    {
        File dir;
        String name;

        name = Application.getInstance().getProperty(strings[13]) + ""; //$NON-NLS-1$
        name += File.separator + FileUtil.stripExtension(getName());
        dir = new File(FileUtil.getAppDataDir(), name);
        // The directory is created only when missing and marked for deletion at exit;
        // File.deleteOnExit removes a directory only if it is empty by then.
        if (dir.exists() == false)
        {
            dir.mkdirs();
            dir.deleteOnExit();
        }

        return(dir);
    }

    public File getOutputFile()
    {
        Action2 action;
        File dir;
        Project project;
        String name, prefix;
        Naming naming;

        project = getStyle();
        naming = Naming.getInstance();

        dir = getCacheDirectory();

        action = getWriter();
        // If the writer's name is the same reference as strings[14], the prefix is the base name
        // plus tempSuffix and suffixKey. A nonzero shared Shape2 flag overrides this with the
        // selected project's name, which the other branch always uses.
        if (action.getName() == strings[14])
        {
            prefix = getBaseName() + tempSuffix;
            prefix = prefix + suffixKey;
            if (Shape2.flag != 0)
            {
                prefix = project.getSelected().getName();
            }
        }
        else
        {
            prefix = project.getSelected().getName();
        }

        // Naming builds the final file name from this document and the prefix; the file is placed
        // in the cache directory.
        name = naming.createFileName(this, prefix);

        return (new File(dir, name));
    }

    public PageDocument copyDocument()
    {
        PageDocument newFile;

        // The new document starts from constructor defaults; the settings objects below are given
        // clone() results, so later edits to them do not go through this document's references.
        newFile = new PageDocument();
        newFile.setTitle(getTitle());
        newFile.setDescription(getDescription());
        newFile.setMetadata((Metadata) getMetadata().clone());
        newFile.setMode(getMode());
        newFile.setUnit(getUnit());
        newFile.setGrid((Grid) getGrid().clone());
        newFile.setBorders((Borders) getBorders().clone());
        newFile.setFooter((XmlSettings) getFooter().clone());
        newFile.setMargins((FlashSettings) getMargins().clone());
        newFile.setColumns((DisplaySettings) getColumns().clone());
        // Style is passed by reference. Pages, printer, file name, document info and the dirty
        // flag keep the new document's defaults.
        newFile.setStyle(getStyle());

        return(newFile);
    }

    public void saveFile(PageDocument newFile)
    {
        // The reverse of copyDocument: this document takes the same set of fields from newFile,
        // again cloning the settings objects and sharing the style. Pages, printer, file name,
        // history and dirty flag stay as they were.
        setTitle(newFile.getTitle());
        setDescription(newFile.getDescription());
        setMetadata((Metadata) newFile.getMetadata().clone());
        setMode(newFile.getMode());
        setUnit(newFile.getUnit());
        setGrid((Grid) newFile.getGrid().clone());
        setBorders((Borders) newFile.getBorders().clone());
        setFooter((XmlSettings) newFile.getFooter().clone());
        setMargins((FlashSettings) newFile.getMargins().clone());
        setColumns((DisplaySettings) newFile.getColumns().clone());
        setStyle(newFile.getStyle());
    }

    /**
     * @see com.lorrodor.shasta.archive.ZipArchive#writeStream
     */
    @Override
    public void writeStream(Task worker, OutputStream outputStream)
    throws Exception
    {
        PageNode page;
        String name;

        // On a valid document with at least one page, the first page renders a snapshot that
        // becomes the archive's image; a null first page is skipped.
        if (isValid())
        {
            if (pageList.getCount() > 0)
            {
                page = pageList.getItemAt(0);
                if (page != null)
                {
                    page.renderSnapshot();
                    setImage(page.getSnapshot());
                }
            }
        }

        try
        {
            // A blank title is replaced by the file name without its extension before the archive
            // is written.
            if (StringUtils.isBlank(getTitle()))
            {
                name = FileUtil.stripExtension(getName());
                setTitle(name);
            }

            super.writeStream(worker, outputStream);
        }
        finally
        {
            // Runs even when the write throws, so the next getBaseName call recomputes from the
            // current name.
            baseName = null;
        }
    }

    @Override
    public void reset()
    {
        super.reset();

        // Clears the cached base name together with the archive state.
        baseName = null;
    }

    @Override
    public ImageResource createImageNode(BufferedImage image, String name)
    {
        int imageWidth, imageHeight, maxWidth, maxHeight;

        imageWidth = image.getWidth();
        maxWidth = pageList.getSpacing();
        imageHeight = image.getHeight();
        maxHeight = pageList.getPadding();

        // The image is scaled only when a side exceeds the list's spacing (width limit) or padding
        // (height limit). A 1200x400 image with limits 800x600 goes to scaleToSize(image, 800,
        // 600); a 300x200 image is stored unchanged.
        if ((imageWidth > maxWidth) || (imageHeight > maxHeight))
        {
            image = ImageUtils.scaleToSize(image, maxWidth, maxHeight);
        }

        return (super.createImageNode(image, name));
    }

    @Override
    protected void readDocument(Document doc)
    throws Exception
    {
        // shared Shape2 flag; when set, the history is also restored from the root node
        int flowState = Shape2.flag;
        Element rootNode, overviewNode, gridNode, localeNode, columnsNode;
        Element borderNode, footerNode, stylesNode, docInfoNode, pagesNode, printNode;

        rootNode = doc.getRootElement();
        // The root name is compared ignoring case; any other name stops the read with an exception
        // that carries the name found.
        if (rootNode.getName().equalsIgnoreCase(rootElementName) == false)
        {
            throw new Exception(strings[10]
                    + rootNode.getName());
        }

        mode = AudioQuality.forName(rootNode.getAttributeValue(modeAttr));
        unit = Priority.fromLabel(rootNode.getAttributeValue(unitAttr));

        // Each optional child is read into the existing settings object only when present, so
        // absent sections keep their current values.
        overviewNode = rootNode.getChild(strings[0]);
        if (overviewNode != null)
        {
            metadata.readNode(this, overviewNode);
        }

        gridNode = rootNode.getChild(strings[8]);
        if (gridNode != null)
        {
            grid.readNode(this, gridNode);
        }

        borderNode = rootNode.getChild(strings[7]);
        if (borderNode != null)
        {
            borders.readNode(this, borderNode);
        }

        footerNode = rootNode.getChild(strings[11]);
        if (footerNode != null)
        {
            footer.readNode(this, footerNode);
        }

        localeNode = rootNode.getChild(strings[5]);
        if (localeNode != null)
        {
            margins.readNode(this, localeNode);
        }

        columnsNode = rootNode.getChild(strings[1]);
        if (columns != null)
        {
            columns.readNode(this, columnsNode);
        }

        // The style is looked up by its stored name, then by that name with the ProjectType name
        // appended, and finally falls back to the current project, so style is never left null
        // here.
        style = null;
        stylesNode = rootNode.getChild(strings[9]);
        if (stylesNode != null)
        {
            String name = stylesNode.getAttributeValue(strings[6]);

            if (name != null)
            {
                style = ProjectRegistry.getInstance().findByName(name);
                if (style == null)
                {
                    name += "" + ProjectType.INSTANCE.getName(); //$NON-NLS-1$
                    style = ProjectRegistry.getInstance().findByName(name);
                }
            }
        }

        if (style == null)
        {
            style = ProjectRegistry.getInstance().loadCurrent();
        }

        fileName = XmlUtils.getAttributeString(rootNode, nameAttr2, ""); //$NON-NLS-1$

        // With a history element, the entries are read from it, and the root is used as well only
        // when the shared Shape2 flag is nonzero. Without that element, the history is rebuilt
        // from the root alone.
        docInfoNode = rootNode.getChild(strings[3]);
        if (docInfoNode != null)
        {
            documentInfo.readNode(this, docInfoNode);

            if (flowState != 0)
            {
                documentInfo.restore(this, rootNode);
            }
        }
        else
        {
            documentInfo.restore(this, rootNode);
        }

        printNode = rootNode.getChild(strings[12]);
        if (printNode != null)
        {
            printer.readNode(this, printNode);
        }

        // A missing dirty attribute reads as false.
        dirty = XmlUtils.getAttributeBoolean(rootNode, dirtyAttr, false);

        pagesNode = rootNode.getChild(strings[4]);
        ItemList newPages = new ItemList();

        // The new list is installed before it is filled, so its owner is already this document
        // while readXml runs.
        setPages(newPages);
        newPages.readXml(this, pagesNode);
        // With page indices 0, 3 and 7, the largest is 7, so counter becomes 8 and the next size()
        // call returns 8.
        counter = findMaxIndex(newPages, 0) + 1;
        log.debug(strings[2] + counter);

        // When the shared RendererFactory count is nonzero, the Shape2 flag is set to its value as
        // read at the start plus one.
        if (RendererFactory.count != 0)
        {
            flowState++;
            Shape2.flag = flowState;
        }
    }

    @Override
    protected void writeDocument(Document doc)
    throws Exception
    {
        int flowState = Shape2.flag;
        Element rootNode, columnsNode, printNode;
        Element marginsNode, gridNode, borderNode, footerNode, stylesNode;
        Element overviewNode, pagesNode;
        Element docInfoNode;

        rootNode = new Element(rootElementName);
        // The root goes into the document first; its children are added in the same order that
        // readDocument looks them up.
        doc.setRootElement(rootNode);
        rootNode.setAttribute(widthAttr, Integer.toString(getPageIndex()));
        rootNode.setAttribute(heightAttr, Integer.toString(getPageCount()));
        // Mode and unit attributes are left out when null.
        if (getMode() != null)
        {
            rootNode.setAttribute(modeAttr, getMode().getName());
        }
        if (getUnit() != null)
        {
            rootNode.setAttribute(unitAttr, getUnit().getLabel());
        }

        overviewNode = new Element(strings[0]);
        getMetadata().writeNode(this, overviewNode);
        rootNode.addContent(overviewNode);

        gridNode = new Element(strings[8]);
        getGrid().writeNode(this, gridNode);
        rootNode.addContent(gridNode);

        borderNode = new Element(strings[7]);
        getBorders().writeNode(this, borderNode);
        rootNode.addContent(borderNode);

        footerNode = new Element(strings[11]);
        getFooter().writeNode(this, footerNode);
        rootNode.addContent(footerNode);

        marginsNode = new Element(strings[5]);
        // getMargins may first fill a zero width or height from the page size, so the written
        // margins are never left with zero sides.
        getMargins().writeNode(this, marginsNode);
        rootNode.addContent(marginsNode);

        columnsNode = new Element(strings[1]);
        getColumns().writeNode(this, columnsNode);
        rootNode.addContent(columnsNode);

        stylesNode = new Element(strings[9]);
        stylesNode.setAttribute(strings[6], style.getName());
        rootNode.addContent(stylesNode);

        // The stored file name is refreshed from the connection manager's current entry before
        // being written.
        resetFileName();
        rootNode.setAttribute(nameAttr2, getFileName());

        docInfoNode = new Element(strings[3]);
        documentInfo.writeNode((Node) this, docInfoNode);
        rootNode.addContent(docInfoNode);

        // The printer is prepared before its state is written into the print element.
        printer.prepare();
        printNode = new Element(strings[12]);
        printer.writeNode(this, printNode);
        rootNode.addContent(printNode);

        rootNode.setAttribute(dirtyAttr, Boolean.toString(dirty));

        // The pages element is attached to the root before the page list writes its content into
        // it.
        pagesNode = new Element(strings[4]);
        rootNode.addContent(pagesNode);
        getPages().writeXml(this, pagesNode);

        // When the Shape2 flag is nonzero, the shared RendererFactory count goes up by one;
        // readDocument checks this count.
        if (flowState != 0)
        {
            RendererFactory.count++;
        }
    }

    @Override
    protected void readExtras(Element rootNode)
    {
        String value;
        ItemList pages;

        // Writes the page count as a namespaced attribute on the given element; three pages give
        // the value "3".
        pages = getPages();
        value = Integer.toString(pages.getCount());
        rootNode.setAttribute(countAttr, value, NAMESPACE);
    }

    /**
     * Returns the largest index found in the given shape and its children.
     */
    protected int findMaxIndex(Shape2 parent, int maxIndex)
    {
        // Visits each child recursively and keeps the largest index found, then compares the
        // parent's own index. For a parent with index 2 and children with indices 5 and 1, the
        // result is 5. When the shared Shape2 flag is nonzero, the loop stops after the first
        // child.
        int flowState = Shape2.flag;
        Iterator children;
        int index, value, limit;

        children = parent.getChildren();
        while (true)
        {
            if (children.hasNext())
            {
                index = findMaxIndex((Shape2) children.next(), maxIndex);
                value = index;
                limit = maxIndex;
                if (flowState != 0)
                {
                    break;
                }

                if (value > limit)
                {
                    maxIndex = index;
                }

                continue;
            }

            value = parent.getIndex();
            limit = maxIndex;
            break;
        }

        if (value > limit)
        {
            maxIndex = parent.getIndex();
        }

        return (maxIndex);
    }
    /**
     * Runs after every static field initializer above it, so log and the named constants are set
     * first. All sixteen slots of strings are filled here.
     */
    static
    {
        strings[8] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[12] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[1] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[5] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[10] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[14] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[7] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[3] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[2] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[15] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[11] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[4] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[0] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[9] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[6] = decodeChars(toChars("")); //$NON-NLS-1$
        strings[13] = decodeChars(toChars("")); //$NON-NLS-1$

        // Must come after strings[13] is set above, since it reads the application property named
        // by that slot.
        defaultDirName
                = Application.getInstance().getProperty(strings[13]).toLowerCase();
    }

    /**
     * Same scheme as decodeChars, but here a one-character input gets an extra XOR with this
     * class's fifth mask value. The array is modified in place.
     */
    private static char[]
    toChars(final String s)
    {
        final char[] chars;

        chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 0x14;
        }

        return (chars);
    }

    /**
     * Masks characters in place with this class's own five values, chosen by index % 5, and
     * interns the result.
     */
    private static String
    decodeChars(final char[] chars)
    {
        int index, length;

        length = chars.length;
        for (index = 0; index < length; index++)
        {
            switch ((index % 5))
            {
                case 0:
                    chars[index] ^= 0x09;
                    break;

                case 1:
                    chars[index] ^= 0x19;
                    break;

                case 2:
                    chars[index] ^= 0x3F;
                    break;

                case 3:
                    chars[index] ^= 0x73;
                    break;

                default:
                    chars[index] ^= 0x14;
                    break;
            }
        }

        return (new String(chars).intern());
    }
}
