/*
 * Robolectric tests of the share screen, which is opened with an image Uri as its Intent data. A
 * TemporaryFolder supplies the image files. The tests check the list of other apps and the store
 * link each row opens. They check the share chooser, the install check before the photo app's
 * send, and the toasts the save button gives. They check that the screen closes when no Uri is
 * given. A minimal ContentProvider under the media store authority records which path forms the
 * activity deletes by, and in what order.
 */
package com.pririvo.candyphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareTest {

    /**
     * JUnit makes a fresh folder for each test and removes it afterwards, so file names can repeat
     * across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoShare open(Uri image) {
        // The Uri may be null. setup() runs the whole create-to-resume sequence with that Intent.
        return Robolectric.buildActivity(PhotoShare.class, new Intent().setData(image)).setup().get();
    }

    private PhotoShare openWithPhoto() throws Exception {
        // newFile creates an empty file, so the image exists on disk.
        return open(Uri.fromFile(folder.newFile("Photoeditor1.jpg")));
    }

    private Intent tap(PhotoShare activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsFiveOtherAppsWithIconAndName() throws Exception {
        ListView list = openWithPhoto().findViewById(R.id.listapp);
        String[] names = {"Candy Photo Camera Pro", "Candy Selfie HD Plus", "Photo Editor Selfie",
                "Wonk Camera Editor", "Photo Gallery Editor"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter inflate a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.appname)).getText().toString());
            // A non-null drawable shows that each item's icon resource resolved.
            assertTrue(((ImageView) row.findViewById(R.id.appicon)).getDrawable() != null);
        }
    }

    @Test
    public void withoutAnImageUriTheScreenCloses() {
        // With no Uri the activity finishes during setup.
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void tappedAppOpensItsStoreLink() throws Exception {
        PhotoShare activity = openWithPhoto();
        ListView list = activity.findViewById(R.id.listapp);
        // The rows must be populated before an item click can find position 2. That is the third
        // entry, "Photo Editor Selfie".
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(2);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoselfie", view.getDataString());
    }

    @Test
    public void shareSendsAnExistingImageAndNothingForAMissingOne() throws Exception {
        File image = folder.newFile("Photoeditor2.jpg");
        Intent chooser = tap(open(Uri.fromFile(image)), R.id.sharebtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image by...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        assertEquals(appName, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Subject and SMS body both carry the app's name.
        assertEquals(appName, send.getStringExtra("sms_body"));

        // A Uri to a file that was never created starts nothing.
        assertNull(tap(open(Uri.fromFile(new File(folder.getRoot(), "gone.jpg"))), R.id.sharebtn));
    }

    @Test
    public void instagramShareNeedsTheAppInstalled() throws Exception {
        PhotoShare activity = openWithPhoto();
        // Until the package is installed, the tap starts nothing and only toasts.
        assertNull(tap(activity, R.id.instagram_btn));
        assertEquals("Instagram is not installed in device.", ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // The shadow package manager now reports the package as installed, so the same tap sends
        // the image.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        Intent send = tap(activity, R.id.instagram_btn);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        // The stream is the Uri the activity holds in its shareuri field.
        assertEquals(activity.shareuri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveReportsSavedOnceThenAlreadyPresent() throws Exception {
        PhotoShare activity = openWithPhoto();
        // The two clicks give different toasts, so the second message depends on what the first
        // click left behind.
        activity.findViewById(R.id.savebtn).performClick();
        assertEquals("Image Saved successfully.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.savebtn).performClick();
        assertEquals("Image already present in SD card.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookOpensItsSite() throws Exception {
        Intent view = tap(openWithPhoto(), R.id.fb_btn);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.facebook.com", view.getDataString());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        PhotoShare activity = openWithPhoto();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The media store's Files table, kept to its data column: deletes by "_data=?" as MediaStore does. */
    public static class MediaFiles extends ContentProvider {
        /**
         * The values of the data column, one per row. A path present twice cannot be stored.
         */
        final Set<String> paths = new HashSet<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Any delete with another Uri or another selection fails the test.
            assertEquals(MediaStore.Files.getContentUri("external"), uri);
            assertEquals(MediaStore.Files.FileColumns.DATA + "=?", selection);
            // Reports 1 row deleted when the path was stored and 0 otherwise, as a row count
            // would.
            return paths.remove(selectionArgs[0]) ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The activity's deletion uses only delete, so the other operations return nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void deleteFromMediaStoreTriesTheCanonicalThenTheAbsolutePath() throws Exception {
        PhotoShare activity = openWithPhoto();
        // Registered under the media store authority, so the activity's resolver calls on media
        // Uris reach this provider.
        MediaFiles media = Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        File real = folder.newFolder("real");
        // The link points at real, so the image's absolute path, through link, differs from its
        // canonical path, through real.
        File link = Files.createSymbolicLink(new File(folder.getRoot(), "link").toPath(), real.toPath()).toFile();
        File image = new File(link, "Photoeditor3.jpg");
        String canonical = new File(real, "Photoeditor3.jpg").getCanonicalPath();
        media.paths.add(canonical);
        media.paths.add(image.getAbsolutePath());

        // The first call removes only the canonical row. That shows the canonical path is tried
        // first, and the absolute path is left alone once a row is deleted.
        activity.deleteFileFromMediaStore(activity.getContentResolver(), image);
        assertEquals(Collections.singleton(image.getAbsolutePath()), media.paths);

        // The canonical row is now gone and deletes nothing, so the second call falls back to the
        // absolute path.
        activity.deleteFileFromMediaStore(activity.getContentResolver(), image);
        assertTrue(media.paths.isEmpty());
    }
}
