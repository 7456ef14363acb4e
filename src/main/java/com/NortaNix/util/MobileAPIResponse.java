package com.NortaNix.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The envelope every answer of the campus mobile API comes in: {"data": ...}.
 *
 * @param <T> the type of the data carried
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileAPIResponse<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
