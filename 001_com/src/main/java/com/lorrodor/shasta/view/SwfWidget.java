package com.lorrodor.shasta.view;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.EditSelectedAction;
import com.lorrodor.shasta.arrange.ClearExtentAction;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.ClearOffsetAction;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.document.DefaultSwfTemplate;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.SelectionMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rewriter.MovieLoader;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.util.RenderSettings;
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

/**
 * SWF movie
 */
public final class SwfWidget 
    extends Node {


    //-------------------------------------------
    // Class Constants
    //

    /**
     * Type name
     */
    public static final String typeName;

    /**
     * Display name
     */
    public static final String displayName;
    
    public static final String EMBEDDED_MODE_VALUE;
    
    public static final String LINKED_MODE_VALUE;
    
    public static final int MODE_EMBEDDED = 0;
    
    public static final int MODE_LINKED = 1;


    //-------------------------------------------
    // XML Vocabulary
    //

    /**
     * Movie path
     */
    public static final String pathAttr;

    /**
     * Mode
     */
    public static final String modeAttr;

    /**
     * Frame count
     */
    public static final String frameCountAttr;

    /**
     * Script flag
     */
    public static final String hasScriptAttr;

    /**
     * Sound flag
     */
    public static final String hasSoundAttr;

    /**
     * Incompatibility flag
     */
    public static final String incompatibleAttr;

    /**
     * Auto start flag
     */
    public static final String autoStartAttr;

    /**
     * Loop flag
     */
    public static final String loopAttr;

    /**
     * Frame rate
     */
    public static final String frameRateAttr;


    //-------------------------------------------
    // Presentation Constants
    //

    private static final SpacingRule defaultSettings;

    /**
     * Message pattern
     */
    private static final String infoPattern;

    private static final Icon largeIcon;

    private static final Color backgroundColor;

    private static final Icon mediumIcon;

    private static final Icon playIcon;

    private static final String[] messages;
    
    // Dashed stroke for the side marks
    //
    protected static final BasicStroke frameStroke;


    //-------------------------------------------
    // Logging
    //

    /** Generic logger */
    private static Logger log;


    //-------------------------------------------
    // Properties
    //

    /**
     * Frame count
     */
    private int frameCount;

    private boolean autoStart = false;

    private boolean hasScript;

    private boolean hasSound;

    private boolean incompatible;

    private boolean loop = false;

    /**
     * Frame rate
     */
    private int frameRate;

    /**
     * Linked or embedded mode
     */
    private int mode = MODE_LINKED;

    /**
     * Movie path
     */
    private String path = "";

    /**
     * Source
     */
    private SwfDocument source = null;


    static {
        LINKED_MODE_VALUE = decodeString(toKeyChars(""));
        EMBEDDED_MODE_VALUE = decodeString(toKeyChars(""));
        pathAttr = decodeString(toKeyChars(""));
        autoStartAttr = decodeString(toKeyChars(""));
        frameCountAttr = decodeString(toKeyChars(""));
        hasScriptAttr = decodeString(toKeyChars(""));
        hasSoundAttr = decodeString(toKeyChars(""));
        incompatibleAttr = decodeString(toKeyChars(""));
        modeAttr = decodeString(toKeyChars(""));
        frameRateAttr = decodeString(toKeyChars(""));
        loopAttr = decodeString(toKeyChars(""));
        typeName = decodeString(toKeyChars(""));

        messages = new String[] {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
        };

        displayName = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

        backgroundColor = new Color(30, 30, 30);

        largeIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        mediumIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        playIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

        defaultSettings = new SetToCurrentLockedAction();

        infoPattern = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

        frameStroke = new BasicStroke(4f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 4f, new float [] {4f, 4f}, 0f);

        log = LoggerFactory.getLogger(decodeString(toKeyChars("")));
    }


    //-------------------------------------------
    // Class Behavior
    //

    /**
     * Construct a new Swf object
     */
    public SwfWidget() {
        setBehavior(new SetToCurrentLockedAction());
    }


    //-------------------------------------------
    // Drawable Operations
    //

    /**
     * Return view name
     */
    @Override
    public String getClassName() {
        return typeName;
    }

    /**
     * Return default node name
     */
    @Override
    public String getDefaultName() {
        return displayName;
    }

    @Override
    public boolean isSelectionGroup() {
          return true;
    }

    /**
     * Filter out files that may cause problems during assembly
     */
    public static boolean isPlayableFile(File file) {
        return DefaultSwfTemplate.instance.acceptsFile(file);
    }


    //-------------------------------------------
    // SWF movie operations
    //

    public int getMode() {
        return mode;
    }

    /**
     * Set path mode
     *
     * @param mode MODE_EMBEDDED or MODE_LINKED
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Set path
     *
     * @param path new movie path to assign
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Set auto start
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Set play repetition
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean hasSound() {
        return hasSound;
    }

    public void setHasSound(boolean hasSound) {
        this.hasSound = hasSound;
    }

    public boolean hasScript() {
        return hasScript;
    }

    public void setHasScript(boolean hasScript) {
        this.hasScript = hasScript;
    }

    public void setIncompatible(boolean incompatible) {
        this.incompatible = incompatible;
    }

    public boolean isIncompatible() {
        return incompatible;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Return source document if provided with one
     */
    public SwfDocument getSource() {
        return source;
    }

    /**
     * Load settings from movie options.
     *
     * @param document source document
     * @param options settings to apply
     */
    public void loadFromOptions(SwfDocument document, RenderSettings options) {

        // Store reference
        source = document;

        // Copy values
        setHasScript(options.isDithered());
        setFrameRate(options.getMargin());
        setFrameCount(options.getPadding());

        // Options not analyzed, start automatically
        if (!options.isEmbossed()) {
            log.debug(messages[0]);
            setAutoStart(true);
            return;
        }

        // Detect if movie is known incompatible
        if (options.isSmoothed()) {
            log.debug(messages[2] + this);
            incompatible = true;
            setAutoStart(false);
            return;
        }

        // Detect initial start mode
        if (options.isTinted() || options.isMirrored() || options.isDithered()) {
            log.debug(messages[3] + getNodeId());
            setAutoStart(true);
            return;
        }

        // Manual start mode
        log.debug(messages[1] + getNodeId());
        setAutoStart(false);
    }

    /**
     * Collect data from embedded SWF source: refresh frame rate, frame count
     * and start mode
     *
     * @param document source document
     */
    public void loadSource(SwfDocument document) {
        source = document;
        hasScript = false;
        incompatible = false;

        // Scan tags
        try {
            VideoTagScanner scanner = new VideoTagScanner(new SWFTagParser(new MovieBuilder()),
                new ByteArrayInputStream(document.getBytes()));

            scanner.readFile();

            // Restore status
            hasScript = scanner.getVideoFound();

        } catch (IOException e) {
            log.error(messages[4] + getName(), e);
        }

        // Load the movie from the cached source
        try {
            ByteArrayInputStream loaded = new ByteArrayInputStream(source.getBytes());

            MovieLoader loader = new MovieLoader();

            // Load movie
            Movie sprite = loader.loadMovie(loaded);

            // Store timeline details
            frameRate = sprite.getFrameRate();
            frameCount = sprite.getFrameCount();

            // Detect partial movie
            if (loader.isPartial()) {
                log.debug(messages[2] + this);
                incompatible = true;
                setAutoStart(false);
                return;
            }

            // Detect whether forced start mode is required
            if (loader.hasUnknownTags() ||
                loader.isMalformed() ||
                loader.isTruncated() ||
                hasScript) {

                // Movie has problems, take safe settings
                setAutoStart(true);
                return;
            }

            // Take default settings as last resort
            setAutoStart(false);

        } catch (final Exception e) {
            setAutoStart(false);
            log.error(messages[5] + getName(), e);
        }
    }



    //-------------------------------------------
    // Drawable Operations
    //

    /**
     * Draw background, dashed side marks and centered play icon
     *
     * @param g renderer to paint on
     * @param depth off the hierarchy
     */
    @Override
    public void paintIfVisible(final Graphics g, final int depth) {
        final Graphics2D g2 = (Graphics2D)g;
        final Point location = getLocation();
        final Dimension size = getSize();

        g.setColor(backgroundColor);
        g2.fillRect(location.x, location.y, size.width, size.height);

        g.setColor(Color.WHITE);
        g2.setStroke(frameStroke);
        g2.drawLine(location.x + 6, location.y + 6,
                location.x + 6, location.y + size.height - 6);
        g2.drawLine(location.x + size.width - 6, location.y + 6,
                location.x + size.width - 6, location.y + size.height - 6);

        // Center the play icon
        playIcon.paintIcon(null, g,
            getPosX() + (getWidth() / 2 - playIcon.getIconWidth() / 2),
            getPosY() + (getHeight() / 2 - playIcon.getIconHeight() / 2));
    }


    //-------------------------------------------
    // Presentation
    //

    /**
     * Save node state. Register the source document in embedded mode.
     *
     * @param context receiving elements
     * @param element parent
     */
    @Override
    public void writeItem(DocumentItem context, Element element) {
        super.writeItem(context, element);

        // Save path details and flag embedded mode
        //
        if (mode == MODE_LINKED) {
            element.setAttribute(modeAttr, LINKED_MODE_VALUE);
            element.setAttribute(pathAttr, path);

        } else if (mode == MODE_EMBEDDED) {
            element.setAttribute(modeAttr, EMBEDDED_MODE_VALUE);

            // Register external SWF document
            //
            if (source != null) {
                context.removeItem(source);

                // Save document reference
                element.setAttribute(pathAttr, source.getName());
            }
        }

        // Movie settings
        //

        // Save whether we want the SWF automatically started on playback
        element.setAttribute(autoStartAttr, Boolean.toString(autoStart));

        // Whether the movie should be looped
        element.setAttribute(loopAttr, Boolean.toString(loop));

        // hasSound
        element.setAttribute(hasSoundAttr, Boolean.toString(hasSound));

        // hasScript
        element.setAttribute(hasScriptAttr, Boolean.toString(hasScript));

        // frameRate
        element.setAttribute(frameRateAttr, Integer.toString(frameRate));

        // frameCount
        element.setAttribute(frameCountAttr, Integer.toString(frameCount));

        // incompatible
        element.setAttribute(incompatibleAttr, Boolean.toString(incompatible));
    }

    /**
     * Load node state
     *
     * @param context supplier of referenced objects
     * @param element parent
     */
    @Override
    public void readItem(DocumentItem context, Element element)
        throws
            Exception {
        super.readItem(context, element);

        // Load linked or embedded flag
        if (element.getAttributeValue(modeAttr).equals(EMBEDDED_MODE_VALUE)) {
            mode = MODE_EMBEDDED;
        } else {
            mode = MODE_LINKED;
        }

        // Resolve the source document in embedded mode
        //
        if (mode == MODE_EMBEDDED) {

            // Check if there is an SWF document reference
            String docId = element.getAttributeValue(pathAttr);
            if (docId != null) {
                source = (SwfDocument)context.getItem(docId);
            }

        } else {
            setPath(element.getAttributeValue(pathAttr));
        }

        // Load SWF movie settings
        //
        autoStart = XmlValueConverter.getAttributeBoolean(element, autoStartAttr, false);
        loop = XmlValueConverter.getAttributeBoolean(element, loopAttr, false);
        hasSound = XmlValueConverter.getAttributeBoolean(element, hasSoundAttr, false);
        hasScript = XmlValueConverter.getAttributeBoolean(element, hasScriptAttr, false);
        frameRate = XmlValueConverter.getAttributeInt(element, frameRateAttr, 0);
        frameCount = XmlValueConverter.getAttributeInt(element, frameCountAttr, 0);
        incompatible = XmlValueConverter.getAttributeBoolean(element, incompatibleAttr, false);
    }


    //-------------------------------------------
    // Drawable Editing
    //

    /**
     * Return node default editor
     */
    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getBookmarkPanel();
    }

    /**
     * Return type specific pop-up menu
     */
    @Override
    public ContextPopupMenu getSelectionModel() {
        return SelectionMenu.getInstance();
    }

    /**
     * Return default controller
     */
    @Override
    public BaseAction getController() {
        return EditSelectedAction.instance;
    }


    //-------------------------------------------
    // Drawable Appearance
    //

    @Override
    public Icon getIcon() {
        return largeIcon;
    }

    @Override
    public Icon getDisabledIcon() {
        return mediumIcon;
    }

    @Override
    public Icon getSelectedIcon() {
        return playIcon;
    }

    /**
     * Return default spacing rule
     */
    @Override
    public SpacingRule getDefaultBehavior() {
        SpacingRule rule = resolveOptions();
        return rule != null ? rule : defaultSettings;
    }


    /**
     * Return default info
     */
    @Override
    public String describe() {
        if (getSpan() == 0) {
            String s = MessageFormat.format(infoPattern, getDisplayName(),
                TextFormat.formatMillisDecimal(getStartOffset()));

            // Prefix node id in debug mode
            //
            if (BaseApplication.getInstance().hasDebugProperty()) {
                s = messages[6] + getNodeId() + " " + s;
            }

            return s;

        } else {
            return super.describe();
        }
    }

    /**
     * Return spacing rules for this object, based on the source document
     * content when a source is bound.
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors() {
        if (source != null) {
            return buildOptions(source.hasBitmaps(), source.hasButtons());
            
        } else {
            return buildOptions(true,true);
        }
    }

    /**
     * Return standard spacing rules for swf movies.
     */
    public static List<SpacingRule> buildOptions(boolean bitmap, boolean drag) {
        
        // Create list
        final LinkedList<SpacingRule> actions = new LinkedList<SpacingRule>();
        actions.add(new ValueOnlyAction());
        actions.add(new SetToCurrentLockedAction());
        actions.add(new BasicTool());
        actions.add(new ClearMarginAction());
        if (drag) {
            actions.add(new ClearOffsetAction());
        }
        if (bitmap) {
            actions.add(new ClearExtentAction());
        }
        
        return actions;
    }

    /**
     * Derive preferred spacing rule from source content.
     */
    public SpacingRule resolveOptions() {

        // Check for source
        if (source == null) {
            return null;
        }
        SpacingRule behavior;

        if (source.hasBitmaps()) {
            behavior = new ClearExtentAction();

        } else if (source.hasButtons()) {
            behavior = new ClearOffsetAction();

        }  else if (source.hasText()) {
            int styleCount = source.hasAudio() || source.getHasVideo() ? 1 : 0;

            // Text only
            if (styleCount == 0) {
                if (source.hasFonts()) {
                    behavior = new SetToCurrentLockedAction();
                } else {
                    behavior = new BasicTool();
                }

            // Text with sound or video
            } else {
                behavior = new ClearMarginAction();
            }
            
        // No extra objects
        } else {
            behavior = new BasicTool();
        }

        return behavior;
    }


    //-------------------------------------------
    // String constants decoding
    //

    private static char[] toKeyChars(String target){
        char[] c = target.toCharArray();
        if(c.length == 1) {
            c[0] ^= 24;
        }
        return c;
    }
    private static String decodeString(char[] c){
        for(int i = 0, length = c.length; i < length; i++){
            c[i] ^= (i%5==0 ? 53 : i%5==1 ? 105 : i%5==2 ? 14 : i%5==3 ? 125 : 24);
        }
        return new String(c).intern();
    }

}
