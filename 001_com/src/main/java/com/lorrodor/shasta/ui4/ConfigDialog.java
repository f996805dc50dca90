package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.dialog3.ButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.FileItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.History;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Shows the publishing properties of the active document: a combo of the items the document
 * was published to (those whose setting has a viewlet URL) and, below it, the date, time and
 * attachment of the chosen item's setting, with the path for file items.
 * The 001 counterpart of 010 dialog4.ItemSelectionDialog (caller ui.action.PropertiesAction,
 * as 010 resize.ProfileSettingsAction opens that one).
 */
public class ConfigDialog extends ButtonDialog {

	private static final String[] strings = { "" };

	private static final String title = QResourceManager.getInstance().getString(strings[0]);

	private History model;

	private JComboBox itemCombo;
	private FileInfoPanel infoPanel;
	private FilePathPanel pathPanel;

	public ConfigDialog(Frame frame, boolean modal) {
		super(frame, title, modal);
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		itemCombo = new JComboBox();
		itemCombo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof AbstractItem) {
					setText(((AbstractItem) value).getDisplayName());
					setIcon(((AbstractItem) value).getSmallIcon());
				}
				return this;
			}
		});
		itemCombo.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				showItem((AbstractItem) e.getItem());
			}
		});
		panel.add(itemCombo, constraints);

		constraints.gridy++;
		constraints.insets.top = settings.getArrowSize().height;
		infoPanel = new FileInfoPanel();
		panel.add(infoPanel, constraints);
		pathPanel = new FilePathPanel();
		panel.add(pathPanel, constraints);

		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	public void setModel(History history) {
		model = history;
		refreshItems();
		if (itemCombo.getItemCount() > 0) {
			itemCombo.setSelectedIndex(0);
			showItem((AbstractItem) itemCombo.getSelectedItem());
		}
	}

	// Lists only the items that have a setting with a viewlet URL.
	private void refreshItems() {
		itemCombo.removeAllItems();
		for (AbstractItem item : ProjectList.getInstance().getItems()) {
			ViewletSetting setting = model.findSetting(item);
			if (setting != null && setting.getViewlet() != null
					&& !StringUtils2.isEmpty(setting.getViewlet().getViewletUrl())) {
				itemCombo.addItem(item);
			}
		}
	}

	// Shows the chosen item's setting: file items with their path.
	private void showItem(AbstractItem item) {
		ViewletSetting setting = model.findSetting(item);
		boolean file = item instanceof FileItem;
		pathPanel.setVisible(file);
		infoPanel.setVisible(!file);
		if (setting != null) {
			(file ? pathPanel : infoPanel).showFileInfo(setting);
		}
		pack();
	}
}
