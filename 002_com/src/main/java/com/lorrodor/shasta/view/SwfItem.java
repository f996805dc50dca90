/*
 * Represents an embedded Flash movie as a node on a page. It records where the movie comes from,
 * either a path string or a SwfFile held by the document, and keeps unsupported and locked flags.
 * It paints a placeholder and saves and loads these settings as XML attributes. setSource scans
 * the movie's bytes for video and runs MovieConverter to set the unsupported flag. The source's
 * script, metadata, audio, compression and video flags pick the default layout Behavior. The
 * global Page.fallbackMode changes how source kinds are read, written and flagged.
 */
package com.lorrodor.shasta.view;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.SWFReader;
import com.lorrodor.shasta.actions.MovieConverter;
import com.lorrodor.shasta.action3.BaseAction;
import com.lorrodor.shasta.action8.EditPropertyAction;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.behavior.SizeSyncAltRule;
import com.lorrodor.shasta.behavior.ZeroPositionAltRule;
import com.lorrodor.shasta.behavior.ZeroPositionRule;
import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.SwfFile;
import com.lorrodor.shasta.document.swf.SwfFileChecker;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.Renderer;
import com.lorrodor.shasta.menu.RendererRegistry;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.util.XmlValueConverter;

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

public class SwfItem extends ComponentNode{

    public static final String CLASS_NAME;

    public static final String TYPE_NAME;
    public static final String KIND_ATTR;
    public static final String PATH_ATTR;
    public static final String UNSUPPORTED_ATTR;
    public static final String LOCKED_ATTR;

    public static final int KIND_SOURCE = 0;
    public static final int KIND_PATH = 1;

    public static final String SOURCE_KIND_VALUE;
    public static final String PATH_KIND_VALUE;
    private static final Color BACKGROUND_COLOR;
    private static final Icon ICON_SMALL;
    private static final Icon ICON_MEDIUM;
    private static final Icon ICON_LARGE;
    private static final Behavior defaultPainter;
    private static final String titleFormat;
    protected static final BasicStroke dashStroke;

    /**
     * Starts as KIND_PATH with an empty path until readXml or the setters change it; KIND_SOURCE
     * means the movie comes from the source field instead of the path string.
     */
    private int sourceKind = KIND_PATH;
    private String path = "";
    private boolean unsupported = false;
    private boolean locked = false;

    /**
     * When null, pickPainter returns null and getDefaultLayouts builds its tool list as if a
     * script were present.
     */
    private SwfFile source = null;

    private static Logger log;

    /**
     * Key used by xorCharsToString as key[i % 5], so that modulus has to match this array's
     * length.
     */
    private static final char key[] = {
            'i', 'g', 'j', '?', 'y'
    };

