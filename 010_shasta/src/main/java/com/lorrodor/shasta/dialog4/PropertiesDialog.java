/*
 * A three-button dialog that shows and edits a diagram Page in tabs. createMainComponent builds
 * seven panels but adds only the detail, notes and list tabs. updateTabs inserts shape tabs in
 * front of those when the page holds a ContainerShape with element nodes. showData calls
 * updateTabs first, then retitles the dialog with the page name and loads each panel from the
 * shape or the page. resetData calls saveItems with the same panel-to-source mapping, so the two
 * methods must change together. hadItems and lastMultiTab remember between calls which shape tabs
 * are present.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class PropertiesDialog extends ThreeButtonDialog {
	private static final String titleFormat = decodeString(decodeChars(""));
	private static final String primaryTabName;
	private static final String primaryLabel;
	private static final String secondaryTabName;
	private static final String secondaryLabel;
	private static final String tertiaryTabName;
	private static final String tertiaryLabel;
	private static final String singleTabName;
	private static final String singleLabel;
	private static final String detailTabName;
	private static final String detailLabel;
	private static final String listTabName;
	private static final String listLabel;
	private static final String notesTabName;
	private static final String notesLabel;
	private static final Dimension defaultSize;
	private static final UiMetrics settings = UiMetrics.getInstance();

	private JTabbedPane tabs;
	private DataPanel primaryPanel;
	private DataPanel secondaryPanel;
	private DataPanel tertiaryPanel;
	private DataPanel singlePanel;
	private DataPanel listPanel;
	private DataPanel detailPanel;
	private DataPanel notesPanel;

	/**
	 * True while shape tabs are in the tab pane. lastMultiTab records whether they were the
	 * expanded set (single, secondary) or the collapsed set (primary, secondary, tertiary).
	 */
	private boolean hadItems = false;
	private boolean lastMultiTab = false;

	/**
	 * The title is empty here because showData sets it for each page.
	 */
	public PropertiesDialog(Dialog dialog) {
		super(dialog, "");
		setSize(defaultSize);
		setResizable(true);
	}

	public PropertiesDialog(Frame frame) {
		super(frame, "");
		setSize(defaultSize);
		setResizable(true);
	}

	@Override
    protected Insets getCenterInsets() {
		return settings.getTextFieldInsets();
	}

    protected int getSpacing() {
		return settings.getTabGap();
	}

	@Override
    protected JComponent createMainComponent() {
		// Only three of these panels become tabs here. The shape panels are kept so updateTabs can
		// insert and remove them without rebuilding them. tertiaryPanel and listPanel use
		// ColorSchemeRenderer, which is a DataPanel type.
		primaryPanel = new DataPanel(primaryLabel);
		secondaryPanel = new DataPanel(secondaryLabel);
		tertiaryPanel = new ColorSchemeRenderer(tertiaryLabel);
		detailPanel = new DataPanel(detailLabel);
		listPanel = new ColorSchemeRenderer(listLabel);
		notesPanel = new DataPanel(notesLabel);
		singlePanel = new DataPanel(singleLabel);

		// One EmptyBorder built from the text area insets is shared by all seven panels.
		EmptyBorder border = new EmptyBorder(settings.getTextAreaInsets());
		primaryPanel.setBorder(border);
		secondaryPanel.setBorder(border);
		tertiaryPanel.setBorder(border);
		singlePanel.setBorder(border);
		detailPanel.setBorder(border);
		listPanel.setBorder(border);
		notesPanel.setBorder(border);

		tabs = new JTabbedPane();
		tabs.add(detailTabName, detailPanel);
		tabs.add(notesTabName, notesPanel);
		tabs.add(listTabName, listPanel);
		return tabs;
	}

	/**
	 * updateTabs runs before loading so the visible tabs match the shape state that is about to be
	 * filled.
	 */
	public void showData(Page page) {
		updateTabs(page);
		setTitle(QResourceManager.getInstance().getFormattedString(titleFormat, page.getDisplayName()));
		// Without a ContainerShape only the three page slots are loaded. An expanded shape fills
		// singlePanel from the head and secondaryPanel from the tail. A collapsed shape fills
		// primary, secondary and tertiary from head, tail and footer, matching the tab sets that
		// updateTabs shows.
		ContainerShape shape = (ContainerShape) page.findChild(ContainerShape.class);
		if (shape != null) {
			if (shape.isExpanded()) {
				singlePanel.setItems(shape.getHead());
				secondaryPanel.setItems(shape.getTail());
				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
					primaryPanel.setItems(shape.getHead());
					secondaryPanel.setItems(shape.getTail());
					tertiaryPanel.setItems(shape.getFooter());
				}
			} else {
				primaryPanel.setItems(shape.getHead());
				secondaryPanel.setItems(shape.getTail());
				tertiaryPanel.setItems(shape.getFooter());
			}
		}
		detailPanel.setItems(page.getTopSlot());
		listPanel.setItems(page.getMiddleSlot());
		notesPanel.setItems(page.getBottomSlot());
	}

	/**
	 * Writes the panel contents back through saveItems using exactly the mapping of showData. It
	 * does not call updateTabs, so it relies on the tabs the last showData set up for this page.
	 */
	public void resetData(Page page) {
		ContainerShape shape = (ContainerShape) page.findChild(ContainerShape.class);
		if (shape != null) {
			if (shape.isExpanded()) {
				singlePanel.saveItems(shape.getHead());
				secondaryPanel.saveItems(shape.getTail());
				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
					primaryPanel.saveItems(shape.getHead());
					secondaryPanel.saveItems(shape.getTail());
					tertiaryPanel.saveItems(shape.getFooter());
				}
			} else {
				primaryPanel.saveItems(shape.getHead());
				secondaryPanel.saveItems(shape.getTail());
				tertiaryPanel.saveItems(shape.getFooter());
			}
		}
		detailPanel.saveItems(page.getTopSlot());
		listPanel.saveItems(page.getMiddleSlot());
		notesPanel.saveItems(page.getBottomSlot());
	}

	// Adds or removes the shape tabs depending on whether the page has handles and on the expanded state.
	private void updateTabs(Page page) {
		// Worked case: a first call with an expanded shape that has nodes inserts single at 0 and
		// secondary at 1, giving single, secondary, detail, notes, list. A later call with the
		// shape collapsed takes the hasHandles == hadHandles branch. It removes single and inserts
		// primary at 0 and tertiary at 2, giving primary, secondary, tertiary, detail, notes,
		// list.
		int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		ContainerShape shape = (ContainerShape) page.findChild(ContainerShape.class);
		// A shape with an empty element-node list counts the same as no shape.
		boolean hasHandles = shape != null && shape.getElementNodes().size() > 0 ? Boolean.TRUE : Boolean.FALSE;
		boolean hadHandles = hadItems;
		if (hasHandles) {
			boolean expanded = shape.isExpanded();
			update: {
				if (hasHandles == hadHandles) {
					// Nothing has changed, so the method returns without touching the selected
					// tab.
					if (expanded == lastMultiTab) {
						return;
					}
					// When switching sets only the differing panels are swapped. Indexes 0 and 2
					// are relative to secondaryPanel, which stays at index 1.
					if (expanded) {
						tabs.remove(primaryPanel);
						tabs.remove(tertiaryPanel);
						tabs.insertTab(singleTabName, null, singlePanel, null, 0);
						if (flag != 0) {
							tabs.remove(singlePanel);
							tabs.insertTab(primaryTabName, null, primaryPanel, null, 0);
							tabs.insertTab(tertiaryTabName, null, tertiaryPanel, null, 2);
						}
					} else {
						tabs.remove(singlePanel);
						tabs.insertTab(primaryTabName, null, primaryPanel, null, 0);
						tabs.insertTab(tertiaryTabName, null, tertiaryPanel, null, 2);
					}
					if (flag == 0) {
						break update;
					}
				}
				// Reached when no shape tabs are present; they are inserted at the front, ahead of
				// the detail, notes and list tabs.
				if (expanded) {
					tabs.insertTab(singleTabName, null, singlePanel, null, 0);
					tabs.insertTab(secondaryTabName, null, secondaryPanel, null, 1);
					if (flag != 0) {
						tabs.insertTab(primaryTabName, null, primaryPanel, null, 0);
						tabs.insertTab(secondaryTabName, null, secondaryPanel, null, 1);
						tabs.insertTab(tertiaryTabName, null, tertiaryPanel, null, 2);
					}
				} else {
					tabs.insertTab(primaryTabName, null, primaryPanel, null, 0);
					tabs.insertTab(secondaryTabName, null, secondaryPanel, null, 1);
					tabs.insertTab(tertiaryTabName, null, tertiaryPanel, null, 2);
				}
			}
			// The state is recorded and the first tab is selected whenever the tabs were changed.
			hadItems = true;
			lastMultiTab = expanded;
			if (flag == 0) {
				tabs.setSelectedIndex(0);
                return;
            }
		}
		// No node-bearing shape: if no shape tabs were added there is nothing to remove, and the
		// selection is kept.
		if (hasHandles == hadItems) {
            return;
        }
		// lastMultiTab tells which set is present, so the removals match what was inserted.
		// hadItems is cleared but lastMultiTab is left unchanged, since it is only read while
		// hadItems is true.
		if (lastMultiTab) {
			tabs.remove(singlePanel);
			tabs.remove(secondaryPanel);
			if (flag != 0) {
				tabs.remove(primaryPanel);
				tabs.remove(secondaryPanel);
				tabs.remove(tertiaryPanel);
			}
		} else {
			tabs.remove(primaryPanel);
			tabs.remove(secondaryPanel);
			tabs.remove(tertiaryPanel);
		}
		hadItems = false;
		tabs.setSelectedIndex(0);
	}

	// Decodes the obfuscated string constants of this class.
	private static char[] decodeChars(String currentString) {
	    // Only a one-character string is XORed with a fixed character; any other input is returned
	    // as its char array.
	    char[] result = currentString.toCharArray();
	    if (result.length == 1) { result[0] ^= '@'; }
	    return result;
	}

	private static String decodeString(char[] currentString) {
	    // Each char is XORed with a key picked by index modulo 5, so index 6 uses the case 1 key,
	    // and the result is interned.
	    for (int i = 0, len = currentString.length; i < len; i++) {
	        currentString[i] ^= switch (i % 5) {
	            case 0: yield 82;
	            case 1: yield 13;
	            case 2: yield 62;
	            case 3: yield 58;
	            default: yield 64;
	        };
	    }
	    return new String(currentString).intern();
	}

	static {
	    // Each tab name and label is a resource lookup by a computed key. titleFormat and settings
	    // were already set by their field initializers, which run first in textual order.
	    QResourceManager resources = QResourceManager.getInstance();
	    primaryTabName = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    primaryLabel = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    secondaryTabName = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    secondaryLabel = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    tertiaryTabName = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    tertiaryLabel = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    singleTabName = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    singleLabel = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    detailTabName = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    detailLabel = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    listTabName = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    listLabel = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    notesTabName = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    notesLabel = resources.getString(decodeString(decodeChars("")));
	    defaultSize = new Dimension(425, 417);
	}
}
