package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.view.XmlSettings;
import com.lorrodor.shasta.view.ZoomLevel2;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.SymbolDefinition;
import com.lorrodor.shasta.cache2.PageCache;
import com.lorrodor.shasta.cache2.PageFormat2;
import com.lorrodor.shasta.cache2.PageSet;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.events.TokenReplacer;
import com.lorrodor.shasta.export2.DefaultFormat;
import com.lorrodor.shasta.export2.ExportFormat;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.settings.ProjectManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * Document is a drawing object.
 *
 */
@SuppressWarnings("all")
public abstract class DrawingDocument extends Bundle
{
	private static Logger logger;
	public static final String formatKey;
	private Group pageSetup = new Group();
	private int counter;
	private TextStyle titleHolder;
	private AudioQuality shapeType;
	private ZoomLevel2 lineStyle;
	private ViewFlags layers;
	private SizeConstraints fills;
	private PageStyle grid;
	private XmlSettings styles;
	private TransitionSettings viewport;
	private ChainSettings toolState;
	private PageSet profile;
	private ProductInfo guides;
	private String subject;
	private boolean modified3;
	private EntryList printSettings;
	private String cachedName;
	public static final int defaultWidth = 2000;
	public static final int defaultHeight = 2000;
	private static final String counterKey;
	public static final String widthAttribute;
	public static final String heightAttribute;
	public static final String rootTag;
	private static final String subjectAttribute;
	public static final String kindName;
	public static final String pageSuffix;
	public static final String styleAttribute;
	public static final String colorAttribute;
	public static final String smoothAttribute;
	public static final String scaleAttribute;
	public static final String defaultExtension;
	public static final String backupSuffix;
	public static final String fileExtension;
	public static final String pageSeparator;
	public static final String imageExtension;
	private static final String[] labels;
	static {
		colorAttribute = xorDecode(toXorChars(""));
		widthAttribute = xorDecode(toXorChars(""));
		rootTag = xorDecode(toXorChars(""));
		subjectAttribute = xorDecode(toXorChars(""));
		smoothAttribute = xorDecode(toXorChars(""));
		fileExtension = xorDecode(toXorChars(""));
		kindName = xorDecode(toXorChars(""));
		counterKey = xorDecode(toXorChars(""));
		pageSuffix = xorDecode(toXorChars(""));
		heightAttribute = xorDecode(toXorChars(""));
		scaleAttribute = xorDecode(toXorChars(""));
		defaultExtension = xorDecode(toXorChars(""));
		backupSuffix = xorDecode(toXorChars(""));
		pageSeparator = xorDecode(toXorChars(""));
		styleAttribute = xorDecode(toXorChars(""));
		imageExtension = xorDecode(toXorChars(""));
		String[] values = new String[19];
		values[0] = xorDecode(toXorChars(""));
		values[1] = xorDecode(toXorChars(""));
		values[2] = xorDecode(toXorChars(""));
		values[3] = xorDecode(toXorChars(""));
		values[4] = xorDecode(toXorChars(""));
		values[5] = xorDecode(toXorChars(""));
		values[6] = xorDecode(toXorChars(""));
		values[7] = xorDecode(toXorChars(""));
		values[8] = xorDecode(toXorChars(""));
		values[9] = xorDecode(toXorChars(""));
		values[10] = xorDecode(toXorChars(""));
		values[11] = xorDecode(toXorChars(""));
		values[12] = xorDecode(toXorChars(""));
		values[13] = xorDecode(toXorChars(""));
		values[14] = xorDecode(toXorChars(""));
		values[15] = xorDecode(toXorChars(""));
		values[16] = xorDecode(toXorChars(""));
		values[17] = xorDecode(toXorChars(""));
		values[18] = xorDecode(toXorChars(""));
		labels = values;
		logger = DebugLog.getLogger(
			xorDecode(toXorChars("")));
		formatKey = Application.getInstance().getPropertyOr(
			labels[18], "").toLowerCase();
	}

