/*
 * Shows a CommonDialog on a bare activity with only content text set, then checks that the title
 * and the button row are hidden while the dialog stays open.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.miribex.hygx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void hidesWhatWasNotSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setContent returns the dialog itself, so the call can be chained straight after the
        // constructor.
        CommonDialog dialog = new CommonDialog(activity).setContent("only text");
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_button_container).getVisibility());
        assertTrue(dialog.isShowing());
    }
}
