/*
 * Generates a movie's opening frames from the current page and project settings. buildMovie resets
 * the build counters and fills the first frame's action block with variables, arrays, page and
 * event actions and button handlers. It then places the content and navigation clips and the
 * symbols, copies the actions of two template frames into later frames and labels frame 1. It
 * relies on state inherited from ExportContext, such as projectContext, symbolTable and pageLabel.
 * The names used in the actions come from a constant table that the decode helpers build when the
 * class is initialized.
 */
package com.lorrodor.shasta.movie.build;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.events.BundleEntryInfo;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.Page;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class MovieBuilder2
    extends ExportContext
{
    private static Logger logger = LogManager.
        getLogger(decode(prepareKey("")));

    protected MovieBuilder2( 
        Page page, 
        BundleEntryInfo bundleEntry,
        MovieHolder holder,
        ScriptBuilder builder,
        Document2 document )
    {
        super( page, bundleEntry, holder, builder, document );
    }

    /**
     * Builds the movie: the variables, arrays and button handlers of the
     * first frame, the placed clips and the actions of the later frames.
     * 
     * @throws Exception
     */
    @Override
    public void buildMovie() 
        throws Exception 
    {
        TransitionSettings imageSet = 
            projectContext.getProject().getImageSettings();
        // These counters track the current frame and elapsed time, so each call to buildMovie
        // starts again from frame 0.
        buildStarted = true;
        frameIndex = 0;
        elapsedTime = 0.0;
        // Frame length in milliseconds: at 12 frames per second this is 1000.0 / 12 ≈ 83.33.
        // Because the division is floating-point, a rate of zero gives infinity rather than an
        // exception.
        frameDuration = 1000.0 / imageSet.getFrameRate();
        Frame       frameOne    = createFrame(false );
        initializeMap();
        
        Actions     actions     = frameOne.actions( 8 );
        
        // The project name is stored as an ActionScript variable in the first frame. The next
        // three calls set two string variables and a counter that starts at 0.
        actions.setActionscriptVariable(encodedNames[6], projectContext.getProjectName());

        actions.setActionscriptVariable( encodedNames[0], encodedNames[10] );
        actions.setActionscriptVariable( encodedNames[4], encodedNames[12] );
        actions.setActionscriptVariable( encodedNames[1], 0 );

        // Two arrays are created before the page and event actions are added, and three after. All
        // of these calls go into the same action block one after another, so moving one changes
        // its place in that block.
        actions.createArray( encodedNames[9] );
        actions.createArray( encodedNames[2] );
        addPageActions( actions );
        addEventActions( actions );
        actions.createArray( encodedNames[5] );
        actions.createArray( encodedNames[3] );
        actions.createArray( encodedNames[8] );
        // The button handlers are given this builder, so they work from the same export state as
        // the rest of the build.
        ButtonActions buttonActions = new ButtonActions( this );
        buttonActions.handle( actions, 7 );
        buttonActions.handle( actions, 9 );        
        buttonActions.handle( actions, 10 );
                    
        // The action block is finished here, before any clips are placed, but the same actions
        // object is still passed to attachActions below.
        actions.end(); 
        actions.done();                    
        
        // The content clip and the navigation clip are placed as named instances, and their names
        // come from the same name table.
        frameOne.placeMovieClip( 
                symbolTable.getContentClip(), null, null, encodedNames[11], null );
        frameOne.placeMovieClip( 
                symbolTable.getNavigationClip(), null, null, encodedNames[7], null );
        
        placeSymbols( frameOne );
        
        buildScriptList();
        
        // attachActions runs only after the symbols are placed and the script list is built, and
        // the frame is completed last.
        attachActions( actions, frameOne );
        completeFrame( frameOne );

        Frame frameTwo = getFrame( 2 );
        
        ShapeFactory.copyActions
            ( symbolTable.getTemplateMovie().getFrame( 1 ), frameTwo );
        // The target frame is the larger of the two counts: with a target of 5 and 8 frames it is
        // frame 8. If that value is 2, frame 2 receives the actions of both template frames.
        Frame frameThree = getFrame(  (getTargetFrameCount() < getFrameCount() ? 
                getFrameCount() : getTargetFrameCount() ) );
        
        ShapeFactory.copyActions
            ( symbolTable.getTemplateMovie().getFrame( 2 ), frameThree );
        // The page label goes on frame 1.
        Frame frameLast = getFrame(1);
        frameLast.setLabel( pageLabel );
        
    }
    /**
     * A one-character input has that character XORed with 0x36, and a longer input is returned
     * unchanged.
     */
    private static char[] prepareKey(String in)
    {
        char[] out = in.toCharArray();
        if (out.length == 1)
        {
        out[0] = (char) (out[0] ^ 0x36);
        }
        return out;
    }
    /**
     * Each character is XORed with a key chosen by its index mod 5. At index 7, for example, 7 % 5
     * = 2 selects 0x32. The passed array is changed in place. Interning means equal results share
     * one String instance.
     */
    private static String decode(char[] in)
    {
        char[] out = in;
        for (int i = 0, j = out.length; i < j; i++)
        {
            switch (i % 5)
            {
            case (0):
                out[i] = (char) (out[i] ^ 0x5F);
                break;
            case (1):
                out[i] = (char) (out[i] ^ 0x18);
                break;
            case (2):
                out[i] = (char) (out[i] ^ 0x32);
                break;
            case (3):
                out[i] = (char) (out[i] ^ 0x3E);
                break;
            default:
                out[i] = (char) (out[i] ^ 0x36);
            }
        }
        return new String(out).intern();
    }
    /**
     * Thirteen names, all built at class initialization. buildMovie reads them by index, and every
     * index from 0 to 12 is used there.
     */
    private static final String[] encodedNames = 
    {decode(prepareKey("")), decode(prepareKey("")), decode(prepareKey("")),
    decode(prepareKey("")), decode(prepareKey("")), decode(prepareKey("")),
    decode(prepareKey("")), decode(prepareKey("")), decode(prepareKey("")),
    decode(prepareKey("")), decode(prepareKey("")), decode(prepareKey("")),
    decode(prepareKey(""))};
     

}
