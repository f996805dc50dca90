package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.ImageAsset;
import com.lorrodor.shasta.document.ZipDocument;
import com.lorrodor.shasta.export2.PageExportFormat;
import com.lorrodor.shasta.export2.PlainNode;
import com.lorrodor.shasta.output.FileNameResolver;
import com.lorrodor.shasta.editor.PageManager;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectRegistry;
import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.diagram.DisplaySettings;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.view.Colors;
import com.lorrodor.shasta.diagram.ViewFlags;
import com.lorrodor.shasta.markup.XmlUtil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class PageDocument extends ZipDocument
{
    private static Logger logger6;

    public static final String DEFAULT_PREFIX; 

    private PageContainer pages = new PageContainer();
    private int counter;
    private boolean enabled;
    private String title2;
    private DocumentSettings settings;
    private AudioQuality mode;
    private Level layout;
    private ViewFlags grid;
    private PageHeader header;
    private PageExportFormat footer;
    private Colors margins;
    private ViewSettings dimensions;
    private DisplaySettings border;
    private Project storage;
    private ViewletSettings notes;
    private SettingsRecord fields;
    private String description2;
    private boolean locked;
    private String baseName;
    private UsageHistory toolbar;
    
    public static final String TYPE_ID = xorString(xorChars(""));
    public static final String KIND_ID = xorString(xorChars(""));

    public static final String TYPE_NAME = xorString(xorChars(""));
    public static final String FILE_EXTENSION = xorString(xorChars(""));
    public static final String FILE_SUFFIX = xorString(xorChars(""));

    private static final String COUNTER_KEY = xorString(xorChars(""));
    public static final String SEPARATOR = xorString(xorChars(""));
    public static final String ROOT_ELEMENT = xorString(xorChars(""));
    public static final String ENABLED_ATTR = xorString(xorChars(""));
    public static final String NAME_ATTR = xorString(xorChars(""));
    private static final String DESCRIPTION_ATTR = xorString(xorChars(""));
    public static final String WIDTH_ATTR = xorString(xorChars(""));
    public static final String HEIGHT_ATTR = xorString(xorChars(""));
    public static final String STYLE_ATTR = xorString(xorChars(""));
    public static final String MODE_ATTR = xorString(xorChars(""));
    public static final String LOCKED_ATTR = xorString(xorChars(""));
    public static final String COUNT_ATTR = xorString(xorChars(""));

    public static final String SECONDARY_KEY = xorString(xorChars(""));
    public static final String ALT_KEY = xorString(xorChars(""));

    /**
     * Identifies the type of this object
     */
    @Override
    public String getDocumentType()
    {
        return TYPE_ID;
    }

    //================================================================
    // Element Methods
    //================================================================ 

    public DocumentType getType()
    {
        return PlaceholderItem.INSTANCE;
    }

    /**
     * Constructs a new instance of this document
     */
    public PageDocument()
    {
        pages.setContext(this);
        counter = 0;
        enabled = QActivationManager.getInstance().isActivated();
        title2 = QActivationManager.getInstance().getMachineId();
        settings = new DocumentSettings();
        mode = AudioQuality.DEFAULT;
        layout = Level.DEFAULT;
        header = new PageHeader();
        grid = new ViewFlags();
        footer = new PlainNode(this);
        margins = new Colors();
        dimensions = new ViewSettings();
        border = new DisplaySettings();
        storage = ProjectRegistry.getInstance().loadCurrent();
        notes = new ViewletSettings();
        fields = new SettingsRecord();
        description2 = ""; 
        locked = false;
        toolbar = new UsageHistory();
    }

    @Override
    protected String getCipherKey()
    {
        return TYPE_NAME;
    }

    /**
     * Copying through clone is not supported; logs an error.
     * 
     * @return Always null
     */    
    @Override
    public Object clone()
    {
        logger6.error(strings[2]);
        return null;
    }

    //================================================================
    // Accessor Methods
    //================================================================ 

    public PageContainer getPages()
    {
        return pages;
    }

    public void setPages(PageContainer pageContainer)
    {
        pages = pageContainer;
        pages.setContext(this);
    }

    @Override
    public int getVersion()
    {
        return counter++;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getTitle2()
    {
        return title2;
    }

    public void setTitle2(String userName)
    {
        title2 = userName;
    }

    @Override
    public String getCategory()
    {
        return settings.getName();
    }

    @Override
    public void setCategory(String type)
    {
        settings.setName(type);
    }

    public DocumentSettings getSettings()
    {
        return settings;
    }

    public void setSettings(DocumentSettings settings2)
    {
        settings = settings2;
    }

    public AudioQuality getMode()
    {
        return mode;
    }

    public void setMode(AudioQuality style1)
    {
        mode = style1;
    }

    public Level getLayout()
    {
        return layout;
    }

    public void setLayout(Level mode1)
    {
        layout = mode1;
    }

    public ViewFlags getGrid()
    {
        return grid;
    }

    public void setGrid(ViewFlags theVars)
    {
        grid = theVars;
    }

    public PageHeader getHeader()
    {
        return header;
    }

    public void setHeader(PageHeader theVars)
    {
        header = theVars;
    }

    public PageExportFormat getFooter()
    {
        return footer;
    }

    public void setFooter(PageExportFormat theVars)
    {
        footer = theVars;
    }

    public Colors getMargins()
    {
        return margins;
    }

    public void setMargins(Colors theVars)
    {
        margins = theVars;
    }

    public ViewSettings getDimensions()
    {
        if (dimensions.getLevel() == 0)
        {
            dimensions.setLevel(getWidth());
        }
        if (dimensions.getCount() == 0)
        {
            dimensions.setCount(getHeight());
        }
        return dimensions;
    }

    public void setDimensions(ViewSettings theVars)
    {
        dimensions = theVars;
    }

    public DisplaySettings getBorder()
    {
        return border;
    }

    public void setBorder(DisplaySettings theVars)
    {
        border = theVars;
    }

    public Project getStorage()
    {
        return storage;
    }

    public void setStorage(Project storage2)
    {
        storage = storage2;
    }

    public ViewletSettings getNotes()
    {
        return notes;
    }
    
    public void setNotes(ViewletSettings theNotes)
    {
    	notes = theNotes;
    }

    public SettingsRecord getFields()
    {
        return fields;
    }
    
    public void setFields(SettingsRecord theFields)
    {
    	fields = theFields;
    }

    public String getDescription2()
    {
        return description2;
    }
    
    public void setDescription2(String theDescription)
    {
    	description2 = theDescription;
    }

    public void useDefaultDescription()
    {
        String defaultDescription = PageManager.getInstance().getCurrent().getName();
        setDescription2(defaultDescription);
    }
    
    public boolean isLocked()
    {
        return locked;
    }
    
    public void setLocked(boolean enableLock)
    {
        locked = enableLock;
    }

    public String getBaseName()
    {
        if (baseName == null)
        {
            baseName = FileUtil.stripExtension(getName());
            baseName = baseName.replace(' ', '_');
            baseName = TextUtils.toIdentifier(baseName);
            if (baseName.length() == 0)
            {
                baseName = com.lorrodor.shasta.app.Application.getInstance().getProperty(strings[0]);
    
                int value = Settings.getInstance().getIntOr(COUNTER_KEY, 0);
                Settings.getInstance().setInt(COUNTER_KEY, value + 1);
    
                baseName = baseName + value;
            }
        }
        return baseName;
    }

    public String getFileName()
    {
        return getBaseName() + FILE_EXTENSION;
    }

    //================================================================
    // Requisition Methods 
    //================================================================

    public Dimension getPreferredSize()
    {
        ButtonSkin borderStyle = border.getScheme();

        Dimension size = new Dimension(0, 0);
        size.width = getWidth() + borderStyle.getLabelInsets().left + borderStyle.getLabelInsets().right; 
        if (border.getShowFlag())
        {
            size.width += borderStyle.getHitGap() + 
                borderStyle.getHitInsets().left + borderStyle.getHitInsets().right;
        }
        size.height = getHeight() + borderStyle.getLabelInsets().top + borderStyle.getLabelInsets().bottom; 

        return size;
    }

    public File getOutputDirectory()
    {
        String dirName = com.lorrodor.shasta.app.Application.getInstance().getProperty(strings[0]) + "";
        
        String baseName = FileUtil.stripExtension(getName());
        File dataDir = new File(FileUtil.getAppDataDir(), dirName + File.separator + baseName);
        if (dataDir.exists() == false)
        {
            dataDir.mkdirs();
            dataDir.deleteOnExit();
        }
        return dataDir;
    }

    public File getOutputFile()
    {
        Project storage = getStorage();
        
        FileNameResolver provider = FileNameResolver.getInstance();        
        
        File dataDir = getOutputDirectory();
        
        String baseName;
        
        if (getFooter().getTitle() == strings[1])
        {
            baseName = getBaseName() + SEPARATOR + FILE_SUFFIX;
            
            if (Element2.flowFlag != 0)
            {
                baseName = storage.getSelected().getName();
            }
        }
        else
        {
            baseName = storage.getSelected().getName();
        }
        
        String movieName = provider.resolveFileName(this, baseName);
        
        return new File(dataDir, movieName);
    }

    public UsageHistory getToolbar()
    {
        return toolbar;
    }

    public void setToolbar(UsageHistory vars)
    {
        toolbar = vars;
    }

    public PageDocument copy()
    {
        PageDocument copy = new PageDocument();
        copy.setTitle(getTitle());
        copy.setDescription(getDescription());

        copy.setSettings((DocumentSettings)getSettings().clone());
        copy.setMode(getMode());
        copy.setLayout(getLayout());
        copy.setGrid((ViewFlags)getGrid().clone());
        copy.setHeader((PageHeader)getHeader().clone());
        copy.setFooter((PageExportFormat)getFooter().clone());
        copy.setMargins((Colors)getMargins().clone()); 
        copy.setDimensions((ViewSettings)getDimensions().clone());
        copy.setBorder((DisplaySettings)getBorder().clone());
        copy.setStorage(getStorage());
        
        copy.setDescription2(getDescription2());
        copy.setNotes((ViewletSettings)getNotes().clone());
        copy.setFields((SettingsRecord)getFields().clone());
        
        return copy;
    }

    public void save(PageDocument copy)
    {
        setTitle(copy.getTitle());
        setDescription(copy.getDescription());

        setSettings((DocumentSettings)copy.getSettings().clone());
        setMode(copy.getMode());
        setLayout(copy.getLayout());
        setGrid((ViewFlags)copy.getGrid().clone());
        setHeader((PageHeader)copy.getHeader().clone());
        setFooter((PageExportFormat)copy.getFooter().clone());
        getFooter().setDocument(this); 
        setMargins((Colors)copy.getMargins().clone());
        setDimensions((ViewSettings)copy.getDimensions().clone());
        setBorder((DisplaySettings)copy.getBorder().clone());
        setStorage(copy.getStorage());

        setNotes((ViewletSettings)copy.getNotes().clone());
        setFields((SettingsRecord)copy.getFields().clone());
    }

    @Override
    public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream out) throws Exception
    {
        if (isLoaded() && pages.getChildCount() > 0)
        {
            // take the thumbnail from the first page
            Page page = pages.getPage(0);
            if (page != null)
            {
                page.clearState();
                page.renderThumbnail();
                setThumbnail(page.getImage());
            }
        }

        try
        {
            super.saveStream(task, out);
        }
        finally
        {
            baseName = null;
        }
    }

    @Override
    public void close()
    {
        super.close();

        baseName = null;
    }

    @Override
    public ImageAsset addImage(BufferedImage theImage, String theImageName)
    {
        if (theImage.getWidth() > pages.getWidth() ||
            theImage.getHeight() > pages.getHeight())
        {
            theImage = ImageUtils.scaleToFitSize(theImage, 
                                                pages.getWidth(), 
                                                pages.getHeight());
        }
        
        return super.addImage(theImage, theImageName);
    }

    @Override
    protected void readDocument(Document document) throws Exception
    {
        int state = Element2.flowFlag;
        
        Element root = document.getRootElement();

        if (root.getName().equalsIgnoreCase(ROOT_ELEMENT) == false)
        {
            throw new Exception(strings[11] + root.getName());
        }

        enabled = XmlUtil.getBooleanAttribute(root, ENABLED_ATTR, false);
        title2 = XmlUtil.getStringAttribute(root, NAME_ATTR, "");

        // read document attributes
        mode = AudioQuality.fromName(root.getAttributeValue(STYLE_ATTR)); 
        layout = Level.fromLabel(root.getAttributeValue(MODE_ATTR)); 

        // document settings element
        Element settingsElement = root.getChild(strings[10]);
        if (settingsElement != null)
        {
            settings.readNode(this, settingsElement);
        }

        // grid element
        Element gridElement = root.getChild(strings[4]);
        if (gridElement != null)
        {
            grid.readItem(this, gridElement);
        }

        // header element
        Element headerElement = root.getChild(strings[6]);
        if (headerElement != null)
        {
            header.readNode(this, headerElement);
        }

        // footer element
        Element footerElement = root.getChild(strings[8]);
        if (footerElement != null)
        {
            String formatName = footerElement.getAttributeValue(strings[17]);
            footer = PageExportFormat.create(this, formatName);
            footer.readItem(this, footerElement);
            if (state != 0)
            {
                footer = PageExportFormat.create(this, strings[14]);
            }
        }
        else
        {
            footer = PageExportFormat.create(this, strings[14]);
        }

        // margins element
        Element marginsElement = root.getChild(strings[3]);
        if (marginsElement != null)
        {
            margins.readItem(this, marginsElement);
        }

        // dimensions element
        Element dimensionsElement = root.getChild(strings[16]);
        if (dimensionsElement != null)
        {
            dimensions.readNode(this, dimensionsElement);
        }

        // border element
        Element borderElement = root.getChild(strings[18]);
        if (border != null)
        {
            border.readItem(this, borderElement);
        }

        // storage element
        storage = null;
        Element storageElement = root.getChild(strings[5]);
        if (storageElement != null)
        {
            String storageName = storageElement.getAttributeValue(strings[19]);
            if (storageName != null)
            {
                storage = ProjectRegistry.getInstance().findByName(storageName);
            }
        }
        if (storage == null)
        {
            storage = ProjectRegistry.getInstance().loadCurrent();
        }

        // Notes element
        Element notesElement = root.getChild(strings[9]);
        if (notesElement != null)
        {
            notes.readNode(this, notesElement);
        }

        // Description
        description2 = XmlUtil.getStringAttribute(root, DESCRIPTION_ATTR, "");

        // Toolbar element
        Element toolbarElement = root.getChild(strings[7]);
        if (toolbarElement != null)
        {
            toolbar.readNode(this, toolbarElement);
        }

        // Fields element
        Element fieldsElement = root.getChild(strings[13]);
        if (fieldsElement != null)
        {
            fields.readNode(this, fieldsElement);
        }

        // Locked
        locked = XmlUtil.getBooleanAttribute(root, LOCKED_ATTR, false);

        // pages element
        Element pagesElement = root.getChild(strings[15]);

        PageContainer pages = new PageContainer();
        setPages(pages);
        pages.readFrom(this, pagesElement);
        
        int maxDepth = findMaxDepth(pages, 0);
        counter = maxDepth + 1;

        logger6.debug(strings[12] +
                     counter);
        
        if (BaseAction.toggled)
        {
            Element2.flowFlag = ++state;
        }
    }
    
    @Override
    protected void writeDocument(Document document) throws Exception
    {
        int state = Element2.flowFlag;
        
        Element root = new Element(ROOT_ELEMENT);
        document.setRootElement(root);

        enabled = QActivationManager.getInstance().isActivated();
        title2 = QActivationManager.getInstance().getMachineId();
        root.setAttribute(ENABLED_ATTR, Boolean.toString(enabled));
        root.setAttribute(NAME_ATTR, title2); 
        root.setAttribute(WIDTH_ATTR, Integer.toString(getWidth()));
        root.setAttribute(HEIGHT_ATTR, Integer.toString(getHeight()));
        if (getMode() != null)
        {
            root.setAttribute(STYLE_ATTR, getMode().getName()); 
        }
        if (getLayout() != null)
        {
            root.setAttribute(MODE_ATTR, getLayout().getLabel()); 
        }

        // document settings element
        Element settingsElement = new Element(strings[10]);
        getSettings().writeNode(this, settingsElement);
        root.addContent(settingsElement);

        // grid element
        Element gridElement = new Element(strings[4]);
        getGrid().writeItem(this, gridElement);
        root.addContent(gridElement);

        // header element
        Element headerElement = new Element(strings[6]);
        getHeader().writeNode(this, headerElement);
        root.addContent(headerElement);

        // footer element
        Element footerElement = new Element(strings[8]);
        getFooter().writeItem(this, footerElement);
        root.addContent(footerElement);

        // margins element
        Element marginsElement = new Element(strings[3]);
        getMargins().writeItem(this, marginsElement);
        root.addContent(marginsElement);

        // dimensions element
        Element dimensionsElement = new Element(strings[16]);
        getDimensions().writeNode(this, dimensionsElement);
        root.addContent(dimensionsElement);

        // border element
        Element borderElement = new Element(strings[18]);
        getBorder().writeItem(this, borderElement);
        root.addContent(borderElement);

        // storage element
        Element storageElement = new Element(strings[5]);
        storageElement.setAttribute(strings[19], FileUtil.stripExtension(storage.getName()));
        root.addContent(storageElement);

        // Notes element
        Element notesElement = new Element(strings[9]);
        getNotes().writeNode(this, notesElement);
        root.addContent(notesElement);

        // Description
        useDefaultDescription();
        root.setAttribute(DESCRIPTION_ATTR, getDescription2());

        // Toolbar element
        Element toolbarElement = new Element(strings[7]);
        toolbar.writeNode(this, toolbarElement);
        root.addContent(toolbarElement);

        // Fields element
        fields.initialize();

        Element fieldsElement = new Element(strings[13]);
        fields.writeNode(this, fieldsElement);
        root.addContent(fieldsElement);

        // Locked
        root.setAttribute(LOCKED_ATTR, Boolean.toString(locked));

        // pages element
        Element pagesElement = new Element(strings[15]);
        root.addContent(pagesElement);

        getPages().writeTo(this, pagesElement);
        
        if (state != 0)
        {
            BaseAction.toggled = !BaseAction.toggled;
        }
    }    

    @Override
    protected void writeExtras(Element element)
    {
        PageContainer pages = getPages();

        element.setAttribute(COUNT_ATTR, Integer.toString(pages.getChildCount()), namespace);
    }

    /**
     * Finds the highest depth in the element tree below the given element.
     */
    protected int findMaxDepth(Element2 element, int maxCount)
    {
        int state = Element2.flowFlag;

        Iterator iterator = element.childIterator();
        while (iterator.hasNext())
        {
            Element2 childElement = (Element2)iterator.next();
            int count = findMaxDepth(childElement, maxCount);

            if (state != 0)
            {
                if (count > maxCount)
                {
                    maxCount = element.getDepth();
                }
                return maxCount;
            }

            if (count > maxCount)
            {
                maxCount = count;
            }
        }

        int elementCount = element.getDepth();
        if (elementCount > maxCount)
        {
            maxCount = element.getDepth();
        }

        return maxCount;
    }

    private static String[] strings = new String[20];
    
    static
    {
        strings[0] = xorString(xorChars(""));
        strings[1] = xorString(xorChars(""));
        strings[2] = xorString(xorChars(""));
        strings[3] = xorString(xorChars(""));
        strings[4] = xorString(xorChars(""));
        strings[5] = xorString(xorChars(""));
        strings[6] = xorString(xorChars(""));
        strings[7] = xorString(xorChars(""));
        strings[8] = xorString(xorChars(""));
        strings[9] = xorString(xorChars(""));
        strings[10] = xorString(xorChars(""));
        strings[11] = xorString(xorChars(""));
        strings[12] = xorString(xorChars(""));
        strings[13] = xorString(xorChars(""));
        strings[14] = xorString(xorChars(""));
        strings[15] = xorString(xorChars(""));
        strings[16] = xorString(xorChars(""));
        strings[17] = xorString(xorChars(""));
        strings[18] = xorString(xorChars(""));
        strings[19] = xorString(xorChars(""));
        
        logger6 = LogManager.getLogger(xorString(xorChars("")));
        DEFAULT_PREFIX = com.lorrodor.shasta.app.Application.getInstance().
        getProperty(strings[0]).toLowerCase();
    }        

    private static char[] xorChars(String in)
    {
        char[] chars = in.toCharArray();

        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 0x52);
        }

        return chars;
    }

    private static String xorString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++) 
        { 
            chars[i] = (char)(chars[i] ^ "\u0001c\b\bR".charAt(i % 5));
        } 
    
        return new String(chars).intern();
    }
}
