package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.SwfAsset;

import com.lorrodor.shasta.document.DocumentItem;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.actions.MovieConverter;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.EditAttributesAction;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.RelativeCopyBehavior;
import com.lorrodor.shasta.layout.ZeroExtentBehavior;
import com.lorrodor.shasta.layout.ZeroSizeBehavior;
import com.lorrodor.shasta.document.FolderType;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.menu.EditionMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.TextFormatter;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Movie item in a diagram.
 *
 */
public class MovieItem extends Node
{
    public final static String typeName = z(z(""));
    public final static String defaultName = QResourceManager.getInstance().getString(z(z("")));
    
    /**
     * Resources.
     */
    private static final Color backgroundColor = new Color(30, 30, 30);
    private static final Icon startIcon = QResourceManager.getInstance().getImage(z(z("")));
    private static final Icon middleIcon = QResourceManager.getInstance().getImage(z(z("")));
    private static final Icon endIcon = QResourceManager.getInstance().getImage(z(z("")));
    private static final Constraint defaultTool = new RelativeCopyBehavior();
    private static final String descriptionFormat = QResourceManager.getInstance().getString(z(z("")));
    protected static final BasicStroke borderStroke = new BasicStroke(4.0f,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 4.0f,
            new float[] {4.0f, 4.0f}, 0.0f);
    private static Logger log = DebugLog.getLogger(z(z("")));
    
    // Attribute values.
    public static final String typeAttr = z(z(""));
    public static final String sourceAttr = z(z(""));
    public static final String scriptedAttr = z(z(""));
    public static final String loopAttr = z(z(""));
    public static final int MODE_EMBEDDED = 0;
    public static final int MODE_LINKED = 1;
    public static final String embeddedAttrValue = z(z(""));
    public static final String linkedAttrValue = z(z(""));
    
    // Attributes
    private int mode = MODE_LINKED;// Current operating mode.
    private String source = "";// Path to external file name.
    private boolean scripted = false;// Has imbedded ActionScript.
    private boolean loop = false;// Repeat movie play back.
    private SwfAsset movie = null;// Loaded movie in embedded mode.
    
    // Prefix of the message logged when a movie cannot be parsed.
    private static final String parseErrorMessage = z(z(""));
    
    /**
     * Default constructor.
     */
    public MovieItem()
    {
        setConstraint(new RelativeCopyBehavior());
    }
    
    /**
     * Get the type name for this component.
     * @return the component type name
     */
    @Override
    public String getTypeName()
    {
        return typeName;
    }
    
    /**
     * Get the parent component name root.
     * @return a name root
     */
    @Override
    public String getDefaultName()
    {
        return defaultName;
    }
    
    /**
     * This is a leaf and has no children in the tree.
     * @return true.
     */
    @Override
    public boolean isLeaf()
    {
        return true;
    }
    
    /**
     * Check if this is a flash file type.
     * @param file file to check.
     */
    public static boolean isMovieFile(File file)
    {
        return FolderType.instance.acceptsFile(file);
    }
    
    /**
     * Check if creating a movie or loading a movie file.
     * @return MODE_EMBEDDED or MODE_LINKED.
     */
    public int getMode()
    {
        return mode;
    }
    
    public void setMode(int value)
    {
        mode = value;
    }
    
    /**
     * Get the file to play.
     * @return the path of the linked file.
     */
    public String getSource()
    {
        return source;
    }
    
    public void setSource(String value)
    {
        source = value;
    }
    
    /**
     * True if this movie has ActionScript.
     * @return true if this movie has ActionScript.
     */
    public boolean isScripted()
    {
        return scripted;
    }
    
    public void setScripted(boolean value)
    {
        scripted = value;
    }
    
    /**
     * True if this movie should be played in a repeating loop.
     * @return true if the movie loops.
     */
    public boolean isLoop()
    {
        return loop;
    }
    
    public void setLoop(boolean value)
    {
        loop = value;
    }
    
    /**
     * Get the file to play.
     * @return a loaded file which is drawn when rendered.
     */
    public SwfAsset getMovie()
    {
        return movie;
    }
    
