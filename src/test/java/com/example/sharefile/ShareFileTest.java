/*
 * Checks the share call against a Robolectric activity. One test writes a JSON file into the files
 * dir and shares it. It then checks the chooser title, the nested send intent's subject, type,
 * read grant and content URI, and reads the bytes back through the resolver. The other test passes
 * a name that climbs out of the files dir and expects an IllegalArgumentException and no started
 * activity.
 */
package com.example.sharefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareFileTest {

	/**
	 * JUnit builds a new instance for each test method, so each test has its own activity and its
	 * own queue of started activities.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void sharesTheFileThroughAChooser() throws Exception {
		// The byte-for-byte comparison at the end proves that the provider serves exactly these
		// written bytes.
		byte[] bytes = "{\"scan\":[1,2,3]}".getBytes(StandardCharsets.UTF_8);
		try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "results.json"))) {
			out.write(bytes);
		}

		shareFile.shareFile(activity, "results.json", activity.getPackageName());

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Compartir LocyuScanResults", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("MoonKid", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("application/json", sent.getType());
		// Without this flag, the app picked in the chooser could not open the content URI.
		assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// A content scheme with a provider authority, rather than a file path, shows that the file
		// is exposed through a FileProvider.
		assertEquals("content", uri.getScheme());
		assertEquals("com.valrarel.moonkid.fileprovider", uri.getAuthority());
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			in.transferTo(read);
			assertArrayEquals(bytes, read.toByteArray());
		}
	}

	@Test
	public void refusesANameOutsideTheFilesDir() {
		try {
			// The name resolves to a file beside the files dir rather than inside it.
			shareFile.shareFile(activity, "../outside.json", activity.getPackageName());
			fail("a name that leaves the files dir was shared");
		} catch (IllegalArgumentException expected) {
			// FileProvider.getUriForFile refuses it
		}
		// Checked after the catch, so the exception must also have stopped the chooser from being
		// started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
