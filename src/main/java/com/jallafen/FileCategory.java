/*
 * Sorts a file path into image, audio, APK, video or document by its last extension, compared
 * without regard to case. Each check takes the text from the last dot onward, so only the final
 * suffix counts: "clip.mp4.txt" is a document and not a video.
 */
package com.jallafen;

public class FileCategory
{
    public static boolean isFileImage(String path)
    {
        // A path with no dot (-1), or whose last dot is its first character, as in ".png", fails
        // this test and is never classed; a null path throws NullPointerException.
        if(path.lastIndexOf(".") > 0)
        {
            // The extension keeps its dot, so "a/photo.JPG" gives ".JPG", which matches ".jpg"; a
            // dot only in a folder name, as in "a.b/photo", gives ".b/photo" and matches nothing.
            String ext = path.substring(path.lastIndexOf("."));
            if(ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg"))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isMusic(String path)
    {
        if(path.lastIndexOf(".") > 0)
        {
            String ext = path.substring(path.lastIndexOf("."));
            if(ext.equalsIgnoreCase(".mp3") || ext.equalsIgnoreCase(".m4a") || ext.equalsIgnoreCase(".wav") || ext.equalsIgnoreCase(".3ga"))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isAPK(String path)
    {
        return (path.lastIndexOf(".") > 0 && path.substring(path.lastIndexOf(".")).equalsIgnoreCase(".apk"));
    }

    public static boolean isImage(String path)
    {
        // Gives the same result as isFileImage, with the same three extensions.
        return isFileImage(path);
    }

    public static boolean isVideo(String path)
    {
        if(path.lastIndexOf(".") > 0)
        {
            String ext = path.substring(path.lastIndexOf("."));
            if (ext.equalsIgnoreCase(".mpeg") || ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".wmv") || ext.equalsIgnoreCase(".mpg")
                    || ext.equalsIgnoreCase(".mov") || ext.equalsIgnoreCase(".flv") || ext.equalsIgnoreCase(".divx")
                    || ext.equalsIgnoreCase(".m4v") || ext.equalsIgnoreCase(".mkv") || ext.equalsIgnoreCase(".dat"))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isDoc(String path)
    {
        if(path.lastIndexOf(".") > 0)
        {
            String ext = path.substring(path.lastIndexOf("."));
            if(ext.equalsIgnoreCase(".txt") || ext.equalsIgnoreCase(".xml") || ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx"))
            {
                return true;
            }
        }
        return false;
    }
}
