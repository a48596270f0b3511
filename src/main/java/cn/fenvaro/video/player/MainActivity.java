/*
 * Runs the app's main screen. It shows a two-page ViewPager, with the videos page at position 0
 * and the folders page at position 1, plus a navigation drawer, a toolbar with search, list/grid
 * and sort actions, a floating button that replays the last saved video, a banner ad and an exit
 * interstitial. onCreate must call setContentView before initView, and initView before initEvents,
 * because the listeners are attached to view fields that initView fills. Handlers never change
 * toolbar actions directly; they set isChangeMenu, isListMode, isMenu and currentView and
 * invalidate the menu, and onPrepareOptionsMenu turns those flags into visibility. A back press
 * goes to the drawer first, then to the current page, then to PromotionSDK's exit flow.
 */
package cn.fenvaro.video.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvaro.video.player.app.BaseActivity;
import cn.fenvaro.video.player.app.MyApplication;
import cn.fenvaro.video.player.fragments.FoldersFragment;
import cn.fenvaro.video.player.fragments.VideosFragment;
import cn.fenvaro.video.player.utils.DeviceUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.video.player.folder.hd.R;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.ShowExitAdListener;

/**
 * Every click listener set in initEvents points at this activity, so onClick below is the single
 * dispatcher. The two interfaces supply the callbacks onAppInfoLoaded and showExitAdListener.
 */
public class MainActivity extends BaseActivity implements LoadAppInfoListener , ShowExitAdListener {
    /**
     * Built in initView over fragmentList. getFragment, the search and sort handlers and the page
     * listener fetch pages from it by position, so it is null until initView has run.
     */
    public MyAdapter myAdapter;
    /**
     * A page fragment implements this to take the back key. onBack returns true when it handled
     * the key, which keeps onBackPressed from starting the exit flow.
     */
    public interface IBackPressedListener {
        boolean onBack();
    }
    /**
     * Set to true by the URL dialog just before it starts VideoPlayerActivity with a web path;
     * nothing in this class sets it back to false.
     */
    public static boolean isOnline=false;
    private FrameLayout recorderLayout;
    private FrameLayout settingLayout;
    private FrameLayout aboutLayout;
    private FrameLayout rateLayout;
    private FrameLayout topFreeLayout;
    private LinearLayout moveLayout;
    private LinearLayout tab0Layout;
    private LinearLayout tab1Layout;
    private ViewPager viewPager;
    /**
     * List order is the page order: the videos fragment is added first and the folders fragment
     * second.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ImageView tab0Image;
    private ImageView tab2Image;
    private TextView tab0Tv;
    private TextView tab2Tv;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Screen width in pixels, read once in onCreate; the tab indicator widths are fifths of it.
     */
    private float w;
    private View marginLayout;
    private PopupWindow ppWindow;
    private ListView menuListView;
    /**
     * Replaced in initView by the instance the FragmentManager restored, if there is one.
     * onPageScrolled scales the mRootView of these two fields directly.
     */
    private VideosFragment videoFragment = new VideosFragment();
    private FoldersFragment folderFragment = new FoldersFragment();
    /**
     * True while the videos page is selected. When it is false, onPrepareOptionsMenu hides search,
     * both view toggles and sort.
     */
    private boolean isMenu = true;
    private String selectedCounts = "0";
    private boolean isUpdateUi = false;
    /**
     * Between a toggle call and the next onPrepareOptionsMenu this holds the inverse of the final
     * mode, and onPrepareOptionsMenu flips it. After a switch to grid it ends false; after a
     * switch to list it ends true.
     */
    public  boolean isListMode =true;
    private boolean isUpdate = false;
    /**
     * True after changToList and false after changToGrid.
     */
    public boolean isList=true;
    /**
     * One-shot flag raised by changToGrid and changToList; the next onPrepareOptionsMenu handles
     * the mode change and clears it.
     */
    private boolean isChangeMenu=false;
    /**
     * 0 for list and 1 for grid. When no mode change is pending, onPrepareOptionsMenu uses it to
     * pick which toggle action to show.
     */
    private int currentView =0;
    public ImageView playHistoryBtn;
    /**
     * Removed from layout in initView when isHigherThan4_4 is false. When it is kept, its height
     * pushes the sort popup down below it.
     */
    private View addBar;
    private Intent intent;
    private AnimationSet animationSet;
    private SharedPreferences.Editor editor;
    private AdView mBannarView ;
    /**
     * Loaded once in initAd; showExitAdListener shows it only if it has finished loading.
     */
    private InterstitialAd mExitInterstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The activity is passed twice: once as a context and once as the object implementing the
        // listener interfaces whose callbacks appear further down.
        PromotionSDK.InitMyActionBar(this,this);
        PromotionSDK.starAppInfoLoadTask();
        PromotionSDK.set_Is_Show_Gift_Icon_When_No_New(true);

