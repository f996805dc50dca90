package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.view.BasePage;

import java.awt.Rectangle;

/**
 * Resizes a page.
 */
class RectangleResizeTask extends Job implements Runnable {

  /**
   * The action owner.
   */
	final ResetAction owner;
	
  /**
   * Resized page.
   */
  BasePage document;
  
	/**
	 * The rectangle to resize.
	 */
	Rectangle bounds;
	
	/**
	 * Creates the task to crop a page.
	 * @param pages the object owner.
   * @param page the resized page.
	 * @param rectangle the new size.
   */
	public RectangleResizeTask(ResetAction pages, BasePage page, Rectangle rectangle) {
    super(label);
	  
	  owner = pages;
	  this.document = page;
	  bounds = rectangle;
	  
    setMessage(ResetAction.getProgressTitle());
    setEnabled(false);
    
    setRange(0, document.getElements().getChildCount());
    setCount(0);
	}
	
  /**
   * Starts the job in background thread.
   * @see com.lorrodor.shasta.task.Job#start2()
   */
  @Override
  public void start2() {
    Thread thread = new Thread(this, getName2());
    thread.setPriority(Thread.MIN_PRIORITY);
    
    thread.start();
    
    super.start2();
  }
	
	/**
	 * Resizes pages in a background thread.
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
    owner.applyResize(this, document, bounds);
    cancel();
	}

  /**
   * Decodes an encoded string.
   * @param chars the encoded characters.
   * @return the decoded string.
   */
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 49;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 91;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * The name of the job.
   */
  private static final String label = decodeString("".toCharArray()); //$NON-NLS-1$
}
