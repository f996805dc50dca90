package com.lorrodor.shasta.actions.finder;

/** Goes to the page before the active one. */
public class ActivityFinderCommand extends PageStepCommand {

    public static final ActivityFinderCommand instance = new ActivityFinderCommand();

    private ActivityFinderCommand() {
        super(-1);
    }
}
