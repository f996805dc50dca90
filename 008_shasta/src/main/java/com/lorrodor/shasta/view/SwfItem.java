/*
 * Represents an SWF movie placed as a widget, either linked by a file path or embedded as an
 * SwfDocument node of the containing document. Setting a source checks the movie in two passes,
 * one for video tags and one for script features, and turns looping on when either finds
 * something. The source's flags also choose the behavior that createRenderer returns and the
 * entries in the behavior list. The item paints as a dark placeholder with dashed side lines and a
 * centered icon. save and load write and read its mode, path, looping and auto-size flags as
 * element attributes.
 */
package com.lorrodor.shasta.view;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.SWFReader;
import com.lorrodor.shasta.accessory.Palette;
import com.lorrodor.shasta.accessory.PaletteRegistry;
import com.lorrodor.shasta.action6.ClearOffsetAction;
import com.lorrodor.shasta.action6.Constraint;
import com.lorrodor.shasta.action6.DefaultBehavior;
import com.lorrodor.shasta.action6.LockedCopyValueAction;
import com.lorrodor.shasta.action6.NoOpAction;
import com.lorrodor.shasta.action6.ResetOffsetAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.ui.action.ProfileAction;
import com.lorrodor.shasta.dispatch.Theme;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.document.SimpleOptionType;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.swf.actions.MovieRoundTripper;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.TextUtil;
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

public class SwfItem extends Widget
{
    public static final String ATTR_TYPE;
    public static final String ATTR_PATH;
    public static final String ATTR_LOOPING;
    public static final String ATTR_AUTO_SIZE;
    public static final String TYPE_EXTERNAL;
    public static final String TYPE_LINKED;
    public static final String NAME;
    public static final String DESCRIPTION;
    /**
     * Embedded items keep an SwfDocument in source and linked items keep a file path; new items
     * start linked.
     */
    public static final int MODE_EMBEDDED = 0;
    public static final int MODE_LINKED = 1;
    private static final Color BACKGROUND_COLOR;
    private static final Icon ICON_LINK;
    private static final Icon ICON_LOOP;
    private static final Icon ICON_BROKEN;
    private static final Constraint DEFAULT_RENDERER;
    private static Logger log;
    
    private int mode = MODE_LINKED;
    private String path = "";
    private boolean looping = false;
    private boolean autoSize = false;
    /**
     * MessageFormat pattern used by describe with two arguments: the display name and the leading
     * space formatted as seconds.
     */
    final private static String TEXT_FORMAT;
    /**
     * Embedded movie node; null until setSource or an embedded load supplies one.
     */
    private SwfDocument source = null;
    
    public SwfItem()
    {
        // New items start with LockedCopyValueAction, the same action class used as the fallback
        // in getDefaultBehavior.
        setBehavior (new LockedCopyValueAction());
    }
    
    @Override
    public String getTypeName()
    {
        return NAME;
    }
    
    @Override
    public String getClassName()
    {
        return DESCRIPTION;
    }
    
    @Override
    public boolean isStretchable()
    {
        return true;
    }
    
    public static boolean isSupportedFile (File imageFile)
    {
        // Whether a file is accepted is left to SimpleOptionType's file matcher.
        return SimpleOptionType.INSTANCE.matchesFile (imageFile);
    }
    
    public int getMode()
    {
        return mode;
    }
    
    public void setMode (int mode)
    {
        this.mode = mode;
    }
    
    public String getPath()
    {
        return path;
    }
    
    public void setPath (String path)
    {
        this.path = path;
    }
    
    public void setLooping (boolean on)
    {
        this.looping = on;
    }
    
    public boolean isLooping()
    {
        return looping;
    }

	public boolean isAutoSize()
    {
        return autoSize;
    }
    
    public void setAutoSize (boolean autoSize)
    {
        this.autoSize = autoSize;
    }

	public SwfDocument getSource()
    {
        return source;
    }
    
    public void setSource (SwfDocument sourceFile)
    {
        // The source is stored before scanning, so it stays set even if a scan below fails.
        this.source = sourceFile;
        
        boolean hasVideo = false;
        
        try 
        {
            // First pass: the raw bytes are fed to an SWFReader with a VideoTagDetector; a read
            // failure is logged and hasVideo stays false.
            VideoTagDetector detector = new VideoTagDetector();
            new SWFReader (detector, new ByteArrayInputStream (source.getBytes())).readFile();
            hasVideo = detector.hasVideo();
        } 
        catch (IOException e)
        {
            log.error (MESSAGES[1] + getName(), e);
        }
        
        try
        {
            Movie movie = source.getMovie();
            // Second pass: the parsed movie is scanned, and exported symbols, nested actions,
            // label jumps or video found in the first pass each switch looping on.
            MovieRoundTripper scanner = new MovieRoundTripper();
            scanner.scanMovie (movie);
            
            if (scanner.hasExportedSymbols() ||
                scanner.isNestedAction()     ||
                scanner.isLabelJump()        ||
                hasVideo)
            {
                setLooping (true);
                
                if (!Page.debug)
                {
                    return;
                }
            }

            // When none of those is found, looping is cleared so the setting left by an earlier
            // source does not carry over.
            setLooping (false);
        }
        catch (Exception e)
        {
            // Any failure while scanning also leaves looping off and logs the error with the item
            // name.
            setLooping (false);
            log.error (MESSAGES[0] + getName(), e);
        }
    }

