package com.lorrodor.shasta.model;


import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.viewlet.EmbeddedMovie;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions3.EditSelectedAction;
import com.lorrodor.shasta.menu2.SelectionMenu;
import com.lorrodor.shasta.document.FolderType;
import com.lorrodor.shasta.document.SwfResource;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.ClearExtent;
import com.lorrodor.shasta.layout2.ClearPosition;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.ReferenceSyncStrict;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.TextFormat;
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
 * Element that holds a movie, either inlined into the document as a resource or referenced by an external path.
 */
public class EmbeddedMovieElement extends Node
{
    public static final String TYPE_NAME;
    public static final String DESCRIPTION;
    public static final String ATTR_MODE;
    public static final String ATTR_SOURCE;
    public static final String ATTR_ROOT_REFS;
    public static final String ATTR_STOP_ACTIONS;

    /**
     * Mode value for movie data that is inlined into the same document.
     */
    public static final int MODE_INLINE = 0;

    /**
     * Mode value for movie data that is referenced by an external path.
     */
    public static final int MODE_EXTERNAL = 1;

    /**
     * Value stored in the mode attribute for MODE_INLINE.
     */
    public static final String MODE_INLINE_VALUE;

    /**
     * Value stored in the mode attribute for MODE_EXTERNAL.
     */
    public static final String MODE_EXTERNAL_VALUE;

    private static final Color BACKGROUND_COLOR;

    private static final Icon LARGE_ICON;

    private static final Icon MEDIUM_ICON;

    private static final Icon SMALL_ICON;

    private static final Behavior DEFAULT_BEHAVIOR;

    private static final String TITLE_FORMAT;

    protected static final BasicStroke DASHED_STROKE;

    private static Logger logger;

    /**
     * Current mode for this movie being external or inlined.
     */
    private int mode = MODE_EXTERNAL;

    /**
     * Path for the external movie source.
     */
    private String sourcePath = "";

    /**
     * Set when the movie has exported symbols, root references or stop actions, or when the tag scanner reports a match.
     */
    private boolean hasRootRefs = false;

    private boolean hasStopActions = false;

    /**
     * Resource holding the underlying data for the movie.
     */
    private SwfResource movieData = null;

    /**
     * Messages logged when scanning the movie data fails.
     */
    private static final String[] ERROR_MESSAGES;

    static
    {
        ATTR_MODE = decode(toChars(""));
        MODE_EXTERNAL_VALUE = decode(toChars(""));
        ATTR_STOP_ACTIONS = decode(toChars(""));
        TYPE_NAME = decode(toChars(""));
        ATTR_ROOT_REFS = decode(toChars(""));
        MODE_INLINE_VALUE = decode(toChars(""));
        ATTR_SOURCE = decode(toChars(""));
        String[] messages = new String[2];
        messages[0] = decode(toChars(""));
        messages[1] = decode(toChars(""));
        ERROR_MESSAGES = messages;
        DESCRIPTION = QResourceManager.getInstance().getString(decode(toChars("")));
        BACKGROUND_COLOR = new Color(30, 30, 30);
        LARGE_ICON = QResourceManager.getInstance().getImage(decode(toChars("")));
        MEDIUM_ICON = QResourceManager.getInstance().getImage(decode(toChars("")));
        SMALL_ICON = QResourceManager.getInstance().getImage(decode(toChars("")));
        DEFAULT_BEHAVIOR = new ReferenceSyncStrict();
        TITLE_FORMAT = QResourceManager.getInstance().getString(decode(toChars("")));
        DASHED_STROKE = new BasicStroke(4f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 4f, new float[]
        {
            4f, 4f
        }, 0f);
        logger = DebugLog.getLogger(decode(toChars("")));
    }

    public EmbeddedMovieElement()
    {
        setBehavior(new ReferenceSyncStrict());
    }

    /**
     * Produce the unique internal kind-id name.
     */
    @Override
    public String getClassName()
    {
        return TYPE_NAME;
    }

    /**
     * Produce a description as a chosen specific kind of layout element.
     */
    @Override
    public String getDefaultName()
    {
        return DESCRIPTION;
    }

    /**
     * Indicates that this element is a container for child Nodes.
     */
    @Override
    public boolean isSelectionGroup()
    {
        return true;
    }

    /**
     * Test if the file is of the movie folder type.
     */
    public static boolean isMovieFile(File f)
    {
        return FolderType.instance.acceptsFile(f);
    }

    /**
     * Get the current mode for the movie being external or inlined.
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * Set the current mode for the movie being external or inlined.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Get the path for the external movie source.
     */
    public String getSourcePath()
    {
        return sourcePath;
    }

