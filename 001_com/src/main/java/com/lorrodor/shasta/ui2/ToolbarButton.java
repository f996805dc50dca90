/*
 * Flat toolbar button that draws its own background through BackgroundPainter objects chosen by
 * the rollover, armed and pressed states of its model. Per-instance painters fall back lazily to
 * three shared painters built in the static block. The static block also fills a decoded string
 * table; the tooltip fallback and the extra Action icon keys read it by fixed index. The button's
 * label text is hidden unless textShown is set, and the look and feel UI is replaced with
 * BasicButtonUI, so every button draws the same flat style.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class ToolbarButton extends JButton
{

    /**
     * A 3-pixel gap on each side, applied by initDefaults to every instance.
     */
    protected static final Border emptyBorder = new EmptyBorder(3, 3, 3, 3);
    /**
     * The three shared painters are assigned at the end of the static block. They serve every
     * button that has not set its own painter.
     */
    protected static final BackgroundPainter normalBackground;
    protected static final BackgroundPainter rolloverBackground;
    protected static final BackgroundPainter pressedBackground;
    /**
     * A null per-instance painter means "use the shared default". The getters replace it with the
     * default on first read.
     */
    private BackgroundPainter normalPainter;
    private BackgroundPainter rolloverPainter;
    private BackgroundPainter pressedPainter;
    /**
     * When true, the normal background is drawn even while the mouse is not over the button.
     */
    private boolean borderAlways;
    /**
     * When false, getText returns null, so the UI delegate draws no label even though the text is
     * still stored.
     */
    private boolean textShown;

    public ToolbarButton()
    {
        initDefaults();
    }

    public ToolbarButton(Icon icon)
    {
        super(icon);
        initDefaults();
    }

    public ToolbarButton(Icon icon, Icon icon1)
    {
        super(icon);
        setDisabledIcon(icon1);
        initDefaults();
    }

    public ToolbarButton(Action action)
    {
        super(action);
        initDefaults();
    }

    @Override
    public void updateUI()
    {
        // The call to super installs the current look and feel's delegate first. BasicButtonUI
        // then replaces it, so the button ignores look-and-feel specific painting.
        super.updateUI();
        setUI(BasicButtonUI.createUI(this));
    }

    /**
     * Setting a painter to null restores the shared default on the next get, because the lazy
     * fallback runs again.
     */
    public BackgroundPainter getNormalPainter()
    {
        if(normalPainter == null)
            normalPainter = normalBackground;
        return normalPainter;
    }

    public void setNormalPainter(BackgroundPainter backgroundpainter)
    {
        normalPainter = backgroundpainter;
    }

    public BackgroundPainter getRolloverPainter()
    {
        if(rolloverPainter == null)
            rolloverPainter = rolloverBackground;
        return rolloverPainter;
    }

    public void setRolloverPainter(BackgroundPainter backgroundpainter)
    {
        rolloverPainter = backgroundpainter;
    }

    public BackgroundPainter getPressedPainter()
    {
        if(pressedPainter == null)
            pressedPainter = pressedBackground;
        return pressedPainter;
    }

    public void setPressedPainter(BackgroundPainter backgroundpainter)
    {
        pressedPainter = backgroundpainter;
    }

    public boolean isTextShown()
    {
        return textShown;
    }

    public void setTextShown(boolean flag)
    {
        textShown = flag;
    }

    public boolean isBorderAlways()
    {
        return borderAlways;
    }

    public void setBorderAlways(boolean flag)
    {
        borderAlways = flag;
    }

    /**
     * This runs from inside the JButton(Action) constructor, before initDefaults. It reads the six
     * extra icon kinds from the action under keys strings[1] to strings[6]. Each icon is applied
     * only when the value is non-null, so existing icons are not cleared. A non-Icon value under
     * one of these keys raises ClassCastException.
     */
    @Override
    protected void configurePropertiesFromAction(Action action)
    {
        super.configurePropertiesFromAction(action);
        Object obj = action.getValue(strings[2]);
        if(obj != null)
            setDisabledIcon((Icon)obj);
        obj = action.getValue(strings[5]);
        if(obj != null)
            setDisabledSelectedIcon((Icon)obj);
        obj = action.getValue(strings[1]);
        if(obj != null)
            setPressedIcon((Icon)obj);
        obj = action.getValue(strings[6]);
        if(obj != null)
            setRolloverIcon((Icon)obj);
        obj = action.getValue(strings[4]);
        if(obj != null)
            setRolloverSelectedIcon((Icon)obj);
        obj = action.getValue(strings[3]);
        if(obj != null)
            setSelectedIcon((Icon)obj);
    }

    /**
     * Every constructor calls this last, after the superclass has set the icon or the action. The
     * settings here therefore override anything the superclass applied for opacity, border, focus
     * and rollover.
     */
    protected void initDefaults()
    {
        // The fallback tooltip strings[0] is used only when nothing set a tooltip first, for
        // example an Action that supplies none.
        if(getToolTipText() == null || getToolTipText().length() == 0)
            setToolTipText(strings[0]);
        // Non-opaque, so the UI delegate does not fill the background and only the painters decide
        // what is drawn behind the icon.
        setOpaque(false);
        setBorder(emptyBorder);
        setBorderPainted(true);
        setRolloverEnabled(true);
        setFocusPainted(false);
        // Not focusable, so clicking the button never takes keyboard focus from the component
        // being edited.
        setFocusable(false);
        setBorderAlways(false);
        setTextShown(false);
    }

    @Override
    public String getText()
    {
        if(textShown)
            return super.getText();
        else
            return null;
    }

    /**
     * Backgrounds are painted first and paintBase last, so the icon is drawn on top. Worked cases:
     * hovering without pressing draws normal then rollover; hovering while pressed and armed draws
     * only pressed. Not hovering with borderAlways false draws no background, and with
     * borderAlways true draws normal.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        ButtonModel buttonmodel = getModel();
        // Normal is drawn in three cases: borderAlways is on and the mouse is away; borderAlways
        // is on and the button is armed but not pressed under the mouse; or during a plain hover,
        // which the rollover paint below then covers.
        if(borderAlways && !buttonmodel.isRollover() || borderAlways && buttonmodel.isRollover() && buttonmodel.isArmed() && !buttonmodel.isPressed() || buttonmodel.isRollover() && !buttonmodel.isPressed() && !buttonmodel.isArmed())
            paintNormal(g);
        if(buttonmodel.isRollover() && buttonmodel.isPressed() && buttonmodel.isArmed())
            paintPressed(g);
        if(buttonmodel.isRollover() && !buttonmodel.isPressed() && !buttonmodel.isArmed())
            paintRollover(g);
        // super.paintComponent draws the icon, and the text only when getText is non-null.
        paintBase(g);
    }

    protected void paintBase(Graphics g)
    {
        super.paintComponent(g);
    }

    /**
     * Each paint helper fills the whole button, from (0, 0) to its current width and height.
     */
    protected void paintNormal(Graphics g)
    {
        Dimension dimension = getSize();
        getNormalPainter().paint(this, g, 0, 0, dimension.width, dimension.height);
    }

    protected void paintRollover(Graphics g)
    {
        Dimension dimension = getSize();
        getRolloverPainter().paint(this, g, 0, 0, dimension.width, dimension.height);
    }

    protected void paintPressed(Graphics g)
    {
        Dimension dimension = getSize();
        getPressedPainter().paint(this, g, 0, 0, dimension.width, dimension.height);
    }

    /**
     * Returns the bottom-left corner in the button's own coordinates. A 24x20 button gives (0,
     * 20).
     */
    public Point getBottomLeft()
    {
        Dimension dimension = getSize();
        Point point = new Point();
        point.x = 0;
        point.y = dimension.height;
        return point;
    }

    /**
     * Ten entries, filled by the static block. The indices are fixed by their uses: 0 is the
     * default tooltip, 1 to 6 are Action icon keys, and 7 to 9 feed the rollover, pressed and
     * normal painters.
     */
    private static final String strings[]; //NOPMD, ignore warning

	// XOR-decodes the stored strings, then builds the default painters from them
	static 
	{ String s0 = "";
    	String s1 = s0;
    	char[] chars = s1.toCharArray();
    	for (int i = 0, length = chars.length; i < length; i++)
    	{
    		// The key cycles through five characters by index modulo 5, so character 5 uses the
    		// same key as character 0.
    		chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));
    	}
    	s1 = new String(chars).intern();

    	String s2;
    	char[] chars1;
    	int i;
    	int length;
    	// s[0] takes the first result. Each later slot repeats the same XOR loop on a new literal,
    	// reusing s0, s1 and s2 in rotation as scratch variables.
    	String s[] = new String[10];
    	s[0] = s1;
    	s2 = "";
    	chars1 = s2.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s2 = new String(chars1).intern();
    	s[1] = s2;
    	s0 = "";
    	chars1 = s0.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s0 = new String(chars1).intern();
    	s[2] = s0;
    	s1 = "";
    	chars1 = s1.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s1 = new String(chars1).intern();
    	s[3] = s1;
    	s2 = "";
    	chars1 = s2.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s2 = new String(chars1).intern();
    	s[4] = s2;
    	s0 = "";
    	chars1 = s0.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s0 = new String(chars1).intern();
    	s[5] = s0;
    	s1 = "";
    	chars1 = s1.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s1 = new String(chars1).intern();
    	s[6] = s1;
    	s2 = "";
    	chars1 = s2.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s2 = new String(chars1).intern();
    	s[7] = s2;
    	s0 = "";
    	chars1 = s0.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s0 = new String(chars1).intern();
    	s[8] = s0;
    	s1 = "";
    	chars1 = s1.toCharArray();
    	i = 0;
    	length = chars1.length;
    	for (; i < length; i++)
    		chars1[i] = (char)(chars1[i] ^ (char)(i % 5 == 0 ? 'l' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '4' : i % 5 == 3 ? '?' : 'P'));

    	s1 = new String(chars1).intern();
    	s[9] = s1;
		// The painters must be built after strings is assigned, because each one reads its entry
		// from the table.
		strings = s;
		// Each shared painter is built from its table entry with true as the second argument.
		// Reordering these three lines swaps which entry serves which state.
		normalBackground = new BackgroundPainter(strings[9], true);
		rolloverBackground = new BackgroundPainter(strings[7], true);
		pressedBackground = new BackgroundPainter(strings[8], true);
	}
}
