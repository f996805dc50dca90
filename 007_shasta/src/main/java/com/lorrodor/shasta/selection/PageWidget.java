/*
 * Draws one page as a fixed-size thumbnail cell and lets the user rename it in place. Each paint
 * scales the graphics by the widget's zoom factor, then layers the page preview image, the enabled
 * or disabled cell icon with an optional highlight frame and an IconBar, and finally the page name
 * clipped to a text rectangle. The layout rectangles, icons and the one InlineTextEditor are
 * static and shared by every widget, while the Page, highlight, scale and enabled flags belong to
 * each instance. Tooltip and edit hit tests scale those same rectangles so mouse points line up
 * with the zoomed drawing.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.HeadedPageView;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.SpecialTool;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ToolTab;
import com.lorrodor.shasta.view.PreviewMode;
import com.lorrodor.shasta.statusbar.IconBar;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class PageWidget extends JComponent
{	
	/**
	 * Property name that setText passes to firePropertyChange, so listeners can watch for renames.
	 */
	public static final String 	TEXT_PROPERTY =
	    decode(toChars(""));
    public static final String     label =
		decode(toChars(""));
    /**
     * Area where the page thumbnail is drawn, or filled with placeholderColor when there is no
     * page. It is offset 11 px right and 26 px down inside the cell and sized from
     * Page.thumbnailSize.
     */
    private static final Rectangle previewBounds =
		new Rectangle(11, 26, Page.thumbnailSize.width, Page.thumbnailSize.height);
	private static final Color placeholderColor = 
		new Color(204, 204, 204);
	/**
	 * Inset of the name text from the cell's top-left corner; textBounds keeps the same margin on
	 * the right, so its width is the icon width minus 40.
	 */
	private static final Point iconOffset = new Point(20, 11);
	private static final int MARK_SIZE = 12;
	/**
	 * Draws at half opacity; paintText uses it for the name when the page is not available.
	 */
	private static final AlphaComposite disabledComposite =
		AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	private static final String tooltipText = QResourceManager.getInstance() 
		.getString(decode(toChars("")));
	private static final UiMetrics metrics = UiMetrics.getInstance();
	private static final Icon enabledIcon = QResourceManager.getInstance()
		.getImage(decode(toChars("")));	
	private static final Icon disabledIcon = QResourceManager.getInstance()
		.getImage(decode(toChars("")));	
	/**
	 * Cell size taken from the enabled icon; every size getter returns this, so the widget is
	 * always exactly the icon's dimensions whatever the layout asks.
	 */
	private static final Dimension iconSize =
		new Dimension(enabledIcon.getIconWidth(), enabledIcon.getIconHeight());
	/**
	 * Strip at y 124, 12 px tall, inset by previewBounds.x on both sides; an icon 150 px wide, for
	 * example, gives x 11 and width 128. getToolTipText hands tooltips inside it to the IconBar.
	 */
	private static final Rectangle titleBounds =
		new Rectangle(
				previewBounds.x,
				124,
				iconSize.width - previewBounds.x * 2,
				12);
	/**
	 * Set in the static block because its height depends on the base font's line metrics.
	 */
	private static Rectangle textBounds;
	/**
	 * One editor shared by all widgets; beginEditIfHit passes it the widget to edit.
	 */
	private static InlineTextEditor editor;
	
	static {
	    // A render context with no transform, antialiasing or fractional metrics, used only to
	    // measure the line height that sizes textBounds.
	    FontRenderContext cxt = new FontRenderContext(null, false, false);
	    LineMetrics lmetrics = metrics.getBaseFont().getLineMetrics(decode(toChars("")), cxt);
	    textBounds = new Rectangle(iconOffset.x,
		    iconOffset.y, iconSize.width - 2 * iconOffset.x,
		    (int)lmetrics.getHeight());
	    editor = new InlineTextEditor();
	}
	
    public static Dimension getIconSize() {
        return iconSize;
    }
	
	private Page pageView;
	private boolean highlighted = false;
	private DragGestureRecognizer dragRecognizer;
	private boolean enabled = true;	
    private float scale = 1.0f;
	/**
	 * Created on the first paintState and refreshed on every paint; until it exists,
	 * getToolTipText gives no tooltip over the title strip.
	 */
	private IconBar token;
	private static final String colorKey = decode(toChars(""));
	
	public PageWidget(Page pageView)
	{
	    setPageView(pageView);
	    
		// A non-null tooltip text registers the widget with Swing's tooltip manager, so
		// getToolTipText(MouseEvent) is asked for each mouse point.
		setToolTipText("");
		setDoubleBuffered(true);
		// No layout manager is used; the IconBar is positioned and drawn by paintToken rather than
		// by child painting.
		setLayout(null);
	}
	
	public void addDragSupport(
			DragSource dragSource,
			DragGestureListener listener)
	{
		// Recognizes copy or move drags that start on this widget and sends them to the listener.
		// removeDragSupport only works after this has run, because dragRecognizer is null until
		// then.
		dragRecognizer = dragSource.createDefaultDragGestureRecognizer(
		        this,
		        DnDConstants.ACTION_COPY_OR_MOVE,
		        listener);
	}

	public void removeDragSupport(DragGestureListener listener)
	{
		dragRecognizer.removeDragGestureListener(listener);
	}
	
	public Page getPageView()
	{
		return pageView;
	}
	
	public void setPageView(Page pageView)
	{
		this.pageView = pageView;
	}
	
	/**
	 * Reads this class's own flag, not JComponent's, so setEnabled here neither changes Swing's
	 * enabled state nor repaints. The flag gates tooltips and editing, while the greyed look
	 * follows isAvailable.
	 */
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
    public void setHighlighted(boolean highlighted)
    {
        // Repaints only on an actual change, so repeated calls with the same value do nothing.
        if (highlighted != this.highlighted) {
            this.highlighted = highlighted;
            repaint();
        }
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }	
	
    public void setScale(float scale) {
        // The scale applies to painting and hit-test rectangles only; the reported size stays
        // iconSize at any scale.
        if (scale != this.scale) {
            this.scale = scale;
            repaint();
        }
    }
    
    public float getScale() {
        return scale;
    }
    
    public Rectangle getTextBounds() {
        // Returns the shared static rectangle itself, so changing it moves the text area of every
        // widget.
        return textBounds;
    }
    
    public Rectangle getTitleBounds() {
        return titleBounds;
    }
	
	// a widget without a page counts as available
	public boolean isAvailable()
	{
		// Availability is the page's visibility. It selects the disabled icon and faded text,
		// independent of the enabled flag.
		return pageView == null
			?	true
			:	pageView.isVisible();
	}

	public void setText(String text)
	{
		// A rename goes through the Page. Nothing happens without a page or when the text equals
		// the current display name, so a no-op edit fires no event.
		if(pageView != null) {
			String oldText = getText();
			if(!oldText.equals(text)) {
				pageView.setName(text);
				repaint();
				firePropertyChange(TEXT_PROPERTY, oldText, text);
			}
		}
	}

	public String getText()
	{
		// An empty string stands in for a missing page, so painting and the comparison in setText
		// never see null.
		return pageView == null ? "" : pageView.getDisplayName();
	}
	
    @Override
	public void paintComponent(Graphics grx) {
	    Graphics2D g2 = (Graphics2D)grx;
        // setup the scale
	    AffineTransform scaleTransform = g2.getTransform();
        // Scaling g2 before create() means the copy g inherits the zoom, so every paint step draws
        // in unscaled cell coordinates.
        g2.scale(scale, scale);
	    
		Graphics2D g = (Graphics2D)grx.create();
		g.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(
				RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
        // The order matters: the preview goes first so the icon, frame and IconBar draw over it,
        // and the name text goes last, on top.
        paintPreview(g);
		paintState(g);
		paintText(g);
        // restore zoom transform
        g2.setTransform(scaleTransform);
		super.paintComponent(g);
	}

    /**
     * Swing paints no children here; the IconBar is drawn by paintToken from paintState.
     */
    @Override
    protected void paintChildren(Graphics g) {
    }	
	
	protected void paintPreview(Graphics g)
	{
		if(pageView == null) {
			g.setColor(placeholderColor);
			g.fillRect(previewBounds.x, previewBounds.y, previewBounds.width,
			        previewBounds.height);
			return;
		}
		
		// When the page has no preview image yet, nothing is drawn in the preview area at this
		// stage.
		BufferedImage image = pageView.getPreview().getImage();
		if(image != null) {
			// center the thumbnail image in the preview area
			int top = (previewBounds.width - image.getWidth()) / 2;
			int left = (previewBounds.height - image.getHeight()) / 2;
			// For example, a 128-wide area and a 100-wide image give an x offset of 14. An image
			// larger than the area gets a negative offset and spills over equally on both sides.
			g.drawImage(image, previewBounds.x + top, previewBounds.y + left, null);
		}
	}
	
	/**
	 * The icon follows availability. Highlighting adds paintFrame before the icon, so the icon's
	 * pixels land on top of the frame.
	 */
	protected void paintState(Graphics g)
	{
	    // when cell is enabled and not selected
		if(!isHighlighted() && isAvailable())
			enabledIcon.paintIcon(this, g, 0, 0);
	    // when cell is enabled and selected
		else if(isHighlighted() && isAvailable()) {
			paintFrame(g);
			enabledIcon.paintIcon(this, g, 0, 0);
		}
	    // when cell is disabled and not selected
		else if(!isHighlighted() && !isAvailable())
			disabledIcon.paintIcon(this, g, 0, 0);
	    // when cell is disabled and selected
		else {
			paintFrame(g);
			disabledIcon.paintIcon(this, g, 0, 0);
		}
        // The IconBar is built lazily and refreshed before every draw so it reflects the page's
        // current state.
        if (token == null) {
            token = new IconBar(this);
        }
        token.refresh();
		paintToken(g);
	}
	
    /**
     * Draws a rounded highlight ring in the UI colour stored under colorKey. It has five rows at
     * the top (y 5 to 9), 5-px side bars at x 6 and 139 covering y 10 to 137, and five rows at the
     * bottom (y 138 to 142). The outermost rows are shortened by one or two pixels to round the
     * corners. All coordinates assume the unscaled cell.
     */
    private void paintFrame(Graphics grx) {
        Graphics2D g = (Graphics2D) grx;
        g.setStroke(new BasicStroke(1.0f));
        g.setColor(UIManager.getColor(colorKey));
        g.drawLine(8, 5, 141, 5);
        g.drawLine(7, 6, 142, 6);
        g.drawLine(6, 7, 143, 7);
        g.drawLine(6, 8, 143, 8);
        g.drawLine(6, 9, 143, 9);
        g.fillRect(6, 10, 5, 128);
        g.fillRect(139, 10, 5, 128);
        g.drawLine(6, 138, 143, 138);
        g.drawLine(6, 139, 143, 139);
        g.drawLine(6, 140, 143, 140);
        g.drawLine(7, 141, 142, 141);
        g.drawLine(8, 142, 141, 142);
    }
    
    private void paintToken(Graphics grx) {
        // Draws the IconBar through a translated copy so its own coordinates start at its location
        // in the cell, then disposes the copy so the translation cannot leak.
        Graphics2D g = (Graphics2D) grx.create();
        g.translate(token.getX(), token.getY());
        token.paintAll(g);
        g.dispose();
    }
	
    protected void paintText(Graphics grx)
	{
		// Cast to a Graphics2D.
		// This is safe, since we know we'll get passed one.
		Graphics2D g = (Graphics2D)grx.create();
		
		g.setColor(Color.black);
		g.setFont(metrics.getBaseFont());
		FontMetrics fmetrics = g.getFontMetrics();
		int left = textBounds.x;
		// The baseline is the top of textBounds plus the font's maximum ascent, so tall glyphs
		// start inside the box.
		int top = textBounds.y + fmetrics.getMaxAscent();
		Composite old = g.getComposite();
		// Unavailable pages draw their name at half opacity, matching the disabled icon.
		if(!isAvailable()) {
			g.setComposite(disabledComposite);
		}
		// Clipping to textBounds cuts long names off at the box edge. The clip is read from the
		// scaled copy in user space, so both rectangles are in unscaled cell coordinates.
		g.setClip(g.getClipBounds().intersection(textBounds));
		g.drawString(getText(), left, top);
		g.setComposite(old);
		g.dispose();
	}
	
	/**
	 * All four size getters return the same shared iconSize, so layouts can't stretch or shrink a
	 * cell, and callers must not modify the returned Dimension.
	 */
	@Override
	public Dimension getMaximumSize()
	{
		return iconSize;
	}

	@Override
	public Dimension getMinimumSize()
	{
		return iconSize;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return iconSize;
	}

	@Override
	public Dimension getSize()
	{
		return iconSize;
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
	    // if cell is disabled then do not show tooltip
        if (!isEnabled()) {
            return null;    
        }
        
        // The text area shows the fixed tooltip, the title strip defers to the IconBar once it
        // exists, and other points show none. Mouse points are in zoomed widget coordinates, hence
        // the scaled rectangles.
        Point point = e.getPoint();
        if (hitsText(point)) {
            return tooltipText;
        } else if (hitsTitle(point) && token != null) {
            return token.getToolTipText(e);
        } else {
            return null;
        }
	}	
	
	/**
	 * Called to initiate editing if the point is over the page's
	 * text.
	 * @return true if we took the event.
	 */
	public boolean beginEditIfHit(MouseEvent e) {
	    // A disabled widget never starts an edit, just as it shows no tooltip.
	    if (!isEnabled()) {
	        return false;
	    }
	    
		Point point = e.getPoint();
		if(hitsText(point)) {
			editor.beginEdit(this);
			return true;
		}
		return false;
	}
	
	/**
	 * @return true if the given point is over the text.
	 */
	protected boolean hitsText(Point point) {
	    return scaled(textBounds).contains(point);
	}
	
    private boolean hitsTitle(Point point) {
        return scaled(titleBounds).contains(point);
    }
    
    protected Rectangle scaled(Rectangle rect) {
        // At scale 1 this returns the same instance. Otherwise it builds a new rectangle with
        // every field multiplied and truncated, so (20, 11, 110, 15) at scale 0.5 becomes (10, 5,
        // 55, 7).
        if (scale == 1.0) {
            return rect;
        }
        return new Rectangle(
            (int)(rect.getX() * scale),
            (int)(rect.getY() * scale),
            (int)(rect.getWidth() * scale),
            (int)(rect.getHeight() * scale));
    }
    
    /**
     * Every has... query returns false without a page; otherwise it checks for a toolbar or for a
     * child of one view type.
     */
    public boolean hasCaption() {
        if (pageView != null) {
            return pageView.getToolbar() != null;
        }
        return false;
    }
    
    public boolean hasWrapper() {
        if (pageView != null) {
            return pageView.findChild(PreviewMode.class) != null;
        }
        return false;
    }
    
    public boolean hasHeadedPage() {
        if (pageView != null) {
            return pageView.findChild(HeadedPageView.class) != null;
        }
        return false;
    }
    
    public boolean hasToolTab() {
        if (pageView != null) {
            return pageView.findChild(ToolTab.class) != null;
        }
        return false;
    }

    public boolean hasAttachment() {
        if (pageView != null) {
            return pageView.findChild(SpecialTool.class) != null;
        }
        return false;
    }
    
    public boolean hasDiagram() {
        if (pageView != null) {
            return pageView.findChild(DiagramPage.class) != null;
        }
        return false;
    }
    
    public boolean hasFile() {
        if (pageView != null) {
            // Needs both a canvas layer and a file on it; if either is missing, the result is
            // false.
            DocumentNode selection = pageView.getCanvasLayer();
            if (selection != null) {
                return selection.getFile() != null;
            }
        }
        return false;
    }
    
    public boolean hasContent() {
        if (pageView != null) {
            // True as soon as any extra provider has at least one child; an empty provider list
            // gives false.
            Iterator<ContainerNode> iter = pageView.getExtraProviders().iterator();
            while (iter.hasNext()) {
                ContainerNode branch = iter.next();
                if (!branch.getChildren().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static char[] toChars(String s) {
        // Copies the string into a fresh char array, and flips the low five bits of the character
        // when the string has exactly one.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // reverses the XOR encoding of the string constants
    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned so equal constants share one String.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
