/*
 * Modal dialog that mirrors task progress. While it is visible it is a TaskManager listener, so
 * every task event reaches onEvent. onEvent syncs the cancel button on queue events, closes on
 * completion or failure, disposes on cancellation once no tasks remain, and redraws a message
 * label, progress bar and percentage label on progress events. The cancel button completes
 * TaskManager's last registered task and then closes the dialog. Label texts and the percentage
 * pattern come from static strings built once by decodeString and looked up through
 * ResourceManager.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog.BaseDialog2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressDialog extends BaseDialog2 implements ProgressListener
{
	/**
	 * Pattern passed to ResourceManager.getFormatted with the progress fraction as a Double.
	 */
	private static final String PROGRESS_FORMAT;
	/**
	 * Fixed pixel width given to both labels, so long messages do not resize the dialog.
	 */
	private static final int LABEL_WIDTH = 300;

	private JLabel messageLabel;
	private JProgressBar progressBar;
	private JLabel detailLabel;

	public ProgressDialog( Dialog parent, String title )
	{
		super( parent, title, true );
	}

	public ProgressDialog( Frame parent, String title )
	{
		super( parent, title, true );
	}

	@Override
	protected void initDialog()
	{
		super.initDialog();
		// Sets the localised cancel-button text; it needs the button, so it runs after
		// super.initDialog().
		this.getCancelButton().setText( ResourceManager.getInstance().getString(strings[0]) );
	}

	/**
	 * Subscribes to TaskManager before showing and unsubscribes on hide, so a hidden dialog
	 * receives no events.
	 */
	public void setVisible( boolean visible )
	{
		if ( visible == true )
		{
			TaskManager.getInstance().addListener( this );

			if (ProgressTask.debugMode) {
				TaskManager.getInstance().removeListener( this );
			}
		}
		else
		{
		    TaskManager.getInstance().removeListener( this );
		}
		super.setVisible( visible );
	}

	@Override
	protected JComponent createContent()
	{
		boolean isDebug = ProgressTask.debugMode;
	
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;

		// The label is built with sample text only to get a realistic preferred height. Its width
		// is then forced to LABEL_WIDTH and the text cleared, which leaves the size fixed.
		this.messageLabel = new JLabel( strings[1] );
		Dimension size = this.messageLabel.getPreferredSize();
		size.width = LABEL_WIDTH;
		this.messageLabel.setPreferredSize( size );
		this.messageLabel.setMinimumSize( size );

		this.messageLabel.setText( "" );
		panel.add( this.messageLabel, c );

		c.gridy += 1;
		c.insets.top = 10;
		this.progressBar = new JProgressBar();
		panel.add( this.progressBar, c );

		c.gridy += 1;
		c.insets.top = 5;
		this.detailLabel = new JLabel("");
		// Reuses the same Dimension, so both labels are the same fixed width.
		this.detailLabel.setPreferredSize( size );
		this.detailLabel.setMinimumSize( size );
		this.detailLabel.setHorizontalAlignment( SwingConstants.CENTER );
		panel.add( this.detailLabel, c );


	    if ( BaseAction.debugToggle )
	    {
	        ProgressTask.debugMode = !isDebug;
	    }
	    
		return (panel);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Cancel marks the most recently registered task completed, which dispatches type 4 and
		// unregisters it, then closes the dialog; with no task registered only the close happens.
		if ( evt.getSource() == getCancelButton() )
		{
			ProgressTask task = TaskManager.getInstance().getLastTask();
			if ( task != null )
			{
				task.complete();
			}
			this.closeDialog();
		}
	}

	public void onEvent( ProgressEvent evt )
	{
		boolean isDebug = ProgressTask.debugMode;
		
		ProgressTask task = evt.getTask();
		// Types fired by ProgressTask are 2 queued, 3 progress, 4 completed, 5 cancelled and 6
		// failed; the types 1 and 7 that TaskManager fires match no branch here.
		int type = evt.getType();

		// task queued
		if ( type == 2 )
		{
			// Skips the update when the button already matches the task's enabled flag.
			if ( task.isEnabled() == getCancelButton().isEnabled() )
			{
				return;
			}
			getCancelButton().setEnabled( task.isEnabled() );
			
            if (!isDebug) return;
		}

		// task completed or failed
		if ( type == 4 ||
			 type == 6 )
		{
			this.closeDialog();
			
            if (!isDebug) return;
		}

		// task cancelled
		if ( type == 5 )
		{
			// cancel() unregisters before dispatching, so the count here already excludes this
			// task; the dialog is disposed only when it was the last one.
			if ( TaskManager.getInstance().getTaskCount() != 0 )
			{
				return;
			}
			
			this.disposeDialog();
			
            if (!isDebug) return;
		}


		// progress update
		if ( type == 3 )
		{
			// The bar's minimum is the task's value field and its position is the count. For
			// example, value 0, maximum 200 and count 50 give the fraction (50-0)/(200-0) = 0.25
			// below.
			this.progressBar.setIndeterminate( task.isIndeterminate() );
			int min = task.getValue();
			int max = task.getMaximum();
			int value = task.getCount();

			this.progressBar.setMinimum( min );
			this.progressBar.setMaximum( max );
			this.progressBar.setValue( value );
			this.messageLabel.setText( task.getMessage() );

			this.progressBar.setVisible( true );
			this.messageLabel.setVisible( true );

			String message = ResourceManager.getInstance().getFormatted(
					PROGRESS_FORMAT, new Double( ((float) (value - min)) / (max - min) ) );
			this.detailLabel.setText( message );
		}
	}
	
	/**
	 * Runs once at class load, before any dialog builds its content from these strings.
	 */
	static
	{
		PROGRESS_FORMAT = decodeString("".toCharArray());
		strings = new String[] {
			decodeString("".toCharArray()),
			decodeString("".toCharArray())	
		};
	}

	/**
	 * Declared after the static block that fills it; because it has no initializer, this
	 * declaration does not reset the array.
	 */
	private static  String[] strings;

    // decodes an encoded string constant
    private static String decodeString( char[] array )
    {
        // XORs each char in place with a five-entry key that repeats, so index 7 uses key[2]; the
        // result is interned.
        int    cyclePass = 5;
        char[] cycleXor = new char[] { 79, 80, 35, 119, 68 };

        for ( int i=0, len=array.length; i<len; i++ )
        {
            array[i] = (char)(array[i] ^ cycleXor[i % cyclePass]);
        }
        return ( new String(array).intern() );
    }

}
