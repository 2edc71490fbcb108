/*
 * A read-only content provider that serves files from a hidden folder under external storage,
 * falling back to an optional override folder. openFile resolves the request twice, first with the
 * decoded URI path and then with the raw text after CONTENT_URI, and in each round opens the first
 * existing file in the root, then the override. Every lookup goes through resolveInside, which
 * rejects paths that canonicalize outside their base. getType maps a URI ending in a known
 * extension to its MIME type, and query, insert, update and delete throw.
 */
package com.alvotra.photowidgetad.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ImageProvider extends ContentProvider {
  public static final Uri CONTENT_URI = Uri.parse("content://com.alvotra.photowidgetad/");
  private static final HashMap MIME_TYPES = new HashMap();
  private static final String rootDirectory = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidgetAd/";
  /**
   * A null or empty value turns off both override lookups in openFile.
   */
  private static String overrideDirectory = null;

  static {
    MIME_TYPES.put(".jpg", "image/jpeg");
  }

  public boolean onCreate() {
    return true;
  }

  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    throw new RuntimeException("Operation not supported");
  }

  public Uri insert(Uri uri, ContentValues values) {
    throw new RuntimeException("Operation not supported");
  }

  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new RuntimeException("Operation not supported");
  }

  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new RuntimeException("Operation not supported");
  }

  /**
   * Returns the type of the first registered extension the whole URI string ends with, or null.
   * The match is case-sensitive, so ".../a.jpg" gives image/jpeg and ".../a.JPG" gives null.
   */
  public String getType(Uri uri) {
    String uriString = uri.toString();
    Iterator extensions = MIME_TYPES.keySet().iterator();

    String extension;
    do {
      if(!extensions.hasNext()) {
        return null;
      }

      extension = (String)extensions.next();
    } while(!uriString.endsWith(extension));

    return (String)MIME_TYPES.get(extension);
  }

  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    File requestedFile = resolveInside(rootDirectory, uri.getPath());
    File requestedOverrideFile = null;
    if(overrideDirectory!=null && overrideDirectory.length() > 0){
      requestedOverrideFile = resolveInside(overrideDirectory, uri.getPath());
    }

    if(requestedFile.exists()) {
      // The mode argument is ignored: files always open read-only.
      return ParcelFileDescriptor.open(requestedFile, ParcelFileDescriptor.MODE_READ_ONLY);
    } else if (requestedOverrideFile != null && requestedOverrideFile.exists()){
      return ParcelFileDescriptor.open(requestedOverrideFile, ParcelFileDescriptor.MODE_READ_ONLY);
    } else{
      String path = uri.toString().substring(CONTENT_URI.toString().length(), uri.toString().length());
      requestedFile = resolveInside(rootDirectory, path);
      if(requestedFile.exists()) {
        return ParcelFileDescriptor.open(requestedFile, ParcelFileDescriptor.MODE_READ_ONLY);
      } else{
        requestedOverrideFile = null;
        if(overrideDirectory!=null && overrideDirectory.length() > 0){
          requestedOverrideFile = resolveInside(overrideDirectory, path);
        }
        if (requestedOverrideFile != null && requestedOverrideFile.exists()){
          return ParcelFileDescriptor.open(requestedOverrideFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }else{
          throw new FileNotFoundException(uri.getPath());
        }
      }
    }
  }

  /**
   * Joins path to base and compares canonical forms. E.g. base /x and path ../y canonicalize to
   * /y, which neither equals /x nor starts with /x/, so IllegalArgumentException is thrown; an
   * IOException while canonicalizing is rethrown the same way. The file returned is the joined,
   * uncanonicalized one.
   */
  private static File resolveInside(String base, String path) {
    File baseDir = new File(base);
    File file = new File(baseDir, path);
    try {
      String basePath = baseDir.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      // The trailing separator keeps a sibling such as /x2 from passing the prefix test for base
      // /x.
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      if(!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
        throw new IllegalArgumentException();
      }
    } catch (IOException e) {
      throw new IllegalArgumentException(e);
    }
    return file;
  }
}
