// Stand-in for the dumpling (money game) module's answer to "dumpling paid": code 100 means paid, and
// then the result names the dumpling (pannikin) that was paid for.
package com.sinoglobal.dumping.bean;

public class Dumpling_DumplingPaySuccessVo {

    public static class ResultVo {
        private String pannikinId;

        public String getPannikinId() {
            return pannikinId;
        }
    }

    private final int code;
    private final String message;
    private final ResultVo resultList;

    public Dumpling_DumplingPaySuccessVo(int code, String message, ResultVo resultList) {
        this.code = code;
        this.message = message;
        this.resultList = resultList;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultVo getResultList() {
        return resultList;
    }
}
