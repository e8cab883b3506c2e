/*
 * Subclasses the support library's FileProvider and adds nothing, so it behaves exactly like
 * FileProvider.
 */
package com.example.user.box.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider  extends FileProvider {
}
