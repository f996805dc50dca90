package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.action4.PointEditAction;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.event.ActionEvent;

public class ColorComponentsAction extends PointEditAction
{
    final PrefsGroup owner;

    private static final String[] MESSAGES = {decodeString(""), decodeString("")};

    // Decodes an obfuscated string constant.
    private static String decodeString(String s) {
        char[] a = s.toCharArray();
        for (int i = 0, ln = a.length; i < ln; i++) {
            char c = a[i];
            switch(i % 5) {
            case 0:
                c = (char) (c ^ 'Z');
                break;
            case 1:
                c = (char) (c ^ '+');
                break;
            case 2:
                c = (char) (c ^ '\u0014');
                break;
            case 3:
                c = (char) (c ^ '\u0005');
                break;
            default:
                c = (char) (c ^ 'h');
                break;
            }
            a[i] = c;
        }
        return (new String(a)).intern();
    }

    public ColorComponentsAction(PrefsGroup owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(ProfileManager.getInstance().isDirty())
            super.actionPerformed(e);
    }

    @Override
    protected void applyValues(ShapeStyle c1, ShapeStyle c2, ShapeStyle c3)
    {
        PrefsGroup.setFirstOf(owner, c1);
        PrefsGroup.setSecondOf(owner, c2);
        PrefsGroup.setThirdOf(owner, c3);
        updateLabel();
        owner.getItem().getModel().setLoaded(true);
    }

    @Override
    protected ShapeStyle getFirstValue()
    {
        return PrefsGroup.getFirstOf(owner);
    }

    @Override
    protected ShapeStyle getSecondValue()
    {
        return PrefsGroup.getSecondOf(owner);
    }

    @Override
    protected ShapeStyle getThirdValue()
    {
        return PrefsGroup.getThirdOf(owner);
    }

    @Override
    public void updateState()
    {
        super.updateState();
        updateLabel();
    }

    private void updateLabel()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(PrefsGroup.getLabelHeader());
        sb.append(" ");
        sb.append(formatComponent(getFirstValue()));
        sb.append(" ");
        sb.append(PrefsGroup.getLabelOne());
        sb.append(" ");
        sb.append(formatComponent(getSecondValue()));
        sb.append(" ");
        sb.append(PrefsGroup.getLabelTwo());
        sb.append(" ");
        sb.append(formatComponent(getThirdValue()));
        firePropertyChange(MESSAGES[1], null, sb.toString());
    }

    private String formatComponent(ShapeStyle c)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(XmlUtils.colorToHex(c.getFillColor()).toUpperCase());
        sb.append(" ");
        sb.append(XmlUtils.floatToString(c.getOpacity() * 100F));
        sb.append(MESSAGES[0]);
        sb.append(PrefsGroup.getLabelThree());
        sb.append(" ");
        sb.append(XmlUtils.colorToHex(c.getLineColor()).toUpperCase());
        sb.append(" ");
        sb.append(XmlUtils.intToString(c.getThickness()));
        sb.append(PrefsGroup.getLabelFour());
        return sb.toString();
    }

    @Override
    protected void beginEdit() {}

    @Override
    protected void endEdit() {}

    @Override
    public boolean isApplicable()
    {
        return true;
    }
}
