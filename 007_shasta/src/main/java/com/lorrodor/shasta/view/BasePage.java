/*
 * Models an editable page document: a tree of page views rooted in a GroupItem plus a set of
 * page-wide settings objects, all read from and written to one XML root element with a child
 * element per section. readContent and writeContent walk the sections in the same order, and
 * readContent leaves counter one past the highest tag in the loaded tree so getChildCount
 * continues that numbering. The derived file name is cached in cachedFileName and dropped after
 * every save and refresh so it follows the current key. addItemsFull brings new views in by first
 * indexing them by tag, then attaching them to this page, and only then relinking each one against
 * that index.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.FileIO;

import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.ArchiveDocument;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.Version;
import com.lorrodor.shasta.entry.ChildEntry;
import com.lorrodor.shasta.catalog.Catalog;
import com.lorrodor.shasta.catalog.CatalogManager;
import com.lorrodor.shasta.catalog.DefaultTemplate;
import com.lorrodor.shasta.database.DatabaseManager;
import com.lorrodor.shasta.flash.NameGenerator;
import com.lorrodor.shasta.metrics.PageMetrics;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * Abstract document type; it supplies the kind constant as the cipher key the superclass asks for.
 */
public abstract class BasePage extends ArchiveDocument {

	private static org.apache.log4j.Logger logger = LoggerFactory.getLogger(
			xorToString(toXorChars("")));

	/**
	 * Returned by getCipherKey.
	 */
	public static final String kind = xorToString(toXorChars(""));

	public static final int DEFAULT_WIDTH = 2000;

	public static final int DEFAULT_HEIGHT = 2000;

	/**
	 * The attribute and element names below are built once at class load through toXorChars and
	 * xorToString, and readContent and writeContent use the same constants.
	 */
	public static final String WIDTH_ATTR = xorToString(toXorChars(""));

	public static final String HEIGHT_ATTR = xorToString(toXorChars(""));

	public static final String ROOT_TAG = xorToString(toXorChars(""));

	public static final String ORIENTATION_ATTR = xorToString(toXorChars(""));

	public static final String PAPER_ATTR = xorToString(toXorChars(""));

	public static final String LOCKED_ATTR = xorToString(toXorChars(""));

	/**
	 * Set by loadExtra to the number of top-level elements.
	 */
	public static final String ELEMENT_COUNT_ATTR = xorToString(toXorChars(""));

	private static final String DESCRIPTION_ATTR = xorToString(toXorChars(""));

	/**
	 * Preferences key holding the next number for fallback file names.
	 */
	private static final String COUNTER_KEY = xorToString(toXorChars(""));

	/**
	 * Root of this page's view tree; setElements points the new tree's page model back at this
	 * page.
	 */
	private GroupItem elements = new GroupItem();

	/**
	 * Next value handed out by getChildCount; readContent resets it to one past the highest tag
	 * found.
	 */
	private int counter;

	private PageSettings title;

	private SampleFormat orientation;

	private ZoomLevel paperSize;

	private SizeSettings borders;

	private TimerSettings layout;

	private NodeFlags fontSettings;

	private ChartStyle spacing;

	private ImageSettings dimensions;

	private TextStyle margins;

	private Catalog template;

	private ManifestWriter extras;

	private String author;

	private boolean locked;

	/**
	 * Null means getFileName must rebuild the name; saveToStream and refresh reset it.
	 */
	private String cachedFileName;

	private EntryList links;

	/**
	 * Collected through addShape and emptied before each load and save.
	 */
	private java.util.LinkedList<ViewNode> shapes;

	/**
	 * Emptied by addItemsAt before it inserts new items.
	 */
	private java.util.LinkedList<NodeCallback> references;

