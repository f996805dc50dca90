package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.view.Target;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ZoomLevel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Lets the user pick one of four page modes, each with a help text
 * and a note.
 */
public class PageModePanel extends JPanel implements ItemBinding
{
    private static String sectionTitle;

    private static String option1Label;
    private static String option1Help;
    private static String option1Note;

    private static String option2Label;
    private static String option2Help;
    private static String option2Note;

    private static String option3Label;
    private static String option3Help;
    private static String option3Note;

    private static String option4Label;
    private static String option4Help;
    private static String option4Note;

    private static final ThemeMetrics metrics;

    static
    {
        QResourceManager rm = QResourceManager.getInstance();
        sectionTitle = rm.getString(decode(""));
        option1Label = rm.getString(decode(""));
        option1Help = rm.getString(decode(""));
        option1Note = rm.getString(decode(""));
        option2Label = rm.getString(decode(""));
        option2Help = rm.getString(decode(""));
        option2Note = rm.getString(decode(""));
        option3Label = rm.getString(decode(""));
        option3Help = rm.getString(decode(""));
        option3Note = rm.getString(decode(""));
        option4Label = rm.getString(decode(""));
        option4Help = rm.getString(decode(""));
        option4Note = rm.getString(decode(""));

        metrics = ThemeMetrics.getInstance();
    }

    private JRadioButton option1Button;
    private JRadioButton option2Button;
    private JRadioButton option3Button;
    private JRadioButton option4Button;

    
    /**
     * Create new instance.
     * @param maxTAWidth the maximum width allowed for text areas
     */
    public PageModePanel(int maxTAWidth)
    {
        super();
        int count = LoggerFactory.stopFlag;

        ButtonGroup pageModeGroup = new ButtonGroup();

        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // add title
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(sectionTitle, maxTAWidth), c);

        // create options
        c.gridy += 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(ThemeMetrics.getInstance().getSmallSeparatorSize().height, 0, 0, 0);
        option1Button = new JRadioButton(option1Label);
        pageModeGroup.add( option1Button );
        this.add(option1Button, c);
        // create help
        c.gridy += 1;
        c.weightx = 1.0;
        c.insets.top = 0;
        c.insets.left = metrics.getRadioButtonWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        // add help
        this.add(ComponentFactory.createTextArea(option1Help, maxTAWidth), c);
        c.gridy += 1;
        // add note
        this.add(ComponentFactory.createTextArea(option1Note, maxTAWidth), c);

        // create options
        c.gridy += 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(ThemeMetrics.getInstance().getSmallSeparatorSize().height, 0, 0, 0);
        option2Button = new JRadioButton(option2Label);
        pageModeGroup.add( option2Button );
        this.add(option2Button, c);
        // create help
        c.gridy += 1;
        c.weightx = 1.0;
        c.insets.top = 0;
        c.insets.left = metrics.getRadioButtonWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        // add help
        this.add(ComponentFactory.createTextArea(option2Help, maxTAWidth), c);
        c.gridy += 1;
        // add note
        this.add(ComponentFactory.createTextArea(option2Note, maxTAWidth), c);

        c.gridy += 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
        c.insets.left = 0;
        option3Button = new JRadioButton(option3Label);
        pageModeGroup.add( option3Button );
        this.add(option3Button, c);
        // create help
        c.gridy += 1;
        c.weightx = 1.0;
        c.insets.top = 0;
        c.insets.left = metrics.getRadioButtonWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        // add help
        this.add(ComponentFactory.createTextArea(option3Help, maxTAWidth), c);
        c.gridy += 1;
        // add note
        this.add(ComponentFactory.createTextArea(option3Note, maxTAWidth), c);

        c.gridy += 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
        c.insets.left = 0;
        option4Button = new JRadioButton(option4Label);
        pageModeGroup.add( option4Button );
        this.add(option4Button, c);
        // the fourth option is selected by default
        option4Button.setSelected( true );
        // create help
        c.gridy += 1;
        c.weightx = 1.0;
        c.insets.top = 0;
        c.insets.left = metrics.getRadioButtonWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        // add help
        this.add(ComponentFactory.createTextArea(option4Help, maxTAWidth), c);
        c.gridy += 1;
        // add note
        this.add(ComponentFactory.createTextArea(option4Note, maxTAWidth), c);

        c.gridy += 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // add dummy component to fill remainder of area
        this.add(Box.createGlue(), c);

        if (Target.count != 0)
        {
            count++;
            LoggerFactory.stopFlag = count;
        }
    }


    /**
     * Get the ZoomLevel based on the current selection state
     * @return the current ZoomLevel
     */
    public ZoomLevel getSelectedMode()
    {
        if ( option1Button.isSelected( ))
        {
            return ZoomLevel.FULL;
        }
        else if ( option2Button.isSelected( ))
        {
            return ZoomLevel.HIGH;
        }
        else if ( option3Button.isSelected( ))
        {
            return ZoomLevel.MEDIUM;
        }

        return ZoomLevel.LOW;
    }


    /**
     * Set the display mode based on the ZoomLevel setting.
     * @param value the new ZoomLevel
     */
    public void setSelectedMode(ZoomLevel value)
    {
        int count = LoggerFactory.stopFlag;
        if ( value == ZoomLevel.LOW )
        {
            option4Button.setSelected( true );
            if (count == 0) return;
        }
        if ( value == ZoomLevel.MEDIUM )
        {
            option3Button.setSelected( true );
            if (count == 0) return;
        }
        if ( value == ZoomLevel.HIGH )
        {
            option2Button.setSelected( true );
            if (count == 0) return;
        }
        option1Button.setSelected( true );
    }

    /**
     * Does nothing for this panel.
     * @param aDS the document
     */
    @Override
    public void setDocument(BaseDocument aDS)
    {
    }

    /**
     * update the GUI with the mode stored in the supplied document
     * @param aDS a document to read the mode from
     */
    @Override
    public void load(BaseDocument aDS)
    {
        // this sets the button states, based on the state
        // indicated in the passed-in object
        this.setSelectedMode(aDS.getOrientation());
    }


    /**
     * store the selected mode in the supplied document
     * @param aDS the document to attach the values to
     */
    @Override
    public void update(BaseDocument aDS)
    {
        aDS.setOrientation(this.getSelectedMode());
    }


    /**
     * The selection is always valid.
     */
    @Override
    public boolean isValid(BaseDocument pObjVector)
    {
        return true;
    }

    /**
     * Does nothing for this panel.
     * @param aVector the document
     */
    @Override
    public void finish(BaseDocument aVector)
    {
    }

    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
