package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.activation.ActivationManager;

import com.lorrodor.shasta.util.StoppableThread;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.SwingUtilities;

/**
 * This thread steps through a sound track, activating cues in each fragment
 * as needed.
 */
class SoundTrackPlayer extends StoppableThread implements LineListener
    {
    private int sleepMillis ; // sleep period (nominal)
    private int startFrame ; // start of track
    private int currentFrame ; // current frame of play
    private int endFrame ; // ...to which we will play
    private ArrayList<SelectionEntry> fragments ; // fragment list
    private SelectionEntry lastFragment ; // last fragment processed
    final SoundManager owner ;
    private static final String[] strings;

    static
        {
        String[] encoded = { "", "" } ;
        strings = new String[encoded.length] ;
        for (int n = 0 ; n < encoded.length ; n++)
            strings[n] = decode(encoded[n]) ;
        }

    private static String decode(String s)
        {
        char[] chars = s.toCharArray() ;
        for (int n = 0 ; n < chars.length ; n++)
            {
            int key ;
            switch (n % 5)
                {
                case 0: key = 18 ; break ;
                case 1: key = 99 ; break ;
                case 2: key = 23 ; break ;
                case 3: key = 97 ; break ;
                default: key = 127 ; break ;
                }
            chars[n] = (char) (chars[n] ^ key) ;
            }
        return new String(chars).intern() ;
        }

    /** Creates a thread for running a sequence of SelectionEntry fragments
     *
     * @param owner The owning sound manager
     * @param fps Number of frames per second of animation
     * @param startFrame Offset in animation frames to the start of the cue
     * @param frameCount Number of animation frames to play to
     * @param fragments Fragment list
     */
    public SoundTrackPlayer(SoundManager owner, int fps,
                            int startFrame, int frameCount, ArrayList fragments)
        {
        super(strings[1]) ;
        this.owner = owner ;
        this.sleepMillis = (int) (1000.0/fps) ;
        this.currentFrame = this.startFrame = startFrame ;
        this.endFrame = startFrame + frameCount ;
        this.fragments = fragments ;
        this.lastFragment = null ;
        }

    /**
    * Line events are ignored.
     */
    @Override
    public void update(LineEvent evt)
        {
        }
    
    /**
    * Steps through the fragments and triggers their cues until the end frame is reached,
    * the thread is stopped or no fragment is found.
     */
    @Override
    public void run()
        {
        LinkedList cues = new LinkedList() ;
        boolean cuesActive = false ; // true once the click sound has been played
        for ( ; currentFrame <= endFrame && !isStopped() ; )
            {
            SelectionEntry fragment = null ; // current fragment
            for (;;)
                {
                fragment = fragmentAt(currentFrame) ; // find the fragment for the current frame
                if (fragment == null || fragment.isPlayable())
                	break ;
                currentFrame += fragment.getEnd() ;
                }
            if (fragment != null)
                {
                if (lastFragment != fragment) // new fragment to process?
                    {
                    stopAll(cues) ;
                    Page frag = fragment.getSelection() ;
                    frag.activate() ;
                    collectCues(frag, cues) ;
                    if (!cuesActive && !cues.isEmpty())
                        {
                        cuesActive = true ;
                        Clip clip = owner.getClickClip() ;
                        clip.setFramePosition(0) ;
                        clip.start() ;
                        }
                    lastFragment = fragment ;
                    }
                SwingUtilities.invokeLater(new EventDispatchTask(currentFrame)) ;
                Iterator cuesIt = cues.iterator() ;
                for ( ; cuesIt.hasNext() ; )
                    {
                    PlaybackHandler hretPlayer = (PlaybackHandler) cuesIt.next() ;
                    hretPlayer.playSound(currentFrame) ; // trigger the cue if we've reached its frame
                    }
                try { Thread.sleep(sleepMillis) ; } // don't hog the CPU
                catch (Exception e)  { SoundManager.getLogger().error(e) ; }
                currentFrame += sleepMillis ;
                }
            else // no fragment at this frame
                break ;
            }
        try
            {
            stopAll(cues) ;
            SwingUtilities.invokeLater(new ActivationManager(this)) ;
            }
            catch (Exception e)  { SoundManager.getLogger().error(e) ; }
        }

    /**
     * Finds the fragment that holds the given frame
     */
    private SelectionEntry fragmentAt(int frame)
        {
        SelectionEntry cur ;
        Iterator trackIt = fragments.iterator() ;
        for (int nextFrame, trackFrame = 0 ; trackIt.hasNext() ; trackFrame = nextFrame)
            {
            nextFrame = trackFrame + (cur = (SelectionEntry) trackIt.next()).getLength() ;
            if (trackFrame <= frame && frame < nextFrame)
                return cur ;
            }
        return null ;
        }


    /**
     * Makes a list of all the playback event handlers under the given widget.
     */
    private void collectCues(Node frag, LinkedList cues)
        {
        PlaybackHandler cue = PlaybackHandler.create(frag) ;
        if (cue != null)
            cues.add(cue) ;
        for ( Node child : frag.getChildren() )
            collectCues(child, cues) ;
        }

    /**
     * Stops any playback handlers
     */
    private void stopAll(LinkedList cues)
        {
         if (cues.isEmpty())
            return ;
        Iterator cuesIt = cues.iterator() ;
        while (cuesIt.hasNext())
            {
            PlaybackHandler cue = (PlaybackHandler) cuesIt.next() ;

            System.out.println(strings[0]);

            cue.stop2() ;
            }
        }

    }