	public BasePage() {
		elements.setPageModel(this);
		counter = 0;
		title = new PageSettings();
		orientation = SampleFormat.DEFAULT;
		paperSize = ZoomLevel.DEFAULT_LEVEL;
		borders = new SizeSettings();
		layout = new TimerSettings();
		fontSettings = new NodeFlags();
		spacing = new ChartStyle();
		dimensions = new ImageSettings();
		margins = new TextStyle();
		// The template is taken from whichever catalog is active when the page is created;
		// readContent may replace it later.
		template = CatalogManager.getInstance().getActiveCatalog();
		extras = new ManifestWriter();
		author = "";
		locked = false;
		links = new EntryList();
		shapes = new java.util.LinkedList<ViewNode>();
		references = new java.util.LinkedList<NodeCallback>();
	}

	/**
	 * Swaps in the project document's tree as this page's elements, clears name and comment, and
	 * copies the page's zoom and offset into the image width and height.
	 */
	public void initDefaults() {
		setElements(ProjectIntegrityChecker.getInstance().getProjectDocument());
		setName2("");
		setComment("");
		getDimensions().setWidth(getZoom());
		getDimensions().setHeight(getOffset());
	}

	@Override
	protected String getCipherKey() {
		return kind;
	}

	@Override
	public Object clone() {
		logger.error(xorToString(toXorChars("")));
		return null;
	}

	public GroupItem getElements() {
		return elements;
	}

	public void setElements(GroupItem data) {
		elements = data;
		elements.setPageModel(this);
	}

	@Override
	public int getChildCount() {
		// Returns the counter and then increments it, so successive calls give 8, 9, 10 after a
		// load that set counter to 8.
		return counter++;
	}

	@Override
	public String getSubject() {
		return title.getTitle();
	}

	@Override
	public void setSubject(String subject) {
		title.setTitle(subject);
	}

	public PageSettings getPageSettings() {
		return title;
	}

	public void setPageSettings(PageSettings data) {
		title = data;
	}

	public SampleFormat getOrientation() {
		return orientation;
	}

	public void setOrientation(SampleFormat data) {
		orientation = data;
	}

	public ZoomLevel getPaperSize() {
		return paperSize;
	}

	public void setPaperSize(ZoomLevel data) {
		paperSize = data;
	}

	public NodeFlags getFontSettings() {
		return fontSettings;
	}

	public void setFontSettings(NodeFlags data) {
		fontSettings = data;
	}

	public SizeSettings getBorders() {
		return borders;
	}

	public void setBorders(SizeSettings data) {
		borders = data;
	}

	public TimerSettings getLayout() {
		return layout;
	}

	public void setLayout(TimerSettings data) {
		layout = data;
	}

	public ChartStyle getSpacing() {
		return spacing;
	}

	public void setSpacing(ChartStyle data) {
		spacing = data;
	}

	/**
	 * Returns the image settings, filling in an unset width or height from the page.
	 */
	public ImageSettings getDimensions() {
		// Zero counts as unset; with width 0 and getZoom() 800 the width becomes 800 and stays
		// stored, so a later change of zoom no longer reaches it.
		if (dimensions.getWidth() == 0) dimensions.setWidth(getZoom());
		if (dimensions.getHeight() == 0) dimensions.setHeight(getOffset());
		return dimensions;
	}

	public void setDimensions(ImageSettings data) {
		dimensions = data;
	}

	public TextStyle getMargins() {
		return margins;
	}

	public void setMargins(TextStyle data) {
		margins = data;
	}

	public Catalog getTemplate() {
		return template;
	}

	public void setTemplate(Catalog data) {
		template = data;
	}

	public ManifestWriter getExtras() {
		return extras;
	}

	public void setExtras(ManifestWriter newExtras) {
		extras = newExtras;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String newAuthor) {
		author = newAuthor;
	}

	public void applyAuthorFromDatabase() {
		// Called by writeContent, so each save replaces the author with the current database's
		// name.
		setAuthor(DatabaseManager.getInstance().getCurrentDatabase().getName());
	}

	public boolean isLocked3() {
		return locked;
	}

	public void setLocked3(boolean state) {
		locked = state;
	}

	public EntryList getLinks() {
		return links;
	}

