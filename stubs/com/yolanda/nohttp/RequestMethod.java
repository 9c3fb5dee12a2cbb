/* Stand-in for NoHttp's RequestMethod (see NoHttp.java). */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