	/**
	 * Creates empty drawing document.
	 */
	public DrawingDocument()
	{
		pageSetup.setDocument(this);
		counter = 0;
		titleHolder = new TextStyle();
		shapeType = AudioQuality.DEFAULT;
		lineStyle = ZoomLevel2.DEFAULT;
		fills = new SizeConstraints();
		grid = new PageStyle();
		layers = new ViewFlags();
		styles = new XmlSettings();
		viewport = new TransitionSettings();
		toolState = new ChainSettings();
		profile = PageCache.getInstance().getCurrentPage();
		guides = new ProductInfo();
		subject = "";
		modified3 = false;
		printSettings = new EntryList();
	}

	public void reset3()
	{
		setTitleHolder(ProjectRegistry.getInstance().getProjectDocument());
		setName("");
		setDescription("");
		getViewport().setDuration(getWidth());
		getViewport().setPause(getHeight());
	}

	@Override
	protected String getKind()
	{
		return kindName;
	}

	/**
	 * Deep clone is not supported for this node.
	 */
	@Override
	public Object clone()
	{
		logger.error(labels[3]);
		return null;
	}

	// PUBLIC METHODS

	/**
	 * Reflects various elements of page setup state.
	 * @return current page setup state
	 */
	public Group getPageSetup()
	{
		return pageSetup;
	}

	/**
	 * Loads configuration of page setup.
	 */
	public void setPageSetup(Group newPageSetup)
	{
		pageSetup = newPageSetup;
		pageSetup.setDocument(this);
	}

	/**
	 * Returns the current counter value and advances it.
	 * @return counter value before this call
	 */
	@Override
	public int getVersion()
	{
		return counter++;
	}

	/**
	 * Reflects title kept by the title holder.
	 * @return title as a string
	 */
	@Override
	public String getTitle()
	{
		return titleHolder.getColor();
	}

	/**
	 * Changes currently held title to given one.
	 * @param newTitle new title to replace some other
	 */
	@Override
	public void setTitle(String newTitle)
	{
		titleHolder.setColor(newTitle);
	}

	/**
	 * Reflects title as a highly developed structure.
	 * @return title
	 */
	public TextStyle getTitleHolder()
	{
		return titleHolder;
	}

	/**
	 * Changes currently held title to given one.
	 * @param newTitle new title to replace some other
	 */
	public void setTitleHolder(TextStyle newTitle)
	{
		titleHolder = newTitle;
	}

	/**
	 * Reflects default shape type.
	 * @return shape type
	 */
	public AudioQuality getShapeType()
	{
		return shapeType;
	}

	/**
	 * Changes default shape type to given one.
	 * @param newShapeType shape type to duplicate in new shapes
	 */
	public void setShapeType(AudioQuality newShapeType)
	{
		shapeType = newShapeType;
	}

	/**
	 * Reflects default line style.
	 * @return line style
	 */
	public ZoomLevel2 getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Changes default line style to given one.
	 * @param newLineStyle line style to duplicate in new shapes
	 */
	public void setLineStyle(ZoomLevel2 newLineStyle)
	{
		lineStyle = newLineStyle;
	}

	/**
	 * Reflects current set of defined layers.
	 * @return defined set of layers
	 */
	public ViewFlags getLayers()
	{
		return layers;
	}

	/**
	 * Changes document layers.
	 * @param newLayers new layers
	 */
	public void setLayers(ViewFlags newLayers)
	{
		layers = newLayers;
	}

	/**
	 * Reflects current set of defined fills.
	 * @return defined set of fills
	 */
	public SizeConstraints getFills()
	{
		return fills;
	}

	/**
	 * Changes document fills.
	 * @param newFills new fills
	 */
	public void setFills(SizeConstraints newFills)
	{
		fills = newFills;
	}

