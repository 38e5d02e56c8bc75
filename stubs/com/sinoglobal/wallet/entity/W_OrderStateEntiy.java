// Stand-in for the wallet module's order state answer: code "100" when the query worked, rs the order
// state ("3": paid), msg the server's message.
package com.sinoglobal.wallet.entity;

public class W_OrderStateEntiy {

    private final String code;
    private final String msg;
    private final String rs;

    public W_OrderStateEntiy(String code, String msg, String rs) {
        this.code = code;
        this.msg = msg;
        this.rs = rs;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRs() {
        return rs;
    }
}
