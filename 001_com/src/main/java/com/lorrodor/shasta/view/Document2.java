/*
 * Holds the state of one editable document, meaning its page tree, settings objects, author, lock
 * flag, history and project link, and moves it to and from an XML tree and a stream. readContent
 * fills every settings object from optional child elements of the root and then rebuilds the page
 * tree, and writeContent writes the same sections in the same order. saveStream first rewrites
 * qualifying PCM sound files and refreshes the thumbnail, then hands over to the Bundle save. Node
 * ids come from idCounter, which readContent resets past the highest id in the loaded tree and
 * getVersion hands out. The derived file name is cached in fileName until the next save or close.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.yodeler.QSoundData;
import com.lorrodor.yodeler.QSoundMP3Converter;
import com.lorrodor.yodeler.util.QStreamUtilities;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.SummaryNode;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.settings.SoundFile;
import com.lorrodor.shasta.sound.SoundResource;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.appearance.DocumentRegistry;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.skin.Alignment;
import com.lorrodor.shasta.skin.Skin;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.project.ProjectType;

/**
 * Settings fields start with defaults in the constructor; readContent overwrites each one whose
 * element is present and leaves the rest unchanged.
 */
public abstract class Document2 extends Bundle {
	private static Logger logger;


	/**
	 * Root of the page tree; every replacement goes through setItems so the group's host panel
	 * points back to this document.
	 */
	private ItemGroup items3 = new ItemGroup();
	/**
	 * Next node id to hand out. After readContent it is one more than the largest id in the loaded
	 * tree.
	 */
	private int idCounter;

	private XmlItem header;
	private AudioQuality layout;
	private ZoomLevel2 orientation;

	private CurveSettings sections;
	private PageSettings style;

	private FlagSet margins;
	private XmlSettings drawings;
	private TransitionSettings bounds;
	private ImageOptions decorations;
	private Project fileProject;
	private ProductInfo versionInfo;

	private String author2 = "";
	private boolean locked = false;

	/**
	 * Cached result of getUniqueFileName; null means it must be recomputed. saveStream and close
	 * reset it so a renamed document gets a new name.
	 */
	private String fileName;
	private History history;

	/**
	 * Nodes collected by addElement; loadStream and saveStream clear this list before delegating.
	 */
	private LinkedList<Node> elements;
	/**
	 * Listeners collected by addAnnotation; insertItems clears them before inserting pages.
	 */
	private LinkedList<NodeMapListener> annotations;
	/**
	 * Lookup table of text constants used as XML tag and attribute names, property keys and log
	 * messages, indexed by position and built once in the static block.
	 */
	private static final String[] STRINGS;
	static {
		// The public and private final constants declared without initialisers further down must
		// all be assigned here, as Java requires definite assignment of static finals.
		String[] strings = new String[30];

		ITEM_COUNT_ATTR = unscramble(toScrambledChars(""));
		AUTHOR_ATTR2 = unscramble(toScrambledChars(""));
		LOCKED_ATTR = unscramble(toScrambledChars(""));
		ROOT_TAG = unscramble(toScrambledChars(""));
		SIZE_ATTR = unscramble(toScrambledChars(""));
		WIDTH_ATTR2 = unscramble(toScrambledChars(""));
		TYPE_NAME = unscramble(toScrambledChars(""));
		ORIENTATION_ATTR = unscramble(toScrambledChars(""));
		HEIGHT_ATTR2 = unscramble(toScrambledChars(""));
		COUNTER_KEY = unscramble(toScrambledChars(""));

		strings[0] = unscramble(toScrambledChars(""));
		strings[1] = unscramble(toScrambledChars(""));
		strings[2] = unscramble(toScrambledChars(""));
		strings[3] = unscramble(toScrambledChars(""));
		strings[4] = unscramble(toScrambledChars(""));
		strings[5] = unscramble(toScrambledChars(""));
		strings[6] = unscramble(toScrambledChars(""));
		strings[7] = unscramble(toScrambledChars(""));
		strings[8] = unscramble(toScrambledChars(""));
		strings[9] = unscramble(toScrambledChars(""));
		strings[10] = unscramble(toScrambledChars(""));
		strings[11] = unscramble(toScrambledChars(""));
		strings[12] = unscramble(toScrambledChars(""));
		strings[13] = unscramble(toScrambledChars(""));
		strings[14] = unscramble(toScrambledChars(""));
		strings[15] = unscramble(toScrambledChars(""));
		strings[16] = unscramble(toScrambledChars(""));
		strings[17] = unscramble(toScrambledChars(""));
		strings[18] = unscramble(toScrambledChars(""));
		strings[19] = unscramble(toScrambledChars(""));
		strings[20] = unscramble(toScrambledChars(""));
		strings[21] = unscramble(toScrambledChars(""));
		strings[22] = unscramble(toScrambledChars(""));
		strings[23] = unscramble(toScrambledChars(""));
		strings[24] = unscramble(toScrambledChars(""));
		strings[25] = unscramble(toScrambledChars(""));
		strings[26] = unscramble(toScrambledChars(""));
		strings[27] = unscramble(toScrambledChars(""));
		strings[28] = unscramble(toScrambledChars(""));
		strings[29] = unscramble(toScrambledChars(""));
		STRINGS = strings;

		// The logger is created after all constants are set, so nothing earlier in this block can
		// log.
		logger = LoggerFactory.getLogger(unscramble(toScrambledChars("")));
	}

