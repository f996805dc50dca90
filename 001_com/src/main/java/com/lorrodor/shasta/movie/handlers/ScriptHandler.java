package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.FileSetting;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Writes the action that plays the sound file of a file setting: the sound is
 * streamed in a movie clip of its own, kept with the clips of the clip builder
 * (or else of the movie); nothing is written without a file or while the
 * movie has no sound.
 */
public class ScriptHandler extends ActionHandler
{
    public ScriptHandler(final ElementClip context)
    {
        super(context);
    }

    public ScriptHandler(final MovieExporter player)
    {
        super(player);
    }

    @Override
    public void write(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        final FileSetting sound = (FileSetting) element;
        final Document2 document = context != null ? context.getSettings() : player.getSettings();
        if( sound.getFile() == null || document.getLayout() == AudioQuality.OFF ) return;

        final MovieClip clip = new MovieClip();
        final InputStream input = QSoundUtilities.getMp3InputStream(
                sound.getFile(), document.getLayout().getFormat(), SoundSettings.isNormalRun());
        final ArrayList<byte[]> data = new ArrayList<byte[]>();
        final SoundStreamHead head = MP3Helper.streamingBlocks(input, document.getBounds().getFrameRate(), data);

        Frame frame = clip.appendFrame();
        Actions clipActions = frame.actions(8);
        clipActions.setActionscriptVariable(strings[37], strings[42]);
        clipActions.setActionscriptVariable(strings[36], strings[40]);
        clipActions.setActionscriptVariable(strings[34], true);
        clipActions.setActionscriptVariable(strings[38], false);
        clipActions.stop();
        clipActions.end();
        clipActions.done();

        frame = clip.appendFrame();
        clipActions = frame.actions(8);
        clipActions.end();
        clipActions.done();
        frame.setSoundHeader(head);
        for( final byte[] block : data )
        {
            frame.setSoundData(block);
            frame = clip.appendFrame();
        }

        // the last frame gets the actions of the movie's second frame
        final MovieHolder holder = context != null ? context.getContext() : player.getMovieSource();
        frame.setActions(holder.getMovie().getFrame(1).getActions());

        final int id;
        if( context != null )
        {
            id = context.nextId();
            context.getMovieClips().add(id, clip);
        }
        else
        {
            id = player.allocateId();
            player.getExtraClips().add(id, clip);
        }

        create(actions, strings[35]);
        actions.setActionscriptVariable(strings[3], strings[39], sound.isEnabled());
        actions.setActionscriptVariable(strings[3], strings[9], strings[41] + id);
        push(actions, target, groupNode);
    }
}
