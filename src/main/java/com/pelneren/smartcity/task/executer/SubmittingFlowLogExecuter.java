/*
 * Uploads the given files with SubmittingLogExecuter's multipart POST, whose target address comes
 * from RequestHelper.SUBMIT_STATISTICS.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.task.executer.ExecuterListener;

import java.util.List;

public class SubmittingFlowLogExecuter extends SubmittingLogExecuter {
    public SubmittingFlowLogExecuter(String serverUrl, List<String> files, ExecuterListener executerListener) {
        super(RequestHelper.SUBMIT_STATISTICS, files, executerListener);
    }
}
