/*
 * Tests the WeChat storage cleaner. Files are written under Robolectric's external storage in
 * WeChat-style folders with chosen sizes and ages, then the openWxClean call opens the screen, and
 * the tests check the scan totals, the one-tap clean and the deep-clean pages: filter, export,
 * opening in a viewer and the photo browser. The files must exist before openAndScan runs, and the
 * deep-clean pages exist only after a scan that offers the title button. group reads the static
 * WXCleanActivity.cleanItems, which the deep-clean pages update too.
 */
package com.miribex.hygx.ui.wxclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.hygx.AppHost;
import com.miribex.hygx.Channels;
import com.miribex.hygx.R;
import com.miribex.hygx.ui.wxclean.model.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import filegroup.FileGroup;

@RunWith(RobolectricTestRunner.class)
public class WXCleanActivityTest {

    /**
     * One day in milliseconds, 86,400,000, used to set files' modification times back.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * One account folder under MicroMsg; the avatar, sns, image2, video, voice2 and attachment
     * folders sit beneath it, while xlog sits directly under MicroMsg.
     */
    private static final String ACCOUNT = "tencent/MicroMsg/0123456789abcdef0123456789abcdef/";

    private AppHost host;
    private File storage;

    @Before
    public void setUp() {
        host = new AppHost(null);
        host.start();
        storage = Environment.getExternalStorageDirectory();
    }

