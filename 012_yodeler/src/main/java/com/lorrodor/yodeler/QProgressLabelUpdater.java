package com.lorrodor.yodeler;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.Timer;

//
// This class animates a label's text by appending dots to it to indicate that work is going on.
//
public final
class  QProgressLabelUpdater
    implements ActionListener
{
    private String                  text_;
    private JLabel                  label_;
    private Timer                   timer_;


    public
    QProgressLabelUpdater(
        String                      text,
        JLabel                      label
        )
    {
        text_ = text;
        label_ = label;
    }


    public
    void  start()
    {
        if  (timer_ != null)
        {
            stop();
        }

        // 200 ms ticks, fired on the Swing event thread; start() replaces any running timer.
        timer_ = new Timer(200, this);
        timer_.start();
    }


    public
    void  stop()
    {
        if  (timer_ != null)
        {
            timer_.stop();
        }

        // Setting the timer to null lets start() be called again after stop().
        timer_ = null;
    }
    
    @Override
    public
    void  actionPerformed(
        ActionEvent                     e
    )
    {
        // Works from the label's current text, so any text set elsewhere gets dots added too.
        String                      text = label_.getText();
    
        //
        // Add a dot on each tick, starting over once the text no longer fits
        //
        if  (text == null || text.length() == 0)
        {
            label_.setText(text_);
        }
        else
        {
            text += ".";
    
            label_.setText(text);
    
            //
            // See if we've exceeded our width
            //
            int width = label_.getWidth();
    
            // getGraphics returns null while the label is not displayable, which would make this
            // tick throw.
            Graphics g = label_.getGraphics();
    
            FontMetrics fontMetrics = g.getFontMetrics();
    
            Rectangle2D  bounds = fontMetrics.getStringBounds(text, g);
            
            // Once the dotted text is wider than the label, it goes back to the base text.
            if  (bounds.getWidth() > width)
            {
                label_.setText(text_);
            }
        }
    }
}
