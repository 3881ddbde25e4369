package com.example.sharefile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class shareFile {
	
	
	public static void shareFile(Activity activity, String localFileProviderFileName, String appID){
		
		final Context context = activity.getApplicationContext();
		// The file must sit directly under getFilesDir(), a path the FileProvider configuration
		// has to expose, or getUriForFile throws IllegalArgumentException.
		File fileToShare = new File(context.getFilesDir(), localFileProviderFileName);
		
		
		// The FileProvider authority is the application id followed by ".fileprovider"
		Uri uri = FileProvider.getUriForFile(context, appID + ".fileprovider", fileToShare);
		// The grant goes to the package named by appID, this app's own id; the chooser target
		// gets read access from the intent's own FLAG_GRANT_READ_URI_PERMISSION below.
		context.grantUriPermission(appID, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

		String mimeType = "application/json";
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MoonKid");
		shareIntent.setType(mimeType);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(shareIntent, "Compartir LocyuScanResults"));
		
	}

}