	public void setLinks(EntryList newLinks) {
		links = newLinks;
	}

	/**
	 * Builds a file name from the key; falls back to a numbered default name
	 * when nothing usable remains.
	 */
	public String getFileName() {
		// Built only once per cache reset; for a key that trims to "My Page", trim and replace
		// give "My_Page" before toIdentifier runs.
		if (cachedFileName == null) {
			cachedFileName = FileIO.stripExtension(getKey()).trim();
			cachedFileName = cachedFileName.replace(' ', '_');
			cachedFileName = StringUtils2.toIdentifier(cachedFileName);
			// Nothing usable is left, so a configured prefix plus a persistent number is used;
			// with 4 stored, the name ends in 4 and the preference becomes 5, so the next fallback
			// name gets a new number.
			if (cachedFileName.length() == 0) {
				cachedFileName = BaseApplication.getInstance().getProperty(
						xorToString(toXorChars("")));
				int number = XmlPreferences.getInstance().getIntOrDefault(COUNTER_KEY, 0);
				XmlPreferences.getInstance().setInt(COUNTER_KEY, number + 1);
				cachedFileName += number;
			}
		}
		return cachedFileName;
	}

	public String getFullFileName() {
		// Appends a fixed suffix to the cached file name.
		return getFileName() + xorToString(toXorChars(""));
	}

	public java.awt.Dimension getPreferredSize() {
		// Uses the page's zoom and offset as the inner image size and adds the layout extras.
		return new java.awt.Dimension(computeWidth(getZoom()), computeHeight(getOffset()));
	}

	private int computeWidth(int imageWidth) {
		PageMetrics metrics = margins.getFont();
		// Left and right margins are always added; example: 800 + 10 + 10 = 820.
		int result = imageWidth
				+ (metrics.getMargins().left + metrics.getMargins().right);
		// With a side area shown and non-compact metrics, gap and horizontal padding are added
		// too; with gap 5 and padding 4 + 4 the example gives 833.
		if (layout.hasSide() && !metrics.isCompact()) {
			result += metrics.getGap();
			result += metrics.getPadding().left + metrics.getPadding().right;
		}
		return result;
	}

	private int computeHeight(int imageHeight) {
		PageMetrics metrics = margins.getFont();
		// Top and bottom margins are always added; example: 600 + 10 + 10 = 620.
		int result = imageHeight
				+ (metrics.getMargins().top + metrics.getMargins().bottom);
		// Without a header both header and footer sizes are taken off and, unless
		// ViewNode.debugFlag is set, the result returns at once so the footer is not subtracted
		// twice; header 30 and footer 20 give 570.
		if (!layout.hasHeader()) {
			result -= metrics.getHeaderSize() + metrics.getFooterSize();
			if (!ViewNode.debugFlag) return result;
		}
		// With a header but no footer only the footer goes, giving 600 in the example; with both
		// shown the result stays 620.
		if (!layout.hasFooter()) {
			result -= metrics.getFooterSize();
		}
		return result;
	}

	public String getWidthText() {
		ImageSettings dimensions = this.getDimensions();
		// Automatic sizing yields a fixed text instead of a number; otherwise the stored width,
		// filled in by getDimensions if it was zero, goes through computeWidth.
		if (dimensions.isAuto()) return xorToString(toXorChars(""));
		return Integer.toString(computeWidth(dimensions.getWidth()));
	}

	public String getHeightText() {
		ImageSettings dimensions = this.getDimensions();
		// Same rule as getWidthText, using computeHeight on the stored height.
		if (dimensions.isAuto()) return xorToString(toXorChars(""));
		return Integer.toString(computeHeight(dimensions.getHeight()));
	}

