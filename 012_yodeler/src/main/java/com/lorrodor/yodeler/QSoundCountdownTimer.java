/*
 * A transparent Swing component counting down before a recording starts: it draws a microphone
 * icon with a digit laid over it at changing transparency. startCountdown() schedules a
 * java.util.Timer task every 200 ms. The task fades each digit through six alpha levels and passes
 * repaints and the final callback to the Swing event thread. The timer thread writes alpha_ and
 * countdownTime_, and paint() reads them on the event thread. Either cancelCountdown() or
 * stopCountdown() informs the callback, and each first clears countdownTimer_, so only one of them
 * fires per countdown.
 */
package com.lorrodor.yodeler;

import com.lorrodor.yodeler.resource.QResourceManager;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Component which is utilized as the prompting control for when a sound
 * is going to be recorded.  Countdown is defined as a countdown timer
 * which represents the countdown to when recording will start.
 */
public final class QSoundCountdownTimer extends JComponent
{
    private static final long serialVersionUID = -4576618039056476897L;

    public static final int DEFAULT_COUNTDOWN_TIME = 3;
    
    private static final int NUM_COUNTDOWN_STATES = 6;
    /**
     * The task walks these from the last index down, so each digit fades from opaque to invisible.
     */
    private static final float[] ALPHA_LEVEL = 
    {
        0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f
    };
    
    /**
     * One icon per digit 0-9. countdownTime_ indexes this array, so a countdown time above 9 would
     * index past its end.
     */
    private static final int ICON_DIGITS = 10;
    
    private Icon[]    countdownIcons_ = new Icon[ICON_DIGITS];
    private Icon      microphone_;
    private int       countdownTime_ ;
    /**
     * Starting at 0.0 keeps the digit invisible until the first tick.
     */
    private float     alpha_  = ALPHA_LEVEL[0];

    /**
     * Also serves as an identity check: a finishing task only completes if it still owns this
     * timer.
     */
    private Timer                         countdownTimer_;
    private QSoundCountdownTimerCallback  callback_;
    
    /**
     * Constructor
     */
    public QSoundCountdownTimer()
    {
        super();
        
        setOpaque(false);
        setVisible(true);
        
        microphone_ = QResourceManager.getInstance().getImage("big_mic");

        for (int i=0; i < ICON_DIGITS; i++)
        {
            countdownIcons_[i] = QResourceManager.getInstance().getImage(""+i);
        }
        countdownTime_ = DEFAULT_COUNTDOWN_TIME;

        // The component is exactly the size of the microphone icon.
        Dimension size = new Dimension(
                microphone_.getIconWidth(),
                microphone_.getIconHeight());
        setSize(size);
        setMaximumSize(size);
        setPreferredSize(size);
    }

    /**
     * Method which performs the actual countdown timer.
     */
    public void startCountdown(QSoundCountdownTimerCallback callback, int time)
    {
        // A new Timer is created because a cancelled one cannot schedule again; cancelling the old
        // one first keeps a single task running.
        if (countdownTimer_ != null)
        {
            countdownTimer_.cancel();
            countdownTimer_.purge();
        }
        callback_ = callback;
        countdownTimer_ = new Timer();
        // The first tick runs at once, then every 200 ms.
        countdownTimer_.scheduleAtFixedRate(
                new QCountdownTimerTask(countdownTimer_, time), 0, 200);
    }

    /**
     * Method which updates the display of our countdown.
     */
    private void advanceCountdown()
    {
        invalidate();
        repaint();
    }

    /**
     * Method which cancels the countdown.
     */
    public void cancelCountdown()
    {
        // Does nothing when no countdown is running or it has already completed.
        if (countdownTimer_ != null)
        {
            countdownTimer_.cancel();
            countdownTimer_.purge();
            countdownTimer_ = null;
            callback_.countdownTimerCanceled();
        }
    }
    
    /**
     * Method which stops the countdown.  Called when the
     * countdown has completed.
     */
    private void stopCountdown()
    {
        // The task has already cancelled the timer; only the reference and the callback remain.
        if (countdownTimer_ != null)
        {
            countdownTimer_ = null;
            callback_.countdownTimerCompleted();
        }
    }
    
    /**
     * @see java.awt.Component#paint(Graphics)
     */
    public void paint(Graphics graphics)
    {
        Icon   icon = countdownIcons_[countdownTime_];

        Dimension size = getSize();
        // Both icons are drawn at offsets that centre the digit icon.
        int x = (size.width - icon.getIconWidth()) / 2;
        int y = (size.height - icon.getIconHeight()) / 2;
        microphone_.paintIcon(null, graphics, x, y);
        
        Composite saveComposite = null;

        // The composite is restored afterwards so the alpha does not affect later painting on this
        // Graphics.
        saveComposite = ((Graphics2D)graphics).getComposite();
        ((Graphics2D)graphics).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha_));
        
        icon.paintIcon(null, graphics, x, y);
        
        if ( null != saveComposite )
        {
            ((Graphics2D)graphics).setComposite(saveComposite);
        }
    }
    
    private class QCountdownTimerTask extends TimerTask
    {
        private Timer  timer_;
        private int    duration_;
        /**
         * Starting one past the last index makes the first tick use level 5 (1.0).
         */
        private int    alphaLevel_ = ALPHA_LEVEL.length;
        
        public QCountdownTimerTask(Timer timer, int duration)
        {
            timer_ = timer;
            duration_ = duration;
        }
        
        public void run()
        {
            // With duration 3, ticks 1-6 show digit 3 at alphas 1.0 down to 0.0, ticks 7-12 digit
            // 2 and ticks 13-18 digit 1. Tick 19 drops duration to 0 and ends the countdown, 3.6 s
            // after the start.
            alphaLevel_--;
            if (alphaLevel_ < 0)
            {
                alphaLevel_ = ALPHA_LEVEL.length-1;
                duration_--;
            }
            
            if (duration_ <= 0)
            {
               timer_.cancel();
               timer_.purge();
               SwingUtilities.invokeLater(new Runnable()
                       {
                           public void run()
                           {
                               // Skipped if the countdown was cancelled or restarted before this
                               // ran.
                               if (countdownTimer_ == timer_)
                               {
                                   stopCountdown();
                               }
                           }
                       });

               return;
            }
            
            alpha_ = ALPHA_LEVEL[alphaLevel_];
            countdownTime_ = duration_;

            SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            advanceCountdown();
                        }
                    });
        }
    }
}
