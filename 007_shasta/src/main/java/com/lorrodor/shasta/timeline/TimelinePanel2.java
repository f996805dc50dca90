/*
 * Builds the Swing panel for the current page's timeline. A toolbar row holds position, duration,
 * total and zoom labels with their buttons, and below it a split pane holds an outline tree and a
 * horizontally scrolling timeline that share one tree model. The constructor lays out the children
 * before it registers with the selection manager, the document session and the Timeline singleton,
 * whose callbacks lead into refreshFrom or updateDisplay. refreshFrom clamps the Timeline
 * position, reloads both views and re-syncs the labels, buttons, tracking actions and height, with
 * the updating flag blocking nested runs. Button clicks go through actionPerformed, and closing a
 * document saves the split settings to XmlPreferences.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.actions.arrange.ActionSetA;
import com.lorrodor.shasta.actions.arrange.ActionSetB;
import com.lorrodor.shasta.actions.arrange.ActionSetE;
import com.lorrodor.shasta.actions.arrange.ActionSetF;
import com.lorrodor.shasta.actions.arrange.ActionSetG;
import com.lorrodor.shasta.actions.track.ActivityTrackAction;
import com.lorrodor.shasta.actions.track.DurationAction;
import com.lorrodor.shasta.actions2.LinkAllAction;
import com.lorrodor.shasta.app.AppStateListener;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.archive2.SaveEventListener;
import com.lorrodor.shasta.menu.AbstractContextMenu;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.AntialiasedLabel;
import com.lorrodor.shasta.ui2.FlatSplitPane;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.dock.SplitPane;
import com.lorrodor.shasta.util.TimeFormatter;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Panel showing the timeline of the current page together with its
 * position, duration and mode controls.
 */
