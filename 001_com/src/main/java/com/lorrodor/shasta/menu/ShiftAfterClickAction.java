/*
 * Inserts a click message after the selected clip in its group and pushes every later sibling's
 * start offset back by the time that message takes. The message starts the capture settings'
 * before-click delay after the clip ends. The shift adds that delay, the message's span and the
 * after-click delay. The change runs between beginEdit and endEdit, after which the document and
 * the selection are notified. isApplicable enables the action only when the selected clip is not
 * the last node of its group.
 */
package com.lorrodor.shasta.menu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;

/**
 * Inserts a click message after the selected clip and shifts the start
 * offsets of the nodes that follow it.
 */
public final class ShiftAfterClickAction extends SelectionAction2
{
	public static ShiftAfterClickAction INSTANCE;

    private static final String [] strings;

    public ShiftAfterClickAction()
    {
        // strings[2] is the name, strings[0] the small icon path and strings[1] the disabled icon
        // path. strings is already set here because INSTANCE is created only at the end of the
        // static block.
        super( strings[ 2 ] );
        setSmallIconFromPath( strings[ 0 ] ) ;
        this.setDisabledIconFromPath( strings[ 1 ] );
    }

    /**
     * Shift clips' off-times.
     */ 
    public void actionPerformed( ActionEvent e )
    {
        int flag = LoggerFactory.stopFlag;
        beforeAction();
        
        AbstractGroupItem clip = getSelectedClip();

        // Returning before beginEdit leaves no empty edit behind when no clip is selected.
        if( clip == null )
            return;
        
        beginEdit();
        
        // Get selected clip top group
        ConnectorTool group = clip.getGroup();

        MessageLimit msg = new MessageLimit();
        msg.setHost( clip.getHost() );
        
        int pre = QCaptureManager.getInstance().getCaptureSettings().getDelayBeforeClick();
        int post = QCaptureManager.getInstance().getCaptureSettings().getDelayAfterClick();
        
        // If the clip ends at 1000 and the before-click delay is 200, the message starts at 1200.
        msg.setStartOffset( clip.getEndOffset() + pre );
        
        group.insertAfter( msg, clip );
        
        // Shift offsets of clips that follow <msg>
        int index = group.indexOfChild( msg );

        // Continuing the example, with a span of 500 and an after-click delay of 300, diff is 200
        // + 500 + 300 = 1000, and every later node moves 1000 later.
        int diff = pre + msg.getSpan() + post;
        
        // index is taken after insertion, so the loop starts at the first node after the message
        // and moves neither the message nor the clip.
        for( int i = index + 1; i < group.getChildCount(); ++i )
        {
            Node comp = group.getChildAt( i );
            comp.setStartOffset( comp.getStartOffset() + diff );
            if( flag != 0 )
                return;
        }

        DocumentManager.getInstance().notifyUpdated( group );
        SelectionModel.getInstance().fireChange( this );
        endEdit();
    }
    
    /**
     * Enabled when a clip other than the last node of its group is selected.
     */
    @Override
    public boolean isApplicable()
    {
    	AbstractGroupItem clip = getSelectedClip();
    	        
    	if( clip != null )
        {
    		// This is an identity test against the group's last node, so only a clip with nodes
    		// after it enables the action.
    		if( clip != clip.getGroup().getLastNode() )
    			return true;
        }
    	
    	return false;
    }

    /**
     * Each entry XORs every character with a key chosen by its index modulo 5: 64, 85, 40, 66 and
     * 108. The default case needs no break because it is the last case.
     */
    static
    {
    		Object buf0 = "";
    		buf0 =((String)buf0).toCharArray();
    		for( int i= 0, len =((char[])buf0).length; i <len; i++)
    		{
    			char ch= ((char[])buf0)[i];
    			switch( i% 5)
    			{
    				case 0:{
    			((char[])buf0)[i]=(char)(ch^64);
    			} break;
    		case 1:{
    			((char[])buf0)[i]=(char)(ch^85);
    			} break;
    		case 2:{
    			((char[])buf0)[i]=(char)(ch^40);
    			} break;
    		case 3:{
    			((char[])buf0)[i]=(char)(ch^66);
    			} break;
    		default:
    			{
    			((char[])buf0)[i]=(char)(ch^108);
    			}}
    		}
    	 String str0 = (new String(((char[])buf0))).intern();
    		Object buf1 = "";
    		buf1 =((String)buf1).toCharArray();
    		for( int i= 0, len =((char[])buf1).length; i <len; i++)
    		{
    			char ch= ((char[])buf1)[i];
    			switch( i% 5)
    			{
    				case 0:{
    			((char[])buf1)[i]=(char)(ch^64);
    			} break;
    		case 1:{
    			((char[])buf1)[i]=(char)(ch^85);
    			} break;
    		case 2:{
    			((char[])buf1)[i]=(char)(ch^40);
    			} break;
    		case 3:{
    			((char[])buf1)[i]=(char)(ch^66);
    			} break;
    		default:
    			{
    			((char[])buf1)[i]=(char)(ch^108);
    			}}
    		}
    	 String str1 = (new String(((char[])buf1))).intern();
    		Object buf2 = "";
    		buf2 =((String)buf2).toCharArray();
    		for( int i= 0, len =((char[])buf2).length; i <len; i++)
    		{
    			char ch= ((char[])buf2)[i];
    			switch( i% 5)
    			{
    				case 0:{
    			((char[])buf2)[i]=(char)(ch^64);
    			} break;
    		case 1:{
    			((char[])buf2)[i]=(char)(ch^85);
    			} break;
    		case 2:{
    			((char[])buf2)[i]=(char)(ch^40);
    			} break;
    		case 3:{
    			((char[])buf2)[i]=(char)(ch^66);
    			} break;
    		default:
    			{
    			((char[])buf2)[i]=(char)(ch^108);
    			}}
    		}
    	 String str2 = (new String(((char[])buf2))).intern();
    		String[]decoded=new String[]{str0,str1,str2};
    		strings=decoded;
    		// INSTANCE is created last because the constructor reads strings. Created any earlier,
    		// it would find the array still null.
    		INSTANCE = new ShiftAfterClickAction();}
}
