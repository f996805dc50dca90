package com.lorrodor.shasta.actions.finder;

/** Goes to the page after the active one. */
public class ActivityParamFinderCommand extends PageStepCommand {

    public static final ActivityParamFinderCommand instance = new ActivityParamFinderCommand();

    private ActivityParamFinderCommand() {
        super(1);
    }
}
