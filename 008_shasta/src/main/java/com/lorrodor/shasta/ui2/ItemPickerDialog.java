package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ItemPickerDialog extends ThreeButtonDialog {
    private static final String title;
    private static final String label;
    private static final int visibleColumns = 3;
    private static final int sizeScale = 3;
    private JList itemList;
    
    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        title = resourceManager.getString(xorDecode("".toCharArray()));
        label = resourceManager.getString(xorDecode("".toCharArray()));
    }

    /**
     * Constructs instance.
     */
    public ItemPickerDialog(Frame parent) {
        super(parent, title, true);
    }

    /**
     * Creates the dialog content.
     */
    @Override
    protected JComponent createContent() {
        CachedImage selectedImage = AssetManager.getInstance().getArchive();
        Object[] allImages = AssetManager.getInstance().listArchives().toArray();
        itemList = new JList(allImages);
        itemList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        ImageListRenderer itemListRenderer = new ImageListRenderer(selectedImage, null);
        itemList.setCellRenderer(itemListRenderer);
    
        itemList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.setVisibleRowCount((int)(Math.ceil(allImages.length/(double)visibleColumns)));

        itemList.addMouseListener(new Target(this));
        
        // size the viewport from the largest rendered item
        int maxItemWidth = 0;
        int maxItemHeight = 0;
        for (int i=0; i<allImages.length; i++) {
            Component itemComponent = itemListRenderer.getListCellRendererComponent(itemList, allImages[i], i, false, false);
            Dimension size = itemComponent.getPreferredSize();
            maxItemWidth = Math.max(size.width, maxItemWidth);
            maxItemHeight = Math.max(size.height, maxItemHeight);
        }

        JScrollPane itemScrollPane = new JScrollPane(itemList);
        itemScrollPane.getViewport().setPreferredSize(new Dimension(maxItemWidth*sizeScale, maxItemHeight*sizeScale));
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(label), constraints);
        
        constraints.gridy++;
        constraints.weightx = 1; constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        panel.add(itemScrollPane, constraints);
        
        itemList.setSelectedIndex(0);
        return panel;
    }
    
    public CachedImage getSelectedItem() {
        return (CachedImage)itemList.getSelectedValue();
    }

    public void setSelectedItem(CachedImage selectedImage) {
        itemList.setSelectedValue(selectedImage, true);       
    }
    
    
    // decodes the characters with a repeating five-char XOR key
    private static String xorDecode(char[] decode) {
        int length = decode.length;
        for (int i=0; i<length; i++)
            decode[i]^=(
                i%5==0?'{':
                i%5==1?'W':
                i%5==2?'A':
                i%5==3?'\u0004':
                'p'
            );
        return new String(decode).intern();
    }
}
