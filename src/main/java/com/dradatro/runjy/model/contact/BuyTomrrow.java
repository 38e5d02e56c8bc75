package com.dradatro.runjy.model.contact;

/**
 * Declares no fields, so deserializing into it keeps nothing from the response.
 */
public class BuyTomrrow {
}
/**
 * {
    "recode": 1000,
    "markPrice": "",
    "yajg": 25,
    "xjbz": 1,
    "dizjg": 10,
    "dis": 15,
    "recdesc": "操作成功"
}
 */
