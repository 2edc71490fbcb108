/*
 * FileFilter that accepts a file only when File.isHidden reports it as not hidden.
 */
package com.alvotra.photowidgetad.picker;

import java.io.File;
import java.io.FileFilter;

class NonHiddenFileFilter implements FileFilter {
    final SingleMediaScanner scanner;

    NonHiddenFileFilter(SingleMediaScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public boolean accept(File file) {
        return !file.isHidden();
    }
}
