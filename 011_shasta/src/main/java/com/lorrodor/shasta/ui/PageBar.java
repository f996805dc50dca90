/*
 * Builds a panel that shows where the current page sits in the open document and lets the user
 * move between pages and change a page's length. Changes arrive from two places, the shared value
 * store and document events, and both go through setPage. It resolves the selected page, reloads
 * the slider's range, value and titles, then rewrites the three text labels and refreshes the five
 * indicators. Moving the slider goes the other way: stateChanged picks the page at that position
 * and publishes it to the value store. The two buttons add or subtract 1000 from the page's length
 * and mark the document changed, and the updating flag keeps these paths from re-entering each
 * other.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.paint.PopupManager;
import com.lorrodor.shasta.app.ValueEvent;
import com.lorrodor.shasta.app.ValueListener;
import com.lorrodor.shasta.control.ActionPopup;
import com.lorrodor.shasta.control.status.FirstIndicator;
import com.lorrodor.shasta.control.status.SecondIndicator;
import com.lorrodor.shasta.control.status.ThirdIndicator;
import com.lorrodor.shasta.control.status.FourthIndicator;
import com.lorrodor.shasta.control.status.FifthIndicator;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.StateButton;
import com.lorrodor.shasta.ui2.IconLabel;
import com.lorrodor.shasta.ui2.AntialiasedLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PageBar extends JPanel implements ActionListener, ComponentListener, ChangeListener, ValueListener, DocumentEventListener, MouseListener
{
	/**
	 * Shared foreground colour for the page, length and value labels built in createInfoPanel.
	 */
	protected static final Color labelColor = new Color(96, 99, 111);

	private static String[] strings;

	// Label strings:
	private static final String pageLabelTip = ResourceManager.getInstance().getString(xorDecode(toXoredChars("")));
	private static final String zoomLabelTip = ResourceManager.getInstance().getString(xorDecode(toXoredChars("")));
	private static final String fitLabelTip = ResourceManager.getInstance().getString(xorDecode(toXoredChars("")));
	private static final String previousTip = ResourceManager.getInstance().getString(xorDecode(toXoredChars("")));
	private static final String nextTip = ResourceManager.getInstance().getString(xorDecode(toXoredChars("")));
	private static final String sliderTip = ResourceManager.getInstance().getString(xorDecode(toXoredChars("")));
	private static final String separator = ResourceManager.getInstance().getString(xorDecode(toXoredChars("")));
	private static final Icon pageIcon = ResourceManager.getInstance().loadIcon(xorDecode(toXoredChars("")));
	private static final Icon zoomIcon = ResourceManager.getInstance().loadIcon(xorDecode(toXoredChars("")));
	private static final Icon fitIcon = ResourceManager.getInstance().loadIcon(xorDecode(toXoredChars("")));

	// Widget objects:
	private JPanel topPanel, sliderPanel;
	private JLabel pageLabel, zoomLabel, fitLabel;
	private AbstractButton previousButton, nextButton;
	private PageSlider slider;
	private NumberFormat numberFormat;
	/**
	 * Set while setPage or stateChanged is running, so the slider events they cause do not loop
	 * back into the other method.
	 */
	private transient boolean updating;
	public static boolean debugMode;

	static {
		strings = new String[]{xorDecode(toXoredChars("")), 
				xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), 
				xorDecode(toXoredChars("")), xorDecode(toXoredChars(""))};
	}

	public PageBar()
	{
		initLayout();
		com.lorrodor.shasta.app.ValueStore.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		updating = false;
		// Must follow initLayout, because it touches the slider and buttons that initLayout
		// creates; controls stay disabled until a page is known.
		setControlsEnabled(false);
		addComponentListener(this);
		numberFormat = NumberFormat.getNumberInstance();
		// One decimal place is used by formatZoom, for example 2500 is shown as 2.5 (the decimal
		// separator follows the default locale).
		numberFormat.setMinimumFractionDigits(1);
		numberFormat.setMaximumFractionDigits(1);
	}

	private void initLayout()
	{
		ImageIcon pageBarIcon = ResourceManager.getInstance().loadIcon(strings[0]);
		topPanel = createTopPanel();
		sliderPanel = createSliderPanel();

		// Lay out the top panel, icon label and slider panel:
		setLayout(new GridBagLayout());
		setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		// All three rows share the same fixed column, so they stack vertically and the horizontal
		// fill (2) stretches each to the panel's width.
		constraints.gridx = 0x17;
		constraints.gridy = 0;
		constraints.fill = 2;
		constraints.weightx = 1.0D;
		constraints.insets.top = 1;
		add(topPanel, constraints);
		constraints.gridy = 1;
		constraints.insets.top = 0;
		add(new IconLabel(pageBarIcon, 0), constraints);
		constraints.gridy = 2;
		// The slider row fills both ways (1) and alone takes extra height through weighty, while a
		// 6 pixel bottom inset keeps it off the edge.
		constraints.fill = 1;
		constraints.weighty = 1.0D;
		constraints.insets.bottom = 6;
		add(sliderPanel, constraints);
	}

	protected JPanel createTopPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		p.setOpaque(false);
		GridBagConstraints gbag = new GridBagConstraints();
		gbag.gridx = 0;
		gbag.gridy = 0;
		gbag.anchor = 18;
		gbag.insets.top = 4;
		gbag.insets.left = 6;

		gbag.insets.top = 0;
		gbag.insets.left = 0;
		// The 20 pixel vertical strut in column 0 holds the row to a minimum height even when the
		// labels are empty.
		p.add(Box.createVerticalStrut(20), gbag);
		gbag.gridx++;
		gbag.weightx = 1.0D;
		gbag.fill = 2;
		gbag.insets.top = 0;
		gbag.insets.left = 4;
		// The bottom panel gets all extra width (weightx 1) and fills horizontally.
		p.add(createBottomPanel(), gbag);
		gbag.gridx++;
		gbag.weightx = 0.0D;
		gbag.fill = 0;
		gbag.insets.top = 7;
		gbag.insets.left = 4;

		return p;
	}

	/**
	 * Refreshes the same five indicators whose views createIndicatorPanel places in the bar.
	 */
	public void refreshAll()
	{
		FifthIndicator.instance.refresh();
		FourthIndicator.instance.refresh();
		ThirdIndicator.instance.refresh();
		SecondIndicator.instance.refresh();
		FirstIndicator.instance.refresh();
	}

	public void setPage(Page page)
	{
		boolean isDebug = debugMode;
		// Re-entry guard: slider.setValue below fires stateChanged, which returns early while this
		// flag is set.
		if(updating)
			return;
		updating = true;
		int i;
		update:
		{
			if(page != null)
			{
				PageContainer section = page.getContainer();
				if(section != null)
				{
					// Slider values are 1-based page positions, so position n in the container
					// maps to value n, and the maximum equals the page count.
					i = section.indexOfChild(page) + 1;
					slider.setMaximum(section.getChildCount());
					slider.setValue(i);
					Vector vector = new Vector();
					// Titles are stored one slot higher than the page index so the slider value
					// indexes them directly; slot 0 stays null. For three pages where only the
					// second is titled "Intro", the vector is [null, null, "Intro", null].
					vector.setSize(section.getChildCount() + 1);
					i = 0;
					do
					{
						if(i >= section.getChildCount())
							break;
						String s = section.getPage(i).getTitle();
						if(isDebug)
							break update;
						// Null or empty titles leave their slot null, so PageSlider falls back to
						// the prefix and number for that tooltip.
						if(s != null && s.length() != 0)
							vector.setElementAt(s, i + 1);
						i++;
					} while(!isDebug);
					slider.setPageTitles(vector);
				}
			}
			// A null page, or one without a container, skips the slider update but still disables
			// the controls; updateDisplay ignores null.
			setControlsEnabled(page != null);
			updateDisplay(page);
			refreshAll();
		}
		updating = false;
	}

	public void setPageLabel(String s)
	{
		pageLabel.setText(s);
	}

	public void setZoomLabel(String s)
	{
		zoomLabel.setText(s);
	}

	public void setFitLabel(String s)
	{
		fitLabel.setText(s);
	}

	protected JPanel createBottomPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		p.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = 17;
		c.insets.left = 0;
		p.add(createInfoPanel(), c);
		c.gridx++;
		// Extra width is split 2 to 1 between the glue on each side of the indicator panel, so the
		// indicators sit about two thirds of the way across the spare space.
		c.weightx = 2D;
		c.fill = 2;
		p.add(Box.createGlue(), c);
		c.gridx++;
		c.weightx = 0.0D;
		c.fill = 0;
		c.anchor = 12;
		c.insets.left = 10;
		c.insets.right = 3;
		p.add(createIndicatorPanel(), c);
		c.gridx++;
		c.weightx = 1.0D;
		c.insets.left = 0;
		c.insets.right = 0;
		c.fill = 2;
		p.add(Box.createGlue(), c);

		return p;
	}

	protected JPanel createInfoPanel()
	{
		boolean isDebug = debugMode;
		JPanel p = new JPanel(new GridBagLayout());
		p.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		// One handler serves all six labels, so a mouse action on any icon or text label is
		// handled the same way.
		PageLabelMouseHandler labelHandler = new PageLabelMouseHandler(this);
		c.gridx = 0;
		c.gridy = 0;
		c.insets.left = 15;
		c.insets.top = 1;
		c.fill = 0;
		c.anchor = 17;
		JLabel pageIconLabel = new JLabel(pageIcon);
		pageIconLabel.setOpaque(false);
		pageIconLabel.addMouseListener(labelHandler);
		pageIconLabel.addMouseMotionListener(labelHandler);
		pageIconLabel.setToolTipText(pageLabelTip);
		p.add(pageIconLabel, c);
		c.gridx++;
		c.insets.left = 4;
		c.insets.top = 2;
		// Text of this and the other two value labels is set later by updateDisplay.
		pageLabel = new AntialiasedLabel();
		pageLabel.setForeground(labelColor);
		pageLabel.setToolTipText(pageLabelTip);
		pageLabel.addMouseListener(labelHandler);
		pageLabel.addMouseMotionListener(labelHandler);
		p.add(pageLabel, c);
		c.gridx++;
		c.insets.left = 11;
		c.insets.top = 1;
		JLabel zoomIconLabel = new JLabel(zoomIcon);
		zoomIconLabel.setOpaque(false);
		zoomIconLabel.setToolTipText(zoomLabelTip);
		zoomIconLabel.addMouseListener(labelHandler);
		zoomIconLabel.addMouseMotionListener(labelHandler);
		p.add(zoomIconLabel, c);
		c.gridx++;
		c.insets.left = 4;
		c.insets.top = 2;
		zoomLabel = new AntialiasedLabel();
		zoomLabel.setForeground(labelColor);
		zoomLabel.setToolTipText(zoomLabelTip);
		zoomLabel.addMouseListener(labelHandler);
		zoomLabel.addMouseMotionListener(labelHandler);
		p.add(zoomLabel, c);
		c.gridx++;
		c.insets.left = 11;
		c.insets.top = 1;
		JLabel fitIconLabel = new JLabel(fitIcon);
		fitIconLabel.setOpaque(false);
		fitIconLabel.setToolTipText(fitLabelTip);
		fitIconLabel.addMouseListener(labelHandler);
		fitIconLabel.addMouseMotionListener(labelHandler);
		p.add(fitIconLabel, c);
		c.gridx++;
		c.insets.left = 4;
		c.insets.top = 2;
		fitLabel = new AntialiasedLabel();
		fitLabel.setForeground(labelColor);
		fitLabel.setToolTipText(fitLabelTip);
		fitLabel.addMouseListener(labelHandler);
		fitLabel.addMouseMotionListener(labelHandler);
		p.add(fitLabel, c);
		c.gridx++;
		c.insets.left = 5;
		c.insets.top = 0;
		// The previous and next buttons sit at the right end of the info row.
		p.add(createButtonPanel(), c);
		if(isDebug)
		{
			ActionPopup.avoidAdminPopup = !ActionPopup.avoidAdminPopup;
		}
		return p;
	}

	protected JPanel createButtonPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		p.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = 10;
		previousButton = new StateButton(ResourceManager.getInstance().loadIcon(strings[1]));
		previousButton.addActionListener(this);
		previousButton.setToolTipText(previousTip);
		previousButton.setFocusable(false);
		previousButton.setBorder(BorderFactory.createEmptyBorder());
		p.add(previousButton, constraints);
		// Incrementing gridy stacks the next button under the previous one in the same column.
		constraints.gridy++;
		nextButton = new StateButton(ResourceManager.getInstance().loadIcon(strings[2]));
		nextButton.addActionListener(this);
		nextButton.setToolTipText(nextTip);
		nextButton.setFocusable(false);
		nextButton.setBorder(BorderFactory.createEmptyBorder());
		p.add(nextButton, constraints);
		return p;
	}

	/**
	 * Places the five indicator views left to right in one row with equal weight, anchored to the
	 * top (11).
	 */
	protected JPanel createIndicatorPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		p.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.anchor = 11;
		p.add(FirstIndicator.instance.getView(), constraints);
		constraints.gridx++;
		p.add(SecondIndicator.instance.getView(), constraints);
		constraints.gridx++;
		p.add(ThirdIndicator.instance.getView(), constraints);
		constraints.gridx++;
		p.add(FourthIndicator.instance.getView(), constraints);
		constraints.gridx++;
		p.add(FifthIndicator.instance.getView(), constraints);
		return p;
	}

	protected JPanel createSliderPanel()
	{
		// Range 1 to 11 with value 1 only holds until setPage sets the maximum to the real page
		// count.
		slider = new PageSlider(1, 11, 1);
		slider.setMinorTickSpacing(1);
		slider.setMajorTickSpacing(10);
		// Snapping with a minor spacing of 1 limits the slider to whole page numbers.
		slider.setSnapToTicks(true);
		slider.setPaintTrack(true);
		slider.setPaintTicks(true);
		slider.setFocusable(false);
		slider.setTooltipPrefix(sliderTip);
		JPanel p = new JPanel(new BorderLayout());
		p.add(slider, strings[4]);
		return p;
	}

	public void actionPerformed(ActionEvent event)
	{
		Object eventSource = event.getSource();
		int accuracyNumber;
		Page page = currentPage();
		// The effective length is the largest of the page's own length, the owner's minimum length
		// and the content length, the same value formatZoom displays.
		int zoom1 = page.getLength();
		int zoom2 = page.getOwner().getLimits().getMinimumLength();
		int zoom3 = page.getContentLength();
		int zoomLevel = Math.max(Math.max(zoom2, zoom1), zoom3);
		if(eventSource == previousButton)
		{
			// The previous button lengthens the page by 1000, for example lengths 3000, 2000 and
			// 2500 give an effective 3000, which becomes 4000.
			zoomLevel += 1000;
			if(!debugMode)
			{
				page.setLength(zoomLevel);
				DocumentManager.getInstance().markChanged();
				updateDisplay(page);
				return;
			}
		}

		if(eventSource == nextButton)
		{
			zoomLevel -= 1000;
			accuracyNumber = page.getOwner().getLimits().getMinimumLength();
			// The next button shortens by 1000 but refuses to go below the owner's minimum: with a
			// minimum of 2000, 3000 becomes 2000, and a further press from 2000 does nothing.
			if(zoomLevel < accuracyNumber)
			{
				return;
			}
		}
		// Marking the document changed and then refreshing the labels makes the new length show at
		// once.
		page.setLength(zoomLevel);
		DocumentManager.getInstance().markChanged();
		updateDisplay(page);
	}

	/**
	 * Adds or removes this bar as change and mouse listener on the slider, and enables or disables
	 * the slider and both buttons.
	 */
	private void setControlsEnabled(boolean flag)
	{
		if(flag)
		{
			// Removing before adding keeps the listeners registered once, however many times the
			// controls are enabled in a row.
			slider.removeChangeListener(this);
			slider.removeMouseListener(this);
			slider.addChangeListener(this);
			slider.addMouseListener(this);
			if(debugMode)
			{
				slider.removeChangeListener(this);
				slider.removeMouseListener(this);
			}
		} 
		else
		{
			slider.removeChangeListener(this);
			slider.removeMouseListener(this);
		}
		slider.setEnabled(flag);
		previousButton.setEnabled(flag);
		nextButton.setEnabled(flag);
	}

	private void updateDisplay(Page page)
	{
		if(page != null)
		{
			String s = buildPageText(page);
			setPageLabel(s);
			s = buildZoomText(page);
			setZoomLabel(s);
			s = formatZoom(page);
			setFitLabel(s);
			// Validate first so the minimum size reflects the new label text; the bar then grows
			// to that minimum if it is narrower.
			validate();
			Dimension d1 = getSize();
			Dimension d2 = getMinimumSize();
			if(d1.width < d2.width)
				setSize(d2);
			repaint();
		}
	}

	/**
	 * Gives the page's 1-based position and the page count, joined by the separator, for example 2
	 * and 5.
	 */
	private String buildPageText(Page page)
	{
		StringBuffer stringbuffer = new StringBuffer();
		PageContainer section = page.getContainer();
		stringbuffer.append(section.indexOfChild(page) + 1);
		stringbuffer.append(" " + separator + " ");
		stringbuffer.append(section.getChildCount());
		return stringbuffer.toString();
	}

	/**
	 * Pairs the content length of included pages before this one with the total for its container,
	 * each formatted by TextUtils.formatScaled.
	 */
	private String buildZoomText(Page page)
	{
		StringBuffer stringbuffer = new StringBuffer();
		PageContainer section = page.getContainer();
		stringbuffer.append(TextUtils.formatScaled(widthBefore(page)));
		stringbuffer.append(" " + separator + " ");
		stringbuffer.append(TextUtils.formatScaled(totalWidth(section)));
		return stringbuffer.toString();
	}

	/**
	 * Sums the content length of every included page in the container; excluded pages add nothing,
	 * and an empty container gives 0.
	 */
	private int totalWidth(PageContainer section)
	{
		boolean isDebug = debugMode;
		int i = 0;
		int j = section.getChildCount();
		int k = 0;
		do
		{
			if(k >= j)
				break;
			Page page = section.getPage(k);
			boolean flag = page.isIncluded();
			if(isDebug)
				return flag ? 1 : 0;
			if(flag)
				i += page.getContentLength();
			k++;
		} while(!isDebug);
		return i;
	}

	/**
	 * Sums content lengths of included pages before this page: with contents 100, 200 (excluded)
	 * and 300, the third page gives 100 and totalWidth gives 400.
	 */
	private int widthBefore(Page page)
	{
		boolean isDebug = debugMode;
		PageContainer section = page.getContainer();
		int i = section.indexOfChild(page);
		int j = 0;
		int k = 0;
		do
		{
			if(k >= i)
				break;
			Page page2 = section.getPage(k);
			boolean flag = page2.isIncluded();
			if(isDebug)
				return flag ? 1 : 0;
			if(flag)
				j += page2.getContentLength();
			k++;
		} while(!isDebug);
		return j;
	}

	private String formatZoom(Page page)
	{
		int i = page.getLength();
		int j = page.getOwner().getLimits().getMinimumLength();
		int k = page.getContentLength();
		int l = Math.max(Math.max(j, i), k);
		// Effective length in thousands with one decimal, for example 2500 gives 2.5, followed by
		// the suffix in strings[3].
		return numberFormat.format((double)l / 1000D) + strings[3];
	}

	public void componentResized(ComponentEvent event)
	{
	}

	public void componentMoved(ComponentEvent event)
	{
	}

	/**
	 * Indicators are refreshed each time the bar is shown, so they are current after it was
	 * hidden.
	 */
	public void componentShown(ComponentEvent event)
	{
		refreshAll();
	}

	public void componentHidden(ComponentEvent event)
	{
	}

	/**
	 * Slider value minus one is the page index in the open document's page list; the chosen page
	 * is published with this bar as source.
	 */
	public void stateChanged(ChangeEvent event)
	{
		if(updating)
			return;
		updating = true;
		PageDocument document = (PageDocument) DocumentManager.getInstance().getDocument();
		Page page = document.getPages().getPage(slider.getValue() - 1);
		com.lorrodor.shasta.app.ValueStore.getInstance().replaceValue(this, page);
		updateDisplay(page);
		updating = false;
	}

	/**
	 * Only events of kind 0 resync the bar to the page resolved from the current value.
	 */
	public void onValueChanged(ValueEvent event)
	{
		if(event.getKind() == 0)
		{
			setPage(currentPage());
			return;
		}
	}

	private Page currentPage()
	{
		Object value = com.lorrodor.shasta.app.ValueStore.getInstance().getValue();
		// A selection path is represented by its first element.
		if(value instanceof LinkedList)
		{
			LinkedList path = (LinkedList)value;
			if(!path.isEmpty())
				value = path.getFirst();
		}
		if(value instanceof Element2)
			return (Page)((Element2)value).findAncestor(Page.class);
		return null;
	}

	/**
	 * Opening, creating or updating a document resyncs the bar, so it follows the new document's
	 * current page.
	 */
	public void onEvent(DocumentEvent2 event)
	{
		if(event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED)
		{
			setPage(currentPage());
			if(!debugMode)
				return;
		}
		if(event.getAction() == EventType.UPDATED)
			setPage(currentPage());
		return;
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	/**
	 * Popup triggers are checked on both press and release because platforms differ in which of
	 * the two events reports the trigger.
	 */
	public void mousePressed(MouseEvent event)
	{
		if(event.isPopupTrigger())
			showPopup(event);
	}

	public void mouseReleased(MouseEvent event)
	{
		if(event.isPopupTrigger())
			showPopup(event);
	}

	/**
	 * Shows the shared popup at the mouse position, for events from the slider only.
	 */
	private void showPopup(MouseEvent event)
	{
		if(event.getSource() == slider)
			PopupManager.getInstance().show(this, event.getPoint());
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	private static char[] toXoredChars(String plainText)
	{
		char chars[] = plainText.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x32;
		return chars;
	}

	// Decodes characters obfuscated with a repeating five-value XOR key.
	private static String xorDecode(char xoredChars[])
	{
		for(int i = 0; i < xoredChars.length; i++)
			xoredChars[i] ^= (i % 5 == 0) ? 0x60 : (i % 5 == 1) ? 0x63 : (i % 5 == 2) ? 0x42 : (i % 5 == 3) ? 0x2a : 0x32;
		return (new String(xoredChars)).intern();
	}
}
