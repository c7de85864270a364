/*
 * Song row with file path, tags, folder and album keys, hide flag and play count. MusicDao scopes
 * most queries to one playlist id, so the same audio file can have one row per playlist.
 */
package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

import java.io.Serializable;

/**
 * Serializable, and every field is a number, String or Boolean, so the whole object serializes
 * without extra handling.
 */
public class Song implements Serializable {

    /**
     * Row id, separate from songId and from the playlist it belongs to.
     */
    private long id;

    private String songId;

    /**
     * Public, and the value most MusicDao queries filter by, for example getAllSong(id) and
     * getPlayCountForSong(songId, id).
     */
    public long playlistId;


    private String title;
    private String audioPath;


    private String albumArt;


    private String album;
    private String artist;
    private String genre;
    /**
     * Matched by getSongByFolder and updateHideStatusByFolderName, the same name that HideFolder
     * stores for a hidden folder.
     */
    private String FolderName;
    /**
     * Key for album grouping, used by getSongByAlbumName, getAlbumInfo and
     * getAlbumPathWithMaxShortingOrder.
     */
    private String AlbumPath;

    private int duration;

    /**
     * Position within the playlist. getPlaylistSong lists ascending (oldest first), and
     * getMaxShortingOrder finds the newest.
     */
    private int ShortingOrder;

    /**
     * Boxed, so getHide returns null until set. updateHideStatusByFolderName sets it for all songs
     * of a folder.
     */
    private Boolean isHide;

    /**
     * Read back per song and playlist by getPlayCountForSong. getMostPlayedSong is the list query
     * by play count.
     */
    private int playCount;

    public long getId(){
        return id;
    }

    public String getAudioPath(){
        return audioPath;
    }


    public String getAlbumArt(){
        return albumArt;
    }


    public int getDuration(){
        return duration;
    }

    public String getTitle(){
        return title;
    }

    public String getSongId(){
        return songId;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getGenre() {
        return genre;
    }

    public long getPlaylistId(){
        return playlistId;
    }

    public String getFolderName() {
        return FolderName;
    }


    public String getAlbumPath() {
        return AlbumPath;
    }

    public int getShortingOrder() {
        return ShortingOrder;
    }


    public Boolean getHide() {
        return isHide;
    }

    public int getPlayCount() {
        return playCount;
    }


    public void setId(long id){
        this.id = id;
    }

    public void setAudioPath(String audiopath){
        this.audioPath = audiopath;
    }


    public void setAlbumArt(String albumArt){
        this.albumArt = albumArt;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setSongId(String songId){
        this.songId = songId;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPlaylistId(long playlistId){
        this.playlistId = playlistId;
    }

    public void setFolderName(String folderName) {
        this.FolderName = folderName;
    }



    public void setAlbumPath(String albumPath) {
        this.AlbumPath = albumPath;
    }

    public void setShortingOrder(int shortingOrder) {
        this.ShortingOrder = shortingOrder;
    }


    public void setHide(Boolean hide) {
        isHide = hide;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
