/*
 * Represents an embedded or linked Flash movie as a view node that keeps a mode, a source path,
 * loop and auto-start flags and the SwfDocument it plays. loadMovie or applyMovieState installs
 * the movie and derives the loop flag from its content or from render settings. selectTool and
 * createTools pick spacing rules from the movie's flags, and paintIfVisible draws a dark
 * placeholder with a centered overlay icon. writeItem and readItem persist the settings as XML
 * attributes; in linked mode the movie is saved by name and resolved from the parent DocumentItem
 * on load, so that item must already be in the parent.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.document.DocumentItem;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.EditPropertyAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.document.FolderDocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive2.SwfDocument;
import com.lorrodor.shasta.arrange.ClearExtentAction;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.EmptyMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.swf.rewrite.SwfInspector;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.XmlUtils;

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
 * Embedded or linked flash movie
 */
public final class SwfItem extends com.lorrodor.shasta.view.Node
{
    /**
     * Type key returned by getClassName; the strings below come from decodeChars, and the
     * displayed ones are then looked up through QResourceManager.
     */
    public static final String typeName = decodeChars(decodeString(""));
    public static final String displayName = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    public static final String modeAttr = decodeChars(decodeString(""));
    public static final String sourceAttr = decodeChars(decodeString(""));
    public static final String loopAttr = decodeChars(decodeString(""));
    public static final String autoStartAttr = decodeChars(decodeString(""));
    public static final String modeEmbeddedValue = decodeChars(decodeString(""));
    public static final String modeLinkedValue = decodeChars(decodeString(""));
    /**
     * Integer codes for mode; writeItem and readItem map them to the modeLinkedValue and
     * modeEmbeddedValue attribute values.
     */
    public static final int MODE_LINKED = 0;
    public static final int MODE_EMBEDDED = 1;
    /**
     * New items start embedded, with an empty path and both flags off, until readItem or a loader
     * changes them.
     */
    private int mode = MODE_EMBEDDED;
    private String sourcePath = "";
    private boolean loopEnabled = false;
    private boolean autoStart = false;
    /**
     * Stays null until loadMovie, applyMovieState or a linked readItem assigns it; selectTool and
     * getDefaultBehaviors check for null.
     */
    private SwfDocument movie = null;
    private static final Color backgroundColor = new Color(0x1E, 0x1E, 0x1E);
    private static final Icon icon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    private static final Icon largeIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    private static final Icon overlayIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
    /**
     * Shared fallback that getDefaultBehavior returns when selectTool finds no movie.
     */
    private static final SpacingRule defaultTool = new SetToCurrentLockedAction();
    private static final String statusPattern = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
    /**
     * Four-pixel dashed pen with butt caps and bevel joins, four pixels on and four off, used for
     * the two side lines in paintIfVisible.
     */
    protected static final BasicStroke borderStroke = new BasicStroke(4.0F, 0, 2, 4F, (new float[] {
        4F, 4F
    }), 0.0F);
    /**
     * Logger for loadMovie and applyMovieState; errors carry the item name, debug lines the item
     * or its node id.
     */
    private static Logger log = LoggerFactory.getLogger(decodeChars(decodeString("")));

    /**
     * Creates a new instance of SwfItem
     */
    public SwfItem()
    {
        // Each item gets its own rule instance, separate from the shared defaultTool.
        setBehavior(new SetToCurrentLockedAction());
    }

    /**
     * Return the unique type key for this view-type
     *
     * @return The unique type string
     */
    @Override
    public String getClassName()
    {
        return typeName;
    }

    /**
     * Return a default name for this object (internal use)
     *
     * @return The default name
     */
    @Override
    public String getDefaultName()
    {
        return displayName;
    }

    @Override
    public boolean isSelectionGroup()
    {
        return true;
    }

