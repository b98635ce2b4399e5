// Replacement for the imageLoader library's StaticWrapper: the context the picker screens hand to the loader.
package com.imageLoader.lib;

import android.content.Context;

public class StaticWrapper {
	public static Context APP_CONTEXT;
}
