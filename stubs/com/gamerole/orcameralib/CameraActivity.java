// Stand-in for orcameralib's certificate camera screen (com.gamerole.orcameralib): the camera is a device and the
// library is not served here. The screen opens and, having no camera to take the photo, closes as cancelled.
package com.gamerole.orcameralib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {

    /** Opens the camera for a certificate photo of the given type, to be saved at filePath, with a hint shown over the preview. */
    public static void actionStart(Activity activity, String type, String filePath, String hintText, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class)
                .putExtra("type", type)
                .putExtra("filePath", filePath)
                .putExtra("hintText", hintText), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
