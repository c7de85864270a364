package com.pelnotra.mp3.songs.audio.equalizer.DataBase;

import androidx.lifecycle.LiveData;

import com.pelnotra.mp3.songs.audio.equalizer.Model.AlbumInfo;
import com.pelnotra.mp3.songs.audio.equalizer.Model.ArtistInfo;

import java.util.List;

/**
 * Most queries take a playlist id. LiveData methods push updates to observers, while List and
 * scalar methods return a single result.
 */
public interface MusicDao {

    void insertAll(List<Song> songList);

    int updateSongDetails(String audioPath, String album, String artist, String genre, String albumArt, String title);

    List<String> getSongId(long id);

    //delete song
    void deleteSong(String AudioPath);

    boolean checkSongAvailable(String audioPath, long playlistId);

    void deleteSongList(List<String> stringList);

    void deleteSongs(List<String> stringList);


    void insertSong(Song song);

    boolean checkSameName(String name);


    boolean checkSameSong(String name, long playlistId);


    // for playlist

    long insertPlaylist(Playlist playlist);

    //get all play list
    LiveData<List<Playlist>> getAllPlayList();

    void updatePlaylistNameById(long id, String playlist);

    void deletePlaylist(long id);


    void deleteOldSongs(long maxSong);

    // delete song from playlist
    void removeSongFromPlaylist(long id, String path);


    /**
     * The playlist's songs in playlist order, oldest first (lowest `Shorting Order`).
     */
    LiveData<List<Song>> getPlaylistSong(long id);


    LiveData<Integer> getPlaylistSongCount(long id);

    int getPlaylistCount();


    List<Song> getPlaylistSongById(long id);


    //Function for get Name wise Song List
    List<Song> getNameViseSong(long id);

    //Function for get Name wise Song List
    LiveData<List<Song>> getNameViseSongLive(long id);

    LiveData<List<Song>> getRecentPlayedSong(long id);

    //Function for get Most Played wise Song List
    LiveData<List<Song>> getMostPlayedSong(long id);

    //Get all the songs with playlistid
    List<Song> getAllSong(long id);

    //get Folder wise Data
    LiveData<List<Song>> getFolderViseData(long id);

    //Get Song by Folder
    LiveData<List<Song>> getSongByFolderLive(String folderName,long id);

    //Get Song by Folder
    List<Song> getSongByFolder(String folderName,long id);

    //get Genre wise Data
    LiveData<List<Song>> getGenreViseData(long id);

    //Get Song by Genre
    LiveData<List<Song>> getSongByGenreNameLive(String genreName,long id);

    //Get Song by Genre
    List<Song> getSongByGenreName(String genreName,long id);

    //get the album path of the playlist's newest song (highest `Shorting Order`)
    LiveData<String> getAlbumPathWithMaxShortingOrder(long id);

    //Get Song by albumPath
    LiveData<List<Song>> getSongByAlbumNameLive(String AlbumPath,long id);

    //Get Song by albumPath
    List<Song> getSongByAlbumName(String AlbumPath,long id);

    //get artist wise Data
    LiveData<List<Song>> getArtistWiseData(long id);

    //Get Song by artist name
    LiveData<List<Song>> getSongByArtistNameLive(String artistName, long id);

    List<Song> getSongByArtistName(String artistName,long id);


    AlbumInfo getAlbumInfo(long id,String albumPath);

    /**
     * Raw LiveData, so the element type is unchecked.
     */
    LiveData getAlbumInfoList(long id);

    ArtistInfo getArtistInfo(long id,String artistName);

    LiveData<List<Playlist>> getPlaylistsExcludingIds(List<Integer> ids);

    void updateShortingOrder(String audioPath, int shortingOrder,long id);

    int getSongCount(long id);

    int getMaxShortingOrder(long id);

    /**
     * Raw LiveData, so the element type is unchecked.
     */
    LiveData getSongCountForPlaylist(long id);

    void updateHideStatusByFolderName(String folderName, boolean isHide);


    int getPlayCountForSong(String songId,long id);


    /**
     * Unlike most queries here, this one takes no playlist id.
     */
    LiveData<Boolean> areAllTrue();

    /**
     * Overloads getSongId(long), and the argument types decide which one runs: this one returns a
     * boolean, the other a list.
     */
    boolean getSongId(String songId,long playlistId);

    void deleteOldestRecordWithSongId(String audioPath,long playlistId);

}