public class TimelinePanel2 extends JPanel
	implements ActionListener, ComponentListener, AppStateListener,
		SaveEventListener, MouseListener, NodeListener, RowEventListener,
		PanelListener
{
	// display resources
	protected static final Color textColor;
	public static final int LABEL_ANCHOR = GridBagConstraints.WEST;
	protected static final Color highlightColor;

	// reused Strings
	private static final String positionTooltip;
	private static final String durationTooltip;
	private static final String totalTooltip;
	private static final String remainingTooltip;
	private static final String zoomInTooltip;
	private static final String zoomOutTooltip;
	private static final String prevSlideTooltip;
	private static final String nextSlideTooltip;
	private static final String allSlidesTooltip;
	private static final String currentSlideTooltip;
	private static final String secondsUnit;
	private static final String toUnit;
	private static final String allSlidesLabel;
	private static final String currentSlideLabel;
	private static final Icon positionIcon;
	private static final Icon durationIcon;
	private static final Icon totalIcon;
	private static final Icon remainingIcon;
	private static final Icon allSlidesIcon;
	private static final Icon currentSlideIcon;
	/**
	 * Preference keys for the divider location and the divided flag; initLayout and
	 * createSplitPane read them, and documentChanged writes them when a document closes.
	 */
	private static final String dividerKey;
	private static final String dividedKey;

	// child displays
	private JPanel toolbarPanel;
	/**
	 * Kept in a field so documentChanged can read the divider location when a document closes.
	 */
	private FlatSplitPane splitPane;
	private JLabel positionLabel;
	private JLabel durationLabel;
	private JLabel totalLabel;
	private JLabel remainingLabel;
	private AbstractButton zoomInButton;
	private AbstractButton zoomOutButton;
	private AbstractButton prevSlideButton;
	private AbstractButton nextSlideButton;
	private ToolbarButton modeButton;
	/**
	 * The outline tree; its tree model is shared with timelineScroller, so it must exist before
	 * createScrollerPanel runs.
	 */
	private OutlinePanel timelineView;
	private TimelinePanel timelineScroller;

	// states
	private boolean divided;
	/**
	 * True while refreshFrom is running, so a refresh requested during that time is skipped rather
	 * than nested. Being transient, it is left out when the panel is serialized.
	 */
	private transient boolean updating;

	/**
	 * Three resource names. Indices 0 and 1 supply the icons of both stacked button pairs, and
	 * index 2 is the UIManager border key used under the Windows look and feel.
	 */
	private static final String[] iconNames;

	/**
	 * Runs once when the class loads, before any constructor. QResourceManager must already be
	 * usable here, because every tooltip, label and icon field is looked up at this point and
	 * shared by all instances.
	 */
	static
	{
		String[] names = new String[3];
		dividerKey = decode( prepare( ""));
		dividedKey = decode( prepare( ""));
		names[0] = decode( prepare( ""));
		names[1] = decode( prepare( ""));
		names[2] = decode( prepare( ""));
		iconNames = names;
		// textColor is the foreground of the value labels and of the mode button.
		textColor = new Color( 96, 99, 111 );
		highlightColor = new Color( 41, 150, 204 );
		positionTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		durationTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		totalTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		remainingTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		zoomInTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		zoomOutTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		prevSlideTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		nextSlideTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		allSlidesTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		currentSlideTooltip = QResourceManager.getInstance().getString( decode( prepare( "")));
		secondsUnit = QResourceManager.getInstance().getString( decode( prepare( "")));
		toUnit = QResourceManager.getInstance().getString( decode( prepare( "")));
		allSlidesLabel = QResourceManager.getInstance().getString( decode( prepare( "")));
		currentSlideLabel = QResourceManager.getInstance().getString( decode( prepare( "")));
		positionIcon = QResourceManager.getInstance().getImage( decode( prepare( "")));
		durationIcon = QResourceManager.getInstance().getImage( decode( prepare( "")));
		totalIcon = QResourceManager.getInstance().getImage( decode( prepare( "")));
		remainingIcon = QResourceManager.getInstance().getImage( decode( prepare( "")));
		allSlidesIcon = QResourceManager.getInstance().getImage( decode( prepare( "")));
		currentSlideIcon = QResourceManager.getInstance().getImage( decode( prepare( "")));
	}

	/**
	 * Create a new TimelinePanel2.
	 */
	public TimelinePanel2()
	{
		// initLayout must come first: setControlsEnabled and the listener callbacks use the
		// buttons and views it creates, and would hit null fields otherwise.
		initLayout();
		// Track the selection
		SelectionManager.getInstance().addListener( this);
		// Track changes to the document
		DocumentSession.getInstance().addListener( this);
		// Track timeline position changes
		Timeline.getInstance().addPositionListener( this);
		// Track timeline zoom changes
		Timeline.getInstance().addZoomListener( this);
		// Track timeline mode changes
		Timeline.getInstance().addModeListener( this);

		updating = false;
		// The zoom buttons start disabled; a refresh for a visible page enables them.
		setControlsEnabled( false);

		// The panel listens to its own component events so componentShown can re-sync the tracking
		// buttons each time the panel is shown.
		this.addComponentListener( this);
	}

	/**
	 * Initialize the layout of this panel.
	 */
	private void initLayout()
	{
		toolbarPanel = createTopPanel();
		splitPane = createSplitPane();

		// Restores the saved divider position, with 120 pixels as the default when no preference
		// is stored.
		splitPane.setDividerLocation(
			XmlPreferences.getInstance().getInt( dividerKey, 120));

		// Add the child panels
		setLayout( new GridBagLayout());
		setOpaque( false);
		GridBagConstraints grid = new GridBagConstraints();
		grid.gridx = 23;
		// Both children share one column and stack by gridy. The toolbar row keeps the default
		// weighty of 0, so all extra height goes to the split pane added below.
		grid.gridy = 0;
		grid.fill = GridBagConstraints.HORIZONTAL;
		grid.weightx = 1.0f;
		grid.insets.top = 1;
		add( toolbarPanel, grid);
		grid.gridy++;
		grid.insets.top = 0;
		grid.insets.bottom = 6;
		grid.insets.left = 6;
		grid.insets.right = 6;
		// With weighty 1 and fill BOTH, the split pane takes the remaining space inside a 6-pixel
		// margin on the left, right and bottom.
		grid.weighty = 1;
		grid.fill = GridBagConstraints.BOTH;
		add( splitPane, grid);
	}

	/**
	 * Create the toolbar
	 * @return JPanel
	 */
	protected JPanel createTopPanel()
	{
		JPanel topPanel = new JPanel( new GridBagLayout());
		topPanel.setOpaque( false);

		// Add the elements
		GridBagConstraints grid = new GridBagConstraints();
		grid.gridx = 0;
		grid.gridy = 0;
		grid.anchor = GridBagConstraints.NORTHWEST;
		grid.insets.top = 4;
		grid.insets.left = 6;
		grid.insets.top = 0;
		grid.insets.left = 0;
		// The 20-pixel vertical strut in column 0 keeps the toolbar row at least that tall, even
		// when the header's contents are shorter.
		topPanel.add( Box.createVerticalStrut( 20), grid);
		grid.gridx++;
		grid.weightx = 1;
		grid.fill = GridBagConstraints.HORIZONTAL;
		grid.insets.top = 0;
		grid.insets.left = 4;
		// The header gets all of the horizontal weight, so it stretches across the toolbar.
		topPanel.add( createHeaderPanel(), grid);
		grid.gridx++;
		grid.weightx = 0;
		grid.fill = GridBagConstraints.NONE;
		grid.insets.top = 7;
		grid.insets.left = 4;

		return topPanel;
	}

	/**
	 * Force a reconciliation of all action-tracking buttons.
	 */
	public void resetTrackers()
	{
		// Refreshes the shared action instances whose buttons createTrackPanel placed in the
		// toolbar. It runs after every refresh and whenever the panel is shown.
		ActivityTrackAction.instance.refresh();
		LinkAllAction.instance.refresh();
		ActionSetF.instance.refresh();
		ActionSetG.instance.refresh();
		ActionSetB.instance.refresh();
		ActionSetE.instance.refresh();
	}

	/**
	 * Update everything in the tab, given a page view to start with.
	 * @param page PageView
	 */
	private void refreshFrom(PageView page)
	{
		// A nested call finds the flag already set and returns without doing anything. The flag is
		// cleared again at the end of this block.
		if ( ! updating)
		{
			// Prevent re-entrancy
			updating = true;
			// Find the slide tree for the view
			if ( page != null)
			{
				GroupItem pageList = page.getPageList();
				if ( pageList != null)
				{
					// Clamps the timeline position to the page list's total size. For example, a
					// position of 9000 with a total of 6000 becomes 6000, so the cursor never
					// points past the end of the list.
					int position = Timeline.getInstance().getPosition();
					int totalSize = pageList.getTotalSize();
					if ( position > totalSize)
						Timeline.getInstance().setPosition( totalSize);
					// Load into the timeline
					timelineView.setItem( page);
					// Load into the slide row
					timelineScroller.load( page);
				}
			}
			// Button enablement follows the page's visibility. With a null page the buttons keep
			// their last state, but updateDisplay still refreshes the zoom label and the mode
			// button.
			if ( page != null)
				setControlsEnabled( page.isVisible());
			updateDisplay( page);
			// Sync the buttons too
			resetTrackers();
			// Runs after updateDisplay, because new label text can change the preferred height.
			adjustHeight();
			updating = false;
		}
	}

	/**
	 * If this panel is shorter than its preferred height, ask the
	 * enclosing split pane to enforce the minimum sizes.
	 */
	private void adjustHeight()
	{
		Dimension size = getSize();
		Dimension preferredSize = getPreferredSize();
		// Acts only when the current height is below the preferred height. The nearest dock
		// SplitPane ancestor is found by walking up the component tree; if there is none, nothing
		// happens.
		if ( size.height < preferredSize.height)
		{
			// See if we can enforce size
			SplitPane splitPane =
				(SplitPane)SwingUtilities.getAncestorOfClass(
					SplitPane.class, this);
			if ( splitPane != null)
				splitPane.enforceMinimumSize();
		}
	}

	/**
	 * Set the text in the position field
	 * @param text String
	 */
	public void setPositionText( String text)
	{
		positionLabel.setText( text);
	}

	/**
	 * Set the text in the duration field
	 * @param text String
	 */
	public void setDurationText( String text)
	{
		durationLabel.setText( text);
	}

	/**
	 * Set the text in the total field
	 * @param text String
	 */
	public void setTotalText( String text)
	{
		totalLabel.setText( text);
	}

	/**
	 * Set the text in the remaining field
	 * @param text String
	 */
	public void setRemainingText( String text)
	{
		remainingLabel.setText( text);
	}

	/**
	 * Create the header panel
	 * @return JPanel
	 */
	protected JPanel createHeaderPanel()
	{
		JPanel headerPanel = new JPanel( new GridBagLayout());
		headerPanel.setOpaque( false);
		GridBagConstraints grid = new GridBagConstraints();
		grid.gridx = 0;
		grid.gridy = 0;
		grid.anchor = GridBagConstraints.WEST;
		grid.insets.left = 0;
		// The labels sit at the left, the glue with weight 2 takes all spare width, and the
		// tracking panel is pushed to the right edge, anchored north-east.
		headerPanel.add( createLabelsPanel(), grid);
		grid.gridx++;
		grid.weightx = 2f;
		grid.fill = GridBagConstraints.HORIZONTAL;
		headerPanel.add( Box.createGlue(), grid);
		grid.gridx++;
		grid.weightx = 0;
		grid.fill = GridBagConstraints.NONE;
		grid.anchor = GridBagConstraints.NORTHEAST;
		grid.insets.left = 10;
		grid.insets.right = 3;
		headerPanel.add( createTrackPanel(), grid);
		return headerPanel;
	}

	/**
	 * Create the panel that has the labels in it.
	 * @return JPanel
	 */
	protected JPanel createLabelsPanel()
	{
		boolean traceDetail = Timeline.tracing;
		// Create the panel
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setOpaque( false);
		GridBagConstraints grid = new GridBagConstraints();
		// Shared mouse handler for all labels
		MouseEventForwarder forwarder = new MouseEventForwarder( this);

		// Position
		grid.gridx = 0;
		grid.gridy = 0;
		grid.insets.left = 15;
		grid.insets.top = 1;
		grid.fill = GridBagConstraints.NONE;
		grid.anchor = GridBagConstraints.WEST;
		JLabel positionIconLabel = new JLabel( positionIcon);
		positionIconLabel.setOpaque( false);
		positionIconLabel.addMouseListener( forwarder);
		positionIconLabel.addMouseMotionListener( forwarder);
		positionIconLabel.setToolTipText( positionTooltip);
		panel.add( positionIconLabel, grid);
		grid.gridx++;
		grid.insets.left = 4;
		grid.insets.top = 2;
		positionLabel = new AntialiasedLabel();
		positionLabel.setForeground( textColor);
		positionLabel.setToolTipText( positionTooltip);
		positionLabel.addMouseListener( forwarder);
		positionLabel.addMouseMotionListener( forwarder);
		panel.add( positionLabel, grid);
		grid.gridx++;
		grid.insets.left = 11;
		grid.insets.top = 1;
		JLabel durationIconLabel = new JLabel( durationIcon);
		durationIconLabel.setOpaque( false);
		durationIconLabel.setToolTipText( durationTooltip);
		durationIconLabel.addMouseListener( forwarder);
		durationIconLabel.addMouseMotionListener( forwarder);
		panel.add( durationIconLabel, grid);
		grid.gridx++;
		grid.insets.left = 4;
		grid.insets.top = 2;
		durationLabel = new AntialiasedLabel();
		durationLabel.setForeground( textColor);
		durationLabel.setToolTipText( durationTooltip);
		durationLabel.addMouseListener( forwarder);
		durationLabel.addMouseMotionListener( forwarder);
		panel.add( durationLabel, grid);
		grid.gridx++;
		grid.insets.left = 11;
		grid.insets.top = 1;
		JLabel totalIconLabel = new JLabel( totalIcon);
		totalIconLabel.setOpaque( false);
		totalIconLabel.setToolTipText( totalTooltip);
		totalIconLabel.addMouseListener( forwarder);
		totalIconLabel.addMouseMotionListener( forwarder);
		panel.add( totalIconLabel, grid);
		grid.gridx++;
		grid.insets.left = 4;
		grid.insets.top = 2;
		totalLabel = new AntialiasedLabel();
		totalLabel.setForeground( textColor);
		totalLabel.setToolTipText( totalTooltip);
		totalLabel.addMouseListener( forwarder);
		totalLabel.addMouseMotionListener( forwarder);
		panel.add( totalLabel, grid);
		grid.gridx++;
		grid.insets.left = 5;
		grid.insets.top = 0;
		// The stacked zoom pair sits between the total and remaining metrics.
		panel.add( createPrevNextButtons(), grid);
		grid.gridx++;
		grid.insets.left = 11;
		grid.insets.top = 1;
		JLabel remainingIconLabel = new JLabel( remainingIcon);
		remainingIconLabel.setOpaque( false);
		remainingIconLabel.setToolTipText( remainingTooltip);
		remainingIconLabel.addMouseListener( forwarder);
		remainingIconLabel.addMouseMotionListener( forwarder);
		panel.add( remainingIconLabel, grid);
		grid.gridx++;
		grid.insets.left = 4;
		grid.insets.top = 2;
		remainingLabel = new AntialiasedLabel();
		remainingLabel.setForeground( textColor);
		remainingLabel.setToolTipText( remainingTooltip);
		remainingLabel.addMouseListener( forwarder);
		remainingLabel.addMouseMotionListener( forwarder);
		panel.add( remainingLabel, grid);
		grid.gridx++;
		grid.insets.left = 5;
		grid.insets.top = 0;
		// The stacked slide buttons follow the remaining metric.
		panel.add( createSlideButtons(), grid);
		grid.gridx++;
		grid.insets.left = 11;
		grid.insets.top = 0;
		// The mode button shows both text and icon. updateModeButton sets its first text, icon and
		// tooltip from the Timeline's scope, so the Timeline must be usable while the panel is
		// being built.
		modeButton = new ToolbarButton();
		modeButton.setTextShown( true);
		modeButton.addActionListener( this);
		modeButton.setIconTextGap( 4);
		modeButton.setForeground( textColor);
		updateModeButton();
		panel.add( modeButton, grid);

		if ( traceDetail)
			BaseAction.invocationCount++;
		return panel;
	}

	/**
	 * Create the previous/next buttons.
	 *
	 * @return JPanel
	 */
	protected JPanel createPrevNextButtons()
	{
		// Builds a vertically stacked pair at gridy 0 and 1, holding the zoom-in and zoom-out
		// buttons that actionPerformed routes to changeDuration.
		JPanel buttonGroup = new JPanel( new GridBagLayout());
		buttonGroup.setOpaque( false);

		GridBagConstraints grid = new GridBagConstraints();
		grid.gridx = 0;
		grid.gridy = 0;
		grid.insets = new Insets( 0, 0, 0, 0);
		grid.anchor = GridBagConstraints.CENTER;
		// Zoom In
		zoomInButton = new ToolbarButton( QResourceManager.getInstance().getImage(
			iconNames[0]));
		zoomInButton.addActionListener( this);
		zoomInButton.setToolTipText( zoomInTooltip);
		// Not focusable, so clicking the button does not take keyboard focus from other
		// components; an empty border keeps the pair compact.
		zoomInButton.setFocusable( false);
		zoomInButton.setBorder( BorderFactory.createEmptyBorder());
		buttonGroup.add( zoomInButton, grid);
		grid.gridy++;
		// Zoom Out
		zoomOutButton = new ToolbarButton( QResourceManager.getInstance().getImage(
			iconNames[1]));
		zoomOutButton.addActionListener( this);
		zoomOutButton.setToolTipText( zoomOutTooltip);
		zoomOutButton.setFocusable( false);
		zoomOutButton.setBorder( BorderFactory.createEmptyBorder());
		buttonGroup.add( zoomOutButton, grid);

		return buttonGroup;
	}

	/**
	 * Create the previous/next slide buttons.
	 * @return JPanel
	 */
	protected JPanel createSlideButtons()
	{
		// Same stacked layout as the zoom pair; actionPerformed routes these two buttons to
		// changeSlide.
		JPanel buttonGroup = new JPanel( new GridBagLayout());
		buttonGroup.setOpaque( false);

		GridBagConstraints grid = new GridBagConstraints();
		grid.gridx = 0;
		grid.gridy = 0;
		grid.insets = new Insets( 0, 0, 0, 0);
		grid.anchor = GridBagConstraints.CENTER;
		// Previous slide
		prevSlideButton = new ToolbarButton( QResourceManager.getInstance().getImage(
			iconNames[0]));
		prevSlideButton.addActionListener( this);
		prevSlideButton.setToolTipText( prevSlideTooltip);
		prevSlideButton.setFocusable( false);
		prevSlideButton.setBorder( BorderFactory.createEmptyBorder());
		buttonGroup.add( prevSlideButton, grid);
		grid.gridy++;
		// Next slide
		nextSlideButton = new ToolbarButton( QResourceManager.getInstance().getImage(
			iconNames[1]));
		nextSlideButton.addActionListener( this);
		nextSlideButton.setToolTipText( nextSlideTooltip);
		nextSlideButton.setFocusable( false);
		nextSlideButton.setBorder( BorderFactory.createEmptyBorder());
		buttonGroup.add( nextSlideButton, grid);

		return buttonGroup;
	}

	/**
	 * Create the tracking buttons panel
	 * @return JPanel
	 */
	protected JPanel createTrackPanel()
	{
		boolean traceDetail = Timeline.tracing;
		JPanel trackPanel = new JPanel( new GridBagLayout());
		trackPanel.setOpaque( false);
		GridBagConstraints grid = new GridBagConstraints();
		// Add the elements
		grid.gridx = 0;
		grid.gridy = 0;
		grid.weightx = 1;
		grid.weighty = 1;
		grid.anchor = GridBagConstraints.NORTH;
		// The buttons come from shared action instances; resetTrackers keeps their state current.
		trackPanel.add( ActivityTrackAction.instance.getButton(), grid);
		grid.gridx++;
		trackPanel.add( LinkAllAction.instance.getButton(), grid);
		// Separator
		grid.gridx++;
		// Each separator fills vertically, with 3-pixel top and bottom insets and weight 0. The
		// buttons take weightx 1, so spare width is spread among the buttons only.
		grid.fill = GridBagConstraints.VERTICAL;
		grid.weightx = 0.0;
		grid.weighty = 1;
		grid.insets = new Insets( 3, 2, 3, 0);
		trackPanel.add( new JSeparator( JSeparator.VERTICAL), grid);
		grid.gridx++;
		grid.fill = GridBagConstraints.NONE;
		grid.weightx = 1;
		grid.weighty = 1;
		grid.insets = new Insets( 0, 0, 0, 0);
		trackPanel.add( ActionSetE.instance.getButton(), grid);
		grid.gridx++;
		trackPanel.add( ActionSetB.instance.getButton(), grid);
		grid.gridx++;
		trackPanel.add( ActionSetG.instance.getButton(), grid);
		grid.gridx++;
		trackPanel.add( ActionSetF.instance.getButton(), grid);
		grid.gridx++;
		// Separator
		grid.fill = GridBagConstraints.VERTICAL;
		grid.weightx = 0.0;
		grid.weighty = 1;
		grid.insets = new Insets( 3, 2, 3, 0);
		trackPanel.add( new JSeparator( JSeparator.VERTICAL), grid);
		grid.gridx++;
		grid.fill = GridBagConstraints.NONE;
		grid.weightx = 1;
		grid.weighty = 1;
		grid.insets = new Insets( 0, 0, 0, 0);
		trackPanel.add( ActionSetA.instance.getButton(), grid);

		if ( BaseAction.invocationCount != 0)
			Timeline.tracing = !traceDetail;
		return trackPanel;
	}

	/**
	 * Split pane with the timeline tree on one side and the horizontal
	 * scroller on the other.
	 * @return FlatSplitPane
	 */
	protected FlatSplitPane createSplitPane()
	{
		timelineView = new OutlinePanel();
		// Right-clicks and other mouse events on the outline are handled by an OutlineMouseHandler
		// that holds this panel.
		timelineView.addMouseListener( new OutlineMouseHandler( this));
		JPanel scrollerPanel = createScrollerPanel();
		Border border;
		// The border depends on the look and feel: under Windows it is the UIManager border named
		// by iconNames[2], and otherwise a 1-pixel line in the control shadow colour. The same
		// Border instance is set on both sides.
		if ( UIManager.getLookAndFeel() instanceof WindowsLookAndFeel)
			border = UIManager.getBorder( iconNames[2]);
		else
			border = new LineBorder( SystemColor.controlShadow, 1);
		timelineView.setBorder( border);
		scrollerPanel.setBorder( border);
		FlatSplitPane pane = new FlatSplitPane( 1, timelineView, scrollerPanel);
		// setDivided uses timelineView and timelineScroller, so it must run after both are created
		// above. The pane is returned and stored by initLayout afterwards.
		setDivided( XmlPreferences.getInstance().getBoolean( dividedKey, false));
		return pane;
	}

	/**
	 * Create the panel holding the horizontal scroller.
	 * @return JPanel
	 */
	private JPanel createScrollerPanel()
	{
		JPanel panel = new JPanel( new GridBagLayout());
		GridBagConstraints grid = new GridBagConstraints();
		timelineScroller = new TimelinePanel();
		// Giving the scroller the outline tree's model keeps the rows of both sides the same.
		timelineScroller.setModel( timelineView.getTree().getModel());
		// Resize handlers watch both the viewport and the view inside it, each built around this
		// panel.
		timelineScroller.getViewport().addComponentListener( new ViewportResizeHandler( this));
		timelineScroller.getViewport().getView().addComponentListener( new ViewResizeHandler( this));
		grid.gridx = 0;
		grid.gridy = 0;
		grid.weightx = 1.0;
		grid.weighty = 1.0;
		grid.anchor = GridBagConstraints.NORTHWEST;
		grid.fill = GridBagConstraints.BOTH;
		panel.add( timelineScroller, grid);
		return panel;
	}

	/**
	 * Dispatches by the identity of the source button. With tracing off, each matched branch
	 * returns after its handler runs.
	 */
	public void actionPerformed( ActionEvent event)
	{
		boolean traceDetail = Timeline.tracing;
		Object source = event.getSource();
		if ( source == zoomInButton || source == zoomOutButton)
		{
			changeDuration( event);
			if ( ! traceDetail)
				return;
		}
		if ( source == prevSlideButton || source == nextSlideButton)
		{
			changeSlide( event);
			if ( ! traceDetail)
				return;
		}
		if ( source == modeButton)
			toggleScope( event);
	}

	/**
	 * Lengthen or shorten the current page by one second.
	 * @param event ActionEvent
	 */
	private void changeDuration( ActionEvent event)
	{
		// Zoom-in lengthens the current page by 1000 ms with no upper limit; zoom-out shortens it
		// but not below the page's minimum. For example, duration 4000 with minimum 3000 becomes
		// 3000, and a second click stays at 3000. The new value goes through DurationAction and
		// the labels are refreshed. A null page does nothing.
		Object source = event.getSource();
		PageView page = ViewUtils.getCurrentPage();
		if ( page == null)
			return;
		int minimum = page.getMinDuration();
		int duration = page.getDuration();
		if ( source == zoomInButton)
		{
			duration += 1000;
			if ( ! Timeline.tracing)
			{
				DurationAction.instance.setDuration( duration);
				updateDisplay( page);
				return;
			}
		}
		if ( source == zoomOutButton)
		{
			duration -= 1000;
			if ( duration < minimum)
				duration = minimum;
		}
		DurationAction.instance.setDuration( duration);
		updateDisplay( page);
	}

	private void changeSlide( ActionEvent event)
	{
		// Previous steps the Timeline back and reloads the scroller. Next steps forward, scrolls
		// so the new position stays visible, then reloads. The labels are refreshed for the
		// current page in both cases.
		Object source = event.getSource();
		PageView page = ViewUtils.getCurrentPage();
		if ( source == prevSlideButton)
		{
			Timeline.getInstance().previous();
			timelineScroller.load( page);
			if ( ! Timeline.tracing)
			{
				updateDisplay( page);
				return;
			}
		}
		if ( source == nextSlideButton)
		{
			Timeline.getInstance().next();
			scrollToKeepPositionVisible();
			timelineScroller.load( page);
		}
		updateDisplay( page);
	}

	private void toggleScope( ActionEvent event)
	{
		// Flips the scope: ALL_SLIDES becomes CURRENT_SLIDE, and any other value becomes
		// ALL_SLIDES. The scroller is reloaded because its contents depend on the scope.
		Timeline timeline = Timeline.getInstance();
		Object source = event.getSource();
		PageView page = ViewUtils.getCurrentPage();
		if ( source == modeButton)
		{
			timeline.setScope( timeline.getScope() == SlideScope.ALL_SLIDES
				? SlideScope.CURRENT_SLIDE : SlideScope.ALL_SLIDES);
			timelineScroller.load( page);
		}
		updateDisplay( page);
	}

	/**
	 * Only the zoom buttons are toggled; the slide buttons and the mode button are never disabled
	 * here.
	 */
	private void setControlsEnabled( boolean enabled)
	{
		zoomInButton.setEnabled( enabled);
		zoomOutButton.setEnabled( enabled);
	}

	/**
	 * Refresh the labels and buttons for the given page.
	 * @param page PageView
	 */
	private void updateDisplay( PageView page)
	{
		// The three page-based labels change only for a non-null page, so a null page leaves their
		// old text. The zoom label and the mode button are refreshed either way.
		if ( page != null)
		{
			setPositionText( getSlideIndexText( page));
			setDurationText( getTimeRangeText( page));
			setTotalText( getDurationText( page));
		}
		setRemainingText( getZoomLabel());
		updateModeButton();
		// After validating, a panel narrower than its minimum is resized to the full minimum size,
		// height included, before repainting.
		validate();
		Dimension size = getSize();
		Dimension minimumSize = getMinimumSize();
		if ( size.width < minimumSize.width)
			setSize( minimumSize);
		repaint();
	}

	private String getSlideIndexText( PageView page)
	{
		// Shows a one-based index against the count. For example, the third page of ten gives "3",
		// the unit string, then "10".
		StringBuffer buffer = new StringBuffer();
		GroupItem pageList = page.getPageList();
		buffer.append( pageList.indexOf( (ViewNode)page) + 1);
		buffer.append( " " + secondsUnit + " ");
		buffer.append( pageList.getCount());
		return buffer.toString();
	}

	private String getTimeRangeText( PageView page)
	{
		StringBuffer buffer = new StringBuffer();
		GroupItem pageList = page.getPageList();
		// In time-select mode, the position is shifted by the gap between the page's inclusive and
		// exclusive start times. For example, starts of 5000 and 4000 give an offset of 1000, so
		// position 6000 is shown as 5000, followed by the total duration. Otherwise the text is
		// the start, the "to" unit, the end, and the total.
		if ( Timeline.getInstance().getSelectionMode() == SelectionMode.TIME_SELECT)
		{
			int offset = getStartTime( page, true) - getStartTime( page, false);
			buffer.append( TimeFormatter.format( Timeline.getInstance().getPosition() - offset));
			buffer.append( " " + secondsUnit + " ");
			buffer.append( TimeFormatter.format( pageList.getTotalDuration( false)));
			if ( ! Timeline.tracing)
				return buffer.toString();
		}
		buffer.append( TimeFormatter.format( getStartTime( page, false)));
		buffer.append( " " + toUnit + " ");
		buffer.append( TimeFormatter.format( getEndTime( page, false)));
		buffer.append( " " + secondsUnit + " ");
		buffer.append( TimeFormatter.format( pageList.getTotalDuration( false)));
		return buffer.toString();
	}

	private int getFullStartTime( PageView page)
	{
		return getStartTime( page, true);
	}

	private int getStartTime( PageView page, boolean inclusive)
	{
		return page.getPageList().getStartTime( page, inclusive);
	}

	private int getEndTime( PageView page, boolean inclusive)
	{
		// The end uses the same inclusiveness as the start; for example, start 4000 plus span 3000
		// gives 7000.
		return getStartTime( page, inclusive) + page.getSpan( inclusive);
	}

	private String getDurationText( PageView page)
	{
		// A page that is not visible reports a duration of zero.
		int duration = 0;
		if ( page.isVisible())
			duration = page.getDuration();
		return TimeFormatter.format( duration);
	}

	private String getZoomLabel()
	{
		ZoomLevel level = Timeline.getInstance().getZoomLevel();
		// Returns null when the Timeline has no zoom level.
		return level != null ? level.getLabel() : null;
	}

	private void updateModeButton()
	{
		// Sets the text, icon and tooltip from the static resources for the current scope. A scope
		// that is neither value leaves the button unchanged.
		SlideScope scope = Timeline.getInstance().getScope();
		if ( scope == SlideScope.ALL_SLIDES)
		{
			modeButton.setText( allSlidesLabel);
			modeButton.setIcon( allSlidesIcon);
			modeButton.setToolTipText( allSlidesTooltip);
			if ( ! Timeline.tracing)
				return;
		}
		if ( scope == SlideScope.CURRENT_SLIDE)
		{
			modeButton.setText( currentSlideLabel);
			modeButton.setIcon( currentSlideIcon);
			modeButton.setToolTipText( currentSlideTooltip);
		}
	}

	public void componentResized( ComponentEvent event)
	{
	}

	public void componentMoved( ComponentEvent event)
	{
	}

	public void componentShown( ComponentEvent event)
	{
		resetTrackers();
	}

	public void componentHidden( ComponentEvent event)
	{
	}

	public void selectionChanged( SelectionEvent event)
	{
		// Only events of type 0 are handled. Events from a TimelineSelector skip the mode and
		// position changes but still lead to a refresh.
		if ( event.getType() == 0)
		{
			PageView page = ViewUtils.getCurrentPage();
			if ( page == null)
				return;
			if ( ! ( event.getSource() instanceof TimelineSelector))
			{
				// When the selection did not come from the Timeline, slide-select mode is forced.
				// If the selected item is a PageView, the position moves to the inclusive start of
				// the current page from ViewUtils, not of the event's item.
				if ( event.getSource() != Timeline.getInstance()
					&& Timeline.getInstance().getSelectionMode() != SelectionMode.SLIDE_SELECT)
					Timeline.getInstance().setSelectionMode( SelectionMode.SLIDE_SELECT);
				if ( event.getSource() != Timeline.getInstance() && event.getItem() instanceof PageView)
				{
					int start = getStartTime( page, true);
					Timeline.getInstance().setPosition( start);
				}
			}
			refreshFrom( page);
		}
	}

	/**
	 * Scroll the timeline so that the current position stays in view.
	 */
	private void scrollToKeepPositionVisible()
	{
		JViewport viewport = timelineScroller.getViewport();
		JPanel view = (JPanel)viewport.getView();
		if ( viewport != null && Timeline.getInstance().getZoomLevel() != null)
		{
			Point viewPosition = viewport.getViewPosition();
			int offset = 0;
			if ( Timeline.getInstance().getScope() == SlideScope.CURRENT_SLIDE)
				offset = getStartTime( ViewUtils.getCurrentPage(), false);
			// Converts milliseconds to pixels and subtracts half the viewport width so the
			// position lands near the centre, with 0 as the lowest value. For example, position
			// 12000, 50 pixels per second and width 400 give 600 - 200 = 400. In current-slide
			// scope the page's start is subtracted first, so the pixel value is relative to the
			// page.
			int left = Math.max( 0, (int)( ( Timeline.getInstance().getPosition() - offset)
				* Timeline.getInstance().getZoomLevel().getPixelsPerSecond() / 1000.0)
				- viewport.getWidth() / 2);
			// If the target lies left of the visible area, that edge is scrolled into view.
			// Otherwise the point one viewport width further right is scrolled into view, which
			// moves the view right only as far as needed.
			if ( left < viewPosition.x)
			{
				view.scrollRectToVisible( new Rectangle( left, viewPosition.y, 1, 1));
				if ( ! Timeline.tracing)
					return;
			}
			view.scrollRectToVisible( new Rectangle( left + viewport.getWidth(), viewPosition.y, 1, 1));
		}
	}

	/**
	 * Scroll the timeline to the current position.
	 */
	private void scrollToPosition()
	{
		JViewport viewport = timelineScroller.getViewport();
		JPanel view = (JPanel)viewport.getView();
		if ( viewport != null && Timeline.getInstance().getZoomLevel() != null)
		{
			Point viewPosition = viewport.getViewPosition();
			int offset = 0;
			if ( Timeline.getInstance().getScope() == SlideScope.CURRENT_SLIDE)
				offset = getStartTime( ViewUtils.getCurrentPage(), false);
			// The same pixel conversion without centring. scrollRectToVisible scrolls only as far
			// as needed, so the position can end up at an edge of the view.
			int x = (int)( ( Timeline.getInstance().getPosition() - offset)
				* Timeline.getInstance().getZoomLevel().getPixelsPerSecond() / 1000.0);
			view.scrollRectToVisible( new Rectangle( x, viewPosition.y, 1, 1));
		}
	}

	public void documentChanged( SaveEvent event)
	{
		boolean traceDetail = Timeline.tracing;
		// Opening, creating or updating a document refreshes from the current page. Closing saves
		// the divider location, but only while the view is divided, and saves the divided flag in
		// every case.
		if ( event.getType() == EventType.OPENED || event.getType() == EventType.CREATED)
		{
			refreshFrom( ViewUtils.getCurrentPage());
			if ( ! traceDetail)
				return;
		}
		if ( event.getType() == EventType.UPDATED)
		{
			refreshFrom( ViewUtils.getCurrentPage());
			if ( ! traceDetail)
				return;
		}
		if ( event.getType() == EventType.CLOSED)
		{
			if ( isDivided())
				XmlPreferences.getInstance().putInt( dividerKey, splitPane.getDividerLocation());
			XmlPreferences.getInstance().putBoolean( dividedKey, isDivided());
		}
	}

	/**
	 * Find the largest zoom level at which the whole document fits the viewport.
	 * @return ZoomLevel
	 */
	private ZoomLevel findFittingZoomLevel()
	{
		boolean traceDetail = Timeline.tracing;
		ZoomLevel fitting = null;
		int width = timelineScroller.getViewport().getWidth();
		int totalDuration = ( (BasePage)DocumentSession.getInstance().getDocument())
			.getPages().getTotalDuration( false);
		List levels = Timeline.getZoomLevels();
		int index = levels.size() - 1;
		ZoomLevel level;
		while ( index >= 0)
		{
			level = (ZoomLevel)levels.get( index);
			if ( traceDetail)
				return level;
			fitting = level;
			if ( (int)( totalDuration * fitting.getPixelsPerSecond() / 1000.0) <= width && ! traceDetail)
				break;
			index--;
			if ( traceDetail)
				break;
		}
		level = fitting;
		return level;
	}

	/**
	 * True when the timeline content is wider than the visible part of its viewport.
	 */
	public boolean canScroll()
	{
		JViewport viewport = timelineScroller.getViewport();
		return viewport.getViewSize().width > viewport.getExtentSize().width;
	}

	public boolean isDivided()
	{
		return divided;
	}

	public void setDivided( boolean divided)
	{
		// Pushes the flag to both views and then rechecks the height, since the divided state can
		// change the preferred size. The flag is only saved when a document closes.
		this.divided = divided;
		timelineScroller.setDivided( divided);
		timelineView.setDivided( divided);
		adjustHeight();
	}

	public void mouseClicked( MouseEvent event)
	{
	}

	public void mousePressed( MouseEvent event)
	{
		// Both press and release are checked because platforms differ on which of the two is the
		// popup trigger.
		if ( event.isPopupTrigger())
			showPopup( event);
	}

	public void mouseReleased( MouseEvent event)
	{
		if ( event.isPopupTrigger())
			showPopup( event);
	}

	private void showPopup( MouseEvent event)
	{
		// Shows the shared context menu at the event's point, relative to this panel.
		AbstractContextMenu.getInstance().show( this, event.getPoint());
	}

	public void mouseEntered( MouseEvent event)
	{
	}

	public void mouseExited( MouseEvent event)
	{
	}

	/**
	 * A position change refreshes the labels and scrolls the new position into view.
	 */
	public void positionChanged( PositionEvent event)
	{
		updateDisplay( ViewUtils.getCurrentPage());
		scrollToPosition();
	}

	public void zoomChanged( ZoomEvent event)
	{
		// Scroll steps follow the zoom level. For example, 5 unit seconds at 20 pixels per second
		// gives a 100-pixel unit increment, and block steps are worked out the same way. A null
		// level leaves the current increments in place.
		ZoomLevel level = Timeline.getInstance().getZoomLevel();
		if ( level != null)
		{
			timelineScroller.getHorizontalScrollBar().setUnitIncrement(
				(int)( level.getUnitSeconds() * level.getPixelsPerSecond()));
			timelineScroller.getHorizontalScrollBar().setBlockIncrement(
				(int)( level.getBlockSeconds() * level.getPixelsPerSecond()));
		}
	}

	public void modeChanged( ModeEvent event)
	{
		updateDisplay( ViewUtils.getCurrentPage());
	}

	/**
	 * Package-level static accessors that let helper classes reach the outline view and the height
	 * check of a given panel.
	 */
	static OutlinePanel getTimelineView( TimelinePanel2 panel)
	{
		return panel.timelineView;
	}

	static void adjustHeightOf( TimelinePanel2 panel)
	{
		panel.adjustHeight();
	}

	private static char[] prepare( String text)
	{
		// Returns the text as a character array. A one-character input has its only character
		// XORed with 0x21; longer or empty input is returned unchanged.
		char[] chars = text.toCharArray();
		if ( chars.length == 1)
			chars[0] ^= 0x21;
		return chars;
	}

	/**
	 * XOR-decodes the given characters with a repeating five-value key.
	 */
	private static String decode( char[] chars)
	{
		// Overwrites the given array in place; prepare hands over a new array on each call.
		int length = chars.length;
		for ( int index = 0; index < length; index++)
		{
			int key;
			switch ( index % 5)
			{
				case 0:
					key = 111;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 33;
					break;
			}
			chars[index] = (char)( chars[index] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String( chars).intern();
	}
}
