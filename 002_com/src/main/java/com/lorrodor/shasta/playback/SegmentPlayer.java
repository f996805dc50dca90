package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.util.StoppableThread;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.SwingUtilities;

/**
 *  Play back one segment of the transition in a separate thread.  The thread
 *  sleeps between position updates and switches sound triggers when the
 *  current segment changes.
 */
class SegmentPlayer extends StoppableThread implements LineListener {
    private int startPosition;
    private int endPosition;
    private int position;
    private int sleepMillis;
    private ArrayList<SlideSpan> segments; // List of SlideSpan
    private SlideSpan currentSegment;
    
    // Transition player.
    final SlideTransition player;

    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     *  Reverse the XOR mask applied to an embedded string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SegmentPlayer(SlideTransition player,
            int framesPerSecond,
            int startPosition, // starting position (offset)
            int length,          // length of this segment
            ArrayList<SlideSpan> segments) { // list containing SlideSpans
        super(STRINGS[0]);
        this.player = player;
        this.sleepMillis = (int) (1.0e3/framesPerSecond);
        this.startPosition = startPosition;
        this.position = startPosition;
        this.endPosition = startPosition + length;
        this.segments = segments;
        this.currentSegment = null;
    }

    @Override
    public void update(LineEvent e) {
    }

    /**
     *  This method is called from thread.start and runs on the new thread.
     *  The main loop looks for the SlideSpan that contains the current position
     *  and makes it the current segment.  When a new segment starts, the sound
     *  triggers of the previous segment are stopped.
     *  
     *  The main loop also invokes the SlideSelectTask on the Swing event thread
     *  with the current position.
     */
    @Override
    public void run() {
        try {
            boolean clipStarted = false;
            SlideSpan stage;
            // Sound triggers collected from the current segment's nodes.
            LinkedList<SoundTrigger> livePlayers = new LinkedList<SoundTrigger>();

            while (position <= endPosition && !isStopRequested()) {
                // Find the segment that contains the current position, skipping
                // over segments that are not enabled.
                while ((stage = segmentAt(position)) != null && !stage.isEnabled()) {
                    position += stage.getEnd();
                }
            
                if (stage != null) {
                    if (currentSegment != stage) {
                        // The segment has changed: stop the current triggers and
                        // collect the triggers of the new segment's nodes.
                        stopListeners(livePlayers);
                        Page slide = stage.getSlide();
                        slide.activateTree();
                        addNodes(slide, livePlayers);
                        if (!clipStarted && !livePlayers.isEmpty()) {
                            clipStarted = true;
                            // Rewind the Clip to frame 0; then play it.
                            Clip contentClip = player.getClip();
                            contentClip.setFramePosition(0);
                            contentClip.start();
                        }
                        currentSegment = stage;
                    }
            
                    // Notify the Swing event thread of the new position.
                    SwingUtilities.invokeLater(new SlideSelectTask(position));

                    for (SoundTrigger trigger: livePlayers) {
                        trigger.playAt(position);
                    }

                    try {
                        Thread.sleep(sleepMillis);
                    } catch (Exception e) {
                        SlideTransition.getLogger().error(e);
                    }

                    // Advance the position by the time slept.
                    position += sleepMillis;
                } else {
                    break;
                }
            }

            // Stop any remaining triggers and report the end of playback.
            stopListeners(livePlayers);
            SwingUtilities.invokeLater(new TransitionStopTask(this));
        } catch (Exception e) {
            SlideTransition.getLogger().error(e);
        }
	}

    /**
     *  Return the segment that contains the given position, or null if none does.
     */
	private SlideSpan segmentAt(int frame) {
        int start = 0;
        
        for (SlideSpan segment: segments) {
            int end = start + segment.getLength();
            if (start <= frame && frame < end) {
                return segment;
            } else {
                start = end;
            }
        }

        return null;
	}

    /**
     *  Add the SoundTrigger of the node, if it has one, to the linked list and
     *  then do the same recursively for its children.
     */
    private void addNodes(Node node, LinkedList<SoundTrigger> livePlayers) {
        SoundTrigger player = SoundTrigger.create(node);
        if (player != null) {
            livePlayers.add(player);
        }

        for (Node child: node.getChildren()) {
            addNodes(child, livePlayers);
        }
    }

    /**
     *  Stop all Triggers in the list.
     */
    private void stopListeners(LinkedList<SoundTrigger> livePlayers) {
        if (!livePlayers.isEmpty()) {
            for (SoundTrigger player: livePlayers) {
                System.out.println(STRINGS[1]);
                player.stop2();
            }
        }
    }
}
