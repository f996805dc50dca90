/*
 * Holds a set of display and sound flags, a label, opacity and rotation numbers, an optional sound
 * resource and one extra command layer, and round-trips them through attributes and a child
 * element of a JDOM node. writeItem writes every flag each time, and readItem gives each missing
 * attribute its own default, so a partly filled element still loads. The sound resource is stored
 * by its name and found again through the owner's items on read. Attribute names come from the
 * static initializer, which runs before any instance is built, so the extra layer can take its
 * name from one of them.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.sound.SoundResource;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

/**
 * Набор параметров отображения с сохранением в XML.
 */
public class PageSettings implements XmlSerializer, Cloneable {

	public static final String nodeName;
	// имена xml-атрибутов
	public static final String lockedAttribute;
	public static final String labelAttribute;
	public static final String opacityAttribute;
	public static final String rotationAttribute;
	public static final String showBorderAttribute;
	public static final String showHeaderAttribute;
	public static final String showFooterAttribute;
	public static final String showNumberAttribute;
	public static final String showGridAttribute;
	public static final String showMarginAttribute;
	public static final String showTitleAttribute;
	public static final String hiddenAttribute;
	public static final String formatAttribute;
	public static final String keepAttribute;
	public static final String mutedAttribute;
	public static final String silentAttribute;
	public static final String lowVolumeAttribute;
	public static final String loopAttribute;
	public static final String repeatAttribute;
	public static final String resetEnabledAttribute;
	public static final String secondOptionAttribute;
	// имя дополнительного слоя команд
	public static final String layerAttribute;

	private boolean locked = false;
	private String label = "";
	/**
	 * A new object starts at 65, but readItem uses 0 when the attribute is absent, so a loaded
	 * node without it ends up at 0 rather than 65.
	 */
	private int opacity = 65;
	private int rotation = 0;
	private boolean showBorder = true;
	private boolean showHeader = true;
	private boolean showFooter = true;
	private boolean showNumber = true;
	private boolean showGrid = true;
	private boolean showMargin = true;
	private boolean showTitle = true;
	private boolean hidden = false;
	private boolean keep = false;
	private boolean muted = false;
	private boolean silent = false;
	private boolean lowVolume = false;
	private boolean loop = false;
	private boolean repeat = false;
	private boolean resetEnabled = false;
	private boolean secondOption = false;
	/**
	 * Stored by name in XML; the object itself comes from the owner's item list when reading.
	 */
	private SoundResource format;
	/**
	 * Built with no parent; its name is also the name of the child element written and looked up
	 * in XML.
	 */
	private ContainerNode extraLayer = new ContainerNode(null, PageSettings.layerAttribute);

	public PageSettings() {
	}

	@Override
	public Object clone() {
		PageSettings copy = null;
		try {
			// Object.clone copies field values only, so without the next line the copy would share
			// this extra layer; format stays shared between original and copy.
			copy = (PageSettings) super.clone();
			copy.extraLayer = (ContainerNode) extraLayer.clone();
		} catch (CloneNotSupportedException e) {
			// cannot happen
		}
		// The class implements Cloneable, so the catch never runs and a copy is always returned.
		return copy;
	}

