/*
 * Side panel that stacks a toolbar, a document chooser and the section list of SchemeManager's
 * current document, with separators between them. It listens to two sources. Selection events
 * refresh the toolbar and highlight the section matching the selected node's style id. Project
 * events rebuild or reselect the chooser and rebuild the list. The updating flag marks changes the
 * panel makes to the combo box itself. Package-level static accessors hand private fields and
 * shared static resources to helper classes.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.dialogs.ChangeListener2;
import com.lorrodor.shasta.dialogs.ProjectEvent;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.actions.CanvasReservateurChooseColor;
import com.lorrodor.shasta.settings.actions.ComponentNodeInspectorModel;
import com.lorrodor.shasta.settings.actions.CompositeLayoutInspectorModel;
import com.lorrodor.shasta.settings.actions.CornerEnvelopeNodeInspectorModel;
import com.lorrodor.shasta.settings.actions.EnvelopeInspectorModel;
import com.lorrodor.shasta.settings.actions.JournalInspectorModel;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Panel with a toolbar, a document chooser and the list of sections
 * of the current document.
 */
public class ToolPanel extends JPanel implements com.lorrodor.shasta.app.SelectionListener, ChangeListener2 {

	private static final String label;
	private static final Font font;
	private static final Color color;
	private static final Border framedBorder;
	private static final Border paddingBorder;
	private static final Icon addIcon;
	private static final Icon refreshIcon;

	private BaseToolBar toolbar;
	private ContextPopupMenu menu;
	private JComboBox comboBox;

	/**
	 * Raised while this panel itself changes the combo box contents or selection; isUpdating
	 * exposes it.
	 */
	private boolean updating = false;

	private GroupListPanel listPanel;

	public ToolPanel() {

		super(new GridBagLayout());

		BorderFactory.createCompoundBorder();

		// The toolbar and menu are built before layout, and listPanel is created inside
		// buildListPanel. All three exist before the listener registrations at the end of the
		// constructor.
		toolbar = buildToolbar();
		menu = buildMenu();

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		add(toolbar, constraints);

		// Each add moves down one grid row: toolbar, separator, chooser, separator, then the
		// scrolled list.
		constraints.gridy++;
		add(new LineSeparator(0, SystemColor.controlShadow), constraints);

		constraints.gridy++;
		add(buildComboPanel(), constraints);

		constraints.gridy++;
		add(new LineSeparator(0, SystemColor.controlShadow), constraints);

		constraints.gridy++;
		// Only the list row takes extra vertical space and fills both ways; the rows above keep
		// their preferred height.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;

		add(new JScrollPane(buildListPanel()), constraints);

		// Sets the toolbar's initial state before any event arrives.
		toolbar.refresh();

		StateBroadcaster.getInstance().addListener(this);

		SchemeManager.getInstance().addListener(this);
	}

	@Override
	public void selectionChanged(SelectionEvent event) {

		toolbar.refresh();

		Object selection = event.getSelection();

		// Only diagram Nodes with a style id are matched. An unknown id leaves the list selection
		// as it was.
		if (selection != null && selection instanceof Node) {

			String key = ((Node) selection).getStyleId();

			if (key != null) {

				SettingsSection section = SchemeManager.getInstance().getCurrentDocument().findSection(key);

				if (section != null) {
					listPanel.select(section);
				}
			}
		}
	}

	@Override
	public void projectChanged(ProjectEvent event) {

		boolean save = ColorSectionBase.useSchemeColors;

		// Types 2, 3 and 4 rebuild the chooser from SchemeManager's current document names.
		if (event.getType() == 2 || event.getType() == 3 || event.getType() == 4) {

			DefaultComboBoxModel model;
			LinkedList descriptions;

			int index = -1;

			if ((event.getType() == 3)) {
				// Type 3 records the selected index before the model is emptied, so it can be
				// restored afterwards.
				index = comboBox.getSelectedIndex();
			}

			// Set before the model is cleared, since removing and adding elements can change the
			// combo box selection.
			updating = true;

			descriptions = SchemeManager.getInstance().getDocumentNames();

			model = (DefaultComboBoxModel) comboBox.getModel();

			model.removeAllElements();

			Iterator iterData = descriptions.iterator();

			while (true) {

				if (!iterData.hasNext()) {
					updating = false;
					break;
				}

				model.addElement(iterData.next());

				if (save) {
					break;
				}

				if (save) {
					updating = false;
					break;
				}
			}

			if (index != -1) {
				// JComboBox rejects an index at or past the new size, so the rebuilt list must
				// still have that many entries.
				comboBox.setSelectedIndex(index);
			}

			if (event.getType() == 4) {
				// Selecting index 0 needs at least one document name in the model.
				comboBox.setSelectedIndex(0);
			}

			if (!save) {
				toolbar.refresh();
				return;
			}

		}

		// Type 1 selects the document named by the event and rebuilds the section list. revalidate
		// and repaint follow because the list's children change.
		if (event.getType() == 1) {

			updating = true;

			Object document = event.getName();

			comboBox.setSelectedItem(document);

			listPanel.rebuild();
			listPanel.revalidate();
			listPanel.repaint();

			updating = false;
		}

		// The toolbar is refreshed after every event type.
		toolbar.refresh();
	}

