package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.actions3.ListDialogAction;
import com.lorrodor.shasta.action.menu.ImageToolButton;
import com.lorrodor.shasta.action.menu.MenuButtonAction;
import com.lorrodor.shasta.action.menu.OpenUrlAction;
import com.lorrodor.shasta.action.menu.PreviousItemAction;
import com.lorrodor.shasta.action.menu.SoundToolButton;
import com.lorrodor.shasta.action.menu.VideoToolButton;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.app.SettingsEvent;
import com.lorrodor.shasta.app.SettingsListener;
import com.lorrodor.shasta.document.ChangeListener2;
import com.lorrodor.shasta.document.DocumentAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.ProjectEvent;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.ModelState;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.popup.PopupManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.InfoLabel;
import com.lorrodor.shasta.ui2.SplitPane;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.dnd.ResizableContainer;
import com.lorrodor.shasta.util.ActiveProject;
import com.lorrodor.shasta.util.TextFormat;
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
import java.text.NumberFormat;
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
 * Timeline panel with a header of slide information and a split pane holding
 * an overview panel and a scroll area.
 */
public class TimelinePanel extends JPanel implements ActionListener, ComponentListener,
    SettingsListener, ChangeListener2, MouseListener, RowListener, SpecListener,
    SelectionListener {

    // property constants

    protected static final Color labelColor = new Color(96, 99, 111);
    public static final int ROW_ANCHOR = GridBagConstraints.WEST;
    protected static final Color accentColor = new Color(41, 150, 204);

    // string resource keys

    private static final String[] resourceKeys = {
        xorDecrypt(toCharBuffer("")),
        xorDecrypt(toCharBuffer("")),
        xorDecrypt(toCharBuffer("")),
        xorDecrypt(toCharBuffer("")) };

    // string resource constants

    private static final String startTip = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String durationTip = QResourceManager.getInstance()
        .getString(xorDecrypt(toCharBuffer("")));
    private static final String endTip = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String positionTip = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String zoomInTip = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String zoomOutTip = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String previousTip = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String nextTip = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String allSlidesTip = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String currentSlideTip = QResourceManager.getInstance()
        .getString(xorDecrypt(toCharBuffer("")));
    private static final String connector = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String toWord = QResourceManager.getInstance().getString(
        xorDecrypt(toCharBuffer("")));
    private static final String allSlidesText = QResourceManager.getInstance()
        .getString(xorDecrypt(toCharBuffer("")));
    private static final String currentSlideText = QResourceManager.getInstance()
        .getString(xorDecrypt(toCharBuffer("")));

    // image constants

    private static final Icon startIcon = QResourceManager.getInstance().getImage(
        xorDecrypt(toCharBuffer("")));
    private static final Icon durationIcon = QResourceManager.getInstance().getImage(
        xorDecrypt(toCharBuffer("")));
    private static final Icon endIcon = QResourceManager.getInstance().getImage(
        xorDecrypt(toCharBuffer("")));
    private static final Icon positionIcon = QResourceManager.getInstance().getImage(
        xorDecrypt(toCharBuffer("")));
    private static final Icon allSlidesIcon = QResourceManager.getInstance().getImage(
        xorDecrypt(toCharBuffer("")));
    private static final Icon currentSlideIcon = QResourceManager.getInstance()
        .getImage(xorDecrypt(toCharBuffer("")));

    // preferences constants

    private static final String dividerPreferenceKey = xorDecrypt(
        toCharBuffer(""));
    private static final String panelOpenPreferenceKey = xorDecrypt(
        toCharBuffer(""));

    // instance fields

    private JPanel toolbarPanel;
    private SplitPane splitPane;
    private JLabel startLabel;
    private JLabel durationLabel;
    private JLabel endLabel;
    private JLabel positionLabel;
    private AbstractButton zoomInButton;
    private AbstractButton zoomOutButton;
    private AbstractButton previousButton;
    private AbstractButton nextButton;
    private StatefulButton slideModeButton;
    private SelectionPanel overviewPanel;
    private ScrollArea scrollArea;
    private NumberFormat secondsFormat;
    private boolean panelOpen;

    // synchronization fields

    private transient boolean refreshing;

    // construction and initialization

    /**
     * Constructs a <code>TimelinePanel</code> object.
     */
    public TimelinePanel() {
        buildLayout();
        SelectionManager.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
        ZoomManager.getInstance().addZoomListener(this);
        ZoomManager.getInstance().addLevelListener(this);
        ZoomManager.getInstance().addModeListener(this);
        refreshing = false;
        setNavEnabled(false);
        addComponentListener(this);
        secondsFormat = NumberFormat.getNumberInstance();
        secondsFormat.setMinimumFractionDigits(1);
        secondsFormat.setMaximumFractionDigits(1);
    }

    /**
     * Lays out the control components.
     */
    private void buildLayout() {
        // create sub panels

        toolbarPanel = createHeader();
        splitPane = createSplitPane();
        splitPane.setDividerLocation(PreferenceStore.getInstance().getInt(
            dividerPreferenceKey, -1));

        // place sub panels

        setLayout(new GridBagLayout());
        setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 23;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets.top = 1;
        add(toolbarPanel, gbc);

        gbc.gridy++;
        gbc.insets.top = 0;
        gbc.insets.bottom = 6;
        gbc.insets.left = 6;
        gbc.insets.right = 6;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(splitPane, gbc);
    }

    /**
     * Creates the timeline header.
     * @return a panel.
     */
    protected JPanel createHeader() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setOpaque(false);

        // add panels

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = 4;
        gbc.insets.left = 6;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        panel.add(Box.createVerticalStrut(20), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 0;
        gbc.insets.left = 4;
        panel.add(createRow(), gbc);

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 7;
        gbc.insets.left = 4;

        return panel;
    }

    /**
     * Refreshes the tool button states.
     */
    public void refreshButtonStates() {
        ImageToolButton.instance.update();
        VideoToolButton.instance.update();
        OpenUrlAction.instance.update();
        PreviousItemAction.instance.update();
        SoundToolButton.instance.update();
    }

    /**
     * Refreshes the timeline view.
     * @param controls the current slide.
     */
    private void refreshFor(ControlFlags controls) {
        if (refreshing) {
            return;
        }
        refreshing = true;

        // clamp zoom to the movie length

        if (controls != null) {
            MovieContainer movie = controls.getMovie();

            if (movie != null) {
                int current = ZoomManager.getInstance().getZoom();
                int total = movie.computeSize(true);
                if (current > total) {
                    ZoomManager.getInstance().setZoom(total);
                }

                // update overview and scroll area

                overviewPanel.setItem(controls);
                scrollArea.refreshFor(controls);
            }
        }

        // update status  and panel height

        setNavEnabled(true);
        updateDisplay(controls);
        refreshButtonStates();
        fitHeightToAncestor();

        refreshing = false;
    }

    /**
     * Asks the enclosing container to lay out again when the panel is too
     * short.
     */
    private void fitHeightToAncestor() {
        if (getSize().height < getPreferredSize().height) {
            ResizableContainer ancestor = (ResizableContainer)SwingUtilities
                .getAncestorOfClass(ResizableContainer.class, this);
            if (ancestor != null) {
                ancestor.revalidateLayout();
            }
        }
    }

    /**
     * Sets the start text.
     * @param text the text.
     */
    public void setStartText(String text) {
        startLabel.setText(text);
    }

    /**
     * Sets the duration text.
     * @param text the text.
     */
    public void setDurationText(String text) {
        durationLabel.setText(text);
    }

    /**
     * Sets the end text.
     * @param text the text.
     */
    public void setEndText(String text) {
        endLabel.setText(text);
    }

    /**
     * Sets the position text.
     * @param text the text.
     */
    public void setPositionText(String text) {
        positionLabel.setText(text);
    }

    /**
     * Creates a header row.
     * @return a panel.
     */
    protected JPanel createRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = ROW_ANCHOR;
        gbc.insets.left = 0;
        panel.add(createInfoPanel(), gbc);
        gbc.gridx++;
        gbc.weightx = 2.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets.left = 10;
        gbc.insets.right = 3;
        panel.add(createToolIcons(), gbc);
        return panel;
    }

    /**
     * Creates the information panel.
     * @return a panel.
     */
    protected JPanel createInfoPanel() {
        int executing = ZoomManager.flowState;

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();

        // columns

        HoverHandler handler = new HoverHandler(this);
        gbc.gridx = 0;
        gbc.gridy = 0;

        // start label

        gbc.insets.left = 15;
        gbc.insets.top = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(startIcon);
        label.setOpaque(false);
        label.addMouseListener(handler);
        label.addMouseMotionListener(handler);
        label.setToolTipText(startTip);
        panel.add(label, gbc);
        gbc.gridx++;
        gbc.insets.left = 4;
        gbc.insets.top = 2;
        startLabel = new InfoLabel();
        startLabel.setForeground(labelColor);
        startLabel.setToolTipText(startTip);
        startLabel.addMouseListener(handler);
        startLabel.addMouseMotionListener(handler);
        panel.add(startLabel, gbc);
        gbc.gridx++;
        gbc.insets.left = 11;
        gbc.insets.top = 1;
        label = new JLabel(durationIcon);
        label.setOpaque(false);
        label.setToolTipText(durationTip);
        label.addMouseListener(handler);
        label.addMouseMotionListener(handler);
        panel.add(label, gbc);
        gbc.gridx++;
        gbc.insets.left = 4;
        gbc.insets.top = 2;
        durationLabel = new InfoLabel();
        durationLabel.setForeground(labelColor);
        durationLabel.setToolTipText(durationTip);
        durationLabel.addMouseListener(handler);
        durationLabel.addMouseMotionListener(handler);
        panel.add(durationLabel, gbc);
        gbc.gridx++;
        gbc.insets.left = 11;
        gbc.insets.top = 1;
        label = new JLabel(endIcon);
        label.setOpaque(false);
        label.setToolTipText(endTip);
        label.addMouseListener(handler);
        label.addMouseMotionListener(handler);
        panel.add(label, gbc);
        gbc.gridx++;
        gbc.insets.left = 4;
        gbc.insets.top = 2;
        endLabel = new InfoLabel();
        endLabel.setForeground(labelColor);
        endLabel.setToolTipText(endTip);
        endLabel.addMouseListener(handler);
        endLabel.addMouseMotionListener(handler);
        panel.add(endLabel, gbc);
        gbc.gridx++;
        gbc.insets.left = 5;
        gbc.insets.top = 0;
        panel.add(createZoomButtons(), gbc);
        gbc.gridx++;
        gbc.insets.left = 11;
        gbc.insets.top = 1;
        label = new JLabel(positionIcon);
        label.setOpaque(false);
        label.setToolTipText(positionTip);
        label.addMouseListener(handler);
        label.addMouseMotionListener(handler);
        panel.add(label, gbc);
        gbc.gridx++;
        gbc.insets.left = 4;
        gbc.insets.top = 2;
        positionLabel = new InfoLabel();
        positionLabel.setForeground(labelColor);
        positionLabel.setToolTipText(positionTip);
        positionLabel.addMouseListener(handler);
        positionLabel.addMouseMotionListener(handler);
        panel.add(positionLabel, gbc);
        gbc.gridx++;
        gbc.insets.left = 5;
        gbc.insets.top = 0;
        panel.add(createNavButtons(), gbc);
        gbc.gridx++;
        gbc.insets.left = 11;
        gbc.insets.top = 0;
        slideModeButton = new StatefulButton();
        slideModeButton.setActionEnabled(true);
        slideModeButton.addActionListener(this);
        slideModeButton.setIconTextGap(4);
        slideModeButton.setForeground(labelColor);
        updateModeButton();
        panel.add(slideModeButton, gbc);

        if (executing != 0) {
            ModelState.flowState++;
        }

        return panel;
    }

    /**
     * Creates the zoom buttons.
     * @return a panel.
     */
    protected JPanel createZoomButtons() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;

        // zoom in
        zoomInButton = new StatefulButton(QResourceManager.getInstance().getImage(
            resourceKeys[0]));
        zoomInButton.addActionListener(this);
        zoomInButton.setToolTipText(zoomInTip);
        zoomInButton.setFocusable(false);
        zoomInButton.setBorder(BorderFactory.createEmptyBorder());
        panel.add(zoomInButton, gbc);

        // zoom out
        gbc.gridy++;
        zoomOutButton = new StatefulButton(QResourceManager.getInstance()
            .getImage(resourceKeys[1]));
        zoomOutButton.addActionListener(this);
        zoomOutButton.setToolTipText(zoomOutTip);
        zoomOutButton.setFocusable(false);
        zoomOutButton.setBorder(BorderFactory.createEmptyBorder());
        panel.add(zoomOutButton, gbc);

        return panel;
    }

    /**
     * Creates the navigation buttons.
     * @return a panel.
     */
    protected JPanel createNavButtons() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;

        // previous
        previousButton = new StatefulButton(QResourceManager.getInstance().getImage(
            resourceKeys[0]));
        previousButton.addActionListener(this);
        previousButton.setToolTipText(previousTip);
        previousButton.setFocusable(false);
        previousButton.setBorder(BorderFactory.createEmptyBorder());
        panel.add(previousButton, gbc);

        // next
        gbc.gridy++;
        nextButton = new StatefulButton(QResourceManager.getInstance().getImage(
            resourceKeys[1]));
        nextButton.addActionListener(this);
        nextButton.setToolTipText(nextTip);
        nextButton.setFocusable(false);
        nextButton.setBorder(BorderFactory.createEmptyBorder());
        panel.add(nextButton, gbc);

        return panel;
    }

    /**
     * Creates the tool icons and the menu button.
     * @return a panel.
     */
    protected JPanel createToolIcons() {
        int executing = ZoomManager.flowState;

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTH;

        // tool buttons
        panel.add(SoundToolButton.instance.getToolButton(), gbc);
        gbc.gridx++;
        panel.add(PreviousItemAction.instance.getToolButton(), gbc);
        gbc.gridx++;
        panel.add(VideoToolButton.instance.getToolButton(), gbc);
        gbc.gridx++;
        panel.add(ImageToolButton.instance.getToolButton(), gbc);

        // divider and menu button
        gbc.gridx++;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(3, 2, 3, 0);
        panel.add(new JSeparator(SwingConstants.VERTICAL), gbc);

        gbc.gridx++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(MenuButtonAction.instance.getToolButton(), gbc);

        if (ModelState.flowState != 0) {
            executing++;
            ZoomManager.flowState = executing;
        }
        return panel;
    }

    /**
     * Creates the split panel.
     * @return a split pane.
     */
    protected SplitPane createSplitPane() {
        // instantiate main components

        overviewPanel = new SelectionPanel();
        overviewPanel.addMouseListener(new ToggleMouseListener(this));
        JPanel scrollPanel = createScrollArea();

        // style split pane panels

        Border border = null;

        if (UIManager.getLookAndFeel() instanceof WindowsLookAndFeel) {
            border = UIManager.getBorder(resourceKeys[3]);
        }
        else {
            border = new LineBorder(SystemColor.controlShadow, 1);
        }

        overviewPanel.setBorder(border);
        scrollPanel.setBorder(border);

        // create split pane

        SplitPane splitPane = new SplitPane(SwingConstants.VERTICAL, overviewPanel,
            scrollPanel);

        setPanelOpen(PreferenceStore.getInstance().getBoolean(panelOpenPreferenceKey,
            false));

        return splitPane;
    }

    /**
     * Creates the scroll area.
     * @return a panel.
     */
    private JPanel createScrollArea() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // scroll area

        scrollArea = new ScrollArea();
        scrollArea.setModel(overviewPanel.getScrollBar().getModel());
        scrollArea.getViewport().addComponentListener(new PanelResizeListener(this));
        scrollArea.getViewport().getView().addComponentListener(
            new PanelResizeHandler(this));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(scrollArea, gbc);

        return panel;
    }

    // event handlers

    /**
     * Called when an action is performed.
     * @param e an action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        int executing = ZoomManager.flowState;
        Object source = e.getSource();

        if (source == zoomInButton || source == zoomOutButton) {
            onZoomAction(e);
            if (executing == 0) {
                return;
            }
        }
        if (source == previousButton || source == nextButton) {
            onNavAction(e);
            if (executing == 0) {
                return;
            }
        }
        if (source == slideModeButton) {
            onModeAction(e);
        }
    }

    /**
     * Handles zoom action events.
     * @param e an action event.
     */
    private void onZoomAction(ActionEvent e) {
        // zoom buttons

        Object source = e.getSource();
        ControlFlags controls = ActiveProject.getCurrentFlags();
        if (controls == null) {
            return;
        }
        int minimum = controls.getMinZoom();
        int current = controls.getZoom();

        if (source == zoomInButton) {
            current += 1000;
            if (ZoomManager.flowState == 0) {
                ListDialogAction.instance.setIndex(current);
                updateDisplay(controls);
                return;
            }
        }
        if (source == zoomOutButton) {
            current -= 1000;
            if (current < minimum) {
                current = minimum;
            }
        }

        ListDialogAction.instance.setIndex(current);
        updateDisplay(controls);
    }

    /**
     * Handles next and previous actions.
     * @param e an action event.
     */
    private void onNavAction(ActionEvent e) {
        Object source = e.getSource();
        ControlFlags controls = ActiveProject.getCurrentFlags();

        if (source == previousButton) {
            ZoomManager.getInstance().previousLevel();
            scrollArea.refreshFor(controls);
            scrollToCursor();

            if (ZoomManager.flowState == 0) {
                updateDisplay(controls);
                return;
            }
        }
        if (source == nextButton) {
            ZoomManager.getInstance().nextLevel();
            scrollToCursor();
            scrollArea.refreshFor(controls);
        }
        updateDisplay(controls);
    }

    /**
     * Called when the slide mode button is pushed.
     * @param e an action event.
     */
    private void onModeAction(ActionEvent e) {
        ZoomManager zoomManager = ZoomManager.getInstance();
        Object source = e.getSource();
        ControlFlags controls = ActiveProject.getCurrentFlags();

        if (source == slideModeButton) {
            zoomManager.setScope(zoomManager.getScope() == SelectScope.ALL_SLIDES
                ? SelectScope.CURRENT_SLIDE : SelectScope.ALL_SLIDES);
            scrollArea.refreshFor(controls);
            scrollToCursor();
        }

        // update display and repaint

        updateDisplay(controls);
    }

    /**
     * Enables or disables navigation.
     * @param enabled <code>true</code> to enable navigation.
     */
    private void setNavEnabled(boolean enabled) {
        zoomInButton.setEnabled(enabled);
        zoomOutButton.setEnabled(enabled);
    }

    /**
     * Updates the header texts and the slide mode button.
     * @param controls the current slide.
     */
    private void updateDisplay(ControlFlags controls) {
        if (controls != null) {
            setStartText(buildPositionText(controls));
            setDurationText(buildDurationText(controls));
            setEndText(buildZoomText(controls));
        }

        setPositionText(currentTitle());

        updateModeButton();

        // enforce minimum size

        validate();
        Dimension size = getSize();
        Dimension min = getMinimumSize();
        if (size.width < min.width) {
            setSize(min);
        }

        repaint();
    }

    /**
     * Builds a string representing the current slide position and name.
     * @param controls the current slide.
     * @return a string.
     */
    private String buildPositionText(ControlFlags controls) {
        StringBuffer sb = new StringBuffer();
        MovieContainer movie = controls.getMovie();
        sb.append(movie.getIndex(controls) + 1);
        sb.append(" " + connector + " ");
        sb.append(movie.getLabel());
        return sb.toString();
    }

    /**
     * Builds a string representing the selected duration and the slide
     * duration.
     * @param controls the current slide.
     * @return a string.
     */
    private String buildDurationText(ControlFlags controls) {
        StringBuffer sb = new StringBuffer();
        MovieContainer movie = controls.getMovie();

        // format two values

        if (ZoomManager.getInstance().getViewMode() == SelectMode.TIME_SELECT) {
            sb.append(TextFormat.formatMillisAsSeconds(ZoomManager.getInstance()
                .getZoom()));
            sb.append(" " + connector + " ");
            sb.append(TextFormat.formatMillisAsSeconds(movie.computeSize(true)));

            if (ZoomManager.flowState == 0) {
                return sb.toString();
            }
        }

        // format start, end, and total

        sb.append(TextFormat.formatMillisAsSeconds(startTime(controls)));
        sb.append(" " + toWord + " ");
        sb.append(TextFormat.formatMillisAsSeconds(endTime(controls)));
        sb.append(" " + connector + " ");
        sb.append(TextFormat.formatMillisAsSeconds(movie.computeSize(true)));
        return sb.toString();
    }

    /**
     * Returns the start time.
     * @param controls the current slide.
     * @return a time.
     */
    private int startTime(ControlFlags controls) {
        MovieContainer movie = controls.getMovie();
        return movie.computeOffset(controls, true);
    }

    /**
     * Returns the end time.
     * @param controls the current slide.
     * @return a time.
     */
    private int endTime(ControlFlags controls) {
        return startTime(controls) + controls.getZoom();
    }

    /**
     * Builds a string showing the zoom value in seconds.
     * @param controls the current slide.
     * @return a string.
     */
    private String buildZoomText(ControlFlags controls) {
        int value = controls.getZoom();
        return secondsFormat.format(value / 1000.0) + resourceKeys[2];
    }

    /**
     * Returns the name of the current zoom level.
     * @return a string, or <code>null</code>.
     */
    private String currentTitle() {
        String title = null;
        ItemSpec level = ZoomManager.getInstance().getCurrentLevel();
        if (level != null) {
            title = level.getName();
        }
        return title;
    }

    /**
     * Updates the slide mode button.
     */
    private void updateModeButton() {
        SelectScope scope = ZoomManager.getInstance().getScope();

        if (scope == SelectScope.ALL_SLIDES) {
            slideModeButton.setText(allSlidesText);
            slideModeButton.setIcon(allSlidesIcon);
            slideModeButton.setToolTipText(allSlidesTip);

            if (ZoomManager.flowState == 0) {
                return;
            }
        }
        if (scope == SelectScope.CURRENT_SLIDE) {
            slideModeButton.setText(currentSlideText);
            slideModeButton.setIcon(currentSlideIcon);
            slideModeButton.setToolTipText(currentSlideTip);
        }
    }

    /**
     * Called when the panel ought to be resized.
     * @param e a component event.
     */
    @Override
    public void componentResized(ComponentEvent e) {
    }

    /**
     * Called when the panel ought to be repositioned.
     * @param e a component event.
     */
    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Called when the panel ought to be made visible.
     * @param e a component event.
     */
    @Override
    public void componentShown(ComponentEvent e) {
        refreshButtonStates();
    }

    /**
     * Called when the panel ought to be hidden.
     * @param e a component event.
     */
    @Override
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Called when the document selection changes.
     * @param e a settings event.
     */
    @Override
    public void onSettingsChanged(SettingsEvent e) {
        if (e.getType() == 0) {
            ControlFlags controls = ActiveProject.getCurrentFlags();

            if (controls == null) {
                return;
            }

            // check source

            if (e.getSource() instanceof TimelineRuler) {
                // ignore event
            }
            else {
                // normalize selection mode when rulers not going to handle it

                if (e.getSource() != ZoomManager.getInstance()
                    && ZoomManager.getInstance().getViewMode() != SelectMode.SLIDE_SELECT) {
                    ZoomManager.getInstance().setViewMode(SelectMode.SLIDE_SELECT);
                }

                if (e.getSource() != ZoomManager.getInstance()
                    && e.getSelection() instanceof ControlFlags) {
                    int current = startTime(controls);
                    ZoomManager.getInstance().setZoom(current);
                }

                // scroll to current slide when zoom slider didn't initiate this,
                // and when scroll area didn't initiate this

                if (!(e.getSource() instanceof ZoomSlider)
                    && !(e.getSource() instanceof ScrollArea)) {
                    scrollToCursor();
                }
            }

            // refresh the view

            refreshFor(controls);
        }
    }

    /**
     * Scrolls to the current cursor position.
     */
    private void scrollToCursor() {
        // conditions

        JViewport viewport = scrollArea.getViewport();
        JPanel imagePanel = (JPanel)viewport.getView();
        if (viewport == null) {
            return;
        }
        if (ZoomManager.getInstance().getCurrentLevel() == null) {
            return;
        }

        // scroll to selected time without changing scroll level

        Point point = viewport.getViewPosition();
        int delta = 0;
        if (ZoomManager.getInstance().getScope() == SelectScope.CURRENT_SLIDE) {
            ControlFlags controls = ActiveProject.getCurrentFlags();
            delta = startTime(controls);
        }

        int position = (int)((ZoomManager.getInstance().getZoom() - delta)
            * ZoomManager.getInstance().getCurrentLevel().getWeight() / 1000.0);
        position = Math.max(0, position - viewport.getWidth() / 2);
        if (position < point.x) {
            imagePanel.scrollRectToVisible(new Rectangle(position, point.y, 1, 1));
            if (ZoomManager.flowState == 0) {
                return;
            }
        }
        imagePanel.scrollRectToVisible(new Rectangle(position + viewport.getWidth(),
            point.y, 1, 1));
    }

    /**
     * Called when the document changes.
     * @param e a project event.
     */
    @Override
    public void onChange(ProjectEvent e) {
        int executing = ZoomManager.flowState;
        if (e.getAction() == DocumentAction.OPENED
            || e.getAction() == DocumentAction.CREATED) {
            refreshFor(ActiveProject.getCurrentFlags());
            if (executing == 0) {
                return;
            }
        }
        if (e.getAction() == DocumentAction.UPDATED) {
            refreshFor(ActiveProject.getCurrentFlags());
            if (executing == 0) {
                return;
            }
        }

        if (e.getAction() == DocumentAction.CLOSED) {
            if (isPanelOpen()) {
                PreferenceStore.getInstance().putInt(dividerPreferenceKey,
                    splitPane.getDividerLocation());
            }
            PreferenceStore.getInstance().putBoolean(panelOpenPreferenceKey,
                isPanelOpen());
        }
    }

    /**
     * Searches the zoom levels from the last one down and returns the first
     * whose full width fits in the viewport.
     * @return a level, or <code>null</code>.
     */
    private ItemSpec findSlideAt() {
        int executing = ZoomManager.flowState;

        ItemSpec spec = null;

        // iterate over level specs

        int width = scrollArea.getViewport().getWidth();
        Document2 project = (Document2)DocumentManager.getInstance().getDocument();
        int total = project.getPageList().computeSize(true);
        @SuppressWarnings("unchecked")
        List<ItemSpec> levels = ZoomManager.getLevels();
        for (int i = levels.size() - 1; i >= 0; i--) {
            spec = levels.get(i);

            if (executing != 0) {
                return spec;
            }

            if ((int)(total * spec.getWeight() / 1000.0) <= width) {
                if (executing == 0) {
                    break;
                }
            }
        }

        return spec;
    }

    /**
     * Reports whether the content exceeds the viewing area.
     * @return <code>true</code> if viewport can scroll.
     */
    public boolean hasHorizontalOverflow() {
        JViewport viewport = scrollArea.getViewport();
        return viewport.getViewSize().width > viewport.getExtentSize().width;
    }

    /**
     * Returns whether the panel is open.
     * @return <code>true</code> if open.
     */
    public boolean isPanelOpen() {
        return panelOpen;
    }

    /**
     * Opens or closes the panel.
     * @param panelOpen <code>true</code> to open.
     */
    public void setPanelOpen(boolean panelOpen) {
        this.panelOpen = panelOpen;
        scrollArea.setScrollEnabled(panelOpen);
        overviewPanel.setExpanded(panelOpen);
        if (panelOpen) {
            boolean invalidDivider = PreferenceStore.getInstance().getInt(
                dividerPreferenceKey, -1) == -1;
            if (invalidDivider) {
                splitPane.setDividerLocation(120);
            }
        }
        fitHeightToAncestor();
    }

    /**
     * Called when the mouse is clicked.
     * @param e a mouse event.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Called when the mouse is pushed.
     * @param e a mouse event.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    /**
     * Called when the mouse is released.
     * @param e a mouse event.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    /**
     * Displays the panel popup menu.
     * @param e the event that triggered this method.
     */
    private void showPopup(MouseEvent e) {
        PopupManager.getInstance().show(this, e.getPoint());
    }

    /**
     * Called when the mouse enters the panel.
     * @param e a mouse event.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Called when the mouse exits the panel.
     * @param e a mouse event.
     */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Called when the row times are adjusted.
     * @param e a row event.
     */
    @Override
    public void onRowChanged(RowEvent e) {
        updateDisplay(ActiveProject.getCurrentFlags());
    }

    /**
     * Called when the panel zoom level changes.
     * @param e a spec event.
     */
    @Override
    public void onSpecChanged(SpecEvent e) {
        ItemSpec level = ZoomManager.getInstance().getCurrentLevel();

        if (level != null) {
            scrollArea.getHorizontalBar().setUnitIncrement(
                (int)(level.getMinWeight() * level.getWeight()));
            scrollArea.getHorizontalBar().setBlockIncrement(
                (int)(level.getMaxWeight() * level.getWeight()));
        }
    }

    /**
     * Called when the selection range is changed.
     * @param e a selection event.
     */
    @Override
    public void onSelectionChanged(SelectionEvent e) {
        updateDisplay(ActiveProject.getCurrentFlags());
    }

    /**
     * Returns the selection/navigation panel.
     * @param owner the timeline panel.
     * @return a panel.
     */
    static SelectionPanel getOverview(TimelinePanel owner) {
        return owner.overviewPanel;
    }

    /**
     * Refits the panel height within its ancestor.
     * @param timelinePanel the timeline panel.
     */
    static void refreshHeight(TimelinePanel timelinePanel) {
        timelinePanel.fitHeightToAncestor();
    }

    // utility methods

    /**
     * Converts a string value to a character buffer, flipping the first
     * character of a one-character string.
     * @param s a string.
     * @return a buffer.
     */
    private static char[] toCharBuffer(String s) {
        char[] value = s.toCharArray();
        if (value.length == 1) {
            value[0] ^= 64;
        }
        return value;
    }

    /**
     * Decrypts a character buffer.
     * @param array an encrypted buffer.
     * @return a string.
     */
    private static String xorDecrypt(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            int dif;
            switch (i % 5) {
            case 0:
                dif = 77;
                break;
            case 1:
                dif = 89;
                break;
            case 2:
                dif = 47;
                break;
            case 3:
                dif = 89;
                break;
            default:
                dif = 64;
            }

            char c = array[i];
            array[i] = (char)(c ^ dif);
        }

        return new String(array).intern();
    }
}