	// Запись параметров в XML-узел
	@Override
	public void writeItem(DocumentItem owner, Element node) {
		// Every flag is written whether or not it holds its default value, so each written element
		// carries the full set.
		node.setAttribute(PageSettings.lockedAttribute, Boolean
				.toString(locked));
		node.setAttribute(PageSettings.labelAttribute, label);
		node.setAttribute(PageSettings.opacityAttribute, Integer.toString(opacity));
		node.setAttribute(PageSettings.rotationAttribute, Integer.toString(rotation));
		node.setAttribute(PageSettings.showBorderAttribute, Boolean
				.toString(showBorder));
		node.setAttribute(PageSettings.showHeaderAttribute, Boolean
				.toString(showHeader));
		node.setAttribute(PageSettings.showFooterAttribute, Boolean
				.toString(showFooter));
		node.setAttribute(PageSettings.showNumberAttribute, Boolean
				.toString(showNumber));
		node.setAttribute(PageSettings.showGridAttribute, Boolean
				.toString(showGrid));
		node.setAttribute(PageSettings.showMarginAttribute, Boolean
				.toString(showMargin));
		node.setAttribute(PageSettings.showTitleAttribute, Boolean
				.toString(showTitle));
		node.setAttribute(PageSettings.hiddenAttribute, Boolean.toString(hidden));
		node.setAttribute(PageSettings.keepAttribute, Boolean.toString(keep));
		node.setAttribute(PageSettings.mutedAttribute, Boolean.toString(muted));
		node.setAttribute(PageSettings.silentAttribute, Boolean.toString(silent));
		node.setAttribute(PageSettings.lowVolumeAttribute, Boolean.toString(lowVolume));
		node.setAttribute(PageSettings.loopAttribute, Boolean.toString(loop));
		node.setAttribute(PageSettings.repeatAttribute, Boolean.toString(repeat));
		node.setAttribute(PageSettings.resetEnabledAttribute, Boolean.toString(resetEnabled));
		node.setAttribute(PageSettings.secondOptionAttribute, Boolean.toString(secondOption));
		if (format != null) {
			// The sound resource is removed from the owner's items and only its name is written,
			// matching the name lookup in readItem.
			owner.removeItem(format);
			node.setAttribute(PageSettings.formatAttribute, format.getName());
		}
		// setExtraLayer can put null here; then no layer element is written.
		if (extraLayer != null) {
			Element layer = new Element(extraLayer.getName());
			extraLayer.writeItem(owner, layer);
			node.addContent(layer);
		}
	}

	// Чтение параметров из XML-узла
	@Override
	public void readItem(DocumentItem owner, Element node) throws Exception {
		// Defaults here match the field initializers for every flag; only opacity differs, as
		// noted on its field.
		locked = XmlValueConverter.getAttributeBoolean(node,
				PageSettings.lockedAttribute, false);
		// A missing label reads as an empty string, not null.
		label = node.getAttributeValue(PageSettings.labelAttribute, "");
		opacity = XmlValueConverter.getAttributeInt(node, PageSettings.opacityAttribute, 0);
		rotation = XmlValueConverter.getAttributeInt(node, PageSettings.rotationAttribute, 0);
		showBorder = XmlValueConverter.getAttributeBoolean(node,
				PageSettings.showBorderAttribute, true);
		showHeader = XmlValueConverter.getAttributeBoolean(node,
				PageSettings.showHeaderAttribute, true);
		showFooter = XmlValueConverter.getAttributeBoolean(node,
				PageSettings.showFooterAttribute, true);
		showNumber = XmlValueConverter.getAttributeBoolean(node,
				PageSettings.showNumberAttribute, true);
		showGrid = XmlValueConverter.getAttributeBoolean(node, PageSettings.showGridAttribute,
				true);
		showMargin = XmlValueConverter.getAttributeBoolean(node,
				PageSettings.showMarginAttribute, true);
		showTitle = XmlValueConverter.getAttributeBoolean(node,
				PageSettings.showTitleAttribute, true);
		hidden = XmlValueConverter.getAttributeBoolean(node, PageSettings.hiddenAttribute, false);
		keep = XmlValueConverter.getAttributeBoolean(node, PageSettings.keepAttribute, false);
		muted = XmlValueConverter.getAttributeBoolean(node, PageSettings.mutedAttribute, false);
		silent = XmlValueConverter.getAttributeBoolean(node, PageSettings.silentAttribute, false);
		lowVolume = XmlValueConverter.getAttributeBoolean(node, PageSettings.lowVolumeAttribute, false);
		loop = XmlValueConverter.getAttributeBoolean(node, PageSettings.loopAttribute, false);
		repeat = XmlValueConverter.getAttributeBoolean(node, PageSettings.repeatAttribute, false);
		resetEnabled = XmlValueConverter.getAttributeBoolean(node, PageSettings.resetEnabledAttribute, false);
		secondOption = XmlValueConverter.getAttributeBoolean(node, PageSettings.secondOptionAttribute, false);
		// When the attribute is absent, format keeps whatever value it had before this call.
		String text = node.getAttributeValue(PageSettings.formatAttribute);
		if (text != null)
			setFormat((SoundResource) owner.getItem(text));

		// The layer element is found by the layer's current name, so a renamed layer would not
		// find what was written under the old one.
		Element layer = node.getChild(extraLayer.getName());
		if (layer != null)
			extraLayer.readItem(owner, layer);
	}

