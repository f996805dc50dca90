/*
 * Models a document page whose width and height come from its parent document, with a background
 * color, a selection flag, free-text notes and three command layers (header, body, footer) kept in
 * fields and exposed through getExtraProviders. Child nodes of a few types are looked up by class:
 * a canvas layer and an overlay group are swapped in through attach and detach pairs, and a tool
 * window, if present, supplies the editor and selection model. A thumbnail is rendered on demand
 * into a CachedImage and re-rendered in place by refreshPreview. writeItem and readItem round-trip
 * background, selection, the preview's name, notes and the three layers through a JDOM element,
 * using attribute and element names set in the static initializer.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.appearance.ColorSetting;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.EditValueAction;
import com.lorrodor.shasta.behavior.RippleEdit;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.MainMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import org.jdom.Element;

/**
 * Страница документа со слоями команд и заметками.
 */
public class Page extends Node {
	/**
	 * Returned by getClassName and set as the style id in the constructor, so every page carries
	 * the same style id.
	 */
	public static final String typeId;
	// Ресурсы приложения
	public static final String title;
	public static final Icon smallIcon;
	public static final Icon largeIcon;
	public static final Dimension thumbnailSize;
	/**
	 * Initial span given by the constructor; attachLayer can raise it later.
	 */
	public static final int defaultSize = 1000;

	// имена xml-атрибутов и элементов
	public static final String colorAttribute;
	public static final String selectedAttribute;
	public static final String notesElement;

	// имена слоёв команд
	public static final String headerName;
	public static final String bodyName;
	public static final String footerName;

	// имя xml-атрибута со ссылкой на изображение предпросмотра
	public static final String previewAttribute;
	// полупрозрачное наложение белого цвета
	private static final AlphaComposite dimComposite;


	protected static Logger log;

	/**
	 * Filled over the whole page before children are painted; null skips both the fill and the
	 * color attribute in writeItem.
	 */
	private Color background = Color.WHITE;
	private boolean selected = false;
	// заметки к странице
	private String notes = "";
	/**
	 * The layers are held in fields with this page as parent rather than being added as children
	 * here; each is written and read as its own child element named after the layer.
	 */
	private ContainerNode headerLayer = new ContainerNode(this, Page.headerName);
	private ContainerNode bodyLayer = new ContainerNode(this, Page.bodyName);
	private ContainerNode footerLayer = new ContainerNode(this, Page.footerName);
	// уменьшенное изображение страницы
	private CachedImage preview;

	public Page() {
		setSpan(defaultSize);
		setFocusable(false);
		setEnabled(false);
		setStyleId(typeId);
		this.setBehavior(new RippleEdit());
	}

	@Override
	public Object clone() {
		// Clearing preview makes getPreview render a fresh image for the copy on first use, and
		// resetting each layer's parent makes the copy's layers point at the copy instead of the
		// original page.
		Page dest = (Page) super.clone();
		// изображение предпросмотра не копируется
		dest.preview = null;
		// слои команд копируются и привязываются к копии
		dest.headerLayer = (ContainerNode) headerLayer.clone();
		dest.headerLayer.setParent(dest);
		dest.bodyLayer = (ContainerNode) bodyLayer.clone();
		dest.bodyLayer.setParent(dest);
		dest.footerLayer = (ContainerNode) footerLayer.clone();
		dest.footerLayer.setParent(dest);
		return dest;
	}

	@Override
	public String getClassName() {
		return typeId;
	}

	@Override
	public void initFromContext(DocumentItem owner) {
		// The id is captured before re-initialisation so the debug line can report both the id
		// before and the id after.
		int sourceId = getNodeId();
		super.initFromContext(owner);
		log.debug(Page.strings[3] + getNodeId() + Page.strings[2] + sourceId);
	}

	@Override
	public String getDefaultName() {
		return title;
	}

	@Override
	public void onStyleLoaded(Properties2 device) {
		// Loading and unloading mirror each other: loading copies the style's color into the
		// background, unloading writes the current background back into the same setting; a style
		// without a ColorSetting leaves both untouched.
		ColorSetting main = (ColorSetting) device.getItem(ColorSetting.class);
		if (main != null)
			setBackground(main.getColor());
	}

	@Override
	public void onStyleUnloaded(Properties2 device) {
		ColorSetting main = (ColorSetting) device.getItem(ColorSetting.class);
		if (main != null)
			main.setColor(getBackground());
	}

	public ItemGroup getParentDocument() {
		// A detached page only logs and returns null, and getWidth, getHeight and getDisplayName
		// rely on this result, so the first two need an attached page.
		if (getParent() == null)
			log.debug(Page.strings[1] + getNodeId());
		return (ItemGroup) getParent();
	}

