// Stands in for com.install4j.api.launcher.StartupNotification (the install4j launcher runtime, a host
// that is not rebuilt): keeps the listeners to which a launcher hands the arguments of a later start.
package com.install4j.api.launcher;

import java.util.ArrayList;
import java.util.List;

public class StartupNotification {

    /** Told of each later start of the program, with that start's arguments. */
    public interface Listener {
        void startupPerformed(String parameters);
    }

    private static final List<Listener> listeners = new ArrayList<Listener>();

    public static synchronized void registerStartupListener(Listener listener) {
        listeners.add(listener);
    }

    /** What the launcher does when the program is started again: hands the arguments on. */
    public static void fireStartupPerformed(String parameters) {
        Listener[] all;
        synchronized (StartupNotification.class) {
            all = listeners.toArray(new Listener[listeners.size()]);
        }
        for (Listener listener : all) {
            listener.startupPerformed(parameters);
        }
    }
}
