/*
 * Declares an Activity subclass that adds no behaviour of its own.
 */
package com.gallatec;

import android.app.Activity;

public class CreateNotification extends Activity {
}
