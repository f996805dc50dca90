/*
 * Base type for one recorded step of an edit: each subclass keeps the state it puts back when
 * execute is called.
 */
package com.lorrodor.shasta.action.project;

abstract class Command
{
    public abstract void execute();
}
