/*
 * Finds two template buttons by instance name in frame 1 of the context's buttons movie and pairs
 * each with three images from a ToolbarStyle through FlashImages.addStateImages. The getters
 * return null until loadButtons has run.
 */
package com.lorrodor.shasta.flash.combo;

import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Placement;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.cache.ToolbarStyle;

/**
 * Extracts a pair of buttons from a template movie and adds state images to them.
 **/
public final class ToggleButtons {
   
   private Button firstButton;
   private Button secondButton;
   
   public ToggleButtons() {
   }
   
   public Button getFirstButton() {
      return firstButton;
   }
   
   public Button getSecondButton() {
      return secondButton;
   }

   public void loadButtons( MovieHolder context, ToolbarStyle state ) throws Exception {
      boolean bef = InputFieldBuilder.active;
      
      Placement[] places = context.getButtonsMovie().getFrame( 1 ).getPlacements();
      Button first = null;
      Button second = null;
      // Both names are checked on every placement with no early stop, so a repeated name resolves
      // to its last placement, and a name never found passes null on.
      for( int i = 0; i < places.length; i++ ) {
         // If the shared InputFieldBuilder.active flag was set on entry and any placement exists,
         // both fields stay unchanged.
         if( bef ) return;
         if( places[i].getName().compareTo( strings[0] ) == 0 ) {
            first = ( Button ) places[i].getInstance().getSymbol();
         } 
         if( places[i].getName().compareTo( strings[1] ) == 0 ) {
            second = ( Button ) places[i].getInstance().getSymbol();
         } 
         if( bef )  break;
      }
      
      firstButton = FlashImages.addStateImages( 
            first, state.getFirstImage(), state.getSecondImage(), state.getThirdImage() ); 
      secondButton = FlashImages.addStateImages( 
            second, state.getFourthImage(), state.getFifthImage(), state.getSixthImage() ); 
   }
   
   //button instance names
   private static final String[] strings = new String[] { 
      "",
      "" };

}
