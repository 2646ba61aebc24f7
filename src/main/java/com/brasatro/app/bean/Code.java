/*
 * Maps each server result code to a named constant; a response is checked by comparing its code
 * field with getValue(), as 1001 for CODE_OK.
 */
package com.brasatro.app.bean;

/**
 * 服务器返回码
 */
public enum Code {
    CODE_OK(1001),
    CODE_SERVER_EXCEPTION(5000),
    CODE_ARGS_WRONG(4000),
    CODE_TOKEN_WRONG(4002),
    CODE_NO_BIND_PHONE(4003),
    CODE_NO_BIND_SUPER(4004);

    private final int value;

    Code(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
