/*
 * Single-method callback that hands a ListView to its implementer.
 */
package org.weltedex.gamehack.dialog2;

import android.widget.ListView;

public interface ListReadyCallback{

    public void onListReady(ListView listView);

}
