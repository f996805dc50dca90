/*
 * A modal two-button dialog for editing an ImageFile item: a name field with a choose button,
 * width and height spinners, a duration spinner in seconds, and a scrollable image preview.
 * populate copies a viewlet into the widgets, and the getters read them back, turning seconds into
 * milliseconds. createContent builds the widgets and stores them in fields, so populate and the
 * getters need it to have run first. OK closes the dialog only once an item has been set, either
 * by populate or through the static setItem accessor.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.LocalizedFileChooser;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.ItemViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class ObjectPropertiesDialog extends TwoButtonDialog
{
    private static final Logger LOG = DebugLog.getLogger(s("OÓ×µäÀ¨Þ0¯ÅÝ,®"));

    /**
     * These labels, texts and the icon are fetched from QResourceManager once, when the class is
     * first loaded, so they do not change while it is loaded.
     */
    private static final String title = QResourceManager.getInstance()
        .getString(s("UÑ·´"));
    private static final String warningMessage = QResourceManager
        .getInstance().getString(s("@ÒÀªÖÙÆâÑ Ðæä@ÜºØÄÐæäÌà°¦àðâ×¼ÙðáÞ¤ÞÖÖAÛ¬Õ¾Ú§æÔÌÔµ¶àæÑ»ÛµÚ¦!"));
    private static final String prefKey = QResourceManager.getInstance()
        .getString(s("GÕóÂ6¯ÞÑ­¦Þê23zãîáÏîð>÷ÙÈ¬¬"));
    private static final String colorBorderTitle = QResourceManager
        .getInstance().getString(s("K×¼Û¶à0@Ü¤®"));
    private static final String sizeBorderTitle = QResourceManager
        .getInstance().getString(s("Elí÷5§ÚéÆìÅ²ùu"));
    private static final String widthLabelText = QResourceManager
        .getInstance().getString(s("_ùô×3Ö"));
    private static final String heightLabelText = QResourceManager
        .getInstance().getString(s("Pùí|@áí"));
    private static final String durationLabelText = QResourceManager
        .getInstance().getString(s("[Ôç·.ì×çÅðí2Ý "));
    private static final String unitLabelText = QResourceManager.getInstance()
        .getString(s("?÷áuÞÈôÇ<ø£"));
    private static final String colorTooltip = QResourceManager.getInstance()
        .getString(s("Nóêîí:ÿò¹+Å´éò"));
    private static final Icon colorIcon = QResourceManager.getInstance()
        .getImage(s("Sañ.áô0"));
    private static final Dimension defaultSize = new Dimension(500, 300);
    private JTextField nameField;
    private StatefulButton colorButton;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    private JSpinner durationSpinner;
    private ImagePanel previewPanel;
    /**
     * The chosen image definition; while it is null, onOk refuses to close the dialog.
     */
    private ImageFile item;

    public ObjectPropertiesDialog(Dialog owner)
    {
        super(owner, title, true);
        setSize(defaultSize);
        setResizable(true);
    }

    public ObjectPropertiesDialog(Frame owner)
    {
        super(owner, title, true);
        setSize(defaultSize);
        setResizable(true);
    }

    public ImageFile getItem()
    {
        return item;
    }

    /**
     * The spinner models are integer SpinnerNumberModels, so getValue returns an Integer; the
     * spinner fields are set only in createSizePanel.
     */
    public int getItemWidth()
    {
        return ((Integer)widthSpinner.getValue()).intValue();
    }

    public int getItemHeight()
    {
        return ((Integer)heightSpinner.getValue()).intValue();
    }

    public int getDuration()
    {
        // The spinner holds seconds as a Double, and the result is milliseconds truncated toward
        // zero: 1.5 gives 1500, and 0.0015 gives 1.
        double d = (Double)durationSpinner.getValue();
        return (int)(d * 1000.0D);
    }

    public void populate(ItemViewlet v)
    {
        // A null viewlet clears every widget, the item and the preview; when AppFlags.skipFlag is
        // 0, the method then refreshes and returns here.
        if (v == null)
        {
            nameField.setText(null);
            widthSpinner.setValue(Integer.valueOf(0));
            heightSpinner.setValue(Integer.valueOf(0));
            durationSpinner.setValue(Double.valueOf(0.0D));
            item = null;
            previewPanel.setImage(null);
            if (AppFlags.skipFlag == 0)
            {
                invalidate();
                repaint();
                return;
            }
        }
        nameField.setText(v.getDefinition().getName());
        widthSpinner.setValue(Integer.valueOf(v.getItemWidth()));
        heightSpinner.setValue(Integer.valueOf(v.getItemHeight()));
        // Milliseconds are stored as seconds for the spinner: 2500 becomes 2.5, the reverse of
        // getDuration.
        durationSpinner.setValue(Double.valueOf(v.getDuration() / 1000.0D));
        item = v.getDefinition();
        previewPanel.setImage(v.getDefinition().getImage());
        invalidate();
        repaint();
    }

    /**
     * Returns null whenever the current document is not a Document2, which includes a null
     * document, because instanceof is false for null.
     */
    public Document2 getActiveDocument()
    {
        Node document = DocumentManager.getInstance().getDocument();
        Document2 document2=null;
        if (document instanceof Document2) document2=(Document2)document;
        
        return document2;
    }

    @Override
    public void onOk()
    {
        // The dialog is closed through the superclass only when an item is set; otherwise a
        // warning is shown and the dialog stays open.
        if (checkItemSelected()) super.onOk();
    }

    private boolean checkItemSelected()
    {
        if (item == null)
        {
            Dialog dialog=this;
            Dialogs.showWarning(warningMessage, dialog);
            return false;
        }
        return true;
    }

    @Override
    protected JComponent createContent()
    {
        // The left column stacks the color panel, the size panel and a glue filler, and the right
        // column holds the preview. GridBagLayout copies the constraints on each add, so reusing
        // one object changes only the components added later.
        JPanel itemPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        // Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL, so the panels stretch across and stick
        // to the top.
        constraints.anchor = 18;
        constraints.fill = 2;

        JComponent colorPanel = createColorPanel();
        itemPanel.add(colorPanel, constraints);

        constraints.gridy += 1;
        constraints.insets.top = LayoutSpacing.getSectionGap().height;
        
        JComponent sizePanel = createSizePanel();
        itemPanel.add(sizePanel, constraints);

        constraints.gridy += 1;
        // Fill 3 is VERTICAL. With weighty 1, the glue row takes all spare height, which keeps the
        // two panels packed at the top.
        constraints.weighty = 1.0D;
        constraints.fill = 3;

        Component filler = Box.createGlue();

        itemPanel.add(filler, constraints);

        constraints.gridy = 0;
        constraints.gridx += 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        // Gridheight 0 is REMAINDER, so the preview spans every row from row 0 down. Fill 0 (NONE)
        // keeps the scroll pane at its preferred size.
        constraints.gridheight = 0;
        constraints.fill = 0;
        constraints.insets.left = LayoutSpacing.getSectionGap().width;

        JComponent previewPanel = createPreviewPanel();
        JScrollPane flowPane = new JScrollPane(previewPanel);
        // The preferred size is borrowed from ItemListPanel.previewSize so both previews match.
        flowPane.setPreferredSize(ItemListPanel.previewSize);
        itemPanel.add(flowPane, constraints);

        return itemPanel;
    }

    private JPanel createColorPanel()
    {
        JPanel itemPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;

        // Anchor 17 is WEST. The name field takes all extra width, and the button after it keeps
        // its own size with a 3-pixel gap.
        constraints.anchor = 17;
        constraints.fill = 2;

        nameField = new JTextField();
        itemPanel.add(nameField, constraints);

        constraints.gridx += 1;
        constraints.weightx = 0.0D;

        constraints.fill = 0;
        constraints.insets.left = 3;

        colorButton = new StatefulButton(colorIcon);
        // The listener is given this dialog, so it can reach the dialog's fields through the
        // static accessors below.
        colorButton.addActionListener(new ChooseItemListener(this));

        colorButton.setToolTipText(colorTooltip);

        itemPanel.add(colorButton, constraints);
        itemPanel.setBorder(LabelFactory.createTitledBorder(colorBorderTitle));

        return itemPanel;
    }

    private JPanel createSizePanel()
    {
        JPanel itemPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0D;
        constraints.anchor = 17;
        
        constraints.fill = 0;
        JComponent label = new JLabel(widthLabelText);
        itemPanel.add(label, constraints);

        widthSpinner = LabelFactory.createSpinner();
        // Width and height are limited to 0 through 9999 in steps of 1, so values from populate
        // outside that range are not valid for the model.
        widthSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        constraints.gridx += 1;
        constraints.fill = 2;
        constraints.insets.left = LayoutSpacing.getLabelGap().width;
        itemPanel.add(widthSpinner, constraints);

        // The constraints object is shared, so each row puts the label inset back to 0 and sets
        // the row gap before adding its label.
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0D;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = LayoutSpacing.getRowGap().height;
        label = new JLabel(heightLabelText);
        itemPanel.add(label, constraints);

        heightSpinner = LabelFactory.createSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
        constraints.gridx += 1;
        constraints.fill = 2;
        constraints.insets.left = LayoutSpacing.getLabelGap().width;
        itemPanel.add(heightSpinner, constraints);

        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0D;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = LayoutSpacing.getRowGap().height;
        label = new JLabel(durationLabelText);
        itemPanel.add(label, constraints);

        durationSpinner = LabelFactory.createSpinner();
        // A double model makes getValue return a Double, which getDuration and populate rely on.
        durationSpinner.setModel(new SpinnerNumberModel(0.0D,
                0.0D, 9999.0D, 1.0D));

        // The NumberEditor's format pattern, given by s, sets how the seconds are shown and
        // parsed.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(
            durationSpinner, s("uÑ³Ó"));
        durationSpinner.setEditor(editor);
        constraints.gridx += 1;
        constraints.weightx = 0.0D;
        constraints.fill = 2;
        constraints.insets.left = LayoutSpacing.getLabelGap().width;
        itemPanel.add(durationSpinner, constraints);

        constraints.gridx += 1;
        // The unit label has weightx 1, so it soaks up the extra width and the spinners keep their
        // size.
        constraints.weightx = 1.0D;
        label = new JLabel(unitLabelText);
        itemPanel.add(label, constraints);

        itemPanel.setBorder(LabelFactory.createTitledBorder(sizeBorderTitle));

        return itemPanel;
    }

    private JPanel createPreviewPanel()
    {
        previewPanel = new ImagePanel(this);

        return previewPanel;
    }

    /**
     * Each call builds a new PreviewFileChooser with a localized title.
     */
    public LocalizedFileChooser createResourceSource()
    {
        String title = QResourceManager.getInstance().getString(
            s("Ñ°ÚëÞÙð1h»¼¨Ï¨ÝØ"));
        return new PreviewFileChooser(title);
    }
    
    // Decodes an obfuscated string literal.
    private static String s(String x)
    {
        // Same scheme as in ColorSwatchPanel but with other values: a five-value XOR cycle by
        // index mod 5, an extra XOR with 12 for one-char strings, and an interned result.
        int l = x.length();
        char[] y = new char[l];
        x.getChars(0, l, y, 0);
        if (y.length == 1) y[0] ^= 12;
        l = y.length;
        for (int i = 0; l > i; i++)
        {
            y[i] ^= (i % 5 == 0 ? 33 :
                    (i % 5 == 1 ? 55 :
                    (i % 5 == 2 ? 104 :
                    (i % 5 == 3 ? 36 :
                    12))));
        }
        x = new String(y);
        return x.intern();
    }
    
    /**
     * These static accessors give code in the package access to the private preview, the name
     * field, the item, the preference key and the logger.
     */
    static ImagePanel getPreviewPanel(ObjectPropertiesDialog dialog)
    {
        return dialog.previewPanel;
    }

    static JTextField getNameField(ObjectPropertiesDialog dialog)
    {
        return dialog.nameField;
    }

    static ImageFile setItem(ObjectPropertiesDialog dialog, ImageFile item)
    {
        // Returns the value just assigned, so a caller can set the item and use it in one
        // expression.
        return dialog.item = item;
    }

    static String getPrefKey()
    {
        return prefKey;
    }

    static Logger getLogger()
    {
        return LOG;
    }
    
}
