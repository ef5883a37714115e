/*
 * Static helpers Unity calls to check and request the activity-recognition runtime permission and
 * the Google Fit read grants for steps, distance and calories. Answers that are known at once are
 * sent straight to the Unity object and methods stored by SetCallbackCatchGameObject. Otherwise a
 * system dialog or consent screen opens with one of two request codes, and the current activity,
 * which also gets the target names, receives the outcome.
 */
package jp.jalrito.mikoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.unity3d.player.UnityPlayer;

public class FitNativePermission
{
    private static final int OAUTH_PERMISSION_REQUEST_CODE = 99102;
    private static final int MANIFEST_PERMISSION_REQUEST_CODE = 99101;

    private static String permissionCallbackCatchGameObject = "";
    private static String onActivityPermissionMethod = "";
    private static String onOAuthPermissionMethod = "";
    private static String onSkipOAuthPermissionProcessMethod = "";

    /**
     * Call before any request: the fields start empty. The cast throws ClassCastException unless
     * the current activity is a MikotoGLActivity.
     */
    public static void SetCallbackCatchGameObject(String callBackCatchGameObject, String methodName, String catchCallBackMethod, String skipOAuthPermissionProcess) {
        MikotoGLActivity activity = (MikotoGLActivity)UnityPlayer.currentActivity;
        permissionCallbackCatchGameObject = callBackCatchGameObject;
        onActivityPermissionMethod = methodName;
        onOAuthPermissionMethod = catchCallBackMethod;
        onSkipOAuthPermissionProcessMethod = skipOAuthPermissionProcess;
        activity.SetFitCallbackCatchGameObject(callBackCatchGameObject, methodName, catchCallBackMethod);
    }

    /**
     * True from API 29 (Q) on, where activity recognition is a runtime permission.
     */
    public static boolean HasActivityRecognitionPermissionSetting() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * True when the Fit app package has a launch intent on this device.
     */
    public static boolean InstalledFitApp() {
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.apps.fitness");
        return intent != null;
    }

    /**
     * Opens this app's system details page, where the user can grant a permission refused earlier.
     */
    public static void OpenAppSystemSettingPage() {
        Activity activity = UnityPlayer.currentActivity;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * If already granted, Unity gets "true" at once; otherwise the system dialog opens and its
     * answer goes to the activity's permission result with this request code.
     */
    public static void RequestActivityRecognitionPermission() {
        final Activity activity = UnityPlayer.currentActivity;
        final String[] permission = new String[1];
        permission[0] = Manifest.permission.ACTIVITY_RECOGNITION;

        boolean approved = ApprovedActivityRecognitionPermission();

        if (approved) {
            UnityPlayer.UnitySendMessage(permissionCallbackCatchGameObject, onActivityPermissionMethod, String.valueOf(true));
            return;
        }

        ActivityCompat.requestPermissions(activity, permission, MANIFEST_PERMISSION_REQUEST_CODE);
    }

    /**
     * The same three read types FitClient asks for, so a grant checked or requested here matches
     * its reads.
     */
    private static FitnessOptions GetFitnessOptions() {
        return FitnessOptions.builder()
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
                .build();
    }

    private static GoogleSignInAccount GetGoogleSignInAccount() {
        return GoogleSignIn.getAccountForExtension(UnityPlayer.currentActivity.getApplication().getApplicationContext(), GetFitnessOptions());
    }

    /**
     * If grants are missing, the consent screen opens and its outcome returns to the activity with
     * OAUTH_PERMISSION_REQUEST_CODE. If present, Unity gets the skip message, then "true".
     */
    public static void RequestOAuthPermission() {
        GoogleSignInAccount account = GetGoogleSignInAccount();
        FitnessOptions fitnessOptions = GetFitnessOptions();

        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    UnityPlayer.currentActivity,
                    OAUTH_PERMISSION_REQUEST_CODE,
                    account,
                    fitnessOptions);
        }
        else {
            // パーミッション設定済
            UnityPlayer.UnitySendMessage(permissionCallbackCatchGameObject, onSkipOAuthPermissionProcessMethod, "");
            UnityPlayer.UnitySendMessage(permissionCallbackCatchGameObject, onOAuthPermissionMethod, String.valueOf(true));
        }
    }

    /**
     * Opens the consent screen even when the grants already exist.
     */
    public static void ForceRequestOAuthPermission() {
        GoogleSignInAccount account = GetGoogleSignInAccount();
        FitnessOptions fitnessOptions = GetFitnessOptions();

        GoogleSignIn.requestPermissions(
                UnityPlayer.currentActivity,
                OAUTH_PERMISSION_REQUEST_CODE,
                account,
                fitnessOptions);
    }

    private static GoogleSignInAccount GetLastGoogleSignInAccount() {
        return GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity.getApplication().getApplicationContext());
    }

    /**
     * Checks against the last signed-in account instead of the extension account used by the
     * request methods.
     */
    public static boolean HasLastSignInAccountPermission() {
        GoogleSignInAccount account = GetLastGoogleSignInAccount();
        FitnessOptions fitnessOptions = GetFitnessOptions();

        return GoogleSignIn.hasPermissions(account, fitnessOptions);
    }

    public static boolean ApprovedActivityRecognitionPermission() {
        return ContextCompat.checkSelfPermission(
                UnityPlayer.currentActivity,
                Manifest.permission.ACTIVITY_RECOGNITION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean ShouldShowActivityRecognitionPermission() {
        return ActivityCompat.shouldShowRequestPermissionRationale(
                UnityPlayer.currentActivity,
                Manifest.permission.ACTIVITY_RECOGNITION);
    }
}
