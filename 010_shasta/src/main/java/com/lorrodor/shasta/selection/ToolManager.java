/*
 * Holds one instance of every tool and tracks which one is attached to the shared canvas, starting
 * with the select tool. Switching tools detaches the old one and attaches the new one. Each switch
 * is bracketed by DROP_TOOL and USE_TOOL events sent to the registered listeners.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.overlay.EventPhase;

import java.util.LinkedList;

import javax.swing.JComponent;

public class ToolManager {
	
	private static final ToolManager INSTANCE = new ToolManager();

	public static ToolManager getInstance() {
		
		return INSTANCE;
	}
	
	private ToolManager() {
		
		// Field initializers run before this body, so selectTool already exists here; listeners is
		// also created before getInstance can hand out the instance.
		currentTool = selectTool;
		listeners = new LinkedList<ToolListener>();
	}
	
	private JComponent canvas;
	private BaseTool currentTool;
	
	private SelectTool selectTool = new SelectTool();
	private MoveTool moveTool = new MoveTool();
	private RectangleTool rectangleTool = new RectangleTool();
	private FAMILY_TITLE familyTool = new FAMILY_TITLE();
	private DragTool dragTool = new DragTool();
	private EditTool editTool = new EditTool();
	private ZoomTool zoomTool = new ZoomTool();
	private PanTool panTool = new PanTool();
	private TextTool textTool = new TextTool();

	public void setCanvas(JComponent canvas) {
		
		// Tools position components by absolute bounds, such as the rubber band in RectangleTool,
		// so a canvas with a layout manager is rejected.
		if ( canvas.getLayout() != null ) {
			throw new IllegalArgumentException( text );
		}
		if( canvas != this.canvas ) {
			if ( this.canvas != null ) {
				currentTool.detach();
			}
			this.canvas = canvas;
			currentTool.attach( this.canvas );
		}
	}
	public JComponent getCanvas() {
		
		return canvas;
	}
	
	public BaseTool getCurrentTool() {
		
		return currentTool;
	}
	
	public SelectTool getSelectTool() {

		return selectTool;
	}
	
	public MoveTool getMoveTool() {

		return moveTool;
	}
	
	public RectangleTool getRectangleTool() {
		
		return rectangleTool;
	}
	public FAMILY_TITLE getFamilyTool() {
		
		return familyTool;
	}
	public DragTool getDragTool() {

		return dragTool;
	}
	
	public EditTool getEditTool() {

		return editTool;
	}
	
	public ZoomTool getZoomTool() {

		return zoomTool;
	}
	
	public PanTool getPanTool() {

		return panTool;
	}

	public TextTool getTextTool() {

		return textTool;
	}

	public void setTool( BaseTool tool ) {

		if ( tool != currentTool ) {
			
			// DROP_TOOL names the outgoing tool and is fired before it detaches; USE_TOOL names
			// the incoming tool after it attaches.
			fireEvent( new ToolEvent( this, currentTool, EventPhase.DROP_TOOL ) );
			
			currentTool.detach();
			currentTool = tool;
			currentTool.attach( canvas );
			
			fireEvent( new ToolEvent( this, currentTool, EventPhase.USE_TOOL ) );
		}
	}
	
	public void resetTool() {
		
		if ( currentTool != selectTool ) {

			fireEvent( new ToolEvent( this, currentTool, EventPhase.DROP_TOOL ) );
			
			currentTool.detach();
			currentTool = selectTool;
			currentTool.attach( canvas );
			
			fireEvent( new ToolEvent( this, currentTool, EventPhase.USE_TOOL ) );
		}
	}
	
	/**
	 * Duplicates are kept and notified once per registration; removeListener drops one occurrence.
	 */
	private LinkedList<ToolListener> listeners;
	
	public void addListener( ToolListener l ) {
		
		listeners.add( l );
	}
	
	public void removeListener( ToolListener l ) {
		
		listeners.remove( l );
	}

	public void fireEvent( ToolEvent e ) {
		
		// Listeners are called in registration order. One that adds or removes listeners during
		// the call makes the LinkedList iterator throw ConcurrentModificationException.
		for ( ToolListener tl : listeners ) {
			
			tl.handleToolEvent( e );
		}
	}
	
	private static final String text;
	static {
		// the message is stored XOR-encoded
		char[] chars = "".toCharArray();
		int length = chars.length;
		for ( int n = 0; length > n; n++ ) chars[n] ^= ( n % 5 == 0 ? 0x70 : n % 5 == 1 ? 0x7f : n % 5 == 2 ? 0x26 : n % 5 == 3 ? 0x43 : 0x4d );
		text = new String( chars ).intern();
	}
}
