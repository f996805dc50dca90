/*
 * A SingleButtonDialog that shows the active job's message, a progress bar and a formatted
 * completion label, driven by JobManager events. setVisible adds the dialog to the JobManager
 * listener list when shown and removes it when hidden. createMainComponent builds the labels and
 * bar that onEvent later updates, so it has to run before any progress event arrives. Pressing the
 * button calls succeed on the most recently registered job and cancels the dialog. Some event
 * types cancel or accept the dialog instead.
 */
package com.lorrodor.shasta.task;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.filechooser.SingleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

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

/**
 * Displays a dialog containing the progress of the active jobs.
 * 
 */
public class ProgressDialog extends SingleButtonDialog implements JobListener
{
   private static final long serialVersionUID=5293166975022696650L;

   /**
    * Format passed with the completion fraction to QResourceManager.getFormattedString in onEvent.
    */
   private static final String PROGRESS_FORMAT=xorToString("".toCharArray());

   /**
    * Fixed pixel width given to both labels as preferred and minimum width.
    */
   private static final int PROGRESS_WIDTH=300;

   private JLabel messageLabel;

   private JProgressBar progressBar;

   private JLabel percentLabel;

   /**
    * Entry 0 is set on messageLabel only to measure its preferred height before the text is
    * cleared; entry 1 is the resource key for the button text.
    */
   private static final String[] messages=new String[]
   {
      xorToString("".toCharArray()),
      xorToString("".toCharArray())
   };

   /**
    * Creates a new ProgressDialog.
    * 
    */
   public ProgressDialog(Dialog parent,String title)
   {
      super(parent,title,true);
   }

   /**
    * Creates a new ProgressDialog.
    */
   public ProgressDialog(Frame parent,String title)
   {
      super(parent,title,true);
   }

   /**
    * Lays out the GUI components.
    */
   @Override
   protected void layoutComponents()
   {
      super.layoutComponents();
      getButton().setText(QResourceManager.getInstance().getString(messages[1]));
   }

   /**
    * @see SingleButtonDialog#setVisible(boolean)
    */
   @Override
   public void setVisible(boolean visible)
   {
      if(visible)
      {
         // While shown, the dialog receives JobManager events; hiding it removes it so a hidden
         // dialog is no longer updated.
         JobManager.getInstance().addListener(this);
         if(Job.sequentialMode)
         {
            JobManager.getInstance().removeListener(this);
         }
      }
      else
      {
         JobManager.getInstance().removeListener(this);
      }
      super.setVisible(visible);
   }

   /**
    * @see SingleButtonDialog#createMainComponent()
    */
   @Override
   protected JComponent createMainComponent()
   {
      boolean seq=Job.sequentialMode;
      JPanel panel=new JPanel(new GridBagLayout());
      GridBagConstraints cstr=new GridBagConstraints();
      cstr.gridx=0;
      cstr.gridy=0;
      cstr.weightx=1.0f;
      cstr.fill=GridBagConstraints.HORIZONTAL;
      // The preferred size is taken while the label holds text, its width is forced to
      // PROGRESS_WIDTH, then the text is cleared; the same Dimension later sizes percentLabel.
      messageLabel=new JLabel(messages[0]);
      Dimension size=messageLabel.getPreferredSize();
      size.width=PROGRESS_WIDTH;
      messageLabel.setPreferredSize(size);
      messageLabel.setMinimumSize(size);
      messageLabel.setText("");
      panel.add(messageLabel,cstr);
      cstr.gridy++;
      // cstr is reused, so each gridy increment stacks the next component in column 0, with a 10
      // pixel gap above the bar and 5 above the percent label.
      cstr.insets.top=10;
      progressBar=new JProgressBar();
      panel.add(progressBar,cstr);
      cstr.gridy++;
      cstr.insets.top=5;
      percentLabel=new JLabel("");
      percentLabel.setPreferredSize(size);
      percentLabel.setMinimumSize(size);
      percentLabel.setHorizontalAlignment(SwingConstants.CENTER);
      panel.add(percentLabel,cstr);
      if(BaseAction.invocationCount!=0)
      {
         Job.sequentialMode=!seq;
      }
      return panel;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      if(event.getSource()==getButton())
      {
         // getActiveJob returns the last registered job, or null when none is registered, so
         // succeed is skipped then but the dialog is still cancelled.
         Job job=JobManager.getInstance().getActiveJob();
         if(job!=null)
         {
            job.succeed();
         }
         this.cancel();
      }
   }

   public void onEvent(JobEvent event)
   {
      // seq is read once; each matched branch returns unless it was true, in which case the later
      // type checks still run.
      boolean seq=Job.sequentialMode;
      Job job=event.getJob();
      int type=event.getType();
      if(type==2)
      {
         // Skips the update when the button already matches the job's enabled state.
         if(job.isEnabled()==getButton().isEnabled())
         {
            return;
         }
         getButton().setEnabled(job.isEnabled());
         if(!seq)
         {
            return;
         }
      }
      if((type==4)||(type==6))
      {
         cancel();
         if(!seq)
         {
            return;
         }
      }
      if(type==5)
      {
         // Accepts only once JobManager holds no jobs, so the dialog stays open while other jobs
         // remain registered.
         if(JobManager.getInstance().getJobCount()!=0)
         {
            return;
         }
         accept();
         if(!seq)
         {
            return;
         }
      }
      if(type==3)
      {
         progressBar.setIndeterminate(job.isIndeterminate());
         int value=job.getValue();
         int max=job.getMax();
         int count=job.getCount();
         progressBar.setMinimum(value);
         progressBar.setMaximum(max);
         progressBar.setValue(count);
         messageLabel.setText(job.getMessage());
         progressBar.setVisible(true);
         messageLabel.setVisible(true);
         // Fraction of the way from value to max, e.g. value 10, max 110, count 60 gives 50/100 =
         // 0.5; when max equals value the float division yields NaN or infinity rather than
         // throwing.
         String percentMessage=QResourceManager.getInstance().getFormattedString(PROGRESS_FORMAT,new Double((float)(count-value)/(float)(max-value)));
         percentLabel.setText(percentMessage);
      }
   }

   /* Decodes the XOR-obfuscated string constants. */
   private static String xorToString(char[] chars)
   {
      // XORs each character in place with one of five keys picked by index mod 5, so the passed
      // array is changed; the result is interned.
      for(int i=0;i<chars.length;i++)
      {
         int key;
         switch(i%5)
         {
            case 0:
               key=123;
               break;
            case 1:
               key=118;
               break;
            case 2:
               key=11;
               break;
            case 3:
               key=79;
               break;
            default:
               key=109;
               break;
         }
         chars[i]=(char)(chars[i]^key);
      }
      return new String(chars).intern();
   }
}
