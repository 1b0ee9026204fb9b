package com.zenvovio.box.domain;

/**
 * Answer of a payment order request: code "1" means the order was made and data holds the
 * order string (Alipay) or the pay parameters as JSON (WeChat); msg is the message otherwise.
 */
public class ResultCode {

    public String code;
    public String msg;
    public String data;
}
