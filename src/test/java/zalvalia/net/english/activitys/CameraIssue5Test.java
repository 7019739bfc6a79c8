/*
 * Robolectric tests that drive the result screen's camera button through the image cropper and
 * back. runCropper starts CropImageActivity with the intent the button launched. It answers the
 * picker that the cropper opens and returns the cropper's shadow. Each test then feeds that
 * cropper's result code and intent back to the result screen through receiveResult. One test shows
 * a picked PNG opening the camera result screen with its path and image, ending on the error text.
 * The other shows that a failed pick or a lost network starts nothing.
 */
package zalvalia.net.english.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import zalvalia.net.english.AppLauncher;
import zalvalia.net.english.Issue5Steps;
import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Camera text: the result screen's camera button, the cropper and the camera result screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraIssue5Test {

    /** The cropper the camera button started; the user picks (or fails to pick) an image there. */
    private static ShadowActivity runCropper(ShadowActivity.IntentForResult crop, Intent picked) {
        // setup() runs create, start and resume, and during these steps the cropper launches its
        // own image picker for a result, which the next lines answer.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity shadow = shadowOf(cropper);
        // The reply must carry the intent the cropper itself started so Robolectric matches it to
        // that pending request; picked is the picker's answer, with or without a data URI.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        return shadow;
    }

    @Test
    public void pickedImageIsShownAndItsTranslationShowsTheErrorWithNoReply() throws Exception {
        Activity result = Issue5Steps.lookup(AppLauncher.installDictionary(), "hello");
        // A real 40x20 PNG is written and the stream closed before the pick, so the cropper and
        // the ImageView read a complete file.
        File image = new File(result.getCacheDir(), "page.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        result.findViewById(R.id.tv_camera).performClick();
        // The request code is checked because the result screen tells the cropper's answer apart
        // by CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        ShadowActivity.IntentForResult crop = shadowOf(result).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        ShadowActivity cropper = runCropper(crop, new Intent().setData(Uri.fromFile(image)));
        // Hands the cropper's outcome to the result screen as its activity result, which is what
        // starts the camera screen.
        shadowOf(result).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());

        Activity camera = AppLauncher.startNext(result);
        assertEquals(ResultTranslateCameraActivity.class, camera.getClass());
        // The extra holds the plain file path, not the file URI that was picked.
        assertEquals(image.getPath(), camera.getIntent().getStringExtra(Constants.EXTRA_PATH_URI_IMAGE));
        assertNotNull(((ImageView) camera.findViewById(R.id.iv_image)).getDrawable());
        Issue5Steps.waitForText((TextView) camera.findViewById(R.id.tv_translation), R.string.error_tryagain);
    }

    @Test
    public void cameraOpensNothingOfflineOrWhenTheCropperFails() throws Exception {
        Activity result = Issue5Steps.lookup(AppLauncher.installDictionary(), "hello");
        result.findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(result).getNextStartedActivityForResult();
        // An Intent with no data stands for a pick that returned nothing, so the cropper finishes
        // with its error code.
        ShadowActivity cropper = runCropper(crop, new Intent());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, cropper.getResultCode());
        // Clearing the queue first means the null check below sees only activities started while
        // handling the error result.
        shadowOf(result).clearNextStartedActivities();
        shadowOf(result).receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        assertNull(shadowOf(result).getNextStartedActivity());

        // Once offline, the button only shows the not_network toast and never starts the cropper.
        Issue5Steps.goOffline(result);
        result.findViewById(R.id.tv_camera).performClick();
        assertEquals(result.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivityForResult());
    }
}
