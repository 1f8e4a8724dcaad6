/*
 * Subclass of RuntimeService that adds no code; all behavior is inherited.
 */
package com.pelneren.apkrun;

import com.su2.apkRun.runtime.RuntimeService;

public class RuntimeScityService7 extends RuntimeService {

}
