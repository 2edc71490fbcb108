/*
 * A raw Comparator that casts both arguments to PhotoBucket and ranks them by lastModifiedTime.
 */
package com.alvotra.photowidgetad.picker;

class ModifiedTimeComparator implements java.util.Comparator {

    ModifiedTimeComparator() {
    }

    // Newest buckets first
    @Override
    public int compare(Object a, Object b) {

        PhotoBucket albuma = (PhotoBucket) a;
        PhotoBucket albumb = (PhotoBucket) b;

        // Example: times 200 and 100 give a diff of 100, so the method returns -1 and a sorts
        // first; equal times return 0.
        long diff = albuma.lastModifiedTime - albumb.lastModifiedTime;

        if (diff > 0) {

            return -1;

        } else if (diff == 0) {

            return 0;
        }

        return 1;

    }
}
