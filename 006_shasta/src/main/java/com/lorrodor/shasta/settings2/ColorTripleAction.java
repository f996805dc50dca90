/*
 * Action that edits three ShapeStyle values kept in a ParamGroup through an inherited properties
 * dialog and shows them as one text label. The dialog reads the styles through the three get
 * methods and hands edits back to applyProperties. That method stores them through ParamGroup's
 * static setters, rebuilds the label and marks the group's section parent as loaded. updateState
 * also rebuilds the label, so the text follows changes made elsewhere. The dialog opens only after
 * the project manager confirms saving.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.actions3.PropertiesDialogAction2;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.event.ActionEvent;

public class ColorTripleAction extends PropertiesDialogAction2 {

    final ParamGroup owner;
    private static final String[] strings;

    public ColorTripleAction(ParamGroup owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (ProjectManager.getInstance().confirmSave()) {
            super.actionPerformed(event);
        }
    }

    @Override
    protected void applyProperties(ShapeStyle one, ShapeStyle two, ShapeStyle three) {
        // All three styles are stored before updateText runs, because the label is built by
        // reading them back through the getters.
        ParamGroup.assignFirstValue(owner, one);
        ParamGroup.assignSecondValue(owner, two);
        ParamGroup.assignThirdValue(owner, three);
        updateText();
        owner.getItem().getParent().setLoaded(true);
    }

    @Override
    protected ShapeStyle getFirstProperty() {
        return ParamGroup.firstValueOf(owner);
    }

    @Override
    protected ShapeStyle getSecondProperty() {
        return ParamGroup.secondValueOf(owner);
    }

    @Override
    protected ShapeStyle getThirdProperty() {
        return ParamGroup.thirdValueOf(owner);
    }

        protected void initLayout() {
    }

        protected void initValues() {
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void updateState() {
        super.updateState();
        updateText();
    }

    /**
     * Builds "label1 style1 label2 style2 label3 style3" from ParamGroup's static labels and
     * formatColor, then fires it under the first table name with a null old value.
     */
    private void updateText() {
        StringBuffer labelText = new StringBuffer();
        labelText.append(ParamGroup.getFirstLabel());
        labelText.append(" ");
        labelText.append(formatColor(getFirstProperty()));
        labelText.append(" ");
        labelText.append(ParamGroup.getSecondLabel());
        labelText.append(" ");
        labelText.append(formatColor(getSecondProperty()));
        labelText.append(" ");
        labelText.append(ParamGroup.getThirdLabel());
        labelText.append(" ");
        labelText.append(formatColor(getThirdProperty()));
        firePropertyChange(strings[0], null, labelText.toString());
    }

    /**
     * Formats one style as the fill color in uppercase text, the opacity times 100 (0.25 gives
     * 25), a table suffix, the fourth label, the uppercase line color, the thickness and the fifth
     * label, with single spaces between the color and number parts.
     */
    private String formatColor(ShapeStyle shape) {
        StringBuffer labelText = new StringBuffer();
        labelText.append(XmlValueConverter.colorToString(shape.getFillColor()).toUpperCase());
        labelText.append(" ");
        labelText.append(XmlValueConverter.floatToString(shape.getOpacity() * 100F));
        labelText.append(strings[1]);
        labelText.append(ParamGroup.getFourthLabel());
        labelText.append(" ");
        labelText.append(XmlValueConverter.colorToString(shape.getLineColor()).toUpperCase());
        labelText.append(" ");
        labelText.append(XmlValueConverter.intToString(shape.getThickness()));
        labelText.append(ParamGroup.getFifthLabel());
        return labelText.toString();
    }

    // Decodes the obfuscated string table.
    static {
        String as[] = new String[2];
        String as1[] = as;
        int i = 0;
        String s1 = "";
        int l = -1;
        decoding:
        while (true) {
            int k = l;
            char ac[] = s1.toCharArray();
            for (int l1 = 0; l1 < ac.length; l1++) {
                char c = ac[l1];
                int key;
                switch (l1 % 5) {
                    case 0: // '\0'
                        key = '\006';
                        break;

                    case 1: // '\001'
                        key = 'O';
                        break;

                    case 2: // '\002'
                        key = '\177';
                        break;

                    case 3: // '\003'
                        key = 'a';
                        break;

                    default:
                        key = 'R';
                        break;
                }
                ac[l1] = (char) (c ^ key);
            }

            String s = (new String(ac)).intern();
            // The pass with k = -1 fills slot 0 and sets l to 0; the next pass fills slot 1 and
            // exits, so both slots are set before strings is assigned.
            switch (k) {
                case 0: // '\0'
                    as1[i] = s;
                    break decoding;

                default:
                    as1[i] = s;
                    s1 = "";
                    as1 = as;
                    i = 1;
                    l = 0;
                    break;
            }
        }
        strings = as;
    }
}