	/**
	 * Links the document to the project that is current at construction time; readContent may
	 * replace it later.
	 */
	public Document2() {
		this.items3.setHostPanel(this);
		this.idCounter = 0;
		this.header = new XmlItem();
		this.layout = AudioQuality.DEFAULT;
		this.orientation = ZoomLevel2.DEFAULT;

		this.sections = new CurveSettings();
		this.style = new PageSettings();

		this.margins = new FlagSet();
		this.drawings = new XmlSettings();
		this.bounds = new TransitionSettings();
		this.decorations = new ImageOptions();

		this.fileProject = ProjectManager.getInstance().getCurrent();
		this.versionInfo = new ProductInfo();
		this.author2 = "";
		this.locked = false;
		this.history = new History();

		this.elements = new LinkedList<Node>();
		this.annotations = new LinkedList<NodeMapListener>();
	}

	/**
	 * Copies every setting from a document loaded through the view-layer ProjectManager, then
	 * blanks the name and description. The bounds are reset to the current width and height, so a
	 * template's stored positions are not kept.
	 */
	public void initFromDefaults() {
		Document2 app = com.lorrodor.shasta.view.ProjectManager.getInstance().loadDocument();

		copyFrom( app );
		setDescription( "" );
		setName( "" );
		getBounds().setStartPosition(getWidth());
		getBounds().setEndPosition(getHeight());
	}

	public static final String TYPE_NAME;

	@Override
	protected String getKey() {
		return TYPE_NAME;
	}

	/**
	 * Cloning through Object.clone is not supported: it logs STRINGS[29] and returns null.
	 * duplicate() builds a real copy.
	 */
	@Override
	public Object clone() {
		logger.error(STRINGS[29]);
		return null;
	}

	public static final int DEFAULT_WIDTH = 2000;
	public static final int DEFAULT_HEIGHT = 2000;
	public static final String WIDTH_ATTR2, HEIGHT_ATTR2;
	public static final String ROOT_TAG;

	public ItemGroup getItems3() {
		return items3;
	}

	/**
	 * Re-parents the new group to this document, so nodes reached through it resolve their host
	 * panel here.
	 */
	public void setItems(ItemGroup items) {
		this.items3 = items;
		this.items3.setHostPanel(this);
	}

	/**
	 * Hands out node ids by post-increment: with idCounter at 8, successive calls return 8, 9, 10.
	 */
	@Override
	public int getVersion() {
		int c = idCounter++;
		return c;
	}

	@Override
	public String getTitle() {
		return header.getTitle();
	}

	@Override
	public void setTitle(String s) {
		header.setTitle(s);
	}

	public XmlItem getHeader() {
		return header;
	}

	public void setHeader(XmlItem header) {
		this.header = header;
	}

	public AudioQuality getLayout() {
		return layout;
	}

	public void setLayout(AudioQuality layout) {
		this.layout = layout;
	}

	public ZoomLevel2 getOrientation() {
		return orientation;
	}

	public void setOrientation(ZoomLevel2 orientation) {
		this.orientation = orientation;
	}

	public FlagSet getMargins() {
		return margins;
	}

	public void setMargins(FlagSet margins) {
		this.margins = margins;
	}

	public CurveSettings getSections() {
		return sections;
	}

	public void setSections(CurveSettings sections) {
		this.sections = sections;
	}

	public PageSettings getStyle() {
		return style;
	}

	public void setStyle(PageSettings style) {
		this.style = style;
	}

	public XmlSettings getDrawings() {
		return drawings;
	}