    public void setMovie(SwfAsset value)
    {
        // Check if this uses ActionScript.
        movie = value;
        try
        {
            Movie m = movie.getMovie();
            MovieConverter em = new MovieConverter();
            em.convertLegacy(m);
            
            if (em.hasExportedSymbols() || em.usesNewFormat() || em.usesLegacyFormat())
            {
                setScripted(true);
                if (Page.quickMode == false)
                {
                    return;
                }
            }
            setScripted(false);
        }
        catch(Exception x)
        {
            setScripted(false);
            log.error(parseErrorMessage+getName(), x);
        }
    }
    
    // INTERFACE - Graphics to show in diagram
    
    /**
     * Paint a dark box with two dashed borders and the end icon centered.
     *
     * @param g graphics context.
     * @param state any manager state dependent look style id.
     */
    @Override
    public void paint(Graphics g, int state)
    {
        Graphics2D g2 = (Graphics2D) g;
        
        Point pos = getLocation();
        Dimension size = getSize();
        
        g.setColor(backgroundColor);
        
        g2.fillRect(pos.x, pos.y, size.width, size.height);
        
        g.setColor(Color.WHITE);
        g2.setStroke(borderStroke);
        int borderSize = 6;
        g2.drawLine(pos.x+borderSize, pos.y+borderSize,
                pos.x+borderSize, pos.y+size.height-borderSize);
        g2.drawLine(pos.x+size.width-borderSize, pos.y+borderSize,
                pos.x+size.width-borderSize, pos.y+size.height-borderSize);
        
        // Draw the end icon centered.
        endIcon.paintIcon(null, g, getX()+(getWidth()/2-endIcon.getIconWidth()/2), getY()+(getHeight()/2-endIcon.getIconHeight()/2));
    }
    
    // INTERFACE - XML configuration data
    
    /**
     * Save configuration parameters in XML.
     * @param app current application.
     * @param top root XML parent element to write under.
     */
    @Override
    public void writeItem(DocumentItem app, Element top)
    {
        super.writeItem(app, top);
        if (mode == MODE_LINKED)
        {
            top.setAttribute(typeAttr, linkedAttrValue);
            top.setAttribute(sourceAttr, source);
            if (Page.quickMode == false)
            {
                top.setAttribute(scriptedAttr, Boolean.toString(scripted));
                top.setAttribute(loopAttr, Boolean.toString(loop));
                return;
            }
        }
        if (mode == MODE_EMBEDDED)
        {
            top.setAttribute(typeAttr, embeddedAttrValue);
            
            if (movie != null)
            {
                // The loaded file, if it exists.
                app.removeItem(movie);
                top.setAttribute(sourceAttr, movie.getName());
            }
        }
        top.setAttribute(scriptedAttr, Boolean.toString(scripted));
        top.setAttribute(loopAttr, Boolean.toString(loop));
    }
    
    /**
     * Load class fields from XML.
     * @param context container document.
     * @param top XML element to read from.
     * @exception Exception if a field is not found or cannot be parsed.
     */
    @Override
    public void readItem(DocumentItem context, Element top)
    throws Exception
    {
        boolean debug = Page.quickMode;
        super.readItem(context, top);
        
        // Embedded or linked mode.
        String type = top.getAttributeValue(typeAttr);
        if (type.equals(embeddedAttrValue) == true)
        {
            mode = MODE_EMBEDDED;
            if(debug == true)
            {
                mode = MODE_LINKED;// Debug embedded mode as linked mode.
            }
        }
        else
        {
            mode = MODE_LINKED;
        }
        
        if (mode == MODE_EMBEDDED)
        {
            // The embedded movie source for the file, if used and it exists.
            String sourceName = top.getAttributeValue(sourceAttr);
            if (sourceName != null)
            {
                movie = (SwfAsset) context.getItem(sourceName);
            }
            if (debug == true)
            {
                // In debug mode store the source path rather than the movie data.
                setSource(top.getAttributeValue(sourceAttr));
            }
        }
        else
        {
            setSource(top.getAttributeValue(sourceAttr));
        }
        scripted = XmlUtils.getAttributeBoolean(top, scriptedAttr, false);
        loop = XmlUtils.getAttributeBoolean(top, loopAttr, false);
    }
    
