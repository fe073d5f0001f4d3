/*
 * Installs an APK through the root shell on a background thread while the activity's progress
 * layout is visible. onPreExecute shows the progress, doInBackground runs pm install and turns its
 * exit status into a Boolean, and onPostExecute hides the progress, then either deletes the APK
 * file on success or hands the same path and request code back to activity.installApk.
 */
package org.weltedex.gamehack;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;

import org.weltedex.gamehack.utils.Logger;

class InstallTask extends AsyncTask {
  final SupportActivity activity;
  private final String apkPath;
  private final int requestCode;

  InstallTask(SupportActivity activity, String apkPath, int requestCode)
  {
    this.activity = activity;
    this.apkPath = apkPath;
    this.requestCode = requestCode;
  }

  protected Boolean installApk(Object[] params)
  {
    // runCommandForStatus returns -1 on timeout or error, so any status other than 0, including
    // those, counts as a failed install.
    int i = RootShell.getInstance().runCommandForStatus("LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install --user 0 -r " + shellQuote(this.apkPath));
    if (i == 0)
    {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  private static String shellQuote(String value)
  {
    // Wraps the value in single quotes and turns each quote inside it into '\'' so the shell sees
    // one argument; a'b becomes 'a'\''b'.
    return "'" + value.replace("'", "'\\''") + "'";
  }

  protected void onInstallResult(Boolean success)
  {
    this.activity.progressLayout.setVisibility(View.GONE);
    if (!success.booleanValue())
    {
      // On failure the activity's installApk is called with the same request code and path.
      this.activity.installApk(this.requestCode, this.apkPath);
    }
    else
    {
      Logger.log("install success!");
      new File(this.apkPath).delete();
    }
  }

  @Override
  protected Object doInBackground(Object[] objects) {
    return installApk(objects);
  }

  @Override
  protected void onPostExecute(Object o) {
    onInstallResult((Boolean) o);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    this.activity.progressLayout.setVisibility(View.VISIBLE);
  }
}
