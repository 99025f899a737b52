package com.melmefen.snowglow.helper;

/**
 * One song: its playlist row id, its MediaStore audio id, what the lists show, and whether it is
 * ticked in the song picker. Two songs are the same song when their MediaStore ids match.
 */
public class SongDetail {

    private int id;
    private long songId;
    private String title;
    private String artist;
    private String albumName;
    private String iconPath;
    private String songPath;
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SongDetail && ((SongDetail) obj).songId == songId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(songId);
    }
}
