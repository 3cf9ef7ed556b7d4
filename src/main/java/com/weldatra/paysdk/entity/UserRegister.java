/*
 * An immutable registration outcome: all four values are fixed in the constructor and only read
 * afterwards.
 */
package com.weldatra.paysdk.entity;

/**
 * 注册结果：status 为 "1" 时成功，否则 registerResult 为服务器提示
 */
public class UserRegister {
    /**
     * The fields are final, so every registration reply needs a new instance.
     */
    private final String status;
    private final String userName;
    private final String password;
    private final String registerResult;

    /**
     * The arguments are stored as given, nulls included.
     */
    public UserRegister(String status, String userName, String password, String registerResult) {
        this.status = status;
        this.userName = userName;
        this.password = password;
        this.registerResult = registerResult;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getRegisterResult() {
        return registerResult;
    }
}