	/**
	 * Reflects grid style.
	 * @return grid style
	 */
	public PageStyle getGrid()
	{
		return grid;
	}

	/**
	 * Changes document regular grid style.
	 * @param newGrid new grid style
	 */
	public void setGrid(PageStyle newGrid)
	{
		grid = newGrid;
	}
	
	/**
	 * Reflects all style parameters.
	 * @return style parameters set
	 */
	public XmlSettings getStyles()
	{
		return styles;
	}

	/**
	 * Changes styles parameters.
	 * @param newStyles sample style parameters
	 */
	public void setStyles(XmlSettings newStyles)
	{
		styles = newStyles;
	}

	/**
	 * Reflects viewport settings; unset values default to the document size.
	 * @return document viewport settings
	 */
	public TransitionSettings getViewport()
	{
		if (viewport.getDuration() == 0) viewport.setDuration(getWidth());
		if (viewport.getPause() == 0) viewport.setPause(getHeight());
		return viewport;
	}

	/**
	 * Changes viewport settings.
	 * @param newViewport new viewport settings
	 */
	public void setViewport(TransitionSettings newViewport)
	{
		viewport = newViewport;
	}

	/**
	 * Reflects toolbox state.
	 * @return active toolbox state
	 */
	public ChainSettings getToolState()
	{
		return toolState;
	}

	/**
	 * Changes settings that describe state of toolbox.
	 * @param newToolState settings having detailed info on tool state
	 */
	public void setToolState(ChainSettings newToolState)
	{
		toolState = newToolState;
	}

	/**
	 * Reflects recently used page profile.
	 * @return active page profile
	 */
	public PageSet getProfile()
	{
		return profile;
	}

	/**
	 * Changes page profile of current document.
	 * @param newProfile optional page profile
	 */
	public void setProfile(PageSet newProfile)
	{
		profile = newProfile;
	}

	/**
	 * Reflects currently recorded guides.
	 * @return product guides if any
	 */
	public ProductInfo getGuides()
	{
		return guides;
	}

	/**
	 * Changes product guides of current document.
	 * @param newGuides optional product guides
	 */
	public void setGuides(ProductInfo newGuides)
	{
		guides = newGuides;
	}

	/**
	 * Reflects notes on page subject of this document.
	 * @return subject text if any
	 */
	public String getSubject()
	{
		return subject;
	}

	/**
	 * Changes subject of this document.
	 * @param newSubject document subject if not empty
	 */
	public void setSubject(String newSubject)
	{
		subject = newSubject;
	}

	/**
	 * Sets subject to the name of the current project document.
	 */
	public void loadSubject()
	{
		setSubject(
			ProjectManager.getInstance().getCurrentDocument().getName());
	}

	/**
	 * Reflects current state of document dirty flag.
	 * @return true if document has been already modified
	 */
	public boolean isModified2()
	{
		return modified3;
	}

	/**
	 * Changes document dirty flag.
	 * @param newModified info on whether thus holded data object
	 * has been modified recently
	 */
	public void setModified2(boolean newModified)
	{
		modified3 = newModified;
	}

	/**
	 * Describes print setup options for future output.
	 * @return print setup
	 */
	public EntryList getPrintSettings()
	{
		return printSettings;
	}

	/**
	 * Changes current print setup options for future output.
	 * @param newPrintSettings print setup
	 */
	public void setPrintSettings(EntryList newPrintSettings)
	{
		printSettings = newPrintSettings;
	}

	/**
	 * Loads active exporter.
	 * @return exporter descriptor
	 */
	public ExportFormat getExporter()
	{
		Revision entry = getPrintSettings().getFirstEntry();
		if (entry == null) return new DefaultFormat(this);
		return entry.getParameters();
	}

	/**
	 * Loads viewlet descriptor.
	 * @return viewlet descriptor
	 */
	public ViewletDescriptor getViewletDescriptor()
	{
		Revision entry = getPrintSettings().getFirstEntry();
		if (entry == null) return new ViewletDescriptor();
		return entry.getDetails();
	}

