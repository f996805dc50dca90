/*
 * Empty class; its only shown use is as the parameter type of the package-visible NameComparator
 * constructor.
 */
package com.lorrodor.shasta.project;

class ConstructorToken {
    
}
