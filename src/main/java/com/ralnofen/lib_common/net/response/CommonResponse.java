package com.ralnofen.lib_common.net.response;

/**
 * errno 0 is success; otherwise error holds the server's descriptor or message.
 */
public class CommonResponse {
    public int errno;
    public String error = "";

    public boolean isValid() {
        return errno == 0;
    }
}