	/**
	 * Returns this page's folder below the cache directory, creating it if needed.
	 */
	public java.io.File getWorkDirectory() {
		String prefsDir = BaseApplication.getInstance().getProperty(
				xorToString(toXorChars("")));
		String shortName = FileIO.stripExtension(this.getKey()).trim();

		java.io.File cacheDirectory = FileIO.getCacheDirectory();
		// Path is cache directory, then a configured subfolder, then the key without its
		// extension, so pages with the same key share a folder.
		java.io.File result = new java.io.File(cacheDirectory, prefsDir
				+ java.io.File.separator + shortName);
		if (!result.exists()) {
			// mkdirs also creates missing parent folders; deleteOnExit relies on File.delete at
			// JVM exit, which removes a directory only if it is empty.
			result.mkdirs();
			result.deleteOnExit();
		}
		return result;
	}

	public java.io.File getOutputFile() {
		Catalog template = this.getTemplate();
		NameGenerator generator = NameGenerator.getInstance();
		java.io.File directory = getWorkDirectory();
		java.io.File result = null;
		// Null is returned when the template has no active node; otherwise NameGenerator names the
		// file for this page and that node's key inside the work directory.
		Node activeNode = template.getActive();
		if (activeNode != null) {
			String fileName = generator.nameFor(
					this, activeNode.getKey());
			result = new java.io.File(directory, fileName);
		}
		return result;
	}

	public BasePage copy() {
		// A fresh document of the same type receives the name, comment and settings; the mutable
		// settings are cloned so the two pages do not share them, while orientation, paper size
		// and template are assigned as they are.
		BasePage result = (BasePage) getType().newDocument();
		result.setName2(getName4());
		result.setComment(getComment());
		result.setPageSettings((PageSettings) getPageSettings().clone());
		result.setOrientation(getOrientation());
		result.setPaperSize(getPaperSize());
		result.setFontSettings((NodeFlags) getFontSettings().clone());
		result.setLayout((TimerSettings) getLayout().clone());
		result.setBorders((SizeSettings) getBorders().clone());
		result.setSpacing((ChartStyle) getSpacing().clone());
		result.setDimensions((ImageSettings) getDimensions().clone());
		result.setMargins((TextStyle) getMargins().clone());
		result.setTemplate(getTemplate());
		return result;
	}

	public void copyFrom(BasePage other) {
		setName2(other.getName4());
		setComment(other.getComment());
		setPageSettings((PageSettings) other.getPageSettings().clone());
		setOrientation(other.getOrientation());
		setPaperSize(other.getPaperSize());
		setFontSettings((NodeFlags) other.getFontSettings().clone());
		setLayout((TimerSettings) other.getLayout().clone());
		// The cloned layout still names its child entry, so that name is looked up again through
		// getChild and the result is set, making the layout point at this document's entry.
		if (getLayout().getChildName() != null) {
			getLayout().setChild((ChildEntry) getChild(getLayout().getChildName()));
		}
		setBorders((SizeSettings) other.getBorders().clone());
		setSpacing((ChartStyle) other.getSpacing().clone());
		setDimensions((ImageSettings) other.getDimensions().clone());
		setMargins((TextStyle) other.getMargins().clone());
		setTemplate(other.getTemplate());
	}

	@Override
	public void loadStream(Job job, java.io.InputStream stream) throws Exception {
		// Shapes registered for the previous content are dropped before the superclass reads the
		// stream.
		shapes.clear();
		super.loadStream(job, stream);
	}

