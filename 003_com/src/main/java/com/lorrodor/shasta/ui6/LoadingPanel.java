package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ProgressPanel;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class LoadingPanel extends SectionPanel implements com.lorrodor.shasta.dialog4.TaskListener, TaskListener
{
    private static final String title;
    private static final String subtitle;
    private static final String statusText;
    private static final String progressFormat;
    
    private OptionsDialog2 viewlet;
    private ProgressPanel progressPanel;
    private JPanel cardPanel;
    private QCardLayout cardLayout;
    
    private ViewletDescriptor selectedSession;
    private boolean loading;
    
    public LoadingPanel( OptionsDialog2 viewlet )
    {
        // Call super constructor.
        super( title, subtitle, false );
        
        // Initialize member variables.
        this.viewlet = viewlet;
        
        // Build panel.
        getBody().add( buildPanel(), strings[ 0 ] );
    }
    
    protected JComponent buildPanel()
    {
        // Create container panel.
        JPanel container = new JPanel( new GridBagLayout() );
        
        // Create constraints.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        
        // Create progress panel.
        progressPanel = new ProgressPanel( statusText );
        
        // Add progress panel.
        container.add( progressPanel, constraints );
        
        // Increment y position.
        constraints.gridy++;
        
        // Adjust insets.
        constraints.insets.top = 20;
        
        // Adjust weights.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        
        // Create card layout.
        cardLayout = new QCardLayout();
        cardPanel = new JPanel( cardLayout );
        
        // Add 'cancel' icon panel.
        JScrollPane scrollPane = new JScrollPane( new CancelIconPanel() );
        cardPanel.add( scrollPane, strings[ 2 ] );
        
        // Add blank panel.
        cardPanel.add( new JPanel(), strings[ 1 ] );
        
        // Add card panel.
        container.add( cardPanel, constraints );
        
        // Return container panel.
        return container;
    }
    
    
    public void showFor( ProfileItem entry )
    {
        // Initialize instance variables.
        loading = false;
        
        // Add as entry listener.
        RecentItems.getInstance().addListener( this );
        
        // Add as task listener.
        TaskManager.getInstance().addListener( this );
        
        // Set progress panel attributes.
        progressPanel.setStatusText( "" );
        progressPanel.setDetailText( "" );
        
        // Update 'cancel' reminder panel.
        if( Application.getInstance().getBooleanPropertyOr( strings[ 3 ], true ) && entry instanceof OptionsDialog )
        {
            // Swap to 'cancel' icon panel.
            cardLayout.show( cardPanel, strings[ 2 ] );
            
            if ( ProfileItem.enabled )
            {
		        // Swap to blank panel.
		        cardLayout.show( cardPanel, strings[ 1 ] );
            }
        }
        else
        {
            // Swap to blank panel.
            cardLayout.show( cardPanel, strings[ 1 ] );
        }
        
        // Apply entry again.
        RecentItems.getInstance().applyEntry( entry );
    }
    
    public boolean canClose()
    {
        // Do not allow this dialog to close.
        return false;
    }

    private void updateUiLater()
    {
        // Perform the update on the UI thread - later.
        SwingUtilities.invokeLater( new RemoveListenerTask( this ) );
    }
    
    @Override
    public void onTaskEvent( com.lorrodor.shasta.ui.ChangeEvent2 event )
    {
        // Test flag.
        final boolean APP_FULL = ProfileItem.enabled;
        
        if ( event.getType() == 5 )
        {
		    // Create later task.
		    updateUiLater();
		    
		    if ( !APP_FULL ) return;
        }
        
        // Ensure the viewlet is now loading.
        if ( event.getType() == 4 ) 
        {
            // Set flag.
            loading = true;
            
            // Get document.
            PageDocument document = ( PageDocument ) DocumentManager.getInstance().getDocument();
            
            // Locate current session.
            ViewletDescriptor existingSession = document.getViewletDescriptor();
            
            // Get session.
            selectedSession = ( ViewletDescriptor ) event.getData();
            
            // Ensure there is a session.
            if ( selectedSession != null )
            {
                // Ensure session has changed.
                if ( !selectedSession.equals( existingSession ) )
                {
                    // Get entry.
                    ProfileItem entry = viewlet.getCurrentEntry();
                    
                    // Locate revision.
                    ItemInfo revision = document.getRevisions().findRevision( entry );
                    if ( revision == null )
                    {
                        // Create a revision.
                        revision = document.getRevisions().createRevision( entry );
                    }
                    
                    // Add to revision.
                    revision.setOptions( selectedSession );
                    
                    // Mark document as modified.
                    document.setLoaded( true );
                    
                    // Post an update to the document manager - without an entry.
                    DocumentManager.getInstance().fireUpdate( null, true );
                    
                    if ( !APP_FULL ) return;
                }
            }   
            
            // Create later task.
            updateUiLater();
            
            // Close the dialog.
            viewlet.cancel();
        }
    }
    
    
    @Override
    public void onTaskEvent(TaskEvent event )
    {
        // Locate type of event.
        int type = event.getType();
        
        // Process task.
        Task task = event.getTask();
        
        // Ensure task matches what we're looking for.
        if ( type == 3 ) 
        {
            // Set message text.
            progressPanel.setStatusText( task.getMessage() );
            
            // Get range.
            int min = task.getMinimum();
            int max = task.getMaximum();
            
            // Get task value.
            int value = task.getMinimum();
            
            // Locate progress bar.
            JProgressBar bar = progressPanel.getProgressBar();
            
            // Set indeterminate property.
            bar.setIndeterminate( task.isIndeterminate() );
            
            // Set properties.
            bar.setMinimum( min );
            bar.setMaximum( max );
            bar.setValue( value );
            
            // Compute the completed fraction of the range.
            Double fraction = new Double( ( float ) ( value - min ) / ( max - min ) );
            
            // Format message.
            String message = QResourceManager.getInstance().getFormattedString( progressFormat, fraction );
            
            // Set progress detail text.
            progressPanel.setDetailText( message );
            
            if ( !ProfileItem.enabled ) return;
        }
        
        // Ensure loading has started.
        if ( type == 5 && loading ) 
        {
		    // Create later task.
		    updateUiLater();
		    
	        // Close the dialog.
	        viewlet.cancel();
        }
    }
    
    private static char[] xorChars( String str )
    {
	    char[] chars = str.toCharArray();
	    
	    if ( chars.length == 1 )
	    {
	    	chars[ 0 ] ^= 0x7e;
	    }
	    
	    return chars;
    }
    
    private static String xorToString( char[] chars )
    {
	    // Xor all values with a key.
	    for ( int charIdx = 0, len2 = chars.length; len2 > charIdx; charIdx++ )
	    {
	    	// Apply key.
	    	switch ( charIdx % 5 )
	    	{
	    	case 0: 
		    	chars[ charIdx ] ^= 0x78;
	    		break;
	    		
	    	case 1: 
		    	chars[ charIdx ] ^= 0x60;
	    		break;
	    		
	    	case 2: 
		    	chars[ charIdx ] ^= 0x22;
	    		break;
	    		
	    	case 3: 
		    	chars[ charIdx ] ^= 0x36;
	    		break;
	    		
	    	default: 
		    	chars[ charIdx ] ^= 0x7e;
	    		break;
	    	}
	    }
	    
	    // Return string.
	    return new String( chars ).intern();
    }

    private static final String[] strings = new String[ 4 ];
    static
    {
    	progressFormat = xorToString( xorChars( "" ) );
    	strings[ 0 ] = xorToString( xorChars( "" ) );
    	strings[ 1 ] = xorToString( xorChars( "" ) );
    	strings[ 2 ] = xorToString( xorChars( "" ) );
    	strings[ 3 ] = xorToString( xorChars( "" ) );
    	title = QResourceManager.getInstance().getString( xorToString( xorChars( "" ) ) );
    	subtitle = QResourceManager.getInstance().getString( xorToString( xorChars( "" ) ) );
    	statusText = QResourceManager.getInstance().getString( xorToString( xorChars( "" ) ) );
    }
}
