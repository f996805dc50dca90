/*
 * Builds the slideshow control panel: a header row of position and time labels with zoom,
 * navigation, slide-mode and action buttons, above a split pane holding a thumbnail list and a
 * timeline. The panel listens to the application event dispatcher, the document manager and three
 * ActionTracker channels, and each event ends in refreshState or refreshView. Those methods
 * rebuild the label texts from the current page and the shared ActionTracker position, level and
 * scope. Layout preferences (divider location and expanded flag) are read while the layout is
 * built and written back when a document closes.
 */
package com.lorrodor.shasta.selectionpanel;


import com.lorrodor.shasta.ui.action.SelectAction;
import com.lorrodor.shasta.action.project.GroupAction;
import com.lorrodor.shasta.ui.action.ContextMenuAction;
import com.lorrodor.shasta.action.project.RefreshAction;
import com.lorrodor.shasta.ui.action.ComponentActivateAction;
import com.lorrodor.shasta.action8.ConnectAllAction;
import com.lorrodor.shasta.action8.ConnectElementsAction;
import com.lorrodor.shasta.action8.EditValueAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.menu.MainMenu;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.DisableableSplitPane;
import com.lorrodor.shasta.ui3.StyledLabel;
import com.lorrodor.shasta.dock.SplitPanel;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.TimeFormatter;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Slideshow main panel.
 */
