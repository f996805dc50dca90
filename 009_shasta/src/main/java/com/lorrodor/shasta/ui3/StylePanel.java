/*
 * Lets the user pick a ButtonSkin from a combo box filled with FileStore entries, shows the chosen
 * skin's image in a fixed-size preview, and edits two DisplaySettings flags with two check boxes.
 * prepare must run before loadFrom, because it installs the combo model that loadFrom selects
 * within and then renders the preview. saveTo writes the selected skin and both flags back to the
 * document's DisplaySettings, and refreshPreview lets other classes in the package redraw the
 * preview.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.diagram.DisplaySettings;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.store2.FileStore;
import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.widgets.ImagePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * Panel providing style selection options.
 *
 */
public class StylePanel extends JPanel implements EntityEditor {
    private static final DialogMetrics metrics = DialogMetrics.getInstance();

    /**
     * Each label text is looked up once at class initialization, using a key produced by
     * decodeString.
     */
    private static final String comboLabelText = ResourceManager.getInstance().getString(decodeString(""));
    private static final String boldLabelText = ResourceManager.getInstance().getString(decodeString(""));
    private static final String italicLabelText = ResourceManager.getInstance().getString(decodeString(""));
    /**
     * Serves as both the preferred and the minimum size, so the layout never shrinks the preview
     * below 410 by 160 pixels.
     */
    private static final Dimension previewSize = new Dimension(410, 160);

    private JComboBox styleCombo;
    private ImagePanel preview;
    private JCheckBox boldCheck;
    private JCheckBox italicCheck;

    public StylePanel(int columns) {
        super(new GridBagLayout());
        // Builds one column of rows: combo, preview, check boxes, and then glue with weighty 1
        // that takes all extra height so the rows above stay packed at the top.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(buildComboPanel(), c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0D;
        c.insets.top = metrics.getCheckBoxSize().height;
        add(buildPreviewPanel(), c);

        c.gridy = 2;
        c.insets.top = metrics.getCheckBoxSize().height;
        add(buildCheckPanel(), c);

        c.gridy = 3;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }

    /**
     * Builds the combo box panel. The panel contains a label and the
     * combo box control.
     *
     * @return a combo box panel
     */
    private JPanel buildComboPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        JLabel label = new JLabel(comboLabelText);
        panel.add(label, c);

        c.gridy++;
        c.insets.top = metrics.getSmallStrutSize().height;
        styleCombo = new JComboBox();
        // The listener and renderer are attached to the combo itself, so they stay in place when
        // populateStyles later replaces the model.
        styleCombo.addItemListener(new SelectionListener(this));
        styleCombo.setRenderer(new LabeledItemRenderer());
        panel.add(styleCombo, c);

        return (panel);
    }

    /**
     * Builds the preview panel.
     *
     * @return a preview panel
     */
    private JPanel buildPreviewPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        preview = new ImagePanel();
        preview.setPreferredSize(previewSize);
        preview.setMinimumSize(previewSize);

        // A 1-pixel dark outer line surrounds a 4-pixel window-colored band around the image.
        Border lineBorder = new LineBorder(SystemColor.controlDkShadow, 1);
        Border whiteBorder = new LineBorder(SystemColor.window, 4);
        preview.setBorder(new CompoundBorder(lineBorder, whiteBorder));

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(preview, c);

        return (panel);
    }

    /**
     * Creates the check panel. The panel contains two check boxes.
     *
     * @return a check panel
     */
    private JPanel buildCheckPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        boldCheck = new JCheckBox(boldLabelText);
        italicCheck = new JCheckBox(italicLabelText);
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(boldCheck, c);

        c.gridy++;
        c.insets.top = metrics.getStrutSize().height;
        panel.add(italicCheck, c);

        // Glue in column 1, spanning both rows, takes the extra width so the check boxes stay at
        // the left.
        c.gridx = 1;
        c.gridy = 0;
        c.gridheight = 2;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        return (panel);
    }

    public void prepare(PageDocument document) {
        // Populate combo
        populateStyles();
    }

    public void loadFrom(PageDocument document) {
        // Extract column info
        DisplaySettings displaySettings = document.getStyles();

        // Set styles
        ButtonSkin labeledItem = displaySettings.getScheme();

        // getIndexOf matches by equals. If the stored scheme is not in the list, index 0 is
        // selected, which needs the non-empty model that prepare installs. A non-zero
        // ScriptListPanel.skipFlag also forces index 0 even when a match is found.
        DefaultComboBoxModel model = (DefaultComboBoxModel) styleCombo.getModel();
        if (model.getIndexOf(labeledItem) != -1) {
            styleCombo.setSelectedItem(labeledItem);
            if (ScriptListPanel.skipFlag != 0) {
                styleCombo.setSelectedIndex(0);
            }
        } else {
            styleCombo.setSelectedIndex(0);
        }

        // Set checkbox values on boldCheck and italicCheck
        boldCheck.setSelected(displaySettings.getShowFlag());
        // The italic box holds the enabled flag and the bold box holds the show flag, and saveTo
        // writes them back with the same pairing.
        italicCheck.setSelected(displaySettings.getEnabledFlag());
    }

    /**
     * Any combination of selection and check boxes is accepted.
     */
    public boolean isValid(PageDocument document) {
        return (true);
    }

    public void saveTo(PageDocument document) {
        // Extract column info
        DisplaySettings displaySettings = document.getStyles();

        // Stores the combo's current selection, which is null when the combo has no entries.
        displaySettings.setScheme(selectedStyle());
        displaySettings.setShowFlag(boldCheck.isSelected());
        displaySettings.setEnabledFlag(italicCheck.isSelected());
    }

    public void release(PageDocument block) {

    }

    private void populateStyles() {
        // Extract styles
        FileStore labeledItemManager = FileStore.getInstance();
        // The combo model is built from an array copy of this list, so later changes to the list
        // do not reach the combo. A DefaultComboBoxModel built from a non-empty array selects its
        // first element, so the preview shows the first entry.
        LinkedList list = labeledItemManager.listEntries();

        // Set combo
        styleCombo.setModel(new DefaultComboBoxModel(list.toArray()));

        // Create preview
        renderPreview();
    }

    private void renderPreview() {
        ButtonSkin style = selectedStyle();
        // The selection is read at call time, so calling this after a selection change shows the
        // newly chosen skin.
        BufferedImage image = style.getImage4();
        preview.setImage(image);
    }

    private ButtonSkin selectedStyle() {
        ButtonSkin style = (ButtonSkin) styleCombo.getSelectedItem();
        return (style);
    }

    /**
     * A static entry point in the package that redraws the preview of the given panel.
     */
    static void refreshPreview(StylePanel stylePanel) {
        stylePanel.renderPreview();
    }

    // XOR-decodes a string literal with a five-character key
    private static String decodeString(String str) {
        // toCharArray returns a copy, so the argument is left untouched. Keys cycle by position
        // modulo 5 through 78, 87, 18, 36 and 101, so position 5 reuses 78. Running the result
        // through this method again gives back the input.
        char[] cs = str.toCharArray();
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 78;
                break;
            case 1:
                key = 87;
                break;
            case 2:
                key = 18;
                break;
            case 3:
                key = 36;
                break;
            default:
                key = 101;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
