/*
 * Compact, transparent status row showing a right-aligned message, a progress bar and an icon
 * cancel button. The panel registers itself with TaskManager in the constructor. While any task
 * remains registered, onEvent redraws from whichever task the event carries; once none remain, it
 * resets and hides all three widgets. The cancel button completes TaskManager's most recently
 * registered task.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.TextButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressPanel extends JPanel implements ActionListener, ProgressListener
{
	private JLabel messageLabel;
	private JProgressBar progressBar;
	private JButton cancelButton;
	
	public ProgressPanel()
	{
		super();

		boolean isDebug = ProgressTask.debugMode;

		this.setLayout( new GridBagLayout() );
		this.setOpaque( false );
		GridBagConstraints cons = new GridBagConstraints();

		cons.gridx = 0;
		cons.gridy = 0;
		// The message column takes all extra width (weightx 1) and pushes its right-aligned text
		// toward the bar.
		cons.anchor = GridBagConstraints.EAST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0;

		this.messageLabel = new JLabel( "" );
		this.messageLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		this.add( this.messageLabel, cons );
		cons.gridx += 1;
		cons.insets.left = 10;

		// The bar and button do not stretch; weightx 0 keeps them at their preferred sizes at the
		// right end.
		cons.fill = GridBagConstraints.NONE;
		cons.weightx = 0.0;
		cons.insets.top = 1;
		this.progressBar = new JProgressBar();
		// Pinning the minimum to the preferred size stops GridBagLayout from shrinking the bar
		// when space is short.
		Dimension size = this.progressBar.getPreferredSize();
		this.progressBar.setPreferredSize( size );
		this.progressBar.setMinimumSize( size );
		this.add( this.progressBar, cons );
		cons.gridx += 1;
		cons.insets.top = 0;

		// Icon-only button: the two icon keys are looked up through ResourceManager, and the other
		// arguments are null.
		this.cancelButton = new TextButton( ResourceManager.getInstance().getIcon( strings[1] ),
						ResourceManager.getInstance().getIcon(strings[0]),
						null, null, null );

		
		this.cancelButton.addActionListener( this );
		this.add( this.cancelButton, cons );

		// All three widgets start hidden until an event arrives while a task is registered.
		this.messageLabel.setVisible( false );
		this.progressBar.setVisible( false );
		this.cancelButton.setVisible( false );
		
		TaskManager.getInstance().addListener( this );
		
		
	    if ( isDebug )
	    {	    
			BaseAction.debugToggle = !BaseAction.debugToggle;
	    }
	}

	public void actionPerformed(ActionEvent evt)
	{
		if ( evt.getSource() == this.cancelButton )
		{
			// Completing dispatches type 4 and unregisters the task; nothing happens when no task
			// is registered.
			ProgressTask task = TaskManager.getInstance().getLastTask();
			if ( task != null )
			{
				task.complete();
			}
		}
	}

	 public void onEvent( ProgressEvent evt )
	 {
		ProgressTask task = evt.getTask();
		// Checks the manager's count rather than the event type, so the type 7 event sent after
		// the last task is removed hides the row.
		if ( TaskManager.getInstance().getTaskCount() > 0 )
		{
			this.progressBar.setIndeterminate( task.isIndeterminate() );
			this.progressBar.setMinimum( task.getValue() );
			this.progressBar.setMaximum( task.getMaximum() );
			this.progressBar.setValue( task.getCount() );
			this.messageLabel.setText( task.getMessage() );
			
			this.progressBar.setVisible( true );
			this.messageLabel.setVisible( true );
			// The button is shown only for enabled tasks.
			this.cancelButton.setVisible( task.isEnabled() );

			if (!ProgressTask.debugMode) return;
		}

		// Reset path: zero value and empty text, so the row carries no old values when it is next
		// shown.
		this.progressBar.setValue( 0 );
		this.messageLabel.setText( "" );
		this.progressBar.setVisible( false );
		this.cancelButton.setVisible( false );
		this.messageLabel.setVisible( false );
	 }
	 
	 private static  String[] strings = null;
	 static
	 {
		 strings = new String[]{
			decodeString("".toCharArray()),
			decodeString("".toCharArray())	 
		 };
	 }
		
	    // decodes an encoded string constant
	    private static String decodeString( char[] array )
	    {
	        // XORs each char in place with a repeating five-entry key and interns the result.
	        int    cyclePass = 5;
	        char[] cycleXor = new char[] { 51, 30, 104, 53, 124 };

	        for ( int i=0, len=array.length; i<len; i++ )
	        {
	            array[i] = (char)(array[i] ^ cycleXor[i % cyclePass]);
	        }
	        return ( new String(array).intern() );
	    }
	 
}
