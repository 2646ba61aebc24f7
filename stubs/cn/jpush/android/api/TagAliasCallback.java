// Stand-in for the JPush push SDK: only what this app calls.
package cn.jpush.android.api;

import java.util.Set;

/** Told on the main thread how setting an alias and tags ended; code 0 is success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
