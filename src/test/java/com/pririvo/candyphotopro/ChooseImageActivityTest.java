/*
 * Robolectric tests of the home screen. The setup puts a photo in the media store, mounts external
 * storage and starts the package's one launcher activity. Each test then drives that activity by
 * clicks, or by answering its started Intents through the shadow activity. The gallery tap starts
 * a chooser for result 99, and its answer starts the editor for result 100. The editor's answer
 * either has the file scanned and the share screen opened, or toasts, or deletes the reserved
 * file. The helpers consume entries from the shadow's queue of started Intents, so each read sees
 * only what the last action started.
 */
package com.pririvo.candyphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The qualifiers fix the screen at 360x640 dp at xxhdpi, three pixels per dp: 1080x1920 px. The
 * tile sizes asserted below are worked from these numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChooseImageActivityTest {

    /**
     * Started anew in the setup before each test.
     */
    private ChooseImageActivity activity;
    /** A photo in the device's gallery, as the picker answers it. */
    private Uri picked;

    @Before
    public void startFromLauncher() throws Exception {
        // The insert returns a content Uri for this row. That Uri serves as the picker's answer in
        // the tests below.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        picked = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // Storage starts mounted. One test sets it to removed to check that no editor starts then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The package must declare exactly one launcher activity. The cast below fails if that
        // activity is not ChooseImageActivity.
        assertEquals(1, found.size());
        Class<? extends Activity> launched = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs the whole create, start and resume sequence, so views and their layout
        // params are ready when a test begins.
        activity = (ChooseImageActivity) Robolectric.buildActivity(launched, launcher).setup().get();
    }

    /**
     * Returns null if the click started nothing. Each call takes one entry off the queue.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks the gallery photo and returns the editor Intent that the home screen starts, or null. */
    private ShadowActivity.IntentForResult pick(Intent answer) {
        // The gallery click starts the chooser. The chooser is answered RESULT_OK with the given
        // Intent, as if a photo had been picked.
        activity.findViewById(R.id.galleryLayout).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, answer);
        // Null here means the answer led to no editor start.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        // Clearing the queue leaves the caller's later reads with only what its own result
        // handling starts.
        shadowOf(activity).clearNextStartedActivities();
        return editor;
    }

    private File editorOutput(ShadowActivity.IntentForResult editor) {
        // The editor's output is a file Uri, so its path is the reserved file on disk.
        Uri output = editor.intent.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT);
        return new File(output.getPath());
    }

    @Test
    public void startsFullScreenAndSizesTheTilesFromTheScreen() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // 1920 px tall: 640 + (150 + 75 + 15) = 880 for the ad area, half of the 1040 px left below
        assertEquals(880, activity.findViewById(R.id.nativeAdContainer).getLayoutParams().height);
        assertEquals(880, activity.findViewById(R.id.bannerLayout).getLayoutParams().height);
        assertEquals(520, activity.findViewById(R.id.galleryLayout).getLayoutParams().height);
        // 540 is half of the 1080 px width.
        assertEquals(540, activity.findViewById(R.id.freeLayout).getLayoutParams().width);
        // The editor's output folder must already exist once startup ends.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aviary").isDirectory());
        // no ad network here: the banner stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void galleryTileOpensTheImagePickerForResult99() {
        activity.findViewById(R.id.galleryLayout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The result code that the home screen later matches to the picker's answer.
        assertEquals(99, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("Select Picture", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The pick is limited to images held on the device.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_LOCAL_ONLY, false));
    }

    @Test
    public void freeAndMoreTilesOpenTheirStoreLinks() {
        // Each tile opens its own store page with an ACTION_VIEW Intent. Each tap consumes its
        // entry, so the second check reads only the second tile's Intent.
        Intent free = tap(R.id.freeLayout);
        assertEquals(Intent.ACTION_VIEW, free.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.candyphotopro", free.getDataString());
        Intent more = tap(R.id.moreLayout);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ln.lockscreen", more.getDataString());
    }

    @Test
    public void pickedImageGoesToTheEditorOnlyWithStorageAndAUri() {
        ShadowActivity.IntentForResult editor = pick(new Intent().setData(picked));
        // A second request code, 100, keeps the editor's answer apart from the picker's.
        assertEquals(100, editor.requestCode);
        assertEquals(picked, editor.intent.getData());
        File output = editorOutput(editor);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aviary"),
                output.getParentFile());
        // The name is "Photoeditor" followed by digits, with a .jpg ending.
        assertTrue(output.getName().matches("Photoeditor\\d+\\.jpg"));
        assertEquals(Bitmap.CompressFormat.JPEG, editor.intent.getSerializableExtra(AviaryIntent.EXTRA_OUTPUT_FORMAT));
        assertEquals(MegaPixels.Mp5, editor.intent.getSerializableExtra(AviaryIntent.EXTRA_OUTPUT_SIZE));
        assertEquals(90, editor.intent.getIntExtra(AviaryIntent.EXTRA_OUTPUT_QUALITY, 0));

        // An answer carrying no Uri starts no editor.
        assertNull(pick(new Intent()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, a valid Uri still starts no editor.
        assertNull(pick(new Intent().setData(picked)));
    }

    @Test
    public void editedImageIsScannedAndOpensTheShareScreen() throws Exception {
        ShadowActivity.IntentForResult editor = pick(new Intent().setData(picked));
        File output = editorOutput(editor);
        // No editor runs here, so the test creates the reserved file itself, as the editor would.
        assertTrue(output.createNewFile());
        // The answer's data is a bare path with no scheme, and bitmap-changed is true.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(output.getPath())).putExtra("bitmap-changed", true));

        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output.getAbsolutePath()));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        assertEquals("file://" + output.getPath(), share.getDataString());

        editor = pick(new Intent().setData(picked));
        output = editorOutput(editor);
        // An answer that is already a file Uri is passed on unchanged.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(output)));
        assertEquals(Uri.fromFile(output), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void editorResultWithoutAUriOpensNothing() {
        ShadowActivity.IntentForResult editor = pick(new Intent().setData(picked));
        // Neither a null answer nor one with no data Uri opens the share screen, even when
        // bitmap-changed is true.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("bitmap-changed", true));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unchangedImageToastsAndOpensNothing() {
        ShadowActivity.IntentForResult editor = pick(new Intent().setData(picked));
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().setData(picked).putExtra("bitmap-changed", false));
        // When bitmap-changed is false, a toast is shown and nothing opens.
        assertEquals("Do not change picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledEditorDeletesTheReservedFile() throws Exception {
        ShadowActivity.IntentForResult editor = pick(new Intent().setData(picked));
        File output = editorOutput(editor);
        assertTrue(output.createNewFile());
        // Cancelling deletes the file reserved for the editor and clears the stored path.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertFalse(output.exists());
        assertNull(activity.mOutputFilePath);
    }

    @Test
    public void backClosesTheScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