	/**
	 * Returns unique name that differs from other document(s).
	 * @return newly constructed or cached unique name of document file
	 */
	public String getUniqueName()
	{
		if (cachedName == null) {
			cachedName = FileUtils.removeExtension(getName()).trim();
			cachedName = cachedName.replace(' ', '_');
			cachedName = TextUtils.toIdentifier(cachedName);
			if (cachedName.length() == 0) {
				cachedName = Application.getInstance()
					.getProperty(labels[18]);
				int counter = XmlPreferences.getInstance()
					.getIntOrDefault(counterKey, 0);
				XmlPreferences.getInstance().setInt(
					counterKey, counter + 1);
				cachedName += counter;
			}
		}
		return cachedName;
	}

	/**
	 * Reflects full name adjusted with proper extension.
	 * @return file name of document
	 */
	public String getFileName()
	{
		return getUniqueName() + fileExtension;
	}

	/**
	 * Reflects padded size of document.
	 * @return document size with padding
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(padWidth(getWidth()),
			padHeight(getHeight()));
	}

	/**
	 * Pads given width with safe padding envelope.
	 * @param width to be used for getting proper size
	 * @return adjusted width
	 */
	private int padWidth(int width)
	{
		SymbolDefinition mi = toolState.getStore();
		width += mi.getSeptenaryInsets().left +
			mi.getSeptenaryInsets().right;
		if (grid.isPrintable()) {
			width += mi.getQuaternaryIndex() +
				mi.getQuaternaryInsets().left +
				mi.getQuaternaryInsets().right;
		}
		return width;
	}

	/**
	 * Pads given height with safe padding envelope.
	 * @param height to be used for getting proper size
	 * @return adjusted height
	 */
	private int padHeight(int height)
	{
		SymbolDefinition mi = toolState.getStore();
		height += mi.getSeptenaryInsets().top +
			mi.getSeptenaryInsets().bottom;
		if (!grid.isEnabled()) {
			height -= mi.getSeptenaryY() + mi.getSeptenaryX();
			if (!Page.quickMode) return height;
		}
		if (!grid.isEditable()) {
			height -= mi.getSeptenaryX();
		}
		return height;
	}

	/**
	 * Reflects padded viewport width as text.
	 * @return fixed label when centered, padded width otherwise
	 */
	public String getWidthText()
	{
		TransitionSettings viewport = getViewport();
		if (viewport.isLoop()) return labels[1];
		return Integer.toString(padWidth(viewport.getDuration()));
	}

	/**
	 * Reflects padded viewport height as text.
	 * @return fixed label when centered, padded height otherwise
	 */
	public String getHeightText()
	{
		TransitionSettings viewport = getViewport();
		if (viewport.isLoop()) return labels[1];
		return Integer.toString(padHeight(viewport.getPause()));
	}

	/**
	 * Determines work folder for this document, creating it if missing.
	 */
	public File getWorkDir()
	{
		String documentsDir = Application.getInstance()
			.getProperty(labels[0]);
		String fileNameWithoutExt = FileUtils.removeExtension(getName()).trim();
		File dir = new File(FileUtils.getTempDirectory(), documentsDir +
			File.separator + fileNameWithoutExt);
		if (!dir.exists()) {
			dir.mkdirs();
			dir.deleteOnExit();
		}
		return dir;
	}

	/**
	 * Reflects image file object to be saved as.
	 * @return output file
	 */
	public File getOutputFile()
	{
		PageSet cache = getProfile();
		TokenReplacer tr = TokenReplacer.getInstance();
		File outputDir = getWorkDir();
		String outputTemplate;
		if (getExporter().getTitle() == labels[2]) {
			outputTemplate = getUniqueName() + pageSeparator + imageExtension;
			if (Page.quickMode) {
				outputTemplate = cache.getSelected().getFileTemplate();
			}
		} else {
			outputTemplate = cache.getSelected().getFileTemplate();
		}
		String outputName = tr.replaceTokens(this, outputTemplate);
		return new File(outputDir, outputName);
	}

