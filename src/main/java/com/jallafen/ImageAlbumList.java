/*
 * Holds the data for one gallery entry: identifiers, a display name, a file path, a child count
 * and several text fields, each with a plain getter and setter. The constructor only forwards its
 * arguments to those setters. ImageGridAdapter reads the path of each entry to load a grid
 * thumbnail.
 */
package com.jallafen;

public class ImageAlbumList {

    private String albumName;
    private String path;
    /**
     * Two separate long identifiers share one declaration, and both default to 0 until set.
     */
    private long bucketID,thumbId;
    private int no_of_subFiles;
    private String dateTaken;
    private String coloumnIndex;
    private String sourcePath;

    /**
     * The argument order puts thumbId before bucketID, the reverse of the field declaration, so
     * swapped arguments compile silently. Values are stored as given, with no null or range
     * checks.
     */
    public ImageAlbumList(long thumbId,long bucketID, String albumName, String dateTaken,
                          String path, int no_of_subFiles, String coloumnIndex, String sourcePath) {

        this.setBucketID(bucketID);
        this.setThumbId(thumbId);
        this.setAlbumName(albumName);
        this.setDateTaken(dateTaken);
        this.setPath(path);
        this.setNo_of_subFiles(no_of_subFiles);
        this.setColoumnIndex(coloumnIndex);
        this.setSourcePath(sourcePath);
    }

    public long getBucketID() {
        return bucketID;
    }

    public void setBucketID(long bucketID) {
        this.bucketID = bucketID;
    }

    public int getNo_of_subFiles() {
        return no_of_subFiles;
    }

    public void setNo_of_subFiles(int no_of_subFiles) {
        this.no_of_subFiles = no_of_subFiles;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getThumbId() {
        return thumbId;
    }

    public void setThumbId(long thumbId) {
        this.thumbId = thumbId;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getColoumnIndex() {
        return coloumnIndex;
    }

    public void setColoumnIndex(String coloumnIndex) {
        this.coloumnIndex = coloumnIndex;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
