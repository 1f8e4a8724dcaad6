/*
 * Callback that CityHandler hands every incoming Message to, on its Looper thread.
 */
package com.pelneren.smartcity.message;

import android.os.Message;

public interface MessageProcessor {
    public void process(Message msg);
}
