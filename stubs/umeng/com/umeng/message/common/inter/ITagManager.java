// Stand-in for the Umeng SDK (analytics, push, share); a plain stand-in, not the real product.
package com.umeng.message.common.inter;

public interface ITagManager {

    /** Outcome of a tag request. */
    class Result {
        public String status;
        public String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }
}