	public void setDrawings(XmlSettings drawings) {
		this.drawings = drawings;
	}

	/**
	 * A zero start or end position counts as unset and is filled from width and height before
	 * returning. For example, width 800 and height 600 with both positions at 0 give start 800 and
	 * end 600, and those values stay stored.
	 */
	public TransitionSettings getBounds() {
		if (this.bounds.getStartPosition() == 0) { // default
			this.bounds.setStartPosition(this.getWidth());
		}
		if (this.bounds.getEndPosition() == 0) { // default
			this.bounds.setEndPosition(this.getHeight());
		}
		return bounds;
	}

	public void setBounds(TransitionSettings bounds) {
		this.bounds = bounds;
	}

	public ImageOptions getDecorations() {
		return decorations;
	}

	public void setDecorations(ImageOptions decorations) {
		this.decorations = decorations;
	}

	public Project getProject() {
		return fileProject;
	}

	public void setProject(Project project) {
		this.fileProject = project;
	}

	public ProductInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(ProductInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public String getAuthor2() {
		return author2;
	}

	public void setAuthor2(String author) {
		this.author2 = author;
	}

	/**
	 * Overwrites the author with the display text of the registry's current document; writeContent
	 * calls this on every save.
	 */
	public void assignCurrentUser() {
		String username = DocumentRegistry.getInstance().getCurrentDocument().getDisplayText();
		setAuthor2(username);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public History getHistory() {
		return history;
	}

	public void setHistory(History history) {
		this.history = history;
	}

	/**
	 * With no current history setting it falls back to a fresh SummaryNode for this document
	 * instead of returning null.
	 */
	public BaseNode getRenderer() {
		ViewletSetting entry = this.getHistory().getCurrentSetting();
		if (entry == null) {
			return new SummaryNode(this);
		}
		return entry.getResource();
	}

	/**
	 * Same fallback rule as getRenderer: a new empty ViewletInfo when the history has no current
	 * setting.
	 */
	public ViewletInfo getRenderContext() {
		ViewletSetting entry = this.getHistory().getCurrentSetting();
		if (entry == null) {
			return new ViewletInfo();
		}
		return entry.getViewlet();
	}

	public void clearLayers() {
		getItems3().removeAllChildren();
	}

	/**
	 * Releases the cached content (images) of all pages; it is loaded again when a page is shown.
	 */
	public void clearCache() {
		// Release the cached page content.
		getItems3().deactivateTree();
	}

	private static final String COUNTER_KEY;

	/**
	 * Builds the name from the document name: extension removed, trimmed, spaces turned to
	 * underscores, then passed through toIdentifier, so "My Song.ext" becomes "My_Song" before
	 * that last step. The result is cached until save or close.
	 */
	public String getUniqueFileName() {
		if (fileName == null) {
			fileName = FileUtils.removeExtension(this.getName()).trim();
			fileName = fileName.replace(' ', '_');
			fileName = StringUtils2.toIdentifier(fileName);
			// When nothing usable is left, a base from the application property STRINGS[17] gets a
			// persistent counter appended. A stored counter of 3 yields base plus "3" and stores
			// 4, so each fallback name differs.
			if (fileName.length() == 0) {
				BaseApplication app = BaseApplication.getInstance();
				fileName = app.getProperty(STRINGS[17]);
				int count = PreferenceStore.getInstance().getIntOrDefault(COUNTER_KEY, 0);
				PreferenceStore.getInstance().setInt(COUNTER_KEY, count + 1);
				fileName += count;
			}
		}
		return fileName;
	}

	public String getSafeFileName() {
		String safeFilename = getUniqueFileName();
		char firstChar = safeFilename.charAt(0);
		if (firstChar >= '0' && firstChar <= '9') {
			safeFilename = "" + safeFilename;
		}
		return safeFilename;
	}

	/**
	 * Data and index file names share the unique base and differ only by suffix.
	 */
	public String getDataFileName() {
		return getUniqueFileName() + STRINGS[27];
	}

	public String getIndexFileName() {
		return getUniqueFileName() + STRINGS[12];
	}

	/**
	 * Pixel size of the rendered document: the raw width and height adjusted by the skin and page
	 * settings in computeWidth and computeHeight.
	 */
	public Dimension getSize() {
		int width = computeWidth(this.getWidth());
		int height = computeHeight(this.getHeight());
		return new Dimension(width, height);
	}

	/**
	 * Adds the skin's left and right padding. When the header is shown, it also adds the delay
	 * (plus the border insets for NONE alignment on a disabled skin) or the delay alone for LEFT
	 * or RIGHT alignment. Example: base 2000, padding 10+10, LEFT, delay 50 gives 2070.
	 */
	private int computeWidth(int base) {
		Skin leaf = this.decorations.getSkin();

		int width = base + (leaf.getPaddingInsets().left + leaf.getPaddingInsets().right);
		if (this.style.getShowHeader()) {
			Alignment mode = leaf.getAlignment();
			if (mode == Alignment.NONE && !leaf.isEnabled()) {
				width += leaf.getDelay() + leaf.getBorderInsets().left + leaf.getBorderInsets().right;
			}
			if (mode == Alignment.LEFT || mode == Alignment.RIGHT) {
				width += leaf.getDelay();
			}
		}

		return width;
	}

	/**
	 * Adds the top and bottom padding, then subtracts the repeat and loop counts when numbers are
	 * hidden, or only the loop count when numbers are shown but the grid is hidden. Example: base
	 * 600, padding 5+5, numbers hidden, repeat 20, loop 30 gives 560.
	 */
	private int computeHeight(int base) {
		Skin leaf = this.decorations.getSkin();

		int height = base + (leaf.getPaddingInsets().top + leaf.getPaddingInsets().bottom);
		if (!this.style.getShowNumber()) {
			height -= leaf.getRepeatCount() + leaf.getLoopCount();
			return height;
		}
		if (!this.style.getShowGrid()) {
			height -= leaf.getLoopCount();
		}

		return height;
	}

	/**
	 * Uses the bounds start position as the base width; a reversed bounds setting returns the
	 * fixed text STRINGS[16] instead of a number.
	 */
	public String getWidthText() {
		TransitionSettings b = getBounds();
		if (b.getReverse()) { // not defined
			return STRINGS[16];
		}
		return Integer.toString(computeWidth(b.getStartPosition()));
	}

	public String getHeightText() {
		TransitionSettings b = getBounds();
		if (b.getReverse()) { // not defined
			return STRINGS[16];
		}
		return Integer.toString(computeHeight(b.getEndPosition()));
	}

	/**
	 * Work folder under the cache directory, named by an application property plus the document
	 * name without its extension. It is created on demand, and deleteOnExit removes it at JVM exit
	 * only if it is empty then.
	 */
	public File getWorkDir() {
		BaseApplication app = BaseApplication.getInstance();
		String workKey = app.getProperty(STRINGS[28]);
		String folderName = FileUtils.removeExtension(getName()).trim();
		File dir = new File(com.lorrodor.shasta.util.QSystemUtilities.getCacheDir(), workKey + File.separator + folderName);
		if (!dir.exists()) {
			dir.mkdirs();
			dir.deleteOnExit();
		}
		return dir;
	}

	/**
	 * Returns null when the project has no selected item; otherwise the file name comes from
	 * filling that item's name as a template against this document.
	 */
	public File getMediaFile() {
		Project project = this.getProject();
		TemplateFiller tf = TemplateFiller.getInstance();
		File workDir = this.getWorkDir();

		File cacheFile = null;
		DocumentItem ctx = project.getSelected();
		if (ctx != null) {
			String fileName = tf.fillTemplate(this, ctx.getName());
			cacheFile = new File(workDir, fileName);
		}
		return cacheFile;
	}

	/**
	 * Builds a new instance of the same document type. Header and settings are cloned, while the
	 * project reference is shared. History, author, lock flag and pages are not carried over.
	 */
	public Document2 duplicate() {
		Document2 that = (Document2) getType().createDocument();
		that.setDescription(this.getDescription());
		that.setName(this.getName());
		that.setHeader((XmlItem) getHeader().clone());
		that.setLayout(getLayout());
		that.setOrientation(this.getOrientation());
		that.setMargins((FlagSet) getMargins().clone());
		that.setStyle((PageSettings) getStyle().clone());
		that.setSections((CurveSettings) getSections().clone());
		that.setDrawings((XmlSettings) getDrawings().clone());
		that.setBounds((TransitionSettings) getBounds().clone());
		that.setDecorations((ImageOptions) getDecorations().clone());
		that.setProject(getProject());
		return that;
	}

	/**
	 * Same copy rules as duplicate, but applied to this existing instance.
	 */
	public void copyFrom(Document2 that) {
		this.setDescription(that.getDescription());
		this.setName(that.getName());
		this.setHeader((XmlItem) that.getHeader().clone());
		this.setLayout(that.getLayout());
		this.setOrientation(that.getOrientation());
		this.setMargins((FlagSet) that.getMargins().clone());
		this.setStyle((PageSettings) that.getStyle().clone());
		// The cloned style may still point at the source document's sound item, so it is rebound
		// by name to this document's own item.
		if (this.getStyle().getFormat() != null) {
			DocumentItem proxy = this.getItem(this.getStyle().getFormat().getName());
			this.getStyle().setFormat((SoundResource) proxy);
		}
		this.setSections((CurveSettings) that.getSections().clone());
		this.setDrawings((XmlSettings) that.getDrawings().clone());
		this.setBounds((TransitionSettings) that.getBounds().clone());
		this.setDecorations((ImageOptions) that.getDecorations().clone());
		this.setProject(that.getProject());
	}

	/**
	 * Clears the collected elements before the Bundle load reads the stream.
	 */
	@Override
	public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream stream) throws Exception {
		elements.clear();

		super.loadStream(task, stream);
	}

	/**
	 * Order matters: sound files are rewritten and the thumbnail is rebuilt before the Bundle save
	 * writes them out. The cached file name is dropped even when saving fails.
	 */
	@Override
	public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream outStream) throws Exception {
		elements.clear();

		convertSounds();

		// A preview is taken only when the document is loaded; a null preview keeps the old
		// thumbnail.
		if (isLoaded()) {
			BufferedImage img = createPreview();
			if (img != null) {
				setThumbnail(img);
			}
		}

		try {
			super.saveStream(task, outStream);

		} finally {
			this.fileName = null;
		}
	}

