package com.lorrodor.shasta.markup;

/**
 * Token type for the package-private constructor of EmptyEntityResolver.
 */
class ConstructorToken {
}
