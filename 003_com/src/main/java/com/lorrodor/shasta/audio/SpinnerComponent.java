/*
 * A translucent animated overlay. paint draws a background icon and, over it at the current alpha,
 * one of ten indexed frame icons, both centred. start schedules a SpinnerTask every 200 ms on the
 * component's own java.util.Timer. That task changes frameIndex and alpha through the static
 * package accessors and requests repaints from the timer's background thread. dismiss cancels the
 * timer and hides the component. A cancelled java.util.Timer rejects new tasks, so start works
 * only until dismiss has run.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Timer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * 'waiting' spinner component
 */
public class SpinnerComponent extends JComponent {
    
    /**
     * frameIndex starts here when swapOrder is off.
     */
    public static final int FINAL_FRAME = 3;
    private static final int STEP_COUNT = 6;
    private static final float[] ALPHA_STEPS;
    /**
     * Frame icons are looked up as strings[0] followed by the index 0 to 9.
     */
    private static final int FRAME_TOTAL = 10;
    
    private Icon[] frames = new Icon[FRAME_TOTAL];
    private Icon background;
    private int frameIndex;
    private float alpha;
    private Timer timer;
    private SpinnerComponent self = this;
    
    /**
     * SpinnerComponent constructor
     */
    public SpinnerComponent() {
        super();
        boolean swap = SoundClip.swapOrder;
        
        // ALPHA_STEPS[0] is 0, so the frame starts fully transparent and only the background
        // shows.
        alpha = ALPHA_STEPS[0];
        setOpaque(false);
        setVisible(true);
        String key = null;
        QResourceManager manager = QResourceManager.getInstance();
        key = strings[1];
        background = manager.getImage(key);
        for (int i=0; i < FRAME_TOTAL; i++) {
            key = strings[0] + i;
            frames[i] = manager.getImage(key);
            // With swapOrder set, only frame 0 is loaded, the other slots stay null, and
            // frameIndex stays 0.
            if (swap) break;
        }
        if (!swap) frameIndex = FINAL_FRAME;
        // Setup Size
        Dimension size = new Dimension(background.getIconWidth(), background.getIconHeight());
        setSize(size);
        setMaximumSize(size);
        setPreferredSize(size);
        // Setup default timer
        timer = new Timer();
    }
    
    /**
     * Hide and notify owner to update UI
     */
    public void dismiss() {
        timer.cancel();
        timer.purge();
        setVisible(false);
        SwingUtilities.getRootPane(self).repaint();
    }
    
    /**
     * Start animation
     * 
     * @param count number of countdown steps to animate
     */
    public void start(int count) {
        SpinnerTask task = new SpinnerTask(this, count);
        // First run at once, then every 200 ms. Each call adds another task to the same timer.
        timer.scheduleAtFixedRate(task, 0, 200);
    }
    
    /**
     * Paint component (overrides <code>JComponent</code>)
     * 
     * @param g
     */
    @Override
    public void paint(Graphics g) {
        Icon frame = frames[frameIndex];
        Dimension size = getSize();
        int x = (size.width - frame.getIconWidth()) / 2;
        // Centres on the frame's size, and the background is drawn at the same origin. Example:
        // component 64 wide and frame 48 wide give x = 8.
        int y = (size.height - frame.getIconHeight()) / 2;
        // Paint Background
        background.paintIcon(null, g, x, y);
        // The composite is restored after drawing, so later painting on this Graphics is not left
        // translucent.
        Composite svg = ((Graphics2D)g).getComposite();
        // Paint frame animation
        ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        frame.paintIcon(null, g, x, y);
        if (null != svg) ((Graphics2D)g).setComposite(svg);
    }
    
    /**
     * These static accessors let SpinnerTask read and set the private state.
     */
    static Timer getTimer(SpinnerComponent iv) {
        return iv.timer;
    }
    
    static SpinnerComponent getSelf(SpinnerComponent iv) {
        return iv.self;
    }
    
    static float setAlpha(SpinnerComponent iv, float value) {
        iv.alpha = value;
        return iv.alpha;
    }
    
    static float[] getAlphaSteps() {
        return ALPHA_STEPS;
    }
    
    static int setFrameIndex(SpinnerComponent iv, int value) {
        iv.frameIndex = value;
        return iv.frameIndex;
    }
    
    private static final String[] strings = new String[2];
    static {
        strings[0] = xorString("".toCharArray());
        strings[1] = xorString("".toCharArray());
    }
    
    private static String xorString(char[] data) {
        char[] result = data;
        for (int p=0, n=result.length; p < n; p++) {
            char b = result[p];
            int mod = p % 5;
            switch(mod) {
                case 0: b = (char)(b ^ 32); break;
                case 1: b = (char)(b ^ 98); break;
                case 2: b = (char)(b ^ 77); break;
                case 3: b = (char)(b ^ 94); break;
                default: b = (char)(b ^ 83);
            }
            result[p] = b;
        }
        return new String(result).intern();
    }
    
    static {
        // Six alpha levels, index 0 to 5, the same range SpinnerTask's step walks through.
        ALPHA_STEPS = new float[]{0F, 0.2F, 0.4F, 0.6F, 0.8F, 1F};
    }
    
}
