/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.galsadex.me.APIManager;

public class UserApiUtils {
}
