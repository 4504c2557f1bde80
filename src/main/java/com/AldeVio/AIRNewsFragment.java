/*
 * Shows news categories as tabs, one MainFragment page per category, after fetching a JSON feed in
 * the background. onViewCreated shows a one-time popup, starts a fetchText task for the saved
 * language, and installs a pager adapter at once, which on first creation has no pages because
 * listsize is still 0. When the task ends, onPostExecute copies the kept category names and their
 * array indexes into list and posList, then rebuilds the adapter through setupViewPager.
 * ViewPagerAdapter reads posList while pages are added, so posList must be filled before the
 * titles in list are turned into pages.
 */
package com.AldeVio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.Jsoup;

public class AIRNewsFragment extends Fragment {

    /**
     * Number of tabs to build. It stays 0 until a fetch ends, so a setupViewPager call made before
     * that adds no pages.
     */
    public int listsize;
    public TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager childFragMang;
    /**
     * Category titles in feed order, one per tab. Index i here pairs with index i of posList.
     */
    public ArrayList<String> list = new ArrayList<>();
    public ArrayList<Integer> posList = new ArrayList<Integer>(); // to store positions in JsonArray of each category.
    /**
     * Overwritten from the saved "language" preference each time setupViewPager runs.
     */
    public String lang = "english";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        childFragMang = getChildFragmentManager();                      //To add and remove nested fragments
        return inflater.inflate(R.layout.fragment_airnews, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show the popup window only once
        PrefManager prefManager = new PrefManager(getActivity());
        // The popup appears only while the stored value is 0. Saving 2 before showing it means any
        // later view sees a nonzero value and skips the popup.
        if (prefManager.popupWindowDetails()==0) {
            prefManager.savePopupWindowDetails(2);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupGestureView = inflater.inflate(R.layout.popup_window, null);
            // The last argument makes the popup focusable. A tap on its content dismisses it
            // through the listener below.
            final PopupWindow popupWindow = new PopupWindow(popupGestureView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            popupGestureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        String url;

        // Choose language and fetch news
        SharedPreferences sp = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        // Falls back to "english" when no language was saved. The value is appended as the langs
        // query parameter.
        String language = sp.getString("language","english");
        url = "http://airworldservice.org/app/prasarbharati/api_pb_news_.php?langs="+language;

        fetchText fetch = new fetchText();
        // The thread pool executor is used instead of the default serial one, so this fetch does
        // not queue behind other AsyncTasks.
        fetch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

        viewPager = view.findViewById(R.id.viewpager);
        // This first adapter is replaced by onPostExecute once the categories arrive.
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(Color.parseColor("#78909C"), Color.parseColor("#1e88e5"));
    }

    // Create & assign ViewPagerAdapter to ViewPager
    private void setupViewPager(ViewPager viewPager) {
        SharedPreferences sp = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        lang = sp.getString("language","english");
        ViewPagerAdapter adapter = new ViewPagerAdapter(childFragMang);
        // Pages are built from the first listsize entries of list. Each addFragment call also
        // reads posList at the same index.
        for (int i = 0; i<listsize;i++){
            adapter.addFragment(new MainFragment(), list.get(i));
        }
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerApplicationClass.getInstance().trackScreenView("News Fragment Screen");
    }

    // Interface template for onClick() in News List
    public interface RecyclerViewItemClickListener {
        /**
         * Callback for a tap on a news row, given the tapped view and its position.
         */
        public void onClick(View v, int position);
    }

    // Find categories for Tabs and their positions in JsonArray
    class fetchText  extends AsyncTask<String, Void, String>{

        ArrayList<String> tempList = new ArrayList<>();
        ArrayList<Integer> tempPosList = new ArrayList<Integer>();

        @Override
        protected String doInBackground(String... strings) {

            try {
                // The body is read as it came, so '&', '<' and '>' in the feed stay as they are.
                String text  = Jsoup.connect(strings[0]).execute().body();
                // The text is cut at the first '[' so parsing starts at the JSON array. With
                // no '[', substring(-1) throws and the catch below takes over.
                text = text.substring(text.indexOf("["));
                JSONArray jsonArray = new JSONArray(text);
                for (int a = 0;a<jsonArray.length();a++){
                    // A category is kept only when its news array is non-empty and its name is not
                    // "Podcasts". For example, entries Sports with 3 items, Podcasts with 5 and
                    // Business with 0 give tempList [Sports] and tempPosList [0].
                    if (jsonArray.getJSONObject(a).getJSONArray("news").length()>0) {
                        if (!jsonArray.getJSONObject(a).getString("category").equals("Podcasts")) {
                            tempList.add(jsonArray.getJSONObject(a).getString("category"));
                            // Stores a, the index in the feed array, and not the tab index. Pages
                            // can therefore still find their category after entries are skipped.
                            tempPosList.add(a);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return strings[0];
        }
        @Override
        protected void onPostExecute(String s) {
            // The fragment may have left its activity before the fetch ended: it has no tabs to fill.
            if (getActivity() == null) return;
            // Clearing first keeps tabs from repeating when a new fetch finishes for the same
            // fragment instance.
            list.clear();
            posList.clear();
            // posList is filled before setupViewPager runs, because addFragment reads it for every
            // page.
            posList.addAll(tempPosList);
            list.addAll(tempList);
            listsize = list.size();
            // Builds a new adapter with fresh MainFragment pages. The next line links the tabs to
            // that adapter so its titles appear.
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    // Adapter for viewPager and Tabs
    class  ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentTitleList.add(title);
            Bundle bundle = new Bundle();
            // The title's index in the title list picks the matching posList entry. For example,
            // the second title added gets posList.get(1) as its "pos" argument.
            bundle.putInt("pos",posList.get(mFragmentTitleList.indexOf(title)));
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
