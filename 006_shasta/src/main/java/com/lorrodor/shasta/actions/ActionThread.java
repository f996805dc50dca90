package com.lorrodor.shasta.actions;

/** This class represents the command action thread. */

class ActionThread
  extends Thread {
  /*
   * Members
   */

  private CommandAction owner;

  /*
   * Constants
   */

  private static final String threadName = decode("");

  /*
   * Constructor
   */

  public ActionThread(final CommandAction owner) {
    // Superclass constructor
    super(threadName);

    // Save owner
    this.owner = owner;
  } // end constructor

  /*
   * Methods
   */

  /**
   * This method executes the action.
   */

  public void run() {
    // Execute
    owner.execute();
  } // end run

  /**
   * This method decodes a scrambled string constant.
   *
   * @param scrambled the scrambled text
   *
   * @return the decoded string
   */

  private static String decode(final String scrambled) {
    // Obtain characters
    final char[] chars = scrambled.toCharArray();

    // Loop over characters
    for (int i = 0; i < chars.length; i++) {
      // Select key by position
      final int key;
      switch (i % 5) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 114;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 116;
          break;
      } // end switch

      // Apply key
      chars[i] = (char) (chars[i] ^ key);
    } // end loop over characters

    // Return string
    return new String(chars).intern();
  } // end decode
} // end class ActionThread
