/*
 * Receives an update check's outcome: the force flag, a status (0 none, 1 available, 2 request
 * failed) and the info, which is null on failure.
 */
package org.weltedex.gamehack;

public interface UpdateCallback {

	public void onResult(boolean force, int isUpdate, UpdateInfo info);
}
