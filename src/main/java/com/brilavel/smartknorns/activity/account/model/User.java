/*
 * Holds one username that is set in the constructor and only read after that.
 */
package com.brilavel.smartknorns.activity.account.model;

/**
 * 本机保存过的登录账号
 */
public class User {
    private String username;

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