	@Override
	public Collection<ContainerNode> getExtraProviders() {
		// A new list on each call, in header, body, footer order.
		LinkedList<ContainerNode> result = new LinkedList<ContainerNode>();
		result.add(headerLayer);
		result.add(bodyLayer);
		result.add(footerLayer);
		return result;
	}

	@Override
	public String getDisplayName() {
		String result = super.getDisplayName();
		// Compares references, so only the very title object counts as the default; any other
		// string from super is returned as is.
		if (result != getDefaultName())
			return result;
		// имя дочерней группы инструментов, если она есть
		ToolGroup dev = (ToolGroup) findChild(ToolGroup.class);
		if (dev != null) {
			result = dev.getDisplayName();
			// With fallbackMode 0 the tool group's name wins; otherwise the code goes on and may
			// replace it with the numbered title.
			if (fallbackMode == 0)
				return result;
		}
		// иначе имя типа с порядковым номером в родителе
		ItemGroup folder = getParentDocument();
		if (folder != null) {
			// Position is 1-based: a page at index 2 in its parent is shown as the title followed
			// by 3; if the page is not found the earlier result stays.
			int index = folder.indexOfChild(this);
			if (index != -1)
				result = getDefaultName() + " " + (index + 1);
		}
		return result;
	}

	@Override
	public int getWidth() {
		return getParentDocument().getWidth();
	}

	/**
	 * Size always follows the parent document, so setting width or height on a page has no effect.
	 */
	@Override
	public void setWidth(int newValue) {

	}

	@Override
	public int getHeight() {
		return getParentDocument().getHeight();
	}

	@Override
	public void setHeight(int newValue) {

	}

	public void setBackground(Color value) {
		background = value;
	}

	public Color getBackground() {
		return background;
	}

	public CachedImage getPreview() {
		// The preview is built only once and then cached; refreshPreview updates its pixels
		// without replacing the object.
		if (preview == null) {
			BufferedImage image = renderPreviewImage();
			CachedImage preview = new CachedImage(image);
			preview.setName(Page.strings[5]);
			// a bundle takes a resource by its file name; under an empty (hidden) name the preview stays the page's own
			this.preview = preview.getName().length() == 0 ? preview : (CachedImage) getHostPanel().insertResource(preview,
					false);
		}
		return preview;
	}

	public void refreshPreview() {
		// Nothing happens until getPreview has created the image; the same CachedImage gets the
		// new pixels so holders of it see the update.
		if (preview != null) {
			BufferedImage image = renderPreviewImage();
			preview.setImage(image);
		}
	}

