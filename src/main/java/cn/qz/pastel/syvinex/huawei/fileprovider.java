/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package cn.qz.pastel.syvinex.huawei;

import androidx.core.content.FileProvider;

public class fileprovider extends FileProvider {

    public fileprovider() {
        super();
    }

}