	/**
	 * Duplicates all of the preview settings of document.
	 * @return duplicated document
	 */
	public DrawingDocument duplicate()
	{
		DrawingDocument duplicate = (DrawingDocument) getType().createInstance();
		duplicate.setName(getName());
		duplicate.setDescription(getDescription());
		duplicate.setTitleHolder((TextStyle)
			getTitleHolder().clone());
		duplicate.setShapeType(getShapeType());
		duplicate.setLineStyle(getLineStyle());
		duplicate.setLayers((ViewFlags)
			getLayers().clone());
		duplicate.setFills((SizeConstraints)
			getFills().clone());
		duplicate.setGrid((PageStyle)
			getGrid().clone());
		duplicate.setStyles((XmlSettings)
			getStyles().clone());
		duplicate.setViewport((TransitionSettings)
			getViewport().clone());
		duplicate.setToolState((ChainSettings)
			getToolState().clone());
		duplicate.setProfile(getProfile());
		return duplicate;
	}

	/**
	 * Copies given document to this one.
	 * @param sourceDocument document to transfer data from
	 */
	public void copyFrom(DrawingDocument sourceDocument)
	{
		setName(sourceDocument
			.getName());
		setDescription(sourceDocument
			.getDescription());
		setTitleHolder((TextStyle)
			sourceDocument.getTitleHolder().clone());
		setShapeType(sourceDocument.getShapeType());
		setLineStyle(sourceDocument.getLineStyle());
		setLayers((ViewFlags)
			sourceDocument.getLayers().clone());
		setFills((SizeConstraints)
			sourceDocument.getFills().clone());
		setGrid((PageStyle)
			sourceDocument.getGrid().clone());
		setStyles((XmlSettings)
			sourceDocument.getStyles().clone());
		setViewport((TransitionSettings)
			sourceDocument.getViewport().clone());
		setToolState((ChainSettings)
			sourceDocument.getToolState().clone());
		setProfile(sourceDocument.getProfile());
	}

	/**
	 * Writes document to specified stream.
	 * @param task reflects ongoing activity progress
	 * @param os destination stream to send to
	 * @exception Exception if any error occurs during write operation
	 */
	@Override
	public void saveStream(Task task, OutputStream os)
		throws Exception
	{
		if (isPreviewEnabled()) {
			BufferedImage preview = renderPreview();
			if (preview != null) setThumbnail(preview);
		}
		try {
			if (TextUtils.isEmpty(getName()))
				setName(FileUtils.removeExtension(getFile().getName()));
			super.saveStream(task, os);
		} finally {
			cachedName = null;
		}
	}

	/**
	 * Restores empty context of some deserialized data object.
	 */
	@Override
	public void close()
	{
		super.close();
		cachedName = null;
	}

	/**
	 * Resets the page setup.
	 */
	public void resetPageSetup()
	{
		getPageSetup().resetSetup();
	}

	/**
	 * Packages image to embedded bitmap resource.
	 * @param bufferedImage buffer object to be rendered
	 * @param title its short description
	 * @return rendered resource
	 */
	@Override
	public BitmapSource renderImage(
		BufferedImage bufferedImage, String title)
	{
		// Images larger than the content area are scaled down to fit it.
		if (bufferedImage.getWidth() > pageSetup.getContentWidth() ||
			bufferedImage.getHeight() > pageSetup.getContentHeight()) {
			bufferedImage = ImageUtil2.scaleToSize(
				bufferedImage, pageSetup.getContentWidth(),
					pageSetup.getContentHeight());
		}
		return super.renderImage(bufferedImage, title);
	}

	// PROTECTED METHODS

