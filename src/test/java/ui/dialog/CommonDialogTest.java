package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.miribex.hygx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void showsTextsAndRunsEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity)
                .setTitleText("提示")
                .setContent("确定要退出吗？")
                .setLeftButton("取消", v -> clicked.add("left"))
                .setRightButton("确定", v -> clicked.add("right"));
        dialog.show();

        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dlg_title)).getText().toString());
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.dlg_content)).getText().toString());
        TextView left = dialog.findViewById(R.id.dlg_left_btn);
        TextView right = dialog.findViewById(R.id.dlg_right_btn);
        assertEquals("取消", left.getText().toString());
        assertEquals("确定", right.getText().toString());
        left.performClick();
        right.performClick();
        assertEquals(List.of("left", "right"), clicked);
    }

    @Test
    public void hidesWhatWasNotSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity).setContent("only text");
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_button_container).getVisibility());
        assertTrue(dialog.isShowing());
    }
}
