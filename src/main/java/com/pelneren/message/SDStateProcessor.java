/*
 * Callback contract that is told whether the SD card is currently present.
 */
package com.pelneren.message;

public interface SDStateProcessor {
    public void SDSateChanged(boolean isExist);
}
