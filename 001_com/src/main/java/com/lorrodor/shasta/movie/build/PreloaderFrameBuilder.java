/*
 * Builds the one scripted opening frame of an exported movie: it places clip instances, then fills
 * one actions block with variables, arrays and a video size object, and runs media and button
 * handlers over that block. The work runs on shared fields such as m_frame_index, m_start_time,
 * m_frame_duration, m_symbols and m_label, which build resets or reads in a fixed order. The
 * actions block is ended before the duration is updated and the frame finished, and template
 * actions are copied into later frames before completeFrames and the final label. Two private
 * static helpers put char arrays through a repeating five-key XOR to produce the names used in the
 * actions.
 */
package com.lorrodor.shasta.movie.build;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.events.BundleEntryInfo;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.actions4.MediaActions;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.Page;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Builds the preloader frame of an exported movie.
 */
public final class PreloaderFrameBuilder extends ExportContext
{
    private static Logger log;

    /**
     * Constructor.
     */
    public PreloaderFrameBuilder(Page p_page, BundleEntryInfo p_page_info, MovieHolder p_swf_holder,
            ScriptBuilder p_script_builder, Document2 p_document)
    {
        super(p_page, p_page_info, p_swf_holder, p_script_builder, p_document);
    }

    /** See super class. */
    @Override
    public void build() throws Exception
    {
        TransitionSettings l_image_settings = m_page_motion_track.getProject()
                .getImageSettings();
        DocumentGroup l_document = (DocumentGroup) m_page_motion_track
                .getComponent(DocumentGroup.class);

        // Index and start time are reset before addFrame, so the new frame starts the timeline at
        // zero.
        m_frame_index = 0;
        m_start_time = 0d;
        // Frame duration is in milliseconds; for example, a frame rate of 25 gives 1000 / 25 = 40
        // ms.
        m_frame_duration = 1000d / l_image_settings.getFrameRate();

        Frame l_frame = addFrame(false);

        prepareFrame(l_frame);

        // Places the movie clip instances.
        l_frame.placeMovieClip(m_symbols.getPrimaryClip(), null, null, STRINGS[7], null);
        l_frame.placeMovieClip(m_symbols.getSecondaryClip(), null, null, STRINGS[22], null);

        // A third clip instance is placed only when needsExtraClip reports true; it reuses the
        // primary clip under another name.
        if (needsExtraClip())
        {
            l_frame.placeMovieClip(m_symbols.getPrimaryClip(), null, null, STRINGS[8], null);
        }

        Actions l_actions = l_frame.actions(8);

        addInitActions(l_actions);

        l_actions.setActionscriptVariable(STRINGS[0], STRINGS[23]);
        l_actions.setActionscriptVariable(STRINGS[4], l_document.getName());
        l_actions.setActionscriptVariable(STRINGS[9], STRINGS[12]);
        l_actions.setActionscriptVariable(STRINGS[13], l_document.getIdentifier());

        addCommonActions(l_actions);
        l_actions.createArray(STRINGS[16]);
        l_actions.createArray(STRINGS[15]);
        l_actions.createArray(STRINGS[3]);
        l_actions.createArray(STRINGS[10]);
        l_actions.createArray(STRINGS[5]);

        l_actions.createArray(STRINGS[25]);
        l_actions.createArray(STRINGS[24]);

        l_actions.setActionscriptVariable(STRINGS[2], l_document.getAccessSetting());
        l_actions.setActionscriptVariable(STRINGS[17], l_document.getDescription());
        l_actions.setActionscriptVariable(STRINGS[20], l_document.getStartSetting());
        l_actions.setActionscriptVariable(STRINGS[18], l_document.getEndSetting());
        l_actions.createArray(STRINGS[21]);
        l_actions.createArray(STRINGS[19]);

        // The video is loaded first, and its filename and size are read only after that call.
        loadVideo();

        String l_video_filename = getVideoFilename();

        l_actions.setActionscriptVariable(STRINGS[1], l_video_filename);

        int[] l_video_size = getVideoSize();

        // The object is created before its two properties are set; index 0 of the size array goes
        // in one property and index 1 in the other.
        l_actions.createObject(STRINGS[14]);
        l_actions.setActionscriptVariable(STRINGS[14], STRINGS[11], l_video_size[0]);
        l_actions.setActionscriptVariable(STRINGS[14], STRINGS[6], l_video_size[1]);

        addFrameActions(l_actions, l_frame);

        MediaActions l_media_actions = new MediaActions(this);
        ButtonActions l_button_actions = new ButtonActions(this);

        // Handlers all append to the same actions block in the order called, so reordering these
        // calls reorders the generated actions.
        l_media_actions.handle(l_actions, 1);
        l_media_actions.handle(l_actions, 2);
        l_media_actions.handle(l_actions, 4);
        l_media_actions.handle(l_actions, 11);
        l_button_actions.handle(l_actions, 7);
        l_button_actions.handle(l_actions, 9);
        l_button_actions.handle(l_actions, 10);

        // The block is ended and marked done before updateDuration and finishFrame run on this
        // frame.
        l_actions.end();
        l_actions.done();

        updateDuration();

        finishFrame(l_frame);

        Frame l_padding_frame = getFrame(2);
        // Frame 2 receives the actions of the template movie's first frame.
        ShapeFactory.copyActions(m_symbols.getTemplateMovie().getFrame(1), l_padding_frame);

        // Uses the later of the last frame and the minimum frame count.
        Frame l_skip_to_frame = getFrame((getMinFrameCount() < getFrameCount()) ? (getFrameCount())
                : (getMinFrameCount()));
        // The later frame gets the template's second frame actions; for example, a minimum of 5
        // and a count of 3 picks frame 5, while a count of 7 picks frame 7.
        ShapeFactory.copyActions(m_symbols.getTemplateMovie().getFrame(2), l_skip_to_frame);

        completeFrames();

        // Add the frame label.
        getFrame(1).setLabel(m_label);
    }