    /**
     * Acceptance is decided entirely by FolderDocumentType.INSTANCE; no check of its own is added
     * here.
     */
    public static boolean isSupportedFile(File file)
    {
        return FolderDocumentType.INSTANCE.acceptsFile(file);
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Any int is stored; writeItem writes a mode attribute only for MODE_EMBEDDED or MODE_LINKED.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public String getSourcePath()
    {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath)
    {
        this.sourcePath = sourcePath;
    }

    public void setLoopEnabled(boolean enabled)
    {
        loopEnabled = enabled;
    }

    public boolean isLoopEnabled()
    {
        return loopEnabled;
    }

    public boolean isAutoStart()
    {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart)
    {
        this.autoStart = autoStart;
    }

    public SwfDocument getMovie()
    {
        return movie;
    }

    /**
     * Installs newMovie and sets loopEnabled from its content; newMovie must not be null, because
     * getData is called on it and only IOException is caught around that first call.
     */
    public void loadMovie(SwfDocument newMovie)
    {
        // With stopFlag false, the first rule below that matches sets the loop flag and returns.
        boolean newOne = stopFlag;
        movie = newMovie;
        // determine if it has video
        boolean hasVideo = false;
        // A failed video scan is only logged; hasVideo stays false and the frame-control check
        // still runs.
        try
        {
            // Each parser gets its own stream over the same bytes, since a stream read to its end
            // by one parser cannot be reread by the next.
            ByteArrayInputStream mdata = new ByteArrayInputStream(movie.getData());
            VideoTagScanner scanner = new VideoTagScanner(new SWFTagParser(new MovieBuilder()), mdata);
            scanner.readFile();
            hasVideo = scanner.getVideoFound();
        }
        catch (IOException e)
        {
            log.error(messages[5] + getName(), e);
        }
        // determine if movie has any frame controls
        try
        {
            ByteArrayInputStream data = new ByteArrayInputStream(movie.getData());
            SwfInspector p = new SwfInspector();
            p.parseMovie(data);
            // A goto-frame action takes priority: looping goes off even if the movie also has stop
            // or next/previous frame actions or video.
            if (p.hasGotoFrame())
            {
                log.debug(messages[3] + this);
                setLoopEnabled(false);
                if (!newOne)
                    return;
            }
            // Example: a movie with a stop action and no goto-frame gets looping on; one with
            // neither falls through to the final call and gets it off.
            if (p.hasNextFrame() || p.hasPrevFrame() || p.hasStop() || hasVideo)
            {
                setLoopEnabled(true);
                if (!newOne)
                    return;
            }
            setLoopEnabled(false);
        }
        catch (Exception e)
        {
            // Any failure while inspecting leaves looping off and is logged with the item's name.
            setLoopEnabled(false);
            log.error(messages[4] + getName(), e);
        }
    }

    /**
     * Sets the movie and derives loopEnabled from the render settings alone, without parsing the
     * movie's data.
     */
    public void applyMovieState(SwfDocument newMovie, RenderSettings state)
    {
        boolean newOne = stopFlag;
        movie = newMovie;
        // Smoothing is checked first, so a smoothed state keeps looping off even when it is also
        // tinted, mirrored or blurred.
        if (state.isSmoothed())
        {
            log.debug(messages[3] + this);
            setLoopEnabled(false);
            if (!newOne)
                return;
        }
        // Any one of tint, mirror or blur turns looping on; with none of the four settings it ends
        // off.
        if (state.isTinted() || state.isMirrored() || state.isBlurred())
        {
            log.debug(messages[2] + getNodeId());
            setLoopEnabled(true);
            if (!newOne)
                return;
        }
        log.debug(messages[1] + getNodeId());
        setLoopEnabled(false);
    }

    /**
     * Render at specified depth and margins
     *
     * @param g0    Graphics context
     * @param depth Nest level
     */
    @Override
    public void paintIfVisible(Graphics g0, int depth)
    {
        // Fills the node's bounds with the dark background, then draws two white dashed lines
        // inset by six pixels; example: at location (10, 20) with size 100 x 50 the lines run at x
        // = 16 and x = 104 from y = 26 to y = 64.
        Graphics2D g = (Graphics2D) g0;
        Point loc = getLocation();
        java.awt.Dimension dim = getSize();
        g0.setColor(backgroundColor);
        g.fillRect(loc.x, loc.y, dim.width, dim.height);
        g0.setColor(Color.WHITE);
        g.setStroke(borderStroke);
        g.drawLine(loc.x + 6, loc.y + 6, (loc.x + 6), (loc.y + dim.height) - 6);
        g.drawLine((loc.x + dim.width) - 6, loc.y + 6, (loc.x + dim.width) - 6, (loc.y + dim.height) - 6);
        // Centers overlayIcon by subtracting half its size from the midpoint given by getPosX and
        // getPosY plus half of getWidth and getHeight.
        overlayIcon.paintIcon(null, g0, getPosX() + getWidth() / 2 - overlayIcon.getIconWidth() / 2, getPosY() + getHeight() / 2 - overlayIcon.getIconHeight() / 2);
    }

    /**
     * Persist this object and its children.
     *
     * @param parent The parent document - internal key names added here
     * @param node   The outpur XML element
     */
    @Override
    public void writeItem(DocumentItem parent, Element node)
    {
        // Base attributes are written first, and the mode-specific ones follow on the same
        // element.
        super.writeItem(parent, node);
        boolean newOne = stopFlag;
        // Embedded mode saves the path itself, while linked mode saves the movie's name so
        // readItem can fetch it from the parent; a mode outside both codes writes only the loop
        // and auto-start attributes.
        if (mode == MODE_EMBEDDED)
        {
            node.setAttribute(modeAttr, modeEmbeddedValue);
            node.setAttribute(sourceAttr, sourcePath);
            if (!newOne)
            {
                node.setAttribute(loopAttr, Boolean.toString(loopEnabled));
                node.setAttribute(autoStartAttr, Boolean.toString(autoStart));
                return;
            }
        }
        if (mode == MODE_LINKED)
        {
            node.setAttribute(modeAttr, modeLinkedValue);
            if (movie != null)
            {
                // The movie is removed from the parent's items before its name is recorded as the
                // source.
                parent.removeItem(movie);
                node.setAttribute(sourceAttr, movie.getName());
            }
        }
        node.setAttribute(loopAttr, Boolean.toString(loopEnabled));
        node.setAttribute(autoStartAttr, Boolean.toString(autoStart));
    }

    /**
     * Load data into this object and its children.
     *
     * @param parent The parent document - used to resolve internal key names
     * @param node   The input XML element
     * @throws Exception
     */
    @Override
    public void readItem(DocumentItem parent, Element node) throws Exception
    {
        boolean newOne = stopFlag;
        super.readItem(parent, node);
        // check the mode attribute
        String modeString = node.getAttributeValue(modeAttr);
        // The mode attribute must be present, since equals is called on its value; any value other
        // than modeLinkedValue is read as embedded.
        if (modeString.equals(modeLinkedValue))
        {
            mode = MODE_LINKED;
            if (newOne)
                mode = MODE_EMBEDDED;
        } else
        {
            mode = MODE_EMBEDDED;
        }
        // read the other params
        if (mode == MODE_LINKED)
        {
            // as a reference, the source is the resource name
            String rname = node.getAttributeValue(sourceAttr);
            if (rname != null)
            {
                // The source attribute names an item in the parent, which must be a SwfDocument or
                // the cast fails; a missing source leaves movie as it was.
                movie = (SwfDocument) parent.getItem(rname);
            }
            if (newOne)
                setSourcePath(node.getAttributeValue(sourceAttr));
        } else
        {
            // Embedded mode keeps the path text; if the attribute is absent, sourcePath becomes
            // null.
            setSourcePath(node.getAttributeValue(sourceAttr));
        }
        // Absent loop or auto-start attributes read as false.
        loopEnabled = XmlUtils.getAttributeBoolean(node, loopAttr, false);
        autoStart = XmlUtils.getAttributeBoolean(node, autoStartAttr, false);
    }

    /**
     * Return a specialized editor object or null
     *
     * @return An editor window or null if a generic default is acceptable
     */
    @Override
    public ToolBarPanel getEditor()
    {
        // Returns the shared bookmark panel from the MainCardPanel singleton, so every instance
        // uses one editor.
        return MainCardPanel.getInstance().getBookmarkPanel();
    }

    /**
     * Return a specialized context menu renderer or null
     *
     * @return A genric context menu or null if a generic default is acceptable
     */
    @Override
    public ContextPopupMenu getSelectionModel()
    {
        // Every instance shares the EmptyMenu singleton as its context menu.
        return EmptyMenu.getInstance();
    }

    /**
     * Return a specialized action object or null
     *
     * @return An actionListener Object will be a generic default if null is returned
     */
    @Override
    public BaseAction getController()
    {
        // Every instance shares the single EditPropertyAction instance as its controller.
        return EditPropertyAction.instance;
    }

    /**
     * Return an Icon representing this instance type
     *
     * @return An null if one is not active
     */
    @Override
    public Icon getIcon()
    {
        return icon;
    }

    /**
     * Returns largeIcon for the disabled state; getSelectedIcon returns the same overlayIcon that
     * paintIfVisible draws.
     */
    @Override
    public Icon getDisabledIcon()
    {
        return largeIcon;
    }

    /**
     * Return an Icon representing this instance disabled state
     *
     * @return An null if one is not active
     */
    @Override
    public Icon getSelectedIcon()
    {
        return overlayIcon;
    }

    /**
     * Return the spacing rule selected for the movie, or the default one
     *
     * @return The spaing rule to apply
     */
    @Override
    public SpacingRule getDefaultBehavior()
    {
        // A rule chosen from the movie's flags wins; with no movie the shared defaultTool instance
        // is returned.
        SpacingRule c = selectTool();
        return c != null ? c : defaultTool;
    }

    /**
     * Render as description text
     *
     * @return The description
     */
    @Override
    public String describe()
    {
        // Only zero-span items get this text: statusPattern receives the display name as argument
        // 0 and the formatted start offset as argument 1, and the node id is prefixed when the
        // application's system flag is on.
        if (getSpan() == 0)
        {
            Object args[] = {
                    getDisplayName(), FormatUtils.formatSeconds(getStartOffset())
            };
            String desc = MessageFormat.format(statusPattern, args);
            if (BaseApplication.getInstance().hasSystemFlag())
                desc = messages[0] + getNodeId() + ' ' + desc;
            return desc;
        }
        // default format
        return super.describe();
    }

    @Override
    public List<SpacingRule> getDefaultBehaviors()
    {
        // Without a movie the list includes ClearExtentAction, as though the movie were scripted.
        if (movie != null)
            return createTools(movie.isScripted());
        return createTools(true);
    }

    /**
     * Get a list of preferred tools
     */
    public static List<SpacingRule> createTools(boolean hasScriptOps)
    {
        // build tools
        List<SpacingRule> q = new LinkedList<SpacingRule>();
        // The first four rules are always present in this order, and a new list is built on each
        // call, so callers may change it.
        q.add(new ValueOnlyAction());
        q.add(new SetToCurrentLockedAction());
        q.add(new BasicTool());
        q.add(new ClearMarginAction());
        // Example: createTools(false) returns four rules and createTools(true) returns five, with
        // ClearExtentAction last.
        if (hasScriptOps)
            q.add(new ClearExtentAction());
        return q;
    }

    /**
     * Picks one new rule from the movie's flags, or returns null when there is no movie.
     */
    public SpacingRule selectTool()
    {
        SwfDocument f = movie;
        if (f == null)
            return null;
        SpacingRule q;
        // Scripting overrides every other flag.
        if (f.isScripted())
        {
            q = new ClearExtentAction();
        }
        else if (f.isMetadata())
        {
            // divisions can only reach 1, so it records whether a metadata movie is protected or
            // compressed; either one selects ClearMarginAction.
            int divisions = 0;
            if (f.isProtected() || f.isCompressed())
                divisions++;
            if (divisions == 0)
            {
                // An unprotected, uncompressed metadata movie gets SetToCurrentLockedAction when
                // it is a preloader and BasicTool otherwise.
                if (f.isPreloader())
                    q = new SetToCurrentLockedAction();
                else
                    q = new BasicTool();
            }
            else
            {
                q = new ClearMarginAction();
            }
        }
        else
        {
            // Movies that are neither scripted nor metadata get BasicTool.
            q = new BasicTool();
        }
        return q;
    }

    /**
     * Log and description prefixes filled by the static block; static initializers run in source
     * order, but only instance methods read these, so they are set before any use.
     */
    private static final String[] messages = new String[6];
    static
    {
        messages[0] = decodeChars(decodeString(""));
        messages[1] = decodeChars(decodeString(""));
        messages[2] = decodeChars(decodeString(""));
        messages[3] = decodeChars(decodeString(""));
        messages[4] = decodeChars(decodeString(""));
        messages[5] = decodeChars(decodeString(""));
    }

    /**
     * A one-character input is XORed with 89 before decodeChars sees it; longer inputs are
     * returned unchanged as the new array from toCharArray.
     */
    private static char[] decodeString(String input)
    {
        char data[] = input.toCharArray();
        if (data.length == 1)
        {
            data[0] ^= 89;
            return data;
        } else
        {
            return data;
        }
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, editing the array in place,
     * and returns the interned result so equal values share one String instance.
     */
    private static String decodeChars(char data[])
    {
        int len = data.length;
        char lastKey = (char) 89;
        for (int index = 0; index < len; index++)
            switch (index % 5)
            {
                case 0: // '\0'
                    data[index] ^= 'n';
                    break;

                case 1: // '\001'
                    data[index] ^= 'g';
                    break;

                case 2: // '\002'
                    data[index] ^= 'D';
                    break;

                case 3: // '\003'
                    data[index] ^= 'o';
                    break;

                default:
                    data[index] ^= lastKey;
                    break;
            }
        return (new String(data)).intern();
    }
}
