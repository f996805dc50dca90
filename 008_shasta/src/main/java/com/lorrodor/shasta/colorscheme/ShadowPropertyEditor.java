/*
 * Edits the three ShapeStyle values and the flag of a CompositeSetting through the inherited value
 * edit action. The getters read directly from the setting. save writes all four values back,
 * rebuilds a summary text and marks the owning scheme dirty. The summary is fired as a property
 * change after each save and on every state update.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.ui.action.ValueEditAction;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.event.ActionEvent;

/**
 * ShadowPropertyEditor edits the three shape styles and the flag of a composite setting.
 */
public class ShadowPropertyEditor extends ValueEditAction {

    /**
     * The composite setting being edited. Its section must have an owning scheme, because save
     * walks getSection().getOwner().
     */
    final CompositeSetting owner;

    private static final String[] messages = new String[] {
       decode(""),
       decode(""),
    };

    public ShadowPropertyEditor(CompositeSetting owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Opens the editor only when the script manager's unsaved check returns true.
        if (ScriptManager.getInstance().checkUnsaved()) {
            super.actionPerformed(e);
        }
    }

    @Override
    protected void beginEdit() {
    }

    @Override
    protected void endEdit() {
    }

    @Override
    protected void save(ShapeStyle shape1, ShapeStyle shape2, ShapeStyle shape3, boolean flag) {
        // All four values are written before updateText, so the summary reflects the new styles
        // and flag.
        this.owner.setFirst(shape1);
        this.owner.setSecond(shape2);
        this.owner.setThird(shape3);
        this.owner.setEnabled(flag);
        updateText();
        this.owner.getSection().getOwner().setDirty(true);
    }

    @Override
    protected ShapeStyle getFirst() {
        return this.owner.getFirst();
    }

    @Override
    protected ShapeStyle getSecond() {
        return this.owner.getSecond();
    }

    @Override
    protected ShapeStyle getThird() {
        return this.owner.getThird();
    }

    @Override
    protected boolean isFlag() {
        return this.owner.isEnabled();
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

    private void updateText() {
        final StringBuffer sb = new StringBuffer();
        // The fifth label is prefixed only when the flag is set. Otherwise the summary starts with
        // the text label.
        if (isFlag()) {
            sb.append(CompositeSetting.getLabelFifth()).append(" ");
        }
        // The order is: text label, first style, first label, second style, second label, third
        // style. Each part is separated by a space.
        sb.append(CompositeSetting.getLabelText()).append(" ").
                append(formatColor(getFirst())).append(" ").
                append(CompositeSetting.getLabelFirst()).append(" ").
                append(formatColor(getSecond())).append(" ").
                append(CompositeSetting.getLabelSecond()).append(" ").
                append(formatColor(getThird()));
        firePropertyChange(messages[1], null, sb.toString());
    }

    /**
     * Produces the fill color as upper-case hex, then the opacity scaled by 100 (0.5 becomes 50.0F
     * before formatting) followed by messages[0]. It then adds the third label, the line color as
     * upper-case hex, and the thickness followed by the fourth label.
     */
    private String formatColor(ShapeStyle shape) {
        final StringBuffer sb = new StringBuffer();
        sb.append(XmlUtils.colorToHex(shape.getFillColor()).toUpperCase()).
                append(" ").append(XmlUtils.floatToString(shape.getOpacity() * 100.0F)).
                append(messages[0]).append(CompositeSetting.getLabelThird()).
                append(" ").append(XmlUtils.colorToHex(shape.getLineColor()).toUpperCase()).
                append(" ").append(XmlUtils.intToString(shape.getThickness())).
                append(CompositeSetting.getLabelFourth());
        return sb.toString();
    }

    /**
     * XORs each character with a key picked by its index mod 5, then interns the result. Applying
     * the same keys again restores the input.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