        w = DeviceUtil.getScreenWidth(MyApplication.getContext());
        // initView must come first, since initEvents attaches listeners to the view fields it
        // fills.
        initView();
        initEvents();
        initAd();

    }


    public void initAd() {

        // The banner goes into the adview container, which is made visible only from onAdLoaded,
        // so a failed load leaves the container as the layout declared it.
        mBannarView = new AdView(this);
        mBannarView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mBannarView.setAdSize(AdSize.SMART_BANNER);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.adview);
        layout.addView(mBannarView);
        AdRequest adrequestbanner = new AdRequest.Builder().build();
        mBannarView.loadAd(adrequestbanner);


        mBannarView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });




        // Requested up front so it can be ready when the exit flow asks for it. Closing it calls
        // PromotionSDK.exitWithProgress, so the exit continues only after the user dismisses the
        // ad.
        mExitInterstitialAd = new InterstitialAd(this);
        mExitInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mExitInterstitialAd.loadAd(new AdRequest.Builder().build());
        mExitInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                PromotionSDK.exitWithProgress();
            }
        });
    }



    /**
     * onClick tells the sources apart by comparing view references, so these fields must already
     * be set when this runs.
     */
    private  void initEvents(){
        settingLayout.setOnClickListener(this);
        recorderLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        tab0Layout.setOnClickListener(this);
        tab1Layout.setOnClickListener(this);
        topFreeLayout.setOnClickListener(this);
        playHistoryBtn.setOnClickListener(this);
    }

    @Override
    public void showExitAdListener(){

        // Without a loaded ad the activity finishes at once; with one, the exit is left to the
        // interstitial's onAdClosed.
        if(mExitInterstitialAd.isLoaded()){
            mExitInterstitialAd.show();
        }else {
            finish();
        }
    }

    /**
     * Only stores the flag. The toolbar changes once the menu is invalidated, which the page
     * listener does right after calling this.
     */
    public void setIsMenu(boolean isMenu) {
        this.isMenu = isMenu;
    }

    public void setIsUpdateUi(boolean isUpdateUi) {
        this.isUpdateUi = isUpdateUi;
    }

    /**
     * Kept as a decimal string, e.g. 3 becomes "3".
     */
    public void setSelectedCounts(int num) {
        this.selectedCounts = String.valueOf(num);
    }

    public boolean getIsMenu() {
        return isMenu;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void initView(){
        addBar = findViewById(R.id.activity_main_add_bar);
        if (!isHigherThan4_4) {
            addBar.setVisibility(View.GONE);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.toolbar_tilte));
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState draws the drawer indicator in the drawer's current state. Registering the
        // toggle as the drawer listener keeps that icon in step as the drawer slides.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, com.nightonke.boommenu.R.string.app_name, com.nightonke.boommenu.R.string.status_bar_notification_info_overflow);
        mDrawerToggle.syncState();
        drawerLayout.setDrawerListener(mDrawerToggle);

        viewPager = (ViewPager) findViewById(R.id.activity_main_view_pager);
        // After a recreation the pager reuses the fragments that the FragmentManager restored under
        // the pager's tags, so the fields take those; a fresh start keeps the new ones.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_view_pager + ":0");
        if (restored != null) {
            videoFragment = (VideosFragment) restored;
        }
        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_view_pager + ":1");
        if (restored != null) {
            folderFragment = (FoldersFragment) restored;
        }
        fragmentList.add(videoFragment);
        fragmentList.add(folderFragment);
        // getFragment and the menu listeners read fragments through myAdapter by position, 0 for
        // videos and 1 for folders.
        myAdapter = new MyAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(myAdapter);
        // The page listener is attached after this call, so no onPageSelected runs for the first
        // page; the start-up menu state comes from isMenu defaulting to true.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        marginLayout = findViewById(R.id.activity_main_margin_layout);
        // The indicator row splits into a margin of 2/5 of w and a moving part of 3/5. The cast
        // happens before the multiply: w = 1080 gives 216*2 = 432 and 216*3 = 648, while w = 1078
        // gives 215*2 = 430.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (w / 5) * 2, LinearLayout.LayoutParams.MATCH_PARENT);
        marginLayout.setLayoutParams(linearParams);

        moveLayout = (LinearLayout) findViewById(R.id.activity_main_move_layout);
        LinearLayout.LayoutParams moveParams = new LinearLayout.LayoutParams((int) (w /5) * 3, LinearLayout.LayoutParams.MATCH_PARENT);
        moveLayout.setLayoutParams(moveParams);

        tab0Image = (ImageView) findViewById(R.id.activity_main_tab0_image);
        tab2Image = (ImageView) findViewById(R.id.activity_main_tab2_image);
        tab0Tv = (TextView) findViewById(R.id.activity_main_tab0_tv);
        tab2Tv = (TextView) findViewById(R.id.activity_main_tab2_tv);
        tab0Layout = (LinearLayout) findViewById(R.id.activity_main_tab1_layout);
        tab1Layout = (LinearLayout) findViewById(R.id.activity_main_tab2_layout);
        settingLayout =  (FrameLayout) findViewById(R.id.setting_menu_layout);
        recorderLayout =  (FrameLayout) findViewById(R.id.recorder_menu_layout);
        aboutLayout =  (FrameLayout) findViewById(R.id.about_menu_layout);
        rateLayout = (FrameLayout) findViewById(R.id.rate_menu_layout);
        topFreeLayout = (FrameLayout) findViewById(R.id.setting_menu_top_free_layout);
        playHistoryBtn = (ImageView) findViewById(R.id.activity_main_history_play_btn);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playHistoryBtn.getLayoutParams();
        // The right margin is an eighth of the screen width and the bottom margin a fifteenth of
        // the height, e.g. 135 and 128 pixels on a 1080x1920 screen.
        layoutParams.setMargins(0, 0, DeviceUtil.getScreenWidth(this) / 8, DeviceUtil.getScreenHeight(this) / 15);
        playHistoryBtn.setLayoutParams(layoutParams);


    }

    /**
     * change switches to grid, change2 switches back to list and sort opens the sort popup. It
     * returns true for every item, so every click counts as handled here.
     */
    public Toolbar.OnMenuItemClickListener onMenuItemClick= new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case R.id.change:
                    changToGrid(true);
                    break;
                case R.id.change2:
                    changToList(true);
                    break;
                case R.id.sort:
                    View menuItemView = findViewById(R.id.sort);
                    showMoreMenu(menuItemView);
                    break;
            }
            return true;
        }
    };



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A pending mode change takes priority over the page-based state: it shows the toggle for
        // the other mode, flips isListMode to its final value and clears the flag. For example,
        // changToGrid leaves isListMode true, so this hides change, shows change2 and ends with
        // isListMode false.
        if(isChangeMenu) {
            if (isListMode) {
                isListMode = false;
                menu.findItem(R.id.change).setVisible(false);
                menu.findItem(R.id.change2).setVisible(true);
                isChangeMenu = false;
            } else {
                menu.findItem(R.id.change).setVisible(true);
                menu.findItem(R.id.change2).setVisible(false);
                isListMode = true;
                isChangeMenu = false;
            }
        }else if (isMenu){

            menu.findItem(R.id.search).setVisible(true);

            if(currentView==0){
                menu.findItem(R.id.change).setVisible(true);
                menu.findItem(R.id.change2).setVisible(false);
            }else if(currentView==1){
                menu.findItem(R.id.change).setVisible(false);
                menu.findItem(R.id.change2).setVisible(true);
            }

            menu.findItem(R.id.sort).setVisible(true);
        } else {
            menu.findItem(R.id.search).setVisible(false);
            menu.findItem(R.id.change).setVisible(false);
            menu.findItem(R.id.change2).setVisible(false);
            menu.findItem(R.id.sort).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * It help to create the option menu
     * */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.file_menu, menu);
        // The app starts in list mode, so only the grid toggle is shown at first.
        menu.findItem(R.id.change2).setVisible(false);
        final MenuItem menuItem = menu.findItem(R.id.search);
        final SearchView sv = (SearchView) MenuItemCompat.getActionView(menuItem);
        sv.setQueryHint("Search");
        sv.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra, because filtering already happens on each text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke passes the whole query text to the videos page, whichever page is
                // showing. Returning false leaves the SearchView's default handling in place.
                VideosFragment videoFragment= (VideosFragment) myAdapter.getItem(0);
                videoFragment.searchVideo(s);
                return false;
            }
        });
        sv.setSubmitButtonEnabled(false);
        MenuItemCompat.setOnActionExpandListener(menuItem, new  MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While the search field is open, the other actions move to the overflow menu so
                // the field has room. Collapsing puts them back on the bar and asks the videos
                // page to refresh.
                menu.findItem(R.id.change).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.findItem(R.id.change2).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.findItem(R.id.sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                menu.findItem(R.id.change).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.change2).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                VideosFragment videoFragment= (VideosFragment) myAdapter.getItem(0);
                videoFragment.notifyDataChanged();
                return true;
            }
        });
        return true;
    }

    /**
     * It help to change to the grid view
     * */
    public void changToGrid(boolean isItem){
        // Sets isListMode to the mode being left, and onPrepareOptionsMenu flips it. Both
        // invalidations end in onPrepareOptionsMenu, which checks isChangeMenu before anything
        // else.
        isChangeMenu=true;
        isList=false;
        isListMode=true;
        VideosFragment videoFragment= (VideosFragment) myAdapter.getItem(0);
        videoFragment.changToGridMode(isItem);
        currentView=1;
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        invalidateOptionsMenu();
    }

    /**
     * It help to change to the list view
     * */
    public void changToList (boolean isItem){
        // Mirror of changToGrid: isListMode is set false here and flipped to true by
        // onPrepareOptionsMenu, which then shows change and hides change2.
        isChangeMenu=true;
        isList=true;
        isListMode=false;
        VideosFragment videoFragment= (VideosFragment) myAdapter.getItem(0);
        videoFragment.changToListMode(isItem);
        currentView=0;
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        invalidateOptionsMenu();
    }
    /**
     * Works as a toggle: with no popup it builds and shows one, otherwise it dismisses the open
     * one. The popup is half the screen wide and is placed against the toolbar's top right corner.
     */
    public  void showMoreMenu(View parent){
        if(ppWindow==null){
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
            menuListView =(ListView) contentView.findViewById(R.id.list_menu);

            ppWindow = new PopupWindow(contentView , DeviceUtil.getScreenWidth(this)/2, WindowManager.LayoutParams.WRAP_CONTENT);

            List<String> list = new ArrayList<String>();

            list.add(this.getResources().getString(R.string.menu_sort_size));
            list.add(this.getResources().getString(R.string.menu_sort_duration));
            list.add(this.getResources().getString(R.string.menu_sort_name));

            final ArrayAdapter<String> mAdapter = new ArrayAdapter<>(this, R.layout.popuwindow_list_item, list);
            menuListView.setAdapter(mAdapter);
            menuListView.setDivider(null);
            menuListView.setEnabled(true);
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items are matched by their text, not their position, so the three entries
                    // may be reordered. Each one maps to the sort key passed to the videos page,
                    // and the popup closes after any pick.
                    if (list.get(position).equals(MainActivity.this.getResources().getString(R.string.menu_sort_duration))){
                        VideosFragment videoFragment= (VideosFragment) myAdapter.getItem(0);
                        videoFragment.sortDatas("duration");
                    }else if(list.get(position).equals(MainActivity.this.getResources().getString(R.string.menu_sort_size))){
                        VideosFragment videoFragment= (VideosFragment) myAdapter.getItem(0);
                        videoFragment.sortDatas("size");
                    }else if(list.get(position).equals(MainActivity.this.getResources().getString(R.string.menu_sort_name))){
                        VideosFragment videoFragment= (VideosFragment) myAdapter.getItem(0);
                        videoFragment.sortDatas("name");
                    }
                    ppWindow.dismiss();
                }
            });

            ppWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dropping the reference here, whether the popup closed from a pick, an
                    // outside touch or showMoreMenu, lets the next call build a fresh one.
                    ppWindow = null;
                }
            });
            ppWindow.setAnimationStyle(R.style.PopuwindowAnimation);
            //设置可以获取焦点
            ppWindow.setFocusable(true);
            ppWindow.setOutsideTouchable(true);
            //必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效
            ppWindow.setBackgroundDrawable(new BitmapDrawable());
            // When the add bar is removed there is nothing to clear, so the popup sits at offset
            // 0.
            if(!isHigherThan4_4){
                ppWindow.showAtLocation(toolbar, Gravity.RIGHT|Gravity.TOP, 0, 0);

            }else{

                ppWindow.showAtLocation(toolbar, Gravity.RIGHT|Gravity.TOP, 0, addBar.getHeight());

            }

        }else{
            ppWindow.dismiss();
        }
    }
    public  void setIsUpdate(boolean isUpdate ){
        this.isUpdate =isUpdate;
    }

    /**
     * Position 0 is the videos fragment and 1 the folders fragment; any other index throws
     * IndexOutOfBoundsException from the list.
     */
    public Fragment getFragment(int tabIndex) {
        return myAdapter.getItem(tabIndex);
    }


    /**
     * Serves the activity's own fragment instances from the given list instead of creating pages,
     * so getItem returns the same objects the activity casts and calls.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentsList;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            fragmentsList = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            // Two here, the size of fragmentList after initView.
            return fragmentsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegating keeps the default POSITION_UNCHANGED, so notifyDataSetChanged does not
            // rebuild existing pages.
            return super.getItemPosition(object);
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    tab0Tv.setTextColor(Color.parseColor("#ffffff"));
                    tab2Tv.setTextColor(Color.parseColor("#f2f2f2"));
                    setIsMenu(true);
                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                    invalidateOptionsMenu();

                    if (isUpdate) {
                        VideosFragment videoFragment= (VideosFragment) myAdapter.getItem(0);
                        videoFragment.notifyDataChanged();
                        isUpdate =false;
                    }

                    break;
                case 1:
                    tab2Tv.setTextColor(Color.parseColor("#ffffff"));
                    tab0Tv.setTextColor(Color.parseColor("#f2f2f2"));
                    setIsMenu(false);
                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                    invalidateOptionsMenu();
                    if (isUpdate) {
                        FoldersFragment folderFragment= (FoldersFragment) myAdapter.getItem(1);
                        folderFragment.notifyDataChanged();
                        isUpdate =false;

                    }
                    break;
            }


        }

        @Override
        public void onPageScrolled(int i, float percent, int i1) {
            switch (i) {
                case 0:
                    videoFragment.mRootView.setScaleY(1 - percent);
                    folderFragment.mRootView.setScaleY(percent);

                    tab0Image.setAlpha(1 - percent);
                    tab0Image.setScaleX(1 - percent / 2);
                    tab2Image.setAlpha(percent);
                    tab2Image.setScaleX(percent / 2 + 0.5f);

                    tab0Tv.setAlpha(1 - percent / 2);
                    tab0Tv.setScaleX(1 - percent / 4);
                    tab0Tv.setScaleY(1 - percent / 4);
                    tab2Tv.setAlpha(percent / 2 + 0.5f);
                    tab2Tv.setScaleX(percent / 4 + 0.75f);
                    tab2Tv.setScaleY(percent / 4 + 0.75f);

                    LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams((int) (w / 5 * 2 * (1 - percent)), LinearLayout.LayoutParams.MATCH_PARENT);
                    marginLayout.setLayoutParams(marginParams);

                    break;
                // With two pages, position 1 is reported only when page 1 is settled, at percent
                // 0. This sets the videos root height to 0, the folders root to 1, and the resting
                // tab text sizes.
                case 1:
                    videoFragment.mRootView.setScaleY(percent);
                    folderFragment.mRootView.setScaleY(1 - percent);

                    tab2Tv.setAlpha(1 - percent / 2);
                    tab2Tv.setScaleX(1 - percent / 4);
                    tab2Tv.setScaleY(1 - percent / 4);
                    tab0Tv.setAlpha(percent / 2 + 0.5f);
                    tab0Tv.setScaleX(percent / 4 + 0.75f);
                    tab0Tv.setScaleY(percent / 4 + 0.75f);

                    tab2Image.setScaleX(1 - percent / 2);
                    tab0Image.setScaleX(percent / 2 + 0.5f);
                    break;
            }
            // The replay button shrinks to nothing halfway through a swipe and then grows back:
            // percent 0.25 gives scale 0.5, 0.5 gives 0, and 0.75 gives 0.5 again.
            if(percent<=0.5f){
                playHistoryBtn.setScaleX(1 - percent * 2);
                playHistoryBtn.setScaleY((1 - percent * 2));

            }else{
                playHistoryBtn.setScaleX((percent - 0.5f) * 2);
                playHistoryBtn.setScaleY((percent - 0.5f) * 2);
            }

        }

        @Override
        public void onPageScrollStateChanged(int position) {



        }
    }



    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; with the drawer closed, the current page's fragment
        // gets the key when it is an IBackPressedListener, and only when it does not take it does
        // back go to the exit flow.
        Fragment current = getFragment(viewPager.getCurrentItem());
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!(current instanceof IBackPressedListener) || !((IBackPressedListener) current).onBack()) {
            PromotionSDK.exitWithRateOrIterstitialAd();
        }
    }

    /**
     * BaseActivity gets the click first. Only the recorder item closes the drawer before changing
     * page; the other drawer entries leave the drawer as it is.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view==settingLayout){

            showDialog();

        }else if(view==recorderLayout){

            drawerLayout.closeDrawer(GravityCompat.START);
            viewPager.setCurrentItem(0);

        }else if(view==aboutLayout){

            showAboutDialog();

        }
        else if(view==tab0Layout){

            viewPager.setCurrentItem(0);

        }else if(view==tab1Layout){

            viewPager.setCurrentItem(1);

        }else if(view==rateLayout){

            PromotionSDK.goToRate();

        }else if(view==playHistoryBtn){
            playHistoryVideo(playHistoryBtn);

        }else if(view==topFreeLayout){

            PromotionSDK.showPromoationApp();

        }
    }

    /**
     * Asks for a stream address and plays it. Input that is exactly empty shows a toast; anything
     * else, spaces included, starts VideoPlayerActivity with the address under videoWebPath.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_setting_url,null);
        TextView btnSure = (TextView) layout.findViewById(R.id.dialog_setting_url_btn_sure);
        TextView btnCancel = (TextView) layout.findViewById(R.id.dialog_setting_url_btn_cancel);
        final EditText edtUrl = (EditText) layout.findViewById(R.id.dialog_setting_url_edt);
        dialog.setContentView(layout);
        dialog.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String webPath = edtUrl.getText().toString();
                dialog.dismiss();
                if(!webPath.equals("")){
                    Intent intent = new Intent(MainActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("videoWebPath", webPath);
                    intent.putExtra("historySeek",0); //由于是网络视频，因此默认从头开始播放
                    MainActivity.isOnline=true;
                    startActivity(intent);
				}else{
					Toast.makeText(MainActivity.this, "Please input yout url", Toast.LENGTH_LONG).show();
				}
            }
        });

        // Window settings are applied after show(). The width is taken from the default display,
        // so it follows the current orientation.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        //获取屏幕宽度
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        mLayoutParams.width = (int)(d.getWidth()*0.85); //dialog设置为占当前屏幕宽的85%
        window.setAttributes(mLayoutParams);

    }

    private void showAboutDialog(){
        final AlertDialog aboutDialog = new AlertDialog.Builder(this).create();
        aboutDialog.show();
        Window window = aboutDialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimation);
        // The layout is set on the window after show(), because the AlertDialog builds its own
        // content when first shown and would cover a layout set earlier.
        window.setContentView(R.layout.dialog_about);
        Button btnCancel = (Button) window.findViewById(R.id.dialog_about_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutDialog.dismiss();
            }
        });
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        //获取屏幕宽度
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        mLayoutParams.width = (int)(d.getWidth()*0.85); //dialog设置为占当前屏幕宽的85%
        window.setAttributes(mLayoutParams);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 统计time事件
        MobclickAgent.onResume(this);
        PromotionSDK.onResume();
        // Each resume pops the replay button in from scale 0 to full size around its centre over
        // 500 ms. Fill-after is off, so the view ends at its normal size.
        startFloatAnimation(); //启动FloatImageView的显示动画

    }

    public void startFloatAnimation(){
        AnimationSet mAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnim1 = new ScaleAnimation(0f,1f,0f,1f, Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mAnimationSet.addAnimation(scaleAnim1);
        mAnimationSet.setDuration(500);
        mAnimationSet.setFillAfter(false);
        playHistoryBtn.startAnimation(mAnimationSet);
    }

    /**
     * Slides the replay button 300 pixels down over one second and holds it there. Like any view
     * animation, this moves only the drawing, not the view's touch area; beginFloatAnimation plays
     * the reverse.
     */
    public void returnFloatAnimation(){
        AnimationSet mAnimationSet = new AnimationSet(true);
        TranslateAnimation translateAnim1 = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,Animation.ABSOLUTE,300);
        mAnimationSet.addAnimation(translateAnim1);
        mAnimationSet.setDuration(1000);
        mAnimationSet.setFillAfter(true);
        playHistoryBtn.startAnimation(mAnimationSet);
    }

    public void beginFloatAnimation(){
        AnimationSet mAnimationSet = new AnimationSet(true);
        TranslateAnimation translateAnim1 = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,300,Animation.ABSOLUTE,0);
        mAnimationSet.addAnimation(translateAnim1);
        mAnimationSet.setDuration(1000);
        mAnimationSet.setFillAfter(true);
        playHistoryBtn.startAnimation(mAnimationSet);
    }

    @Override
    protected void onPause() {
        // 统计time事件
        MobclickAgent.onPause(this);
        PromotionSDK.onPause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The promotion SDK is released before the activity's own teardown in super.onDestroy.
        PromotionSDK.onDes();
        super.onDestroy();
    }

    @Override
    public void onAppInfoLoaded(ArrayList<GiftEntity> appInfoList) {
        PromotionSDK.InitAppInfoList(appInfoList);
        PromotionSDK.UpdateNewcount();
    }

    /**
     * 根据系统最近播放视频，保存视频信息,用于视频悬浮播放键
     */
    public void savePlayHistory(String historyPath,String fileName){
        // Writes the path and file name with commit, which blocks until they are stored; the seek
        // position is not written here.
        editor = sharedPreferences.edit();
        editor.putString("historyPath",historyPath);
        editor.putString("fileName",fileName);
        editor.commit();
    }

    /**
     * 获取悬浮键记录的路径
     *
     * Get the route that floats historical
     */
    public String getHistoryPath(){
        // An empty string means nothing has been saved, and playHistoryVideo treats that as
        // nothing to play.
        String historyPath = sharedPreferences.getString("historyPath","");
        return historyPath;
    }

    /**
     * 根据记录的路径播放视频
     */
    public void playHistoryVideo(ImageView playBtn){
        // Replays the saved video from the stored position, or does nothing when no path is saved.
        // The path travels as videoPath, unlike the URL dialog's videoWebPath, and isOnline is
        // left unchanged.
        String historyPath = getHistoryPath();
        String historyFileName = getHistoryFileName();
        long historySeek = getHistorySeekPos();
        if(!("".equals(historyPath))){
            intent = new Intent(this,VideoPlayerActivity.class);
            intent.putExtra("videoPath",historyPath);
            intent.putExtra("historySeek", historySeek);
            intent.putExtra("fileName", historyFileName);
            startActivity(intent);
        }
    }

    private String getHistoryFileName() {
        String historyFileName = sharedPreferences.getString("fileName","");
        return historyFileName;
    }

    private long getHistorySeekPos(){
        // Reads the key historySeek, which savePlayHistory does not write; when nothing has stored
        // it, playback starts at 0.
        long historySeek = sharedPreferences.getLong("historySeek", 0);
        return historySeek;
    }

    /**
     * Shrinks the replay button to nothing over 500 ms and holds that with fill-after. It stays
     * hidden until another animation replaces this one, such as the one onResume starts.
     */
    public void startFloatAnimation2(){

        AnimationSet mAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnim1 = new ScaleAnimation(1f,0f,1f,0f, Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mAnimationSet.addAnimation(scaleAnim1);
        mAnimationSet.setDuration(500);
        mAnimationSet.setFillAfter(true);

        playHistoryBtn.startAnimation(mAnimationSet);
    }
}
