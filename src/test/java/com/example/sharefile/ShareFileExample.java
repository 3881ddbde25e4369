// Stands in for the game, which calls the plug-in through Unity's Java bridge; Robolectric is the Android host.
// Run: mvn -q test -Dtest=ShareFileExample -Dshare.file=PATH
package com.example.sharefile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric so that a real Activity, files dir and content resolver exist without a
 * device. It prints what a receiving app would see instead of asserting the intent's contents.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileExample {

	@Test
	public void share() throws Exception {
		// The path comes from the share.file system property. When the property is absent, path is
		// null, so the assertion below fails with null in its message before anything is shared.
		String path = System.getProperty("share.file");
		File source = path == null ? null : new File(path);
		assertTrue("-Dshare.file=PATH must name a readable file, got: " + path,
				source != null && source.isFile() && source.canRead());

		// the game's player activity, and the file the game writes under its files dir
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the base name is passed on, so the copy lands directly in the activity's files dir:
		// /tmp/scan.json becomes filesDir/scan.json. Files.copy throws if a file of that name is
		// already there.
		String name = source.getName();
		Files.copy(source.toPath(), new File(activity.getFilesDir(), name).toPath());

		shareFile.shareFile(activity, name, activity.getPackageName());

		// The share call is expected to start a chooser. The intent to send is nested inside it as
		// EXTRA_INTENT, and the file's content URI is nested inside that as EXTRA_STREAM.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		System.out.println("chooser: " + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		System.out.println("action:  " + sent.getAction());
		System.out.println("subject: " + sent.getStringExtra(Intent.EXTRA_SUBJECT));
		System.out.println("type:    " + sent.getType());
		System.out.println("grants read: " + ((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0));
		System.out.println("stream:  " + uri);
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// Reading through the content resolver rather than the File shows that the bytes are
		// reachable through the URI, the way a receiving app would open them.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			in.transferTo(read);
		}
		System.out.println("the chosen app reads " + read.size() + " bytes:");
		// Decodes as UTF-8, so a binary file prints garbled text, though the byte count above
		// stays exact.
		System.out.println(read.toString(StandardCharsets.UTF_8));
	}
}
