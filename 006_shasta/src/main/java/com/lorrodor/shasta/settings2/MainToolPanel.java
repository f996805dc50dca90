/*
 * Builds a settings panel that stacks a toolbar, a project selector combo and a scrollable item
 * list, and keeps them in step with selection and project events. The constructor lays out the
 * rows top to bottom with one GridBagConstraints, then registers with SelectionManager and
 * ProjectManager so that selectionChanged and onChanged are called later. A selected Node is
 * resolved through its id to a Section of the current project and highlighted in the list. Project
 * events reload the combo's names or reselect a project and rebuild the list. The static block
 * loads label text, a font, two borders and two icons once per class.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.dialogs.ProjectEvent;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.settings2.actions.DeleteAction;
import com.lorrodor.shasta.settings2.actions.EditAction;
import com.lorrodor.shasta.settings2.actions.ExportAction;
import com.lorrodor.shasta.settings2.actions.ImportAction;
import com.lorrodor.shasta.settings2.actions.NewAction;
import com.lorrodor.shasta.settings2.actions.ResetAction;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.toolbar.BaseToolBar;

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

public class MainToolPanel extends JPanel implements SelectionListener, SectionListener {
	/**
	 * Text for the label in front of the project combo, looked up through QResourceManager in the
	 * static block.
	 */
	private static final String typeLabelText;
	private static final Font headerFont;

	/**
	 * Used only to build compoundBorder.
	 */
	private static final Color highlightColor;
	private static final Border compoundBorder;
	private static final Border emptyBorder;
	private static final Icon normalIcon;
	private static final Icon selectedIcon;

	private BaseToolBar toolbar;
	private ContextPopupMenu actionMenu;
	private JComboBox typeCombo;
	/**
	 * Set to true around onChanged's combo reload and its type-1 reselection; other package code
	 * reads it through isUpdating.
	 */
	private boolean updating = false;
	/**
	 * Assigned inside createListPanel, not in the constructor body; selectionChanged and onChanged
	 * both use it.
	 */
	private ItemListPanel listPanel;

	public MainToolPanel() {
		super(new GridBagLayout());
		BorderFactory.createCompoundBorder();
		// The toolbar and the popup menu are built first, and both take their items from the same
		// six action singletons.
		toolbar = createToolbar();
		actionMenu = createActionMenu();

		// One constraints object is reused. Each row bumps gridy, and the first four rows fill
		// only horizontally with no vertical weight, so they keep their preferred height.
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(toolbar, gc);

		gc.gridy++;
		add(new LineSeparator(0, SystemColor.controlShadow), gc);

		gc.gridy++;
		add(createTypeSelector(), gc);

		gc.gridy++;
		add(new LineSeparator(0, SystemColor.controlShadow), gc);

		gc.gridy++;
		// Only the list row gets weighty 1 and BOTH fill, so it absorbs all extra height when the
		// panel grows.
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		// createListPanel returns the inner panel, and it is wrapped in the scroll pane added
		// here.
		add(new JScrollPane(createListPanel()), gc);

		// The toolbar is refreshed once after the layout exists; later refreshes come from the two
		// listener callbacks.
		toolbar.refresh();

		// Registration comes last, after typeCombo and listPanel exist, because both callbacks
		// dereference them.
		SelectionManager.getInstance().addListener(this);
		ProjectManager.getInstance().addListener(this);
	}

	/**
	 * Every selection change refreshes the toolbar. The list changes only when the selection is a
	 * Node with a non-null id that the current project's findItem resolves to a Section; any other
	 * selection leaves the list as it is.
	 */
	@Override
	public void selectionChanged(SelectionEvent e) {
		toolbar.refresh();

		Object selection = e.getSelection();
		if (selection != null && selection instanceof Node) {
			String id = ((Node) selection).getNodeId();
			
			if (id != null) {
				Section se = ProjectManager.getInstance().getCurrentProject().findItem(id);
				if (se != null) listPanel.select(se);
			}
		}
	}

	/**
	 * Dispatches on the event's numeric type. Types 2, 3 and 4 reload the combo with
	 * ProjectManager's current names: type 3 restores the previously selected index, and type 4
	 * selects the first entry. Type 1 selects the event's name and rebuilds the list. The toolbar
	 * is refreshed at the end of every path.
	 */
	@Override
	public void onChanged(ProjectEvent e) {
		int counter = OptionItem.flag;
		if (e.getType() == 2 || e.getType() == 3 || e.getType() == 4) {
			int selectedIndex = -1;
			// The index is read before removeAllElements empties the model. Restoring by position
			// assumes the reloaded names keep their order; for example, if index 2 was selected,
			// index 2 is selected again after the reload.
			if (e.getType() == 3) {
				selectedIndex = typeCombo.getSelectedIndex();
			}

			// The model is emptied and refilled with updating set, since DefaultComboBoxModel
			// edits change the combo's selection and can fire its action listener.
			updating = true;
			LinkedList projectNames = ProjectManager.getInstance().getProjectNames();
			DefaultComboBoxModel model = (DefaultComboBoxModel) typeCombo.getModel();
			model.removeAllElements();
			Iterator iterator = projectNames.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					updating = false;
					break;
				}
				model.addElement(iterator.next());
				if (counter != 0) {
					break;
				}
			}

			if (selectedIndex != -1) {
				typeCombo.setSelectedIndex(selectedIndex);
			}

			// selectedIndex is captured only for type 3, so for type 4 nothing is restored and the
			// first entry is selected.
			if (e.getType() == 4) {
				typeCombo.setSelectedIndex(0);
			}

			if (counter == 0) {
				toolbar.refresh();
				return;
			}
		}
		// Type 1 selects the named project with updating set. It then rebuilds listPanel and calls
		// revalidate and repaint so Swing lays out and redraws the new children.
		if (e.getType() == 1) {
			updating = true;
			typeCombo.setSelectedItem(e.getName());
			listPanel.rebuild();
			listPanel.revalidate();
			listPanel.repaint();
			updating = false;
		}
		toolbar.refresh();
	}

	/**
	 * Toolbar order is New, Edit, Delete, a divider, then Import, Export and Reset.
	 */
	private BaseToolBar createToolbar() {
		BaseToolBar bar = new BaseToolBar(0, null, false);
		bar.addItem(NewAction.INSTANCE.createToolButton());
		bar.addItem(EditAction.INSTANCE.createToolButton());
		bar.addItem(DeleteAction.INSTANCE.createToolButton());
		bar.addDivider();
		bar.addItem(ImportAction.INSTANCE.createToolButton());
		bar.addItem(ExportAction.INSTANCE.createToolButton());
		bar.addItem(ResetAction.INSTANCE.createToolButton());
		return bar;
	}

	/**
	 * Mirrors the toolbar's actions and order, with a separator in place of the divider; other
	 * classes obtain it through getActionMenu.
	 */
	private ContextPopupMenu createActionMenu() {
		ContextPopupMenu menu = new ContextPopupMenu();
		menu.add(NewAction.INSTANCE.createMenuItem());
		menu.add(EditAction.INSTANCE.createMenuItem());
		menu.add(DeleteAction.INSTANCE.createMenuItem());
		menu.addSeparator();
		menu.add(ImportAction.INSTANCE.createMenuItem());
		menu.add(ExportAction.INSTANCE.createMenuItem());
		menu.add(ResetAction.INSTANCE.createMenuItem());
		return menu;
	}

	private JComponent createTypeSelector() {
		JPanel panel = new JPanel(new GridBagLayout());
		LinkedList projectNames = ProjectManager.getInstance().getProjectNames();
		// The combo is filled once from the names list, and a non-editable JComboBox starts on the
		// first entry. The next line then selects the current project's getEncodedText value,
		// which leaves the selection unchanged if that value is not among the names.
		typeCombo = new JComboBox(projectNames.toArray());
	    typeCombo.setSelectedItem(ProjectManager.getInstance().getCurrentProject().getEncodedText());
	    // The listener is attached after the initial setSelectedItem, so that first selection does
	    // not reach ComboSelectListener.
	    typeCombo.addActionListener(new ComboSelectListener(this));
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		// The label has 6-pixel insets on all sides. The combo keeps top, bottom and right but
		// drops its left inset, so it sits right after the label's 6-pixel right gap.
		gc.insets.top = 6;
		gc.insets.left = 6;
		gc.insets.bottom = 6;
		gc.insets.right = 6;
		panel.add(new JLabel(typeLabelText), gc);

		gc.gridx++;
		// weightx 1 with HORIZONTAL fill lets the combo take all spare width in the row.
		gc.weightx = 1;
		gc.insets.left = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(typeCombo, gc);
		return panel;
	}

	/**
	 * Puts listPanel at the top of a window-colored panel, with glue below it that takes all spare
	 * height, so the items stay packed at the top. The constructor wraps the returned panel in its
	 * scroll pane.
	 */
	private JPanel createListPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(SystemColor.window);
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
	    listPanel = new ItemListPanel(this);
		panel.add(listPanel, gc);

	    gc.gridy++;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), gc);

		JScrollPane pane = new JScrollPane(panel);
		pane.setBorder(BorderFactory.createEmptyBorder());
		return panel;
	}

	static boolean isUpdating(MainToolPanel p) {
		return p.updating;
	}

	static JComboBox getTypeCombo(MainToolPanel p) {
		return p.typeCombo;
	}

	static Icon getSelectedIcon() {
		return selectedIcon;
	}

	static Font getHeaderFont() {
		return headerFont;
	}

	static ContextPopupMenu getActionMenu(MainToolPanel p) {
		return p.actionMenu;
	}

	static Border getEmptyBorder() {
		return emptyBorder;
	}

	static Border getCompoundBorder() {
		return compoundBorder;
	}

	static Icon getNormalIcon() {
		return normalIcon;
	}

	/**
	 * XORs each char with one of five keys chosen by index mod 5, writes it back into the given
	 * array and interns the result. For example, index 7 gives 7 % 5 = 2 and uses the '.' key,
	 * while index 5 wraps back to the index-0 key.
	 */
	private static String decode(char[] text) {
	    for (int i = 0, l = text.length; i < l; i++) {
	        char c = text[i];
	        switch (i % 5) {
	            case 0:
	                c ^= 'b';
	                break;
	            case 1:
	                c ^= 4;
	                break;
	            case 2:
	                c ^= '.';
	                break;
	            case 3:
	                c ^= 'a';
	                break;
	            default:
	                c ^= 'V';
	                break;
	        }
	        text[i] = c;
	    }
	    return new String(text).intern();
	}

	/**
	 * A one-character input is XORed with 'V' before decode applies its index-0 key; inputs of any
	 * other length are returned as plain char arrays.
	 */
	private static char[] toChars(String plain) {
	    char[] text = plain.toCharArray();
	    if (text.length == 1) {
	        text[0] = (char) (text[0] ^ 'V');
	    }
	    return text;
	}

	static {
		typeLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		// deriveFont(12F) keeps the UI default font's family and style but sets its size to 12
		// points.
		headerFont = UIManager.getFont(decode(toChars(""))).deriveFont(12F);
		highlightColor = new Color(147, 175, 224);
		// compoundBorder is a 2-pixel line plus 2 pixels of inner padding, 4 pixels per side in
		// total. emptyBorder also reserves 4 pixels per side, so swapping one for the other keeps
		// the content in the same place.
		compoundBorder = new CompoundBorder(new LineBorder(highlightColor, 2), new EmptyBorder(2, 2, 2, 2));
		emptyBorder = new EmptyBorder(4, 4, 4, 4);
		normalIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
		selectedIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	}
}