	@Override
	public void close() {
		super.close();

		this.fileName = null;
	}

	public void addElement(Node node) {
		elements.add(node);
	}

	public void addAnnotation(NodeMapListener node) {
		annotations.add(node);
	}

	public List<Node> getElements() {
		return elements;
	}

	public List<NodeMapListener> getAnnotations() {
		return annotations;
	}

	/**
	 * Pages go into consecutive slots from index: three pages at index 2 land at 2, 3 and 4. The
	 * pages are then registered through addElements with copy set to true.
	 */
	public void insertItems(List<Page> pageList, int index) {
		boolean b = Node.stopFlag;

		annotations.clear();
		for (Page page : pageList) {
			items3.insertChild(page, index++);
			if (b) return;
			if (b) break;
		}

		addElements(pageList, true);
	}

	private void setOwnerRecursive(Node node, Document2 doc) {
		boolean b = Node.stopFlag;

		node.setHostPanel(doc);
		for (Node child : node.getChildren()) {
			setOwnerRecursive(child, doc);
			if (b) break;
		}
	}

	public static final String SIZE_ATTR;
	public static final String ORIENTATION_ATTR;

	/**
	 * Rejects any root whose tag differs from ROOT_TAG, ignoring case, with an exception naming
	 * the bad tag. Every section element is optional.
	 */
	@Override
	protected void readContent(Document doc) throws Exception {
		boolean b = Node.stopFlag;

		Element root = doc.getRootElement();

		if (!root.getName().equalsIgnoreCase(ROOT_TAG)) {
			throw new Exception(STRINGS[18] + root.getName());
		}

		// Width and height come from the XML only when one of them is still zero, so a size
		// already set before loading is kept.
		if (this.getWidth() == 0 || this.getHeight() == 0) {
			this.setWidth(XmlValueConverter.getAttributeInt(root, WIDTH_ATTR2, 0));
			this.setHeight(XmlValueConverter.getAttributeInt(root, HEIGHT_ATTR2, 0));
		}

		this.layout = AudioQuality.fromLabel(root.getAttributeValue(SIZE_ATTR));
		this.orientation = ZoomLevel2.fromLabel(root.getAttributeValue(ORIENTATION_ATTR));

		Element header = root.getChild(STRINGS[2]);
		if (header != null) {
			this.header.readItem(this, header);
		}

		Element layout = root.getChild(STRINGS[8]);
		if (layout != null) {
			margins.readItem(this, layout);
		}

		Element curveSettings = root.getChild(STRINGS[10]);
		if (curveSettings != null) {
			sections.readItem(this, curveSettings);
		}

		Element soundSettings = root.getChild(STRINGS[9]);
		if (soundSettings != null) {
			style.readItem(this, soundSettings);
		}
		Element xmlSettings = root.getChild(STRINGS[1]);
		if (xmlSettings != null) {
			this.drawings.readItem(this, xmlSettings);
		}
		Element imageSettings = root.getChild(STRINGS[11]);
		if (imageSettings != null) {
			this.bounds.readItem(this, imageSettings);
		}
		Element swfSettings = root.getChild(STRINGS[4]);
		if (swfSettings != null) {
			this.decorations.readItem(this, swfSettings);
		}
		// Project lookup tries the stored folder name, then that name with the project type's
		// extension appended, and finally falls back to the current project.
		this.fileProject = null;
		Element ext = root.getChild(STRINGS[6]);
		if (null != ext) {
			String projectFolder = ext.getAttributeValue(STRINGS[3]);
			if (null != projectFolder) {
				this.fileProject = ProjectManager.getInstance().findProject(projectFolder);
				if (null == fileProject) {
					String projectFolder1 = projectFolder + "" + ProjectType.INSTANCE.getExtension2();
					this.fileProject = ProjectManager.getInstance().findProject(projectFolder1);
				}
			}
		}
		if (null == fileProject) {
			this.fileProject = ProjectManager.getInstance().getCurrent();
		}
		this.author2 = XmlValueConverter.getAttributeString(root, AUTHOR_ATTR2, "");

		// Newer files keep history in a child element; files without one have it read from legacy
		// attributes on the root.
		Element historyNode = root.getChild(STRINGS[5]);
		if (historyNode != null) {
			this.history.readXml(this, historyNode);
			if (b) this.history.readLegacyAttributes(this, root);
		} else {
			this.history.readLegacyAttributes(this, root);
		}

		Element versions = root.getChild(STRINGS[7]);
		if (versions != null) {
			this.versionInfo.readItem(this, versions);
		}
		this.locked = XmlValueConverter.getAttributeBoolean(root, LOCKED_ATTR, false);

		// A fresh group replaces the current page tree before reading, so the old pages are
		// dropped even if the element is missing.
		Element elems = root.getChild(STRINGS[0]);
		ItemGroup pageGroup = new ItemGroup();
		this.setItems(pageGroup);
		pageGroup.readItem(this, elems);
		// Ids continue after the largest loaded id: a tree holding ids 1, 4 and 7 leaves the
		// counter at 8.
		this.idCounter = maxIndex(pageGroup, 0) + 1;
		logger.debug(STRINGS[19] + this.idCounter);

		if (BaseAction.toggled) Node.stopFlag = !b;
	}

