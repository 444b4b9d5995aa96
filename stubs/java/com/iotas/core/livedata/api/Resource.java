/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): the answer of an IOTAS cloud call: its
 * data, and a message when it failed.
 */
package com.iotas.core.livedata.api;

public class Resource<T> {

    private final T data;
    private final String message;

    private Resource(T data, String message) {
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(data, null);
    }

    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(data, message);
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message == null ? "Resource(success, data=" + data + ")" : "Resource(error, message=" + message + ", data=" + data + ")";
    }
}
