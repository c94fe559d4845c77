package com.brilavel.smartknorns.activity.hubrc.model;

import java.util.List;

/**
 * The key names one code set of the cloud library holds (e.g. "power").
 */
public class CodeInfo {
    private List<String> code;

    public List<String> getCode() {
        return code;
    }
}
