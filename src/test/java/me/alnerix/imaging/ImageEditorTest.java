/*
 * Robolectric tests that drive the image editor as a user would. Each test opens it through the
 * native channel's openImageEditor call with a save folder in the cache, adds pages by picking
 * files in the image picker, then clicks tools and drags on pages. The tests then check stickers,
 * undo state, toasts, dialogs, the saved files and Robolectric's drawing record of exported
 * bitmaps. The helpers pick, drag and drawing all go through the shared host, which gives the top
 * activity and lets posted work run. The static batchEnabled flag is cleared in setUp, so every
 * test starts outside batch mode.
 */
package me.alnerix.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.miribex.hygx.AppHost;
import com.miribex.hygx.Channels;
import com.miribex.hygx.R;
import com.miribex.hygx.ui.activity.ImageEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import me.alnerix.imaging.view.IMGStickerShapeView;
import me.alnerix.imaging.view.IMGStickerTextView;
import me.alnerix.imaging.view.IMGView;
import sticker.StickerItem;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {

    /**
     * Runs the app for the test; every click, tap, back press and top-activity lookup in these
     * tests goes through it.
     */
    private AppHost host;
    /**
     * Records what the app sends over the channels: events holds the event names, and
     * eventArguments holds each one's argument at the same index.
     */
    private Channels dart;
    /**
     * The folder handed to openImageEditor as savePath; the save test checks that every saved path
     * starts with it.
     */
    private File saveDir;
    /**
     * The editor that was on top right after it was opened; tests compare host.top() with it to
     * tell that a child screen such as the text editor has closed.
     */
    private ImageEditActivity editor;

    @Before
    public void setUp() throws IOException {
        host = new AppHost(null);
        host.start();
        dart = new Channels();
        // Static and shared by all tests in the run, so it must be reset here; the batch test
        // turns it on through the tab and clears it again at its end.
        IMGEditBaseActivity.batchEnabled = false;
        // Creates DCIM and writes a.png, b.png and c.gif with three bytes each, so the picker has
        // files to list and choose from.
        File images = new File(Environment.getExternalStorageDirectory(), "DCIM");
        images.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.gif"}) {
            try (FileOutputStream out = new FileOutputStream(new File(images, name))) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        // A cache subfolder that the test only passes on; the save test checks that files end up
        // inside it.
        saveDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited");
        Channels.call(host, Channels.NATIVE, "openImageEditor", Map.of("savePath", saveDir.getPath()));
        // The cast holds only if openImageEditor leaves the editor activity on top once the call
        // returns.
        editor = (ImageEditActivity) host.top();
    }

    /** Taps the picker's rows (the newest file first), then its done button in multi mode. */
    private void pick(int... rows) {
        Activity picker = host.top();
        assertTrue(picker instanceof ImageGridActivity);
        // Finds the list by position in the view tree: the content's first child is the page, its
        // second child holds the list, and the page's first child is tapped as done below. A
        // layout change moves these indices and breaks the helper.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ViewGroup items = (ViewGroup) list.getChildAt(0);
        for (int row : rows) {
            host.tap(items.getChildAt(row));
        }
        // If a row tap already closed the picker, tapping done would hit the screen below, so done
        // is tapped only while the picker is still on top.
        if (host.top() == picker) {
            ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            host.tap(page.getChildAt(0));
        }
    }

    private void openTwoPages() {
        host.click(R.id.btn_addpic);
        // Rows 0 and 1 are the two newest files, so the editor ends up with exactly two pages.
        pick(0, 1);
        assertEquals(2, editor.imgViews.size());
    }

    private IMGView page(int index) {
        return editor.imgViews.get(index);
    }

    private void drag(View view, float x1, float y1, float x2, float y2) {
        // All four events share one down time, so the view sees a single gesture. For example,
        // 20,20 to 200,200 sends down at 20,20, a move to 110,110 at +20 ms, a move to 200,200 at
        // +40 ms and up there at +60 ms.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x2, y2, 0));
        // Lets work the gesture posted run before the caller asserts on the page.
        host.settle();
    }

    /** What the page's export drew (Robolectric's drawing record), after a frame has laid it out. */
    private String drawing(IMGView view) {
        host.waitFor(100);
        Bitmap exported = view.exportBitmap();
        return shadowOf(exported).getDescription();
    }

    /** How many things the page's export drew, one line each in the drawing record. */
    private int drawnItems(IMGView view) {
        // The -1 limit keeps trailing empty strings, so the count is the number of newlines plus
        // one; tests only compare two pages' counts, so that extra entry cancels out.
        return drawing(view).split("\n", -1).length;
    }

    @Test
    public void doodleUndoMosaicAndSave() {
        openTwoPages();
        host.click(R.id.btn_doodle);
        drag(page(0), 20, 20, 200, 200);
        assertFalse(page(0).canUndoDoodle());
        host.click(R.id.btn_undo);
        assertTrue(page(0).canUndoDoodle());
        // A second stroke after the undo, so page 0 still has a doodle when its export is checked
        // below.
        drag(page(0), 30, 40, 220, 260);
        host.click(R.id.btn_mosaic);
        // Mosaic mode is active while dragging on page 1, so that page gets a mosaic stroke
        // instead of a doodle.
        drag(page(1), 10, 10, 150, 150);

        // Both exports must have drawn a Path: the doodle on page 0 and the mosaic stroke on page
        // 1.
        assertTrue(drawing(page(0)).contains("Path"));
        assertTrue(drawing(page(1)).contains("Path"));
        host.click(R.id.tv_done);
        // Saving finishes asynchronously, so the test polls for up to 5000 ms until the
        // imagesSaved event has been sent.
        assertTrue(host.waitUntil(() -> dart.events.contains("imagesSaved"), 5000));
        // The argument stored at the event's index is the list of saved file paths.
        List<?> paths = (List<?>) dart.eventArguments.get(dart.events.indexOf("imagesSaved"));
        // One saved file per page, each under its own path, inside saveDir and not empty.
        assertEquals(2, paths.size());
        assertNotEquals(paths.get(0), paths.get(1));
        for (Object path : paths) {
            assertTrue(((String) path).startsWith(saveDir.getPath()));
            assertTrue(new File((String) path).length() > 0);
        }
        // A successful save also closes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelWithPagesAsksAndNextStopsAtTheLastPage() {
        openTwoPages();
        // With two pages, the first next moves to the second page; the second finds no further
        // page and shows the last-page toast.
        host.click(R.id.btn_next);
        host.click(R.id.btn_next);
        assertEquals("已经是最后一张了", ShadowToast.getTextOfLatestToast());
        // Back with pages open does not close the editor at once; it shows a dialog, and only its
        // right button finishes the editor.
        host.back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void pictureStickerIsDrawnIntoTheSavedImage() {
        openTwoPages();
        host.click(R.id.btn_pic);
        // The picture sticker is added to the current page only, which is page 0, so page 1 stays
        // without stickers.
        host.click(R.id.btn_addpicsticker);
        pick(0);
        assertEquals(1, page(0).getStickers().size());
        assertTrue(page(0).getStickers().get(0) instanceof IMGStickerShapeView);
        assertEquals(0, page(1).getStickers().size());
        // Page 0's export records more drawing operations than page 1's, which shows that the
        // sticker reaches the exported bitmap.
        assertTrue(drawnItems(page(0)) > drawnItems(page(1)));
    }

    @Test
    public void textStampIsPlacedAndDrawn() {
        openTwoPages();
        host.click(R.id.btn_text);
        host.click(R.id.btn_textHorizontal);
        Activity textEditor = host.top();
        assertTrue(textEditor instanceof IMGTextEditActivity);
        // The text is entered through the input field and sent before a color is chosen and done
        // is tapped.
        host.tap(textEditor.findViewById(R.id.text_content));
        ((EditText) textEditor.findViewById(R.id.inputText)).setText("好货");
        host.tap(textEditor.findViewById(R.id.sendBtn));
        ((RadioGroup) textEditor.findViewById(R.id.cg_colors)).check(R.id.text_color_1);
        host.tap(textEditor.findViewById(R.id.tv_done));
        assertTrue(host.top() == editor);

        List<StickerItem> stickers = page(0).getStickers();
        assertEquals(1, stickers.size());
        IMGStickerTextView stamp = (IMGStickerTextView) stickers.get(0);
        assertEquals("好货", stamp.getText().getText());
        // text_color_1 gives the stamp 0xFFFF3B30, and later text_color_2 gives it 0xFF007AFF.
        assertEquals(0xFFFF3B30, stamp.getText().getColor());
        assertTrue(drawnItems(page(0)) > drawnItems(page(1)));

        // a double tap opens the stamp in the text editor; its answer updates the stamp
        stamp.onDoubleTap();
        host.settle();
        textEditor = host.top();
        assertTrue(textEditor instanceof IMGTextEditActivity);
        // The reopened editor starts with the stamp's current text.
        assertEquals("好货", ((TextView) textEditor.findViewById(R.id.text_content)).getText().toString());
        ((RadioGroup) textEditor.findViewById(R.id.cg_colors)).check(R.id.text_color_2);
        host.tap(textEditor.findViewById(R.id.tv_done));
        assertTrue(host.top() == editor);
        // The same stamp object takes the new color; the edit updates it rather than adding a
        // second sticker.
        assertEquals(0xFF007AFF, stamp.getText().getColor());
    }

    @Test
    public void batchModeMirrorsStickersAndTheirDrags() {
        openTwoPages();
        ((com.google.android.material.tabs.TabLayout) editor.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertTrue(IMGEditBaseActivity.batchEnabled);
        host.click(R.id.btn_pic);
        host.click(R.id.btn_addpicsticker);
        pick(0);
        assertEquals(1, page(0).getStickers().size());
        // One pick in batch mode puts a sticker on both pages.
        assertEquals(1, page(1).getStickers().size());

        View sticker = (View) page(0).getStickers().get(0);
        View twin = (View) page(1).getStickers().get(0);
        // Drags from the sticker's centre by 40 px right and 30 px down; the twin on page 1 must
        // end with the same translation, within half a pixel, and that translation must not be
        // zero.
        drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, sticker.getWidth() / 2f + 40, sticker.getHeight() / 2f + 30);
        assertEquals(sticker.getTranslationX(), twin.getTranslationX(), 0.5f);
        assertEquals(sticker.getTranslationY(), twin.getTranslationY(), 0.5f);
        assertNotEquals(0f, twin.getTranslationX());
        // Clears the static flag so batch mode does not carry past this test.
        IMGEditBaseActivity.batchEnabled = false;
    }

    @Test
    public void doodleShapeBecomesAStickerThatCanBeDeleted() {
        openTwoPages();
        host.click(R.id.btn_doodle);
        ((RadioGroup) editor.findViewById(R.id.doodleshape_radiogroup)).check(R.id.doodleshape_2);
        drag(page(0), 40, 40, 160, 120);
        assertEquals(1, page(0).getStickers().size());
        IMGStickerShapeView shape = (IMGStickerShapeView) page(0).getStickers().get(0);
        assertTrue(page(0).canUndoDoodle());
        // The sticker's second child acts as its delete control; clicking it removes the sticker
        // from the page.
        shape.getChildAt(1).performClick();
        assertEquals(0, page(0).getStickers().size());
    }
}