    /**
     * Set the path for the external movie source.
     */
    public void setSourcePath(String s)
    {
        sourcePath = s;
    }

    public void setHasRootRefs(boolean b)
    {
        hasRootRefs = b;
    }

    public boolean hasRootRefs()
    {
        return hasRootRefs;
    }

    public boolean hasStopActions()
    {
        return hasStopActions;
    }

    public void setHasStopActions(boolean b)
    {
        hasStopActions = b;
    }

    /**
     * Get the resource holding the underlying data for the movie.
     */
    public SwfResource getMovieData()
    {
        return movieData;
    }

    /**
     * Set the resource holding the underlying data for the movie, and scan it to update the root references flag.
     */
    public void setMovieData(SwfResource resource)
    {
        movieData = resource;
        boolean foundVideo = false;
        try
        {
            VideoTagScanner scanner = new VideoTagScanner();
            SWFReader reader = new SWFReader(scanner,
                new ByteArrayInputStream(resource.getBytes()));
            reader.readFile();

            foundVideo = scanner.hasVideoTag();
        }
        catch (IOException e)
        {
            logger.error(ERROR_MESSAGES[0] + getName(), e);
        }
        // Scan to test for root references
        try
        {
            Movie m = movieData.getMovie();
            EmbeddedMovie iModel = new EmbeddedMovie();
            iModel.parse(m);
            if (iModel.hasExportedSymbols() || iModel.hasRootReferences() || iModel.hasStopActions() || foundVideo)
            {
                setHasRootRefs(true);
                if (LoggerFactory.stopFlag == 0)
                    return;
            }
            setHasRootRefs(false);
        }
        catch (Exception expect)
        {
            setHasRootRefs(false);
            logger.error(ERROR_MESSAGES[1] + getName(), expect);
        }
    }

    /**
     * Paint a dark placeholder box with dashed side lines and the small icon centred.
     */
    @Override
    public void paintIfVisible(Graphics g, int depth)
    {
        Graphics2D g2d = (Graphics2D) g;
        Point ptStart = getLocation();
        Dimension ptEnd = getSize();
        // big background
        g.setColor(BACKGROUND_COLOR);
        g2d.fillRect(ptStart.x, ptStart.y, ptEnd.width, ptEnd.height);
        g.setColor(Color.WHITE);
        // two dashed vertical lines at the sides
        g2d.setStroke(DASHED_STROKE);
        g2d.drawLine(ptStart.x + 6, ptStart.y + 6, ptStart.x + 6, ptStart.y + ptEnd.height - 6);
        g2d.drawLine(ptStart.x + ptEnd.width - 6, ptStart.y + 6, ptStart.x + ptEnd.width - 6, ptStart.y + ptEnd.height - 6);
        // small icon in middle
        SMALL_ICON.paintIcon(null, g, getPosX() + getWidth() / 2 - SMALL_ICON.getIconWidth() / 2, getPosY() + getHeight() / 2 - SMALL_ICON.getIconHeight() / 2);
    }

    /**
     * Write out the resource content and xml attributes that reference the information within <code>owner</code>.
     *
     * @param e the element to contain the output content.
     */
    @Override
    public void writeItem(DocumentItem owner, Element e)
    {
        super.writeItem(owner, e);
        if (mode == MODE_EXTERNAL)
        {
            e.setAttribute(ATTR_MODE, MODE_EXTERNAL_VALUE);
            e.setAttribute(ATTR_SOURCE, sourcePath);
            if (LoggerFactory.stopFlag == 0)
            {
                e.setAttribute(ATTR_ROOT_REFS, Boolean.toString(hasRootRefs));
                e.setAttribute(ATTR_STOP_ACTIONS, Boolean.toString(hasStopActions));
                return;
            }
        }
        if (mode == MODE_INLINE)
        {
            e.setAttribute(ATTR_MODE, MODE_INLINE_VALUE);
            if (movieData != null)
            {
                owner.removeItem(movieData);
                // add name attribute into this element instead
                e.setAttribute(ATTR_SOURCE, movieData.getName());
            }
        }
        e.setAttribute(ATTR_ROOT_REFS, Boolean.toString(hasRootRefs));
        e.setAttribute(ATTR_STOP_ACTIONS, Boolean.toString(hasStopActions));
    }

