/*
 * Hosts a search screen made of a tab strip in a RecyclerView and a ViewPager of five search
 * fragments, which TabAdapter and page-change callbacks keep in step. The pager and its fragments
 * are built only when the first non-empty character is typed. After that, every text change pushes
 * the whole query to each fragment together with the application object. Emptying the field, by
 * typing or with the close button, detaches the pager adapter and clears isPagerLoaded, so the
 * next query builds fresh fragments. initViews must run before setupTabs and setupPager, which use
 * the views it looks up.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.ViewModels.MyApplication;

import base.BaseActivity;

import adapters.MainPagerAdapter;
import adapters.TabAdapter;

import p9.FifthSearchTabFragment;
import p9.FirstSearchTabFragment;
import p9.FourthSearchTabFragment;
import p9.SecondSearchTabFragment;
import p9.ThirdSearchTabFragment;

public class SearchActivity extends  BaseActivity implements TabAdapter.Listener, ViewPager.OnPageChangeListener, MainPagerAdapter.Listener {
    private EditText searchInput;
    private ImageButton searchButton, closeButton,backButton;
    private RecyclerView tabRecycler;
    private TabAdapter tabAdapter;
    public ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * Last tab chosen by tap or swipe; it survives pager rebuilds, so the first query after
     * clearing reopens this page.
     */
    private int selectedTab ;
    /**
     * True while the pager has an adapter; it gates setupPager so fragments are created once per
     * non-empty run of input, not on every keystroke.
     */
    private boolean isPagerLoaded = false;
    private MyApplication app;

     private void onBackClick(View view){
         finish();
     }
    /**
     * Setting empty text fires the TextWatcher's empty branch, which also detaches the adapter and
     * resets isPagerLoaded; the keyboard is then hidden using the field's window token.
     */
    private void clearSearch(View view){
        if (searchInput.getText()!=null) {
            searchInput.clearFocus();
            searchInput.setText("");
            viewPager.setAdapter(null);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }


    }

    /**
     * Asks the adapter for each page by index and calls search on whichever of the five fragment
     * types it is; a page of any other type is skipped, and nothing happens before setupPager has
     * created the adapter.
     */
    private void dispatchSearch(String query) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                // Dispatch search query to each fragment type
                if (fragment instanceof FirstSearchTabFragment) {
                    ((FirstSearchTabFragment) fragment).search(query, app);
                } else if (fragment instanceof SecondSearchTabFragment) {
                    ((SecondSearchTabFragment) fragment).search(query, app);
                } else if (fragment instanceof ThirdSearchTabFragment) {
                    ((ThirdSearchTabFragment) fragment).search(query, app);
                } else if (fragment instanceof FourthSearchTabFragment) {
                    ((FourthSearchTabFragment) fragment).search(query, app);
                } else if (fragment instanceof FifthSearchTabFragment) {
                    ((FifthSearchTabFragment) fragment).search(query, app);
                }
            }
        }
    }

    /**
     * Works only after initViews has assigned the pager.
     */
    public void selectPage(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * Tapping a tab scrolls the strip to it, turns the pager to the same index and repaints the
     * strip so only the chosen tab is highlighted.
     */
    @Override
    public void onTabSelected(int position) {

        tabRecycler.smoothScrollToPosition(position);
        selectPage(position);
        if (tabAdapter != null) {
            selectedTab = position;
            tabAdapter.setSelectedPosition(selectedTab);
            tabAdapter.notifyDataSetChanged();
        }
    }

    public void initViews(){
        searchInput = findViewById(R.id.searchEditText);
        searchButton = findViewById(R.id.btnSearch);
        closeButton = findViewById(R.id.btnClose);

        tabRecycler = findViewById(R.id.rvTab);
        viewPager = findViewById(R.id.viewpager);
        backButton = findViewById(R.id.btnBack);

        app = (MyApplication) getApplication();
    }
    public void setupTabs() {
        String[] tabTitles = getResources().getStringArray(R.array.strSearchTabArray);
        tabAdapter = new TabAdapter(this,this);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        tabRecycler.setRecycledViewPool(viewPool);
        tabRecycler.setItemViewCacheSize(20);
        tabRecycler.setNestedScrollingEnabled(true);
        tabRecycler.setHasFixedSize(true);

        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.setTabs(tabTitles);
    }
    public void setupPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(new FirstSearchTabFragment());
        pagerAdapter.addFragment(new SecondSearchTabFragment());
        pagerAdapter.addFragment(new ThirdSearchTabFragment());
        pagerAdapter.addFragment(new FourthSearchTabFragment());
        pagerAdapter.addFragment(new FifthSearchTabFragment());
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.setListener(this);
        // With five pages, a limit of five keeps every fragment alive, so pages away from the
        // current one still exist to receive dispatchSearch.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setNestedScrollingEnabled(true);

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Swiping the pager records the page in selectedTab and moves the tab highlight to match, the
     * reverse of onTabSelected.
     */
    @Override
    public void onPageSelected(int i) {
        viewPager.setCurrentItem(i);
        tabAdapter.setSelectedPosition(i);
        selectedTab = i;
        tabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int i) {


    }

        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_search);

        initViews();
        setupTabs();
        backButton.setOnClickListener(this::onBackClick);
        // Shows a search action key on the soft keyboard; the field takes focus at once, but the
        // pager stays unbuilt until text arrives.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.requestFocus();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No action needed before text changes
            }
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String query = charSequence.toString();
                if (query.length() > 0) {
                    searchButton.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.VISIBLE);

                    // First character after an empty field: build the pager and return to the tab
                    // last selected, e.g. tab 2 if the user was there before clearing.
                    if (!isPagerLoaded) {
                        setupPager();
                        isPagerLoaded = true;
                        viewPager.setCurrentItem(selectedTab);
                    }

                    dispatchSearch(query);

                } else {
                    searchButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    // Removing the adapter empties the pager; resetting the flag makes the next
                    // character call setupPager again.
                    viewPager.setAdapter(null);
                    isPagerLoaded = false;
                    tabAdapter.notifyDataSetChanged();
                }



            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No action needed after text changes
            }
        });


        closeButton.setOnClickListener(this::clearSearch);
    }


}