	/**
	 * Reads document contents from the given XML document.
	 * @param doc document contents are to be read from
	 * @throws Exception if the root element is not the expected one
	 */
	@Override
	protected void load(Document doc)
		throws Exception
	{
		boolean debugMode = Page.quickMode;
		Element rootElement = doc.getRootElement();
		if (!rootElement.getName().equalsIgnoreCase(rootTag)) {
			throw new Exception(
				labels[7] + rootElement.getName());
		}

		// Size attributes are only read while the size is unset.
		if (getWidth() == 0 ||
			getHeight() == 0) {
			setWidth(XmlUtils.getAttributeInt(rootElement,
				widthAttribute, 0));
			setHeight(XmlUtils.getAttributeInt(rootElement,
				heightAttribute, 0));
		}
		shapeType = AudioQuality.fromName(rootElement.getAttributeValue(styleAttribute));
		lineStyle = ZoomLevel2.fromLabel(rootElement.getAttributeValue(colorAttribute));
		Element childElement = rootElement.getChild(labels[15]);
		if (childElement != null) {
			titleHolder.readItem(this, childElement);
		}
		childElement = rootElement.getChild(labels[8]);
		if (childElement != null) {
			layers.readItem(this, childElement);
		}
		childElement = rootElement.getChild(labels[12]);
		if (childElement != null) {
			fills.readItem(this, childElement);
		}
		childElement = rootElement.getChild(labels[14]);
		if (childElement != null) {
			grid.readItem(this, childElement);
		}
		childElement = rootElement.getChild(labels[9]);
		if (childElement != null) {
			styles.readItem(this, childElement);
		}
		childElement = rootElement.getChild(labels[6]);
		if (childElement != null) {
			viewport.readItem(this, childElement);
		}
		childElement = rootElement.getChild(labels[17]);
		if (childElement != null) {
			toolState.readItem(this, childElement);
		}
		profile = null;
		childElement = rootElement.getChild(labels[10]);
		if (childElement != null) {
			String profileName = childElement.getAttributeValue(labels[4]);
			if (profileName != null) {
				profile = PageCache.getInstance().findPage(profileName);
				if (profile == null) {
					profileName = profileName + "" + PageFormat2.INSTANCE.getSuffix();
					profile = PageCache.getInstance().findPage(profileName);
				}
			}
		}
		if (profile == null) profile = PageCache.getInstance().getCurrentPage();

		subject = XmlUtils.getAttributeString(rootElement,
			subjectAttribute, "");
		childElement = rootElement.getChild(labels[13]);
		if (childElement != null) {
			printSettings.readItem(this, childElement);
			if (debugMode) {
				printSettings.loadState(this, rootElement);
			}
		} else {
			// Previous format is used yet.
			printSettings.loadState(this, rootElement);
		}

		childElement = rootElement.getChild(labels[5]);
		if (childElement != null) {
			guides.readItem(this, childElement);
		}
		modified3 = XmlUtils.getAttributeBoolean(rootElement,
			smoothAttribute, false);

		childElement = rootElement.getChild(labels[11]);
		Group pageSetup = new Group();
		setPageSetup(pageSetup);
		pageSetup.readState(this, childElement);
		// Find out the highest index assigned to a model page.
		counter = findMaxIndex(pageSetup, 0) + 1;
		logger.debug(labels[16] + counter);

		if (Node.flag) {
			Page.quickMode = !debugMode;
		}
	}

