/*
 * Modal dialog for choosing an audio input device. Building its contents lists, in a combo box
 * shown by name, each mixer that reports TargetDataLine support. setDeviceName and getDeviceName
 * convert between the selection and a mixer name, so they work only after createDialogContents has
 * created the combo box. Changing the selection prints the chosen mixer's target lines to standard
 * output.
 */
package com.lorrodor.yodeler;

import com.lorrodor.yodeler.component.dialog.QOkCancelDialog;
import com.lorrodor.yodeler.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public
class  QRecordingOptionsDialog
    extends QOkCancelDialog
{
    private static final Logger logger_ = LogManager.getLogger(QRecordingOptionsDialog.class);


    //
    // Constants.
    //
    private static final String TITLE = QResourceManager.getInstance().getString("QRecordingOptionsDialog.title");
    /**
     * Title and label text are looked up once when the class loads.
     */
    private static final String DEVICE = QResourceManager.getInstance().getString("QRecordingOptionsDialog.device");


    /**
     * Holds Mixer.Info items; null until createDialogContents runs.
     */
    private JComboBox               devices_;


    public
    QRecordingOptionsDialog(
        Dialog                          owner
        )
    {
        super(owner, TITLE, true);
    }

    public
    QRecordingOptionsDialog(
        Frame                           owner
        )
    {
        super(owner, TITLE, true);
    }
    
    public
    void  setDeviceName(
        String              deviceName
        )
    {
        // Linear search for an exact name match; the first match is selected, and no match, or a
        // null name, leaves the selection as it was.
        for (int i = 0; i < devices_.getItemCount(); i++)
        {
            Mixer.Info  info = (Mixer.Info)devices_.getItemAt(i);
            
            if  (info.getName().equals(deviceName))
            {
                // Changing the selection fires the combo box's action listener, so the device's
                // lines are printed here too.
                devices_.setSelectedIndex(i);
                
                break;
            }
        }
    }
    
    
    public
    String  getDeviceName()
    {
        // The combo box must hold at least one device, since an empty one has no selected item to
        // read a name from.
        Mixer.Info      info = (Mixer.Info)devices_.getSelectedItem();
        
        return(info.getName());
    }

    @Override
    protected
    JComponent  createDialogContents()
    {
        //
        // Use a grid bag for our layout.
        //
        JPanel          panel = new JPanel(new GridBagLayout());
        GridBagConstraints          c = new GridBagConstraints();
    
    
        //
        // DEVICE
        //
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        
        panel.add(new JLabel(DEVICE), c);
    
    
        //
        // Device
        //
        c.gridx = 0;
        c.gridy = 1;
        // Only the combo box row fills horizontally and takes extra width, with a 5-pixel gap
        // below the label; the label row keeps the constraints set before.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 5;
        c.weightx = 1.0;
    
        // Devices appear in the order AudioSystem.getMixerInfo returns them.
        devices_ = new JComboBox(getDevices().toArray());
        // The renderer shows just each mixer's name instead of the Mixer.Info text.
        devices_.setRenderer(new QDevicesCellRenderer());

        panel.add(devices_, c);

        devices_.addActionListener(
            new  ActionListener()
                {
                    public void actionPerformed(
                        ActionEvent                 e
                    )
                    {
                        // Runs on every selection change and only writes diagnostics; it does not
                        // alter the dialog's state.
                        displayDeviceLines((Mixer.Info)devices_.getSelectedItem());
                    }
                }
            );

        return(panel);

    }


    private
    List<Mixer.Info>  getDevices()
    {
        List<Mixer.Info>            devices = new LinkedList<Mixer.Info>();

        Mixer.Info[]                mixerInfoArray = AudioSystem.getMixerInfo();

        // Keeps only mixers that pass hasTargetLine, so output-only mixers never appear.
        for (int i = 0; i < mixerInfoArray.length; i++)
        {
            //
            // We care about mixers that have target lines... These are the input lines
            //
            if  (hasTargetLine(mixerInfoArray[i]))
            {
                devices.add(mixerInfoArray[i]);
            }
        }

        return(devices);
    }


    private
    boolean hasTargetLine(
        Mixer.Info              mixerInfo
        )
    {
        // Target data lines are the lines that capture audio, so only mixers able to record pass
        // this check.
        Mixer                   mixer = AudioSystem.getMixer(mixerInfo);

        Line.Info[]             targetLineInfo = mixer.getTargetLineInfo(new Line.Info(TargetDataLine.class));

        // A null and an empty result both count as no capture support.
        return(targetLineInfo != null && targetLineInfo.length > 0);
    }


    private
    void  displayDeviceLines(
        Mixer.Info              mixerInfo
        )
    {
        Mixer                   mixer = AudioSystem.getMixer(mixerInfo);

        // Without a type filter, every kind of target line the mixer reports is listed, not only
        // data lines.
        Line.Info[]             targetLineInfo = mixer.getTargetLineInfo();

        if  (targetLineInfo != null)
        {
            for (int i = 0; i < targetLineInfo.length; i++)
            {
                Line.Info           li = targetLineInfo[i];

                System.out.println(targetLineInfo[i].toString());

                try
                {
                    // The line is obtained but never opened; a failure is printed and the loop
                    // goes on to the next line.
                    Line            line = AudioSystem.getLine(li);

                    System.out.println(line);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }


    //================================================================================

    public static
    class  QDevicesCellRenderer
        extends DefaultListCellRenderer
        implements ListCellRenderer<Object>
    {
        public
        QDevicesCellRenderer()
        {
            //
            // Do nothing
            //
        }


        //
        // Overridden methods.
        //

        @Override
        public
        Component  getListCellRendererComponent(
            JList               list,
            Object              value,
            int                 index,
            boolean             isSelected,
            boolean             cellHasFocus
            )
        {
            // The superclass call sets colors, selection and focus painting; then the text is
            // replaced by the mixer name, so every value must be a Mixer.Info.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            setText(((Mixer.Info)value).getName());

            return(this);
        }
    }
}
