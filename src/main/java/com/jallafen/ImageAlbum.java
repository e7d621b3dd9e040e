/*
 * Holds one album's identifiers, name, path, date and file count. It also holds two lists that
 * start empty and are filled by whoever builds the album. GalleryFragment.showImageGridAdapter
 * reads both lists and indexes the path list by tapped position. The getters return the live lists
 * and the setters replace the references, so changes through either are seen by every holder.
 */
package com.jallafen;

import java.util.ArrayList;

public class ImageAlbum {

    private long bucketID;
    private long thumbId;
    private String albumName, path, dateTaken, coloumnIndex, sourcePath;
    private int no_of_subFiles;
    /**
     * Entries and paths are expected to line up by position, since the grid shows the entries and
     * selection reads the paths at the same index.
     */
    ArrayList<ImageAlbumList> imageAlbumArrayList = new ArrayList<>();
    ArrayList<String> extractedFilePath = new ArrayList<>();
    String bucket;

    /**
     * The first argument is the thumbnail id and the second the bucket id, the reverse of the
     * field order above.
     */
    public ImageAlbum(long thumbId, long bucket_ID, String albumName, String dateTaken, String path, int no_of_subFiles, String coloumnIndex, String sourcePath) {
        setBucketID(bucket_ID);
        setThumbId(thumbId);
        setAlbumName(albumName);
        setDateTaken(dateTaken);
        setPath(path);
        setNo_of_subFiles(no_of_subFiles);
        setColoumnIndex(coloumnIndex);
        setSourcePath(sourcePath);
    }

    public ArrayList<String> getExtractedFilePath() {
        return extractedFilePath;
    }

    public void setExtractedFilePath(ArrayList<String> extractedFilePath) {
        this.extractedFilePath = extractedFilePath;
    }


    public long getBucketID() {
        return bucketID;
    }

    public void setBucketID(long bucketID) {
        this.bucketID = bucketID;
    }

    public ArrayList<ImageAlbumList> getImageAlbumArrayList() {
        return imageAlbumArrayList;
    }

    public void setImageAlbumArrayList(ArrayList<ImageAlbumList> imageAlbumArrayList) {
        this.imageAlbumArrayList = imageAlbumArrayList;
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