    /**
     * Read in the resource content and restore xml attributes that reference the information within <code>owner</code>.
     *
     * @param e the element provides the input content.
     */
    @Override
    public void readItem(DocumentItem owner, Element e) throws Exception
    {
        int flowState = LoggerFactory.stopFlag;
        // Get common node attributes
        super.readItem(owner, e);
        // Restore path string, or resource value, based on the saved format
        String kind = e.getAttributeValue(ATTR_MODE);
        if ((kind.equals(MODE_INLINE_VALUE)))
        {
            mode = MODE_INLINE;
            if (flowState != 0)
                mode = MODE_EXTERNAL;
        }
        else
        {
            mode = MODE_EXTERNAL;
        }

        if (mode == MODE_INLINE)
        {
            // Get Swf attribute
            String swfName = e.getAttributeValue(ATTR_SOURCE);
            if (swfName != null)
            {
                movieData = (SwfResource) owner.getItem(swfName);
            }
            if (flowState != 0)
                setSourcePath(e.getAttributeValue(ATTR_SOURCE));
        }
        else
        {
            setSourcePath(e.getAttributeValue(ATTR_SOURCE));
        }
        // Get the flags that summarise the nature of the embedded movie.
        hasRootRefs = XmlValueConverter.getAttributeBoolean(e, ATTR_ROOT_REFS, false);
        hasStopActions = XmlValueConverter.getAttributeBoolean(e, ATTR_STOP_ACTIONS, false);
    }

    /**
     * Get the inspector category used to edit this object's properties.
     */
    @Override
    public ToolBarPanel getEditor()
    {
        return MainCardPanel.getInstance().getBookmarkPanel();
    }

    /**
     * Get the node provider category that creates this.
     */
    @Override
    public ContextPopupMenu getSelectionModel()
    {
        return SelectionMenu.getInstance();
    }

    /**
     * Defines the supported action grouping to collect this item under.
     */
    @Override
    public BaseAction getController()
    {
        return EditSelectedAction.instance;
    }

    /**
     * Get the large-size icon associated with the node type.
     */
    @Override
    public Icon getIcon()
    {
        return LARGE_ICON;
    }

    /**
     * Get the medium-size icon associated with the node type.
     */
    @Override
    public Icon getDisabledIcon()
    {
        return MEDIUM_ICON;
    }

    /**
     * Get the small-size icon associated with the node type.
     */
    @Override
    public Icon getSelectedIcon()
    {
        return SMALL_ICON;
    }

    /**
     * Produce the appropriate rendering for the attached movie, or the default one.
     */
    @Override
    public Behavior getDefaultBehavior()
    {
        Behavior shape = createRendererFor();
        if (shape != null)
            return shape;
        return DEFAULT_BEHAVIOR;
    }

    /**
     * Get the title; with a frame count of zero it shows the label and the formatted duration.
     */
    @Override
    public String describe()
    {
        if (getSpan() == 0)
        {
            return MessageFormat.format(TITLE_FORMAT, new Object[]
                {
                    getName(), TextFormat.formatMillisDecimal(getStartOffset())
                });
        }
        return super.describe();
    }

    /**
     * Produce a list of rendering schemes that these can be displayed as.
     */
    @Override
    public List<SpacingRule> getDefaultBehaviors()
    {
        if (movieData != null)
        {
            return createRendererList(movieData.isFlagC());
        }
        return createRendererList(true);
    }

    /**
     * Generate the list of renderings; ClearPosition is only included when <code>isFixed</code> is set.
     */
    public static List<SpacingRule> createRendererList(boolean isFixed)
    {
        List<SpacingRule> list = new LinkedList<SpacingRule>();
        list.add(new NullAction());
        list.add(new ReferenceSyncStrict());
        list.add(new OffsetRule());
        list.add(new ClearExtent());
        if (isFixed)
            list.add(new ClearPosition());
        return list;
    }

    /**
     * Produce the appropriate rendering for the attached movie, if any.  Else return null.
     */
    public Behavior createRendererFor()
    {
        if (movieData == null)
            return null;

        // choose the render type based on whichever flags are set.
        // defaults to Offset, if no hints available
        Behavior shape = null;
        if (movieData.isFlagC())
        {
            shape = new ClearPosition();
        }
        else if (movieData.isFlagB())
        {
            int separators = 0;
            if (movieData.isFlagA() || movieData.isFlagZ())
                separators++;
            if (separators == 0)
            {
                if (movieData.isFlagE())
                    shape = new ReferenceSyncStrict();
                else
                {
                    shape = new OffsetRule();
                }
            }
            else
                shape = new ClearExtent();
        }
        else
        {
            shape = new OffsetRule();
        }
        return shape;
    }

    /**
     * First decoding step for the stored strings.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x6a;
        return chars;
    }

    /**
     * Second decoding step for the stored strings: xor with a five-value key.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0 :
                key = 34;
                break;
            case 1 :
                key = 53;
                break;
            case 2 :
                key = 35;
                break;
            case 3 :
                key = 69;
                break;
            default :
                key = 106;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
