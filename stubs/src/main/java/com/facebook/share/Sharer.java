/*
 * Stand-in for the Facebook SDK's Sharer (not the real SDK): holds Sharer.Result, what a finished
 * share hands to FacebookCallback.onSuccess: the post id from the share result Intent (extra
 * "post_id", may be absent), see ShareDialog.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }

        @Override
        public String toString() {
            return "Sharer.Result{postId=" + postId + "}";
        }
    }
}
