package com.sina.app.comic.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    /**
     * 获取或创建文件夹，创建失败时返回null
     */
    public static File getOrCreateFile(String filePath, boolean auto) {
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            if (file == null || !file.exists()) {
                try {
                    if (auto) {
                        // The parents are created first because mkdir creates only the last level.
                        ensureDirectory(file.getParent());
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
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "wft";
    }

    /**
     * Returns true for anything that is not a directory, including a path that does not exist.
     */
    public static boolean isEmptyDir(File dir) {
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
     * Recurses up to the first ancestor that exists, then creates each level on the way back down.
     */
    public static void ensureDirectory(String dir){
        File file = new File(dir);
        if(file == null || !file.exists()){
            ensureDirectory(file.getParent());
            file.mkdir();
        }
    }



    /**
     * Children are deleted before their directory because File.delete fails on a directory that is
     * not empty.
     */
    public static void deleteRecursively(String dir){
        File file = new File(dir);
        if(!file.exists()){
            return;
        }
        if(file.isDirectory()){
            String[] subFiles = file.list();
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
}
