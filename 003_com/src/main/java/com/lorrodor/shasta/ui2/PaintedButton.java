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

/**
 * Die Klasse {@link PaintedButton} stellt einen individuellen Button zur Verfuegung.
 * 
 */
@SuppressWarnings("serial")
public class PaintedButton extends JButton {
	
	protected static final Border emptyBorder;
	/**
	 * Der default normale Painter
	 */
	protected static final IconBorder basePainter;
	/**
	 * Der default Hover Painter
	 */
	protected static final IconBorder hoverPainter;
	/**
	 * Der default Pressed Painter
	 */
	protected static final IconBorder pressPainter;
	/**
	 * Der normale Painter
	 */
	private IconBorder normalPainter;
	/**
	 * Der Rollver Painter
	 */
	private IconBorder rolloverPainter;
	/**
	 * Der Pressed Painter
	 */
	private IconBorder pressedPainter;
	/**
	 * Soll der Hintergrund beim Moseover gezeichnet werden
	 */
	private boolean keepBackground;
	/**
	 * Soll der Text gezeichnet werden
	 */
	private boolean textVisible;

	private static final String[] keys;
	static {
		String[] __raw = {"", "", "", "", "", "", "", "", "", ""};
		keys = new String[__raw.length];
		for (int __k = 0; __k < __raw.length; __k++) {
			char[] __enc = __raw[__k].toCharArray();
			for (int __i = 0, __len = __enc.length; __i < __len; __i++) {
				switch (__i % 5) {
				case 0: __enc[__i] ^= 28; break;
				case 1: __enc[__i] ^= 126; break;
				case 2: __enc[__i] ^= 79; break;
				case 3: __enc[__i] ^= 125; break;
				default: __enc[__i] ^= 16; break;
				}
			}
			keys[__k] = new String(__enc).intern();
		}
	}
	
	/**
	 * Konstruktor
	 */
	public PaintedButton() {

		super();
		initialize();
	}
	
	/**
	 * Konstruktor
	 * 
	 * @param icon Das Icon
	 */
	public PaintedButton(Icon icon) {

		super(icon);
		initialize();
	}
	
	/**
	 * Konstruktor
	 * 
	 * @param icon Das normale Icon
	 * @param disabledIcon das disabled Icon
	 */
	public PaintedButton(Icon icon, Icon disabledIcon) {

		super(icon);
		setDisabledIcon(disabledIcon);
		initialize();
	}
	