    // INTERFACE - UI tools to interact with this component.
    
    /**
     * Get properties inspector.
     * @return an inspector for this diagram.
     */
    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getMView();
    }
    
    /**
     * Get the actions for the actions presenter.
     * @return a menu generator containing edit actions.
     */
    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return EditionMenu.getInstance();
    }
    
    /**
     * Get the actions category for the actions presenter.
     * @return a menu generator menu.
     */
    @Override
    public BaseAction getController()
    {
        return EditAttributesAction.instance;
    }
    
    /**
     * Get the icons shown in a tree representation for this component.
     * @return an icon to show at the start of the row.
     */
    @Override
    public Icon getIcon()
    {
        return startIcon;
    }
    
    @Override
    public Icon getHoverIcon()
    {
        return middleIcon;
    }
    
    @Override
    public Icon getSelectedIcon()
    {
        return endIcon;
    }
    
    /**
     * Get the mouse tool to use with this diagram.
     * This defines which mouse behavior is activated when the user clicks on this node.
     * @return a behavior rules instance.
     */
    @Override
    public Constraint getDefaultStyle()
    {
        Constraint tool = createTool();
        if (tool != null)
        {
            return tool;
        }
        return defaultTool;
    }
    
    /**
     * Get a description of this movie.
     * In state 0 the label and duration are formatted; otherwise the default description is used.
     * @return a descriptive string.
     */
    @Override
    public String getDescription()
    {
        if (getLength() == 0)
        {
            return MessageFormat.format(descriptionFormat, getLabel(),
                    TextFormatter.formatSecondsFraction(getStart()));
        }
        return super.getDescription();
    }
    
    /**
     * Get layout adjusters available.
     * Layout adjusters modify the view base on some rule when the layout is changed.
     * @return a list.
     */
    @Override
    public List<Constraint> createItems()
    {
        if (movie != null)
        {
            return createToolList(movie.isFlagFour());
        }
        return createToolList(true);
    }
    
    /**
     * Factory method to create object layout behavior tools.
     * @param zeroExtent true to include the zero extent behavior.
     * @return a list of tools that may be applied to this movie. 
     */
    public static List<Constraint> createToolList(boolean zeroExtent)
    {
        // Create a list of behaviors tools for this icon.
        List<Constraint> items = new LinkedList<Constraint>();
        items.add(new NoOpBehavior());
        items.add(new RelativeCopyBehavior());
        items.add(new DurationRule());
        items.add(new ZeroSizeBehavior());
        
        if (zeroExtent)
        {
            items.add(new ZeroExtentBehavior());
        }
        return items;
    }
    
    /**
     * Create an object layout tool matching the loaded movie.
     * @return an object layout behavior rule, or null when no movie is loaded.
     */
    public Constraint createTool()
    {
        if (movie == null)
        {
            return null;
        }
        Constraint tool = null;
        if (movie.isFlagFour())
        {
            tool = new ZeroExtentBehavior();
        }
        else
        {
            if (movie.isFlagThree() == false)
            {
                tool = new DurationRule();
            }
            else
            {
                int total = 0;
                
                if (movie.isFlagTwo() || movie.isFlagOne())
                {
                    total++;
                }
                if (total == 0)
                {
                    if (movie.isFlagSix())
                    {
                        tool = new RelativeCopyBehavior();
                    }
                    else
                    {
                        tool = new DurationRule();
                    }
                }
                else
                {
                    // Movies with a timeline or scripts keep their size.
                    tool = new ZeroSizeBehavior();
                }
            }
        }
        return tool;
    }
    private static char[] z(String s) {
        char c[] = s.toCharArray();
        if(c.length == 1) {
            c[0] ^= 0x0c;
        }
        return c;
    }
    private static String z(char c[]) {
        for(int i = 0, j = c.length; j > i; i++) {
            c[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x0c : 0x05 : 0x7c : 0x62 : 0x0e;
        }
        return new String(c).intern();
    }
}
