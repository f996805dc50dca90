package com.lorrodor.shasta.action2;

/**
 * <p/>
 * The <c>RunnerThread</c> class will execute the onAttached method of the BaseAction object.
 *
 *
 * @see BaseAction
 */
class RunnerThread extends Thread
{
    private BaseAction action;

    private static final String threadName;

    static
    {
        // Reverses the XOR encoding of the stored thread name
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 27;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        threadName = new String(chars).intern();
    }

    /**
     * Create a new RunnerThread for the action.
     *
     * @param baseAction
     *            The action to run.
     */
    public RunnerThread(BaseAction baseAction)
    {
        super(threadName);

        this.action = baseAction;
    }


    /**
     * Runs the onAttached method of the action.
     */
    @Override
    public void run()
    {
        this.action.onAttached();
    }

}