	@Override
	public void saveToStream(Job job, java.io.OutputStream stream) throws Exception {
		shapes.clear();
		// isLocked here is the inherited check, not isLocked3; a locked document gets the first
		// page view's image as its thumbnail before writing, and the thumbnail is left unchanged
		// when there is no image.
		if (isLocked()) {
			java.awt.image.BufferedImage previewImage = getPreviewImage();
			if (previewImage != null) {
				setThumbnail(previewImage);
			}
		}

		try {
			super.saveToStream(job, stream);
		} finally {
			// Runs even when saving throws, so the next getFileName rebuilds from the current key.
			cachedFileName = null;
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// Cleared after the superclass refresh so a changed key shows up in getFileName.
		cachedFileName = null;
	}

	public void addShape(ViewNode shape) {
		shapes.add(shape);
	}

	public void addReference(NodeCallback reference) {
		references.add(reference);
	}

	public java.util.List<ViewNode> getShapes() {
		return shapes;
	}

	public java.util.List<NodeCallback> getReferences() {
		return references;
	}

	public void addItemsAt(java.util.List<PageView> items, int position) {
		boolean z = ViewNode.debugFlag;
		// References are cleared first, then items are inserted at consecutive positions; position
		// 2 with three items uses 2, 3 and 4, after which addItems registers them with include
		// set.
		references.clear();
		for (PageView item : items) {
			elements.insertChildAt(item, position++);
			if (z) return;
			if (z) break;
		}
		addItems(items, true);
	}

	/**
	 * Attaches the node and then, recursively, every descendant to the given page.
	 */
	private void linkChildren(ViewNode node, BasePage archive) {
		boolean z = ViewNode.debugFlag;
		node.attach(archive);
		for (ViewNode child : node.getChildren()) {
			linkChildren(child, archive);
			if (z) break;
		}
	}

	@Override
	protected void readContent(Document document) throws Exception {
		boolean z = ViewNode.debugFlag;
		Element root = document.getRootElement();
		// The root name must match ROOT_TAG ignoring case; any other root aborts the load with an
		// exception that includes the found name.
		if (!root.getName().equalsIgnoreCase(ROOT_TAG)) {
			throw new Exception(
					xorToString(toXorChars("")) + root.getName());
		}

		// Width and height come from the XML only while zoom or offset is still zero, so sizes
		// already set are kept.
		if (getZoom() == 0 || getOffset() == 0) {
			setZoom(XmlUtils.getAttributeInt(root, WIDTH_ATTR, 0));
			setOffset(XmlUtils.getAttributeInt(root, HEIGHT_ATTR, 0));
		}
		orientation = SampleFormat.fromName(root.getAttributeValue(ORIENTATION_ATTR));
		paperSize = ZoomLevel.fromLabel(root.getAttributeValue(PAPER_ATTR));

		// Each optional section is read into the settings object that already exists, so a missing
		// section leaves the constructor defaults in place.
		Element child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			title.readXml(this, child);
		}

		child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			fontSettings.readXml(this, child);
		}

