// Stand-in for ARouter's IProvider (ARouter 1.5.2 cannot be built or run on a JVM here, see the README's stand-in table).
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    /** ARouter 创建服务后调用一次 */
    void init(Context context);
}
