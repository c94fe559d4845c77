/*
 * Builds a scene-log query. Each field has only a setter, so none is read back in this class.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Request for one page of scene logs between two times (millis).
 */
public class RequestLogsDTO {
    private String userId;
    /**
     * currentPage and pageSize together choose one page of results; both are 0 if left unset.
     */
    private int currentPage;
    private int pageSize;
    /**
     * Start and end bounds are longs in milliseconds and are not checked for order here.
     */
    private long startDate;
    private long endDate;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
