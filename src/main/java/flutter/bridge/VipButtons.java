/*
 * Maps a page show type to a list of button type codes with the hidden codes removed, and handles
 * a tap on one code. getButtonTypes takes its hide list from VipTrialManager.getVip().bhinfo, and
 * openButtonFunction acts on a single code.
 */
package flutter.bridge;

import app.permissionui.VipTrialManager;

import android.app.Activity;
import android.util.Log;

import com.miribex.hygx.bean.VipModel;
import com.miribex.hygx.ui.activity.MemberV2Activity;

import java.util.ArrayList;
import java.util.List;

public class VipButtons {

    // 获取页面按钮
    public static List<Integer> getButtonTypes(int showtype) {
        List<Integer> types = new ArrayList<>();
        // A showtype outside -1 to 3 gives an empty list.
        switch (showtype) {
            case -1:
                types.add(2);
                types.add(9);
                types.add(1);
                types.add(14);
                break;
            case 0:
                types.add(2);
                types.add(13);
                types.add(19);
                types.add(30);
                break;
            case 1:
                types.add(14);
                types.add(9);
                types.add(15);
                types.add(17);
                types.add(16);
                break;
            case 2:
                types.add(4);
                types.add(29);
                break;
            case 3:
                types.add(1);
                types.add(11);
                types.add(20);
                types.add(21);
                types.add(24);
                types.add(25);
                break;
        }

        // 隐藏模块
        List<VipModel.ButtonHideInfo> bhlist = VipTrialManager.getVip().bhinfo;
        if (bhlist != null) {
            for (VipModel.ButtonHideInfo hide : bhlist) {
                // Integer.valueOf makes this call remove(Object), which drops the first matching
                // code; a plain int would be taken as a list index.
                types.remove(Integer.valueOf(hide.btype));
            }
        } else {
            // Without a hide list, codes 2, 13, 19 and 30 are dropped by default. For showtype 0
            // that empties the list, and showtype -1 gives 9, 1, 14.
            types.remove(Integer.valueOf(2));
            types.remove(Integer.valueOf(13));
            types.remove(Integer.valueOf(19));
            types.remove(Integer.valueOf(30));
        }
        return types;
    }

    public static void openButtonFunction(Activity activity, int type) {
        switch (type) {
            // Only code 49 opens a screen here. The codes listed below return without any action
            // or log, and any other code is only logged.
            case 49:
                MemberV2Activity.start(activity, "tool");
                break;

            case 1:
            case 2:
            case 4:
            case 9:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
            case 24:
            case 25:
            case 29:
            case 30:
                break;

            default:
                Log.e("ButtonType", "no support function-type=" + type);
                break;
        }
    }
}