		child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			borders.readXml(this, child);
		}

		child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			layout.readXml(this, child);
		}

		child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			spacing.readXml(this, child);
		}

		child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			dimensions.readXml(this, child);
		}

		child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			margins.readXml(this, child);
		}

		Catalog newTemplate = null;
		child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			String templateName =
					child.getAttributeValue(xorToString(toXorChars("")));
			if (templateName != null) {
				// Template lookup tries the stored name, then the name with the default template
				// suffix, and finally falls back to the active catalog.
				newTemplate = CatalogManager.getInstance().findCatalog(templateName);
				if (newTemplate == null) {
					String probeName = templateName
							+ ""
							+ DefaultTemplate.INSTANCE.getDefaultSuffix();
					newTemplate = CatalogManager.getInstance().findCatalog(probeName);
				}
			}
		}
		if (newTemplate == null) newTemplate = CatalogManager.getInstance().getActiveCatalog();
		template = newTemplate;

		author = XmlUtils.getAttributeString(root, DESCRIPTION_ATTR, "");

		child = root.getChild(xorToString(toXorChars("")));
		// A separate links element is read when present; files without it are read in the legacy
		// form from the root itself.
		if (child != null) {
			links.readXml(this, child);
			if (z) {
				links.readLegacyXml(this, root);
			}
		} else {
			links.readLegacyXml(this, root);
		}

		child = root.getChild(xorToString(toXorChars("")));
		if (child != null) {
			extras.readXml(this, child);
		}

		// The lock flag defaults to false when the attribute is absent.
		locked = XmlUtils.getAttributeBoolean(root, LOCKED_ATTR, false);

		child = root.getChild(xorToString(toXorChars("")));
		// A fresh tree is installed with setElements before reading so its page model already
		// points at this page while its children load.
		GroupItem theElements = new GroupItem();
		setElements(theElements);
		theElements.readXml(this, child);
		// Numbering continues after the highest tag; tags 0, 3 and 7 give counter 8.
		counter = findMaxIndex(theElements, 0) + 1;
		logger.debug(xorToString(toXorChars("")) + counter);

		if (BaseAction.invocationCount != 0) ViewNode.debugFlag = !z;
	}

	@Override
	protected void writeContent(Document document) throws Exception {
		boolean z = ViewNode.debugFlag;
		// Writes the sections in the same order readContent reads them; orientation and paper size
		// are written only when set, every other section always.
		Element root = new Element(ROOT_TAG);
		document.setRootElement(root);
		root.setAttribute(WIDTH_ATTR, Integer.toString(getZoom()));
		root.setAttribute(HEIGHT_ATTR, Integer.toString(getOffset()));
		if (getOrientation() != null)
			root.setAttribute(ORIENTATION_ATTR, getOrientation().getName());
		if (getPaperSize() != null)
			root.setAttribute(PAPER_ATTR, getPaperSize().getLabel());

		Element child = new Element(xorToString(toXorChars("")));
		getPageSettings().writeXml(this, child);
		root.addContent(child);

		child = new Element(xorToString(toXorChars("")));
		getFontSettings().writeXml(this, child);
		root.addContent(child);

		child = new Element(xorToString(toXorChars("")));
		getBorders().writeXml(this, child);
		root.addContent(child);

		child = new Element(xorToString(toXorChars("")));
		getLayout().writeXml(this, child);
		root.addContent(child);

		child = new Element(xorToString(toXorChars("")));
		getSpacing().writeXml(this, child);
		root.addContent(child);

		child = new Element(xorToString(toXorChars("")));
		getDimensions().writeXml(this, child);
		root.addContent(child);

		child = new Element(xorToString(toXorChars("")));
		getMargins().writeXml(this, child);
		root.addContent(child);

		child = new Element(xorToString(toXorChars("")));
		child.setAttribute(
				xorToString(toXorChars("")), template.getName());
		root.addContent(child);

		// The author is refreshed from the current database before it is written.
		applyAuthorFromDatabase();
		root.setAttribute(DESCRIPTION_ATTR, getAuthor());

		child = new Element(xorToString(toXorChars("")));
		links.writeXml(this, child);
		root.addContent(child);

		// prepare runs before the extras are written out.
		extras.prepare();
		child = new Element(xorToString(toXorChars("")));
		extras.writeXml(this, child);
		root.addContent(child);

		root.setAttribute(LOCKED_ATTR, Boolean.toString(locked));

		child = new Element(xorToString(toXorChars("")));
		// The elements child is attached to the root before its content is written.
		root.addContent(child);
		getElements().writeXml(this, child);

		if (z) {
			int count = BaseAction.invocationCount;
			BaseAction.invocationCount = count + 1;
		}
	}

	@Override
	protected void loadExtra(Element root) {
		// Stores the top-level child count, not the number of all descendants, under the inherited
		// namespace.
		GroupItem elements = getElements();
		root.setAttribute(
				ELEMENT_COUNT_ATTR, Integer.toString(elements.getChildCount()), namespace);
	}

	/**
	 * Returns the highest tag found on the node and its descendants, at least {@code initial}.
	 */
	protected int findMaxIndex(ViewNode element, int initial) {
		boolean z = ViewNode.debugFlag;
		// Passes the running maximum into each recursive call; a root with tag 0 and children
		// tagged 3 and 7, where 7 has a child tagged 5, gives 7.
		int result = initial;
		for (ViewNode child : element.getChildren()) {
			int maxIndex = findMaxIndex(child, result);
			if (z) {
				if (maxIndex > result) result = element.getTag();
				return result;
			}
			if (maxIndex > result) result = maxIndex;
		}
		if (element.getTag() > result) result = element.getTag();
		return result;
	}

	protected java.awt.image.BufferedImage getPreviewImage() {
		// Null when the tree is empty or its first entry is null; otherwise the first page view's
		// thumbnail image serves as the preview.
		if (elements.getChildCount() <= 0) return null;
		PageView paper = elements.getChildAt2(0);
		if (paper == null) return null;
		return paper.getThumbnail().getImage();
	}

	@Override
	protected Compatibility compareVersion(Version ver) {
		// Version 2.0 exactly counts as a past version; every other version is judged by the
		// superclass.
		if (ver.getMajor() == 2 && ver.getMinor() == 0) {
			return Compatibility.PAST_VERSION;
		} else {
			return super.compareVersion(ver);
		}
	}

	public void addItems(java.util.List<PageView> items, boolean include) {
		// Registers and relinks the items without relocating them.
		addItemsFull(items, include, false, null);
	}

	public void addItemsWith(
			java.util.List<PageView> items, boolean relocate, PageView target) {
		// Registers and relinks with include off; with relocate set, each node is placed by
		// target, which then must not be null.
		addItemsFull(items, false, relocate, target);
	}

	public void addItemsFull(java.util.List<PageView> items,
			boolean include, boolean relocate, PageView target) {
		boolean z = ViewNode.debugFlag;
		java.util.LinkedList<ViewNode> newShapes = new java.util.LinkedList<ViewNode>();
		// The list holds every item and all descendants, each only once.
		collectShapes(items, newShapes);
		java.util.Map<Integer, ViewNode> registry =
				new java.util.HashMap<Integer, ViewNode>();
		// The iterator is only restarted for the next pass once a pass has run to the end.
		java.util.Iterator<ViewNode> iterator = newShapes.iterator();
		while (true) {
			if (iterator.hasNext()) {
				ViewNode node = iterator.next();
				// Keyed by tag; when two nodes share a tag the later one replaces the earlier in
				// the map.
				registry.put(new Integer(node.getTag()), node);
				if (z) break;
				continue;
			}
			iterator = newShapes.iterator();
			break;
		}
		while (true) {
			if (iterator.hasNext()) {
				// Every node is attached to this page before any relinking starts.
				iterator.next().attach(this);
				if (z) break;
				continue;
			}
			iterator = newShapes.iterator();
			break;
		}
		// Relinking comes last so the map already holds every tag in the batch and links between
		// new nodes can be resolved.
		while (iterator.hasNext()) {
			ViewNode node = iterator.next();
			node.relink(registry, include);
			if (relocate) {
				target.placeAvoidingOverlap(node);
			}
			if (z) break;
		}
	}

	protected void collectShapes(
			java.util.Collection<?> source, java.util.Collection<ViewNode> target) {
		boolean z = ViewNode.debugFlag;
		// Depth-first, parent before its children; each entry is cast to ViewNode, so any other
		// type throws ClassCastException.
		for (Object message : source) {
			ViewNode node = (ViewNode) message;
			// contains on a linked list scans the whole list, so removing duplicates costs time
			// quadratic in the number of nodes.
			if (!target.contains(node)) {
				target.add(node);
			}
			collectShapes(node.getChildren(), target);
			if (z) break;
		}
	}

	/**
	 * First decoding step for the string constants; single-character input gets an extra XOR.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only strings of length one change here; all others pass through, and toCharArray gives a
		// new array, so the in-place XOR in xorToString leaves the source string untouched.
		if (chars.length == 1) chars[0] ^= 29;
		return chars;
	}

	/**
	 * Second decoding step: XORs each character with a key cycling over five values.
	 */
	private static java.lang.String xorToString(char[] charArray) {
		char key;
		for (int i = 0; i < charArray.length; i++) {
			// The key depends on the position modulo 5; position 7 gives 7 % 5 = 2 and key 38.
			switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 29;
			}
			charArray[i] ^= key;
		}
		// Interned, so equal decoded constants share one String instance.
		return new java.lang.String(charArray).intern();
	}

}