	public boolean getLocked() {
		return locked;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		label = value;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int value) {
		// No range check: any int is stored and written back as is.
		opacity = value;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int value) {
		// Stored as given, with no wrap-around or normalisation.
		rotation = value;
	}

	public boolean getShowBorder() {
		return showBorder;
	}

	public void setShowBorder(boolean value) {
		showBorder = value;
	}

	public boolean getShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean value) {
		showHeader = value;
	}

	public boolean getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(boolean value) {
		showNumber = value;
	}

	public boolean getShowFooter() {
		return showFooter;
	}

	public void setShowFooter(boolean value) {
		showFooter = value;
	}

	public boolean getShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean value) {
		showGrid = value;
	}

	public boolean getShowMargin() {
		return showMargin;
	}

	public void setShowMargin(boolean value) {
		showMargin = value;
	}

	public SoundResource getFormat() {
		return format;
	}

	public void setFormat(SoundResource value) {
		// readItem also sets the resource through this setter after the name lookup.
		format = value;
	}

	public boolean getHidden() {
		return hidden;
	}

	public void setHidden(boolean value) {
		hidden = value;
	}

	public boolean getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean value) {
		showTitle = value;
	}

	public boolean isKeep() {
		return keep;
	}

	public void setKeep(boolean value) {
		keep = value;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean value) {
		muted = value;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean value) {
		silent = value;
	}

	public boolean isLowVolume() {
		return lowVolume;
	}

	public void setLowVolume(boolean value) {
		lowVolume = value;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean value) {
		loop = value;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean value) {
		repeat = value;
	}

	public boolean isResetEnabled() {
		return resetEnabled;
	}

	public void setResetEnabled(boolean value) {
		resetEnabled = value;
	}

	public boolean isSecondOption() {
		return secondOption;
	}

	public void setSecondOption(boolean value) {
		secondOption = value;
	}

	public ContainerNode getExtraLayer() {
		return extraLayer;
	}

	public void setExtraLayer(ContainerNode value) {
		// Whatever is set here is what clone copies and what writeItem and readItem use.
		extraLayer = value;
	}

	// строки хранятся в закодированном виде
	static {
		// Every attribute name is set here before any instance exists, which the extraLayer field
		// initializer relies on when it reads layerAttribute.
		showHeaderAttribute = decode("");
		formatAttribute = decode("");
		nodeName = decode("");
		opacityAttribute = decode("");
		showBorderAttribute = decode("");
		showGridAttribute = decode("");
		showTitleAttribute = decode("");
		layerAttribute = decode("");
		lockedAttribute = decode("");
		labelAttribute = decode("");
		rotationAttribute = decode("");
		showMarginAttribute = decode("");
		showNumberAttribute = decode("");
		hiddenAttribute = decode("");
		showFooterAttribute = decode("");
		keepAttribute = decode("");
		mutedAttribute = decode("");
		silentAttribute = decode("");
		lowVolumeAttribute = decode("");
		loopAttribute = decode("");
		repeatAttribute = decode("");
		resetEnabledAttribute = decode("");
		secondOptionAttribute = decode("");
	}

	// циклический XOR с ключом из пяти значений
	private static String decode(String value) {
		// Each character is XORed with one of five keys picked by its position modulo 5; the same
		// call on its own output restores the input.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 72;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 67;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal names share a single String instance.
		return new String(chars).intern();
	}

}