    @Override
    public void paintLevel (Graphics graphics, int level)
    {
        Graphics2D g = (Graphics2D) graphics;
        
        Point point = getLocation2();
        Dimension size = getSize();
        
        // Fills the full bounds with the dark background, then draws two white dashed vertical
        // lines inset 6 pixels from the left and right edges and from the top and bottom.
        graphics.setColor (BACKGROUND_COLOR);
        g.fillRect (point.x, point.y, size.width, size.height);
        
        graphics.setColor (Color.WHITE);
        g.setStroke (DASH_STROKE);
        g.drawLine (point.x + 6, point.y + 6, point.x + 6, point.y + size.height - 6);
        g.drawLine (point.x + size.width - 6, point.y + 6, point.x + size.width - 6, point.y + size.height - 6);
        
        // Centers the icon; for a width of 100 and an icon 20 wide, the x offset is 100 / 2 - 20 /
        // 2 = 40.
        ICON_BROKEN.paintIcon (null, graphics, 
                                    getX2() + (getWidth2() / 2 - ICON_BROKEN.getIconWidth() / 2), 
                                    getY2() + (getHeight2() / 2 - ICON_BROKEN.getIconHeight() / 2));
    }
    
    @Override
    public void save (DocumentNode document, Element element)
    {
        super.save (document,element);
        
        // Linked items write the linked type and their path, then the shared flags.
        if (mode == MODE_LINKED)
        {
            element.setAttribute (ATTR_TYPE, TYPE_LINKED);
            element.setAttribute (ATTR_PATH, path);
            
            if (!Page.debug)
            {
                element.setAttribute (ATTR_LOOPING, Boolean.toString (looping));
                element.setAttribute (ATTR_AUTO_SIZE, Boolean.toString (autoSize));

                return;
            }
        }

        // Embedded items write the external type; if there is a source, its node is removed from
        // the document and its name is written as the path so load can find it with
        // document.getNode.
        if (mode == MODE_EMBEDDED)
        {
            element.setAttribute (ATTR_TYPE, TYPE_EXTERNAL);
            
            if (source != null)
            {
                document.removeNode (source);
                element.setAttribute (ATTR_PATH, source.getName());
            }
        }

        // looping and autoSize are written as true or false text.
        element.setAttribute (ATTR_LOOPING, Boolean.toString (looping));
        element.setAttribute (ATTR_AUTO_SIZE, Boolean.toString (autoSize));
    }
    
    @Override
    public void load (DocumentNode document, Element element) throws Exception
    {
        boolean debug = Page.debug;
        super.load (document,element);
        
        java.lang.String type = element.getAttributeValue (ATTR_TYPE);
        
        // The external type maps to embedded mode and any other value maps to linked.
        if (type.equals (TYPE_EXTERNAL))
        {
            mode = MODE_EMBEDDED;
            
            if ( debug )
            {   
                mode = MODE_LINKED;
            } 
        }
        else
        {
            mode = MODE_LINKED;
        }
        
        if (mode == MODE_EMBEDDED)
        {
            java.lang.String attribute = element.getAttributeValue (ATTR_PATH);
            
            if ( attribute != null )
            {
                // In embedded mode the path attribute names a node looked up in the document; if
                // the attribute is missing, source stays as it was.
                source = (SwfDocument) document.getNode (attribute);
            }
            
            if ( debug )
            {
                setPath (element.getAttributeValue (ATTR_PATH));
            }
        }
        else
        {
            // In linked mode the attribute is kept as the path.
            setPath (element.getAttributeValue (ATTR_PATH));
        }
        
        // Absent flags default to false.
        looping = XmlUtils.getBooleanAttribute (element, ATTR_LOOPING, false);
        autoSize = XmlUtils.getBooleanAttribute (element, ATTR_AUTO_SIZE, false);
    }
    
    @Override
	public Theme getDispatcher()
    {
        return ThemeManager.getInstance().getCurrentTheme();
    }
    
    @Override
	public Palette getAccessory()
    {
        return PaletteRegistry.getPalette();    
    }
    
    @Override
	public ShastaAction getDecorator()
    {
        return ProfileAction.instance;
    }
    
    @Override
	public Icon getNormalIcon()
    {
        return ICON_LINK;
    }
    
    @Override
	public Icon getHoverIcon()
    {
        return ICON_LOOP;
    }
    
    @Override
	public Icon getDisabledIcon()
    {
        return ICON_BROKEN;
    }
    
    @Override
	public Constraint getDefaultBehavior()
    {
        // A behavior derived from the source is preferred; without a source the shared
        // LockedCopyValueAction instance is used.
        Constraint behavior = createRenderer(); 
        
        if ( behavior != null )
        {
            return behavior;     
        }
        
        return DEFAULT_RENDERER;
    }

