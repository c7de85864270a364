/*
 * Playlist row: its id, display name and an int image value, used by MusicDao's playlist queries.
 */
package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

public class Playlist {
    /**
     * Public and also settable. MusicDao.insertPlaylist returns a long that callers can store
     * here.
     */
    public long id;
    private String playlistName;
    private int playlistImg;

    public long getId() {
        return id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public int getPlaylistImg() {
        return playlistImg;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlaylistImg(int playlistImg) {
        this.playlistImg = playlistImg;
    }
}
