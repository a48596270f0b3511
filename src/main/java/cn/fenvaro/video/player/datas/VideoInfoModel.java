/*
 * Holds the nine columns read from one media-store video row. Equality and hashing both run over
 * the same fixed-order array built by fields(), so the two always agree.
 */
package cn.fenvaro.video.player.datas;

import java.util.Arrays;

/**
 * One video of the media store. Two models with the same fields are equal, so a field-by-field
 * copy can be removed from a list that holds the original.
 */
public class VideoInfoModel {

    /**
     * The media-store _ID; the rename code uses it to pick exactly this video's row for its
     * update.
     */
    private int id;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private String path;
    private long size;
    /**
     * Milliseconds as read from the media store; sortDatas compares it as a long.
     */
    private long duration;

    public VideoInfoModel() {
    }

    /**
     * Takes the values in column order; getVideoListModels passes them straight from the cursor,
     * and the duration is read as an int and widened to long.
     */
    public VideoInfoModel(int id, String title, String album, String artist, String displayName, String mimeType,
                          String path, long size, long duration) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Boxes the primitives so Arrays can compare them with equals, which also treats two null
     * strings as equal.
     */
    private Object[] fields() {
        return new Object[]{id, title, album, artist, displayName, mimeType, path, size, duration};
    }

    @Override
    public boolean equals(Object o) {
        // Two models match only if all nine fields match, so the same file with another id or size
        // counts as a different video; null or any other type gives false.
        return o instanceof VideoInfoModel && Arrays.equals(fields(), ((VideoInfoModel) o).fields());
    }

    @Override
    public int hashCode() {
        // Because the hash uses the same fields, changing a field through a setter changes the
        // hash, so a model must not be changed while it sits in a hash-based collection.
        return Arrays.hashCode(fields());
    }
}