	public BufferedImage renderPreviewImage() {
		// The bitmap is at most as large as the scaled size returned for thumbnailSize, and
		// TYPE_INT_RGB means no transparency, so the background fill matters.
		Dimension newSize = GeometryUtils.scaleToFit(getSize(), thumbnailSize);
		BufferedImage image = new BufferedImage(newSize.width, newSize.height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		// Example: a 1000 x 750 page drawn into 128 x 96 gives 0.128 on both axes; this needs a
		// parent document for getWidth and getHeight.
		double scaleX = newSize.getWidth() / getWidth();
		double scaleY = newSize.getHeight() / getHeight();
		g2.scale(scaleX, scaleY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		paint(g2);
		g2.dispose();
		return image;
	}

	public DocumentNode getCanvasLayer() {
		return (DocumentNode) findChild(DocumentNode.class);
	}

	public void attachLayer(DocumentNode layer) {
		// Detaching first replaces any canvas layer already present, so getCanvasLayer finds the
		// new one.
		detachLayer();
		addChild(layer);
		// The span only grows here: with a behavior offset start of 500 and a layer span of 1500
		// the page span becomes 1500, while a shorter layer leaves it alone.
		if (getBehaviorOffsetStart() < layer.getSpan())
			setSpan(layer.getSpan());
	}

	public void detachLayer() {
		DocumentNode layer = getCanvasLayer();
		if (layer != null)
			removeChild(layer);
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public SlideGroup getOverlayBox() {
		return (SlideGroup) findChild(SlideGroup.class);
	}

	// добавляет копию группы вместо прежней
	public void attachBox(SlideGroup group) {
		// A null group only removes the current overlay.
		detachBox();
		if (group != null) {
			// A clone is attached, so the caller's group stays outside this page and can be
			// reused.
			SlideGroup box = (SlideGroup) group.clone();
			box.initFromContext(getHostPanel());
			box.setZOrder(0);
			addChild(box);
		}
	}

	public void detachBox() {
		SlideGroup layer = getOverlayBox();
		if (layer != null)
			removeChild(layer);
	}

	public ContainerNode getHeaderLayer() {
		return headerLayer;
	}

	public void setHeaderLayer(ContainerNode value) {
		headerLayer = value;
	}

	public ContainerNode getBodyLayer() {
		return bodyLayer;
	}

	public void setBodyLayer(ContainerNode value) {
		bodyLayer = value;
	}

	public ContainerNode getFooterLayer() {
		return footerLayer;
	}

	public void setFooterLayer(ContainerNode value) {
		footerLayer = value;
	}

	@Override
	public boolean isRenderable() {
		return false;
	}

	@Override
	public boolean isActiveAt(int value) {
		// -1 подходит всегда
		if (value == -1)
			return true;
		// без правой границы проверяется только левая
		if (getSpan() == 0)
			return value >= getStartOffset();
		// Example: start 100 and end 200 accept 150 and reject 250; with span 0 the same 250 is
		// accepted since only the start is checked.
		return value >= getStartOffset() && value <= getEndOffset();
	}

	@Override
	public void paint(Graphics g) {
		paintIfVisible(g, -1);
	}

	@Override
	public void paintIfVisible(Graphics g, int level) {
		// Order: background fill, then children through super, then the wash for hidden pages, so
		// the wash covers the content too.
		Graphics2D g2 = (Graphics2D) g;
		java.awt.Composite oldComposite = g2.getComposite();
		if (background != null) {
			Dimension size = getSize();
			g2.setPaint(background);
			g2.fillRect(0, 0, size.width, size.height);
		}
		super.paintIfVisible(g, level);
		// A hidden page gets white at 50 percent opacity over everything drawn so far.
		if (!isVisible()) {
			Dimension size = getSize();
			g2.setComposite(dimComposite);
			g2.setPaint(Color.WHITE);
			g2.fillRect(0, 0, size.width, size.height);
			// The earlier composite is restored so drawing after this call is not half
			// transparent.
			g2.setComposite(oldComposite);
		}
	}

	public ConnectorTool getToolbar() {
		return (ConnectorTool) findChild(ConnectorTool.class);
	}

	@Override
	public void writeItem(DocumentItem owner, Element node) {
		super.writeItem(owner, node);
		if (background != null)
			node.setAttribute(colorAttribute, XmlValueConverter
					.colorToString(background));
		// Selection is always written; background, preview and notes only when non-null.
		node.setAttribute(selectedAttribute, Boolean.toString(selected));
		if (preview != null) {
			// The preview is removed from the owner's items and only its name is stored; readItem
			// looks it up again by that name.
			owner.removeItem(preview);
			node.setAttribute(previewAttribute, preview.getName());
		}

		if (notes != null) {
			Element cdata = new Element(notesElement);
			node.addContent(cdata);
			// Line breaks are swapped for a marker string inside the CDATA, and readItem swaps the
			// marker back to newlines.
			cdata.addContent(new CDATA(notes.replace("\n",
					Page.strings[4])));
		}
		// Each layer goes into a child element named after the layer, and readItem finds it by the
		// same name, so layer names must not change between write and read.
		if (headerLayer != null) {
			Element group = new Element(headerLayer.getName());
			headerLayer.writeItem(owner, group);
			node.addContent(group);
		}
		if (bodyLayer != null) {
			Element group = new Element(bodyLayer.getName());
			bodyLayer.writeItem(owner, group);
			node.addContent(group);
		}
		if (footerLayer != null) {
			Element group = new Element(footerLayer.getName());
			footerLayer.writeItem(owner, group);
			node.addContent(group);
		}
	}

	@Override
	public void readItem(DocumentItem owner, Element node) throws Exception {
		super.readItem(owner, node);
		String text = node.getAttributeValue(colorAttribute);
		// A missing color attribute keeps the current background instead of resetting it.
		if (text != null)
			setBackground(XmlValueConverter.parseColor(text));
		selected = XmlValueConverter.getAttributeBoolean(node,
				selectedAttribute, false);
		text = node.getAttributeValue(previewAttribute);
		if (text != null)
			preview = (CachedImage) owner.getItem(
					text);

		// Notes are cleared first so a node without a notes element leaves none from earlier
		// state.
		notes = "";
		Element cdata = node.getChild(notesElement);
		if (cdata != null)
			notes = cdata.getText().replace(Page.strings[4],
					"\n");

		Element childNode;
		// A missing layer element leaves that layer's current contents in place.
		childNode = node.getChild(headerLayer.getName());
		if (childNode != null)
			headerLayer.readItem(owner, childNode);

		childNode = node.getChild(bodyLayer.getName());
		if (childNode != null)
			bodyLayer.readItem(owner, childNode);

		childNode = node.getChild(footerLayer.getName());
		if (childNode != null)
			footerLayer.readItem(owner, childNode);
	}

	/**
	 * Shared by all pages; when nonzero it changes the flow of getDisplayName and setParent.
	 */
	public static int fallbackMode = 0;

	@Override
	public ToolBarPanel getEditor() {
		// A tool window child supplies the editor; without one the global connection panel is
		// used.
		Window2 window = (Window2) findChild(Window2.class);
		if (window != null)
			return window.getEditor();
		return MainCardPanel.getInstance().getConnectionPanel();
	}

	@Override
	public ContextPopupMenu getSelectionModel() {
		Window2 window = (Window2) findChild(Window2.class);
		return window != null ? window.getSelectionModel() : MainMenu.getInstance();
	}

	@Override
	public BaseAction getController() {
		return EditValueAction.instance;
	}

	@Override
	public Icon getDisabledIcon() {
		return smallIcon;
	}

	@Override
	public Icon getSelectedIcon() {
		return largeIcon;
	}

	/**
	 * Moves view diagonally by 20 pixels until no node is found at its bounds, and sends it back
	 * to 0 on an axis where it passes the page edge.
	 */
	protected void placeWithoutOverlap(Node view) {
		int res = Page.fallbackMode;
		Set<Object> oldItems = new HashSet<Object>();
		Node clientView = findNodeWithBounds(this, view.getBounds());
		// Each node hit is remembered, so meeting the same node again ends the loop instead of
		// cycling forever.
		while (clientView != null && !oldItems.contains(clientView)) {
			int shiftX = 20;
			int shiftY = 20;
			view.setPosX(view.getPosX() + shiftX);
			view.setPosY(view.getPosY() + shiftY);
			Rectangle bounds = view.getBounds();
			// Example: on a 1000-wide page a view 40 wide at x 970 moves to 990, ends at 1030 and
			// is set back to x 0.
			if (bounds.x + bounds.width > getWidth())
				view.setPosX(0);
			if (bounds.y + bounds.height > getHeight())
				view.setPosY(0);
			oldItems.add(clientView);
			clientView = findNodeWithBounds(this, view.getBounds());
			if (res != 0)
				break;
		}
	}

	// a timed page has a length of its own on the timeline (span 0: shown until left)
	public boolean isTimed() {
		return getSpan() > 0;
	}

	// shortest length that still shows all visible content: the latest end among the visible children
	public int getMinimumDuration() {
		int res = Page.fallbackMode;
		int extent = 0;
		for (Node child : getChildren()) {
			if (child.isVisible())
				extent = Math.max(extent, child.getEndOffset());
			if (res != 0)
				break;
		}
		return extent;
	}

	// lengthens a timed page so that it lasts at least until the given end (a child's end offset)
	public void extendTo(int end) {
		// Example: a timed page with span 3000 and end 3500 becomes 3500 long; a span of 0 is
		// never changed.
		if (isTimed() && end > getSpan())
			setSpan(end);
	}

	public int getVisibleCount(boolean show) {
		// Reports the span when show is set or the page is visible, and 0 for a hidden page unless
		// show forces it.
		return show || isVisible() ? super.getSpan() : 0;
	}

	@Override
	public void setParent(Node proxy) {
		// Detaching is logged; a page with an assigned id (not -1) also logs its reparenting
		// before super runs.
		if (proxy == null) {
			log.debug(Page.strings[1] + getNodeId());
			if (fallbackMode == 0) {
				super.setParent(proxy);
				return;
			}
		}
		if (getNodeId() != -1)
			log.debug(Page.strings[0] + getNodeId());
		super.setParent(proxy);
	}

	private static final String[] strings;
	// строки хранятся в закодированном виде
	static {
		previewAttribute = decode(prepare(""));
		colorAttribute = decode(prepare(""));
		selectedAttribute = decode(prepare(""));
		typeId = decode(prepare(""));
		notesElement = decode(prepare(""));
		footerName = decode(prepare(""));
		headerName = decode(prepare(""));
		bodyName = decode(prepare(""));
		String[] values = new String[6];
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		values[5] = decode(prepare(""));
		strings = values;
		log = LoggerFactory.getLogger(decode(prepare("")));
		title = QResourceManager.getInstance().getString(decode(prepare("")));
		smallIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
		largeIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
		// Upper bound passed to the scale-to-fit step when the preview is rendered.
		thumbnailSize = new Dimension(128, 96);
		// SRC_OVER at alpha 0.5 blends the white wash evenly with what is already drawn.
		dimComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	}

	// первый шаг раскодирования строки
	private static char[] prepare(String value) {
		// Only a one-character input has that character XORed with 0x18; any other length passes
		// through unchanged.
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x18;
		return chars;
	}

	// второй шаг: циклический XOR с ключом из пяти значений
	private static String decode(char[] chars) {
		// Each character is XORed with one of five keys picked by its position modulo 5, so
		// applying decode twice gives back the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 24;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

}
