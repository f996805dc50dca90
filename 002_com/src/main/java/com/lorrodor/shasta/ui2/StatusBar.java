package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.document.ChangeType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.events.ThemeEvent;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.events.ZoomListener;
import com.lorrodor.shasta.events.ZoomManager;
import com.lorrodor.shasta.events.ZoomMode;
import com.lorrodor.shasta.progress.ProgressPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.GroupContainer;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

/**
 * Displays the contents of the application status bar. <p> On the left hand
 * side are several labels which are fixed in size and display information such
 * as the current zoom mode, current position, etc. Next to the labels is a box
 * which displays various messages to the user.
 */
public class StatusBar extends JPanel implements DocumentEventListener,
	StateListener, ToolListener, ZoomListener {

    /**
     * absolute minimum size of the panel
     */
    private static final int MIN_HEIGHT = 22;
    private static final int LIMIT = 1000;
    /**
     * width of the page index label
     */
    private static final int TIME_WIDTH = 80;
    /**
     * width of the page size label
     */
    private static final int SIZE_WIDTH = 80;
    /**
     * width of the mouse point label
     */
    private static final int POINT_WIDTH = 80;
    /**
     * width of the tool label
     */
    private static final int TOOL_WIDTH = 80;
    /**
     * width of the zoom mode label
     */
    private static final int STATE_WIDTH = 80;

    private static final String[] strings;

    /**
     * properties which are cached once
     */
    private static final String countFormat, indexTooltip;
    private static final String sizeFormat, sizeTooltip;
    private static final String pointXLabel, pointYLabel;
    private static final String boundsWidthLabel, boundsHeightLabel;
    private static final String fallbackText;
    private static final String helpTooltip;
    private static final String descriptionFormat;
    private static Logger log;

    private JLabel indexLabel, sizeLabel, pointLabel;
    private JLabel helpLabel, descriptionLabel;
    private StatusPopup popup;
    static {
	sizeFormat = transform("");
	countFormat = transform("");
	descriptionFormat = transform("");
	strings = new String[3];
	strings[0] = transform("");
	strings[1] = transform("");
	strings[2] = transform("");
	QResourceManager resource = QResourceManager.getInstance();
	indexTooltip = resource.getString(transform(""));
	sizeTooltip = resource.getString(transform(""));
	pointXLabel = resource.getString(transform(""));
	pointYLabel = resource.getString(transform(""));
	boundsWidthLabel = resource.getString(transform(""));
	boundsHeightLabel = resource.getString(transform(""));
	fallbackText = resource.getString(transform(""));
	helpTooltip = resource.getString(transform(""));
	log = LogUtil.getLogger(transform(""));
    }

    /**
     * Create a status bar JPanel.
     *
     * @param ancestor the parent frame
     */
    public StatusBar(JFrame ancestor) {
	// listen to everything
	DocumentManager.getInstance().addListener(this);
	EventDispatcher.getInstance().addListener(this);
	ToolManager.getInstance().addListener((ToolListener) this);
	ZoomManager.getInstance().addListener((ZoomListener) this);
	addAncestorListener(new AncestorRefreshListener(this));

	setLayout(new GridBagLayout());
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.weightx = 0;
	constraints.insets = new Insets(0, 6, 0, 0);
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;

	// add the index label
	indexLabel = new JLabel(strings[1]);
	indexLabel.setToolTipText(indexTooltip);
	indexLabel.setOpaque(true);
	Dimension size = new Dimension(TIME_WIDTH,
		indexLabel.getPreferredSize().height);
	indexLabel.setPreferredSize(size);
	indexLabel.setMinimumSize(size);
	add(indexLabel, constraints);
	indexLabel.setText("");

	// add vertical line
	constraints.gridx += 2;
	constraints.insets.left = 0;

	// add the size label
	sizeLabel = new JLabel(strings[1]);
	sizeLabel.setToolTipText(sizeTooltip);
	sizeLabel.setOpaque(true);
	sizeLabel.setHorizontalAlignment(JLabel.CENTER);
	size = new Dimension(SIZE_WIDTH, sizeLabel.getPreferredSize().height);
	sizeLabel.setPreferredSize(size);
	sizeLabel.setMinimumSize(size);
	add(sizeLabel, constraints);
	sizeLabel.setText("");

	// add vertical line
	constraints.gridx += 2;

	// add the point label
	pointLabel = new JLabel(strings[1]);
	pointLabel.setOpaque(true);
	pointLabel.setHorizontalAlignment(JLabel.CENTER);
	size = new Dimension(POINT_WIDTH,
		pointLabel.getPreferredSize().height);
	pointLabel.setPreferredSize(size);
	pointLabel.setMinimumSize(size);
	add(pointLabel, constraints);
	pointLabel.setText("");

	// add vertical line
	constraints.gridx += 2;

	// add the tool label
	helpLabel = new JLabel(strings[0]);
	helpLabel.setToolTipText(helpTooltip);
	helpLabel.setOpaque(true);
	helpLabel.setHorizontalAlignment(JLabel.CENTER);
	size = new Dimension(TOOL_WIDTH, helpLabel.getPreferredSize().height);
	helpLabel.setPreferredSize(size);
	helpLabel.setMinimumSize(size);
	add(helpLabel, constraints);
	helpLabel.setText("");
	helpLabel.addMouseListener(new GcClickListener(this));

	// add vertical separating line
	constraints.gridx += 2;
	constraints.insets.left = 0;

	// add the state label
	descriptionLabel = new JLabel(strings[1]);
	descriptionLabel.setOpaque(true);
	descriptionLabel.setHorizontalAlignment(JLabel.CENTER);
	size = new Dimension(STATE_WIDTH,
		descriptionLabel.getPreferredSize().height);
	descriptionLabel.setPreferredSize(size);
	descriptionLabel.setMinimumSize(size);
	add(descriptionLabel, constraints);
	ZoomMode zoomMode = ZoomManager.getInstance().getZoomMode();
	String description = QResourceManager.getInstance().getFormattedString(
		descriptionFormat, zoomMode.getLocalizedDescription());
	descriptionLabel.setText(description);

	// add the message label
	constraints.gridx += 2;
	constraints.weightx = 1.0;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.anchor = GridBagConstraints.EAST;
	constraints.insets = new Insets(1, 6, 0, 15);
	ProgressPanel view = new ProgressPanel();
	JPanel box = new JPanel(new BorderLayout());
	box.add(view, strings[2]);
	add(box, constraints);

	// add the zoom combobox in the bottom right corner
	constraints.gridx += 2;
	constraints.weightx = 0;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(0, 3, 0, 0);
	constraints.anchor = GridBagConstraints.SOUTHEAST;
	add(new ZoomCombo(ancestor), constraints);

	// calculate the preferred size
	Dimension preferredSize = getPreferredSize();
	if (preferredSize.height < MIN_HEIGHT) {
	    setPreferredSize(new Dimension(preferredSize.width, MIN_HEIGHT));
	}

	// add vertical separator lines
	constraints.gridx = 1;
	constraints.insets = new Insets(3, 3, 2, 3);
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.fill = GridBagConstraints.VERTICAL;
	constraints.weighty = 1.0;
	add(new JSeparator(JSeparator.VERTICAL), constraints);
	constraints.gridx += 2;
	add(new JSeparator(JSeparator.VERTICAL), constraints);
	constraints.gridx += 2;
	add(new JSeparator(JSeparator.VERTICAL), constraints);
	constraints.gridx += 2;
	add(new JSeparator(JSeparator.VERTICAL), constraints);
	constraints.gridx += 2;
	add(new JSeparator(JSeparator.VERTICAL), constraints);
    }

    /**
     * Refresh the status bar. This involves re-displaying all the labels on the
     * left hand side, which display various informations about the document and
     * state of the application.
     */
    protected void refresh() {
	// default values if no document present
	int nPages = 0, currentPage = 0;

	// default values for width and height if either document or view are
	// null
	int width = 0, height = 0;

	Document2 document = DocumentManager.getInstance().getDocument();
	if (document != null && document instanceof Project) {
	    GroupContainer pageSetup;
	    pageSetup = ((Project) document).getPageSetup();

	    nPages = pageSetup.getPageCount();
	    width = pageSetup.getWidth4();
	    height = pageSetup.getHeight4();
	}

	// get the selection index of the current page
	if (!EventDispatcher.getInstance().hasMultipleActive()) {
	    Object selection = EventDispatcher.getInstance().getValue();
	    if (selection != null && selection instanceof ComponentNode) {
		ComponentNode selected = (ComponentNode) selection;

		// find the nearest page ancestor
		Page page = (Page) selected.findAncestorOfType(Page.class);
		if (page != null) {
		    currentPage = page.getContainer().indexOf(page) + 1;
		}
	    }
	}

	// ---------------- update page size ----------------

	if (width == 0 || height == 0) {
	    sizeLabel.setText("");
	} else {
	    String formatted = QResourceManager.getInstance()
		    .getFormattedString(sizeFormat,
			    new Object[] {new Integer(width),
				    new Integer(height)});
	    sizeLabel.setText(formatted);
	}

	// ---------------- update page index ----------------

	if (nPages == 0 || currentPage == 0) {
	    indexLabel.setText("");
	} else {
	    Integer argCount = new Integer(nPages);
	    Object argIndex;
	    if (currentPage == 0) {
		argIndex = "";
	    } else {
		argIndex = new Integer(currentPage);
	    }
	    String formatted = QResourceManager.getInstance()
		    .getFormattedString(countFormat,
			    new Object[] {argIndex, argCount});
	    indexLabel.setText(formatted);
	}

	// update the zoom mode label
	ZoomMode zoomMode = ZoomManager.getInstance().getZoomMode();
	String description = QResourceManager.getInstance()
		.getFormattedString(descriptionFormat,
			zoomMode.getLocalizedDescription());
	descriptionLabel.setText(description);
    }

    /**
     * Handle new document events. These are CREATED, OPENED CLOSED and UPDATED.
     * When this happens, the status bar refreshes itself to ensure that the
     * information shown is up to date.
     *
     * @param event the event to handle
     */
    @Override
    public void onDocumentEvent(DocumentEvent2 event) {
	if (event.getType() == ChangeType.CREATED) {
	    refresh();
	} else if (event.getType() == ChangeType.OPENED) {
	    refresh();
	} else if (event.getType() == ChangeType.UPDATED) {
	    refresh();
	} else if (event.getType() == ChangeType.CLOSED) {
	    refresh();
	}
    }

    /**
     * Handle state events. The status bar refreshes for events of kind 0.
     *
     * @param event the change that happened
     */
    @Override
    public void onCountChanged(StateEvent event) {
	int kind = event.getKind();
	if (kind == 0) {
	    refresh();
	}
    }

    /**
     * Handle tool changed events. Shows the current mouse pointer coordinates
     * or the current bounds, and clears the label when the tool completes, is
     * dropped or is used.
     *
     * @param event the event that happened
     */
    @Override
    public void onToolEvent(UpdateEvent event) {
	ZoomManager.getInstance().getZoom();

	if (event.getAction() == EventPhase.POINT_UPDATE) {
	    Point point = event.getPoint();
	    pointLabel.setText(pointXLabel + "" + (point.x) + " " + pointYLabel
		    + "" + (point.y));
	} else if (event.getAction() == EventPhase.BOUNDS_UPDATE) {
	    Rectangle bounds = event.getBounds();
	    pointLabel.setText(boundsWidthLabel + "" + bounds.width + " "
		    + boundsHeightLabel + "" + bounds.height);
	} else if (event.getAction() == EventPhase.COMPLETE
		|| event.getAction() == EventPhase.DROP_TOOL
		|| event.getAction() == EventPhase.USE_TOOL) {
	    pointLabel.setText("");
	}
    }

    /**
     * Handle changes to the current zoom. This means updating the zoom state
     * label itself.
     *
     * @param event the zoom event that happened
     */
    @Override
    public void zoomChanged(ThemeEvent event) {
	refresh();
    }

    // accessors used by the listeners of the status bar

    static StatusPopup setPopup(StatusBar bar, StatusPopup popup) {
	bar.popup = popup;
	return popup;
    }

    static StatusPopup getPopup(StatusBar bar) {
	return bar.popup;
    }

    static Logger getLog() {
	return log;
    }

    static String getFallbackText() {
	return fallbackText;
    }

    static JLabel getHelpLabel(StatusBar bar) {
	return bar.helpLabel;
    }

    /**
     * Unmasks an encoded string literal.
     */
    private static String transform(String string) {
	char[] chars = string.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 80;
	}
	int leng = chars.length;
	for (int i = 0; i < leng; i++) {
	    char value = chars[i];
	    int mask;
	    switch (i % 5) {
	    case 0:
		mask = 122;
		break;
	    case 1:
		mask = 81;
		break;
	    case 2:
		mask = 48;
		break;
	    case 3:
		mask = 125;
		break;
	    default:
		mask = 80;
		break;
	    }
	    chars[i] = (char) (value ^ mask);
	}
	return new String(chars).intern();
    }
}
