/*
 * Uploads the given files with SubmittingLogExecuter's multipart POST, sending them to the address
 * in RequestHelper.SUBMIT_USER_LOG.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.task.executer.ExecuterListener;

import java.util.List;

public class SubmittingUserLogExecuter extends SubmittingLogExecuter {
    public SubmittingUserLogExecuter(String serverUrl, List<String> files, ExecuterListener executerListener) {
        super(RequestHelper.SUBMIT_USER_LOG, files, executerListener);
    }
}