	private BaseToolBar buildToolbar() {

		// The toolbar holds the same six actions as buildMenu, in the same order and grouping, so
		// both offer identical commands.
		BaseToolBar toolbar = new BaseToolBar(0, null, false);

		toolbar.add(CornerEnvelopeNodeInspectorModel.INSTANCE.createToolbarButton());
		toolbar.add(ComponentNodeInspectorModel.INSTANCE.createToolbarButton());
		toolbar.add(CanvasReservateurChooseColor.INSTANCE.createToolbarButton());

		toolbar.addSeparator();

		toolbar.add(JournalInspectorModel.INSTANCE.createToolbarButton());
		toolbar.add(EnvelopeInspectorModel.INSTANCE.createToolbarButton());
		toolbar.add(CompositeLayoutInspectorModel.INSTANCE.createToolbarButton());

		return toolbar;
	}

	private ContextPopupMenu buildMenu() {

		ContextPopupMenu popup = new ContextPopupMenu();

		popup.add(CornerEnvelopeNodeInspectorModel.INSTANCE.createMenuItem());
		popup.add(ComponentNodeInspectorModel.INSTANCE.createMenuItem());
		popup.add(CanvasReservateurChooseColor.INSTANCE.createMenuItem());

		popup.addSeparator();

		popup.add(JournalInspectorModel.INSTANCE.createMenuItem());
		popup.add(EnvelopeInspectorModel.INSTANCE.createMenuItem());
		popup.add(CompositeLayoutInspectorModel.INSTANCE.createMenuItem());

		return popup;
	}

	private JComponent buildComboPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		LinkedList descriptions = SchemeManager.getInstance().getDocumentNames();

		comboBox = new JComboBox(descriptions.toArray());

		// The listener is attached after the initial selection, so setting that selection does not
		// trigger it.
		comboBox.setSelectedItem(SchemeManager.getInstance().getCurrentDocument().getEncodedName());

		comboBox.addActionListener(new SelectionListener(this));

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		// The label gets a 6-pixel inset on all sides; the combo box drops the left inset so it
		// sits right after the label.
		constraints.insets.top = 6;
		constraints.insets.left = 6;
		constraints.insets.bottom = 6;
		constraints.insets.right = 6;

		panel.add(new JLabel(label), constraints);

		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.insets.left = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add(comboBox, constraints);

		return panel;
	}

	private JPanel buildListPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		panel.setBackground(SystemColor.window);

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// The one place where listPanel is assigned; selectionChanged and projectChanged depend on
		// it.
		listPanel = new GroupListPanel(this);

		panel.add(listPanel, constraints);

		constraints.gridy++;
		// The glue row takes all spare height, keeping the section list at the top of the scroll
		// area.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;

		panel.add(Box.createGlue(), constraints);

		new JScrollPane(panel).setBorder(BorderFactory.createEmptyBorder());

		return panel;
	}

	/**
	 * Package-level accessors give helper classes the panel's private state and the shared static
	 * resources.
	 */
	static boolean isUpdating(ToolPanel panel) {
		return panel.updating;
	}

	static JComboBox getComboBox(ToolPanel panel) {
		return panel.comboBox;
	}

	static Icon getRefreshIcon() {
		return ToolPanel.refreshIcon;
	}

	static Font getItemFont() {
		return ToolPanel.font;
	}

	static ContextPopupMenu getMenu(ToolPanel panel) {
		return panel.menu;
	}

	static Border getPaddingBorder() {
		return ToolPanel.paddingBorder;
	}

	static Border getFramedBorder() {
		return ToolPanel.framedBorder;
	}

	static Icon getAddIcon() {
		return ToolPanel.addIcon;
	}

	/**
	 * Static Initializer
	 */
	static {
		QResourceManager rm = QResourceManager.getInstance();

		// Each resource or UIManager key is built by firstCharCase and then toLookupString.
		label = rm.getString(ToolPanel.toLookupString(firstCharCase("")));

		// The look and feel must define this font key, or the deriveFont call fails; the font is
		// resized to 12 points.
		font = UIManager.getFont(ToolPanel.toLookupString(firstCharCase(""))).deriveFont(12f);

		color = new Color(0x93AFE0);

		// A 2-pixel line plus 2 pixels of padding gives 4 pixels of border on each side, matching
		// paddingBorder's 4-pixel inset.
		framedBorder = new CompoundBorder(new LineBorder(ToolPanel.color, 2), new EmptyBorder(2, 2, 2, 2));

		paddingBorder = new EmptyBorder(4, 4, 4, 4);

		rm = QResourceManager.getInstance();

		addIcon = rm.getImage(ToolPanel.toLookupString(firstCharCase("")));

		rm = QResourceManager.getInstance();

		refreshIcon = rm.getImage(ToolPanel.toLookupString(firstCharCase("")));
	}

	/**
	 * Toggles the 0x20 bit of the first character of strings shorter than
	 * two characters.
	 */
	private static char[] firstCharCase(String str) {

		char[] chars = str.toCharArray();

		// Only a one-character input changes: bit 0x20 flips, for example 'a' becomes 'A'. Any
		// other input comes back as an unchanged fresh array.
		if (chars.length == 1) {
			chars[0] ^= 0x20;
		}

		return chars;
	}

	/**
	 * Decodes the given characters into an interned lookup key.
	 */
	private static String toLookupString(char[] chars) {

		// XORs the array in place with a five-value mask chosen by index mod 5. This is harmless
		// because firstCharCase always supplies a fresh array.
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= switch (i % 5) {
			case 0 -> 0x24;
			case 1 -> 0x0F;
			case 2 -> 0x3B;
			case 3 -> 0x62;
			default -> 0x20;
			};
		}

		return (new String(chars)).intern();
	}

}
