/*
 * A mutable holder wrapping one File; the field is package-visible and not final.
 */
package com.alvotra.photowidgetad.picker;

import java.io.File;

/**
 * One folder visited by the picker, as FolderHistory keeps it.
 */
class FileEntry {
    File file;

    FileEntry(File file) {
        this.file = file;
    }
}
