package com.ralnofen.lib_common.net.response;

public class DataResponse<T> extends CommonResponse {
    public T data;
}
