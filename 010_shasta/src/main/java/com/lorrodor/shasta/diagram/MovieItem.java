/*
 * Represents a movie media item that is either embedded or linked, painted as a placeholder box
 * and stored as attributes on the AppSettings XML. Assigning a source parses its bytes twice, once
 * with SWFReader and once as an EmbeddedMovie, to decide whether the item contains scripts. The
 * link type offered for the item is derived from what the source asset supports, with a shared
 * FlaggedLinkRule as the default. readXml and writeXml follow the kind field: FAMILY_TITLE is
 * stored with kindEmbedded and a source path, RIGHT_TITLE with kindLinked and the name of a
 * content item.
 */
package com.lorrodor.shasta.diagram;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.viewlet.EmbeddedMovie;
import com.lorrodor.shasta.action2.QAction;
import com.lorrodor.shasta.action4.EditAttributesAction;
import com.lorrodor.shasta.format.Format;
import com.lorrodor.shasta.format.FormatRegistry;
import com.lorrodor.shasta.rules.FlaggedLinkRule;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ResetRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.document.FolderDocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DisplayFormat;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class MovieItem
	extends
	AppSettings {
	public static final String typeName = decodeString(encodeChars(""));
	public static final String displayName = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	public static final String kindAttr = decodeString(encodeChars(""));
	public static final String sourceAttr = decodeString(encodeChars(""));
	public static final String containsScriptsAttr = decodeString(encodeChars(""));
	public static final String rootReferencesAttr = decodeString(encodeChars(""));
	public static final int RIGHT_TITLE = 0;
	public static final int FAMILY_TITLE = 1;
	public static final String kindLinked = decodeString(encodeChars(""));
	public static final String kindEmbedded = decodeString(encodeChars(""));
	private static final Color backgroundColor = new Color(30, 30, 30);
	private static final Icon normalIcon = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon hoverIcon = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final Icon placeholderIcon = QResourceManager.getInstance()
			.getImage(decodeString(encodeChars("")));
	private static final LinkType defaultType = new FlaggedLinkRule();
	private static final String descriptionFormat = QResourceManager.getInstance()
			.getString(decodeString(encodeChars("")));
	/**
	 * A 4-pixel dashed stroke, 4 pixels on and 4 off, used for the two vertical lines in paint.
	 */
	protected static final BasicStroke borderStroke = new BasicStroke(4.0f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 4.0f,
			new float[] {4.0f, 4.0f}, 0.0f);
	/**
	 * New items start as FAMILY_TITLE, the kind written with kindEmbedded.
	 */
	private int kind = FAMILY_TITLE;
	private String sourcePath = "";
	private boolean containsScripts = false;
	private boolean rootReferences = false;
	private SwfAsset source = null;

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public boolean isMediaItem() {
		return true;
	}

	public MovieItem() {
		super();
		// Each item gets its own FlaggedLinkRule instance, separate from the shared defaultType
		// used by resolveType.
		setLinkType(new FlaggedLinkRule());
	}

	public static boolean isValidFile(File file) {
		return FolderDocumentType.isSupported(file);
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public void setContainsScripts(boolean containsScripts) {
		this.containsScripts = containsScripts;
	}

	public boolean hasScripts() {
		return containsScripts;
	}

	public boolean hasRootReferences() {
		return rootReferences;
	}

	public void setRootReferences(boolean rootReferences) {
		this.rootReferences = rootReferences;
	}

	public SwfAsset getSource() {
		return source;
	}

	public void setSource(SwfAsset source) {
		// The source is stored before parsing, and only containsScripts is recomputed;
		// rootReferences is left unchanged.
		this.source = source;

		boolean hasScripts = false;
		{
			try {
				// The first pass reads the raw bytes into a document collector and asks it about
				// scripts; an IOException is logged with messages[0] plus the item name, and
				// hasScripts stays false.
				document file = new document();
				SWFReader reader = new SWFReader(file, new ByteArrayInputStream(
						source.getData()));
				reader.readFile();
				hasScripts = file.hasScripts();
			} catch (IOException ex) {
				Logger anchor = MovieItem.logger;
				anchor.error(messages[0]
						+ getName(), ex);
			}
		}

		try {
			// Exported symbols, root references, stop actions or scripts found in the first pass
			// all count as containing scripts; any exception in this pass clears the flag and is
			// logged with messages[1].
			Movie movie = this.source.getMovie();
			EmbeddedMovie sprite = new EmbeddedMovie();
			sprite.parse(movie);
			if (sprite.hasExportedSymbols() || sprite.hasRootReferences()
					|| sprite.hasStopActions() || hasScripts) {
				setContainsScripts(true);
				if (!Page.quickMode)
					return;
			}
			setContainsScripts(false);
		} catch (Exception ex) {
			setContainsScripts(false);
			logger.error(messages[1]
					+ getName(), ex);
		}
	}

	@Override
	public void paint(Graphics graphics, int mode) {
		Graphics2D gfx = (Graphics2D) graphics;
		Point position = getLocation();
		Dimension size = getSize();

		// The box fills the item's bounds; the lines are inset 6 pixels, so at x = 10 with width
		// 100 they are drawn at x = 16 and x = 104, each running from 6 below the top to 6 above
		// the bottom.
		graphics.setColor(backgroundColor);
		gfx.fillRect( // 
				position.x, //
				position.y, //
				size.width, //
				size.height);

		graphics.setColor(Color.WHITE);
		gfx.setStroke(borderStroke);
		gfx.drawLine( // 
				position.x + 6, //
				position.y + 6, //
				position.x + 6, //
				position.y + size.height - 6);
		gfx.drawLine( // 
				position.x + size.width - 6, //
				position.y + 6, //
				position.x + size.width - 6, //
				position.y + size.height - 6);

		// The icon is centred with integer division: a width of 100 and an icon width of 32 give
		// an offset of 50 - 16 = 34 pixels.
		placeholderIcon.paintIcon( // 
				null, //
				graphics, //
				getX()
						+ (getWidth() / 2 - placeholderIcon
								.getIconWidth() / 2), //
				getY()
						+ (getHeight() / 2 - placeholderIcon
								.getIconHeight() / 2));
	}

	@Override
	public void writeXml(DocumentItem content, Element xml) {
		// The inherited attributes are written first, and this method then adds its own.
		super.writeXml(content, xml);

		// For the embedded kind the source path and both flags are written, and the method returns
		// unless quickMode is set.
		if (kind == FAMILY_TITLE) {
			xml.setAttribute(kindAttr, kindEmbedded);
			xml.setAttribute(sourceAttr, sourcePath);
			if (!Page.quickMode) {
				xml.setAttribute(containsScriptsAttr, Boolean
						.toString(containsScripts));
				xml.setAttribute(rootReferencesAttr, Boolean
						.toString(rootReferences));
				return;
			}
		}

		// For the linked kind the source is stored by its name instead of a path; a kind value
		// other than the two constants writes only the two flag attributes.
		if (kind == RIGHT_TITLE) {
			xml.setAttribute(kindAttr, kindLinked);
			if (source != null) {
				content.removeItem(source);
				xml.setAttribute(sourceAttr, source.getName());
			}
		}
		xml.setAttribute(containsScriptsAttr, Boolean.toString(containsScripts));
		xml.setAttribute(rootReferencesAttr, Boolean.toString(rootReferences));
	}

	@Override
	public void readXml(DocumentItem content, Element xml)
			throws Exception {
		boolean full = Page.quickMode;
		super.readXml(content, xml);

		// A missing kind attribute makes getAttributeValue return null, so equals throws
		// NullPointerException; any value other than kindLinked is read as the embedded kind.
		if (xml.getAttributeValue(kindAttr).equals(kindLinked)) {
			kind = RIGHT_TITLE;
			if (full) {
				kind = FAMILY_TITLE;
			}
		} else {
			kind = FAMILY_TITLE;
		}

		if (kind == RIGHT_TITLE) {
			String sourceName = xml.getAttributeValue(sourceAttr);
			if (sourceName != null) {
				// The linked source is looked up in content by name and cast to SwfAsset, so the
				// named item must already be in content.
				source = (SwfAsset) (content
						.getItem(sourceName));
			}
			if (full) {
				setSourcePath(xml.getAttributeValue(sourceAttr));
			}
		} else {
			setSourcePath(xml.getAttributeValue(sourceAttr));
		}

		// Absent flag attributes default to false.
		containsScripts = XmlUtils.getAttributeBoolean( //
				xml, //
				containsScriptsAttr, //
				false);
		rootReferences = XmlUtils.getAttributeBoolean( //
				xml, //
				rootReferencesAttr, //
				false);
	}

	@Override
	public ToolPanel getEditor() {
		return ViewSwitcher.getInstance().getMView();
	}

	@Override
	public Format getPropertiesSource() {
		return FormatRegistry.getDefault();
	}

	@Override
	public QAction getCategory() {
		return EditAttributesAction.instance;
	}

	@Override
	public Icon getSmallIcon() {
		return normalIcon;
	}

	@Override
	public Icon getLargeIcon() {
		return hoverIcon;
	}

	@Override
	public Icon getPreviewIcon() {
		return placeholderIcon;
	}

	@Override
	public LinkType resolveType() {
		LinkType type = createSourceType();
		// Falls back to the shared defaultType when there is no source.
		return type != null ? type : defaultType;
	}

	@Override
	public String getDescription() {
		// A zero duration uses the descriptionFormat pattern with the title and formatted time
		// instead of the inherited description.
		if (getDuration() == 0) {
			return MessageFormat.format(descriptionFormat, getTitle(),
					DisplayFormat.format(getTime()));
		}
		return super.getDescription();
	}

	@Override
	public List<LinkType> getAvailableTypes() {
		// Without a source the reset rule is offered; with one, only if the source supports reset.
		if (source != null) {
			return createTypes(source.supportsReset());
		}
		return createTypes(true);
	}

	/**
	 * Builds a fresh list on every call in a fixed order: NoopRule, FlaggedLinkRule,
	 * ShiftLengthAction, ZeroRule, then ResetRule when requested.
	 */
	public static List<LinkType> createTypes(boolean includeReset) {
		List<LinkType> types = new LinkedList<LinkType>();
		types.add(new NoopRule());
		types.add(new FlaggedLinkRule());
		types.add(new ShiftLengthAction());
		types.add(new ZeroRule());
		if (includeReset) {
			types.add(new ResetRule());
		}
		return types;
	}

	/**
	 * Reset support wins first; a multi-frame source starting or ending at zero gets ZeroRule,
	 * otherwise FlaggedLinkRule if flagged or ShiftLengthAction; a single-frame source gets
	 * ShiftLengthAction.
	 */
	public LinkType createSourceType() {
		if (source == null)
			return null;

		LinkType pageType;
		if (source.supportsReset()) {
			pageType = new ResetRule();
		} else if (source.isMultiFrame()) {
			// zeroCount is only ever 0 or 1 and acts as a boolean.
			int zeroCount = 0;

			if (source.startsAtZero() || source.endsAtZero()) {
				zeroCount++;
			}

			if (zeroCount == 0) {
				if (source.isFlagged()) {
					pageType = new FlaggedLinkRule();
				} else {
					pageType = new ShiftLengthAction();
				}
			} else {
				pageType = new ZeroRule();
			}
		}

		else {
			pageType = new ShiftLengthAction();
		}

		return pageType;
	}

	@SuppressWarnings("nls")
	private final static String[] messages = {
			decodeString(encodeChars("")),
			decodeString(encodeChars("")) };
	private static Logger logger = LogConfig.getLogger(decodeString(encodeChars("")));

	// Applies the single-character mask step of the string constant decoding
	private static char[] encodeChars(String input) {
		// Only a one-character input is changed here before decodeString applies its own mask.
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 114;
		}
		return chars;
	}

	// Removes the repeating five-key XOR mask from a string constant
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 77;
				break;
			case 1:
				chars[i] ^= 30;
				break;
			case 2:
				chars[i] ^= 33;
				break;
			case 3:
				chars[i] ^= 110;
				break;
			default:
				chars[i] ^= 114;
			}
		}
		return new String(chars).intern();
	}
}
