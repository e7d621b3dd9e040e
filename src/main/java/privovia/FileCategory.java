/*
 * Classifies a file name by its extension, the text from the last dot on, compared without regard
 * to case against a fixed list per category; isFileImage and isImage accept the same list. A name
 * with no dot, or whose only dot is its first character such as ".png", matches nothing, and a
 * null name throws.
 */
package privovia;

public class FileCategory {

    public static boolean isFileImage(String fileName) {
        boolean isImage = false;
        // For "Photo.JPG", lastIndexOf gives 5 and fileExt is ".JPG", which matches ".jpg"; the
        // extension keeps its dot, so each list entry does too.
        if (fileName.lastIndexOf(".") > 0) {
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            if (fileExt.equalsIgnoreCase(".png") || fileExt.equalsIgnoreCase(".jpg") || fileExt.equalsIgnoreCase(".jpeg")) {
                isImage = true;
            }
        }
        return isImage;
    }

    public static boolean isMusic(String fileName) {
        boolean isAudioFile = false;
        if (fileName.lastIndexOf(".") > 0) {
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            // Only the last dot counts, so "song.mp3.txt" is not music.
            if (fileExt.equalsIgnoreCase(".mp3") || fileExt.equalsIgnoreCase(".m4a") || fileExt.equalsIgnoreCase(".wav") || fileExt.equalsIgnoreCase(".3ga")) {
                isAudioFile = true;
            }
        }

        return isAudioFile;
    }

    public static boolean isAPK(String fileName) {
        if (fileName.lastIndexOf(".") > 0) {
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            // "app.APK" counts as an APK, while "app.apk.zip" does not.
            return fileExt.equalsIgnoreCase(".apk") ? true : false;
        }
        return false;
    }

    public static boolean isImage(String fileName) {
        boolean isImage = false;
        if (fileName.lastIndexOf(".") > 0) {
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            if (fileExt.equalsIgnoreCase(".png") || fileExt.equalsIgnoreCase(".jpg") || fileExt.equalsIgnoreCase(".jpeg")) {
                isImage = true;
            }
        }
        return isImage;
    }

    public static boolean isVideo(String fileName) {
        boolean isVideoFile = false;
        if (fileName.lastIndexOf(".") > 0) {
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            // Ten extensions, .dat among them, so any name ending in .dat counts as video.
            if (fileExt.equalsIgnoreCase(".mpeg") || fileExt.equalsIgnoreCase(".mp4") || fileExt.equalsIgnoreCase(".wmv") || fileExt.equalsIgnoreCase(".mpg") || fileExt.equalsIgnoreCase(".mov")
                    || fileExt.equalsIgnoreCase(".flv") || fileExt.equalsIgnoreCase(".divx") || fileExt.equalsIgnoreCase(".m4v") || fileExt.equalsIgnoreCase(".mkv") || fileExt.equalsIgnoreCase(".dat")) {
                isVideoFile = true;
            }
        }
        return isVideoFile;
    }

    public static boolean isDoc(String fileName) {
        boolean isDoc = false;
        if (fileName.lastIndexOf(".") > 0) {
            String fileExt = fileName.substring(fileName.lastIndexOf("."));
            // "notes.txt" and "layout.xml" both count as documents.
            if (fileExt.equalsIgnoreCase(".txt") || fileExt.equalsIgnoreCase(".xml") || fileExt.equalsIgnoreCase(".doc") || fileExt.equalsIgnoreCase(".docx")) {
                isDoc = true;
            }
        }
        return isDoc;
    }
}