	/**
	 * Konstruktor
	 * 
	 * @param action Die Action
	 */
	public PaintedButton(Action action) {

		super(action);
		initialize();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#updateUI()
	 */
	public void updateUI() {
	
		super.updateUI();
		setUI(BasicButtonUI.createUI(this));
	}
	
	/**
	 * Liesst den Painter fuer den normalen State
	 * 
	 * @return painter Der Painter fuer den normalen State
	 */
	public IconBorder getNormalPainter() {

		if (normalPainter == null) {
			normalPainter = PaintedButton.basePainter;
		}
		return normalPainter;
	}
	
	/**
	 * Setzt einen Painter fuer den normalen Status
	 * 
	 * @param normalPainter Der Painter fuer den normalen Status
	 */
	public void setNormalPainter(IconBorder normalPainter) {

		this.normalPainter = normalPainter;
	}
	
	/**
	 * Liesst den Painter fuer den Rollover Status
	 * 
	 * @return painter Der Painter fuer den Rollover Status
	 */
	public IconBorder getRolloverPainter() {

		if (rolloverPainter == null) {
			rolloverPainter = PaintedButton.hoverPainter;
		}
		return rolloverPainter;
	}
	
	/**
	 * Setzt einen Painter fuer den Rollover Status
	 * 
	 * @param rolloverPainter Der Painter fuer den Rollover Status
	 */
	public void setRolloverPainter(IconBorder rolloverPainter) {

		this.rolloverPainter = rolloverPainter;
	}
	
	/**
	 * Liesst den Painter fuer den Prssed Status
	 * 
	 * @return painter Der Painter fuer den Pressed Status
	 */
	public IconBorder getPressedPainter() {

		if (pressedPainter == null) {
			pressedPainter = PaintedButton.pressPainter;
		}
		return pressedPainter;
	}
	
	/**
	 * Setzt einen Painter fuer den Pressed Status
	 * 
	 * @param pressedPainter Der Painter fuer den Pressed Status
	 */
	public void setPressedPainter(IconBorder pressedPainter) {

		this.pressedPainter = pressedPainter;
	}

	/**
	 * Liesst ob der Text gezeichnet werden soll
	 * 
	 * @return textVisible <code>true</code> wenn der Text gerechnet werden soll
	 *         <code>false</code> sonst
	 */
	public boolean isTextVisible() {

		return textVisible;
	}

	/**
	 * Setzt ob der Text gezeichnet werden soll
	 * 
	 * @param textVisible <code>true</code> wenn der Text gerechnet werden soll
	 *            <code>false</code> sonst
	 */
	public void setTextVisible(boolean textVisible) {

		this.textVisible = textVisible;
	}

	/**
	 * Liesst ob der Hintergrund gezeichnet werden soll
	 * 
	 * @return keepBackground Der Hintergrund soll im Status Rollover beibehalten werden
	 */
	public boolean isKeepBackground() {

		return keepBackground;
	}
	
	/**
	 * Setzt den {@link #keepBackground} Modus
	 * 
	 * @param keepBackground Der Hintergrund soll im Status Rollover beibehalten werden
	 */
	public void setKeepBackground(boolean keepBackground) {

		this.keepBackground = keepBackground;
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractButton#configurePropertiesFromAction(javax.swing.Action)
	 */
	protected void configurePropertiesFromAction(Action a) {

		// konfiguriert alle Standardproperties
		super.configurePropertiesFromAction(a);
		
		Object iconObj = a.getValue(keys[4]);
		if (iconObj != null) {
			this.setDisabledIcon((Icon)iconObj);
		}
		
		iconObj = a.getValue(keys[0]);
		if (iconObj != null) {
			this.setDisabledSelectedIcon((Icon)iconObj);
		}
		
		iconObj = a.getValue(keys[5]);
		if (iconObj != null) {
			this.setPressedIcon((Icon)iconObj);
		}

		iconObj = a.getValue(keys[2]);
		if (iconObj != null) {
			this.setRolloverIcon((Icon)iconObj);
		}

		iconObj = a.getValue(keys[1]);
		if (iconObj != null) {
			this.setRolloverSelectedIcon((Icon)iconObj);
		}

		iconObj = a.getValue(keys[3]);
		if (iconObj != null) {
			this.setSelectedIcon((Icon)iconObj);
		}
	}
	
	/**
	 * Initialisiert den Button mit Default Werten
	 */
	protected void initialize() {

		if ((getToolTipText() == null) || (getToolTipText().length()) == 0) {
			setToolTipText(keys[6]);
		}
		setOpaque(false);
	    setBorder(PaintedButton.emptyBorder);
		setBorderPainted(true);
	    setRolloverEnabled(true);
	    setFocusPainted(false);
	    setFocusable(false);
	    setKeepBackground(false);
	    setTextVisible(false);
	}

	public String getText() {

    	if (textVisible) {
    		return super.getText();
    	}
	    
	    return null;
	}
	
	/**
	 * Zeichnet die View in Abhaenigkeit des {@link #basePainter}, des {@link #hoverPainter} und
	 * des {@link #pressPainter} und des aktuellen States.
	 * 
	 * @param g Das Graphics Objekt
	 */
	public void paintComponent(Graphics g) {

		ButtonModel buttonModel = getModel();
		
        if (((keepBackground) && (!buttonModel.isRollover())) || 
        		((keepBackground) && (buttonModel.isRollover()) && (buttonModel.isArmed()) &&
        				(!buttonModel.isPressed())) ||
        		(buttonModel.isRollover()) && (!buttonModel.isPressed()) && (!buttonModel.isArmed())){
            paintBasePainter(g);
        }
        
        if (buttonModel.isRollover() && buttonModel.isPressed() && buttonModel.isArmed()) {
        	paintPressPainter(g);
        }
        
        if (buttonModel.isRollover() && !buttonModel.isPressed() && !buttonModel.isArmed()) {
        	paintHoverPainter(g);
        }
        
        paintContent(g);
    }
	
	/**
	 * Zeichnet den Buttonaufdruck
	 * 
	 * @param g Das Graphics Objekt
	 */
	protected void paintContent(Graphics g) {
		
        super.paintComponent(g);
	}
	
	/**
	 * Zeichnet den {@link IconBorder basePainter}
	 * 
	 * @param g Das Graphicsobjekt
	 */
	protected void paintBasePainter(Graphics g) {

        Dimension dim = getSize();
		getNormalPainter().paint(this, g, 0, 0, dim.width, dim.height);
	}
	
	/**
	 * Zeichnet den {@link IconBorder hoverPainter}
	 * 
	 * @param g Das Graphicsobjekt
	 */
	protected void paintHoverPainter(Graphics g) {

        Dimension dim = getSize();
		getRolloverPainter().paint(this, g, 0, 0, dim.width, dim.height);
	}
	
	/**
	 * Zeichnet den Pressed Painter
	 * 
	 * @param g Das Graphics Objekt
	 */
	protected void paintPressPainter(Graphics g) {

        Dimension dim = getSize();
		getPressedPainter().paint(this, g, 0, 0, dim.width, dim.height);
	}
	
	/**
	 * Liefert die untere linke Ecke des Buttons als {@link Point}
	 * 
	 * @return p Die untere linke Ecke
	 */
	public Point getBottomLeft() {
	    
	    Dimension dim = this.getSize();
	    Point p = new Point();
	    p.x = 0;
	    p.y = dim.height;
	    return p;
	}
	
	static {
		emptyBorder = new EmptyBorder(3, 3, 3, 3);
		basePainter = new IconBorder(keys[7], true);
		hoverPainter = new IconBorder(keys[9], true);
		pressPainter = new IconBorder(keys[8], true);
	}
}
