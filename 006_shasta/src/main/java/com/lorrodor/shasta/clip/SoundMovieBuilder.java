/*
 * Adds a streaming MP3 sound track to the page movies built by PageMovieBuilder. The hook runs
 * each time a page item is placed at its start frame. When the toggle group is enabled, the sound
 * resource is read once per builder into a stream header and a list of blocks at the project frame
 * rate. The timeline is then extended so every block has a frame, the header goes on the start
 * frame, and each frame from there on gets one block. Because the hook runs for every placed item,
 * the blocks are written again from each item's start frame.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.ToggleGroupNode;
import com.lorrodor.shasta.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Page movie builder that adds a streaming MP3 sound track.
 */
public class SoundMovieBuilder extends PageMovieBuilder {
    private static Logger log;

    // the name of the sound symbol
    public static final String soundSymbolName;

    // SWF stream blocks
    private SoundStreamHead soundHeader;
    /**
     * Stream blocks in playback order, one per frame; they are filled together with soundHeader,
     * whose null value means nothing has been loaded yet.
     */
    private ArrayList<byte[]> soundBlocks;

    private static final String[] strings;

    static {
        soundSymbolName = decode(prepare(""));
        String[] decoded = new String[2];
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        strings = decoded;
        log = DebugLog.getLogger(decode(prepare("")));
    }

    public SoundMovieBuilder(SceneClip context, Node info) throws Exception {
        super(context, info);
    }

    @Override
    protected void createSymbol() throws Exception {

        super.createSymbol();
    }

    @Override
    protected void prepareFrame(MovieClip mc, int start) throws IOException {

        boolean done = debugMode;
        // The cast assumes the clip info is a ToggleGroupNode; a disabled group gets no sound.
        if (!((ToggleGroupNode) getClipInfo()).isEnabled())
            return;

        // load the streaming sound blocks once
        if (soundHeader == null) {
            soundBlocks = new ArrayList<byte[]>();
            InputStream ins1 = ClassLoader.getSystemResource(strings[1])
                    .openStream();
            // Sets the inherited project fields so the frame rate can be read for splitting the
            // stream.
            project = context.getProject();
            projectItems = project.getItems();
            soundHeader = MP3Helper.streamingBlocks(ins1, projectItems.getFrameRate(),
                    soundBlocks);
        }

        // expand timeline
        expand: {
            // Start 10 with 40 blocks appends frames until the clip has 50.
            while (mc.getFrameCount() < (start + soundBlocks.size())) {
                mc.appendFrame();
                if( done ) {
                    break expand;
                }
            }

            log.debug(strings[0] + start + ""
                    + (start + soundBlocks.size()));

            mc.getFrame(start).setSoundHeader(soundHeader);
        }

        // one sound block per frame
        int index = start;
        for (Iterator<byte[]> blocks = soundBlocks.iterator(); blocks
                .hasNext(); ) {

            // Block k is written to frame start + k.
            mc.getFrame(index++).setSoundData( blocks.next() );
            if( done ) {
                break;
            }
        }
    }

    /**
     * Only a one-character input is XORed with 0x45 before decode.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    /**
     * Uses the same cyclic XOR as the page builder but with this class's five keys; for example,
     * index 3 uses key 43.
     */
    private static String decode(char[] chars) {
        for ( int idx = 0; idx < chars.length; idx++ ) {
            int key;
            switch( idx%5 ) {
            case 0:
                key = 4;
                break;
            case 1:
                key = 46;
                break;
            case 2:
                key = 65;
                break;
            case 3:
                key = 43;
                break;
            default:
                key = 69;
                break;
            }
            chars[idx] = (char)(chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
