/*
 * Builds a three-frame movie clip that hosts one LabelButton and sets the frame range it occupies.
 * exportMovie, run from postInit, first picks the start and end frames from the button's behaviour
 * and its parent. Frame 1 gets script variables plus the actions written by FrameActionVisitor.
 * Frame 2 places the button, reusing one from SpriteBuilder's shared values or building one from
 * shapes, and takes the main movie's frame 1 actions. Frame 3 stops the clip. The script variable
 * names come from a static string table decoded when the class loads.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.action5.FrameActionVisitor;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ZoomLevel2;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ButtonExporter extends MovieSymbolPlacer
{
	private static Logger logger;

  public ButtonExporter (SpriteBuilder builder, Node lo) throws Exception
  {
    super(builder, lo);
  }
	

  @Override
  protected void postInit() throws Exception
  {
    exportMovie();
  }
	
	/**
	 * Place the button instance onto a movie clip.
	 */
	protected void exportMovie () throws Exception
	{
    LabelButton l=(LabelButton)getMovieInfo();
		
		// Only ValueOnlyAction and BasicTool behaviours change the frame range; any other
		// behaviour keeps the range the base class already holds. With a ValueOnlyAction, a start
		// offset of 10 under a parent starting at 40, and a span of 15, the button runs from frame
		// 50 to frame 65.
		if (l.getBehavior() instanceof ValueOnlyAction)
		{
			setFrameStart(l.getStartOffset()+l.getParent().getStartOffset());
			setFrameEnd(getFrameStart()+l.getSpan());
    }
    else if ((l.getBehavior() instanceof BasicTool))
    {
      setFrameStart(l.getStartOffset() + l.getParent().getStartOffset());
      // Under a PageLayout2 the button lasts until the parent's end offset; otherwise the end is
      // set to the parent's span, not to an offset added to the start.
      if ((l.getParent() instanceof PageLayout2))
      {
        setFrameEnd(l.getParent().getEndOffset());
      }
      else
      {
        setFrameEnd(l.getParent().getSpan());
      }
    }

    MovieClip mc = new MovieClip();
    Frame f = mc.appendFrame();
    Actions a = f.actions(8);

    a.setObjectToVariable(strings[6], strings[12]);
    a.setActionscriptVariable(strings[2], strings[8]);
    a.createArray(strings[3]);
    a.createArray(strings[1]);

    // A missing child, or one with no commands, only sets a false flag; defineVariables runs only
    // when there is at least one command.
    if ((l.getChild() == null) || (l.getChild().getCommands().size() <= 0)) {
      a.setActionscriptVariable(strings[7], false);
    }
    else
    {
      defineVariables(a);
    }
    // Both branches set the same two flags and differ only in the value given to strings[10].
    if ((l.getParent() instanceof PageLayout2))
    {
      a.setActionscriptVariable(strings[10], strings[9]);
      a.setActionscriptVariable(strings[11], false);
      a.setActionscriptVariable(strings[4], true);
    }
    else
    {
      a.setActionscriptVariable(strings[10], strings[5]);
      a.setActionscriptVariable(strings[11], false);
      a.setActionscriptVariable(strings[4], true);
    }
    // The visitor writes its actions after the variables above; end and done are called only after
    // every action has been added.
    FrameActionVisitor fav = new FrameActionVisitor(movie);
    fav.visitFrame(l, a, 5);
    a.end();
    a.done();

    ZoomLevel2 zl = getMovieBuilder().getElement().getHostPanel().getOrientation();

    // A Button already stored in the shared values under the label's name is reused. Otherwise one
    // is built from three shapes of the label, with the up shape passed twice. A newly built
    // button is not stored back into the shared values here.
    Button b = (Button)SpriteBuilder.getSharedValues().get(l.getName());

    if (b == null)
    {
      Shape upState = ShapeFactory.toShape(l, zl, true);
      Shape overState = ShapeFactory.toShape(l, zl, true, 2);
      Shape pressedState = ShapeFactory.toShape(l, zl, true, 3);
      b = ShapeFactory.makeButton(getMovieBuilder().getContext(), upState, upState, overState, pressedState);
    }

    f = mc.appendFrame();

    // The button goes at the clip's origin, and frame 2 takes the actions of the main movie's
    // frame 1; the third frame stops the clip so it does not loop back.
    f.placeMovieClip(b, new Transform(0.0D, 0.0D), null, strings[0], null);

    Actions actions = getMovieBuilder().getContext().getMovie().getFrame(1).getActions();
    f.setActions(actions);
 
    f = mc.appendFrame();
    f.stop();
 
    setMovieClip(mc);
  }

  private static final String[] strings;

  /**
   * Fills the string table and the logger name once, at class load; exportMovie reads the table
   * only by position.
   */
  static
  {
    String[] enc = new String[13];
    enc[0] = xorDecode(stringToChars(""));
    enc[1] = xorDecode(stringToChars(""));
    enc[2] = xorDecode(stringToChars(""));
    enc[3] = xorDecode(stringToChars(""));
    enc[4] = xorDecode(stringToChars(""));
    enc[5] = xorDecode(stringToChars(""));
    enc[6] = xorDecode(stringToChars(""));
    enc[7] = xorDecode(stringToChars(""));
    enc[8] = xorDecode(stringToChars(""));
    enc[9] = xorDecode(stringToChars(""));
    enc[10] = xorDecode(stringToChars(""));
    enc[11] = xorDecode(stringToChars(""));
    enc[12] = xorDecode(stringToChars(""));
    strings = enc;

    logger = LogManager.getLogger(xorDecode(stringToChars("")));
  }

  /**
   * A one-character input has its character XORed with 0x35 before xorDecode runs; inputs of any
   * other length pass through unchanged.
   */
  private static char[] stringToChars(String s)
  {
    char[] enc = s.toCharArray();
    if (enc.length == 1) {
      enc[0] = (char)(enc[0] ^ 0x35);
    }
    return enc;
  }

  // Reverses the XOR applied to the stored strings.
  private static String xorDecode(char[] enc)
  {
    // Each char is XORed with a key chosen by its index modulo five, so the keys repeat every five
    // characters; the result is interned.
    for (int i = 0; i < enc.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 99;
        break;
      case 1:
        key = 73;
        break;
      case 2:
        key = 11;
        break;
      case 3:
        key = 46;
        break;
      default:
        key = 53;
        break;
      }
      enc[i] = (char)(enc[i] ^ key);
    }
    return new String(enc).intern();
  }
}
