/*
 * Plain holder for one tab: its fragment class, arguments, tag and fragment instance.
 */
package org.weltedex.gamehack.dialog2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo {
    Bundle args;
    Fragment fragment;
    Class<?> fragmentClass;
    String tag;

}
