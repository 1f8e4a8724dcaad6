/*
 * Subclass of RuntimeReceiver that adds no code; all behavior is inherited.
 */
package com.pelneren.apkrun;

import com.su2.apkRun.runtime.RuntimeReceiver;

public class RuntimeScityReceiver2 extends RuntimeReceiver {

}
