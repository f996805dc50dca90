package com.lorrodor.shasta.events;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.ExportedSymbol;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Symbol;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rewriter.MovieLoader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The export session: the template movie the exported movies are built from, read once
 * ({@link #init()}), with the clips it exports, the actions of its frames and the symbols
 * it lends to the movies written.
 * <p>
 * The template exports its clips in the order of the indexes below; each getter gives the
 * clip exported at its index.
 */
public class MovieHolder {
    /** index of the controller clip, placed on the settings frame */
    private static final int CONTROLLER_CLIP = 0;
    /** index of the clip whose first frame holds the actions of the opening frame */
    private static final int HEADER_CLIP = 1;
    /** index of the clip whose first frame holds the actions of the closing frame */
    private static final int FOOTER_CLIP = 2;
    /** index of the logo clip, placed at the centre of the stage */
    private static final int LOGO_CLIP = 3;
    /** index of the clip placed at the stage origin */
    private static final int COPYRIGHT_CLIP = 4;
    /** index of the watermark clip */
    private static final int WATERMARK_CLIP = 5;
    /** index of the clip whose first frame holds the pair of buttons of a toolbar skin */
    private static final int BUTTONS_MOVIE = 6;
    /** index of the clip whose first frame holds the pair of buttons of a menu skin */
    private static final int REVERSED_BUTTONS_MOVIE = 7;
    /** index of the clip whose first frame holds the parts of an image skin */
    private static final int CLIP_MOVIE = 8;
    /** index of the first clip of a page scene */
    private static final int CONTROL_CLIP = 9;
    /** index of the second clip of a page scene, the only one of a secondary scene */
    private static final int LOADER_CLIP = 10;
    /** index of the clip whose frames hold the actions of a page scene */
    private static final int SCRIPT_CLIP = 11;
    /** index of the clip whose frames hold the actions of a secondary scene */
    private static final int SECONDARY_TEMPLATE = 12;
    /** index of the first clip of a timeline, configuration or stage scene */
    private static final int EXTRA_CLIP = 13;
    /** index of the clip the timeline, configuration, stage and preloader scenes share */
    private static final int SHARED_CLIP = 14;
    /** index of the clip whose frames hold the actions of a timeline scene */
    private static final int TIMELINE_TEMPLATE = 15;
    /** index of the clip whose frames hold the actions of a configuration scene */
    private static final int CONFIG_CLIP = 16;
    /** index of the clip whose frames hold the actions of a stage scene */
    private static final int STAGE_TEMPLATE = 17;
    /** index of the clip whose frames hold the actions of a preloader scene */
    private static final int PRELOADER_CLIP = 18;
    /** index of the content clip of a page movie */
    private static final int CONTENT_CLIP = 19;
    /** index of the navigation clip of a page movie */
    private static final int NAVIGATION_CLIP = 20;
    /** index of the clip whose frames hold the actions of a page movie or preloader frame */
    private static final int TEMPLATE_MOVIE = 21;
    /** index of the first clip of a preloader frame */
    private static final int PRIMARY_CLIP = 22;
    /** index of the second clip of a preloader frame */
    private static final int SECONDARY_CLIP = 23;
    /** index of the clip whose actions show a shape */
    private static final int SHOW_CLIP = 24;
    /** index of the clip whose actions open a shape symbol or button translator */
    private static final int UNLOCK_TEMPLATE = 25;
    /** index of the clip a loaded movie is wrapped in */
    private static final int WRAPPER_CLIP = 26;
    /** index of the clip whose actions drive an icon, pair, selector or text sprite clip */
    private static final int PAIR_TEMPLATE = 27;
    /** index of the clip whose actions drive a repeated clip, row of tiles or sprite of cells */
    private static final int REPEAT_TEMPLATE = 28;
    /** index of the clip whose actions open a placed symbol clip, or drive a placed shape or button symbol */
    private static final int ROOT_CLIP = 29;
    /** index of the clip whose frames hold the actions that close a page */
    private static final int CLOSE_TEMPLATE = 30;
    /** index of the page clip */
    private static final int PAGE_CLIP = 31;
    /** index of the clip whose frames hold the actions that open a page */
    private static final int OPEN_TEMPLATE = 32;
    /** index of the clip whose frames hold the actions of a sound */
    private static final int SOUND_TEMPLATE = 33;
    /** index of the clip whose frames hold the actions of an exit */
    private static final int EXIT_TEMPLATE = 34;
    /** index of the clip whose actions drive a combo box or object instance */
    private static final int COMBO_TEMPLATE = 35;
    /** index of the clip whose frames hold the actions of a movie end */
    private static final int MOVIE_END_TEMPLATE = 36;
    /** index of the clip whose actions drive an input or text field */
    private static final int INPUT_TEMPLATE = 37;
    /** index of the clip whose frames hold the actions of a tween */
    private static final int TWEEN_TEMPLATE = 38;
    /** index of the clip whose frames hold the actions of a check box */
    private static final int CHECK_TEMPLATE = 39;

    /** the template movie */
    private Movie movie;
    /** the actions of the template's frames, one entry a frame */
    private Vector<Actions> frameActions = new Vector<Actions>();
    /** the clips the template exports, in the order it exports them */
    private MovieClip[] clips = new MovieClip[40];

    /**
     * Read the template movie, with the clips it exports and the actions of its frames.
     * 
     * @throws Exception
     * 		if the template cannot be read
     */
    public void init() throws Exception {
        InputStream in = QResourceManager.getInstance().getResourceAsStream(MovieHolder.class.getSimpleName());
        if (in == null) {
            throw new FileNotFoundException(MovieHolder.class.getSimpleName());
        }
        try {
            movie = new MovieLoader().loadMovie(in);
        } finally {
            in.close();
        }

        ExportedSymbol[] exports = movie.getExportedSymbols();
        int count = 0;
        for (int i = 0; (i < exports.length) && (count < clips.length); i++) {
            Symbol symbol = exports[i].getSymbol();
            if (symbol instanceof MovieClip) {
                clips[count++] = (MovieClip) symbol;
            }
        }

        for (int i = 1; i <= movie.getFrameCount(); i++) {
            Actions actions = movie.getFrame(i).getActions();
            if (actions.iterator().hasNext()) {
                frameActions.add(actions);
            }
        }
    }

    /**
     * @return
     * 		the template movie: the symbols it exports, the button its first frame places,
     * 		and the actions of its frames that follow a placed button or a loaded movie
     */
    public Movie getMovie() {
        return movie;
    }

    /**
     * @return
     * 		the actions of the template's frames, one entry a frame
     */
    public Vector<Actions> getFrameActions() {
        return frameActions;
    }

    /**
     * Export the symbols the template exports under the given names from the movie written.
     * 
     * @param names
     * 		export names of the symbols
     * @param target
     * 		the movie written
     */
    public void registerSymbols(Vector<String> names, Movie target) {
        Vector<String> exportNames = new Vector<String>();
        Vector<Symbol> symbols = new Vector<Symbol>();
        for (String name : names) {
            Symbol symbol = movie.findExportedSymbol(name);
            if (symbol != null) {
                exportNames.add(name);
                symbols.add(symbol);
            }
        }
        if (!exportNames.isEmpty()) {
            target.exportSymbols(exportNames.toArray(new String[exportNames.size()]),
                    symbols.toArray(new Symbol[symbols.size()]));
        }
    }

    /**
     * @return
     * 		the controller clip, placed on the settings frame
     */
    public MovieClip getControllerClip() {
        return clips[CONTROLLER_CLIP];
    }

    /**
     * @return
     * 		the clip whose first frame holds the actions of the opening frame
     */
    public MovieClip getHeaderClip() {
        return clips[HEADER_CLIP];
    }

    /**
     * @return
     * 		the clip whose first frame holds the actions of the closing frame
     */
    public MovieClip getFooterClip() {
        return clips[FOOTER_CLIP];
    }

    /**
     * @return
     * 		the logo clip, placed at the centre of the stage
     */
    public MovieClip getLogoClip() {
        return clips[LOGO_CLIP];
    }

    /**
     * @return
     * 		the clip placed at the stage origin
     */
    public MovieClip getCopyrightClip() {
        return clips[COPYRIGHT_CLIP];
    }

    /**
     * @return
     * 		the watermark clip
     */
    public MovieClip getWatermarkClip() {
        return clips[WATERMARK_CLIP];
    }

    /**
     * @return
     * 		the clip whose first frame holds the pair of buttons of a toolbar skin
     */
    public MovieClip getButtonsMovie() {
        return clips[BUTTONS_MOVIE];
    }

    /**
     * @return
     * 		the clip whose first frame holds the pair of buttons of a menu skin
     */
    public MovieClip getReversedButtonsMovie() {
        return clips[REVERSED_BUTTONS_MOVIE];
    }

    /**
     * @return
     * 		the clip whose first frame holds the parts of an image skin
     */
    public MovieClip getClipMovie() {
        return clips[CLIP_MOVIE];
    }

    /**
     * @return
     * 		the first clip of a page scene
     */
    public MovieClip getControlClip() {
        return clips[CONTROL_CLIP];
    }

    /**
     * @return
     * 		the second clip of a page scene, the only one of a secondary scene
     */
    public MovieClip getLoaderClip() {
        return clips[LOADER_CLIP];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a page scene
     */
    public MovieClip getScriptClip() {
        return clips[SCRIPT_CLIP];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a secondary scene
     */
    public MovieClip getSecondaryTemplate() {
        return clips[SECONDARY_TEMPLATE];
    }

    /**
     * @return
     * 		the first clip of a timeline, configuration or stage scene
     */
    public MovieClip getExtraClip() {
        return clips[EXTRA_CLIP];
    }

    /**
     * @return
     * 		the clip the timeline, configuration, stage and preloader scenes share
     */
    public MovieClip getSharedClip() {
        return clips[SHARED_CLIP];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a timeline scene
     */
    public MovieClip getTimelineTemplate() {
        return clips[TIMELINE_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a configuration scene
     */
    public MovieClip getConfigClip() {
        return clips[CONFIG_CLIP];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a stage scene
     */
    public MovieClip getStageTemplate() {
        return clips[STAGE_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a preloader scene
     */
    public MovieClip getPreloaderClip() {
        return clips[PRELOADER_CLIP];
    }

    /**
     * @return
     * 		the content clip of a page movie
     */
    public MovieClip getContentClip() {
        return clips[CONTENT_CLIP];
    }

    /**
     * @return
     * 		the navigation clip of a page movie
     */
    public MovieClip getNavigationClip() {
        return clips[NAVIGATION_CLIP];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a page movie or preloader frame
     */
    public MovieClip getTemplateMovie() {
        return clips[TEMPLATE_MOVIE];
    }

    /**
     * @return
     * 		the first clip of a preloader frame
     */
    public MovieClip getPrimaryClip() {
        return clips[PRIMARY_CLIP];
    }

    /**
     * @return
     * 		the second clip of a preloader frame
     */
    public MovieClip getSecondaryClip() {
        return clips[SECONDARY_CLIP];
    }

    /**
     * @return
     * 		the clip whose actions show a shape
     */
    public MovieClip getShowClip() {
        return clips[SHOW_CLIP];
    }

    /**
     * @return
     * 		the clip whose actions open a shape symbol or button translator
     */
    public MovieClip getUnlockTemplate() {
        return clips[UNLOCK_TEMPLATE];
    }

    /**
     * @return
     * 		the clip a loaded movie is wrapped in
     */
    public MovieClip getWrapperClip() {
        return clips[WRAPPER_CLIP];
    }

    /**
     * @return
     * 		the clip whose actions drive an icon, pair, selector or text sprite clip
     */
    public MovieClip getPairTemplate() {
        return clips[PAIR_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose actions drive a repeated clip, row of tiles or sprite of cells
     */
    public MovieClip getRepeatTemplate() {
        return clips[REPEAT_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose actions open a placed symbol clip, or drive a placed shape or button symbol
     */
    public MovieClip getRootClip() {
        return clips[ROOT_CLIP];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions that close a page
     */
    public MovieClip getCloseTemplate() {
        return clips[CLOSE_TEMPLATE];
    }

    /**
     * @return
     * 		the page clip
     */
    public MovieClip getPageClip() {
        return clips[PAGE_CLIP];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions that open a page
     */
    public MovieClip getOpenTemplate() {
        return clips[OPEN_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a sound
     */
    public MovieClip getSoundTemplate() {
        return clips[SOUND_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of an exit
     */
    public MovieClip getExitTemplate() {
        return clips[EXIT_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose actions drive a combo box or object instance
     */
    public MovieClip getComboTemplate() {
        return clips[COMBO_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a movie end
     */
    public MovieClip getMovieEndTemplate() {
        return clips[MOVIE_END_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose actions drive an input or text field
     */
    public MovieClip getInputTemplate() {
        return clips[INPUT_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a tween
     */
    public MovieClip getTweenTemplate() {
        return clips[TWEEN_TEMPLATE];
    }

    /**
     * @return
     * 		the clip whose frames hold the actions of a check box
     */
    public MovieClip getCheckTemplate() {
        return clips[CHECK_TEMPLATE];
    }
}