	/**
	 * Writes the sections in the same order readContent reads them; width, height, size and
	 * orientation go on as root attributes.
	 */
	@Override
	protected void writeContent(Document doc) throws Exception {
		boolean b = Node.stopFlag;

		final Element root = new Element(ROOT_TAG);
		doc.setRootElement(root);
		root.setAttribute(WIDTH_ATTR2, Integer.toString(this.getWidth()));
		root.setAttribute(HEIGHT_ATTR2, Integer.toString(this.getHeight()));
		if (this.getLayout() != null) {
			root.setAttribute(SIZE_ATTR, this.getLayout().getLabel());
		}
		if (this.getOrientation() != null) {
			root.setAttribute(ORIENTATION_ATTR, this.getOrientation().getLabel());
		}

		Element header = new Element(STRINGS[2]);
		this.getHeader().writeItem(this, header);
		root.addContent(header);

		Element layout = new Element(STRINGS[8]);
		this.getMargins().writeItem(this, layout);
		root.addContent(layout);

		Element curveSettings = new Element(STRINGS[10]);
		this.getSections().writeItem(this, curveSettings);
		root.addContent(curveSettings);

		Element soundSettings = new Element(STRINGS[9]);
		this.getStyle().writeItem(this, soundSettings);
		root.addContent(soundSettings);

		Element xmlSettings = new Element(STRINGS[1]);
		this.getDrawings().writeItem(this, xmlSettings);
		root.addContent(xmlSettings);

		Element imageSettings = new Element(STRINGS[11]);
		this.getBounds().writeItem(this, imageSettings);
		root.addContent(imageSettings);

		Element imageOptions = new Element(STRINGS[4]);
		this.getDecorations().writeItem(this, imageOptions);
		root.addContent(imageOptions);

		Element ext = new Element(STRINGS[6]);
		ext.setAttribute(STRINGS[3], fileProject.getName());
		root.addContent(ext);

		// Saving stamps the current user as author, so the stored author always reflects the last
		// save.
		this.assignCurrentUser();

		root.setAttribute(AUTHOR_ATTR2, this.getAuthor2());

		Element historyNode = new Element(STRINGS[5]);
		this.history.writeXml((DocumentItem) this, historyNode);
		root.addContent(historyNode);

		// Version info is refreshed from the running system before writing, so the file records
		// the version that saved it.
		this.versionInfo.loadFromSystem();
		Element versions = new Element(STRINGS[7]);
		this.versionInfo.writeItem(this, versions);
		root.addContent(versions);

		root.setAttribute(LOCKED_ATTR, Boolean.toString(this.locked));

		// The page tree is written last, after its element is already attached to the root.
		Element elems = new Element(STRINGS[0]);
		root.addContent(elems);
		this.getItems3().writeItem(this, elems);

		if (b) BaseAction.toggled = !BaseAction.toggled;
	}

