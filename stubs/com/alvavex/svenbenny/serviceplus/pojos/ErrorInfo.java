// Stand-in for the client of the maker's Service Plus server: an error the server answered.
package com.alvavex.svenbenny.serviceplus.pojos;

public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
