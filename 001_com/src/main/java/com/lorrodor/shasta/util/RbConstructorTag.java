/*
 * Empty type whose only role here is as the parameter type of SwfSizeReader's package constructor.
 */
package com.lorrodor.shasta.util;

class RbConstructorTag
{
}
