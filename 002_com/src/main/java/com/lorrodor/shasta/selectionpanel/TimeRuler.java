/*
 * Draws a 20-pixel ruler with ticks and labels at the zoom level held by ActionTracker. When
 * slide-selecting across all slides, it tints the current slide's span. In time-selection mode it
 * draws a handle at the playback position. A click switches to time-selection mode and seeks; a
 * press on the handle starts a drag that keeps seeking until release. The current slide and its
 * offset are refreshed on state events of type 0, and item changes trigger a repaint.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class TimeRuler extends JComponent implements MouseListener,
													 MouseMotionListener,
													 ItemChangeListener,
													 StateListener
{
	private static final Color shadowColor = SystemColor.controlDkShadow;
	private static final Color highlightColor;
	private static final ImageIcon handleIcon;
	private static final Dimension handleSize;
	public static final int RULER_HEIGHT = 20;
	private static final int borderWidth = 3;
	private static final int handleOffset = 6;
	/**
	 * True only between a press that lands on the handle and the next release.
	 */
	private boolean dragging;
	/**
	 * Set by onSelectionChanged; while null, the highlight is skipped and seekTo returns without
	 * seeking.
	 */
	private Page currentSlide;
	/**
	 * Start of currentSlide within its parent document, in the time units passed to timeToPixels;
	 * 0 when there is no slide or no parent.
	 */
	private int slideOffset;
	/**
	 * Appended to every ruler label after the number.
	 */
	private static final String unitSuffix =
		decode(decodeChars(""));

	static
	{
		QResourceManager resources = QResourceManager.getInstance();
		handleIcon = resources.getImage(decode(decodeChars("")));
		handleSize =
			new Dimension(handleIcon.getIconWidth(),
						  handleIcon.getIconHeight());
		Color hl = SystemColor.textHighlight;
		// Same hue as the text highlight at alpha 25 of 255, so the slide tint lets the ticks show
		// through.
		highlightColor = new Color(hl.getRed(), hl.getGreen(), hl.getBlue(), 25);
	}

	public TimeRuler()
	{
		setLayout(null);
		setDoubleBuffered(true);
		setOpaque(true);
		setForeground(shadowColor);
		addMouseListener(this);
		addMouseMotionListener(this);
		// Registered for mode changes and dispatcher events, which arrive as itemChanged and
		// onSelectionChanged.
		ActionTracker.getInstance().addModeListener(this);
		EventDispatcher.getInstance().addListener(this);
	}

	/**
	 * The height is fixed at RULER_HEIGHT in preferred, minimum and maximum sizes, so layouts only
	 * stretch the width.
	 */
	public Dimension getPreferredSize()
	{
		Dimension r = super.getPreferredSize();
		r.height = RULER_HEIGHT;
		return r;
	}

	public Dimension getMaximumSize()
	{
		Dimension r = super.getMaximumSize();
		r.height = RULER_HEIGHT;
		return r;
	}

	public Dimension getMinimumSize()
	{
		Dimension r = super.getMinimumSize();
		r.height = RULER_HEIGHT;
		return r;
	}

	public void paintComponent(Graphics g)
	{
		boolean sketch = (ActionTracker.breakLoops);
		// The tint starts at the slide's offset and spans its visible count, both converted to
		// pixels.
		if (currentSlide != null && ActionTracker.getInstance().getMode() == TrackEvent.SLIDE_SELECT
		    && ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES)
		{
			int x = ActionTracker.timeToPixels(slideOffset);
			int width = ActionTracker.timeToPixels(currentSlide.getVisibleCount(false));
			// A copy of the graphics is used so the tint colour and translation don't carry into
			// the tick drawing below.
			Graphics2D highlighter = (Graphics2D)g.create();
			highlighter.setColor(highlightColor);
			highlighter.translate(x, 0);
			highlighter.fillRect(0, 0, width, getHeight());
			highlighter.dispose();
		}
		Graphics2D g2 = (Graphics2D)g;
		Font smallFont = g2.getFont().deriveFont(9.0f);
		g2.setFont(smallFont);
		FontMetrics fm = getFontMetrics(g2.getFont());
		Dimension size = getSize();
		Marker marker = ActionTracker.getInstance().getCurrentLevel();
		// offsetX is the pixel step between minor ticks and scaleX the step between major ticks;
		// e.g. origin X 10, origin Y 1 and scale 5 give minor ticks every 10 pixels and major
		// ticks every 50.
		double xIncrement = marker.getOriginX();
		double offsetX = xIncrement * marker.getOriginY();
		double scale = marker.getScale();
		double scaleX = xIncrement * scale;
		int scaleLevel = marker.getLevel();
		Rectangle clip = g2.getClipBounds();
		double minX = clip.x / offsetX * offsetX;
		// maxX lies one minor step past the clip's right edge, so labels that straddle it still
		// count as visible.
		double maxX = ((clip.x + clip.width) / offsetX + 1.0) * offsetX;
		double x = 0;
		int scaleCount = 0;
		// scaleCount counts the major ticks passed so far, so the label at the nth major tick
		// reads n times scale, e.g. 2 × 5 = 10 at x = 100 in the example above.
		while ((x += offsetX) < size.width)
		{
			if (x % scaleX == 0)
				++scaleCount;
			// Only every scaleLevel-th major tick gets a label; with level 2, labels appear at the
			// 2nd, 4th and so on.
			if (x % scaleX == 0 && (scaleCount % scaleLevel == 0))
			{
				String text = (int)(scaleCount * scale) + unitSuffix;
				int textWidth = fm.stringWidth(text);
				// The label is centred on the tick at baseline 13, and only when it overlaps the
				// widened clip range.
				if (x + textWidth >= minX && x - textWidth <= maxX)
					g2.drawString(text, (float)x - textWidth / 2, 13F);
			}
			if (x >= minX && x <= maxX)
			{
				// Major ticks run from y 14 to 20 and minor ticks from 17 to 20; the continue
				// skips the short line unless sketch is set.
				if ((x % scaleX == 0))
				{
					g2.draw(new Line2D.Double(x, 20, x, 14));
					if (!sketch)
						continue;
				}
				g2.draw(new Line2D.Double(x, 20, x, 17));
			}
			// With breakLoops set, the loop stops after its first step.
			if (sketch)
				break;
		}
	}

	public void paintBorder(Graphics g)
	{
		super.paintBorder(g);
		if (ActionTracker.getInstance().getMode() == TrackEvent.TIME_SELECT)
		{
			// The handle's pixel comes from the playback position minus the count ItemCounter
			// returns for currentSlide, with the icon centred on it.
			int startTime = ItemCounter.countItems(currentSlide);
			Graphics2D g2 = (Graphics2D)g;
			int x = ActionTracker.timeToPixels(ActionTracker.getInstance().getPosition() - startTime);
			g2.drawImage(handleIcon.getImage(), x - handleSize.width / 2, 2, null);
		}
	}

	public boolean isDragging()
	{
		return dragging;
	}

	public void setDragging(boolean dragging)
	{
		this.dragging = dragging;
	}

	public void mouseClicked(MouseEvent e)
	{
		ActionTracker.getInstance().setMode(TrackEvent.TIME_SELECT);
		handleMouse(e);
	}

	public void mousePressed(MouseEvent e)
	{
		double xIncrement = ActionTracker.getInstance().getCurrentLevel().getOriginX();
		// The press x is turned into time by dividing by origin X and compared with the handle
		// time, which is position minus start divided by 1000. The window is half of the handle
		// width divided by the zoom level on each side; e.g. width 12 and level 2 give a window of
		// ±3. A press only arms the drag and does not seek.
		double timeAtPoint = (double)e.getPoint().x / xIncrement;
		Marker marker = ActionTracker.getInstance().getCurrentLevel();
		double pixelHandleWidth = handleSize.width /
								  marker.getLevel();
		int startTime = ItemCounter.countItems(currentSlide);
		double timeAtHandle = (ActionTracker.getInstance().getPosition() - startTime) / 1000.0;
		if (timeAtPoint > timeAtHandle - pixelHandleWidth / 2 && timeAtPoint < timeAtHandle +
			pixelHandleWidth / 2)
			setDragging(true);
	}

	public void mouseReleased(MouseEvent e)
	{
		// Any release ends a drag.
		if (!isDragging())
		{
			return;
		} else
		{
			setDragging(false);
			return;
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
		// Drags seek only after a press that started on the handle.
		if (!isDragging())
			return;
		else
			handleMouse(e);
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	private void handleMouse(MouseEvent e)
	{
		Document2 document = (Document2)DocumentManager.getInstance().getDocument();
		if (document == null)
			return;
		ItemGroup pageSetup = document.getItems3();
		Point p = e.getPoint();
		// A drag left of the ruler gives a negative x, which is clamped to 0; nothing happens when
		// there is no open document.
		p.x = p.x >= 0 ? p.x : 0;
		seekTo(pageSetup, p);
	}

	private void seekTo(ItemGroup pageSetup, Point p)
	{
		if (currentSlide == null)
			return;
		int startTime = 0;
		int maxTime = pageSetup.computeExtent();
		// Whole-document scope starts at 0 with the group's extent as its limit; current-slide
		// scope starts at the slide offset with the slide's visible count as its limit.
		if (ActionTracker.getInstance().getScope() == SlideMode.CURRENT_SLIDE)
		{
			startTime = slideOffset;
			maxTime = currentSlide.getVisibleCount(false);
		}
		// x / originX × 1000 is capped at one below the limit, or at 0; e.g. origin X 50 and x 125
		// give 2500, which a limit of 2000 caps to 1999.
		int goTime = startTime + Math.min((int)(p.x / ActionTracker.getInstance().getCurrentLevel().getOriginX() * 1000),
										  Math.max(0, maxTime - 1));
		Page page = currentSlide;
		if (ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES)
			page = pageSetup.childAtOffset(goTime, false);
		// goTime is shifted by the difference between the page's offsetBefore results with the
		// flag true and with it false, then set as the position.
		if (page != null)
			goTime += page.getParentDocument().offsetBefore(page, true) - page.getParentDocument().offsetBefore(page, false);
		ActionTracker.getInstance().setPosition(goTime);
	}

	public void itemChanged(ItemEvent2 event)
	{
		repaint();
	}

	public void onSelectionChanged(StateEvent event)
	{
		// Only events of type 0 update the slide; all other event types are ignored.
		if (event.getType() != 0)
			return;
		slideOffset = 0;
		currentSlide = AppContext.getCurrentPage();
		if (currentSlide != null && currentSlide.getParentDocument() != null)
			slideOffset = currentSlide.getParentDocument().offsetBefore(currentSlide, false);
	}

	private static char[] decodeChars(String s)
	{
		char r[] = s.toCharArray();
		// Only a single-character input is XORed with 37; empty or longer input is returned
		// unchanged.
		if (r.length == 1)
			r[0] = (char)(r[0] ^ 37);
		return r;
	}

	private static String decode(char chars[])
	{
		// The key cycles through five values by position, as in index 0 → 19 and index 4 → 37.
		for (int i = 0; i < chars.length; i++)
		{
			int key = 0;
			switch (i%5)
			{
				case 0:
					key = 19;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 37;
			}
			chars[i] = (char)(chars[i] ^ key);
		}

		return new java.lang.String(chars).intern();
	}
}
