/*
 * Declares an empty final class that has no members of its own.
 */
package org.weltedex.gamehack;

public final class UnusedHolder {
}
