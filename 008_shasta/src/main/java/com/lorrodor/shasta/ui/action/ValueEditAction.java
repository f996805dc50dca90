/*
 * Edits the header, body and footer styles and a boolean flag of one PageLayout through a modal
 * OptionsDialog2. getTarget resolves that layout from EventDispatcher's current value.
 * actionPerformed seeds the dialog from the target through the getters, keeps it on screen, and
 * shows it modally. On confirmation, applyResult passes the dialog's values to save, which writes
 * them back inside beginEdit/endEdit. The getters and setters call getTarget again each time, so
 * they need a resolvable selection.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.OptionsDialog2;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

public class ValueEditAction extends BaseAction implements ActionTarget
{
	public static ValueEditAction instance;
	
	/**
	 * Where the dialog was last closed, reused as the starting position of the next dialog.
	 */
	private Point lastLocation;
	
	public ValueEditAction()
	{
		super(strings64[1]);
		this.setSmallIconFromPath(strings64[0]);
		this.setDisabledIconFromPath(strings64[2]);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		
		// The getters below dereference getTarget() directly, so this check keeps them from
		// hitting a null target.
		if(!isApplicable())
			return;
		
		OptionsDialog2 dlg = 
			new OptionsDialog2(QViewletBuilderApp.getInstance().getFrame());
		
		if(this.lastLocation != null)
			dlg.setLocation(this.lastLocation);
		
		dlg.setFirstValue(this.getFirst());
		dlg.setSecondValue(this.getSecond());
		dlg.setThirdValue(this.getThird());
		dlg.setFlag(isFlag());
		
		dlg.setHandler(this);
		
		// The location is chosen first (the remembered spot, if any), then
		// WindowUtils.keepOnScreen adjusts the bounds before they are applied.
		Rectangle bounds = dlg.getBounds();
		WindowUtils.keepOnScreen(bounds);
		dlg.setLocation(bounds.getLocation());
		
		boolean ok = dlg.showModal();
		
		// The location is saved and the handler detached before dispose, so the next dialog
		// reopens here.
		this.lastLocation = dlg.getLocation();
		dlg.setHandler(null);
		dlg.dispose();
		
		if(!ok)
		{
			this.updateState();
			return;
		}
		
		applyResult(dlg);
	}
	
	protected void setFirst(ShapeStyle ss)
	{
		getTarget().setHeader(ss);
	}
	
	protected ShapeStyle getFirst()
	{
		return getTarget().getHeader();
	}
	
	protected void setSecond(ShapeStyle ss)
	{
		getTarget().setBody(ss);
	}
	
	protected ShapeStyle getSecond()
	{
		return getTarget().getBody();
	}
	
	protected void setThird(ShapeStyle ss)
	{
		getTarget().setFooter(ss);
	}
	
	protected ShapeStyle getThird()
	{
		return getTarget().getFooter();
	}
	
	protected void setFlag(boolean flag)
	{
		getTarget().setLocked2(flag);
	}
	
	protected boolean isFlag()
	{
		return getTarget().isLocked3();
	}
	
	@Override
	public boolean isApplicable()
	{
		return getTarget() != null;
	}
	
	/**
	 * The current value is resolved in this order: a PageLayout itself; a TextNode's content; or
	 * the only PageLayout under a Page's first PageLayout2. For example, a page layout holding two
	 * PageLayout children yields null.
	 */
	public PageLayout getTarget()
	{
		Object target = EventDispatcher.getInstance().getValue();
		
		if(target instanceof PageLayout)
			return (PageLayout)target;
		
		if(target instanceof TextNode)
			return ((TextNode)target).getContent();
		
		if(target instanceof Page)
		{
			PageLayout2 layout
				= (PageLayout2)((Page)target).findChild(PageLayout2.class);
			
			if(layout != null)
			{
				List children = layout.findChildren(PageLayout.class);
				if(children.size() == 1)
					return (PageLayout)children.get(0);
			}
		}
		
		return null;
	}
	
	protected void save(
					ShapeStyle first, 
					ShapeStyle second, 
					ShapeStyle third,
					boolean topDecorsVisible)
	{
		// The target is resolved again because the selection may have changed while the dialog was
		// open. If nothing resolves, nothing is written and no edit is opened.
		PageLayout model = getTarget();
		if(model == null)
			return;
		
		beginEdit();
	
		model.setHeader(first);
		model.setBody(second);
		model.setFooter(third);
		model.setLocked2(topDecorsVisible);
		
		// Notification and republishing happen inside the edit bracket, so listeners see the
		// completed change.
		DocumentManager.getInstance().notifyUpdated(model);
		EventDispatcher.getInstance().setValue(this, model);
		
		endEdit();	
	}
	
	@Override
	public void applyResult(Object value) 
	{
		OptionsDialog2 dialog = (OptionsDialog2)value;
	
		save( 
			dialog.getFirstValue(),
			dialog.getSecondValue(),
			dialog.getThirdValue(),
			dialog.isFlag());
	}
	
	// XOR-decodes the encoded string table
	private static final String[] strings64;
	static {
		// Each of the three entries is built by XORing every character with a key picked by index
		// modulo 5 (index 5 wraps to case 0). Each entry is interned before the instance is
		// created.
		int n, n2;
		int n3;
		char s;
		char[] array;
		strings64 = new String[3];
		String[] array2 = strings64;
		int n4 = 0;
		char[] charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 110; 
				break;
			}
			case 1: {
				n5 = 49; 
				break;
			}
			case 2: {
				n5 = 65; 
				break;
			}
			case 3: {
				n5 = 82; 
				break;
			}
			default: {
				n5 = 69; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 1;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 110; 
				break;
			}
			case 1: {
				n5 = 49; 
				break;
			}
			case 2: {
				n5 = 65; 
				break;
			}
			case 3: {
				n5 = 82; 
				break;
			}
			default: {
				n5 = 69; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 2;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 110; 
				break;
			}
			case 1: {
				n5 = 49; 
				break;
			}
			case 2: {
				n5 = 65; 
				break;
			}
			case 3: {
				n5 = 82; 
				break;
			}
			default: {
				n5 = 69; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		ValueEditAction.instance = new ValueEditAction();
	}
}
