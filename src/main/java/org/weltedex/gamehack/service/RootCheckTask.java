/*
 * Runs the root command off the main thread and shows a "requesting" toast before it starts. The
 * result is handled on the main thread. A result of 1 builds and shows the main dialog, then
 * starts a cached update check. 0 or -1 shows a non-cancelable alert offering a help screen or a
 * web page, then stops the service. -2 or -3 opens a notice about an unsupported architecture.
 * Every result code, including any others, is passed to CollectionManager.
 */
package org.weltedex.gamehack.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;

import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.NoifyUserDialogActivity;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.UpdateManager;
import org.weltedex.gamehack.WhiteList;
import org.weltedex.gamehack.collection.CollectionManager;
import org.weltedex.gamehack.utils.RootCommandRunner;

class RootCheckTask extends AsyncTask<Void, Integer, Integer> {
    final FlowServ service;

    RootCheckTask(final FlowServ service) {
        this.service = service;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return RootCommandRunner.runRootCommand(service.getApplicationContext());
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CustomToast.showShortText(service.getApplicationContext(), R.string.requesting_root_access);
    }

    void handleResult(Integer result) {
        // Initialize the whitelist 'cache'.
        WhiteList.init(service.getApplicationContext());
        // Removes the "requesting root access" toast before any result is shown.
        CustomToast.getInstance(service.getApplicationContext()).cancel();
        switch (result) {
            case 1:
                // root available
                service.initAndShow();
                CustomToast.makeShortText(service.getApplicationContext(), R.string.msg_root_success).show();
                UpdateManager.checkUpdateCached(service.getApplicationContext(), new UpdateResultListener(this));
                break;
            case 0:
            case -1:
                // open the dialog
                AlertDialogBuilder alert = new AlertDialogBuilder(service.getApplicationContext());
                alert.setCancelable(false);
                alert.setForceInverseBackground(true);
                alert.setTitle(R.string.dialog_title_tip);
                alert.setMessage(Html.fromHtml(service.getString(R.string.root_failed_message)));
                alert.setNegativeButton(R.string.unroot, new ShowWebsiteListener(this));
                alert.setPositiveButton(R.string.rooted, new HelpClickListener(this));
                alert.show();

                // exit service if root is not available
                service.stopSelf();
                break;
            case -2:
            case -3: {
            // open panic dialog if architecture is unsupported.
                Intent intent = new Intent(service.getApplicationContext(), NoifyUserDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The notice activity is started in a new task with the unsupported-architecture
                // message.
                intent.putExtra("extra", 2);
                intent.putExtra("message", service.getString(R.string.unsupported_arch));
                service.startActivity(intent);
            } break;
        }
        CollectionManager.collect(service.getApplicationContext(), result);
    }
}
