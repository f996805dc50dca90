/*
 * Waits 30 seconds on its own thread, logs a message, then asks the shared QActivationManager to
 * activate the license given at construction. Any exception from the sleep or from the activation
 * is logged with a second message and ends the thread. The static initializer builds both messages
 * by XOR-ing each character with a mask from a repeating five-value cycle.
 */
package com.lorrodor.shasta.activation;

/**
*Activates a permanent license again after a delay.
*/
class QActivationManager$QActivateTemporaryThread extends Thread {
    /**
     * Held by reference and passed unchanged to activate after the delay.
     */
    private QLicense license;
    /**
     * Index 0 is logged before activating; index 1 is logged together with a caught exception.
     */
    private static String [] strings;
    static{
        char [] chars = null;
        String [] strings = new String[2];

        chars = "".toCharArray();
        // The mask depends only on the position modulo 5; for example, position 7 gives 7 % 5 = 2
        // and mask 115.
        for(int i = 0, n =  chars.length; n > i; i++){
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 2;
                    break;
            }
        	chars[i] = (char)(chars[i] ^ mask);
        }
        strings[0]=  new String(chars).intern();
        chars = "".toCharArray();
        for(int i = 0, n =  chars.length; n > i; i++){
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 2;
                    break;
            }
        	chars[i] = (char)(chars[i] ^ mask);
        }
        strings[1] = new String(chars).intern();
        // The local array is published to the static field only after both entries are set.
        QActivationManager$QActivateTemporaryThread.strings = strings;
    }
    public QActivationManager$QActivateTemporaryThread(QLicense license) {
        this.license = license;
    }

    @Override
    public void run() {
        try {
            // 30000 ms is 30 seconds; an interrupt here throws InterruptedException, which is
            // caught below, so activation is skipped.
            Thread.sleep(30000L);

            QActivationManager.getLogger().info(strings[0]);
            // activate is synchronized on the manager, so this call waits for any activation
            // already in progress.
            QActivationManager.getInstance().activate(license);
        } catch (Exception exc) {
            QActivationManager.getLogger().error(strings[1], exc);
        }
    }
}
