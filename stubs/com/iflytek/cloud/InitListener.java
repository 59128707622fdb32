// Stand-in for iFlytek's recogniser init listener (not served here).
package com.iflytek.cloud;

public interface InitListener {
}