    private File file(String path, int bytes, long ageDays) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the given number of zero bytes, so the file's length is exactly the size the
            // tests expect.
            out.write(new byte[bytes]);
        }
        // An age of 2 days sets the time 172,800,000 ms before now; the age filter test depends on
        // these times.
        file.setLastModified(System.currentTimeMillis() - ageDays * DAY);
        return file;
    }

    private WXCleanActivity openAndScan() {
        Channels.call(host, Channels.NATIVE, "openWxClean", null);
        WXCleanActivity screen = (WXCleanActivity) host.top();
        // The scan is over when the clean button shows its clean label or, if nothing was found,
        // the clean-over layout is visible; either one ends the 10 s wait.
        assertTrue(host.waitUntil(() -> "清理".contentEquals(((TextView) screen.findViewById(R.id.clean_btn)).getText())
                || screen.findViewById(R.id.cleanover_layout).getVisibility() == View.VISIBLE, 10000));
        return screen;
    }

    private long group(int type) {
        for (FileGroup group : WXCleanActivity.cleanItems) {
            if (group.type == type) {
                return group.totalSize;
            }
        }
        // Throws instead of returning 0, so a group the scan never produced fails loudly and is
        // not mistaken for an empty group.
        throw new AssertionError("no group " + type);
    }

    @Test
    public void scanFindsEachGroupAndCleanDeletesTheSelectedGroups() throws Exception {
        File log = file("tencent/MicroMsg/xlog/1.xlog", 1000, 1);
        File avatar = file(ACCOUNT + "avatar/a1", 2000, 1);
        File sns = file(ACCOUNT + "sns/s1", 3000, 1);
        File photo = file(ACCOUNT + "image2/ab/p1.jpg", 4000, 1);
        File video = file(ACCOUNT + "video/v1.mp4", 5000, 1);
        file(ACCOUNT + "video/v1.jpg", 600, 1);
        File voice = file(ACCOUNT + "voice2/x/v.amr", 700, 1);
        file(ACCOUNT + "attachment/.nomedia", 10, 1);

        WXCleanActivity screen = openAndScan();
        // By type: 0 is the xlog 1000, 1 is avatar 2000, 2 is sns 3000, 5 is images 4600 (p1.jpg
        // 4000 plus the video's v1.jpg 600), 6 is only the mp4 at 5000, 7 is voice 700, and 9 is 0
        // with only .nomedia.
        assertEquals(1000, group(0));
        assertEquals(2000, group(1));
        assertEquals(3000, group(2));
        assertEquals(4600, group(5));
        assertEquals(5000, group(6));
        assertEquals(700, group(7));
        assertEquals(0, group(9));

        // By default the clean removes the log, avatar and sns groups: 1000 + 2000 + 3000 = 6000
        // bytes, and 6000 / 1024 ≈ 5.86 is shown as 5.9 KB. Photo, video and voice stay.
        host.click(R.id.clean_btn);
        assertTrue(host.waitUntil(() -> screen.findViewById(R.id.cleanover_layout).getVisibility() == View.VISIBLE, 10000));
        assertEquals("5.9 KB 已清理", ((TextView) screen.findViewById(R.id.cleanover_size)).getText().toString());
        assertFalse(log.exists() || avatar.exists() || sns.exists());
        assertTrue(photo.exists() && video.exists() && voice.exists());
    }

    /** Scans (with some junk, so the deep-clean title button is offered) and opens the images page. */
    private Fragment openImagesPage() throws IOException {
        // The 100-byte log gives the scan something to clean, so the title_right deep-clean button
        // is offered.
        file("tencent/MicroMsg/xlog/1.xlog", 100, 1);
        openAndScan();
        host.click(R.id.title_right);
        assertTrue(host.top() instanceof WXDeepCleanActivity);
        return imagesPage();
    }

    private Fragment imagesPage() {
        return pages().get(0);
    }

    /** The deep-clean pages, without the status-bar library's own fragment. */
    private List<Fragment> pages() {
        List<Fragment> pages = new ArrayList<>(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments());
        // The remaining DeepCleanFragments keep the manager's order, which the tests use as tab
        // order: 0 images, 1 video, 4 attachments.
        pages.removeIf(fragment -> !(fragment instanceof DeepCleanFragment));
        return pages;
    }

    private List<FileItem> shown(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.listView);
        return ((DeepCleanFragment.Selectable) list.getAdapter()).getData();
    }

    @Test
    public void deepCleanDeletesTheSelectedImagesAndUpdatesTheGroup() throws Exception {
        File newest = file(ACCOUNT + "image2/ab/p1.jpg", 4000, 1);
        File older = file(ACCOUNT + "image2/ab/p2.jpg", 3000, 2);
        Fragment page = openImagesPage();
        // tap takes a view, which is needed here because these buttons are found inside the page's
        // own view.
        host.tap(page.getView().findViewById(R.id.btn_selectAll));
        host.tap(page.getView().findViewById(R.id.btn_clean));
        assertTrue(host.waitUntil(() -> "清理成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(newest.exists() || older.exists());
        // After a deep clean the images group total in WXCleanActivity.cleanItems drops to 0.
        assertEquals(0, group(5));
        assertEquals(0, shown(page).size());
    }

    private void filter(Fragment page, int option) {
        host.tap(page.getView().findViewById(R.id.btn_filter));
        // Index 0 is unused so that option numbers match select_1 to select_5; the choices appear
        // in a separate window, so every root is searched for the id.
        int id = new int[]{0, R.id.select_1, R.id.select_2, R.id.select_3, R.id.select_4, R.id.select_5}[option];
        for (View root : host.roots()) {
            if (root.findViewById(id) != null) {
                host.tap(root.findViewById(id));
                break;
            }
        }
    }

    @Test
    public void ageFilterKeepsTheFilesOfEachRange() throws Exception {
        String[] names = {"week", "month", "halfyear", "old"};
        // Ages of 2, 20, 100 and 300 days: options 2 to 5 each show exactly one of these files in
        // that order, so each range's bounds fall between neighbouring ages, and option 1 shows
        // all four.
        long[] ages = {2, 20, 100, 300};
        for (int i = 0; i < names.length; i++) {
            file(ACCOUNT + "image2/ab/" + names[i] + ".jpg", 100 + i, ages[i]);
        }
        Fragment page = openImagesPage();
        for (int option = 2; option <= 5; option++) {
            filter(page, option);
            List<FileItem> shown = shown(page);
            assertEquals(1, shown.size());
            assertEquals(names[option - 2] + ".jpg", shown.get(0).name);
        }
        filter(page, 1);
        assertEquals(4, shown(page).size());
    }

    @Test
    public void exportCopiesImagesAndRegistersThem() throws Exception {
        // The source has no extension, yet the export must end in .jpg and keep its 4000 bytes.
        file(ACCOUNT + "image2/ab/p1", 4000, 1);
        Fragment page = openImagesPage();
        host.tap(page.getView().findViewById(R.id.btn_selectAll));
        host.tap(page.getView().findViewById(R.id.btn_export));
        assertTrue(host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导出1个文件"), 5000));
        // the folder is fixed when the class loads: <external storage>/wxshang/exportfile/
        String exportDir = ReflectionHelpers.getStaticField(DeepCleanFragment.class, "exportDir");
        assertTrue(exportDir.endsWith("/wxshang/exportfile/"));
        File[] exported = new File(exportDir).listFiles((dir, name) -> name.startsWith("p1"));
        assertEquals(1, exported.length);
        assertTrue(exported[0].getName().endsWith(".jpg"));
        assertEquals(4000, exported[0].length());
        // The copy must also have been passed to the media scanner, which
        // ShadowMediaScannerConnection records.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(exported[0].getAbsolutePath()));
    }

    /** The row or cell at position on a deep-clean page, laid out as on a phone. */
    private View item(Fragment page, int position) {
        return host.item(page.getView().findViewById(R.id.listView), position);
    }

    private void assertOpened(String path, String mimeType) {
        // The last Intent the app handed on must be an ACTION_VIEW of the file through the app's
        // fileProvider, with the given MIME type.
        Intent viewer = host.handedOn.get(host.handedOn.size() - 1);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content://com.miribex.hygx.fileProvider/external/" + path, viewer.getData().toString());
        assertEquals(mimeType, viewer.getType());
    }

    @Test
    public void videosAndReceivedFilesOpenInAViewer() throws Exception {
        file(ACCOUNT + "video/v1.mp4", 5000, 1);
        file(ACCOUNT + "attachment/report.pdf", 700, 1);
        openImagesPage();
        List<Fragment> pages = pages();
        ViewPager tabs = host.top().findViewById(R.id.viewPager);
        tabs.setCurrentItem(1);
        // Video rows open from their item_content view, while attachment rows below open from the
        // whole row.
        host.tap(item(pages.get(1), 0).findViewById(R.id.item_content));
        assertOpened(ACCOUNT + "video/v1.mp4", "video/mp4");
        tabs.setCurrentItem(4);
        host.tap(item(pages.get(4), 0));
        assertOpened(ACCOUNT + "attachment/report.pdf", "application/pdf");
    }

    @Test
    public void photoBrowserTogglesTheSelectionAndHandsItBack() throws Exception {
        file(ACCOUNT + "image2/ab/p1.jpg", 4000, 1);
        file(ACCOUNT + "image2/ab/p2.jpg", 3000, 2);
        Fragment page = openImagesPage();
        RecyclerView list = page.getView().findViewById(R.id.listView);
        // Position 1 opens the browser at the second of two images; ticking iv_select and going
        // back leaves only position 1 selected in the page's adapter.
        host.tap(item(page, 1).findViewById(R.id.item_content));
        CleanPhotoBrowseActivity browser = (CleanPhotoBrowseActivity) host.top();
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.tv_index)).getText().toString());
        host.click(R.id.iv_select);
        host.back();
        assertTrue(host.top() instanceof WXDeepCleanActivity);
        assertEquals(List.of(1), ((DeepCleanFragment.Selectable) list.getAdapter()).getSelectedPositions());
    }

    @Test
    public void withoutWeChatFolderTheScreenSaysThereIsNothingToClean() {
        // With external storage marked removed, the scan finds no WeChat folder: the screen
        // reports nothing to clean, offers no deep clean, and back finishes it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        WXCleanActivity screen = openAndScan();
        assertEquals("您的手机很干净 无需清理", ((TextView) screen.findViewById(R.id.cleanover_size)).getText().toString());
        host.click(R.id.clean_btn);
        assertEquals(View.GONE, screen.findViewById(R.id.title_right).getVisibility());
        host.back();
        assertTrue(screen.isFinishing());
    }
}
