/*
 * Static helpers for files on device storage: making and removing folders, naming the app's
 * folders under its external files area, splitting a path into base name and extension, and
 * turning a picked image Uri into a path, a MIME type and a base64 data URI. getOrCreateFile
 * relies on ensureDirectory to build the missing parents before creating the last folder.
 * getRealPathKitKat falls through to getRealPath, and both read content Uris through
 * queryDataColumn. No state is kept between calls.
 */
package com.sina.app.comic.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * 获取或创建文件夹，创建失败时返回null
     */
    public static File getOrCreateFile(String filePath, boolean auto) {
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            // The constructor never yields null, so only the exists test matters; when auto is
            // false, a missing path comes back as a File that does not exist rather than null.
            if (file == null || !file.exists()) {
                try {
                    if (auto) {
                        // For a path with no parent, getParent is null and new File(null) throws
                        // NullPointerException, which the catch below turns into a null result.
                        ensureDirectory(file.getParent());
                        // mkdir returns false if the folder appeared in the meantime, so
                        // isDirectory is checked as well; only when both fail is null returned.
                        if (!file.mkdir() && !file.isDirectory()) {
                            file = null;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    file = null;
                }
            }
        }

        return file;
    }
    public static String getWftDir(Context context){
        // Gives the path of the wft folder under the app's external files area; the folder itself
        // is not created here.
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "wft";
    }

    public static boolean isEmptyDir(File dir) {
        // A path that is not a directory, including one that does not exist, counts as empty.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children.length > 0) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public static boolean isImageFile(String url){
        if(TextUtils.isEmpty(url))
            return false;
        // The check is case-sensitive, so "a.JPG" returns false.
        return url.endsWith(".jpg") || url.endsWith(".png") ||url.endsWith(".jpeg");
    }


    public static String getBookDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "book";
    }

    // the returned extension includes the leading dot
    public static String getFileExtension(String filePath){
        String extension = "";
        int index = filePath.lastIndexOf(".");
        int sep = filePath.lastIndexOf(File.separator);
        // index > sep + 1 means a name that starts with its only dot, such as ".nomedia", has no
        // extension. For example, "a/b.png" gives ".png".
        if(index > sep + 1 ){
            extension = filePath.substring(index, filePath.length());
        }
        return extension;
    }

    /**
     * Uses the same dot-after-separator rule as getFileExtension: "a/b.png" gives "a/b", and
     * "a/.nomedia" comes back unchanged.
     */
    public static String removeExtension(String filePath){
        String path = filePath;
        int index = filePath.lastIndexOf(".");
        int sep = filePath.lastIndexOf(File.separator);
        if(index > sep + 1 ){
            path = filePath.substring(0, index);
        }
        return path;
    }

    /**
     * Recursive, so the ancestors are created from the root down before this folder; the mkdir
     * results are ignored, and callers have to check the outcome themselves.
     */
    public static void ensureDirectory(String dir){
        File file = new File(dir);
        if(file == null || !file.exists()){
            ensureDirectory(file.getParent());
            file.mkdir();
        }
    }



    /**
     * Depth-first: the children are deleted before their parent, because File.delete fails on a
     * non-empty directory. A missing path returns at once.
     */
    public static void deleteRecursively(String dir){
        File file = new File(dir);
        if(!file.exists()){
            return;
        }
        if(file.isDirectory()){
            String[] subFiles = file.list();
            // list returns null on an I/O error; the folder is then deleted directly, as when it
            // is empty.
            if(subFiles == null || subFiles.length <=0){
                file.delete();
            }else{
                for(int i=0; i<subFiles.length; i++){
                    String subFile = dir + File.separator + subFiles[i];
                    deleteRecursively(subFile);
                }
                file.delete();
            }
        }else{
            file.delete();
        }
    }

    // Picked-image helpers for the avatar upload: content/file Uri to a file path, MIME type from
    // the file name, and the file as base64 text.


    /** Resolves document Uris (KitKat picker) as well as plain content and file Uris. */
    @TargetApi(19)
    public static String getRealPathKitKat(Context context, Uri uri) {
        // A document Uri's id is decoded by the provider that issued it, so each known authority
        // is handled on its own; a document from any other authority gives null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids have the form "volume:relative/path", and only the primary volume maps to a
                // path: "primary:DCIM/a.jpg" gives the external storage root plus "/DCIM/a.jpg".
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Ids with the raw: prefix already hold a file path after that four-character
                // prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Any other download id has to be numeric; it is appended to the public
                    // downloads content Uri and queried there, and a non-numeric id returns null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Ids look like "image:123": the type part picks the media table, with images used
                // when it is neither video nor audio, and the number is matched against _id. An id
                // with no number gives an empty selection argument.
                String[] split = docId.split(":");
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            return null;
        }
        return getRealPath(context, uri);
    }

    /** content:// Uris are looked up in the media store, file:// Uris give their path. */
    public static String getRealPath(Context context, Uri uri) {
        // Schemes are compared case-insensitively; any other scheme falls back to the Uri path.
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return uri.getPath();
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and the first row's value is returned. A missing
            // column makes getColumnIndexOrThrow throw IllegalArgumentException, which is logged
            // here and ends in null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException e) {
            LogUtils.log("FileUtils", "no data column for " + uri);
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /** MIME type from the file extension, e.g. "a/b.png" gives "image/png"; unknown gives null. */
    public static String getMimeType(String path) {
        // A path without a dot gives null; the extension is lower-cased, so "B.PNG" maps the same
        // as "b.png".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }

    /**
     * The file as a data URI, "data:&lt;mimeType&gt;;base64,&lt;content&gt;" (no line breaks);
     * null when the file cannot be read.
     */
    public static String encodeFile(String path, String mimeType) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The whole file is buffered in memory before encoding, so its size is bounded by the
            // heap.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The file is read in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            // A null or empty mimeType falls back to image/jpeg.
            return "data:" + (TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType) + ";base64," + base64;
        } catch (IOException e) {
            LogUtils.log("FileUtils", "cannot read " + path);
            return null;
        } finally {
            // The stream is closed in finally even when reading fails; an error on close is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
