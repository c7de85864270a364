package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import java.util.ArrayList;
import java.util.List;

import adapters.RowAdapter;

/**
 * A library tab: the rows of one database query, kept current, with an empty state. As a search
 * page it shows only the rows that match the query, and none for a blank one.
 */
public abstract class LibraryFragment<T> extends Fragment {
    protected RowAdapter<T> adapter;
    protected RecyclerView list;
    protected TextView emptyText;
    protected List<T> rows = new ArrayList<>();
    /** Null on a library tab; the current query on a search page. */
    private String query;

    protected abstract LiveData<List<T>> source(MyApplication app);

    protected abstract RowAdapter<T> createAdapter();

    /** The rows that match a non-blank query. */
    protected List<T> filter(String query, List<T> rows) {
        return rows;
    }

    protected MyApplication app() {
        return (MyApplication) requireActivity().getApplication();
    }

    /** Makes this a search page, empty until a query is typed. */
    protected void startAsSearch() {
        query = "";
    }

    public void search(String query, MyApplication app) {
        this.query = query;
        if (adapter != null) {
            onRows(rows);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        list = view.findViewById(R.id.rvList);
        emptyText = view.findViewById(R.id.emptyText);
        adapter = createAdapter();
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        source(app()).observe(getViewLifecycleOwner(), this::onRows);
    }

    protected void onRows(List<T> rows) {
        this.rows = rows;
        show(query == null ? rows : query.trim().isEmpty() ? new ArrayList<>() : filter(query, rows));
    }

    protected void show(List<T> shown) {
        adapter.setItems(shown);
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
