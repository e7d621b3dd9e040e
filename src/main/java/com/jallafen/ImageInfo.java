package com.jallafen;

/**
 * One web search result: the full image URL that is downloaded, the thumbnail URL that is shown,
 * and the thumbnail size used as the cell's aspect ratio.
 */
public class ImageInfo {
    private String url;
    private String thumb_url;
    /**
     * Width and height matter only as a ratio. For example, 300 x 200 gives a 3:2 cell.
     */
    private long width;
    private long height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }
}
