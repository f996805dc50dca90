/*
 * Builds a navigation panel for the page that holds the current selection. Its header shows the
 * page's position, the summed lengths of enabled pages and the page's own extent, with arrow
 * buttons to grow or shrink that extent and a row of tool items from shared actions; a PageSlider
 * below lets the user jump between pages. Document open, create and update events and type-0 model
 * events run updateFromPage, which resizes the slider, reloads its titles and refreshes the
 * labels. Moving the slider instead publishes the chosen page through ChangeNotifier, and the
 * updating field stops these two paths from re-entering each other.
 */
package com.lorrodor.shasta.pagenav;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.app.ModelListener;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.ui.action.ContextMenuAction;
import com.lorrodor.shasta.action.project.RefreshAction;
import com.lorrodor.shasta.ui.action.ComponentActivateAction;
import com.lorrodor.shasta.action.project.GroupAction;
import com.lorrodor.shasta.ui.action.SelectAction;
import com.lorrodor.shasta.menu.OptionsMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.widgets.AntialiasedLabel;
import com.lorrodor.shasta.widgets.IconSeparator;
import com.lorrodor.shasta.widgets.ImageButton;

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

public class PageNavigator extends JPanel
	implements ActionListener, ComponentListener, ChangeListener, ModelListener, DocumentEventListener, MouseListener
{
	/**
	 * Foreground shared by the three header text labels.
	 */
	protected static final Color CONTROL_COLOR = new Color(96, 99, 111);
	/**
	 * Tooltip and separator texts are looked up once, at class initialization, from resource keys
	 * built by the helpers at the end of the class; each icon label and its neighbouring text
	 * label share one tooltip.
	 */
	private static final String PREV_TOOLTIP = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String NEXT_TOOLTIP = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String FIRST_TOOLTIP = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String UP_TOOLTIP = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DOWN_TOOLTIP = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String SLIDER_TOOLTIP = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String SEPARATOR = ResourceManager.getInstance().getString(xorToString(toXorChars("")));

	private static final Icon PREV_ICON = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
	private static final Icon NEXT_ICON = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
	private static final Icon FIRST_ICON = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));

	private JPanel headerPanel;
	private JPanel  sliderPanel;
	private JLabel topLabel;
	private JLabel middleLabel;
	private JLabel bottomLabel;
	private AbstractButton nextButton;
	private AbstractButton prevButton;
	private PageSlider pageSlider;
	private NumberFormat numberFormat;
	/**
	 * True while updateFromPage or stateChanged is running, so that slider changes made in code
	 * are not handled again as user moves.
	 */
	private transient boolean updating;
	public static boolean flag;

	/**
	 * buildLayout must run first, because setControlsEnabled dereferences the slider and both
	 * arrow buttons it creates.
	 */
	public PageNavigator() {
		buildLayout();

		ChangeNotifier.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);

		updating = false;
		setControlsEnabled( false);
		addComponentListener( this);

		numberFormat = NumberFormat.getNumberInstance();
		// One fixed decimal digit, so formatTime turns 12345 into 12345 / 1000.0 = 12.345, shown
		// as "12.3".
		numberFormat.setMinimumFractionDigits( 1);
		numberFormat.setMaximumFractionDigits( 1);
	}

	/**
	 * Stacks three rows in a single column: the header, an icon separator, and the slider panel.
	 */
	private void buildLayout() {
		ImageIcon separatorIcon = ResourceManager.getInstance().loadIcon( STRINGS[0]);
		headerPanel = createHeader();

		sliderPanel = createSliderPanel();

		setLayout( new GridBagLayout());
		setOpaque( false);

		GridBagConstraints gbc = new GridBagConstraints();
		// All three rows share this column, and as it is the only column used, its number does not
		// offset them.
		gbc.gridx = 23;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets.top = 1;
		add( headerPanel, gbc);

		gbc.gridy++;
		gbc.insets.top = 0;
		add( new IconSeparator( separatorIcon, 0), gbc);

		gbc.gridy++;
		// Only the slider row has vertical weight, so it takes all extra height, keeping 6 pixels
		// below it.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.insets.bottom = 6;
		add( sliderPanel, gbc);
	}

	protected JPanel createHeader() {
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setOpaque( false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets.top = 4;
		gbc.insets.left = 6;

		gbc.insets.top = 0;
		gbc.insets.left = 0;
		// A 20-pixel strut in the first cell keeps the header at least that tall even when the
		// controls are shorter.
		panel.add( Box.createVerticalStrut( 20), gbc);
		gbc.gridx++;

		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 0;
		gbc.insets.left = 4;
		panel.add( createControls(), gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = 7;
		gbc.insets.left = 4;

		return panel;
	}

	/**
	 * Makes each of the five actions whose tool items sit in the star panel recompute its state;
	 * called after every page update and whenever the panel is shown.
	 */
	public void refreshAll() {
		ContextMenuAction.instance.updateState();
		RefreshAction.instance.updateState();
		GroupAction.instance.updateState();
		ComponentActivateAction.INSTANCE.updateState();
		SelectAction.instance.updateState();
	}

	/**
	 * Slider positions are 1-based: for the third page of five, the maximum becomes 5 and the
	 * value 3. When the page is null or has no item list, the slider keeps its old range and
	 * titles, but the controls are still enabled or disabled according to whether a page was
	 * given.
	 */
	public void updateFromPage( PageNode page) {
	    boolean f = flag;
		if ( !updating) {
			updating = true;

			update: {
				if ( page != null) {
					ItemList sheet = page.getItemList();
					if ( sheet != null) {
						int value = sheet.indexOf( page) + 1;

						// The maximum is set before the value so the new value is not clamped to
						// the old range, e.g. jumping to page 15 of 20 while the maximum is still
						// 11.
						pageSlider.setMaximum( sheet.getChildCount());
						pageSlider.setValue( value);

						// Update the titles.
						Vector titles = new Vector();
						// One extra slot keeps index 0 unused, so slider position p reads
						// titles[p]; pages with a null or empty title leave a null entry, and the
						// slider tooltip then falls back to the unit label.
						titles.setSize( sheet.getChildCount() + 1);

						for ( int i = 0; i < sheet.getChildCount(); i++) {
							PageNode currentPage = sheet.getItemAt( i);
							String title = currentPage.getTitle();
							if ( f) {
							    break update;
							}
							if ( title != null && title.length() != 0) {
								titles.setElementAt( title, i + 1);
							}
							if ( f) {
							    break;
							}
						}

						pageSlider.setTitles( titles);
					}
				}

				setControlsEnabled( page != null);
				refresh( page);

				refreshAll();
			}

			updating = false;
		}
	}

	public void setTopText( String text) {
		topLabel.setText( text);
	}

	public void setMiddleText( String text) {
		middleLabel.setText( text);
	}

	public void setBottomText( String text) {
		bottomLabel.setText( text);
	}

	/**
	 * Lays out labels, glue of weight 2, the star panel and glue of weight 1, so spare width is
	 * split 2:1 around the star panel; with 90 spare pixels, 60 go before it and 30 after.
	 */
	protected JPanel createControls() {
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setOpaque( false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.left = 0;
		panel.add( createLabelsPanel(), gbc);

		gbc.gridx++;
		gbc.weightx = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add( Box.createGlue(), gbc);

		gbc.gridx++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.left = 10;
		gbc.insets.right = 3;
		panel.add( createStarPanel(), gbc);

		gbc.gridx++;
		gbc.weightx = 1;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add( Box.createGlue(), gbc);

		return panel;
	}

	/**
	 * Adds three icon and text label pairs, each pair sharing one tooltip, then the arrow buttons.
	 * This call assigns topLabel, middleLabel and bottomLabel, which the set*Text methods
	 * dereference. One MouseForwarder built around this panel is attached to all six labels.
	 */
	protected JPanel createLabelsPanel() {
	    boolean f = flag;
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setOpaque( false);

		GridBagConstraints gbc = new GridBagConstraints();
		MouseForwarder mouseForwarder = new MouseForwarder( this);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets.left = 15;
		gbc.insets.top = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;

		JLabel lab = new JLabel( PREV_ICON);
		lab.setOpaque( false);
		lab.addMouseListener( mouseForwarder);
		lab.addMouseMotionListener( mouseForwarder);
		lab.setToolTipText( PREV_TOOLTIP);
		panel.add( lab, gbc);

		gbc.gridx++;
		gbc.insets.left = 4;
		gbc.insets.top = 2;
		topLabel = new AntialiasedLabel();
		topLabel.setForeground( CONTROL_COLOR);
		topLabel.setToolTipText( PREV_TOOLTIP);
		topLabel.addMouseListener( mouseForwarder);
		topLabel.addMouseMotionListener( mouseForwarder);
		panel.add( topLabel, gbc);

		gbc.gridx++;
		gbc.insets.left = 11;
		gbc.insets.top = 1;
		lab = new JLabel( NEXT_ICON);
		lab.setOpaque( false);
		lab.setToolTipText( NEXT_TOOLTIP);
		lab.addMouseListener( mouseForwarder);
		lab.addMouseMotionListener( mouseForwarder);
		panel.add( lab, gbc);

		gbc.gridx++;
		gbc.insets.left = 4;
		gbc.insets.top = 2;
		middleLabel = new AntialiasedLabel();
		middleLabel.setForeground( CONTROL_COLOR);
		middleLabel.setToolTipText( NEXT_TOOLTIP);
		middleLabel.addMouseListener( mouseForwarder);
		middleLabel.addMouseMotionListener( mouseForwarder);
		panel.add( middleLabel, gbc);

		gbc.gridx++;
		gbc.insets.left = 11;
		gbc.insets.top = 1;
		lab = new JLabel( FIRST_ICON);
		lab.setOpaque( false);
		lab.setToolTipText( FIRST_TOOLTIP);
		lab.addMouseListener( mouseForwarder);
		lab.addMouseMotionListener( mouseForwarder);
		panel.add( lab, gbc);

		gbc.gridx++;
		gbc.insets.left = 4;
		gbc.insets.top = 2;
		bottomLabel = new AntialiasedLabel();
		bottomLabel.setForeground( CONTROL_COLOR);
		bottomLabel.setToolTipText( FIRST_TOOLTIP);
		bottomLabel.addMouseListener( mouseForwarder);
		bottomLabel.addMouseMotionListener( mouseForwarder);
		panel.add( bottomLabel, gbc);

		gbc.gridx++;
		gbc.insets.left = 5;
		gbc.insets.top = 0;
		panel.add( createArrowButtons(), gbc);

		if ( f) {
		    LoggerFactory.stopFlag++;
		}
		return panel;
	}

	/**
	 * Stacks nextButton above prevButton; both report to actionPerformed, and neither takes
	 * keyboard focus when clicked.
	 */
	protected JPanel createArrowButtons() {
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setOpaque( false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.insets = new Insets( 0, 0, 0, 0);
		gbc.anchor = GridBagConstraints.CENTER;

		nextButton = new ImageButton( ResourceManager.getInstance().loadIcon( STRINGS[1]));
		nextButton.addActionListener(this);
		nextButton.setToolTipText(UP_TOOLTIP);
		nextButton.setFocusable( false);
		nextButton.setBorder( BorderFactory.createEmptyBorder());
		panel.add( nextButton, gbc);
		gbc.gridy++;

		prevButton = new ImageButton( ResourceManager.getInstance().loadIcon( STRINGS[2]));
		prevButton.addActionListener(this);
		prevButton.setToolTipText(DOWN_TOOLTIP);
		prevButton.setFocusable( false);
		prevButton.setBorder( BorderFactory.createEmptyBorder());
		panel.add( prevButton, gbc);

		return panel;
	}

	/**
	 * Puts the tool items of the same five actions that refreshAll updates in one row, each cell
	 * with equal weight.
	 */
	protected JPanel createStarPanel() {
		JPanel panel = new JPanel( new GridBagLayout());

		panel.setOpaque( false);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
	    c.weighty = 1;

		c.anchor = GridBagConstraints.NORTH;

		panel.add( SelectAction.instance.createToolItemChecked(), c);
		c.gridx++;
		panel.add( ComponentActivateAction.INSTANCE.createToolItemChecked(), c);
		c.gridx++;
		panel.add( GroupAction.instance.createToolItemChecked(), c);

		c.gridx++;
		panel.add( RefreshAction.instance.createToolItemChecked(), c);

	    c.gridx++;
	    panel.add(ContextMenuAction.instance.createToolItemChecked(), c);

		return panel;
	}

	protected JPanel createSliderPanel() {
		// The range 1 to 11 holds only until updateFromPage sets the maximum to the page count;
		// snapping with a minor spacing of 1 keeps the thumb on whole page numbers.
		pageSlider = new PageSlider( 1, 11, 1);
		pageSlider.setMinorTickSpacing( 1);
		pageSlider.setMajorTickSpacing( 10);
		pageSlider.setSnapToTicks( true);
		pageSlider.setPaintTrack( true);
		pageSlider.setPaintTicks( true);
		pageSlider.setFocusable( false);
		// The unit label becomes the tooltip prefix for slider positions that have no title.
		pageSlider.setUnitLabel( SLIDER_TOOLTIP);

		JPanel panel = new JPanel( new BorderLayout());
		panel.add( pageSlider, STRINGS[3]);

		return panel;
	}

	/**
	 * The page extent is the largest of end, child extent and length. nextButton adds 1000 and
	 * prevButton subtracts 1000, but a decrease that would fall below the child extent is ignored.
	 * Example: end 2500, child extent 3000, length 2000 give 3000; next stores 4000, while prev
	 * would give 2000 < 3000 and does nothing. Any other source just stores the computed maximum.
	 */
	public void actionPerformed( ActionEvent ae) {
	    Object source = ae.getSource();
		PageNode page = currentPage();
		int ac = page.getEnd();
		int stop = page.getChildExtent();
		int max = page.getLength();

		max = Math.max( ac, max);
		max = Math.max( stop, max);

		if ( source == nextButton) {
		    max += 1000;
		    if ( !flag) {
		        page.setLength( max);
		        DocumentManager.getInstance().markChanged();
		        refresh( page);
		        return;
		    }
		}
		else if ( source == prevButton) {
			max -= 1000;
			if ( max < page.getChildExtent()) {
			    return;
			}
		}

		page.setLength( max);

		DocumentManager.getInstance().markChanged();

		refresh( page);
	}

	/**
	 * The listeners are removed before being added because Swing listener lists accept duplicates,
	 * and repeated enables would otherwise deliver each change several times.
	 */
	private void setControlsEnabled( boolean enabled) {
		if ( enabled) {
			pageSlider.removeChangeListener( this);
			pageSlider.removeMouseListener( this);
			pageSlider.addChangeListener( this);
			pageSlider.addMouseListener( this);

			if ( flag) {
			    pageSlider.removeChangeListener( this);
			    pageSlider.removeMouseListener( this);
			}
		}
		else {
			pageSlider.removeChangeListener( this);
			pageSlider.removeMouseListener( this);
		}

		pageSlider.setEnabled( enabled);
		nextButton.setEnabled( enabled);
		prevButton.setEnabled( enabled);
	}

	/**
	 * Rewrites the three labels, then validates so the layout follows the new text widths and
	 * grows the panel to its minimum width if it became narrower. A null page leaves everything
	 * unchanged.
	 */
	private void refresh( PageNode page) {
		if ( page != null) {
			setTopText( buildPageText( page));
			setMiddleText( buildCountText( page));
			setBottomText( formatTime( page));

			validate();
			Dimension currentSize = getSize();
			Dimension minimumSize = getMinimumSize();

			if ( currentSize.width < minimumSize.width) {
				setSize( minimumSize);
			}
			repaint();
		}
	}

	/**
	 * Produces the 1-based position and the page count around the separator, e.g. "3 SEP 5" for
	 * the third of five pages.
	 */
	private String buildPageText( PageNode page) {
		StringBuffer buffer = new StringBuffer();
		ItemList sheet = page.getItemList();

		buffer.append( sheet.indexOf( page) + 1);
		buffer.append( " " + SEPARATOR + " ");
		buffer.append( sheet.getChildCount());

		return buffer.toString();
	}

	/**
	 * The left value sums the lengths of enabled pages before this one, and the right value sums
	 * the lengths of all enabled pages in the list. With enabled lengths 2000, 3000 and 4000 and
	 * the second page current, they are 2000 and 9000.
	 */
	private String buildCountText( PageNode sheet) {
		StringBuffer buffer = new StringBuffer();
		ItemList sheet2 = sheet.getItemList();
		int before = sumWidthBefore( sheet);
		int after = sumSelectedWidth( sheet2);

		buffer.append( Texts.formatSecondsTenths( before));
		buffer.append( " " + SEPARATOR + " ");
		buffer.append( Texts.formatSecondsTenths( after));

		return buffer.toString();
	}

	/**
	 * Covers every page in the list, the current one included, adding lengths only for pages whose
	 * isEnabled is true.
	 */
	private int sumSelectedWidth( ItemList sheet) {
        boolean f = flag;
		int sum = 0;
		int k = sheet.getChildCount();

		for ( int i = 0; i < k; i++) {
			PageNode page = sheet.getItemAt( i);
			boolean selected = page.isEnabled();

			if ( f) {
			    return selected ? 1 : 0;
			}

			if ( selected) {
				sum += page.getLength();
			}
			if ( f) {
			    break;
			}
		}

		return sum;
	}

	/**
	 * Stops at the page's own index, so the first page yields 0.
	 */
	private int sumWidthBefore(PageNode page) {
	    boolean f = flag;
		ItemList sheet = page.getItemList();
		int position = sheet.indexOf( page);
		int sum = 0;

		for ( int i = 0; i < position; i++) {
			PageNode curr = sheet.getItemAt( i);
			boolean selected = curr.isEnabled();

			if ( f) {
			    return selected ? 1 : 0;
			}

			if ( selected) {
				sum += curr.getLength();
			}
			if ( f) {
			    break;
			}
		}

		return sum;
	}

	/**
	 * Uses the same maximum as actionPerformed, so this label shows the value the arrow buttons
	 * adjust; 4000 becomes "4.0" followed by the suffix in STRINGS[4].
	 */
	private String formatTime( PageNode page) {
		int endCS = page.getEnd();
		int startCS = page.getChildExtent();
		int max = page.getLength();

		max = Math.max( endCS, max);
		max = Math.max( startCS, max);

		return numberFormat.format( max / 1000.0) + STRINGS[4];
	}

	public void componentResized( ComponentEvent e) {
	}

	public void componentMoved( ComponentEvent e) {
	}

	/**
	 * Re-syncs the action tool items each time the panel becomes visible; the other component
	 * callbacks do nothing.
	 */
	public void componentShown( ComponentEvent e) {
	    refreshAll();
	}

	public void componentHidden( ComponentEvent e) {
	}

	/**
	 * Slider value v selects the item at index v - 1 in the current page's list, which is
	 * published with this panel as source. If that publication leads back into updateFromPage
	 * during the call, the updating flag makes it return without touching the slider.
	 */
	public void stateChanged( ChangeEvent ce) {
		if ( !updating) {
			updating = true;

			ItemList sheet = currentPage().getItemList();
			PageNode page = sheet.getItemAt( pageSlider.getValue()-1);

			ChangeNotifier.getInstance().setValue( this, page);

			refresh( page);

			updating = false;
		}
	}

	/**
	 * Only events of type 0 cause a resync; all other types are ignored.
	 */
	public void onModelChanged( StateEvent event) {
		if ( event.getType() == 0) {
			updateFromPage( currentPage());
		}
	}

	/**
	 * The notifier value may be a LinkedList, whose first element is used, or a single Node;
	 * either way the nearest PageNode ancestor is returned. An empty list or any other value
	 * yields null.
	 */
	private PageNode currentPage() {
		Object value = ChangeNotifier.getInstance().getValue();

		if ( value instanceof LinkedList) {
			if ( !( ( LinkedList) value).isEmpty()) {
				value = ( ( LinkedList) value).getFirst();
			}
		}

		if ( value instanceof Node) {
			return ( PageNode) ( ( Node) value).findAncestor( PageNode.class);
		}

		return null;
	}

	/**
	 * Opened, created and updated documents all resync the panel with the current page; other
	 * actions are ignored.
	 */
	public void onEvent(DocumentEvent2 event) {
		if ( event.getAction() == EventType.OPENED
			|| event.getAction() == EventType.CREATED) {
			updateFromPage( currentPage());
		    if (!flag) {
		        return;
		    }
		}
		if ( event.getAction() == EventType.UPDATED )
			updateFromPage( currentPage());

	}

	public void mouseClicked( MouseEvent e) {
	}

	/**
	 * Popup triggers are checked on both press and release because platforms differ on which mouse
	 * event carries the trigger.
	 */
	public void mousePressed( MouseEvent e) {
		if ( e.isPopupTrigger()) {
			showPopup( e);
		}
	}

	public void mouseReleased( MouseEvent e) {
		if ( e.isPopupTrigger()) {
			showPopup( e);
		}
	}

	private void showPopup( MouseEvent e) {
		// Only popup clicks on the slider open the options menu; the listener is attached to the
		// slider alone, in setControlsEnabled.
		if ( e.getSource() == pageSlider) {
			OptionsMenu.getInstance().showAt( this, e.getPoint());
		}
	}

	public void mouseEntered( MouseEvent e) {
	}

	public void mouseExited( MouseEvent e) {
	}

	/**
	 * Resource keys used elsewhere: [0] the separator icon, [1] and [2] the next and previous
	 * button icons, [3] the slider's BorderLayout constraint, and [4] the suffix in formatTime.
	 * Class initialization completes before any constructor runs, so instance code always finds
	 * this array filled even though it is declared last.
	 */
	private static final String[] STRINGS = {
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars("")),
	    xorToString(toXorChars(""))
    };

	// First step of decoding a scrambled string constant.
	private static char[] toXorChars( String input) {
        char chars[] = input.toCharArray();

        // Only a one-character input gets this extra XOR; longer inputs pass through unchanged to
        // xorToString.
        if (chars.length == 1) {
            chars[0] ^= 'f';
        }

        return chars;
    }

    // XORs each character with a five-character repeating key.
    private static String xorToString( char[] chars) {
        // result aliases the argument, so the array is rewritten in place rather than copied.
        char[] result = chars;

        for( int i = 0, len = result.length; i < len; i++) {
            result[i] = (char) (result[i] ^
                (i % 5 == 0 ? '\'' :
                    (i % 5 == 1 ? '\n' :
                     (i % 5 == 2 ? 'E' :
                      (i % 5 == 3 ? '_' :
                       'f')))));
        }

        // Interning makes equal results share one String instance.
        return new String( result).intern();
    }
}
