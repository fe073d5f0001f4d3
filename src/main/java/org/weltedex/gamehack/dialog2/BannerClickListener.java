package org.weltedex.gamehack.dialog2;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import org.weltedex.gamehack.dialog.SbDialogCacheManager;

/**
 * Opens the banner's link, kept as the image view's tag, and hides the main dialog.
 */
class BannerClickListener implements View.OnClickListener {
  final AdsBannerView owner;

  BannerClickListener(AdsBannerView adsBannerView) {
    owner = adsBannerView;
  }

  @Override
  public void onClick(View v) {
    String href = (String) v.getTag();
    if (!TextUtils.isEmpty(href)) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      owner.getContext().startActivity(intent);
      SbDialogCacheManager.hideMainDialog();
    }
  }
}
