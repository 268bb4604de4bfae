/*
 * Lazily creates one shared BlackConfig with double-checked locking in the instance getter, so
 * every caller sees the same object and its mutable risk field.
 */
package com.kc.callshow.look.config

import com.kc.callshow.look.bean.Risk

public class BlackConfig {
    companion object {
        @Volatile
        public var instance: BlackConfig? = null
            get() {
                if (field == null) {
                    synchronized(BlackConfig::class.java) {
                        if (field == null) {
                            field = BlackConfig()
                        }
                    }
                }
                return field;
            }
            private set
    }

    public var risk: Risk? = null
}