    /** String values utilized in the system. */
    private static final String[] STRINGS =
    {
        toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
        toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
        toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
        toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
        toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
        toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
        toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
        toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
        toXorString(toXorChars("")), toXorString(toXorChars(""))
    };

    /**
     * The logger name passes through the same XOR helpers as the STRINGS entries.
     */
    static
    {
        log = LogManager.getLogger(toXorString(toXorChars("")));
    }

    /** Converts the encoded value to chars, pre-masking single-char values. */
    private static char[] toXorChars(String xorValue)
    {
        // toCharArray returns a new array, so the masking below never changes the passed String.
        char[] valueChars = xorValue.toCharArray();

        // Single-char values get an extra 0x5D mask here; toXorString then applies 0x33 at index
        // 0, so their net mask is 0x6E.
        if (valueChars.length == 1)
        {
            valueChars[0] = (char) (valueChars[0] ^ 0x5D);
        }

        return valueChars;
    }

    /** Decodes XOR encoded string. */
    private static String toXorString(char[] valueChars)
    {
        for (int k = 0; k < valueChars.length; k++)
        {
            char charAtIndex = valueChars[k];

            // The key repeats every five positions; for example, index 7 gives 7 % 5 = 2 and uses
            // 0x4E, and index 4 uses the default 0x5D.
            switch (k % 5)
            {
            case 0:
                charAtIndex = (char) (charAtIndex ^ 0x33);
                break;
            case 1:
                charAtIndex = (char) (charAtIndex ^ 0x28);
                break;
            case 2:
                charAtIndex = (char) (charAtIndex ^ 0x4E);
                break;
            case 3:
                charAtIndex = (char) (charAtIndex ^ 0x24);
                break;
            default:
                charAtIndex = (char) (charAtIndex ^ 0x5D);
            }

            // The array is rewritten in place, so the caller's array holds the transformed chars
            // afterwards.
            valueChars[k] = charAtIndex;
        }

        // Interning returns the pooled instance, so equal results share one String object.
        return new String(valueChars).intern();
    }
}
