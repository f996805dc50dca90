/*
 * Panel that edits a TextItem, with a text field for its text and a check box for whether its
 * format is HTML. onSiteAdded copies the item into the controls, onSiteRemoved copies them back,
 * and acceptSite refuses an empty text. Its label texts are fetched from QResourceManager once,
 * when the class loads.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export2.BaseItem;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.export2.TextItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class TextContentPanel extends NullPanel {
	private static final String titleText;
    private static final String nameText;
    private static final String htmlLabelText;

    private JTextField textField;
    private JCheckBox htmlCheckBox;
    
    static {
        // Each resource key is unmasked by cad and resolved only once per class load.
        QResourceManager qresourcemanager = QResourceManager.getInstance();
        String s = qresourcemanager.getString(cad(""));
        titleText = s;
        QResourceManager qresourcemanager1 = QResourceManager.getInstance();
        String s1 = qresourcemanager1.getString(cad(""));
        nameText = s1;
        QResourceManager qresourcemanager2 = QResourceManager.getInstance();
        String s2 = qresourcemanager2.getString(cad(""));
        htmlLabelText = s2;
    }

    /**
     * Stacks a red title label, the text field, a second label and the HTML check box in one
     * horizontally stretched column. It ends with glue that takes all spare height, so the
     * controls stay at the top.
     */
    public TextContentPanel()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 17;
        JLabel jlabel = new JLabel(titleText);
        jlabel.setForeground(Color.RED);
        add(jlabel, gridbagconstraints);
        gridbagconstraints.gridy++;
        // This related-gap inset also applies to the following label, because the constraints
        // object is reused until the check box row sets a larger gap.
        gridbagconstraints.insets.top = ModePanel.getHeaderStyle().getRelatedGap().height;
        textField = new JTextField();
        add(textField, gridbagconstraints);
        gridbagconstraints.gridy++;
        JLabel jlabel1 = new JLabel(nameText);
        add(jlabel1, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.insets.top = ModePanel.getLabelStyle().getUnrelatedGap().height;
        htmlCheckBox = new JCheckBox(htmlLabelText);
        add(htmlCheckBox, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.fill = 1;
        add(Box.createGlue(), gridbagconstraints);
    }

    @Override
    public void onSiteAdded(BaseItem baseitem)
    {
        super.onSiteAdded(baseitem);
        // Casts to TextItem, so other BaseItem types throw ClassCastException; the check box is
        // ticked only for HTML_TEXT.
        TextItem textitem = (TextItem)baseitem;
        textField.setText(textitem.getText());
        htmlCheckBox.setSelected(textitem.getFormat() == TextFormat.HTML_TEXT);
    }

    @Override
    public void onSiteRemoved(BaseItem baseitem)
    {
        super.onSiteRemoved(baseitem);
        TextItem textitem = (TextItem)baseitem;
        // The text is stored untrimmed. A ticked box sets HTML_TEXT and, unless
        // BaseEntry.debugMode is set, returns before the plain-text fallback.
        textitem.setText(textField.getText());
        if(htmlCheckBox.isSelected())
        {            
            textitem.setFormat(TextFormat.HTML_TEXT);
            if(!BaseEntry.debugMode)
                return;
        }
        textitem.setFormat(TextFormat.PLAIN_TEXT);
    }

    @Override
    public boolean acceptSite(BaseItem baseitem)
    {
        // Acceptance depends only on the field text passing StringUtils2.isEmpty; the check box
        // plays no part.
        if(StringUtils2.isEmpty(textField.getText()))
        {
            return false;
        } else
        {
            return true;
        }
    }
    
    // Removes the XOR mask from an embedded string constant.
    private static String cad(String s) {
        char as[] = s.toCharArray();
        int i = as.length;
        // Unmasks the String directly with a five-step key, 3, 3, 66, 84, 118, chosen by j % 5.
        for (int j = 0; j < i; j++)
            as[j] ^= (char) (j % 5 == 0 ? 3 : j % 5 == 1 ? 3 : j % 5 == 2 ? 66 : j % 5 == 3 ? 84 : 118);
        return new String(as).intern();
    }
}
