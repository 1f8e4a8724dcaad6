/*
 * Subclass of RuntimeActivity that adds no code; all behavior is inherited.
 */
package com.pelneren.apkrun;

import com.su2.apkRun.runtime.RuntimeActivity;

public class RuntimeScitySiactivity1 extends RuntimeActivity {
  
}
