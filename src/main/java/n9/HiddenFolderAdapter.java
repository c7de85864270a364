/*
 * Binds each HideFolder to a RowAdapter row with name, song count and an unhide button whose taps
 * write straight to two DAOs. The shown list is whatever setFolders last passed in.
 */
package n9;

import android.content.Context;
import android.view.View;

import com.pelnotra.mp3.songs.audio.equalizer.DataBase.HideFolder;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.util.List;

import adapters.RowAdapter;

/** The hidden folders; a row's button unhides its folder, whose songs show again. */
public class HiddenFolderAdapter extends RowAdapter<HideFolder> {

    public HiddenFolderAdapter(Context context, MyApplication app) {
        super((holder, folder, position) -> {
            holder.image.setImageResource(R.drawable.ic_folder);
            holder.title.setText(folder.getFolderName());
            holder.subtitle.setText(folder.getSongCount() + " " + context.getString(R.string.strSongs));
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setImageResource(R.drawable.ic_unhide);
            holder.action.setContentDescription(context.getString(R.string.strUnhide));
            holder.action.setOnClickListener(v -> {
                // Removes the folder's hidden record and clears the hide flag on its songs by
                // folder name. The row itself stays until new folders are set.
                app.hideFolderDao.deleteFolderFromDataBase(folder.getFolderName());
                app.musicDao.updateHideStatusByFolderName(folder.getFolderName(), false);
            });
        });
    }

    public void setFolders(List<HideFolder> folders) {
        setItems(folders);
    }
}
