/*
 * Lets the user drag out a rectangle with the shared rectangle tool, then adds a linked
 * RectangleShape to the page that holds the selected node. actionPerformed makes this single
 * instance the tool's listener and switches to the tool; onEvent waits for the COMPLETE event,
 * detaches itself and builds the shape inside one edit. The action applies only while the
 * selection is a Node, and it reads that selection again when the drag ends.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.settings.SameWindowLink;
import com.lorrodor.shasta.settings.ScriptLink;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RectangleShape;
import com.lorrodor.shasta.selection.RectangleTool;
import com.lorrodor.shasta.selection.ShapeEvent;
import com.lorrodor.shasta.selection.ShapeEventType;
import com.lorrodor.shasta.selection.ShapeEventListener;
import com.lorrodor.shasta.selection.ToolManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class AddRectangleAction extends BaseAction
   implements ShapeEventListener
	{
	private static final String[] strings41;

	static{
String[] s = 
new String[] { 
decode( ""), 
decode( ""), 
decode( ""), };

// strings41 must be assigned before the instance is built, because the private constructor reads
// its entries for the name, description and icon path.
strings41=s;			instance = new AddRectangleAction();
			}

	public static AddRectangleAction instance;

	// XOR-decodes an obfuscated string constant.
	private static String decode( String value)
		{
		char[] chars = value.toCharArray();
		for( int i = 0; i < chars.length; i++)
			{
			int key;
			// The key depends on the position modulo 5, so positions 0, 5 and 10 share one key;
			// the result is interned.
			switch( i % 5)
				{
				case 0:
					key = 3;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 41;
					break;
				}
			chars[i] = ( char)( chars[i] ^ key);
			}
		return new String( chars).intern();
		}

	private AddRectangleAction()
		{
		super( strings41[0]);

		setSmallIconFromPath( strings41[2]);
		setShortDescription( strings41[1]);
		}

	@Override
	public void actionPerformed( ActionEvent event)
		{
		logExecution();
		if( isApplicable() == false)
			return;

		ToolManager toolManager = ToolManager.getInstance();

		RectangleTool tool = toolManager.getRectangleTool();
		// The listener is set before the tool becomes active so that the COMPLETE event of this
		// drag reaches onEvent.
		tool.setListener( this);

		toolManager.setTool( tool);
		}

	@Override
	public void onEvent( ShapeEvent se)
		{
		if( se.getType() != ShapeEventType.COMPLETE)
			return;

		// The tool is reset and its listener cleared before the early returns below, so later
		// drags with the same tool no longer call back into this action.
		ToolManager.getInstance().resetTool();
		ToolManager.getInstance().getRectangleTool().setListener( ( ShapeEventListener)null);

		Node symbol = getSelectedShape();
		if( symbol == null)
			return;

		Page page = ( Page)symbol.findAncestor( Page.class);
		if( page == null)
			return;

		beginEdit();

		Rectangle r = ( Rectangle)se.getData();
		// A drag under 3 pixels on a side, such as a plain click, gets a default side of 100
		// pixels.
		if( r.width < 3)
			r.width = 100;
		if( r.height < 3)
			r.height = 100;

		// Keep the rectangle inside the page.
		r.x = Math.max( 0, r.x);
		r.y = Math.max( 0, r.y);

		// This clamp runs after the one to zero, so the far edge wins: a 100-wide rectangle at
		// x=750 on an 800-wide page moves to x=700.
		r.x = Math.min( page.getWidth() - r.width, r.x);
		r.y = Math.min( page.getHeight() - r.height, r.y);

		RectangleShape shape = new RectangleShape();

		shape.attachTo( page.getDocument() );
		shape.setBounds( r);
		shape.setFillColor( java.awt.Color.GRAY);
		shape.setStrokeColor( Color.BLACK);
		shape.setStrokeWidth( 0);
		shape.setLineWidth( 0.0F);

		// The selected node gets a ZeroPositionRule, and the new shape's end and mid handles get
		// links that point back to it by id.
		symbol.setConstraint( new ZeroPositionRule());

		ScriptLink slink = new ScriptLink( symbol.getId() );
		slink.setDocument( new ShiftLengthAction());
		shape.getEndHandle().addChild( slink);

		SameWindowLink wlink = new SameWindowLink( symbol.getId() );
		shape.getMidHandle().addChild( wlink);

		page.addChild( shape);

		// Listeners are told about the page before the new shape is selected, and the edit closes
		// only after the selection has moved.
		DocumentController.getInstance().notifyChangedWith( page);

		SelectionManager.getInstance().select( this, shape);

		endEdit();
		}

	@Override
	public ToolbarButton createToolItem()
		{
		return createSelectableItem();
		}

	@Override
	public JMenuItem createMenuItem()
		{
		return createCheckBoxMenuItem();
		}

	@Override
	public boolean isSelectedByDefault()
		{
		// The toggle item shows as selected while the rectangle tool is the current tool.
		return ToolManager.getInstance().getCurrentTool() == ToolManager.getInstance().getRectangleTool();
		}

	@Override
	public boolean isApplicable()
		{
		return getSelectedShape() != null;
		}

	public Node getSelectedShape()
		{
		Object sel = SelectionManager.getInstance().getSelection();
		if( sel instanceof Node)
			return ( Node)sel;

		return null;
		}
	}