    static {
        UNSUPPORTED_ATTR = xorCharsToString(toXorChars(""));
        LOCKED_ATTR = xorCharsToString(toXorChars(""));
        PATH_ATTR = xorCharsToString(toXorChars(""));
        PATH_KIND_VALUE = xorCharsToString(toXorChars(""));
        CLASS_NAME = xorCharsToString(toXorChars(""));
        KIND_ATTR = xorCharsToString(toXorChars(""));
        SOURCE_KIND_VALUE = xorCharsToString(toXorChars(""));

        String[] errorMessagesTemp = { xorCharsToString(toXorChars("")), xorCharsToString(toXorChars("")) };

        errorMessages = errorMessagesTemp;

        TYPE_NAME = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
        BACKGROUND_COLOR = new Color(30, 30, 30);

        ICON_SMALL = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
        ICON_MEDIUM = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
        ICON_LARGE = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));

        // Shared instance that getDefaultLayout returns whenever pickPainter yields null, which
        // happens only when no source is set.
        defaultPainter = new SizeSyncAltRule();

        titleFormat = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));

        // Four-unit line drawn as 4 on, 4 off dashes with butt ends and bevel joins, used for the
        // placeholder's side borders.
        dashStroke = new BasicStroke(4.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 4.0f, new float[]{4f, 4f},
                                     0.0f);

        log = LogUtil.getLogger(xorCharsToString(toXorChars("")));
    }

    public SwfItem() {
        super();
        setLayout(new SizeSyncAltRule());
    }

    @Override
    public String getClassName() {
        return CLASS_NAME;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public boolean isTransparent2() {
        return true;
    }

    public static boolean isSupportedFile(File file) {
        return SwfFileChecker.isSwfFile(file);
    }

    public int getSourceKind() {
        return sourceKind;
    }

    public void setSourceKind(int sourceKind) {
        this.sourceKind = sourceKind;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUnsupported(boolean unsupported) {
        this.unsupported = unsupported;
    }

    public boolean isUnsupported() {
        return unsupported;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public SwfFile getSource() {
        return source;
    }

    /**
     * Stores the file, then sets the unsupported flag in two passes. First SWFReader parses the
     * raw bytes with a VideoTagDetector as handler; a read error is logged and counted as no
     * video. Then MovieConverter.convertLegacy inspects the movie, and exported symbols, either
     * format flag or video mark it unsupported.
     */
    public void setSource(SwfFile source) {
        this.source = source;

        boolean isVideo = false;

        try {
            VideoTagDetector videoDetector = new VideoTagDetector();
            // A null source throws NullPointerException here, which this IOException handler does
            // not catch, so it leaves the method before the flag is changed.
            SWFReader reader =
                    new SWFReader(videoDetector, new ByteArrayInputStream(source.getBytes()));
            reader.readFile();
            isVideo = videoDetector.isVideoFound();
        }
        catch (IOException e) {
            log.error(errorMessages[0] + this.getName6(), e);
        }

        try {

            Movie movie = this.source.getMovie();

            MovieConverter converter = new MovieConverter();

            converter.convertLegacy(movie);

            if (converter.hasExportedSymbols() || converter.usesNewFormat() ||
                converter.usesLegacyFormat() || isVideo) {
                setUnsupported(true);
                // Only in mode 0 does this return keep the flag true; in any other mode control
                // falls through to the reset below, so the item ends up supported.
                if (Page.fallbackMode == 0) {
                    return;
                }
            }
            setUnsupported(false);
        }
        catch (Exception e) {
            setUnsupported(false);
            log.error(errorMessages[1] + this.getName6(), e);
        }
    }

    @Override
    public void paintLevel(Graphics g, int zoomPercent) {
        Graphics2D g2 = (Graphics2D)g;

        Point location = this.getLocation2();
        Dimension size = this.getSize();

        g.setColor(BACKGROUND_COLOR);
        g2.fillRect(location.x, location.y, size.width, size.height);

        g.setColor(Color.WHITE);

        final int borderOffset = 6;
        g2.setStroke(dashStroke);
        g2.drawLine(location.x + borderOffset, location.y + borderOffset, location.x + borderOffset,
                    location.y + size.height - borderOffset);
        g2.drawLine(location.x + size.width - borderOffset, location.y + borderOffset,
                    location.x + size.width - borderOffset,
                    location.y + size.height - borderOffset);
        ICON_LARGE.paintIcon(null, g, getPosX() + (getWidth4() / 2 - ICON_LARGE.getIconWidth() / 2),
                             getPosY() + (getHeight4() / 2 - ICON_LARGE.getIconHeight() / 2));
    }

    /**
     * Adds kind, path and both flags after the base attributes. For KIND_PATH the path string is
     * written. In mode 0 that branch returns right after the flags; in other modes it falls
     * through to the shared flag writes, which store the same values. For KIND_SOURCE the embedded
     * file is removed from document2's children, and its key goes into the path attribute.
     */
    @Override
    public void writeXml(Document2 document2, Element element) {
        super.writeXml(document2, element);
        if (this.sourceKind == KIND_PATH) {
            element.setAttribute(KIND_ATTR, PATH_KIND_VALUE);
            element.setAttribute(PATH_ATTR, path);
            if (Page.fallbackMode == 0) {
                element.setAttribute(UNSUPPORTED_ATTR, Boolean.toString(unsupported));
                element.setAttribute(LOCKED_ATTR, Boolean.toString(locked));
                return;
            }
        }
        if (this.sourceKind == KIND_SOURCE) {
            element.setAttribute(KIND_ATTR, SOURCE_KIND_VALUE);
            if (source != null) {
                document2.removeChild(source);
                element.setAttribute(PATH_ATTR, source.getKey());
            }
        }
        element.setAttribute(UNSUPPORTED_ATTR, Boolean.toString(unsupported));
        element.setAttribute(LOCKED_ATTR, Boolean.toString(locked));
    }

    /**
     * The fallback mode is read before the base class loads. A source kind is kept only in mode 0,
     * where the path attribute is used as a key to look up the SwfFile in document2. In any other
     * mode the item becomes KIND_PATH and that attribute text is stored as the path.
     */
    @Override
    public void readXml(Document2 document2, Element element) throws Exception {
        int fallbackLocal = Page.fallbackMode;
        super.readXml(document2, element);
        if (element.getAttributeValue(KIND_ATTR).equals(SOURCE_KIND_VALUE)) {
            sourceKind = KIND_SOURCE;
            if (fallbackLocal != 0) {
                sourceKind = KIND_PATH;
            }
        } else {
            sourceKind = KIND_PATH;
        }
        if (sourceKind == KIND_SOURCE) {
            String skey = element.getAttributeValue(PATH_ATTR);
            if (skey != null) {
                // The cast requires the child stored under this key to be a SwfFile; any other
                // type throws ClassCastException.
                source = (SwfFile) document2.getChild(skey);
            }
            if (fallbackLocal != 0) {
                setPath(element.getAttributeValue(PATH_ATTR));
            }
        } else {
            setPath(element.getAttributeValue(PATH_ATTR));
        }
        // Missing flag attributes default to false.
        unsupported = XmlValueConverter.getAttributeBoolean(element, UNSUPPORTED_ATTR, false);
        locked = XmlValueConverter.getAttributeBoolean(element, LOCKED_ATTR, false);
    }

    @Override
    public ToolBarPanel getActiveController() {
        return MainCardPanel.getInstance().getBookmarkPanel();
    }

    @Override
    public Renderer getExtraModel() {
        return RendererRegistry.getDefault();
    }

    @Override
    public BaseAction getNodeModel() {
        return EditPropertyAction.instance;
    }

    @Override
    public Icon getDefaultIcon() {
        return ICON_SMALL;
    }

    @Override
    public Icon getHoverIcon() {
        return ICON_MEDIUM;
    }

    @Override
    public Icon getDisabledIcon() {
        return ICON_LARGE;
    }

    @Override
    public Behavior getDefaultLayout() {
        Behavior pickedPainter = pickPainter();
        return (pickedPainter != null) ? pickedPainter : defaultPainter;
    }

    @Override
    public String describe() {
        // A zero right margin switches to the resource title format, passing the display name as
        // argument 0 and the left margin, converted by Texts, as argument 1.
        if (getRightMargin() == 0) {
            return MessageFormat.format(titleFormat, getDisplayName(),
                                        Texts.toText(getLeftMargin()));
        }
        return super.describe();
    }

    @Override
    public List<Behavior> getDefaultLayouts() {
        // Without a source the script-only tool is still included, giving five entries.
        if (source != null) {
            return createTools(source.hasScript());
        }
        return createTools(true);
    }

    /**
     * Builds a new list each call in a fixed order: NoopSizeRule, SizeSyncAltRule,
     * OffsetClampTool, ZeroPositionAltRule, then ZeroPositionRule last and only when hasScript is
     * true, so four or five entries.
     */
    public static List<Behavior> createTools(boolean hasScript) {
        List<Behavior> result = new LinkedList<Behavior>();

        result.add(new NoopSizeRule());

        result.add(new SizeSyncAltRule());

        result.add(new OffsetClampTool());

        result.add(new ZeroPositionAltRule());

        if (hasScript) {
            result.add(new ZeroPositionRule());
        }

        return result;
    }

    /**
     * Returns a new Behavior chosen by the source's content, checked in priority order. A script
     * gives ZeroPositionRule. With metadata, audio or compression gives ZeroPositionAltRule, then
     * video gives SizeSyncAltRule, else OffsetClampTool. Without metadata it is OffsetClampTool.
     * For example, metadata and video with no script, audio or compression gives SizeSyncAltRule.
     */
    public Behavior pickPainter() {

        if (source == null) {
            return null;
        }
        Behavior painter = null;

        if (source.hasScript()) {
            painter = new ZeroPositionRule();
        }
        else if (source.hasMetadata()) {

            // Only zero versus non-zero matters here; it becomes 1 when audio or compression is
            // present.
            int menuSizeArgArrayNumber = 0;
            if (source.hasAudio() || source.isCompressed()) {
                menuSizeArgArrayNumber++;
            }
            if (menuSizeArgArrayNumber == 0) {
                if (source.hasVideo()) {
                    painter = new SizeSyncAltRule();
                }
                else {
                    painter = new OffsetClampTool();
                }
            }
            else {
                painter = new ZeroPositionAltRule();
            }
        }
        else {
            painter = new OffsetClampTool();
        }
        return painter;
    }

    /**
     * Changes only a one-character array, XORing that character with 0x79; longer or empty input
     * comes back unchanged in the new array from toCharArray.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // XOR-decodes the embedded string constants with a repeating five-character key
    private static String xorCharsToString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        // Returns the pooled instance of the result, so equal strings produced here share one
        // object.
        return (new String(chars)).intern();
    }

    /**
     * Assigned in the static block; entry 0 prefixes the byte-read failure log in setSource and
     * entry 1 the conversion failure log.
     */
    private static final String errorMessages[];
}