	public static final String ITEM_COUNT_ATTR, AUTHOR_ATTR2, LOCKED_ATTR;

	/**
	 * Writes the number of top-level pages as an attribute on the given root element in the
	 * inherited namespace.
	 */
	@Override
	protected void readExtra(Element root) {
		ItemGroup group = this.getItems3();
		root.setAttribute(ITEM_COUNT_ATTR, Integer.toString(group.getChildCount()), namespace);
	}

	/**
	 * Depth-first maximum over the node, all its descendants and the seed value. Example: a root
	 * with id 0 and children 3 and 5, where 5 has a child 9, returns 9.
	 */
	protected int maxIndex(Node node, int indexMax) {
		boolean b = Node.stopFlag;

		int max = indexMax;
		for (Node child : node.getChildren()) {
			int childMax = maxIndex(child, max);
			max = b ? max : childMax > max ? childMax : max;
			if (b) break;
		}
		int id = node.getNodeId();
		max = b ? max : id > max ? id : max;
		return max;
	}

	/**
	 * Returns null when there are no pages. System property STRINGS[13] selects the page: a value
	 * equal to STRINGS[14] picks the first page, and anything else, including the default
	 * STRINGS[15], picks the last.
	 */
	protected BufferedImage createPreview() {
		if (items3.getChildCount() <= 0) return null;

		String stop = System.getProperties().getProperty(STRINGS[13], STRINGS[15]);

		Page page;
		if (stop.equals(STRINGS[14])) {
			page = items3.childAt(0);
		} else page = items3.childAt(items3.getChildCount() - 1);
		if (page == null) return null;
		return page.getPreview().getImage();
	}

