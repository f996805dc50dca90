/*
 * Plays a timed sequence of segments on a background thread, stepping a millisecond position from
 * the start to start plus length, one frame delay per step. Each step finds the segment covering
 * the position by summing segment durations and jumps over inactive segments by their skip length.
 * It posts frame and position updates to the Swing event thread instead of touching the UI itself.
 * When the loop ends or a stop is requested, it posts a reset to the start position and then a
 * PlaybackFinisher.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.util.StoppableThread;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

class AnimationTask extends StoppableThread {

    public AnimationTask(AnimationPlayer player, int fps, int startPosition, int length,
            ArrayList segmentList) {
        super(strings);
        host = player;
        // Frame delay in milliseconds, truncated: 25 fps gives 40 and 30 fps gives 33. An fps of
        // zero gives Integer.MAX_VALUE, because the double division yields infinity.
        delay = (int) (1000.0 / fps);
        position = startPosition;
        // end is inclusive, because run keeps stepping while position <= end.
        end = startPosition + length;
        start = startPosition;
        segments = segmentList;
        current = null;
    }

    @Override
    public void run() {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        while (position <= end && !isStopRequested()) {
            Segment segment = segmentAt(position);

            // skip inactive segments
            while (flag == 0 && segment != null && !segment.isActive()) {
                position += segment.getSkipLength();
                segment = segmentAt(position);
            }
            if (segment == null && flag == 0) {
                break;
            }

            int pause;
            if (segment != null && flag != 0) {
                pause = segment.isActive() ? 1 : 0;
            } else {
                // A frame is posted only when the covering segment changes, so a segment that
                // spans many steps triggers one FrameUpdater.
                if (current != segment) {
                    SwingUtilities.invokeLater(new FrameUpdater(segment.getFrame(), null));
                    current = segment;
                }
                SwingUtilities.invokeLater(new PositionUpdater(position));
                pause = delay;
            }
            try {
                Thread.sleep(pause);
            } catch (Exception exception) {
                AnimationPlayer.getLogger().error(exception);
            }
            position += delay;
            if (flag != 0) {
                break;
            }
        }

        // These are posted after the loop ends for any reason, so the view returns to the start
        // position before the finisher runs.
        try {
            SwingUtilities.invokeLater(new PositionUpdater(start));
            SwingUtilities.invokeLater(new PlaybackFinisher(this));
        } catch (Exception exception1) {
            AnimationPlayer.getLogger().error(exception1);
        }
    }

    /**
     * Linear scan over cumulative durations with half-open ranges. With durations 100 and 200,
     * position 150 falls in the second segment (100 <= 150 < 300), and position 300 returns null,
     * which ends playback in run.
     */
    private Segment segmentAt(int i) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        int j = 0;
        for (Segment segment : segments) {
            int k = j + segment.getDuration();
            if (j <= i && i < k) {
                return segment;
            }
            j = k;
            if (flag != 0) {
                break;
            }
        }
        return null;
    }

    final AnimationPlayer host;
    private int delay;
    private int position;
    private int end;
    private int start;
    private ArrayList<Segment> segments;
    private Segment current;
    private static final String strings;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings = new String(chars).intern();
    }
}