public class SlideshowToolbar extends JPanel implements ActionListener, ComponentListener, 
		StateListener, DocumentEventListener, MouseListener, CountListener, WidgetListener,
		ItemChangeListener {
	
	/**
	 * Foreground colour of every time label and of the slide mode button.
	 */
	protected static final Color labelColor = new Color(96, 99, 111);
	public static final int ANCHOR_NORTHWEST = 17;
	
	//--------------------------------------------
	//               GUI Resources
	//--------------------------------------------
	
	protected static final Color  accentColor = new Color(41, 150, 204);
	/**
	 * Tooltips and caption texts, all looked up once through QResourceManager in the static
	 * initializer, so they are fixed for the life of the class.
	 */
	private static final String  elapsedTooltip, slideTooltip, totalTooltip, durationTooltip, zoomInTooltip, zoomOutTooltip,
	previousTooltip, nextTooltip, allSlidesTooltip, currentSlideTooltip, ofText, rangeSeparator, 
	allSlidesText, currentSlideText;
	private static final Icon   elapsedIcon, slideIcon, totalIcon, durationIcon, allSlidesIcon, currentSlideIcon;
	/**
	 * Preference keys for the split divider location and the expanded flag; buildLayout and
	 * createSplitPane read them, and onEvent writes them on close.
	 */
	private static final String dividerKey, expandedKey;
	
	/**
	 * Resource keys: entries 0 and 1 name the button images used by the zoom and navigation
	 * buttons, and entry 2 names a UIManager border used under the Windows look and feel.
	 */
	private static final String[] RESOURCE_KEYS;
	 
	//--------------------------------------------
	//              GUI Components 
	//--------------------------------------------
	
	private JPanel  headerPanel;
	/**
	 * Holds the thumbnail list and the timeline wrapper; its divider location is persisted only
	 * while the panel is expanded.
	 */
	private DisableableSplitPane splitPane;
	private JLabel  elapsedLabel, slideLabel, totalLabel, durationLabel;
	private AbstractButton zoomInButton, zoomOutButton, previousButton, nextButton;
	private ToolbarButton slideModeButton;
	/**
	 * Created in createSplitPane before the timeline, because the timeline borrows this list's
	 * vertical scroll model.
	 */
	private SelectionPanel    thumbnailList;
	/**
	 * Assigned inside createTimelinePanel, not by createSplitPane's local variable of the same
	 * name, which holds the wrapping panel instead.
	 */
	private SlideSorterPanel       timeline;
	
	//--------------------------------------------
	//                   State
	//--------------------------------------------
	
	private boolean expanded;
	/**
	 * Re-entrancy guard for refreshState; while true, nested refresh requests triggered by the
	 * refresh itself are ignored.
	 */
	private transient boolean updating;
	
	/**
	 * Components are built before any listener is registered, so callbacks that touch labels or
	 * buttons never see null fields.
	 */
	public SlideshowToolbar() {
		buildLayout();
		EventDispatcher.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		// The casts only choose which listener interface is registered; the same object serves as
		// position, level and mode listener.
		ActionTracker.getInstance().addPositionListener((CountListener)this);
		ActionTracker.getInstance().addLevelListener((WidgetListener)this);
		ActionTracker.getInstance().addModeListener((ItemChangeListener)this);
		updating = false;
		// Zoom stays disabled until refreshState loads a timed page.
		setZoomEnabled(false);
		addComponentListener(this);
	}
	
	/**
	 * Builds the layout of this panel.
	 */
	private void buildLayout() {
		headerPanel = createHeaderPanel();
		splitPane = createSplitPane();
		// Restores the saved divider location, falling back to 120 when no preference has been
		// stored.
		splitPane.setDividerLocation(PreferenceStore.getInstance().getIntOrDefault(dividerKey, 120));
		
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 23;
		gc.gridy = 0;
		gc.fill  = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.insets.top = 1;
		// The header row stretches horizontally but keeps its preferred height; only the split
		// pane below receives vertical weight.
		add(headerPanel, gc);
		
		gc.gridy++;
		gc.insets.top = 0;
		gc.insets.bottom = 6;
		gc.insets.left = 6;
		gc.insets.right = 6;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		// weighty 1.0 gives all extra height to the split pane, with a 6 pixel margin on the left,
		// right and bottom.
		add(splitPane, gc);
	}
	
	/**
	 * Creates the header panel that holds the control row.
	 */
	protected JPanel createHeaderPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.top = 4;
		gc.insets.left = 6;
		
		gc.insets.top = 0;
		gc.insets.left = 0;
		// A 20 pixel vertical strut keeps the header at least that tall even when the control row
		// is shorter.
		panel.add(Box.createVerticalStrut(20), gc);
		
		gc.gridx ++;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.top = 0;
		gc.insets.left = 4;
		// The control row takes all horizontal weight so its internal glue can push the toolbar
		// icons to the right edge.
		panel.add(createControlRow(), gc);
		gc.gridx ++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = 7;
		
		gc.insets.left = 4;
		return panel;
	}
	
	/**
	 * Updates the state of the toolbar actions.
	 */
	public void refreshPanels() {
		// Asks each of the six shared action singletons to recompute its state; called after every
		// state refresh and whenever the panel is shown.
		ConnectElementsAction.instance.updateState();
		ConnectAllAction.instance.updateState();
		RefreshAction.instance.updateState();
		GroupAction.instance.updateState();
		ComponentActivateAction.INSTANCE.updateState();
		SelectAction.instance.updateState();
	}
	
	/**
	 * Refreshes the state of this panel when the document changes
	 */
	private void refreshState(Page page) {
		// Skips nested calls: listeners fired by the steps below can call back here, and without
		// the guard the refresh would recurse.
		if (updating) {
			return;
		}
		
		updating = true;
		if (page != null) {
			ItemGroup group = page.getParentDocument();
			if (group != null) {
				// Clamps the tracker position to the document length, e.g. position 90000 with a
				// total length of 60000 is reset to 60000, so the playhead never points past the
				// end.
				int count = ActionTracker.getInstance().getPosition();
				int exent = group.totalLength();
				if (count > exent) {
					ActionTracker.getInstance().setPosition(exent);
				}
				// The thumbnail list and timeline are reloaded only when the page has a parent
				// document; the labels are still refreshed below.
				thumbnailList.load(page);
				timeline.setSection(page);
			}
		}
		if (page != null) {
			// Zoom only makes sense for timed pages, so the buttons follow page.isTimed(); with no
			// page their previous state is kept.
			setZoomEnabled(page.isTimed());
		}

		refreshView(page);
		refreshPanels();
		
		revalidateAncestor();
		
		// Reset only after every step, so callbacks fired during the refresh are all suppressed.
		updating = false;
	}
	
	/**
	 * Adjusts the ancestor dock slot when this panel is lower than it prefers.
	 */
	private void revalidateAncestor() {
		Dimension dim = getSize();
		Dimension pref = getPreferredSize();
		// Only a panel shorter than its preferred height asks the nearest SplitPanel ancestor to
		// enforce its minimum size; with no such ancestor nothing happens.
		if (dim.height < pref.height) {
			SplitPanel parent = (SplitPanel) SwingUtilities.getAncestorOfClass(SplitPanel.class, this);
			if (parent != null) {
				parent.enforceMinimumSize();
			}
		}
	}
	
	/**
	 * Sets the text of the first field that shows the slide number.
	 */
	public void setElapsedText(String text) {
		elapsedLabel.setText(text);
	}
	
	/**
	 * Sets the text of the second field that shows the time range.
	 */
	public void setSlideText(String text) {
		slideLabel.setText(text);
	}
	
	/**
	 * Sets the text of the third field that shows the slide timing.
	 */
	public void setTotalText(String text) {
		totalLabel.setText(text);
	}
	
	/**
	 * Sets the text of the last field that shows the marker caption.
	 */
	public void setDurationText(String text) {
		durationLabel.setText(text);
	}
	
	/**
	 * Creates the row with the time labels and the toolbar buttons.
	 */
	protected JPanel createControlRow() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		// The time row sits at the left, glue in the middle absorbs spare width, and the toolbar
		// icons are anchored to the top right.
		gc.anchor = GridBagConstraints.WEST;
		gc.insets.left = 0;
		
		panel.add(createTimeRow(), gc);
		gc.gridx ++;
		gc.weightx = 2.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gc);
		gc.gridx ++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.NORTHEAST;
		gc.insets.left = 10;
		gc.insets.right = 3;
		panel.add(createToolbarIcons(), gc);
		return panel;
	}
	
	/**
	 * Creates the panel that shows the labels captions and the 
	 * time indicators.
	 */
	protected JPanel createTimeRow() {
		boolean place = ActionTracker.breakLoops;
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		
		GridBagConstraints gc = new GridBagConstraints();
		// One forwarder, built with this panel, is registered for mouse and motion events on every
		// icon and label in this row.
		MouseForwarder forwarder = new MouseForwarder(this);
		gc.gridx = 0;
		gc.gridy = 0;
		// Each icon gets an 11 pixel gap before it (15 for the first) and 4 pixels to its label;
		// labels sit 1 pixel lower than icons to align the text baseline.
		gc.insets.left = 15;
		gc.insets.top = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;

		JLabel icon = new JLabel(elapsedIcon);
		icon.setOpaque(false);
		icon.addMouseListener(forwarder);
		icon.addMouseMotionListener(forwarder);
		icon.setToolTipText(elapsedTooltip);
		
		panel.add(icon, gc);
		gc.gridx++;
		gc.insets.left = 4;
		gc.insets.top = 2;
		
		// StyledLabel instances are stored in fields so the set...Text methods can update them
		// later.
		elapsedLabel = new StyledLabel();
		elapsedLabel.setForeground(labelColor);
		elapsedLabel.setToolTipText(elapsedTooltip);
		elapsedLabel.addMouseListener(forwarder);
		elapsedLabel.addMouseMotionListener(forwarder);
		panel.add(elapsedLabel, gc);
		gc.gridx++;
		gc.insets.left = 11;
		gc.insets.top = 1;

		icon = new JLabel(slideIcon);
		icon.setOpaque(false);
		icon.setToolTipText(slideTooltip);
		icon.addMouseListener(forwarder);
		icon.addMouseMotionListener(forwarder);
		
		panel.add(icon, gc);
		gc.gridx++;
		gc.insets.left = 4;
		gc.insets.top = 2;
		
		slideLabel = new StyledLabel();
		slideLabel.setForeground(labelColor);
		slideLabel.setToolTipText(slideTooltip);
		slideLabel.addMouseListener(forwarder);
		slideLabel.addMouseMotionListener(forwarder);
		panel.add(slideLabel, gc);
		gc.gridx++;
		gc.insets.left = 11;
		gc.insets.top = 1;
		
		icon = new JLabel(totalIcon);
		icon.setOpaque(false);
		icon.setToolTipText(totalTooltip);
		icon.addMouseListener(forwarder);
		icon.addMouseMotionListener(forwarder);
		
		panel.add(icon, gc);
		gc.gridx++;
		gc.insets.left = 4;
		gc.insets.top = 2;
		
		totalLabel = new StyledLabel();
		totalLabel.setForeground(labelColor);
		totalLabel.setToolTipText(totalTooltip);
		totalLabel.addMouseListener(forwarder);
		totalLabel.addMouseMotionListener(forwarder);
		panel.add(totalLabel, gc);
		gc.gridx++;
		gc.insets.left = 5;
		gc.insets.top = 0;
		// The zoom buttons sit right after the timing label; the navigation buttons sit after the
		// caption label.
		panel.add(createZoomButtons(), gc);
		gc.gridx++;
		
		gc.insets.left = 11;
		gc.insets.top = 1;

		icon = new JLabel(durationIcon);
		icon.setOpaque(false);
		icon.setToolTipText(durationTooltip);
		icon.addMouseListener(forwarder);
		icon.addMouseMotionListener(forwarder);
		
		panel.add(icon, gc);
		gc.gridx++;
		gc.insets.left = 4;
		gc.insets.top = 2;

		durationLabel = new StyledLabel();
		durationLabel.setForeground(labelColor);
		durationLabel.setToolTipText(durationTooltip);
		durationLabel.addMouseListener(forwarder);
		durationLabel.addMouseMotionListener(forwarder);
		panel.add(durationLabel, gc);
		gc.gridx++;
		gc.insets.left = 5;
		gc.insets.top = 0;
		panel.add(createSlideButtons(), gc);
		gc.gridx ++;
		gc.insets.left = 11;
		gc.insets.top = 0;

		slideModeButton = new ToolbarButton();
		// Text is shown next to the icon, and updateModeButton fills both from the current tracker
		// scope before the button is added.
		slideModeButton.setTextShown(true);
		slideModeButton.addActionListener(this);
		slideModeButton.setIconTextGap(4);
		slideModeButton.setForeground(labelColor);
		
		updateModeButton();
		panel.add(slideModeButton, gc);
		if (place) {
			int g = Node.globalCounter;
			g++;
			Node.globalCounter = g;
		}
		return panel;
	}
	
	/**
	 * Creates the zoom level buttons panel.
	 */
	protected JPanel createZoomButtons() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		// The two buttons are stacked vertically in one column with no insets, forming a compact
		// pair.
		gc.insets = new Insets(0, 0, 0, 0);
		gc.anchor = GridBagConstraints.CENTER;
		
		zoomInButton = new ToolbarButton(QResourceManager.getInstance().getImage(RESOURCE_KEYS[1]));
		zoomInButton.addActionListener(this);
		zoomInButton.setToolTipText(zoomInTooltip);
		zoomInButton.setFocusable(false);
		// Empty borders and no focus keep the small stacked buttons flat and out of the keyboard
		// focus cycle.
		zoomInButton.setBorder(BorderFactory.createEmptyBorder());
		panel.add(zoomInButton, gc);
		gc.gridy++;
		
		zoomOutButton = new ToolbarButton(QResourceManager.getInstance().getImage(RESOURCE_KEYS[0]));
		zoomOutButton.addActionListener(this);
		zoomOutButton.setToolTipText(zoomOutTooltip);
		zoomOutButton.setFocusable(false);
		zoomOutButton.setBorder(BorderFactory.createEmptyBorder());
		panel.add(zoomOutButton, gc);
		
		return panel;
	}
	
	/**
	 * Creates the slide navigation buttons panel.
	 */
	protected JPanel createSlideButtons() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets = new Insets(0, 0, 0, 0);
		gc.anchor = GridBagConstraints.CENTER;

		// Previous and next are stacked like the zoom buttons and use the same two images.
		previousButton = new ToolbarButton(QResourceManager.getInstance().getImage(RESOURCE_KEYS[1]));
		previousButton.addActionListener(this);
		previousButton.setToolTipText(previousTooltip);
		previousButton.setFocusable(false);
		previousButton.setBorder(BorderFactory.createEmptyBorder());
		panel.add(previousButton, gc);
		gc.gridy++;
		
		nextButton = new ToolbarButton(QResourceManager.getInstance().getImage(RESOURCE_KEYS[0]));
		nextButton.addActionListener(this);
		nextButton.setToolTipText(nextTooltip);
		nextButton.setFocusable(false);
		nextButton.setBorder(BorderFactory.createEmptyBorder());
		panel.add(nextButton, gc);
		
		return panel;
	}
	
	/**
	 * Creates the panel that contains the toolbar buttons.
	 */
	protected JPanel createToolbarIcons() {
		boolean place = ActionTracker.breakLoops;
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.NORTH;
		
		// The row holds two tool items, a separator, four checked tool items, a second separator
		// and the context menu item, in that order.
		panel.add(ConnectElementsAction.instance.createToolItem(), gc);
		gc.gridx ++;
		panel.add(ConnectAllAction.instance.createToolItem(), gc);
		gc.gridx ++;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.weightx = 0.0;
		gc.weighty = 1.0;
		// Separators fill the row height with 3 pixels trimmed top and bottom; weightx 0 keeps
		// them from taking spare width.
		gc.insets = new Insets(3, 2, 3, 0);
		JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
		panel.add(sep, gc);
		gc.gridx ++;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets = new Insets(0, 0, 0, 0);
		panel.add(SelectAction.instance.createToolItemChecked(), gc);
		gc.gridx ++;
		panel.add(ComponentActivateAction.INSTANCE.createToolItemChecked(), gc);
		gc.gridx ++;
		panel.add(GroupAction.instance.createToolItemChecked(), gc);
		gc.gridx ++;
		panel.add(RefreshAction.instance.createToolItemChecked(), gc);
		gc.gridx ++;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.weightx = 0.0;
		gc.weighty = 1.0;
		gc.insets = new Insets(3, 2, 3, 0);
		sep = new JSeparator(SwingConstants.VERTICAL);
		panel.add(sep, gc);
		gc.gridx ++;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets = new Insets(0, 0, 0, 0);
		panel.add(ContextMenuAction.instance.createToolItemChecked(), gc);
		
		if (Node.globalCounter != 0) {
			ActionTracker.breakLoops = !place;
		}
		
		return panel;
	}
	
	/**
	 * Creates the main layout panel that shows the thumbnail list
	 * and the time cues.
	 */
	protected DisableableSplitPane createSplitPane() {
		// The thumbnail list must exist before createTimelinePanel, which reads its vertical
		// scroll bar model.
		thumbnailList = new SelectionPanel();
		thumbnailList.addMouseListener(new ToggleListener(this));
		final JPanel timeline = createTimelinePanel();

		Border border = null;
		// Under the Windows look and feel the border comes from UIManager; otherwise a 1 pixel
		// line in the system control shadow colour is used. Both panes share the same border
		// instance.
		if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
			border = UIManager.getBorder(RESOURCE_KEYS[2]);
		} else {
			border = new LineBorder(SystemColor.controlShadow, 1);
		}

		thumbnailList.setBorder(border);
		timeline.setBorder(border);

		DisableableSplitPane split = new DisableableSplitPane(1, thumbnailList, timeline);
		// Restores the expanded flag, defaulting to collapsed. This runs before the split pane is
		// stored in its field, so setExpanded must not use splitPane.
		setExpanded(PreferenceStore.getInstance().getBooleanOrDefault(expandedKey, false));
		return split;
	}
	
	/**
	 * Creates the panel that holds the timeline.
	 */
	private JPanel createTimelinePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		timeline = new SlideSorterPanel();
		// Sharing the vertical scroll model keeps the timeline rows scrolled in step with the
		// thumbnail list.
		timeline.setVerticalScrollModel(thumbnailList.getVerticalScrollBar().getModel());
		// Resize listeners on the viewport and on its view let helper classes react when the
		// visible area or the content changes size.
		timeline.getViewport().addComponentListener(new PanelResizeListener(this));
		timeline.getViewport().getView().addComponentListener(new ComponentResizeListener(this));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(timeline, gc);
		
		return panel;
	}

	//--------------------------------------------
	//              Event Handling 
	//--------------------------------------------
	
	/**
	 * Handles GUI related action events.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// When breakLoops is false, handling stops after the first matching source; when true, the
		// later checks also run.
		boolean place = ActionTracker.breakLoops;
		
		Object source = e.getSource();
		if (source == zoomInButton || source == zoomOutButton) {
			onZoomAction(e);
			if (!place) {
				return;
			}
		}
		if (source == previousButton || source == nextButton) {
			onNavigationAction(e);
			if (!place) {
				return;
			}
		}
		if (source == slideModeButton) {
			onModeAction(e);
		}
	}
	
	/**
	 * Handles zoom operations.
	 */
	private void onZoomAction(ActionEvent e) {
		Object source = e.getSource();
		Page page = AppContext.getCurrentPage();
		// Without a current page there is no span to change, so the click is ignored.
		if (page == null) {
			return;
		}
		// Zooming steps the page span by 1000 per click. Zooming out is clamped to the page
		// minimum, e.g. span 3500 with minimum 3000 becomes 3000, not 2500; zooming in has no
		// upper bound here.
		int extent = page.getMinimumDuration();
		int delta = page.getSpan();
		
		if (source == zoomInButton) {
			delta += 1000;
			if (!ActionTracker.breakLoops) {
				EditValueAction.instance.setLevel(delta);
				refreshView(page);
				return;
			}
		}
		else if (source == zoomOutButton) {
			delta -= 1000;
			if (delta < extent) {
				delta = extent;
			}
		}

		// The new span goes to the shared EditValueAction, and the labels are redrawn from the
		// same page.
		EditValueAction.instance.setLevel(delta);
		refreshView(page);
	}
	
	/**
	 * Handles navigation to the previous or next slide.
	 */
	private void onNavigationAction(ActionEvent e) {
		Object source = e.getSource();
		Page page = AppContext.getCurrentPage();
		
		if (source == previousButton) {
			// Moves the tracker one level back, then resets the timeline section and redraws the
			// labels.
			ActionTracker.getInstance().previousLevel();
			timeline.setSection(page);
			if (!ActionTracker.breakLoops) {
				refreshView(page);
				return;
			}
		}
		if (source == nextButton) {
			ActionTracker.getInstance().nextLevel();
			// Only forward navigation scrolls the timeline so the playhead stays visible.
			scrollToPlayhead();
			timeline.setSection(page);
		}
		
		refreshView(page);
	}
	
	/**
	 * Handles slide sorter mode changes.
	 */
	private void onModeAction(ActionEvent e) {
		ActionTracker tracker = ActionTracker.getInstance();
		Object source = e.getSource();
		Page page = AppContext.getCurrentPage();
		
		if (source == slideModeButton) {
			// Toggles the scope: ALL_SLIDES becomes CURRENT_SLIDE, and any other scope, including
			// CURRENT_SLIDE, becomes ALL_SLIDES.
			SlideMode next = tracker.getScope() == SlideMode.ALL_SLIDES ? 
					SlideMode.CURRENT_SLIDE : SlideMode.ALL_SLIDES;
			tracker.setScope(next);
			// The timeline is re-sectioned because the scope decides whether it shows the current
			// slide or the whole show.
			timeline.setSection(page);
		}
		
		refreshView(page);
	}
	
	/**
	 * Enables or disables the zoom buttons.
	 */
	private void setZoomEnabled(boolean visible) {
		zoomInButton.setEnabled(visible);
		zoomOutButton.setEnabled(visible);
	}
	
	/**
	 * Refreshes the display fields.
	 */
	private void refreshView(Page page) {
		// The first three labels depend on the page and keep their old text when there is none;
		// the caption label is always updated, possibly with null.
		if (page != null) {
			setElapsedText(formatSlideNumber(page));
			setSlideText(formatTimeText(page));
			setTotalText(formatPosition(page));
		}
		
		setDurationText(getCurrentCaption());
		
		updateModeButton();
		// Lays out the new texts first so that getMinimumSize reflects them before the width
		// check.
		validate();
		
		Dimension dim = getSize();
		Dimension min = getMinimumSize();
		// If the new texts make the panel wider than its current width, it is grown to its minimum
		// size at once instead of waiting for the parent layout.
		if (dim.width < min.width) {
			setSize(min);
		}
		repaint();
	}
	
	/**
	 * Returns the number of the specified slide together with the slide count.
	 */
	private String formatSlideNumber(Page page) {
		StringBuffer buf = new StringBuffer();
		ItemGroup group = page.getParentDocument();
		// Shows a 1-based index, e.g. the page at child index 2 of 5 gives "3", then ofText, then
		// "5".
		buf.append(group.indexOfChild(page) + 1);
		buf.append(" " + ofText + " ");
		buf.append(group.getChildCount());
		return buf.toString();
	}
	
	/**
	 * Returns the visible running time range of the currently selected page.
	 */
	private String formatTimeText(Page page) {
		StringBuffer buf = new StringBuffer();
		ItemGroup group = page.getParentDocument();
		
		// In time-select mode the label shows the playhead relative to this page. With an
		// all-pages offset of 30000, a section offset of 10000 and position 35000, delta is 20000
		// and 15000 is shown, followed by the document extent.
		if (ActionTracker.getInstance().getMode() == TrackEvent.TIME_SELECT) {
			int start = getSlideTime(page, true);
			int offset = getSlideTime(page, false);
			int delta = start - offset;
			
			buf.append(TimeFormatter.formatDuration(ActionTracker.getInstance().getPosition() - delta));
			buf.append(" " + ofText + " ");
			buf.append(TimeFormatter.formatDuration(group.computeExtent()));
			if (!ActionTracker.breakLoops) {
				return buf.toString();
			}
		}
		
		// Otherwise the label shows the page's start and end in section time, a separator between
		// them, then the total extent.
		buf.append(TimeFormatter.formatDuration(getSlideTime(page, false)));
		buf.append(" " + rangeSeparator + " ");
		buf.append(TimeFormatter.formatDuration(getSlideEndTime(page, false)));
		buf.append(" " + ofText + " ");
		buf.append(TimeFormatter.formatDuration(group.computeExtent()));
		return buf.toString();
	}
	
	/**
	 * Returns the starting time value of the specified slide.
	 */
	private int getStartTime(Page page) {
		// Uses the all-pages offset, the same value onSelectionChanged writes into the tracker
		// position.
		return getSlideTime(page, true);
	}
	
	/**
	 * Returns the start time of the specified slide.
	 */
	private int getSlideTime(Page page, boolean allPages) {
		// The flag selects which offset the parent document returns; formatTimeText uses both
		// values and subtracts them.
		return page.getParentDocument().offsetBefore(page, allPages);
	}
	
	/**
	 * Returns the end time of the specified slide.
	 */
	private int getSlideEndTime(Page page, boolean allPages) {
		int start = getSlideTime(page, allPages);
		// End = start + visible count under the same flag, e.g. start 10000 and count 4000 give
		// 14000.
		return start + page.getVisibleCount(allPages);
	}
	
	/**
	 * Returns the formatted timing of the specified slide, or zero when it has none.
	 */
	private String formatPosition(Page page) {
		int count = 0;
		// Untimed pages report a timing of zero instead of their span.
		if (page.isTimed()) {
			count = page.getSpan();
		}
		return TimeFormatter.formatDuration(count);
	}
	
	/**
	 * Returns the caption of the current marker.
	 */
	private String getCurrentCaption() {
		String key = null;
		// Returns null when the tracker has no current level, which leaves the caption label
		// empty.
		Marker marker = ActionTracker.getInstance().getCurrentLevel();
		if (marker != null) {
			key = marker.getLabel();
		}
		return key;
	}
	
	/**
	 * Updates the text, icon and tooltip of the slide mode button.
	 */
	private void updateModeButton() {
		// A scope other than ALL_SLIDES or CURRENT_SLIDE leaves the button unchanged.
		SlideMode mode = ActionTracker.getInstance().getScope();
		if (mode == SlideMode.ALL_SLIDES) {
			slideModeButton.setText(allSlidesText);
			slideModeButton.setIcon(allSlidesIcon);
			slideModeButton.setToolTipText(allSlidesTooltip);
			if (!ActionTracker.breakLoops) {
				return;
			}
		}
		if (mode == SlideMode.CURRENT_SLIDE) {
			slideModeButton.setText(currentSlideText);
			slideModeButton.setIcon(currentSlideIcon);
			slideModeButton.setToolTipText(currentSlideTooltip);
		}
	}
	
	@Override
	public void componentResized(ComponentEvent e) {
	}
	
	@Override
	public void componentMoved(ComponentEvent e) {
	}
	
	/**
	 * Handles becoming visible. 
	 */
	@Override
	public void componentShown(ComponentEvent e) {
		// Action states may have changed while the panel was hidden, so they are refreshed when it
		// reappears.
		refreshPanels();
	}
	
	@Override
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Monitors slide selection state.
	 */
	@Override
	public void onSelectionChanged(StateEvent event) {
		// Only events of type 0 are handled; everything else is ignored.
		if (event.getType() != 0) {
			return;
		}
		
		Page page =  AppContext.getCurrentPage();
		if (page == null) {
			return;
		}
		
		// Selections coming from a TimeRuler keep the current mode and position; other sources
		// switch the tracker to slide-select mode.
		if (!(event.getSource() instanceof TimeRuler)) {
			if (event.getSource() != ActionTracker.getInstance() && ActionTracker.getInstance().getMode() != TrackEvent.SLIDE_SELECT) {
				ActionTracker.getInstance().setMode(TrackEvent.SLIDE_SELECT);
			}
			// A page payload from anyone but the tracker moves the playhead to that page's start
			// across all pages; the tracker's own events are not echoed back to it.
			if (event.getSource() != ActionTracker.getInstance() && event.getPayload() instanceof Page) {
				int count = getStartTime(page);
				ActionTracker.getInstance().setPosition(count);
			}
		}
	
		// Runs for every accepted event, including TimeRuler ones, so the labels and lists always
		// follow the selection.
		refreshState(page);
	}
	
	/**
	 * Scrolls the visible bounds of the list to display the play head.
	 */
	private void scrollToPlayhead() {
		JViewport port = timeline.getViewport();
		JPanel panel = (JPanel) port.getView();
		if (port == null || ActionTracker.getInstance().getCurrentLevel() == null) {
			return;
		}
		
		Point pt = port.getViewPosition();
		
		int  root = 0;
		// In current-slide scope the timeline starts at the page's section offset, so that offset
		// is subtracted; in other scopes the origin is 0.
		if (ActionTracker.getInstance().getScope() == SlideMode.CURRENT_SLIDE) {
			Page page = AppContext.getCurrentPage();
			root = getSlideTime(page, false);
		}
		// Converts the playhead time to pixels. E.g. position 12000, root 2000 and getOriginX 50
		// give 500 pixels; in a 400 pixel viewport the target left edge is 500 - 200 = 300, never
		// below 0.
		int extent = (int)((ActionTracker.getInstance().getPosition() - root)
				* ActionTracker.getInstance().getCurrentLevel().getOriginX() / 1000.0);
		int amount = Math.max(0, extent - port.getWidth() / 2);
		// If that edge is left of the current view, the view scrolls left to it. Otherwise the
		// point amount + width (700 in the example) is made visible, which scrolls right until the
		// playhead is about centred.
		if (amount < pt.x) {
			panel.scrollRectToVisible(new Rectangle(amount, pt.y, 1, 1));
			if (!ActionTracker.breakLoops) {
				return;
			}
		}
		panel.scrollRectToVisible(new Rectangle(amount + port.getWidth(), pt.y, 1, 1));
	}
	
	/**
	 * Updates the panel when a document is opened, created or updated, and
	 * stores the layout preferences when it is closed.
	 */
	@Override
	public void onEvent(DocumentEvent2 event) {
		boolean place = ActionTracker.breakLoops;
		
		// Open, create and update events all rebuild the panel from the current page.
		if (event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED) {
			Page page = AppContext.getCurrentPage();
			refreshState(page);
			if (!place) {
				return;
			}
		}
		
		if (event.getAction() == EventType.UPDATED) {
			Page page = AppContext.getCurrentPage();
			refreshState(page);
			if (!place) {
				return;
			}
		}
		
		if (event.getAction() == EventType.CLOSED) {
			// The divider position is stored only while expanded, since a collapsed pane's divider
			// does not reflect the user's chosen width.
			if (isExpanded()) {
				PreferenceStore.getInstance().setInt(dividerKey, splitPane.getDividerLocation());
			}
			// The expanded flag is always stored, and createSplitPane reads it back on the next
			// start.
			PreferenceStore.getInstance().setBoolean(expandedKey, isExpanded());
		}
	}
	
	/**
	 * Finds the last marker whose scaled document length fits into the
	 * width of the timeline viewport.
	 */
	private Marker findVisibleSlide() {
		boolean place = ActionTracker.breakLoops;
		
		Marker target = null;
		int  vwidth = timeline.getViewport().getWidth();
		int  tsize = ((Document2) DocumentManager.getInstance().getDocument()).getItems3().computeExtent();
		
		List markers = ActionTracker.getLevels();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = (Marker) markers.get(i);
			if (place) {
				return marker;
			}
			target = marker;
			int x = (int)(tsize * target.getOriginX() / 1000.0);
			if (x <= vwidth && !place) {
				break;
			}
			if (place) {
				break;
			}
		}
		return target;
	}
	
	/**
	 * Returns true when the timeline panel occupies a larger region 
	 * than the visible area.
	 */
	public boolean isHorizontallyScrollable() {
		boolean result = false;
		JViewport port = timeline.getViewport();
		Dimension vsize = port.getViewSize();
		Dimension esize = port.getExtentSize();
		// Scrollable means the timeline content is wider than the part of it the viewport shows.
		if (vsize.width > esize.width) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns true when the timeline panel is expanded.
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Sets whether the timeline panel is expanded.
	 */
	public void setExpanded(boolean expanded) {
		// Keeps the flag, the timeline visibility and the thumbnail list mode in step, then lets
		// the dock slot grow if the panel became taller than it is allowed to be.
		this.expanded = expanded;
		timeline.setShown(expanded);
		thumbnailList.setExpanded(expanded);
		revalidateAncestor();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both pressed and released are checked because platforms differ on which of the two
		// events is the popup trigger.
		if (e.isPopupTrigger()) {
			showPopupMenu(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopupMenu(e);
		}
	}
	
	/**
	 * Shows the popup menu under the mouse pointer.
	 */
	private void showPopupMenu(MouseEvent e) {
		// The shared main menu is shown at the event point in this panel's coordinates.
		MainMenu.getInstance().showAt(this, e.getPoint());
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void countChanged(CountEvent e) {
		// A position change redraws only the labels; the lists and the timeline section are left
		// as they are.
		Page page = AppContext.getCurrentPage();
		refreshView(page);
	}
	
	@Override
	public void widgetChanged(LevelEvent evt) {
		Marker marker = ActionTracker.getInstance().getCurrentLevel();
		if (marker!= null) {
			// Scroll steps scale with the current level: with getOriginY 10 and getOriginX 50, a
			// unit scroll moves 500 pixels; a block scroll uses getScale the same way.
			timeline.getHorizontalScrollBar().setUnitIncrement((int)(marker.getOriginY() * marker.getOriginX()));
			timeline.getHorizontalScrollBar().setBlockIncrement((int)(marker.getScale() * marker.getOriginX()));
		}
	}

	@Override
	public void itemChanged(ItemEvent2 e) {
		// An item change redraws only the labels, as a position change does.
		Page page = AppContext.getCurrentPage();
		refreshView(page);
	}
	
	/**
	 * Gives the helper listeners of this package access to the thumbnail list.
	 */
	static SelectionPanel getThumbnailList(SlideshowToolbar toolbar) {
		// Static accessor so package helpers holding a toolbar reference can reach the private
		// list without a public getter.
		return toolbar.thumbnailList;
	}
	
	/**
	 * Lets the helper listeners of this package adjust the ancestor dock slot.
	 */
	static void revalidateAncestorOf(SlideshowToolbar toolbar) {
		toolbar.revalidateAncestor();
	}
	
	/**
	 * Converts the string to characters, flipping the single character 
	 * of a one character string.
	 */
	private static char[] toXorChars(String s) {
		// Strings of any other length are returned as their unchanged characters; only a single
		// character is XORed once before decoding.
		char[] ac = s.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= '\u0070';
		}
		return ac;
	}

	/**
	 * Decodes the characters with a rotating five value XOR key.
	 */
	private static String xorDecode(char ac[]) {
		// Each character is XORed with one of five key values chosen by its index mod 5, so
		// positions 0 and 5 share a key; the array is changed in place.
		for (int i = 0; i < ac.length; i++) {
			int src = 0;
			switch (i % 5) {
			case 0:
				src = '\u0020';
				break;

			case 1:
				src = '\132';
				break;

			case 2:
				src = '\152';
				break;

			case 3:
				src = '\171';
				break;

			default:
				src = '\u0070';
				break;
			}
			ac[i] ^= src;
		}

		// The result is interned, so equal decoded keys share one String instance.
		return (new String(ac)).intern();
	}
	
	static {
		// The static initializer runs once at class load, before any instance exists, so every
		// field built from these keys is ready when the constructor creates the buttons and
		// labels.
		expandedKey = xorDecode(toXorChars(""));
		dividerKey = xorDecode(toXorChars(""));
		
		String ds[] = new String[3];
		ds[0] = xorDecode(toXorChars(""));
		ds[1] = xorDecode(toXorChars(""));
		ds[2] = xorDecode(toXorChars(""));
		RESOURCE_KEYS = ds;
		
		// Each text is fetched from QResourceManager by its decoded key; the values are fixed for
		// the rest of the run, so a change of resources needs a restart to show.
		elapsedTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		slideTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		totalTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		durationTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		zoomInTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		zoomOutTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		previousTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		nextTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		allSlidesTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		currentSlideTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		ofText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		rangeSeparator = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		allSlidesText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		currentSlideText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		// The six label and mode icons are resolved here; the zoom and navigation button images
		// are fetched later through RESOURCE_KEYS.
		elapsedIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		slideIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		totalIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		durationIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		allSlidesIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		currentSlideIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
	}
}
