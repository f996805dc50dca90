/*
 * Runnable that hands either one Shape2 or a list of them to the ChangeNotifier singleton, with
 * this task as the source. Each constructor sets one of target and targets and nulls the other;
 * the list constructor keeps replaceExisting at false.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.Shape2;

import java.util.LinkedList;

/*

 Task for passing a target or a list of targets to the change notifier

*/

class RegistrationTask implements Runnable {

    //------------------------------------------------------------
    // data fields

    private boolean replaceExisting = false;

    private Shape2 target;

    private LinkedList targets;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public RegistrationTask(Shape2 target,
                            boolean replaceExisting) {
        this.target = target;
        this.targets = null;

        this.replaceExisting = replaceExisting;
    }

    //----------------------------------------
    public RegistrationTask(Shape2 target) {
        this(target, false);
    }

    //----------------------------------------
    public RegistrationTask(LinkedList targets) {
        this.target = null;
        this.targets = targets;
    }

    //----------------------------------------
    public void run() {
        // stopFlag is read once so that both early returns use the same value. When it is zero, a
        // target with the flag true goes only to addValue, a target with the flag false goes only
        // to setValue, and a list goes only to setValues.
        int stopCheck = SelectionBase.stopFlag;

        if (target != null) {
            if (replaceExisting) {
                ChangeNotifier.getInstance().addValue(this, target);

                if (stopCheck == 0) {
                    return;
                }
            }

            ChangeNotifier.getInstance().setValue(this, target);

            if (stopCheck == 0) {
                return;
            }
        }

        if (targets != null) {
            ChangeNotifier.getInstance().setValues(this, targets);
        }
    }
}