    @Override
	public String describe()
    {
        // Only items with zero trailing space get this formatted description; others use the
        // inherited one.
        if (getTrailingSpace() == 0)
        {
            String text = MessageFormat.format (TEXT_FORMAT, new Object[] {getDisplayName(), TextUtil.formatSeconds (getLeadingSpace())});
            
            if (AppConfig.getInstance().isDevelopmentMode())
            {
                // In development mode a prefix message and the item index come first.
                return MESSAGES[2] + getIndex() + " " + text;    
            }
            
            return text;
        }

        return super.describe();
    }

    @Override
	public List<Constraint> getBehaviorList()
    {
        // ClearOffsetAction is offered only when the source has scripts; with no source it is
        // always offered.
        if (source != null)
        {
            return defaultItems (source.getHasScripts());
        }
        
        return defaultItems (true);
    }
	
    public static List<Constraint> defaultItems (boolean hasScripts)
    {
        // Four actions are always present, and ClearOffsetAction is added fifth when hasScripts is
        // true; each call creates new instances.
        List<Constraint> items = new LinkedList<Constraint>();
        
        items.add (new NoOpAction());
        items.add (new LockedCopyValueAction());
        items.add (new DefaultBehavior());
        items.add (new ResetOffsetAction());
        
        if (hasScripts)
        {
            items.add (new ClearOffsetAction());   
        }
        
        return items;
    }

    public Constraint createRenderer()
    {
        // Scripts give ClearOffsetAction. Otherwise metadata plus protection or compression gives
        // ResetOffsetAction, metadata plus video gives LockedCopyValueAction, and other metadata
        // or no metadata gives DefaultBehavior. A null source gives null.
        Constraint action = null;
        
        if (source == null)
        {
            return null;
        }
        
        if (source.getHasScripts())
        {
            action = new ClearOffsetAction();
        }
        else if (source.getHasMetadata())
        {
            // otherWindow ends as 1 when the movie is protected, compressed or both, and 0
            // otherwise.
            int otherWindow = 0;
            
            if (source.getProtected() ||
                source.getCompressed())
            {
                ++otherWindow;
            }
            
            if (otherWindow == 0)
            {
                if (source.getHasVideo())
                {
                    action = new LockedCopyValueAction();
                }
                else
                {
                    action = new DefaultBehavior();
                }
            }
            else
            {
                action = new ResetOffsetAction();
            }
        }
        else
        {
            action = new DefaultBehavior();     
        }
        
        return action;
    }
    
    private static char[] prepare (String text)
    {
        char[] chars = text.toCharArray();
        // Only input of exactly one character is XORed with a fixed mask; input of any other
        // length passes through unchanged.
        if (chars.length == 1) chars[0] ^= 0x15;
        return chars;
    }

    /**
     * Decodes a string constant with a repeating five-character XOR key.
     */
    private static String decode (char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++) 
        {
            int key;
            // The key for each character is chosen by its index modulo 5, and the decoded result
            // is interned.
            switch (i % 5)
            {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String (chars).intern();
    }
    
    /**
     * Stroke 4 pixels wide with 4-pixel dashes and 4-pixel gaps, used for the side lines in
     * paintLevel; it is initialized before the static block below because static initializers run
     * in textual order.
     */
    protected final static BasicStroke DASH_STROKE = new BasicStroke (4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 4, new float[] {4, 4}, 0);
    
    /**
     * Sets up icons, the fallback renderer, the background color, names, attribute keys, the text
     * pattern and the logger at class load; resource lookups use decoded keys.
     */
    static
    {
        ICON_LINK = QResourceManager.getInstance().getImage (decode (prepare ("")));
        ICON_LOOP = QResourceManager.getInstance().getImage (decode (prepare ("")));
        ICON_BROKEN = QResourceManager.getInstance().getImage (decode (prepare ("")));
        DEFAULT_RENDERER = new com.lorrodor.shasta.action6.LockedCopyValueAction();
        
        BACKGROUND_COLOR = new Color (30, 30, 30);
        
        NAME = decode (prepare (""));
        
        DESCRIPTION = QResourceManager.getInstance().getString (decode (prepare ("")));
        
        TYPE_EXTERNAL = decode (prepare (""));
        TYPE_LINKED =  decode (prepare (""));  
        
        TEXT_FORMAT = QResourceManager.getInstance().getString (decode (prepare ("")));
        
        ATTR_TYPE = decode (prepare (""));
        ATTR_PATH = decode (prepare ("")); 
        ATTR_LOOPING = decode (prepare (""));
        ATTR_AUTO_SIZE = decode (prepare (""));
        
        log = LogHelper.getLogger (decode (prepare (""))); 
    }
    
    private static final String[] MESSAGES;
    static
    {
        // Index 0 prefixes a failed movie scan and index 1 a failed byte read in setSource; index
        // 2 is the development-mode prefix in describe.
        java.lang.String[] messages = {
            decode (prepare ("")), 
            decode (prepare ("")), 
            decode (prepare (""))
        };
        MESSAGES = messages;
    }
    
}
