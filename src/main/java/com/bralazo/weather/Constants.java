/*
 * Final class with no members, so there is nothing to read or extend.
 */
package com.bralazo.weather;

public final class Constants {
}