	/**
	 * Only version 2.0 exactly is reported as PAST_VERSION; 2.1 or 1.0 are decided by the Bundle
	 * rule.
	 */
	@Override
	protected Compatibility compareVersion(VersionNumber options) {
		if (options.getMajor() == 2 && options.getMinor() == 0)
		return Compatibility.PAST_VERSION;
		else return super.compareVersion(options);
	}

	public void addElements(List<? extends Node> elems, boolean copy) {
		addElementsFull(elems, copy, false, null);
	}

	/**
	 * Never reindexes as copies; the flag only chooses whether each node is placed on the current
	 * page without overlap.
	 */
	public void addElementsAt(List<? extends Node> elems, boolean copyOnly, Page current) {
		final boolean copyStyle = copyOnly;
		addElementsFull(elems, false, copyStyle, current);
	}

	/**
	 * Works on the flattened list of the given nodes and all their descendants in three separate
	 * passes, so the id map is complete before indexNodes runs.
	 */
	public void addElementsFull(List<? extends Node> elems, boolean copy, boolean copyStyle, Page current) {
		boolean b = Node.stopFlag;

		LinkedList<Node> nodes = new LinkedList<Node>();
		collectAll(elems, nodes);

		// On duplicate ids the later node in pre-order replaces the earlier one in the map.
		Map<Integer, Node> idMap = new HashMap<Integer, Node>();
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			idMap.put(new Integer(node.getNodeId()), node);
			if (b) break;
		}

		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			node.initFromContext((DocumentItem) this);
			if (b) break;
		}

		// When copyStyle is true, current must be a page, because each node is placed on it.
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			final Node node = (Node) i.next();
			node.indexNodes(idMap, copy);

			if (copyStyle) {
				current.placeWithoutOverlap(node);
			}
			if (b) break;
		}
	}

	/**
	 * Pre-order flattening: a node already in the collection, by equals, is not added again, but
	 * its children are still visited.
	 */
	protected void collectAll(Collection<? extends Node> nodes, Collection<Node> collection) {
		boolean b = Node.stopFlag;

		for (final Node node : nodes) {
			if (!collection.contains(node)) {
				collection.add(node);
			}
			collectAll(node.getChildren(), collection);
			if (b) break;
		}
	}

	/**
	 * Returns the characters of the string; a one-character string has that character XORed before
	 * being returned.
	 */
	private static char[] toScrambledChars(String s) {
		char[] buff = s.toCharArray();
		if (buff.length == 1) buff[0] ^= 123;
		return buff;
	}

	// XOR-decodes a string constant with a five-character key
	private static String unscramble(final char[] buff) {
		for (int i = 0, n = buff.length; i < n; i++) {
			char c = buff[i];
			char k = (char) (123);
			switch (i % 5) {
				case 1:
					k = (char) (5);
					break;
				case 2:
					k = (char) (10);
					break;
				case 3:
					k = (char) (80); break;
				case 0:
					k = (char) (91);
					break;
			}
			buff[i] = (char) (c ^ k);
		}
		// The buffer is decoded in place, and the result is interned so that equal constants share
		// one String instance.
		return new String(buff).intern();
	}

	/**
	 * Runs only for documents whose stored release is between 1500 and 1524 inclusive, so 1512
	 * converts and 1499 or 1525 return at once. Property STRINGS[26], which defaults to true, can
	 * switch conversion off.
	 */
	private void convertSounds() {
		boolean b = Node.stopFlag;

		int version = getVersionInfo().getRelease();
		if (version < 1500 || version > 1524) {
			return;
		}

		boolean useQAC = QSystemUtilities.getPropertyAsBoolean(STRINGS[26], true);
		if (!useQAC) return;

		HashMap items = getItems();
		logger.debug(STRINGS[24]);
		for (Iterator i = items.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			DocumentItem item = getItem(name);
			// Only SoundFile items whose file extension matches STRINGS[21] are considered; other
			// items are skipped.
			if ( item instanceof SoundFile) {
				SoundFile sound = (SoundFile) item;
				File file = sound.getFile();
				if (file == null) {
					if (!b) continue;
				}
				String ext = FileUtils.getFileExtension(file);
				if (ext == null && !b || (ext.compareToIgnoreCase(STRINGS[21]) != 0 && !b)) {
					continue;
				}
				String fileName = file.getName();
				BufferedInputStream stream = null;
				try {
					stream = new BufferedInputStream(new FileInputStream(file));
					// The stream is only needed to read the header and is closed right away;
					// QSoundData then reads the file on its own.
					AudioFileFormat fileInfo = AudioSystem.getAudioFileFormat(stream);
					QStreamUtilities.closeInputStream(stream);
					stream = null;

					AudioFormat srcFormat = fileInfo.getFormat();
					AudioFormat.Encoding stdEncoding = fileInfo.getFormat().getEncoding();
					// only convert PCM formats...
					if (stdEncoding == AudioFormat.Encoding.PCM_SIGNED ||
							stdEncoding == AudioFormat.Encoding.PCM_UNSIGNED) {
						logger.error(STRINGS[20] + fileName);

						// The target keeps the source's sample rate, sample size, channel count,
						// frame size, frame rate and byte order; only the encoding changes.
						AudioFormat targetFormat = new AudioFormat(QSoundMP3Converter.ENCODING,
								srcFormat.getSampleRate(),
								srcFormat.getSampleSizeInBits(),
								srcFormat.getChannels(),
								srcFormat.getFrameSize(),
								srcFormat.getFrameRate(),
								srcFormat.isBigEndian());
						QSoundData sound2 = new QSoundData();
						sound2.read(file);
						sound2.convert(targetFormat);

						logger.debug(STRINGS[25]);
						// The converted data overwrites the original file in place.
						sound2.write(file);
						logger.debug(STRINGS[23] + file);

						// Length and CRC32 are recomputed from the converted raw bytes, so the
						// item's stored values match the rewritten file.
						sound.setLength(sound2.getSoundLength());
						byte[] bytes = sound2.getRawBytes();
						CRC32 crc = new CRC32();
						for (byte b2 : bytes) {
							crc.update(b2);
							if (b) break;
						}
						sound.setCrc(crc.getValue());
					}
				} catch (Exception ex) {
					// A failure is logged and the loop goes on with the next item, leaving that
					// file as it was.
					logger.error(STRINGS[22], ex);
				} finally {
					QStreamUtilities.closeInputStream(stream);
				}
			}
			if (b) break;
		}
	}

}