	/**
	 * Executes the hard work of saving.
	 * @param doc document content is to be written to
	 */
	@Override
	protected void save(Document doc)
		throws Exception
	{
		boolean debugMode = Page.quickMode;
		Element rootElement = new Element(rootTag);
		doc.setRootElement(rootElement);
		rootElement.setAttribute(widthAttribute,
			Integer.toString(getWidth()));
		rootElement.setAttribute(heightAttribute,
			Integer.toString(getHeight()));
		if (getShapeType() != null) {
			rootElement.setAttribute(styleAttribute, getShapeType().getName());
		}
		if (getLineStyle() != null) {
			rootElement.setAttribute(colorAttribute, getLineStyle().getLabel());
		}
		Element childElement = new Element(labels[15]);
		getTitleHolder().writeItem(this, childElement);
		rootElement.addContent(childElement);
		childElement = new Element(labels[8]);
		getLayers().writeItem(this, childElement);
		rootElement.addContent(childElement);
		childElement = new Element(labels[12]);
		getFills().writeItem(this, childElement);
		rootElement.addContent(childElement);
		childElement = new Element(labels[14]);
		getGrid().writeItem(this, childElement);
		rootElement.addContent(childElement);
		childElement = new Element(labels[9]);
		getStyles().writeItem(this, childElement);
		rootElement.addContent(childElement);
		childElement = new Element(labels[6]);
		getViewport().writeItem(this, childElement);
		rootElement.addContent(childElement);
		childElement = new Element(labels[17]);
		getToolState().writeItem(this, childElement);
		rootElement.addContent(childElement);

		childElement = new Element(labels[10]);
		childElement.setAttribute(labels[4], profile.getName2());
		rootElement.addContent(childElement);

		loadSubject();
		rootElement.setAttribute(subjectAttribute, getSubject());
		childElement = new Element(labels[13]);
		printSettings.writeItem(this, childElement);
		rootElement.addContent(childElement);

		guides.refresh();
		childElement = new Element(labels[5]);
		guides.writeItem(this, childElement);
		rootElement.addContent(childElement);
		rootElement.setAttribute(smoothAttribute,
			Boolean.toString(modified3));
		childElement = new Element(labels[11]);
		rootElement.addContent(childElement);
		getPageSetup().writeState(this, childElement);
		if (debugMode) Node.flag = !Node.flag;
	}

	/**
	 * Writes the page count of the page setup.
	 * @param rootElement tag to be modified
	 */
	@Override
	protected void writePageCount(Element rootElement)
	{
		Group page = getPageSetup();
		rootElement.setAttribute(scaleAttribute,
			Integer.toString(page.getChildCount()), namespace);
	}

	/**
	 * Browses throughout given tree of nodes.
	 * @param father tree node
	 * @param start lower bound of the result
	 * @return highest index found in the tree, at least start
	 */
	protected int findMaxIndex(Node father, int start)
	{
		boolean debugMode = Page.quickMode;
		int max = start;
		Iterator iterator = father.getChildren().iterator();
		while (iterator.hasNext()) {
			int childIndex = findMaxIndex((Node) iterator.next(), max);
			if (debugMode) {
				if (childIndex > max) {
					max = father.getId();
				}
				return max;
			}
			if (childIndex > max) {
				max = childIndex;
			}
		}
		if (father.getId() > max) {
			max = father.getId();
		}
		return max;
	}

	/**
	 * Makes preview image of drawing.
	 * @return preview of that document or null if nothing to render
	 */
	protected BufferedImage renderPreview()
	{
		if (pageSetup.getChildCount() <= 0) return null;
		Page page = pageSetup.getChildAt(0);
		if (page == null) return null;
		return page.getThumbnail().getImage();
	}

	/**
	 * Determines sooner whether a file would be loaded properly or not.
	 * @param v version info from parsed header
	 * @return true if header is acceptable
	 */
	@Override
	protected boolean accepts(VersionNumber v)
	{
		if (v.getMajor() == 2 &&
			v.getMinor() == 0) return false;
		return super.accepts(v);
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray(); if (chars.length == 1) chars[0] ^= 38;
		return chars;
	}
	
	private static String xorDecode(char[] b)
	{
		for (int i = 0, n = b.length; i < n; i++)
			b[i] ^= switch (i % 5) {
				case 0 -> 79;
				case 1 -> 76;
				case 2 -> 73;
				case 3 -> 83;
				default -> 38;
			};
		return new String(b).intern();
	}
}
