/*
 * Renamed runtime-permission helper (an AndPermission-like API), handing on to androidx: the request
 * goes through a headless fragment, whose result says which permissions were granted or denied.
 */
package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    public interface Action {
        void onAction(List<String> permissions);
    }

    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private Action granted;
    private Action denied;

    private PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether the user asked not to be asked again for any of the denied permissions. */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> denied) {
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest((FragmentActivity) activity);
    }

    public PermissionRequest runtime() {
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action action) {
        this.granted = action;
        return this;
    }

    public PermissionRequest onDenied(Action action) {
        this.denied = action;
        return this;
    }

    public void start() {
        if (hasPermissions(activity, permissions)) {
            answer(new ArrayList<>());
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        fragment.requestPermissions(permissions, 1);
    }

    private void answer(List<String> deniedPermissions) {
        if (deniedPermissions.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(deniedPermissions);
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionRequest request;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.answer(deniedPermissions);
            }
        }
    }
}
