/*
 * A mutable record of one album: its path, id, display name, photo count, last-modified time and
 * source flags. The constructor turns a null name into an empty string and starts the count at
 * zero.
 */
package com.alvotra.photowidgetad.picker;

public class PhotoBucket {

    public String data;
    public long bucketId;
    public String bucketName;
    public int number;

    public long lastModifiedTime;

    public boolean isPicasa = false;
    public boolean isAsusWebStorage = false;

    public PhotoBucket(String data, long bucketId, String bucketName) {
        this.data = data;
        this.bucketId = bucketId;
        this.bucketName = bucketName != null ? bucketName : "";
        number = 0;
    }

    @Override
    public boolean equals(Object o) {

        if(!(o instanceof PhotoBucket)) return false;

        PhotoBucket otherBucket = (PhotoBucket) o;

        // Equality depends on the other bucket's id. Unless that id is -1, the two ids are
        // compared; for -1 the data paths are compared instead, and a null path yields false.
        if(otherBucket.bucketId != -1) {
            return bucketId == otherBucket.bucketId;
        } else {
            try { return otherBucket.data.equals(data); } catch (Exception e) { return false; }
        }
    }

    @Override
    public String toString() {

        // Lists every field, one per line, except the two source flags, which share the last line.
        return  "lastModifiedTime: " + String.valueOf(lastModifiedTime) +
                "\n bucketId: " + String.valueOf(bucketId) +
                "\n number: " + String.valueOf(number) +
                "\n data: " + data +
                "\n bucketName: " + bucketName +
                "\n isPicasa: " + String.valueOf(isPicasa) +
                " isAsusWebStorage: " + String.valueOf(isAsusWebStorage);
    }
}
