package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.export2.DefaultFormat;
import com.lorrodor.shasta.export2.ExportFormat;
import com.lorrodor.shasta.export2.PreferenceFormat;
import com.lorrodor.shasta.export2.ProjectExporter;
import com.lorrodor.shasta.export2.ProjectExporter2;
import com.lorrodor.shasta.export2.ProjectTemplate;
import com.lorrodor.shasta.export2.XmlFormat;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ViewletModePanel extends SectionPanel
{
    private static String labelText;
    
    private static final String title;
    private static final String description;
    
    private OptionsDialog2 viewlet;
    private JComboBox modeCombo;
    private JPanel modePanel;
    private QCardLayout cardPanel;
    
    private ExportFormat fileMode;
    private ExportFormat previewMode;
    private PreferenceFormat exportMode;
    private ProjectExporter2 layoutMode;
    private ProjectExporter printMode;
    private ProjectTemplate zoomMode;
    
    public ViewletModePanel( OptionsDialog2 viewlet, int x )
    {
        // Call super constructor.
        super( title, description, false );
        
        // Initialize member variables.
        this.viewlet = viewlet;
        
        // Build panel.
        getBody().add( createControls(), strings[ 0 ] );
        
        // Populate modes.
        reload( ( PageDocument ) DocumentManager.getInstance().getDocument() );
    }
    
    private Component createControls()
    {
        // Create combo box.
        modeCombo = new JComboBox();
        modeCombo.setRenderer( new ModeCellRenderer() );
        modeCombo.addItemListener( new CardSwitchListener( this ) );
        
        // Create container panel.
        JPanel container = new JPanel( new GridBagLayout() );
        
        // Create constraints.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        
        // Create label.
        JLabel label = new JLabel( labelText );
        
        // Add label.
        container.add( label, constraints );
        
        // Go to next y position.
        constraints.gridy++;
        
        // Adjust insets.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        
        // Add combo box.
        container.add( modeCombo, constraints );
        
        // Go to next y position.
        constraints.gridy++;
        
        // Adjust weights.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        
        // Adjust insets.
        constraints.insets.top = ThemeMetrics.getInstance().getIconSize().height;
        
        // Allow component to expand beyond preferred size.
        constraints.fill = GridBagConstraints.BOTH;
        
        // Add viewlet panel.
        container.add( createViewletPanel(), constraints );
        
        // Return container panel.
        return container;
    }
    
    protected JComponent createViewletPanel()
    {
        // Create card layout.
        cardPanel = new QCardLayout();
        modePanel = new JPanel( cardPanel );
        
        // Bold options panel.
        BoldOptionPanel boldPanel = new BoldOptionPanel();
        modePanel.add( boldPanel, strings[ 4 ] );
        
        // Status options panel.
        StatusOptionPanel statusPanel = new StatusOptionPanel( null );
        modePanel.add( statusPanel, strings[ 5 ] );
        
        // Background options panel.
        BackgroundOptionPanel backgroundPanel = new BackgroundOptionPanel();
        modePanel.add( backgroundPanel, strings[ 3 ] );
        
        // Zoom options panel.
        ZoomOptionPanel zoomPanel = new ZoomOptionPanel( null );
        modePanel.add( zoomPanel, strings[ 1 ] );
        
        // Toggles panel.
        ToggleOptionPanel togglePanel = new ToggleOptionPanel();
        modePanel.add( togglePanel, strings[ 6 ] );
        
        // Transform options panel.
        TransformOptionPanel transformPanel = new TransformOptionPanel( null );
        modePanel.add( transformPanel, strings[ 2 ] );
        
        // Return outer panel.
        return modePanel;
    }
    
    protected void populateModes( PageDocument document )
    {
        // Create a vector to store export modes.
        Vector modes = new Vector();
        
        // Create default format.
        fileMode = new DefaultFormat( document );
        
        // Create xml format.
        previewMode = new XmlFormat( document );
        
        // Create preference format.
        exportMode = new PreferenceFormat( document );
        
        // Create project exporter formats.
        layoutMode = new ProjectExporter2( document );
        printMode = new ProjectExporter( document );
        
        // Create project template format.
        zoomMode = new ProjectTemplate( document );
        
        // Save formats in display order.
        modes.add( fileMode );
        modes.add( previewMode );
        modes.add( exportMode );
        modes.add( layoutMode );
        modes.add( printMode );
        modes.add( zoomMode );
        
        // Create model.
        DefaultComboBoxModel model = new DefaultComboBoxModel( modes );
        
        // Set model.
        modeCombo.setModel( model );
        
        // Set maximum number of rows.
        modeCombo.setMaximumRowCount( modes.size() );
    }
    
    public void reload( PageDocument document )
    {
        // Update export modes.
        populateModes( document );
    }
    
    public void selectCurrent( PageDocument document )
    {
        // Test flag.
        final boolean APP_FULL = ProfileItem.enabled;
        
        // Get entry.
        ProfileItem entry = viewlet.getCurrentEntry();
        
        // Find matching rev.
	    ItemInfo revision = document.getRevisions().findRevision( entry );
        
        // Make mode accessible.
        ExportFormat exportFormat;
        
        // Ensure revision is found.
        if ( revision != null )
        {
            // Get revision format.
            exportFormat = revision.getTarget();
        }
        else
        {
            // Get current export format.
            exportFormat = document.getToolItem();
        }
        
        // Remove all export modes.
        modeCombo.removeAllItems();
        
        // Test for server item.
        if ( entry instanceof ServerItem )
        {
           	// Add xml mode.  
            modeCombo.addItem( previewMode );
            
            // Set combo selection.
            modeCombo.setSelectedIndex( 0 );
            
            if ( !APP_FULL ) 
            {
                // Locate existing card panel.
                SchemeManager schemePanel = ( SchemeManager ) cardPanel.getComponentByName( exportFormat.getTitle() );
                
                // Apply export format.
                schemePanel.loadFormat( exportFormat );
                
                // Exit method.
                return;
            }
        }

        // Add export modes.
        modeCombo.addItem( fileMode );
     	modeCombo.addItem( exportMode );
     	modeCombo.addItem( layoutMode );
     	modeCombo.addItem( printMode );
    	modeCombo.addItem( zoomMode );
    	
		// Iterate through export modes.
    	for ( int modeIdx = 0; modeIdx < modeCombo.getItemCount(); modeIdx++ )
       	{
         	if ( APP_FULL ) 
        	{
                SchemeManager schemePanel = ( SchemeManager ) ( Component ) modeCombo;
                
                // Apply export format.
                schemePanel.loadFormat( exportFormat );
                
                // Exit method.
                return;
        	}
        	
            // Get export format.
            ExportFormat currentFormat = ( ExportFormat ) modeCombo.getItemAt( modeIdx );
            
            // Test export format title.
            if ( currentFormat.getTitle().equals( exportFormat.getTitle() ) )
            {
                // Set the viewlet mode.
                modeCombo.setSelectedIndex( modeIdx );
                
                // Test export format title.
                if ( currentFormat.getTitle().equals( exportFormat.getTitle() ) ) break;
                
                // Assign new export format.
                exportFormat = currentFormat;
                
                // Test flag.
                if ( !APP_FULL ) break;
            }
            
            // Test flag.
            if ( APP_FULL ) break;
        }
        
        // Locate existing card panel.
        SchemeManager schemePanel = ( SchemeManager ) cardPanel.getComponentByName( exportFormat.getTitle() );
        
        // Apply export format.
        schemePanel.loadFormat( exportFormat );
    }
    
    
    public void applyChanges(PageDocument document)
    {
        // Get viewlet mode.
        ExportFormat oldMode = (ExportFormat) modeCombo.getSelectedItem();
    	
        // Get current entry.
	    ProfileItem entry = viewlet.getCurrentEntry();
	    
	    // Locate existing card panel.
        SchemeManager schemePanel = (SchemeManager) cardPanel.getComponentByName(oldMode.getTitle());
        
        // Build viewlet mode.
        schemePanel.saveFormat(oldMode);
        
        // Get output parameters.
        ExportFormat newMode = (ExportFormat) oldMode.clone();
        
        // Create revision.
        ItemInfo rev = document.getRevisions().createRevision(entry);

        // Add revision.
        rev.setTarget(newMode);
        
        // Update date.
        rev.setDate( new Date() );
        
        // Update mode.
        newMode.setDocument(document);
    }
    
    public boolean canApply(PageDocument document)
    {
    	// Get viewlet mode.
	    ExportFormat exportFormat = (ExportFormat) modeCombo.getSelectedItem();
	    
	    // Locate existing card panel.
	    SchemeManager schemePanel = (SchemeManager) cardPanel.getComponentByName(exportFormat.getTitle());
        
        // Return a value indicating whether the apply button can be enabled.
        return schemePanel.canApply(exportFormat);
    }
    
    static JPanel getViewletPanel( ViewletModePanel panel )
    {
        return panel.modePanel;
    }
    
    static QCardLayout getCardPanel( ViewletModePanel panel )
    {
        return panel.cardPanel;
    }
    
    static LayoutMetrics getSharedSettings()
    {
        return Metrics;
    }

    private static char[] xorChars( String str )
    {
	    char[] chars = str.toCharArray();
	    
	    if ( chars.length == 1 )
	    {
	    	chars[ 0 ] ^= 0x5d;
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
		    	chars[ charIdx ] ^= 0x25;
	    		break;
	    		
	    	case 1: 
		    	chars[ charIdx ] ^= 0x4a;
	    		break;
	    		
	    	case 2: 
		    	chars[ charIdx ] ^= 0x58;
	    		break;
	    		
	    	case 3: 
		    	chars[ charIdx ] ^= 0x41;
	    		break;
	    		
	    	default: 
		    	chars[ charIdx ] ^= 0x5d;
	    		break;
	    	}
	    }
	    
	    // Return string.
	    return new String( chars ).intern();
    }

    private static final String[] strings = new String[ 7 ];
    static
    {
    	strings[ 0 ] = xorToString( xorChars( "" ) );
    	strings[ 1 ] = xorToString( xorChars( "" ) );
    	strings[ 2 ] = xorToString( xorChars( "" ) );
    	strings[ 3 ] = xorToString( xorChars( "" ) );
    	strings[ 4 ] = xorToString( xorChars( "" ) );
    	strings[ 5 ] = xorToString( xorChars( "" ) );
    	strings[ 6 ] = xorToString( xorChars( "" ) );
    	labelText = QResourceManager.getInstance().getString( xorToString( xorChars( "" ) ) );
    	title = QResourceManager.getInstance().getString( xorToString( xorChars( "" ) ) );
    	description = QResourceManager.getInstance().getString( xorToString( xorChars( "" ) ) );
    }
}
