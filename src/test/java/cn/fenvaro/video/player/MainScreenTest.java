/*
 * Drives the main activity under Robolectric after two videos in two folders are added and it is
 * started. The tests check the drawer's items, the tab buttons and the toolbar menu each page
 * shows, the network-url dialog, a swipe after recreation and the order in which back acts. The
 * helpers all work on the shared activity field: click performs a view's click and then runs the
 * clock, openDrawer and settleDrawer move the drawer by hand, and submitUrl opens the url dialog
 * from its drawer row and answers it.
 */
package cn.fenvaro.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;

import cn.fenvaro.video.player.fragments.VideosFragment;

import com.video.player.folder.hd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's drawer, tabs, menu and back key. */
public class MainScreenTest extends AppTestBase {

    @Before
    public void startWithVideos() throws Exception {
        addVideo(movies, "beach.mp4", 1572864, 3725000);
        addVideo(camera, "party.mkv", 4096, 2000);
        start();
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /**
     * Robolectric never draws (the window has no valid surface), so computeScroll, which moves the
     * drawer, is called here while the clock runs.
     */
    private void settleDrawer() {
        // Twenty rounds of scrolling and idling let the drawer's slide finish, and the
        // isDrawerOpen checks after each call read that final state, so fewer rounds could catch
        // it mid-slide.
        for (int i = 0; i < 20; i++) {
            drawer().computeScroll();
            idle();
        }
    }

    private void openDrawer() {
        drawer().openDrawer(GravityCompat.START);
        settleDrawer();
        // Fails here if the drawer did not end open, so a later failure cannot be blamed on the
        // drawer.
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void submitUrl(String url) {
        click(R.id.setting_menu_layout);
        assertFalse(answerDialog(url).isShowing());
    }

    @Test
    public void networkUrlPlaysTheUrlOrAsksForOne() {
        // An empty url only shows a toast: nothing is started and the static isOnline flag stays
        // false.
        submitUrl("");
        assertEquals("Please input yout url", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(MainActivity.isOnline);

        // A real url starts the player with the url in the videoWebPath extra and sets isOnline to
        // true.
        submitUrl("http://example.com/a.mp4");
        Intent started = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://example.com/a.mp4", started.getStringExtra("videoWebPath"));
        assertTrue(MainActivity.isOnline);
    }

    @Test
    public void drawerItemsDoTheirJobs() {
        // Starting on page 1 makes the recorder item's jump to page 0 visible, and the check after
        // opening shows that the drawer alone leaves the page unchanged.
        activity.getViewPager().setCurrentItem(1);
        openDrawer();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        // The tap also closes the drawer, which slides shut, so settleDrawer must run before the
        // drawer is checked.
        click(R.id.recorder_menu_layout);
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertEquals(0, activity.getViewPager().getCurrentItem());

        click(R.id.about_menu_layout);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof android.app.AlertDialog && about.isShowing());
        about.getWindow().findViewById(R.id.dialog_about_btn_cancel).performClick();
        idle();
        assertFalse(about.isShowing());

        click(R.id.rate_menu_layout);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.video.player.folder.hd", rate.getDataString());

        click(R.id.setting_menu_top_free_layout);
        Intent topFree = nextStarted();
        assertEquals(Intent.ACTION_VIEW, topFree.getAction());
        assertEquals("market", topFree.getData().getScheme());
    }

    private void assertMenu(boolean search, boolean change, boolean change2, boolean sort) {
        Menu menu = toolbar().getMenu();
        assertEquals(search, menu.findItem(R.id.search).isVisible());
        assertEquals(change, menu.findItem(R.id.change).isVisible());
        assertEquals(change2, menu.findItem(R.id.change2).isVisible());
        assertEquals(sort, menu.findItem(R.id.sort).isVisible());
    }

    @Test
    public void tabsSwitchPagesAndMenu() {
        click(R.id.activity_main_tab2_layout);
        assertEquals(1, activity.getViewPager().getCurrentItem());
        // The folders page hides all four toolbar items; the videos page shows search, change and
        // sort, and keeps change2 hidden until the grid is shown.
        assertMenu(false, false, false, false);

        click(R.id.activity_main_tab1_layout);
        assertEquals(0, activity.getViewPager().getCurrentItem());
        assertMenu(true, true, false, true);
    }

    @Test
    public void swipeAfterRecreationScalesTheRestoredPages() {
        // Recreation rebuilds the fragments from saved state. Dragging half a page to the left
        // must still shrink the videos page below full height, and its root view must be attached
        // to this pager.
        activity = controller.recreate().visible().get();
        idle();
        ViewPager pager = activity.getViewPager();
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        idle();
        View videos = ((VideosFragment) activity.getFragment(0)).mRootView;
        assertTrue(videos.getParent() == pager && videos.getScaleY() < 1);
    }

    @Test
    public void backClosesTheDrawerThenLeavesFoldersThenExits() {
        // Back acts in three steps: it closes an open drawer, then goes from the folders page to
        // page 0, and only on page 0 finishes the activity.
        openDrawer();
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        click(R.id.activity_main_tab2_layout);
        activity.onBackPressed();
        assertEquals(0, activity.getViewPager().getCurrentItem());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
