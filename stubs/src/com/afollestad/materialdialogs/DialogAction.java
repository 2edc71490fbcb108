// Stand-in for material-dialogs' DialogAction: which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

/**
 * Only POSITIVE here; the library's DialogAction also has NEUTRAL and NEGATIVE.
 */
public enum DialogAction {
    POSITIVE
}
