/*
 * Declares an empty package-private class with no members.
 */
package com.alvotra.photowidgetad.picker;

class UnusedPlaceholder {
}
