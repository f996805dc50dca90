/*
 * On a background thread, logs in through a new viewlet central client using three values and a
 * settings flag taken from the dialog, then calls loadViewlet with that client. Whenever a client
 * was created, it logs out afterward. After recording the outcome in result, it schedules a
 * ForwardingRunnable built around this thread on the event dispatch thread.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import javax.swing.SwingUtilities;

public class ViewletLoadThread
    extends Thread 
    
{
    //----------------------------------------------------------------------
    final ProgressCardDialog		source;
    
    //----------------------------------------------------------------------
    protected int 					result;
    
    //----------------------------------------------------------------------
    private static final String     recognizedMessage =
		decode("");

    //======================================================================
    public ViewletLoadThread(
        ProgressCardDialog 			source)
    {
    	this.source = source;
    }

    //======================================================================
    // Implementation
    //======================================================================
    @Override
    public void run()
    {
    	ViewletCentralClient		vclient = null;
    	
        try
        {
        	// Starts at 0, so only a caught ViewletException changes the outcome.
        	this.result = 0;
        	
        	vclient = new ViewletCentralClient();
        	
        	vclient.login(
        		source.getFirstValue(),
        		source.getThirdValue(),
        		source.getSecondValue(),
        		source.settings.isEnabled());
        	
        	this.loadViewlet(vclient);
        	
        } catch( ViewletException x)
        {
        	// Compares by reference; decode interns its result, so this matches only when getKey
        	// returns that same interned instance.
        	if( x.getKey() == recognizedMessage)
        		this.result = 1;
        	else
        		this.result = 2;
        	
        } finally
        {
        	// Logout errors are swallowed so they cannot replace the recorded outcome or stop the
        	// hand-off below.
        	try
        	{
        		if( vclient != null)
        			vclient.logout();
        		
        	} catch( Exception x) { }
        }
    	
    	// Posted only after result is set; an exception other than ViewletException leaves run
    	// after the finally block and skips this step.
    	SwingUtilities.invokeLater(
    		new ForwardingRunnable(this));
    }
    
    //----------------------------------------------------------------------
    protected void loadViewlet(
    	ViewletCentralClient		client)
    		throws ViewletException
    {
    }
    
    //======================================================================
    // Message keys are stored XOR-encoded
    //======================================================================
    private static String decode(
        String                      encoded)
    {
        // XORs each character with one of five keys picked by its position modulo 5 and interns
        // the result, which the identity check in run relies on.
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 27; break;
                case 1:  key = 64; break;
                case 2:  key = 73; break;
                case 3:  key = 86; break;
                default: key = 27; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
