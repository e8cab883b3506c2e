/*
 * Declares an empty helper class with no fields or methods.
 */
package com.example.user.box.utils;

public class BottomNavigationViewHelper {
}
