/*
 * Lets the user pick one of the CacheManager's entries from a combo box and shows that entry's
 * image in a fixed-size preview below it. The PanelContract methods drive it: prepare rebuilds the
 * combo model from the cache, load selects the document's current entry, and store writes the
 * selection back into the document's image setting. Selection changes reach updatePreview through
 * ComboSelectionListener and the static onComboSelected hook, so the preview follows the combo
 * selection.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.cache.CacheEntry;
import com.lorrodor.shasta.cache.CacheManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ImagePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class ImagePickerPanel extends JPanel implements PanelContract
{
	//		---------------------------------------------------------------------------------------
	//		Attributes --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	private final static ThemeMetrics layoutMetrics;
	private final static String comboLabelText;
	/**
	 * Used as both the preferred and the minimum size of the preview, so the image area never
	 * shrinks below 410 by 160 pixels.
	 */
	private final static Dimension previewSize;

	private JComboBox comboBox;
	private ImagePanel previewPanel;

	static
	{
		layoutMetrics = ThemeMetrics.getInstance();

		QResourceManager resourceManager = QResourceManager.getInstance();
		comboLabelText = resourceManager.getString(
			xorDecode("".toCharArray()));
		previewSize = new Dimension(410, 160);
	}

	//		---------------------------------------------------------------------------------------
	//		Constructors ------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	public ImagePickerPanel(int maxLabelWidth)
	{
		super(new GridBagLayout());

		//		initialize create the constraints
		GridBagConstraints constraints = new GridBagConstraints();

		//		create the combo panel
		constraints.gridx = 0;
		// Three rows share one constraints object; GridBagLayout copies it on each add, so changes
		// made for a later row do not reach earlier ones.
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		JPanel comboPanel = createComboPanel();
		this.add(comboPanel, constraints);

		//		create the preview panel
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		// This top inset is never reset, so the glue row below also starts one section spacing
		// lower.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		JPanel imagePanel = createPreviewPanel();
		this.add(imagePanel, constraints);

		//		add spacer at the bottom
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		// Only the glue takes extra height, which keeps the combo and preview rows packed at the
		// top.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		Component glue = Box.createGlue();
		this.add(glue, constraints);
	}

	//		---------------------------------------------------------------------------------------
	//		Operations --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	private JPanel createComboPanel()
	{
		//		initialize create the constraints
		GridBagConstraints constraints = new GridBagConstraints();

		//		create the panel
		JPanel panel = new JPanel(new GridBagLayout());

		//		create the label
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		JLabel comboLabel = new JLabel(comboLabelText);
		panel.add(comboLabel, constraints);

		//		create the combo box
		constraints.gridy += 1;
		constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		comboBox = new JComboBox();
		// The listener and renderer are attached once here; reloadItems later replaces only the
		// model, so both stay in place.
		comboBox.addItemListener(new ComboSelectionListener(this));
		comboBox.setRenderer(new ImagePickerCellRenderer());
		panel.add(comboBox, constraints);

		return panel;
	}

	private JPanel createPreviewPanel()
	{
	  JPanel panel = new JPanel(new GridBagLayout());

		//		initialize create the constraints
		GridBagConstraints constraints = new GridBagConstraints();

		//		create the preview panel
		previewPanel = new ImagePanel();
		previewPanel.setPreferredSize(previewSize);
		previewPanel.setMinimumSize(previewSize);
		// A one-pixel dark outline around a four-pixel window-colored margin that separates the
		// image from the edge.
		Border imageBorder =
			new CompoundBorder(
			new LineBorder(SystemColor.controlDkShadow, 1),
			new LineBorder(SystemColor.window, 4));
		previewPanel.setBorder(imageBorder);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(previewPanel, constraints);

		return panel;
	}


	//		---------------------------------------------------------------------------------------
	//		PanelContract implementation --------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	@Override
	public void prepare(Document2 document)
	{
		// The combo list is rebuilt from the cache on every prepare, replacing the previous model.
		reloadItems();
	}

	@Override
	public void load(Document2 document)
	{
	  //		locate the entry and make it selected
		CacheEntry entry = document.getImageSetting().getEntry();
		DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
		// getIndexOf compares with equals, so the document's entry is found only if the cache list
		// holds an equal object; otherwise the first entry is chosen, which needs a non-empty
		// list.
		int position = model.getIndexOf(entry);
		if (position != -1)
		{
			comboBox.setSelectedItem(entry);
		}
		else
		{
			comboBox.setSelectedIndex(0);
		}
	}

	@Override
	public void store(Document2 document)
	{
	  //		set the selected entry as document cache entry
		document.getImageSetting().setEntry(getSelectedEntry());
	}

	@Override
	public boolean isValid(Document2 document)
	{
		// No check is made, so any selection, including none, is accepted.
		return true;
	}

	@Override
	public void cleanup(Document2 document)
	{
	  //		do nothing
	}

	private void reloadItems()
	{
		CacheManager cacheManager = CacheManager.getInstance();
		LinkedList entries = cacheManager.getEntries();

		// A DefaultComboBoxModel built from a non-empty array starts with its first element
		// selected, so the preview can show it straight away.
		comboBox.setModel(
			new DefaultComboBoxModel(
			entries.toArray()));

		updatePreview();
	}

	/**
	 * Static hook that lets ComboSelectionListener reach the private updatePreview.
	 */
	static void onComboSelected(ImagePickerPanel panel)
	{
    //		update the preview
		panel.updatePreview();
	}

	private void updatePreview()
	{
		// The selected entry's image goes to the preview; this expects a selection to exist.
		CacheEntry entry = getSelectedEntry();;
		BufferedImage image = entry.getImage2();

		previewPanel.setImage(image);
	}

	private CacheEntry getSelectedEntry()
	{
		CacheEntry item = (CacheEntry) comboBox.getSelectedItem();

		return item;
	}

	/**
	 * Same in-place XOR scheme as CommandAction, with this class's own five-char mask repeating by
	 * index modulo 5; the result is interned.
	 */
	private static String xorDecode(char[] buffer)
	{
		char[] mask = new char[]
		{
			0x0003, 0x004c, 0x0067, 0x0049, 0x0060,
		};

		for (int i = 0; i < buffer.length; i++)
		{
		  char value = buffer[i];
			char key = mask[i % mask.length];
			char data = (char) (value ^ key);
			buffer[i] = data;
		}

		return new String(buffer).intern();
	}
}
